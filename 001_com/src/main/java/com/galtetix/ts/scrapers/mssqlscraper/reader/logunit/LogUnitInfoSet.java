/*
 * Holds log-unit infos ordered by each entry's first position and answers which entry covers a
 * bookmark position. Each trimming operation builds and returns a new set from the filtered
 * entries and leaves this one unchanged, so callers must keep the returned value. Lookups by
 * position are passed to the range-set base class.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogRangeSetImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LogUnitInfoSet extends TransactionLogRangeSetImpl<LogUnitInfo> {

	public LogUnitInfoSet(List<LogUnitInfo> entries) {
		super(entries, new NaturalOrderComparator());
	}

	/**
	 * A null or empty other set returns this same instance rather than a copy; otherwise the two
	 * entry lists are merged into a new set.
	 */
	public LogUnitInfoSet merge(LogUnitInfoSet other) {
		if (other == null) {
			return this;
		} 
		if (other.size() == 0) {
			return this;
		} 
		List<LogUnitInfo> merged = merge(getEntries(), other.getEntries());
		return new LogUnitInfoSet(merged);
	}
	
	/**
	 * Keeps only entries whose last position is strictly after the given position, so an entry
	 * ending exactly at it is dropped.
	 */
	public LogUnitInfoSet discardLogUnitInfosOlderThan(CurrentPosition position) {
		return filterEntries(getEntries(), new TruncateLeftOfPositionFilter(position));
	}

	/**
	 * Keeps only ARCHIVE entries, so both ONLINE and UNKNOWN entries are removed.
	 */
	public LogUnitInfoSet discardOnlineLogUnitInfos() {
		return filterEntries(getEntries(), new OfflineLogUnitInfoFilter());
	}
	
	public boolean containsLogUnitInfoFor(CurrentPosition position) {
		return findLogUnitInfoFor(position) != null;
	}
	
	public boolean containsLogUnitInfoForLastPosition(CurrentPosition position) {
		return findLogUnitInfoForLastPosition(position) != null;
	}

	public LogUnitInfo findLogUnitInfoFor(CurrentPosition position) {
		return findTransactionLogRangeInfoFor(position);
	}
	
	public LogUnitInfo findLogUnitInfoForLastPosition(CurrentPosition position) {
		return findTransactionLogRangeInfoForLastPosition(position);
	}
	
	/**
	 * Returns the final entry in the set's order, or null when the set is empty.
	 */
	public LogUnitInfo getLastLogUnitInfo() {
		List<LogUnitInfo> entries = getEntries();
		if (entries.size() > 0) {
			return entries.get(entries.size() - 1);
		}
		return null;
	}

	private LogUnitInfoSet filterEntries(List<LogUnitInfo> entries, Filter<LogUnitInfo> f) {
		List<LogUnitInfo> tmp = new ArrayList<LogUnitInfo>();
		for (LogUnitInfo info : entries) {
			if (f.accept(info)) {
				tmp.add(info);
			}
		}
		return new LogUnitInfoSet(tmp);
	}

	private static class NaturalOrderComparator implements Comparator<LogUnitInfo>, Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Entries whose first positions are neither before nor after each other compare as equal.
		 */
		@Override
		public int compare(LogUnitInfo object1, LogUnitInfo object2) {
			if (object1.getFirstPosition().isBefore(object2.getFirstPosition())) {
				return -1;
			} else if (object1.getFirstPosition().isAfter(object2.getFirstPosition())) {
				return 1;
			}
			
			return 0;
		}
	}
	
	private abstract class Filter<T> {
		abstract boolean accept(T entry);
	}
	
	private class TruncateLeftOfPositionFilter extends Filter<LogUnitInfo> {

		private CurrentPosition earliestPositionToPreserve;

		protected TruncateLeftOfPositionFilter(CurrentPosition earliestPositionToPreserve) {
			this.earliestPositionToPreserve = earliestPositionToPreserve;
		}

		@Override
		boolean accept(LogUnitInfo t) {
			return t.getLastPosition().isAfter(this.earliestPositionToPreserve);
		}
	}

	private class OfflineLogUnitInfoFilter extends Filter<LogUnitInfo> {
		
		@Override
		boolean accept(LogUnitInfo t) {
			return t.getStatus().isArchive();
		}
	}
}
