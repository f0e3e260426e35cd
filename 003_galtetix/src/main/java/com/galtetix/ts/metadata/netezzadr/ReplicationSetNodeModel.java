/*
 * Lists each set-node pairing from the replication set-node view as ReplicationSetNode objects,
 * carrying the role and state strings that ReplicationSetNode's checks compare. Uses the shared
 * MetadataModelForNetezzaDR connection and closes the statement and result set in finally.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ReplicationSetNodeModel {
	private MetadataModelForNetezzaDR metadataModel;

	public ReplicationSetNodeModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}

	public ArrayList<ReplicationSetNode> queryAll()
	throws SQLException
	{
		ArrayList<ReplicationSetNode> setNodes = new ArrayList<ReplicationSetNode>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getNetezzaConnection().prepareStatement("select setid, set_name, nodeid, node_name, host_name, node_role, node_state, description from _v_replication_set_node");
			rs = stmt.executeQuery();
			// Reads follow select-list positions. nodeRole and nodeState are copied unchanged, so
			// their exact text decides what isMaster and isActive return.
			while (rs.next()) {
				ReplicationSetNode setNode = new ReplicationSetNode();
				setNode.setId = rs.getShort(1);
				setNode.setName = rs.getString(2);
				setNode.nodeId = rs.getShort(3);
				setNode.nodeName = rs.getString(4);
				setNode.hostName = rs.getString(5);
				setNode.nodeRole = rs.getString(6);
				setNode.nodeState = rs.getString(7);
				setNode.description = rs.getString(8);

				setNodes.add(setNode);
			}
		}
		finally {
			if (rs != null) 	rs.close();
			if (stmt != null)	stmt.close();
		}

		return setNodes;
	}
}
