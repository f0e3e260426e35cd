/*
 * Reads the local node's id and name from the replication view into a ReplicationMyNode. With no
 * row, the returned object keeps null fields, so isReplicationNode reports false.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ReplicationMyNodeModel {
	private MetadataModelForNetezzaDR metadataModel;

	public ReplicationMyNodeModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}

	public ReplicationMyNode query()
	throws SQLException
	{
		ReplicationMyNode myNode = new ReplicationMyNode();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getNetezzaConnection().prepareStatement("select nodeid, node_name from _v_replication_mynode");
			rs = stmt.executeQuery();

			if (rs.next()) {
				myNode.nodeId = rs.getShort(1);
				// wasNull turns a SQL NULL id into null instead of the 0 that getShort returns.
				if (rs.wasNull()) {
					myNode.nodeId = null;
				}
				myNode.nodeName = rs.getString(2);
			}
		}
		finally {
			if (rs != null) 	rs.close();
			if (stmt != null)	stmt.close();
		}

		return myNode;
	}
}
