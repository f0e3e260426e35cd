/*
 * Holds commit totals after a given csn, split into by-value and by-SQL groups; csn and commitTime
 * are the highest values across both groups.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class ReplicationCommitLogAggregate {

	public short		sourceId;
	public long		csn;
	public Timestamp commitTime;
	public long      byValueCount;
	public long      byValueInsertCount;
	public long      byValueUpdateCount;
	public long      byValueDeleteCount;
	public long      bySqlCount;
	public long      bySqlInsertCount;
	public long      bySqlUpdateCount;
	public long      bySqlDeleteCount;

}
