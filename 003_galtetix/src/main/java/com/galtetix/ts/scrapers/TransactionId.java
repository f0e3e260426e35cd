package com.galtetix.ts.scrapers;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.util.ByteArrayDecoderBE;

/** 
 * Transaction Identifier. Different datastores use different
 * mechanisms to identify transactions.
 */

public abstract class TransactionId implements MemoryEstimatable {

	public abstract byte[] getValue();
	
	public abstract long getValueAsLong();
	
	/**
	 * By default a transaction id is never incomplete.
	 */
	public boolean isIncomplete() {
		return false;
	}

	public abstract void writeObject(ByteArrayDecoderBE buffer);

	abstract public int getStorageSize();
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	abstract public int hashCode();
}
