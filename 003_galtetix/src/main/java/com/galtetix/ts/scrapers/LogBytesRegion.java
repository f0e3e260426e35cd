package com.galtetix.ts.scrapers;

import java.nio.ByteBuffer;

public abstract class LogBytesRegion implements LogBytesRegionable {
	
	public final static String DELIMITER = "\t";

	// transaction id: unsigned 32-bit int followed by unsigned 16-bit short
	public TransactionId getTxID(ByteBuffer buffer) {
		
		// Masking keeps the values unsigned. Example: int 1 and short 2 give (1 << 16) | 2 =
		// 65538.
		long txID = buffer.getInt() & 0xffff_ffffL;
		txID <<= 16;
		txID |= buffer.getShort() & 0xffff;
		return TransactionIdFactory.createTransactionId(txID);
	}
	
}
