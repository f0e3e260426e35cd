/*
 * Fetches the latest ptsom_sender sample for one target host, taking the row with the highest
 * serialid, or returns null if there is none. The host version comes from the metadata model's
 * HostVersionModel first. One is7204OrHigher result then governs both the extra sentbytes column
 * in the SQL and the read of column 14, so the select list and the reads cannot disagree.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PtsomSenderModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public PtsomSenderModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}
		
	public PtsomSender queryLast(int tgtHostId) throws SQLException
	{
		HostVersionModel hostVersionModel = metadataModel.getHostVersionModel();
		// Looked up fresh on each call, outside the try block, so an error here propagates before
		// any statement exists.
		HostVersion hostVersion = hostVersionModel.query();
			
		PtsomSender om = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sql = "select first 1 tgthostid, pid, serialid, timestamp, intervalseconds, sentconnectcount, eventcount, sentfragmentcount, sentfilecount, sentstatuscount, smallfilecount, largefilecount, ignoredfilecount ";
			// sentbytes is only queried on 7.2.0.4 or higher hosts
			if	(hostVersion.is7204OrHigher() == true) sql = sql + ", sentbytes ";
			sql = sql + "from ptsom_sender where tgthostid = ? order by serialid desc";
			stmt = metadataModel.getInformixConnection().prepareStatement(sql);
			stmt.setInt(1, tgtHostId);
			rs = stmt.executeQuery();
			if	(rs.next()) {
				om = new PtsomSender();
				om.tgtHostId = rs.getInt(1);
				om.pid = rs.getInt(2);
				om.serialId = rs.getLong(3);
				om.timestamp = rs.getTimestamp(4);
				om.intervalSeconds = rs.getInt(5);
				om.sentConnectCount = rs.getInt(6);
				om.eventCount = rs.getInt(7);
				om.sentFragmentCount = rs.getInt(8);
				om.sentFileCount = rs.getInt(9);
				om.sentStatusCount = rs.getInt(10);
				om.smallFileCount = rs.getInt(11);
				om.largeFileCount = rs.getInt(12);
				om.ignoredFileCount = rs.getInt(13);
				// Must mirror the check that built the select list. On older hosts only 13 columns
				// come back, so reading index 14 would fail, and sentBytes stays 0.
				if	(hostVersion.is7204OrHigher() == true) om.sentBytes = rs.getLong(14);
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
