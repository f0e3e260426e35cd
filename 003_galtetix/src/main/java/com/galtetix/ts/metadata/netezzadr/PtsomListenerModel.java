/*
 * Returns the ptsom_listener row with the highest serialid as a PtsomListener, or null if the
 * table has none, using the shared Informix connection. Columns are read by position in
 * select-list order. The statement and result set are closed in finally whether or not a read
 * throws.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PtsomListenerModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public PtsomListenerModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}
		
	public PtsomListener queryLast() throws SQLException
	{
		PtsomListener om = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getInformixConnection().prepareStatement("select first 1 pid, serialid, timestamp, intervalseconds, connectrequestcount from ptsom_listener order by serialid desc");
			rs = stmt.executeQuery();
			if	(rs.next()) {
				om = new PtsomListener();
				om.pid = rs.getInt(1);
				om.serialId = rs.getLong(2);
				om.timestamp = rs.getTimestamp(3);
				om.intervalSeconds = rs.getInt(4);
				om.connectRequestCount = rs.getInt(5);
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
