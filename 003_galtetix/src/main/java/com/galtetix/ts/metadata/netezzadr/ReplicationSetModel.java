/*
 * Lists every replication set as ReplicationSet objects through the shared metadata connection,
 * closing the statement and result set in finally.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ReplicationSetModel {
	private MetadataModelForNetezzaDR metadataModel;

	public ReplicationSetModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}

	public ArrayList<ReplicationSet> queryAll()
	throws SQLException
	{
		ArrayList<ReplicationSet> sets = new ArrayList<ReplicationSet>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getNetezzaConnection().prepareStatement("select setid, set_name, description from _v_replication_set");
			rs = stmt.executeQuery();
			// Columns are read by position to match the select list; no rows give an empty list,
			// never null.
			while (rs.next()) {
				ReplicationSet set = new ReplicationSet();
				set.setId = rs.getShort(1);
				set.setName = rs.getString(2);
				set.description = rs.getString(3);

				sets.add(set);
			}
		}
		finally {
			if (rs != null) 	rs.close();
			if (stmt != null)	stmt.close();
		}

		return sets;
	}
}
