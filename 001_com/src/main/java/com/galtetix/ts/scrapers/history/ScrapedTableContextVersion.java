package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.scrapers.ScrapedTableContext;

/**
 * A table context together with its history interval for each journal.
 */
class ScrapedTableContextVersion<TableType extends ScrapedTableContext<? extends ColumnMetadata>>
{
	private final TableType scrapedTableContext;
	private final HistoryInterval[] historyIntervals;
	/* If not -1 - we have a context ID, which is different than the context ID
	 * inside the scrapedTableContext. this can happen if we
	 * reuse an existing version
	 * which was captured at a different position before.
	 */
	private int storedVersionId = -1;
	
	protected ScrapedTableContextVersion(final TableType scrapedTableContext, final int maxJournalId)
	{
		this.scrapedTableContext = scrapedTableContext;
		// One slot per journal ID, from 0 to maxJournalId. Slots stay null until
		// setHistoryInterval is called.
		this.historyIntervals = new HistoryInterval[maxJournalId+1];
	}

	protected TableType getScrapedTableContext()
	{
		return scrapedTableContext;
	}
	/**
	 * The ID to be used for the column context table.
	 * This can be different than the version ID read from the DB because
	 * while inside the scope of the scraper, it is better to treat equal
	 * tableContexts as if they have the same version.
	 */
	protected int getVersionId()
	{
		// -1 means no stored ID, so -1 itself cannot be stored as a version ID.
		if (getStoredVersionId() != -1)
		{
			return getStoredVersionId() ;
		}
		
		return scrapedTableContext.getVersionId();
	}
	
	@Override
	public String toString()
	{
		// Journal 0's interval must already be set, or this throws a NullPointerException.
		return scrapedTableContext.toString() + "@" + getVersionId() + " from:" + "historyInterval:" + historyIntervals[0].toString();
	}

	protected HistoryInterval getHistoryInterval(final int journalId)
	{
		return historyIntervals[journalId];
	}

	protected void setHistoryInterval(final int journalId, final HistoryInterval historyInterval)
	{
		historyIntervals[journalId] = historyInterval;
	}

	protected int getStoredVersionId()
	{
		return storedVersionId;
	}

	protected void setStoredVersionId(final int storedVersionId)
	{
		this.storedVersionId = storedVersionId;
	}
}
