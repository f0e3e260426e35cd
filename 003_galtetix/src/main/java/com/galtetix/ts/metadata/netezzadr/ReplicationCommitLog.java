/*
 * Holds one commit-log row read by ReplicationCommitLogModel; insertCount, updateCount and
 * deleteCount stay zero unless is7204OrHigher holds for the host.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class ReplicationCommitLog {

	public int		txId;
	public int		sessionId;
	public int		dbId;
	public String 	dbName;
	public short	sourceId;
	public long		csn;
	public short	prevSourceId;
	public long		prevCsn;
	public Timestamp commitTime;
	public long      insertCount;
	public long      updateCount;
	public long      deleteCount;
	public boolean	byValue;

}
