/*
 * Extends the plain JDBC session for Oracle by counting the open cursors of its own database
 * session and asking to be closed when that count comes within 20 of the server's open_cursors
 * limit. The constructor looks up the session ID and that limit once and prepares the counting
 * query, which shouldBeClosed runs on each check. close releases the prepared statement along with
 * the connection.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This is Oracle specific extension to JDBCSession.  JDBCOracleSession checks the current
 * number of open cursors of the session and if the number of cursors left falls below a
 * predefined margin, then the session should be closed
 */
public class JDBCOracleSession extends JDBCSession
{
    /**
     * Stays -1 if the SID lookup fails or returns no row.
     */
    private long                dbSessionID     = -1;
    /**
     * Fallback limit used when the open_cursors query fails or returns no row.
     */
    private long                dbMaxCursors    = 50;
    /**
     * Kept open for the life of the session; null if preparing it failed.
     */
    private PreparedStatement   stmtQueryCursor = null;

    public JDBCOracleSession(Connection dbConnection) 
    {
        super(dbConnection);
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = dbConnection.createStatement();
         
            // Reads the server SID of this connection's own session.
            rs = stmt.executeQuery("SELECT SID FROM v$mystat where rownum=1");
            if (rs.next())
            {
                dbSessionID = rs.getLong(1);
            }        
            rs.close();
            
            rs = stmt.executeQuery("select p.value as max_open_cur from v$sesstat a, v$statname b, v$parameter p where a.statistic# = b.statistic# and b.name = 'opened cursors current' and p.name= 'open_cursors' group by p.value" );
            if (rs.next())
            {
                dbMaxCursors = rs.getLong(1);
            }    
        } catch (SQLException e) {
            // Failures are only traced and the default field values are kept, so construction
            // still completes.
            Trace.traceAlways("Cannot retrieve Oracle connection session ID because of exception: " + e.getMessage());
            Trace.traceAlways(e);   
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);            
        }
        
        try {
            // Prepared once so each shouldBeClosed call only binds the SID and executes the query.
            stmtQueryCursor = dbConnection.prepareStatement(
                "select a.value from v$sesstat a, v$statname b, v$session s" + 
                " where a.statistic# = b.statistic#  and s.sid=a.sid and b.name = 'opened cursors current' and s.sid=?");
         
        } catch (SQLException e) {
            Trace.traceAlways("Cannot prepare Oracle statement because of exception: " + e.getMessage());
            Trace.traceAlways(e);   
            stmtQueryCursor = null;
        }
    }

    @Override
    public boolean shouldBeClosed() 
    {
        boolean bRet = false;
        ResultSet rs = null;
        try {
            if (dbConnection.isClosed())
            {
                // A closed connection reports false here.
                return false;
            }
            if (null == stmtQueryCursor)
            {
                // Without the query the cursor count cannot be checked, so the session asks to be
                // closed.
                return true;
            }
            stmtQueryCursor.setLong(1, dbSessionID);
            rs = stmtQueryCursor.executeQuery();
            if (rs.next())
            {
                long nOpenedCursors = rs.getLong(1);
                // Example: with a limit of 300, 280 open cursors gives 300 >= 300, so the session
                // should close; with the default of 50, that happens from 30 open cursors.
                if (nOpenedCursors + 20 >= dbMaxCursors)
                {
                    bRet = true;
                }
            }
            stmtQueryCursor.clearParameters();
        } catch (SQLException e) {
            Trace.traceAlways("ShouldBeClosed() throws exception: " + e.getMessage());
            Trace.traceAlways(e);   
            // A failed check counts as a reason to close.
            bRet = true;
        } finally {
            DbUtils.closeResultSet(rs);
        }
        if (bRet)
        {
            System.out.println("session should be closed()");
        }
        return bRet;
    }
    
    public void close() throws SQLException 
    {
        // The prepared statement and the connection are closed only while the connection is still
        // open.
        if (!dbConnection.isClosed())
        {
            if (null != stmtQueryCursor)
            {
                stmtQueryCursor.close();
                stmtQueryCursor = null; 
            }
            dbConnection.close();
        }
    }
}
