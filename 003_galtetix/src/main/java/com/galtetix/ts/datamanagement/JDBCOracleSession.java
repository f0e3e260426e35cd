package com.galtetix.ts.datamanagement;

import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 
 * The class is a specific implementation for Oracle. 
 *
 */

public class JDBCOracleSession extends JDBCSession
{
    /**
     * Stays -1 when the SID query fails or returns no row.
     */
    private long dbSessionID = -1; //!<-1 means it is not known
    /**
     * Kept as the limit when the open_cursors query fails or returns no row.
     */
    private long dbMaxCursors = 50; // 50 is the default number of opened cursors on Oracle
    private PreparedStatement stmtQueryCursor = null;
	/**
	 * Initialize session specific parameters
	 * @param dbConnection
	 */
    public JDBCOracleSession(Connection dbConnection)
	 {
	    super(dbConnection);

		Statement stmt = null;
		ResultSet rs = null;
	    try {
		    stmt = dbConnection.createStatement();
		    rs = stmt.executeQuery("SELECT SID FROM v$mystat where rownum=1");
		    if (rs.next())
			    dbSessionID = rs.getLong(1);
			// The same Statement is reused for the next query, so this result set is closed first.
			rs.close();
					
		    // query for the max open cursors on DB
			rs = stmt.executeQuery( "select p.value as max_open_cur from v$sesstat a, v$statname b, v$parameter p where a.statistic# = b.statistic# and b.name = 'opened cursors current' and p.name= 'open_cursors' group by p.value");
			if(rs.next())
			    dbMaxCursors = rs.getLong(1);
			    
			rs.close();			
			stmt.close();
		 }
		 catch (SQLException e) {
		 	Trace.traceAlways("Cannot retrieve Oracle connection session ID because of exception: " + e.getMessage());
		 	Trace.traceAlways(e);
		 }
		 
	   // Prepare statement to query the opened cursors for the current session
	   try {

			// Prepared once per session. If preparing fails it stays null, and shouldBeClosed then
			// always asks for the session to be closed.
			stmtQueryCursor = dbConnection.prepareStatement( "select a.value from v$sesstat a, v$statname b, v$session s where a.statistic# = b.statistic#  and s.sid=a.sid and b.name = 'opened cursors current' and s.sid=?");
	   }
	   catch (SQLException e) {
	   	Trace.traceAlways("Cannot prepare Oracle statement because of exception: " + e.getMessage());
	   	Trace.traceAlways(e);
		stmtQueryCursor = null;
	   }
  }
	@Override
	public boolean shouldBeClosed() {
		boolean bRet = false;
		 
	   try
	   {
		// An already closed connection reports false, so it is not asked to close again.
		if(dbConnection.isClosed())
			return false;
			
		// Without the cursor query the session cannot be measured, so it is treated as needing a
		// close.
		if(null == stmtQueryCursor)
			return true;
					
		stmtQueryCursor.setLong(1, dbSessionID);
		ResultSet rs = stmtQueryCursor.executeQuery();
			
			if(rs.next())
			{
				// Example with the default limit of 50: 30 open cursors gives 30 + 20 = 50 >= 50,
				// so the session should be closed; 29 would not.
				long nOpenedCursors = rs.getLong(1);
				
				//keep a margin of 20 cursors below the maximum
				if(nOpenedCursors + 20 >= dbMaxCursors)
					bRet = true;		
			}
			
			rs.close();
			// Leaves no bound session ID behind; the next call binds it again.
			stmtQueryCursor.clearParameters();
	   }
	   catch (SQLException e) {
	   	Trace.traceAlways("ShouldBeClosed() throws exception: "+  e.getMessage());
	   	Trace.traceAlways(e);
	   	// Any failure while checking is treated as a reason to close.
	   	bRet = true;
	   }
	   
	   if(bRet) System.out.println("session should be closed()");
	   
	   return bRet;
	}
	@Override
	public void close() throws SQLException {
		// The statement is closed before its connection. Nothing is done when the connection is
		// already closed.
		if(!dbConnection.isClosed())
		{
			if(null != stmtQueryCursor)
			{
				stmtQueryCursor.close();
				stmtQueryCursor = null;
			}
			dbConnection.close();
		}
	}
}
