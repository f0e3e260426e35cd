/*
 * Holds one replication apply log entry; its methods derive latency and an epoch-millisecond apply
 * time, each 0 when a needed timestamp is null.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class ReplicationApplyLog 
{
	public short nodeId;
	public short sourceId;
	public long csn;
	public int sourceTxId;
	public int dbId;
	public String dbName;
	public long replicatedBytes;
	public Timestamp origStartTime;
	public Timestamp origCommitTime;
	public Timestamp applyStartTime;
	public Timestamp applyCommitTime;
	
	/**
	 * Whole seconds from original to apply commit, truncated toward zero: 2500 ms apart gives 2.
	 */
	public int getLatencyInSeconds()
	{
		int latency = 0;
		if (origCommitTime != null && applyCommitTime != null)
			latency = (int) ((applyCommitTime.getTime() - origCommitTime.getTime()) / 1000);
		return latency;
	}
	
	public long getApplyTime()
	{
		long applyTime = 0;
		if (applyCommitTime != null)
			applyTime = applyCommitTime.getTime();
		return applyTime;
	}
}
