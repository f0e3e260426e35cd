/*
 * Reads the single ptsom_cleanup row with the highest serialid over the Informix connection and
 * returns it as a PtsomCleanup, or null when the table is empty. The result set and statement are
 * closed in the finally block on every path.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PtsomCleanupModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public PtsomCleanupModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}
		
	public PtsomCleanup queryLast() throws SQLException
	{
		PtsomCleanup om = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getInformixConnection().prepareStatement("select first 1 pid, serialid, timestamp from ptsom_cleanup order by serialid desc");
			rs = stmt.executeQuery();
			if	(rs.next()) {
				om = new PtsomCleanup();
				om.pid = rs.getInt(1);
				om.serialId = rs.getLong(2);
				om.timestamp = rs.getTimestamp(3);
			}
		}
		finally {
			if	(rs != null)
				rs.close();
			if	(stmt != null)
				stmt.close();		
		}
		return om;
	}

}
