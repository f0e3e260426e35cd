/*
 * Value pair of a log page number and a timestamp; SybaseLogConfig.getBookmark reads one before
 * and after its log search and starts over when the two differ.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import java.sql.Timestamp;

public class SybaseLogDumpId {
	private final int pageNo;
	private final Timestamp timestamp;

	public SybaseLogDumpId(int pageNo, Timestamp timestamp) {
		this.pageNo = pageNo;
		this.timestamp = timestamp;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof SybaseLogDumpId) {
			SybaseLogDumpId id = (SybaseLogDumpId) o;
			// Dereferences this object's timestamp, so it must not be null.
			return this.pageNo == id.pageNo && this.timestamp.equals(id.timestamp);
		} else
			return false;
	}

	@Override
	public int hashCode() {
		assert false : "hashCode not implemented";
		return 1;
	}
}
