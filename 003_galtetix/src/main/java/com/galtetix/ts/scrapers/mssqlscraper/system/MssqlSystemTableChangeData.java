package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.scrapers.LogBytesRegionable;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlScrapedTableContext;

/**
 * Holder for one sys_sysrowsets change, passed to the table-changed command. The fields are final
 * and the references are kept as given, with no null checks.
 */
public class MssqlSystemTableChangeData
{
	// Operation code of the log entry, e.g. I or D
	private final char opCode;
	// Journal that contained the DML.
	private final int journalId;
	// The log data region of the DML to be handled
	private final LogBytesRegionable logDataFormatRegion;
	// The table context corresponding to the modified sys_sysrowsets
	private final MssqlScrapedTableContext oldScrapedTableContext;
	// The DML's log entry's current position.
	private final MultiJournalCurrentPosition mjCurrentPosition;
	// The DML's log entry's transaction commit position.
	private final MultiJournalCommitPosition mjCommitPosition;
	// The commit timestamp of the transaction which contains the DML
	private final long commitTime;
	// Scraper id of the scraper which noticed this change
	private final int historyScraperId;

	/**
	 * commitTime is in epoch milliseconds, since the handler also builds a java.sql.Timestamp from
	 * it. The current position is set for the entry's journal only, while the commit position is
	 * the same for every journal.
	 */
	public MssqlSystemTableChangeData(char opCode, int journalId, LogBytesRegionable logDataFormatRegion, MssqlScrapedTableContext oldScrapedTableContext,
	                                  MultiJournalCurrentPosition mjCurrentPosition, MultiJournalCommitPosition mjCommitPosition, long commitTime,
	                                  int historyScraperId)
	{
		this.opCode = opCode;
		this.journalId = journalId;
		this.logDataFormatRegion = logDataFormatRegion;
		this.oldScrapedTableContext = oldScrapedTableContext;
		this.mjCurrentPosition = mjCurrentPosition;
		this.mjCommitPosition = mjCommitPosition;
		this.commitTime = commitTime;
		this.historyScraperId = historyScraperId;
	}

	public char getOpCode()
	{
		return opCode;
	}

	public int getJournalId()
	{
		return journalId;
	}

	public LogBytesRegionable getLogDataFormatRegion()
	{
		return logDataFormatRegion;
	}

	public MssqlScrapedTableContext getOldScrapedTableContext()
	{
		return oldScrapedTableContext;
	}

	public MultiJournalCurrentPosition getMjCurrentPosition()
	{
		return mjCurrentPosition;
	}

	public MultiJournalCommitPosition getMjCommitPosition()
	{
		return mjCommitPosition;
	}

	public long getCommitTime()
	{
		return commitTime;
	}

	public int getHistoryScraperId()
	{
		return historyScraperId;
	}
}
