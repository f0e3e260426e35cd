/*
 * Reads the replication commit log for one source node, returning either the latest commit or
 * totals of the commits after a given csn. Both queries first get the host version from
 * HostVersionModel. Only when is7204OrHigher holds do they add per-commit insert, update and
 * delete counts, taken from a left join to the capture-extra table. The same check later decides
 * whether those result columns are read. Statements and result sets are closed in finally; the
 * connection from MetadataModelForNetezzaDR stays open.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ReplicationCommitLogModel {
	private MetadataModelForNetezzaDR metadataModel;

	public ReplicationCommitLogModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}

	/**
	 * Returns the commit with the highest csn for sourceNodeId, or null when there is none.
	 * hostVersion is fetched once and reused, so the select list and the column reads always
	 * agree.
	 */
	public ReplicationCommitLog queryLast(short setId, short sourceNodeId)
	throws SQLException
	{
		HostVersionModel hostVersionModel = metadataModel.getHostVersionModel();
		HostVersion hostVersion = hostVersionModel.query();

		ReplicationCommitLog commitLog = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sql;
			// The commit time is built in SQL by adding commit_ts multiplied by one_micro to epoch
			// from the time-offset table, which the on-true join attaches to every commit row.
			sql = 	"select cl.txid, cl.sessionid, cl.dbid, d.db_name, cl.sourceid" +
					", cl.csn, cl.prev_sourceid, cl.prev_csn" +
					", (b.epoch + (cl.commit_ts * b.one_micro)), cl.byvalue ";
			if (hostVersion.is7204OrHigher()) {
				sql += ", x.extra_i2, x.extra_i3, x.extra_i4 ";
			}
			// The left join keeps commits whose dbid has no database row; dbName is then null.
			sql += "from _t_repl_commit_log cl " +
				  "inner join _t_vt_pg_time_offset b on true " +
				  "left outer join _t_repl_database d on d.dbid = cl.dbid ";
			if (hostVersion.is7204OrHigher()) {
				// Only extra rows with extra_i1 = 1 are joined. A commit with no match still
				// appears, and getLong turns its NULL counts into 0.
				sql += "left outer join _t_repl_capture_extra x on x.txid = cl.txid and x.extra_i1 = 1 ";
			}
			sql += "where cl.sourceid = ? " +
				   "order by cl.csn desc " +
				   "limit 1";
			stmt = metadataModel.getNetezzaConnection().prepareStatement(sql);
			stmt.setShort(1, sourceNodeId);
			rs = stmt.executeQuery();

			if (rs.next()) {
				commitLog = new ReplicationCommitLog();
				commitLog.txId = rs.getInt(1);
				commitLog.sessionId = rs.getInt(2);
				commitLog.dbId = rs.getInt(3);
				commitLog.dbName = rs.getString(4);
				commitLog.sourceId = rs.getShort(5);
				commitLog.csn = rs.getLong(6);
				commitLog.prevSourceId = rs.getShort(7);
				commitLog.prevCsn = rs.getLong(8);
				commitLog.commitTime = rs.getTimestamp(9);
				commitLog.byValue = rs.getBoolean(10);
				if (hostVersion.is7204OrHigher()) {
					commitLog.insertCount = rs.getLong(11);
					commitLog.updateCount = rs.getLong(12);
					commitLog.deleteCount = rs.getLong(13);
				}
			}
		}
		finally {
			if (rs != null) 	rs.close();
			if (stmt != null)	stmt.close();
		}

		return commitLog;
	}

	/**
	 * Totals the commits for sourceNodeId with csn strictly greater than the given csn, grouped by
	 * the byvalue flag, so at most one row comes back per flag value. Returns null when no commit
	 * follows csn.
	 */
	public ReplicationCommitLogAggregate queryCountsSinceCsn(short setId, short sourceNodeId, long csn)
	throws SQLException
	{
		HostVersionModel hostVersionModel = metadataModel.getHostVersionModel();
		HostVersion hostVersion = hostVersionModel.query();

		ReplicationCommitLogAggregate commitLog = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sql;
			sql = 	"select max(cl.csn), max(b.epoch + (cl.commit_ts * b.one_micro)), cl.byvalue, count(*) ";
			if (hostVersion.is7204OrHigher()) {
				sql += ", sum(x.extra_i2), sum(x.extra_i3), sum(x.extra_i4) ";
			}
			sql += "from _t_repl_commit_log cl " +
				   "inner join _t_vt_pg_time_offset b on true ";
			if (hostVersion.is7204OrHigher()) {
				sql += "left outer join _t_repl_capture_extra x on x.txid = cl.txid and x.extra_i1 = 1 ";
			}
			sql += "where cl.sourceid = ? and cl.csn > ? " +
				   "group by cl.byvalue " ;
			stmt = metadataModel.getNetezzaConnection().prepareStatement(sql);
			stmt.setShort(1, sourceNodeId);
			stmt.setLong(2, csn);
			rs = stmt.executeQuery();

			// Example: a by-value group with max csn 120 and count 5, plus a by-SQL group with max
			// csn 110 and count 3, gives csn 120, byValueCount 5 and bySqlCount 3. commitTime
			// comes from whichever group has the later time.
			while (rs.next()) {
				long tempCsn = rs.getLong(1);
				// Rows whose max csn is NULL are skipped. The aggregate is created on the first
				// usable row, which is why an empty result returns null.
				if (!(rs.wasNull())) {
					if (commitLog == null) {
						commitLog = new ReplicationCommitLogAggregate();
						commitLog.sourceId = sourceNodeId;
					}

					// csn starts at 0 in a new aggregate, so the first positive csn is taken and
					// later rows can only raise it.
					commitLog.csn = Math.max(commitLog.csn, tempCsn);
					Timestamp tempCommitTime = rs.getTimestamp(2);
					if (commitLog.commitTime == null || tempCommitTime.getTime() > commitLog.commitTime.getTime()) {
						commitLog.commitTime = tempCommitTime;
					}

					boolean byvalue = rs.getBoolean(3);
					long count = rs.getLong(4);
					long insertCount = 0;
					long updateCount = 0;
					long deleteCount = 0;
					// Without the extra columns, the per-type counts stay 0 for both groups.
					if (hostVersion.is7204OrHigher()) {
						insertCount = rs.getLong(5);
						updateCount = rs.getLong(6);
						deleteCount = rs.getLong(7);
					}

					// Each group overwrites its own fields instead of adding to them, because
					// group by yields one row per flag.
					if (byvalue) {
						commitLog.byValueCount = count;
						commitLog.byValueInsertCount = insertCount;
						commitLog.byValueUpdateCount = updateCount;
						commitLog.byValueDeleteCount = deleteCount;
					}
					else {
						commitLog.bySqlCount = count;
						commitLog.bySqlInsertCount = insertCount;
						commitLog.bySqlUpdateCount = updateCount;
						commitLog.bySqlDeleteCount = deleteCount;
					}
				}
			}
		}
		finally {
			if (rs != null) 	rs.close();
			if (stmt != null)	stmt.close();
		}

		return commitLog;
	}
}
