/*
 * Reads every row of the pts_hosts table through the Informix connection held by the shared
 * metadata model, and turns each row into a PtsHost in the order the database returns them. The
 * statement and result set are opened on each call and closed in the finally block. An
 * SQLException from preparing, executing or reading therefore still releases whatever was opened
 * before it propagates.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PtsHostModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public PtsHostModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}
		
	public ArrayList<PtsHost> queryAll() throws SQLException
	{
		ArrayList<PtsHost> hosts = new ArrayList<PtsHost>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getInformixConnection().prepareStatement("select hostid, hostname, portnumber, ipv6, type, status, rebuild, nodeid, addtime, removetime, actiontime, timeoffset, nwlatency from pts_hosts");
			rs = stmt.executeQuery();
			while	(rs.next()) {
				PtsHost host = new PtsHost();
				host.hostId = rs.getInt(1);
				host.hostName = rs.getString(2);
				host.portNumber = rs.getInt(3);
				// getBoolean and getInt return false or 0 for SQL NULL, so a NULL in these columns
				// looks the same as a stored false or zero.
				host.ipv6 = rs.getBoolean(4);
				host.type = rs.getInt(5);
				host.status = rs.getInt(6);
				host.rebuild = rs.getBoolean(7);
				host.nodeid = rs.getInt(8);
				host.addTime = rs.getTimestamp(9);
				host.removeTime = rs.getTimestamp(10);
				host.actionTime = rs.getTimestamp(11);
				host.timeOffset = rs.getLong(12);
				host.nwLatency = rs.getLong(13);
				hosts.add(host);
			}
		}
		finally {
			if	(rs != null)
				rs.close();
			if	(stmt != null)
				stmt.close();		
		}
		return hosts;
	}

}
