/*
 * Fetches the latest ptsom_receiver sample for one source host, choosing the row with the highest
 * serialid. Before building the SQL it asks the metadata model's HostVersionModel for the host
 * version. The same is7204OrHigher check then decides both whether receivedbytes joins the select
 * list and whether column 14 is read, which keeps the query and the reads in step. A host with no
 * rows yields null.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PtsomReceiverModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public PtsomReceiverModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}
		
	public PtsomReceiver queryLast(int srcHostId) throws SQLException
	{
		HostVersionModel hostVersionModel = metadataModel.getHostVersionModel();
		// Queried on every call and before the try, so a failure here throws before any statement
		// is opened.
		HostVersion hostVersion = hostVersionModel.query();
		
		PtsomReceiver om = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {			
			String sql = "select first 1 srchostid, pid, serialid, timestamp, intervalseconds, connectmsgcount, opstartmsgcount, fragmentmsgcount, statusmsgcount,rebuildmsgcount, duplicatecount, opabandonmsgcount, recovermsgcount ";
			// receivedbytes is only queried on 7.2.0.4 or higher hosts
			if	(hostVersion.is7204OrHigher() == true) sql = sql + ", receivedbytes ";
			sql = sql + "from ptsom_receiver where srchostid = ? order by serialid desc";
			stmt = metadataModel.getInformixConnection().prepareStatement(sql);
			stmt.setInt(1, srcHostId);
			rs = stmt.executeQuery();
			if	(rs.next()) {
				om = new PtsomReceiver();
				om.srcHostId = rs.getInt(1);
				om.pid = rs.getInt(2);
				om.serialId = rs.getLong(3);
				om.timestamp = rs.getTimestamp(4);
				om.intervalSeconds = rs.getInt(5);
				om.connectMsgCount = rs.getInt(6);
				om.opStartMsgCount = rs.getInt(7);
				om.fragmentMsgCount = rs.getInt(8);
				om.statusMsgCount = rs.getInt(9);
				om.rebuildMsgCount = rs.getInt(10);
				om.duplicateCount = rs.getInt(11);
				om.opAbandonMsgCount = rs.getInt(12);
				om.recoverMsgCount = rs.getInt(13);
				// Guarded by the same check as the select list, because on older hosts the result
				// has only 13 columns and reading a 14th would fail. There receivedBytes keeps its
				// default 0.
				if	(hostVersion.is7204OrHigher() == true) om.receivedBytes = rs.getLong(14);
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
