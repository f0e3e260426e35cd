/*
 * Implemented by types that hand their log file entries to a visitor.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

interface LogFileVisitable {

	public void accept(LogFileVisitor visitor);

}
