/*
 * Gives resource manager records a Db2zLogRecordRegion type so they can be handled as log regions.
 * Each of the ten interface methods throws NecessityException. Callers must therefore not call
 * these methods on this type, or must catch the exception. Only the region handling inherited from
 * LogRegion is usable.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

public class Db2zResourceMgrRecordRegion extends LogRegion implements Db2zLogRecordRegion
{
	/**
	 * The exception message differs per method and names the operation requested, which helps tell
	 * from a stack trace which call reached this type.
	 */
	@Override
	public int getNextOffset(int currentLogRecordOffset)
	{
		throw new NecessityException("not implemented");
	}

	@Override
	public int getLength()
	{
		throw new NecessityException("not implemented");
	}

	@Override
	public RecordType getRecordType()
	{
		throw new NecessityException("not implemented");
	}

	@Override
	public char getOpCode()
	{
		throw new NecessityException("implement getOpCode");
	}

	@Override
	public CurrentPosition getLogPosition()
	{
		throw new NecessityException("implement getCurrentPosition");
	}

	@Override
	public CurrentPosition getPreviousLogPosition()
	{
		throw new NecessityException("implement getPreviousLogPosition");
	}

	@Override
	public TransactionId getTransactionId()
	{
		throw new NecessityException("implement getTransactionId");
	}

	@Override
	public byte[] getRawBytes()
	{
		throw new NecessityException("implement getRawBytes");
	}

	@Override
	public long getTimestampMillis()
	{
		throw new NecessityException("implement getTimestampMillis");
	}

	@Override
	public long getObjectId()
	{
		throw new NecessityException("implement getObjectId");
	}
}
