/*
 * Collects Informix diagnostics for the shared support-info collector by overriding its
 * per-database hooks, and each hook writes plain text to the given PrintWriter. Server version and
 * database encoding are read directly: the version from dbinfo, and the encoding by unwrapping the
 * JDBC connection to its Informix CDC delegate. Configuration and session state come from
 * sysmaster tables, dumped through the inherited printQuery. Table information runs three catalog
 * queries in sequence on one Statement, with detailed column data printed between the first and
 * second. Time zone collection writes nothing.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.ids.IdsCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.informixscraper.InformixTableInfo;
import com.galtetix.ts.scrapers.informixscraper.InformixUtility;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Map;

class InformixSupportInfoCollector extends DbSupportInfoCollector {

    protected InformixSupportInfoCollector(SupportInfoCollector supportInfoCollector) {
        super(supportInfoCollector);
    }

    @Override
    protected void collectNativeDatabaseVersion(Connection connection, PrintWriter writer) throws SQLException {
        Statement statement = null;
        ResultSet queryResultSet = null;
        try {
            statement = connection.createStatement();
            // systables only supplies rows for the dbinfo call, and "first 1" limits the result to
            // a single row, so next() then getString(1) read exactly one value.
            queryResultSet = statement.executeQuery("select first 1 dbinfo(\"version\", \"full\") from systables");
            queryResultSet.next();
            String versionInfo = queryResultSet.getString(1);
            writer.println("dbinfo(...) command returned: " + versionInfo);
            statement.close();
        } finally {
            DbUtils.closeResultSet(queryResultSet);
            DbUtils.closeStatement(statement);
        }
    }

    @Override
    protected void collectDbEncoding(Connection connection, PrintWriter writer) throws SQLException {
        // Both casts require the connection to be a CdcJdbcConnection whose delegate is an
        // IdsCdcConnection; any other connection type fails here with ClassCastException.
        CdcConnection cdcConn = ((CdcJdbcConnection) connection).getConnectionDelegate();
        String dbEncoding = ((IdsCdcConnection)cdcConn).getdbEncoding();
        writer.println("IdsCdcConnection.getdbEncoding() returned: " + dbEncoding);
        writer.println();
    }

    @Override
    protected void collectDbConfig(Connection connection, PrintWriter writer) throws SQLException {
        // The parameters are read only for their database name, which narrows the third query.
        CustomerDatabaseParams params = getCustomerDatabaseParamsFromConnection(connection);

        String query = "select * from sysmaster:informix.sysconfig";
        printQuery(writer, connection, query);

        query = "select * from sysmaster:informix.sysdatabases";
        printQuery(writer, connection, query);

        // This repeats the previous query restricted to the current database's row, so that row
        // also appears on its own in the output.
        query = "select * from sysmaster:informix.sysdatabases where name = '" + params.getName() + "'";
        printQuery(writer, connection, query);
    }

    @Override
    protected void collectDbTimeZone(Connection connection, PrintWriter writer) {
        // Time zone information is not collected for Informix
    }

    @Override
    protected void collectDbConnections(Connection connection, PrintWriter writer) throws SQLException {
        String query = "select * from sysmaster:informix.syslogs";
        printQuery(writer, connection, query);

        query = "select * from sysmaster:informix.systrans";
        printQuery(writer, connection, query);

        query = "select * from sysmaster:informix.syssessions";
        printQuery(writer, connection, query);

        query = "select * from sysmaster:informix.sysuserthreads";
        printQuery(writer, connection, query);
    }

    @Override
    protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tablesInCatalog, PrintWriter writer,
            CustomerDatabaseParams emEnv) throws SQLException {
        // rtrim strips trailing blanks from the owner and table-name columns, and the aliases are
        // the labels that printQuery is told to read as schema and table.
        String query = "SELECT rtrim(t.owner) as schemaname, rtrim(t.tabname) as tablename, t.*, c.* FROM informix.systables t, informix.syscolumns c where t.tabid > 99 and c.tabid = t.tabid";
        Statement statement = null;
        ResultSet queryResultSet = null;
        try {
            statement = connection.createStatement();
            queryResultSet = statement.executeQuery(query);
            // This printQuery overload receives the open result set, the catalog table set, the
            // database name and the two column labels, unlike the query-string overload used
            // elsewhere.
            printQuery(tablesInCatalog, query, queryResultSet, emEnv.getName(), "schemaname", "tablename", writer);

            // The result set is closed before the Statement is reused for the next executeQuery.
            DbUtils.closeResultSet(queryResultSet);
            try {
                // Entries are keyed by table id and printed with the value's own toString; a
                // CdcException skips this block, and the later queries still run.
                Map<Long, InformixTableInfo> tableInfo = InformixUtility.getDetailedColumnInfoForTables(connection,
                        tablesInCatalog);
                for (Map.Entry<Long, InformixTableInfo> entry : tableInfo.entrySet()) {
                    writer.println("tableId " + entry.getKey() + ": " + entry.getValue());
                }
            } catch (CdcException ce) {
                // Detailed column info is best effort; failures are ignored
            }

            // Unlike the first query, owner and tabname are not trimmed here, and their own column
            // names are passed as the labels.
            query = "SELECT t.owner, t.tabname, c.colname, d.*  FROM informix.sysdefaults d, informix.systables t, informix.syscolumns c"
                    + " where t.tabid > 99 and d.tabid = t.tabid and c.tabid = t.tabid and c.colno = d.colno";
            queryResultSet = statement.executeQuery(query);
            printQuery(tablesInCatalog, query, queryResultSet, emEnv.getName(), "owner", "tabname", writer);

            DbUtils.closeResultSet(queryResultSet);
            query = "SELECT t.owner as schemaname, t.tabname, i.* FROM informix.sysindexes i, informix.systables t where i.tabid > 99 and t.tabid = i.tabid";
            queryResultSet = statement.executeQuery(query);
            printQuery(tablesInCatalog, query, queryResultSet, emEnv.getName(), "schemaname", "tabname", writer);

            DbUtils.closeResultSet(queryResultSet);
        } finally {
            // The finally block releases whichever result set and statement remain open, including
            // when a query throws partway through.
            DbUtils.closeResultSet(queryResultSet);
            DbUtils.closeStatement(statement);
        }
    }
}
