/*
 * Fetches the newest backlog sample for one source/target host pair over the Informix connection.
 * The latest row is the one with the highest serialid, not the latest timestamp column.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PtsomBacklogModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public PtsomBacklogModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}
		
	/**
	 * Returns null when no row matches the pair, so callers must check. Both ids are bound as
	 * statement parameters, and the result set and statement are closed in finally.
	 */
	public PtsomBacklog queryLast(int srcHostId, int tgtHostId) throws SQLException
	{
		PtsomBacklog om = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getInformixConnection().prepareStatement("select first 1 srchostid, tgthostid, serialid, timestamp, bytebacklog from ptsom_backlog where srchostid = ? and tgthostid = ? order by serialid desc");
			stmt.setInt(1, srcHostId);
			stmt.setInt(2, tgtHostId);
			rs = stmt.executeQuery();
			if	(rs.next()) {
				om = new PtsomBacklog();
				om.srcHostId = rs.getInt(1);
				om.tgtHostId = rs.getInt(2);
				om.serialId = rs.getLong(3);
				om.timestamp = rs.getTimestamp(4);
				om.byteBacklog = rs.getLong(5);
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
