/*
 * Holds the event, replication mode, transaction type and table that describe one latest-bookmark
 * request, all fixed at construction. The constructor is package-private, so code outside this
 * package creates instances through LatestBookmarkContextFactory.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.util.DbTableName;

public class LatestBookmarkContext
{
	private final LatestBookmarkEvent event;
	private final LatestBookmarkReplicationMode replicationMode;
	private final LatestBookmarkTransactionType transactionType;
	private final DbTableName tableName;

	LatestBookmarkContext(LatestBookmarkEvent event, LatestBookmarkReplicationMode mode, LatestBookmarkTransactionType type, DbTableName name)
	{
		this.event = event;
		this.replicationMode = mode;
		this.transactionType = type;
		this.tableName = name;

		// Table-level events must name a table and a replication mode other than NOT_NEEDED. These
		// checks run only when assertions are enabled, and a null event throws
		// NullPointerException at this switch.
		switch(this.event)
		{
			case START_TABLE_REFRESH:
			case END_TABLE_REFRESH:
			case SET_TABLE_CURRENT:
			case CAPTURE_TABLE_HISTORY:
				assert(tableName != null);
				assert(replicationMode != LatestBookmarkReplicationMode.NOT_NEEDED);
				break;
			default:
				break;
		}
	}

	public LatestBookmarkEvent getEvent()
	{
		return event;
	}

	public LatestBookmarkReplicationMode getReplicationMode()
	{
		return replicationMode;
	}

	public LatestBookmarkTransactionType getTransactionType()
	{
		return transactionType;
	}

	public DbTableName getTableName()
	{
		return tableName;
	}
}
