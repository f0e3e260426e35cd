/*
 * Pairs a table context with one HistoryInterval slot per journal, indexed from 0 to maxJournalId.
 * Its version ID is an explicitly stored ID when one was set, and otherwise the context's own
 * history version.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.scrapers.ScrapedTableContext;

/**
 * A version of a ScrapedTableContext together with its history interval for each journal.
 */
class ScrapedTableContextVersion<TableType extends ScrapedTableContext<? extends ColumnMetadata>> {
    private final TableType scrapedTableContext;
    private final HistoryInterval[] historyIntervals;
    /**
     * -1 means no stored ID, and getVersionId then reads the context's historyVersion.
     */
    private int storedVersionId = -1;

    protected ScrapedTableContextVersion(final TableType scrapedTableContext, int maxJournalId) {
        this.scrapedTableContext = scrapedTableContext;
        this.historyIntervals = new HistoryInterval[maxJournalId + 1];
    }

    protected TableType getScrapedTableContext() {
        return this.scrapedTableContext;
    }

    protected int getVersionId() {
        if (getStoredVersionId() != -1) {
            return getStoredVersionId();
        }
        return scrapedTableContext.historyVersion.getVersionId();
    }

    @Override
    public String toString() {
        // Reports only journal 0's history interval.
        return scrapedTableContext.toString() + "@" + getVersionId() + " from:" + "historyInterval:"
                + historyIntervals[0].toString();
    }

    /**
     * journalId must lie within 0 to maxJournalId; a slot that was never set returns null.
     */
    protected HistoryInterval getHistoryInterval(int journalId) {
        return historyIntervals[journalId];
    }

    protected void setHistoryInterval(int journalId, HistoryInterval historyInterval) {
        historyIntervals[journalId] = historyInterval;
    }

    protected int getStoredVersionId() {
        return storedVersionId;
    }

    protected void setStoredVersionId(int storedVersionId) {
        this.storedVersionId = storedVersionId;
    }
}
