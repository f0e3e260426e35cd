/*
 * Fills the database-specific hooks of the support-info collector for MySQL, but every override
 * throws NecessityException with the message "not yet implemented" and writes nothing. Any caller
 * that runs a collection hook for a MySQL connection therefore gets this unchecked exception
 * instead of diagnostic output. The only state is whatever the constructor passes to the
 * superclass.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * Unlike the other collectors shown, this class is public, and its constructor stays protected.
 */
public class MysqlSupportInfoCollector extends DbSupportInfoCollector {

    protected MysqlSupportInfoCollector(SupportInfoCollector supportInfoCollector) {
        super(supportInfoCollector);
    }

    @Override
    protected void collectDbConfig(Connection connection, PrintWriter writer) throws SQLException, IOException {
        // No hook touches the connection or writer before throwing, so nothing is written for any
        // section.
        throw new NecessityException("not yet implemented");
    }

    @Override
    protected void collectDbConnections(Connection connection, PrintWriter writer) throws SQLException, IOException {
        throw new NecessityException("not yet implemented");
    }

    @Override
    protected void collectDbTimeZone(Connection connection, PrintWriter writer) throws SQLException {
        throw new NecessityException("not yet implemented");
    }

    @Override
    protected void collectDbEncoding(Connection connection, PrintWriter writer) throws SQLException, EnvironmentUserException {
        throw new NecessityException("not yet implemented");
    }

    @Override
    protected void collectNativeDatabaseVersion(Connection connection, PrintWriter writer) throws SQLException, IOException {
        throw new NecessityException("not yet implemented");
    }

    @Override
    protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tablesInCatalog, PrintWriter writer,
            CustomerDatabaseParams emEnv) throws SQLException, IOException {
        throw new NecessityException("not yet implemented");
    }

}
