/*
 * Indexes system-table descriptors by object id and by partition id, so a lookup by either key
 * returns the same descriptor, or null when the id is not listed. Both maps are filled once in the
 * constructor and only read afterwards.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.NecessityException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MssqlSystemTableCache
{
	private final Map<Long, MssqlSystemTableInfo> systemTableByObjectId;
	private final Map<Long, MssqlSystemTableInfo> systemTableByPartitionId;

	MssqlSystemTableCache(List<MssqlSystemTableInfo> allSystemTables)
	{
		// A null list is rejected, but an empty list is accepted and leaves both maps empty, so
		// every lookup returns null.
		if (allSystemTables == null) {
			throw new NecessityException("The system tables need to be initialized prior to initializing the cache. The allSystemTables are null");
		}

		systemTableByObjectId = new HashMap<Long, MssqlSystemTableInfo>();
		systemTableByPartitionId = new HashMap<Long, MssqlSystemTableInfo>();
		for (MssqlSystemTableInfo info : allSystemTables) {
			MssqlSystemTableInfo put = systemTableByObjectId.put(info.getObjectId(), info);
			// Duplicates are caught only when assertions are enabled; otherwise the later
			// descriptor silently replaces the earlier one under that key.
			assert (put == null) : "Multiple system tables identified with Object id " + info.getObjectId() + ": " + info + " :" + put;
			put = systemTableByPartitionId.put(info.getPartitionId(), info);
			assert (put == null) : "Multiple system tables identified with Partition id " + info.getPartitionId() + ": " + info + " :" + put;
		}
	}

	public MssqlSystemTableInfo findSystemTableByObjectId(long objectId)
	{
		// The long is boxed to a Long key; an unknown id yields null rather than an exception.
		return systemTableByObjectId.get(objectId);
	}

	public MssqlSystemTableInfo findSystemTableByPartitionId(long partitionId)
	{
		return systemTableByPartitionId.get(partitionId);
	}

	public boolean isSystemMonitoredObjectByObjectId(long objectId)
	{
		return findSystemTableByObjectId(objectId) != null;
	}

	public boolean isSystemMonitoredObjectByPartitionId(long partitionId)
	{
		return findSystemTableByPartitionId(partitionId) != null;
	}
}
