/*
 * Lists all rows of the replication state view as ReplicationState objects. The host version is
 * queried on each call. Only when is72OrHigher holds are the three recovery columns added to the
 * select and then read; otherwise recoveryState stays null and recoveryTxId and recoveryCsn stay
 * 0. The statement and result set are closed in finally.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ReplicationStateModel {
	private MetadataModelForNetezzaDR metadataModel;

	public ReplicationStateModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}

	public ArrayList<ReplicationState> queryAll()
	throws SQLException
	{
		HostVersionModel hostVersionModel = metadataModel.getHostVersionModel();
		HostVersion hostVersion = hostVersionModel.query();

		ArrayList<ReplicationState> states = new ArrayList<ReplicationState>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sql;
			sql = "select setid, set_name, dbid, dbname, nodeid, node_name, sourceid, csn" +
				  ", final_csn, commit_time, last_heartbeat_time, last_pruned_csn, node_role, node_state ";
			// The same version check guards both the select list and the reads of columns 15 to
			// 17, so the two must change together.
			if (hostVersion.is72OrHigher()) {
				sql += ", recovery_state, recovery_txid, recovery_csn ";
			}
			sql += "from _v_replication_state";

			stmt = metadataModel.getNetezzaConnection().prepareStatement(sql);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ReplicationState state = new ReplicationState();
				state.setId = rs.getShort(1);
				state.setName = rs.getString(2);
				state.dbId = rs.getInt(3);
				state.dbName = rs.getString(4);
				state.nodeId = rs.getShort(5);
				state.nodeName = rs.getString(6);
				state.sourceId = rs.getShort(7);
				state.csn = rs.getLong(8);
				// getLong returns 0 for NULL, so wasNull is checked to keep a missing final csn as
				// null, distinct from a real 0.
				state.finalCsn = rs.getLong(9);
				if (rs.wasNull()) {
					state.finalCsn = null;
				}
				state.commitTime = rs.getTimestamp(10);
				state.lastHeartbeatTime = rs.getTimestamp(11);
				state.lastPrunedCsn = rs.getLong(12);
				state.nodeRole = rs.getString(13);
				state.nodeState = rs.getString(14);
				if (hostVersion.is72OrHigher()) {
					state.recoveryState = rs.getString(15);
					state.recoveryTxId = rs.getInt(16);
					state.recoveryCsn = rs.getLong(17);
				}

				states.add(state);
			}
		}
		finally {
			if (rs != null) 	rs.close();
			if (stmt != null)	stmt.close();
		}

		return states;
	}
}
