/*
 * Holds one row of the replication state view; finalCsn is boxed so NULL stays null, and the
 * recovery fields are filled only when is72OrHigher holds.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class ReplicationState {

	public short	setId;
	public String	setName;
	public int		dbId;
	public String	dbName;
	public short	nodeId;
	public String	nodeName;
	public short	sourceId;
	public long		csn;
	public Long		finalCsn;
	public Timestamp	commitTime;
	public Timestamp	lastHeartbeatTime;
	public long 	lastPrunedCsn;
	public String	nodeRole;
	public String	nodeState;
	public String   recoveryState;
	public int      recoveryTxId;
	public long     recoveryCsn;

}
