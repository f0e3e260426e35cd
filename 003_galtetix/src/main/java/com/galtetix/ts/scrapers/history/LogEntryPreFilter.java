package com.galtetix.ts.scrapers.history;

/*
 * Base class of the pre-filters that roughly decide whether a log entry is in scope.
 */
public abstract class LogEntryPreFilter
{
	/**
	 * Holds no state; each subclass supplies its own lookup.
	 */
	public LogEntryPreFilter()
	{
	}
}
