/*
 * Gathers Oracle diagnostics over a JDBC connection and writes them as text to the given
 * PrintWriter by overriding the per-topic hooks of DbSupportInfoCollector. Most topics hand a
 * fixed query to the inherited printQuery helper, while the version, encoding and time zone hooks
 * read their own result sets and format them. The catalog hook shares one Statement across its
 * queries and closes each ResultSet before issuing the next. It then asks dbms_metadata for the
 * DDL of at most 99 tables from the given set.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

class OracleSupportInfoCollector extends DbSupportInfoCollector {

    protected OracleSupportInfoCollector(SupportInfoCollector supportInfoCollector) {
        super(supportInfoCollector);
    }

    @Override
    protected void collectNativeDatabaseVersion(Connection connection, PrintWriter printWriter) throws SQLException {
        // Only the first column of each v$version row is printed, one line per row. A blank line
        // closes the section even when no rows come back.
        printWriter.println("select * from v$version returned:");
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery("select * from v$version");
            while (resultSet.next()) {
                String version = resultSet.getString(1);
                printWriter.println(version);
            }
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
        printWriter.println();
    }

    @Override
    protected void collectDbEncoding(Connection connection, PrintWriter printWriter) throws SQLException {
        // Both queries turn the character set name into its numeric id with NLS_CHARSET_ID, so the
        // report shows ids rather than names. A query that returns no row leaves its line out.
        final String encoding = "SELECT NLS_CHARSET_ID(VALUE) FROM V$NLS_PARAMETERS WHERE PARAMETER = 'NLS_CHARACTERSET'";
        final String nationalEncoding = "SELECT NLS_CHARSET_ID(VALUE) FROM V$NLS_PARAMETERS WHERE PARAMETER = 'NLS_NCHAR_CHARACTERSET'";

        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            // get the Oracle character set
            resultSet = statement.executeQuery(encoding);
            if (resultSet.next()) {
                final short charsetID = resultSet.getShort(1);
                printWriter.println("NLS_CHARACTERSET = " + charsetID);
                printWriter.println();
            }
            // The first result set is closed before the same Statement runs the second query. The
            // finally block closes only the latest one.
            resultSet.close();

            // get the Oracle national character set
            resultSet = statement.executeQuery(nationalEncoding);
            if (resultSet.next()) {
                final short charsetID = resultSet.getShort(1);
                printWriter.println("NLS_NCHAR_CHARACTERSET = " + charsetID);
                printWriter.println();
            }
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * The last query joins gv$active_services to ALL_SERVICES on SERVICE_ID, adding the enabled
     * flag to each instance's active services.
     */
    @Override
    protected void collectDbConfig(Connection connection, PrintWriter printWriter) throws SQLException {
        // v$parameter
        printQuery(printWriter, connection, "select * from v$parameter");

        // v$database_incarnation
        printQuery(printWriter, connection, "select * from v$database_incarnation");

        // v$log
        printQuery(printWriter, connection, "select * from v$log");

        // v$logfile
        printQuery(printWriter, connection, "select * from v$logfile");

        // v$archived_log
        printQuery(printWriter, connection, "select * from v$archived_log");

        // v$archive_dest
        printQuery(printWriter, connection, "select * from v$archive_dest");

        // dbms_utility.port_string
        printQuery(printWriter, connection, "select dbms_utility.port_string from dual");

        // active services of all instances
        printQuery(printWriter, connection, "select a.INST_ID INSTANCE_ID, a.name NAME, a.DTP DTP_FLAG, a.blocked BLOCKED, a.CREATION_DATE CREATION_DATE, s.enabled ENABLED from gv$active_services a, ALL_SERVICES s where a.SERVICE_ID = s.SERVICE_ID");
    }

    @Override
    protected void collectDbTimeZone(Connection connection, PrintWriter printWriter) throws SQLException {
        final Statement statement = connection.createStatement();

        final ResultSet resultSet = statement.executeQuery(
            "SELECT (EXTRACT (TIMEZONE_HOUR FROM T)), EXTRACT (TIMEZONE_MINUTE FROM T) FROM "
                + "(SELECT SYSTIMESTAMP AS T FROM DUAL)");
        // DUAL yields one row, so only the first row is read, with the offset split into signed
        // hour and minute parts.
        resultSet.next();
        final int hour = resultSet.getInt(1);
        final int minute = resultSet.getInt(2);
        // Minutes under 10 get a leading zero, so hour 2 and minute 5 print as "2:05", and hour 5
        // and minute 30 print as "5:30".
        printWriter.println("SYSTIMESTAMP timezone: " + hour + (minute < 10 ? ":0" : ":") + minute);
        printWriter.println();
        DbUtils.closeStatement(statement);
    }

    /**
     * The third query matches session addresses across all instances, pairing each session that
     * has an open transaction with that transaction's start time.
     */
    @Override
    protected void collectDbConnections(Connection connection, PrintWriter printWriter) throws SQLException {
        // active sessions
        printQuery(printWriter, connection, "select * from gv$session");

        // active transactions
        printQuery((printWriter), connection, "select * from gv$transaction");

        // correlation of sessions and transactions
        printQuery(printWriter, connection, "select /*+ RULE */ client_identifier, start_time from "
            + "gv$session s, gv$transaction t where  s.saddr = t.ses_addr");
    }

    /**
     * Each catalog view goes to the printQuery overload that also takes the table set, the
     * database name and the labels of the owner and table-name columns. For dba_indexes those
     * labels are TABLE_OWNER and TABLE_NAME, so each index row is keyed by the table it belongs
     * to. One Statement serves all three queries and the DDL step.
     */
    @Override
    protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tablesInCatalog,
                                          PrintWriter printWriter, CustomerDatabaseParams customerDatabaseParams) throws SQLException {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();

            String sql = "select OWNER, OBJECT_NAME, OBJECT_ID from dba_objects";
            resultSet = statement.executeQuery(sql);
            printQuery(tablesInCatalog, sql, resultSet, customerDatabaseParams.getName(), "OWNER", "OBJECT_NAME", printWriter);
            DbUtils.closeResultSet(resultSet);

            sql = "select * from dba_tables";
            resultSet = statement.executeQuery(sql);
            printQuery(tablesInCatalog, sql, resultSet, customerDatabaseParams.getName(), "OWNER", "TABLE_NAME", printWriter);
            DbUtils.closeResultSet(resultSet);

            sql = "select * from dba_indexes";
            resultSet = statement.executeQuery(sql);
            printQuery(tablesInCatalog, sql, resultSet, customerDatabaseParams.getName(), "TABLE_OWNER", "TABLE_NAME", printWriter);
            DbUtils.closeResultSet(resultSet);

            printTableDdl(tablesInCatalog, printWriter, statement);
            printWriter.println();
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Calls dbms_metadata.get_ddl once per table, passing the table name before the schema, and
     * prints each DDL text after an "Executing:" line showing the exact query. A SQLException on
     * any table ends the loop after that table's result set is closed.
     */
    private void printTableDdl(HashSet<DbTableName> tablesInCatalog, PrintWriter printWriter, Statement statement)
        throws SQLException {

        int count = 0;
        for (DbTableName dbTableName : tablesInCatalog) {
            // count rises before the check, so the loop stops on the 100th entry: 99 tables get
            // DDL and the message reports 99. HashSet order is unspecified, which means the
            // covered tables are not predictable.
            if (++count >= 100) {
                printWriter.println();
                printWriter.println("The number of tables processed were limited to " + (count - 1));
                break;
            }

            // quotes inside the names are doubled to keep them within the SQL literals
            final String sql = "select dbms_metadata.get_ddl('TABLE','"
                + String.valueOf(dbTableName.getTableName()).replace("'", "''") + "', '"
                + String.valueOf(dbTableName.getSchemaName()).replace("'", "''") + "') from dual";

            ResultSet resultSet = null;
            try {
                printWriter.println("Executing: " + sql);
                resultSet = statement.executeQuery(sql);
                while (resultSet.next()) {
                    String ddl = resultSet.getString(1);
                    printWriter.println(ddl);
                }
                resultSet.close();
                printWriter.println();
            } finally {
                DbUtils.closeResultSet(resultSet);
            }
        }
        printWriter.println();
    }

}
