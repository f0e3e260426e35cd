package com.galtetix.ts.scrapers.db2zscraper.logformat;

/**
 *  Version feature flags (second flag byte) (LRHFLAG2)
 */
public interface LogRecordHeaderFlag2 {

	/**
	 * Takes a byte, unlike the other flag interfaces, which take an int.
	 */
	public abstract void setBits(byte flag);

	public abstract boolean isVersion11orLater();

}
