/*
 * Exposes the LogRecord list it holds for iteration, and the iterator works on that list directly.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogRecordUnit implements Iterable<LogRecord> {
	private final List<LogRecord> logRecords = new ArrayList<>();

	@Override
	public Iterator<LogRecord> iterator() {
		return logRecords.iterator();
	}
	
}
