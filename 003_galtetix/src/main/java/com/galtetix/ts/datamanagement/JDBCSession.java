/*
 * Wraps one JDBC connection and lets commit, rollback and close act only while it is open. The
 * base shouldBeClosed always returns false for subclasses to override.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;

/**
 *
 * Through this class the code interacts with the target database 
 *
 */

public class JDBCSession
{
	/**
	 * Final and set only in the constructor. Every method dereferences it, so a null connection
	 * throws NullPointerException.
	 */
	protected final Connection dbConnection; //!<The database connection
	public JDBCSession(Connection dbConnection) {
		this.dbConnection = dbConnection;
	}

	public boolean shouldBeClosed() {
		return false;
	}

	public void close() throws SQLException {
		 if(!dbConnection.isClosed())
		 {
			dbConnection.close();
		 }
	}
	
	/**
	 * Commits updates to the database
	 * @throws SQLException
	 */
	
    public void commit() throws SQLException { 
    	if(!dbConnection.isClosed())
		 {
	        dbConnection.commit();
		}
    }

    @Override
	public void finalize() throws SQLException 
    { 
    	try {
				if (!dbConnection.isClosed()) {
					Trace.trace("Finalize non-closed connection.");
					// Rolls back before closing so pending updates are dropped. What close does
					// with uncommitted work depends on the driver.
					dbConnection.rollback();
					dbConnection.close();
				}
		 } catch (Exception exc) {
				// Traces failures only while the connection is still open, and finalize swallows
				// them.
				if (!dbConnection.isClosed()) {
					Trace.trace("Failed to finalize non-closed connection.");
					Trace.traceAlways(exc);
				}
		 }
    }

    public Connection getDbConnection() {
        return dbConnection;
    }

    /**
	 * Rolls back pending updates 
	 * @throws SQLException
	 */

    public void rollback() throws SQLException {
    	if(!dbConnection.isClosed())
		 {
	        dbConnection.rollback();
		  }
    }
}
