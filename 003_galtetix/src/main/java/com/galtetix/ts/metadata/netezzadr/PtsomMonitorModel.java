/*
 * Fetches the newest ptsom_monitor row, chosen by highest serialid, over the shared Informix
 * connection and maps it by column position into a PtsomMonitor. The result set and statement are
 * closed in finally.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PtsomMonitorModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public PtsomMonitorModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}
		
	public PtsomMonitor queryLast() throws SQLException
	{
		PtsomMonitor om = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getInformixConnection().prepareStatement("select first 1 pid, serialid, timestamp, intervalseconds, eventcount, filesearchcount, badfilecount from ptsom_monitor order by serialid desc");
			rs = stmt.executeQuery();
			// Only the first row is read; with no rows the method returns null rather than an
			// empty object.
			if	(rs.next()) {
				om = new PtsomMonitor();
				om.pid = rs.getInt(1);
				om.serialId = rs.getLong(2);
				om.timestamp = rs.getTimestamp(3);
				om.intervalSeconds = rs.getInt(4);
				om.eventCount = rs.getInt(5);
				om.fileSearchCount = rs.getInt(6);
				om.badFileCount = rs.getInt(7);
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
