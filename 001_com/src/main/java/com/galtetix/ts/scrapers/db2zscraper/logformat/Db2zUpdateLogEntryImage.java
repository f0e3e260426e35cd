/*
 * Abstract update entry image that reports its update variation and trims its record header.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

public abstract class Db2zUpdateLogEntryImage {

	abstract LogRecordEntryVarnFlag getVariation();
	
	abstract void discardHeaderFromOffsetAndLength();

}
