package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * Implementation of DbSupportInfoCollector for SQL92. This is a database-independent collector. It's doesn't try to
 * rely on any database-specific names.
 *
 */
class Sql92SupportInfoCollector extends DbSupportInfoCollector {
	/**
	 * Every collector override in this class has an empty body, so it writes no version, encoding,
	 * configuration, time zone, connection or table information. The wrapped collector is passed
	 * unchanged to DbSupportInfoCollector.
	 */
	protected Sql92SupportInfoCollector(SupportInfoCollector supportInfoCollector) {
		super(supportInfoCollector);
	}

    /**
     * Collects database version info.
     * 
     * @param connection
     * @param printWriter
     * @throws IOException
     */
    @Override
    protected void collectNativeDatabaseVersion(Connection connection, PrintWriter printWriter) throws IOException {
    }
        
    /**
     * Collects database encoding info.
     * 
     * @param connection
     * @param printWriter
     * @throws SQLException
     */
    @Override
    protected void collectDbEncoding(Connection connection, PrintWriter printWriter) throws SQLException {
    }

    /**
     * Dumps database configuration.
     * 
     * @param connection
     * @param printWriter
     * @throws IOException
     * @throws SQLException
     */
    @Override
    protected void collectDbConfig(Connection connection, PrintWriter printWriter) throws IOException,
        SQLException {
    }

    /**
     * Dumps current time in the database.
     * 
     * @param connection
     * @param printWriter
     * @throws SQLException
     */
    @Override
    protected void collectDbTimeZone(Connection connection, PrintWriter printWriter) throws SQLException {
    }  

    /**
     * Lists outgoing connections from CDC
     * 
     * @param connection
     * @param printWriter
     */
    @Override
    protected void collectDbConnections(Connection connection, PrintWriter printWriter) {
    }

    /**
     * Print a line of info for each column of each table.
     * 
     * @param tablesInCatalog a HashSet of DbTableName for all given table conditions
     *
     * @param connection
     * @param printWriter
     * @param customerDatabaseParams
     * @throws SQLException
     * @throws IOException
     */
    @Override
    protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tablesInCatalog,
        PrintWriter printWriter, CustomerDatabaseParams customerDatabaseParams) throws SQLException,
        IOException {
    	
    }
}
