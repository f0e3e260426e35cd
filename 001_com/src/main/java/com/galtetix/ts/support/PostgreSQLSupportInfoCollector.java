/*
 * Gathers PostgreSQL diagnostics for a support report by passing fixed queries on system catalogs
 * and statistics views to the inherited printQuery helper, one call set per topic hook of
 * DbSupportInfoCollector. No hook here reads results itself, and only the table-info hook uses a
 * connection parameter.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;

public class PostgreSQLSupportInfoCollector extends DbSupportInfoCollector {
    protected PostgreSQLSupportInfoCollector(SupportInfoCollector supportInfoCollector) {
        super(supportInfoCollector);
    }

    /**
     * Dumps every server setting with its unit, source and allowed range. It then dumps the
     * pg_class rows whose relkind is 'r', which are ordinary tables.
     */
    @Override
    protected void collectDbConfig(Connection connection, PrintWriter printWriter)
        throws SQLException, IOException {

        printQuery(
            printWriter,
            connection,
            "select name, setting, unit, vartype, source, min_val, max_val from pg_settings");

        printQuery(
            printWriter,
            connection,
            "select * from pg_class where relkind = 'r'");
    }

    @Override
    protected void collectDbConnections(Connection connection, PrintWriter printWriter)
            throws SQLException, IOException {

        printQuery(
            printWriter,
            connection,
            "select * from pg_stat_activity");

        printQuery(
            printWriter,
            connection,
            "select * from pg_replication_slots");
    }

    /**
     * SHOW TIMEZONE reports the TimeZone value in effect for this session.
     */
    @Override
    protected void collectDbTimeZone(Connection connection, PrintWriter printWriter) throws SQLException {
        printQuery(
            printWriter,
            connection,
            "show timezone");
    }

    @Override
    protected void collectDbEncoding(Connection connection, PrintWriter printWriter)
        throws SQLException, EnvironmentUserException {

        // pg_encoding_to_char adds the encoding name beside its numeric code for each database
        // row.
        printQuery(
            printWriter,
            connection,
            "select datname, datdba, encoding, datcollate, datctype, datallowconn, datconnlimit, "
                + "datlastsysoid, datfrozenxid, datminmxid, dattablespace, pg_encoding_to_char(encoding) from pg_database");
    }

    @Override
    protected void collectNativeDatabaseVersion(Connection connection, PrintWriter printWriter)
        throws SQLException, IOException {

        printQuery(printWriter, connection, "select version()");
    }

    /**
     * The table set is not used here. Indexes are listed for the whole database, and only the
     * pg_user row for the configured login is shown.
     */
    @Override
    protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tablesInCatalog,
                                          PrintWriter printWriter, CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, IOException {

        printQuery(
            printWriter,
            connection,
            "select * from pg_indexes");

        // the user name is compared as a quoted literal with embedded quotes doubled
        printQuery(
            printWriter,
            connection,
            "select * from pg_user where usename = '"
                + String.valueOf(customerDatabaseParams.getUser()).replace("'", "''") + "'");
    }
}
