/*
 * Returns the latest disk statistics sample for one source host, picking the row with the highest
 * serialid through "first 1" with a descending order. A host with no rows yields null.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PtsomDiskStatsModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public PtsomDiskStatsModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}
		
	public PtsomDiskStats queryLast(int srcHostId) throws SQLException
	{
		PtsomDiskStats om = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getInformixConnection().prepareStatement("select first 1 srchostid, serialid, timestamp, bytesfree, bytestotal, bytesused from ptsom_diskstats where srchostid = ? order by serialid desc");
			stmt.setInt(1, srcHostId);
			rs = stmt.executeQuery();
			if	(rs.next()) {
				om = new PtsomDiskStats();
				om.srcHostId = rs.getInt(1);
				om.serialId = rs.getLong(2);
				om.timestamp = rs.getTimestamp(3);
				// Byte counts are read with getLong, so a NULL column arrives as 0 rather than as
				// a missing value.
				om.bytesFree = rs.getLong(4);
				om.bytesTotal = rs.getLong(5);
				om.bytesUsed = rs.getLong(6);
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
