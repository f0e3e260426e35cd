/*
 * Holds LogUnitInfo entries in a TransactionLogRangeSet ordered by each entry's first position,
 * and derives new sets from it instead of changing it. merge, discardLogUnitInfosOlderThan and
 * discardOnlineLogUnitInfos each build a fresh LogUnitInfoSet. The last two do so through
 * filterEntries with one of the private Filter subclasses. Lookups by position delegate to the
 * inherited range search.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.LogUnitInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LogUnitInfoSet extends TransactionLogRangeSet<LogUnitInfo> {

    public LogUnitInfoSet(List<LogUnitInfo> entries) {
        super(entries, new NaturalOrderComparator());
    }

    /**
     * Returns this same instance when other is null or empty, so callers may get back the receiver
     * rather than a copy; otherwise the inherited two-list merge builds the entries of a new set.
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
     * Keeps an entry only if its last position is strictly after position, so an entry ending
     * exactly at position is dropped along with those ending before it.
     */
    public LogUnitInfoSet discardLogUnitInfosOlderThan(CurrentPosition position) {
        return filterEntries(getEntries(), new TruncateLeftOfPositionFilter(position));
    }

    /**
     * Keeps only entries whose isOffline() is true.
     */
    public LogUnitInfoSet discardOnlineLogUnitInfos() {
        return filterEntries(getEntries(), new OfflineLogUnitInfoFilter());
    }

    /**
     * True exactly when findLogUnitInfoFor returns a non-null entry.
     */
    public boolean containsLogUnitInfoFor(CurrentPosition position) {
        return findLogUnitInfoFor(position) != null;
    }

    public boolean containsLogUnitInfoForLastPosition(CurrentPosition position) {
        return findLogUnitInfoForLastPosition(position) != null;
    }

    /**
     * Finds and returns the {@link LogUnitInfo} associated with the given
     * "position", or returns null if none was found.
     *
     * @param position {@link CurrentPosition}
     * @return {@link LogUnitInfo} for the specified position or null;
     */
    public LogUnitInfo findLogUnitInfoFor(CurrentPosition position) {
        return findTransactionLogRangeInfoFor(position);
    }

    /**
     * Delegates to the inherited last-position search and gives null when nothing matches, which
     * containsLogUnitInfoForLastPosition relies on.
     */
    public LogUnitInfo findLogUnitInfoForLastPosition(CurrentPosition position) {
        return findTransactionLogRangeInfoForLastPosition(position);
    }

    /**
     * Returns the last entry of this set.
     * @return the last {@link LogUnitInfo}, or null if the set is empty
     */
    public LogUnitInfo getLastLogUnitInfo() {
        List<LogUnitInfo> entries = getEntries();
        if (entries.size() > 0) {
            return entries.get(entries.size() - 1);
        }
        return null;
    }

    /**
     * Copies the accepted entries, in the order given, into a new list and wraps it in a new set,
     * which applies the first-position comparator again.
     */
    private LogUnitInfoSet filterEntries(List<LogUnitInfo> entries, LogUnitInfoSet.Filter<LogUnitInfo> f) {
        List<LogUnitInfo> tmp = new ArrayList<>();
        for (LogUnitInfo info : entries) {
            if (f.accept(info)) {
                tmp.add(info);
            }
        }
        return new LogUnitInfoSet(tmp);
    }

    /**
     * Orders by first position only; two entries with the same first position compare as 0,
     * whatever their last positions.
     */
    private static class NaturalOrderComparator implements Comparator<LogUnitInfo> {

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
        abstract boolean accept(T t);
    }

    private class OfflineLogUnitInfoFilter extends LogUnitInfoSet.Filter<LogUnitInfo> {
        @Override
        boolean accept(LogUnitInfo t) {
            return t.isOffline();
        }
    }

    private class TruncateLeftOfPositionFilter extends LogUnitInfoSet.Filter<LogUnitInfo> {
        private CurrentPosition earliestPositionToPreserve;

        protected TruncateLeftOfPositionFilter(CurrentPosition earliestPositionToPreserve) {
            this.earliestPositionToPreserve = earliestPositionToPreserve;
        }

        @Override
        boolean accept(LogUnitInfo t) {
            return t.getLastPosition().isAfter(earliestPositionToPreserve);
        }
    }
}
