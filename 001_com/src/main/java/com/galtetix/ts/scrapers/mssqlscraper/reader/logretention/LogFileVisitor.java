/*
 * Callback invoked once for each log file entry being walked.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

interface LogFileVisitor {

	public void visit(LogFileInfo logFileInfo);


}
