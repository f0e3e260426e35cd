/*
 * Caches user names by sid bytes and queries the database only on a cache miss. getUserName wraps
 * the decoder's bytes in a key whose equality is based on content, then checks the map. On a miss
 * it runs the CDC_SQL2005_GET_USERNAME statement through lookupUserId and stores whatever comes
 * back. The cache lives as long as this object and is never cleared.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;

public class MssqlUserNameLookup {

	private HashMap<MssqlUserNameKey, String> userNameLookup;
	private final String lookupStatementSql;

	public MssqlUserNameLookup() throws SQLException {
		this.userNameLookup = new HashMap<MssqlUserNameKey, String>();
		ResourceAdapter sqlStatements = new ResourceAdapter("com.galtetix.ts.scrapers.mssqlscraper.sqlstatements");
		this.lookupStatementSql = sqlStatements.get("CDC_SQL2005_GET_USERNAME");
	}
	
	/**
	 * Map key over the sid bytes. equals and hashCode compare array contents, because a bare
	 * byte[] key would only match the identical array instance.
	 */
	private static class MssqlUserNameKey {
		
		byte[] sid;
		
		MssqlUserNameKey(ByteArrayDbOrderDecoder byteDecoder){
			this.sid = byteDecoder.array();
		}
		
		public boolean equals(Object o)  
		{  
			boolean equal;
			
			if(o == null || !(o instanceof MssqlUserNameKey))
			{ 
				equal = false; 
			}   
			else   
			{
				MssqlUserNameKey other = (MssqlUserNameKey )o;
				equal = Arrays.equals(this.sid, other.sid);
			} 
			return equal;
		}  
				
		public int hashCode()  
		{  
			return Arrays.hashCode(this.sid);
		}  
	}
	
	
	/**
	 * Returns an empty string when no row comes back or the query fails, and null if the first
	 * column is SQL NULL. The connection is rolled back after every attempt, and failures are
	 * traced rather than thrown.
	 */
	private String lookupUserId( Connection dbConnection, MssqlUserNameKey userId) {
		PreparedStatement lookupStatement = null;
		ResultSet lookupResultSet = null;
		String userName = "";
		
		try {
			lookupStatement = dbConnection.prepareStatement(lookupStatementSql);
			lookupStatement.setBytes(1, userId.sid);
			lookupResultSet = lookupStatement.executeQuery();
			if (lookupResultSet.next()) {
				userName = lookupResultSet.getString(1);
			}
		} catch (SQLException e) {
			Trace.traceAlways("Unable to lookup username",e);
		} finally {
			DbUtils.closeResultSet(lookupResultSet);
			DbUtils.closeStatement(lookupStatement);
			try {
				dbConnection.rollback();
			} catch (SQLException e) {
				Trace.traceAlways("Unable to lookup username",e);
			}
		}

		return userName;
	}

	public String getUserName(Connection dbConnection, ByteArrayDbOrderDecoder userId) {

		MssqlUserNameKey key = new MssqlUserNameKey(userId);
		String returnValue = userNameLookup.get(key);
		// An empty result is cached like any other, so it is not queried again. Only a stored null
		// triggers a new lookup.
		if (returnValue == null) {
			returnValue = lookupUserId( dbConnection, key);
			userNameLookup.put(key,  returnValue);
		}
		return returnValue;
	}

}
