/*
 * Builds LatestBookmarkContext values; the shorter overloads fill in defaults and then call the
 * four-argument form.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.util.DbTableName;

public class LatestBookmarkContextFactory
{
	public LatestBookmarkContext createContext(LatestBookmarkEvent event, LatestBookmarkReplicationMode mode, LatestBookmarkTransactionType type, DbTableName name)
	{
		return new LatestBookmarkContext(event, mode, type, name);
	}

	/**
	 * Table-scoped contexts default to MIRROR and READ_WRITE, which meets the constructor's rule
	 * that the mode is not NOT_NEEDED.
	 */
	public LatestBookmarkContext createContext(LatestBookmarkEvent event, DbTableName name)
	{
		return createContext(event, LatestBookmarkReplicationMode.MIRROR, LatestBookmarkTransactionType.READ_WRITE, name);
	}

	/**
	 * With no table, the mode is NOT_NEEDED and the name is null, so a table-level event passed
	 * here trips the constructor's assertions when they are enabled.
	 */
	public LatestBookmarkContext createContext(LatestBookmarkEvent event, LatestBookmarkTransactionType type)
	{
		return createContext(event, LatestBookmarkReplicationMode.NOT_NEEDED, type, null);
	}

	public LatestBookmarkContext createContext(LatestBookmarkEvent event)
	{
		return createContext(event, LatestBookmarkReplicationMode.NOT_NEEDED, LatestBookmarkTransactionType.READ_WRITE, null);
	}

	public LatestBookmarkContext createScheduledEndContext()
	{
		return createContext(LatestBookmarkEvent.SCHEDULED_END);
	}

	/**
	 * Copies the mode, type and table but sets the event to INFO, which drops the SCHEDULED_END
	 * marker; the given context is left unchanged.
	 */
	public LatestBookmarkContext removeScheduledEnd(LatestBookmarkContext context)
	{
		return createContext(LatestBookmarkEvent.INFO, context.getReplicationMode(), context.getTransactionType(), context.getTableName());
	}
}
