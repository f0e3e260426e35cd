package com.galtetix.ts.datamanagement;

import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;

public class JDBCSession {

    /**
     * Final, so a session wraps one connection for its whole life, and a replacement needs a new
     * session.
     */
    protected final Connection dbConnection;

    /**
     * Constructor that stores a new connection for the database repository
     * @param dbConnection
     */
    public JDBCSession(Connection dbConnection)
    {
        this.dbConnection = dbConnection;
    }

    /**
     * Checks if the metadata session should be closed. DB specific extension can override this method to provide DB specific logic
     * @return true if it should
     */
    public boolean shouldBeClosed()
    {
        // Base sessions are never retired by this check; subclasses override it with
        // database-specific limits.
        return false;
    }

    
    /**
     * Closes the connection to the database
     * @throws SQLException
     */
    public void close() throws SQLException
    {
        // Close, commit and rollback do nothing on an already closed connection instead of
        // throwing.
        if (!dbConnection.isClosed())
        {
            dbConnection.close();
        }
    }

    
    /**
     * Commits the changes made since the last commit to the database.
     * @throws SQLException
     */
    public void commit() throws SQLException
    {
        if (!dbConnection.isClosed())
        {
            dbConnection.commit();
        }
    }    

    /**
     * Ensures that the connection is closed if the object is garbage collected when it's open.  This can happen if a thread forgets to
     * release the metadata session back into the pool. If the connection is closed like this, there's probably un-committed work. The
     * work is therefore rolled back in this scenario.
     */
    protected void finalize() throws SQLException
    {
        try
        {
            if (!dbConnection.isClosed())
            {
                // Report error to the diagnostics facility, but don't throw an
                // exception because this is not very important.
                Trace.trace("Finalize non-closed connection.");
                // Rolled back before closing, so unreleased work is discarded rather than left to
                // the driver's close behaviour.
                dbConnection.rollback();
                dbConnection.close();
            }
        }
        catch (Exception exc)
        {
            // isClosed can itself throw here; exceptions escaping finalize are ignored by the JVM.
            if (!dbConnection.isClosed())
            {
                Trace.trace("Failed to finalize non-closed connection.");
                Trace.traceAlways(exc);
            }
        }
    }

    /**
     * Get the Connection, for low-level access.
     * @return the actual connection
     */
    public Connection getDbConnection() {
        return dbConnection;
    }    

    /**
     * Rolls back the last set of changes to the database.
     * @throws SQLException
     */
    public void rollback() throws SQLException
    {
        if (!dbConnection.isClosed())
        {
            dbConnection.rollback();
        }
    }
}
