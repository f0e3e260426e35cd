/*
 * Turns one binary trace record back into the same "Log record - ..." text layout as
 * MssqlLogRecordInfo.toString. Unlike that method, it prints the positions and transaction id as
 * raw hex bytes and has no msdb form.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;
import com.galtetix.ts.util.trace.Utf8Converter;

public class MssqlRecordInfoDecoder extends BinaryTraceDecoder {
	
	/**
	 * The decoder's class name, encoded once as UTF-8 bytes.
	 */
	protected static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(MssqlRecordInfoDecoder.class.getName());
	
	public MssqlRecordInfoDecoder() {
	}
	
	@Override
	public String decode(byte[] bytes, int start, int length) {
		// Each read advances this offset, so the reads below must keep the field order in which
		// the record was written.
		Offset offset = new Offset(start);
		
		// Two byte arrays, then four ints, then a byte array, then an int; any change to this
		// order shifts every later field.
		byte[] previousPosition = readByteArray(bytes, offset);
		byte[] currentPosition = readByteArray(bytes, offset);
		int bufferPosition = readInt(bytes, offset);
		int len = readInt(bytes, offset);
		int operation = readInt(bytes, offset);
		int context = readInt(bytes, offset);
		byte[] transactionId = readByteArray(bytes, offset);
		int flags = readInt(bytes, offset);
		
		StringBuilder sb = new StringBuilder("Log record - ");
		sb.append("Previous LSN: ").append(Utils.bytesToHexString(previousPosition));
		sb.append(", Current LSN: ").append(Utils.bytesToHexString(currentPosition));
		sb.append(", Buffer Position: ").append(bufferPosition);
		sb.append(", Length: ").append(len);
		sb.append(", Operation LOP code: ").append(operation);
		sb.append(", Context LCX code: ").append(context);
		sb.append(", Transaction ID: 0x").append(Utils.bytesToHexString(transactionId));
		sb.append(", Flag Bits: 0x").append(Integer.toHexString(flags));

		return sb.toString();
	}
	
	
}
