/*
 * Returns the ptsom_executive row with the highest serialid as a PtsomExecutive, or null when the
 * table has no rows. It uses the shared Informix connection and closes the result set and
 * statement in finally. Each counter is read with getInt, so a NULL column becomes 0.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PtsomExecutiveModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public PtsomExecutiveModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}
		
	public PtsomExecutive queryLast() throws SQLException
	{
		PtsomExecutive om = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getInformixConnection().prepareStatement("select first 1 pid, serialid, timestamp, listenerstartcount, listenerstopcount, listenerdeathcount, monitorstartcount, monitorstopcount, monitordeathcount, senderstartcount, senderstopcount, senderdeathcount from ptsom_executive order by serialid desc");
			rs = stmt.executeQuery();
			// Columns are read by position, so these assignments must follow the select list order
			// exactly. Adding or moving a column means changing both places.
			if	(rs.next()) {
				om = new PtsomExecutive();
				om.pid = rs.getInt(1);
				om.serialId = rs.getLong(2);
				om.timestamp = rs.getTimestamp(3);
				om.listenerStartCount = rs.getInt(4);
				om.listenerStopCount = rs.getInt(5);
				om.listenerDeathCount = rs.getInt(6);
				om.monitorStartCount = rs.getInt(7);
				om.monitorStopCount = rs.getInt(8);
				om.monitorDeathCount = rs.getInt(9);
				om.senderStartCount = rs.getInt(10);
				om.senderStopCount = rs.getInt(11);
				om.senderDeathCount = rs.getInt(12);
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
