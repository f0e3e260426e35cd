/*
 * Loads all rows of pts_param into PtsParam objects over the shared Informix connection, and
 * closes the result set and statement in the finally block on every path.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PtsParamModel 
{
	private MetadataModelForNetezzaDR metadataModel;
	
	public PtsParamModel(MetadataModelForNetezzaDR metadataModel)
	{
		this.metadataModel = metadataModel;
	}
		
	public ArrayList<PtsParam> queryAll() throws SQLException
	{
		ArrayList<PtsParam> params = new ArrayList<PtsParam>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = metadataModel.getInformixConnection().prepareStatement("select name, cvalue, nvalue from pts_param");
			rs = stmt.executeQuery();
			while	(rs.next()) {
				PtsParam param = new PtsParam();
				param.name = rs.getString(1);
				param.cvalue = rs.getString(2);
				// getLong yields 0 for SQL NULL, so wasNull must be checked right after this read.
				// That keeps a missing nvalue, stored as null, apart from a real 0, which is why
				// the field is a Long.
				param.nvalue = rs.getLong(3);
				if	(rs.wasNull())
					param.nvalue = null;
				params.add(param);
			}
		}
		finally {
			if	(rs != null)
				rs.close();
			if	(stmt != null)
				stmt.close();		
		}
		return params;
	}

}
