/*
 * Holds the raw bytes of one log record and prints them through Utils.hex.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;

public class LogRecord {
	private final byte[] logRecord;

	/**
	 * The array reference is stored as given, and getLogRecord returns that same array.
	 */
	public LogRecord(byte[] logRecord) {
		this.logRecord = logRecord;
	}

	public byte[] getLogRecord() {
		return logRecord;
	}
	
	@Override
	public String toString() {
		return Utils.hex(logRecord);
	}
}
