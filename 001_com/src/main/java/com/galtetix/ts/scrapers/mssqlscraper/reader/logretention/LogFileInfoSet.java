/*
 * Ordered collection of log file entries that can be merged, filtered, searched by position and
 * walked with a visitor. Entries are ordered by their last position through the comparator handed
 * to the base range set.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogRangeSetImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class LogFileInfoSet extends TransactionLogRangeSetImpl<LogFileInfo> implements LogFileVisitable{

	protected LogFileInfoSet(List<LogFileInfo> entries) {
		super(entries, new NaturalOrderComparator());
	}

	/**
	 * A null or empty argument returns this same instance. Otherwise a new set is built from both
	 * entry lists combined by the inherited merge.
	 */
	public LogFileInfoSet merge(LogFileInfoSet other) {
		if (other == null) {
			return this;
		}
		if (other.size() == 0) {
			return this;
		}
		List<LogFileInfo> merged = merge(getEntries(), other.getEntries());
		return new LogFileInfoSet(merged);
	}

	/**
	 * Keeps the entries the filter accepts, in their current order, in a new set; this set is left
	 * unchanged.
	 */
	public LogFileInfoSet filter(Filter<LogFileInfo> filter) {
	    return new LogFileInfoSet(filterEntriesInternal(getEntries(), filter));
    }

	private List<LogFileInfo> filterEntriesInternal(List<LogFileInfo> entries, Filter<LogFileInfo> filter) {
		List<LogFileInfo> tmp = new ArrayList<LogFileInfo>();
		for (LogFileInfo entry: entries) {
			if (filter.accept(entry)) {
				tmp.add(entry);
			}
		}
		return tmp;
    }
	
	/**
	 * Compares only last positions, so two files ending at the same position count as equal.
	 */
	private static class NaturalOrderComparator implements Comparator<LogFileInfo>, Serializable {

		private static final long serialVersionUID = 1L;

		public int compare(LogFileInfo object1, LogFileInfo object2) {
			if (object1.getLastPosition().isBefore(object2.getLastPosition())) {
                return -1;
            }
            else if (object1.getLastPosition().isAfter(object2.getLastPosition())) {
                return 1;
            }
			else {
                return 0;
            }
        }
	}

	@Override
	public void accept(LogFileVisitor visitor) {
		for (LogFileInfo logFileInfo : getEntries()) {
			logFileInfo.accept(visitor);
		}
	}

	public LogFileInfo findLogFileInfoFor(CurrentPosition position) {
		return findTransactionLogRangeInfoFor(position);
	}


}
