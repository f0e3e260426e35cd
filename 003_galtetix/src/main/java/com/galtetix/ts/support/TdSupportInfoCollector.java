package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

/**
 * Implementation of DbSupportInfoCollector for Teradata
 *
 */
class TdSupportInfoCollector extends DbSupportInfoCollector {
	protected TdSupportInfoCollector(SupportInfoCollector supportInfoCollector) {
		super(supportInfoCollector);
	}

    /**
     * Collects database version info.
     * {@inheritDoc}
     */
	@Override
    protected void collectNativeDatabaseVersion(Connection connection, PrintWriter printWriter) throws SQLException,
        IOException {
        // Prints a header, then the first two columns of every dbc.dbcinfo row separated by three
        // spaces.
        printWriter.println("select * from dbc.dbcinfo returned: ");
        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery("select * from dbc.dbcinfo");
        while (resultSet.next()) {
            printWriter.println(resultSet.getString(1) + "   " + resultSet.getString(2));
        }
        // The statement is closed before the native command runs. An IOException from fastload
        // propagates to the caller.
        statement.close();
        printWriter.println();

        runNativeCommand(new String[] { "fastload", "-V" }, printWriter);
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
		CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsFromConnection(connection);
		String dbUser = customerDatabaseParams.getUser();
		// escape single quotes for use inside SQL string literals
		if (dbUser != null) {
			dbUser = dbUser.replace("'", "''");
		}
		// If the user name is a database (dbkind 'D'), the owner's default character type is
		// returned; otherwise the user's own. A null user is concatenated as the text "null".
		String sql = "select defaultchartype from dbc.users where username= ( CASE WHEN (select dbkind from dbc.databases where databasename=\'"
				+ dbUser + "\' )  = 'D' " + "THEN (select ownername from dbc.databases where databasename=\'" + dbUser
				+ "\') " + "ELSE \'" + dbUser + "\' END )";
		printQuery(printWriter, connection, sql);
	}

    /**
     * Dumps database configuration. Not implemented.
     */
    @Override
    protected void collectDbConfig(Connection connection, PrintWriter printWriter) {
    }

    /**
     * Dumps current time in the database. Not implemented.
     */
    @Override
    protected void collectDbTimeZone(Connection connection, PrintWriter printWriter) {
    }

    /**
     * Lists outgoing connections from CDC. Not implemented.
     */
    @Override
    protected void collectDbConnections(Connection connection, PrintWriter printWriter) {
    }

    /**
     * Print a line of info for each column of each table in each given catalog name
     * 
     * {@inheritDoc}
     */
    @Override
    protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tablesInCatalog,
        PrintWriter printWriter, CustomerDatabaseParams customerDatabaseParams) throws SQLException {
        Statement statement = connection.createStatement();

        // dbc.columns is read in full. DatabaseName and TableName are passed to printQuery as the
        // schema and table labels, with the catalog name taken from customerDatabaseParams.
        String sql = "select * from dbc.columns";
        ResultSet resultSet = statement.executeQuery(sql);
        printQuery(tablesInCatalog, sql, resultSet, customerDatabaseParams.getName(), "DatabaseName", "TableName",
            printWriter);

        // table DDLs
        printTableDdl(tablesInCatalog, connection, printWriter);

        statement.close();
    }

    /**
     * Print details of table using "show table table-name".
     * 
     * @param tablesInCatalog
     * @param connection
     * @param printWriter
     * @throws SQLException
     */
    private void printTableDdl(HashSet<DbTableName> tablesInCatalog, Connection connection, PrintWriter printWriter)
        throws SQLException {
        // Same cap as the other collectors: the 100th table stops the loop and 99 is reported.
        // HashSet order is unspecified, so which tables get DDL can vary between runs.
        int count = 0;
        for (DbTableName dbTableName : tablesInCatalog) {
            if (++count >= 100) {
                printWriter.println();
                printWriter.println("The number of tables processed were limited to " + (count - 1));
                break;
            }
            // "show table" is a Teradata SQL command
            printQuery(printWriter, connection, "show table " + dbTableName.getSchemaNameEscaped() + "."
                + dbTableName.getTableNameEscaped());
        }

    }

}
