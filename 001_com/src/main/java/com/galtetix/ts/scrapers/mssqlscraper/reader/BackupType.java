/*
 * Lists the backup kinds, each with a numeric code and a one-letter msdb code, and maps either
 * code back to its constant.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

public enum BackupType {

	DATABASE(1, 'D'),
	TRANSACTION_LOG(2, 'L'),
	FILE(4, 'F'),
	DIFFERENTIAL_DATABASE(5, 'I'),
	DIFFERENTIAL_FILE(6, 'G'),
	PARTIAL(7, 'P'),
	DIFFERENTIAL_PARTIAL(8, 'O'),
	UNKNOWN(100, ' ');
	
	private int type;
	private char msdbType;
	
	BackupType(int type, char msdbType) {
		this.type = type;
		this.msdbType = msdbType;
	}
	
	/**
	 * Scans all constants in order; a code that no constant has, such as 3, yields UNKNOWN.
	 */
	public static BackupType fromInt(int type) {
		for(BackupType logType : values()) {
			if (logType.type == type) {
				return logType;
			}
		}
		
		return UNKNOWN;
	}
	
	/**
	 * Any unmatched letter yields UNKNOWN, and so does a space, because a space is UNKNOWN's own
	 * letter.
	 */
	public static BackupType fromChar(char type) {
		for(BackupType logType : values()) {
			if (logType.msdbType == type) {
				return logType;
			}
		}
		
		return UNKNOWN;
	}
	
	
	public boolean isTransactionLog() {
		return this == TRANSACTION_LOG;
	}
	
}
