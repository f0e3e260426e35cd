package com.galtetix.ts.scrapers.db2zscraper.logformat;

/**
 * Compensation record flag of a log record header.
 */
public interface LogRecordHeaderCompensationFlag {

	/**
	 * The shown implementation tests only the lowest bit.
	 */
	public abstract void setBits(int flag);

	public abstract boolean isCompensationRecord();

}
