/*
 * Lists every node in the replication node view as ReplicationNode objects, using the connection
 * from the shared MetadataModelForNetezzaDR. The statement and result set are closed in finally,
 * whether or not reading fails.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ReplicationNodeModel {
	private MetadataModelForNetezzaDR metadataModel;

	public ReplicationNodeModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}

	public ArrayList<ReplicationNode> queryAll()
	throws SQLException
	{
		ArrayList<ReplicationNode> nodes = new ArrayList<ReplicationNode>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getNetezzaConnection().prepareStatement("select nodeid, node_name, host_name, description, idcase, auth_method from _v_replication_node");
			rs = stmt.executeQuery();
			// One object is made per row, in the order the database returns them; an empty view
			// yields an empty list rather than null.
			while (rs.next()) {
				ReplicationNode node = new ReplicationNode();
				node.nodeId = rs.getShort(1);
				node.nodeName = rs.getString(2);
				node.hostName = rs.getString(3);
				node.description = rs.getString(4);
				node.idCase = rs.getString(5);
				node.authMethod = rs.getString(6);

				nodes.add(node);
			}
		}
		finally {
			if (rs != null) 	rs.close();
			if (stmt != null)	stmt.close();
		}

		return nodes;
	}
}
