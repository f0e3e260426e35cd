/*
 * Looks up the newest apply-log entry for one pair of source and target nodes and maps it into a
 * ReplicationApplyLog. Each call borrows the Netezza connection from the shared
 * MetadataModelForNetezzaDR. The statement and result set are closed in finally; the connection
 * itself is not closed here.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ReplicationApplyLogModel {
	private MetadataModelForNetezzaDR metadataModel;

	public ReplicationApplyLogModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}

	/**
	 * sourceNodeId binds to sourceid and targetNodeId binds to nodeid. Ordering by csn descending
	 * with limit 1 picks the entry with the highest csn. Returns null when the pair has no
	 * entries.
	 */
	public ReplicationApplyLog queryLast(short setId, short sourceNodeId, short targetNodeId)
	throws SQLException
	{
		ReplicationApplyLog applyLog = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sql;
			sql = "select al.nodeid, al.sourceid, al.csn, al.source_txid, al.dbid, al.db_name" +
				  ", al.replicated_bytes, al.orig_start_time, al.orig_commit_time, al.apply_start_time, al.apply_commit_time" +
				  " from _v_replication_apply_log al " +
				  "where al.sourceid = ? " +
				  "and al.nodeid = ? " +
				  "order by al.csn desc " +
				  "limit 1";

			stmt = metadataModel.getNetezzaConnection().prepareStatement(sql);
			stmt.setShort(1, sourceNodeId);
			stmt.setShort(2, targetNodeId);
			rs = stmt.executeQuery();

			// Columns are read by position, so these reads must stay in the same order as the
			// select list.
			if (rs.next()) {
				applyLog = new ReplicationApplyLog();
				applyLog.nodeId = rs.getShort(1);
				applyLog.sourceId = rs.getShort(2);
				applyLog.csn = rs.getLong(3);
				applyLog.sourceTxId = rs.getInt(4);
				applyLog.dbId = rs.getInt(5);
				applyLog.dbName = rs.getString(6);
				applyLog.replicatedBytes = rs.getLong(7);
				applyLog.origStartTime = rs.getTimestamp(8);
				applyLog.origCommitTime = rs.getTimestamp(9);
				applyLog.applyStartTime = rs.getTimestamp(10);
				applyLog.applyCommitTime = rs.getTimestamp(11);
			}
		}
		finally {
			if (rs != null) 	rs.close();
			if (stmt != null)	stmt.close();
		}

		return applyLog;
	}
}
