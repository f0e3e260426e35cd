/*
 * Exposes a log entry's transaction id and one-character operation code.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.scrapers.TransactionId;

public interface LogEntryInterface {
	public TransactionId getTransactionId();
	
	/**
	 * LogEntry returns codes such as 'I', 'U', 'D' or 'S'.
	 */
	public char getOperation();
	
}
