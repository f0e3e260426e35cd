/*
 * Gathers Sybase ASE diagnostics over JDBC into a text report by overriding the topic hooks of
 * DbSupportInfoCollector. Most topics pass fixed queries on master.dbo system tables or @@ globals
 * to the inherited printQuery helper, and the time zone hook reads its own row. The table-info
 * hook dumps column and index metadata for user tables, then runs the ddlgen tool from the install
 * directory once per table through runNativeCommand. That step needs the install path, login,
 * host, port and database name from CustomerDatabaseParams.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;

class SybaseSupportInfoCollector extends DbSupportInfoCollector  {

    protected SybaseSupportInfoCollector(SupportInfoCollector supportInfoCollector) {
        super(supportInfoCollector);
    }

    @Override
    protected void collectNativeDatabaseVersion(Connection connection, PrintWriter printWriter) throws SQLException {
        printQuery(printWriter, connection, "select @@version");
    }

    @Override
    protected void collectDbEncoding(Connection connection, PrintWriter printWriter)
            throws SQLException {

        // Joins the character set catalog to the sysconfigures row with config 131 by matching the
        // set's id to that row's value, so only the matching character set comes back. @@ncharsize
        // is printed separately.
        printQuery(
            printWriter,
            connection,
            "SELECT * FROM master.dbo.syscharsets, "
                + "master.dbo.sysconfigures WHERE id = value and config = 131");

        printQuery(printWriter, connection, "select @@ncharsize");
    }

    @Override
    protected void collectDbConfig(Connection connection, PrintWriter printWriter) throws SQLException {
        printQuery(printWriter, connection, "SELECT * from master.dbo.sysconfigures");
        printQuery(printWriter, connection, "SELECT * from master.dbo.sysdatabases");
        printQuery(printWriter, connection, "SELECT * from master.dbo.sysusages");
        printQuery(printWriter, connection, "SELECT * from master.dbo.sysdevices");
        printQuery(printWriter, connection, "SELECT @@maxpagesize");
    }

    /**
     * Prints server UTC and local time taken from the same row, so the offset can be read from
     * their difference. Only the first row is read.
     */
    @Override
    protected void collectDbTimeZone(Connection connection, PrintWriter printWriter) throws SQLException {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery("SELECT GetUtcDate(), GetDate()");
            resultSet.next();
            final Timestamp utcTime = resultSet.getTimestamp(1);
            final Timestamp localTime = resultSet.getTimestamp(2);
            printWriter.println("GetUtcDate() returned: " + utcTime);
            printWriter.println("GetDate() returned: " + localTime);
            printWriter.println();
            statement.close();
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    @Override
    protected void collectDbConnections(Connection connection, PrintWriter printWriter) throws SQLException {
        printQuery(printWriter, connection, "SELECT * from master.dbo.sysprocesses");
        printQuery(printWriter, connection, "SELECT * from master.dbo.systransactions");
    }

    /**
     * Both queries alias owner and table name as tschema and ttable, the labels handed to
     * printQuery, and keep only user tables of type 'U'. The left join to systypes keeps columns
     * whose user type has no systypes row.
     */
    @Override
    protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tablesInCatalog,
                                          PrintWriter printWriter, CustomerDatabaseParams customerDatabaseParams) throws SQLException, IOException {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            // columns of all user tables
            String sql = "select usr.name as tschema, obj.name as ttable, col.*, obj.*, types.* "
                + "from dbo.syscolumns as col "
                + "inner join dbo.sysobjects as obj on col.id = obj.id "
                + "inner join dbo.sysusers as usr on obj.uid = usr.uid "
                + "left join dbo.systypes as types on col.usertype = types.usertype "
                + "where obj.type = 'U'";
            resultSet = statement.executeQuery(sql);
            printQuery(tablesInCatalog, sql, resultSet, customerDatabaseParams.getName(), "tschema", "ttable", printWriter);
            DbUtils.closeResultSet(resultSet);

            // indexes of all user tables
            sql = "select usr.name as tschema, obj.name as ttable, ind.* "
                + "from dbo.sysindexes as ind "
                + "inner join dbo.sysobjects as obj on ind.id = obj.id "
                + "inner join dbo.sysusers as usr on obj.uid = usr.uid "
                + "where obj.type = 'U'";
            resultSet = statement.executeQuery(sql);
            printQuery(tablesInCatalog, sql, resultSet, customerDatabaseParams.getName(), "tschema", "ttable", printWriter);
            DbUtils.closeResultSet(resultSet);

            // table ddl
            printTableDdl(tablesInCatalog, printWriter, customerDatabaseParams);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Runs ddlgen once per table with user, password, host:port, database and schema.table
     * arguments plus -TU, and hands the command and the writer to runNativeCommand. Only
     * IOException is declared, so the checked failures here come from running the tool, not from
     * SQL.
     */
    private void printTableDdl(HashSet<DbTableName> tablesInCatalog, PrintWriter printWriter,
                               CustomerDatabaseParams customerDatabaseParams) throws IOException {


        int count = 0;
        for (DbTableName dbTableName : tablesInCatalog) {
            // count rises before the check, so the 100th entry stops the loop after 99 tables and
            // the message reports 99. HashSet order decides which tables are covered.
            if (++count >= 100) {
                printWriter.println();
                printWriter.println("The number of tables processed were limited to " + (count - 1));
                break;
            }
            // On Windows the tool is launched through the command interpreter with cmd /C.
            // Elsewhere the ddlgen path itself is the first element of the command and runs
            // directly.
            if (TSUtils.isWindows()) {
                runNativeCommand(
                    new String[]{
                        "cmd",
                        "/C",
                        new File(customerDatabaseParams.getInstallDir(), "ASEP/bin/ddlgen").getAbsolutePath(),
                        "-U" + customerDatabaseParams.getUser(),
                        "-P" + customerDatabaseParams.getPassword(),
                        "-S" + customerDatabaseParams.getHost() + ":" + customerDatabaseParams.getPort(),
                        "-D" + customerDatabaseParams.getName(),
                        "-N" + dbTableName.getSchemaName() + "." + dbTableName.getTableName(),
                        "-TU"}, printWriter);
            } else {
                runNativeCommand(
                    new String[]{
                        new File(customerDatabaseParams.getInstallDir(), "ASEP/bin/ddlgen").getAbsolutePath(),
                        "-U" + customerDatabaseParams.getUser(),
                        "-P" + customerDatabaseParams.getPassword(),
                        "-S" + customerDatabaseParams.getHost() + ":" + customerDatabaseParams.getPort(),
                        "-D" + customerDatabaseParams.getName(),
                        "-N" + dbTableName.getSchemaName() + "." + dbTableName.getTableName(),
                        "-TU"}, printWriter);
            }
        }
    }
}
