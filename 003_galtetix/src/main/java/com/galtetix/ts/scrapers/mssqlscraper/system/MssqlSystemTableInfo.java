/*
 * Pairs a system table's object id and partition id with its kind and the log-data format object
 * used to read its log entries.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.scrapers.LogBytesRegionable;

public class MssqlSystemTableInfo
{

	private final long objectId;
	private final long partitionId;
	private final MssqlSystemObject systemObject;
	private final LogBytesRegionable dataFormat;

	/**
	 * Package-private and unchecked: a null kind makes toString throw.
	 */
	MssqlSystemTableInfo(long objectId, long partitionId, MssqlSystemObject systemObject, LogBytesRegionable dataFormat)
	{
		this.objectId = objectId;
		this.partitionId = partitionId;
		this.systemObject = systemObject;
		this.dataFormat = dataFormat;
	}

	public long getObjectId()
	{
		return objectId;
	}

	public long getPartitionId()
	{
		return partitionId;
	}

	public MssqlSystemObject getType()
	{
		return systemObject;
	}

	public LogBytesRegionable getDataFormat()
	{
		return dataFormat;
	}

	public boolean isSysRowsets()
	{
		return systemObject == MssqlSystemObject.SYS_SYSROWSETS;
	}

	/**
	 * Prints only the kind, so descriptors of the same kind with different ids print alike.
	 */
	@Override
	public String toString()
	{
		return systemObject.toString();
	}
}
