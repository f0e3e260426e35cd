/*
 * Lists every entry of the _v_replicated_database view. Unlike the other models in this package,
 * it reads through the Netezza connection rather than the Informix one. Each row becomes a
 * ReplicatedDatabase with columns read by position, and setid is read with getShort to match the
 * field type. The result set and statement are closed in finally.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ReplicatedDatabaseModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public ReplicatedDatabaseModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}

	public ArrayList<ReplicatedDatabase> queryAll() throws SQLException
	{
		ArrayList<ReplicatedDatabase> databases = new ArrayList<ReplicatedDatabase>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getNetezzaConnection().prepareStatement("select setid, set_name, dbid, dbname from _v_replicated_database");
			rs = stmt.executeQuery();
			while	(rs.next()) {
				ReplicatedDatabase database = new ReplicatedDatabase();
				database.setId = rs.getShort(1);
				database.setName = rs.getString(2);
				database.dbId = rs.getInt(3);
				database.dbName = rs.getString(4);
				databases.add(database);
			}
		}
		finally {
			if	(rs != null)
				rs.close();
			if	(stmt != null)
				stmt.close();
		}
		return databases;
	}

}
