/*
 * Reads every name in pts_source_dir over the Informix connection and wraps each one in a
 * PtsSourceDir. An empty table gives an empty list rather than null. The result set and statement
 * are closed in the finally block even when the query throws.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PtsSourceDirModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public PtsSourceDirModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}
		
	public ArrayList<PtsSourceDir> queryAll() throws SQLException
	{
		ArrayList<PtsSourceDir> dirs = new ArrayList<PtsSourceDir>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getInformixConnection().prepareStatement("select name from pts_source_dir");
			rs = stmt.executeQuery();
			while	(rs.next()) {
				PtsSourceDir dir = new PtsSourceDir();
				dir.name = rs.getString(1);
				dirs.add(dir);
			}
		}
		finally {
			if	(rs != null)
				rs.close();
			if	(stmt != null)
				stmt.close();		
		}
		return dirs;
	}

}
