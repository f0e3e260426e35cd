/*
 * Gathers Sybase diagnostics over a JDBC connection, mostly by sending fixed queries on master and
 * dbo system tables and global variables to printQuery. collectNativeTableInfo runs two catalog
 * queries on one Statement. printQuery matches their rows against the requested tables through the
 * tschema and ttable aliases and the database name. Table DDL then comes from the ddlgen tool
 * under the configured install directory, launched once per table through runNativeCommand, for at
 * most 99 tables.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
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

/**
 * Implementation of DbSupportInfoCollector for Sybase.
 * 
 */
class SybaseSupportInfoCollector extends DbSupportInfoCollector {
	
	/**
	 * Hands the outer collector to the parent, whose printQuery and runNativeCommand helpers the
	 * methods below use.
	 */
	protected SybaseSupportInfoCollector(SupportInfoCollector supportInfoCollector) {
		super(supportInfoCollector);
	}

    /**
     * Collects database version info.
     * 
     * @param connection
     * @param printWriter
     * @throws SQLException
     */
    @Override
    protected void collectNativeDatabaseVersion(Connection connection, PrintWriter printWriter) throws SQLException {

        // @@version is a global variable holding the server's full version string.
        printQuery(printWriter, connection, "select @@version");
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
        // The join keeps the character-set row whose id equals the value of configuration entry
        // 131.
        printQuery(printWriter, connection, 
                "SELECT * FROM master.dbo.syscharsets, master.dbo.sysconfigures WHERE id = value and config = 131");
        // @@ncharsize reports the maximum byte length of a national character.
        printQuery(printWriter, connection, "select @@ncharsize");
    }

    /**
     * Dumps database configuration.
     * 
     * @param connection
     * @param printWriter
     * @throws SQLException
     */
    @Override
    protected void collectDbConfig(Connection connection, PrintWriter printWriter) throws SQLException {
        // Each of these system tables is dumped in full, with no filtering by database or table.
        printQuery(printWriter, connection, "SELECT * from master.dbo.sysconfigures");
        printQuery(printWriter, connection, "SELECT * from master.dbo.sysdatabases");
        printQuery(printWriter, connection, "SELECT * from master.dbo.sysusages");
        printQuery(printWriter, connection, "SELECT * from master.dbo.sysdevices");
        printQuery(printWriter, connection, "SELECT @@maxpagesize");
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

        Statement statement = connection.createStatement();
        // Reading both values in one query lets the reader work out the server's offset. For
        // example, a UTC time of 10:00 and a local time of 12:00 means the server runs at UTC+2.
        ResultSet resultSet = statement.executeQuery("SELECT GetUtcDate(), GetDate()");

        // The query has no FROM clause and so yields exactly one row, and a single next() moves
        // onto it.
        resultSet.next();
        Timestamp utcTime = resultSet.getTimestamp(1);
        Timestamp localTime = resultSet.getTimestamp(2);

        printWriter.println("GetUtcDate() returned: " + utcTime);
        printWriter.println("GetDate() returned: " + localTime);
        printWriter.println();

        statement.close();
    }    

    /**
     * Lists outgoing connections from CDC
     * 
     * @param connection
     * @param printWriter
     * @throws SQLException
     */
    @Override
    protected void collectDbConnections(Connection connection, PrintWriter printWriter) throws SQLException {
        // Lists every server process, not only those opened from this program.
        printQuery(printWriter, connection, "SELECT * from master.dbo.sysprocesses");
        printQuery(printWriter, connection, "SELECT * from master.dbo.systransactions");
    }

    /**
     * Print a line of info for each column of each table in each given catalog name
     * 
     * @param tablesInCatalog a HashSet containing the tables to collect
     * @param connection
     * @param printWriter
     * @param customerDatabaseParams
     * @throws SQLException
     * @throws IOException
     */
    @Override
    protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tablesInCatalog,
        PrintWriter printWriter, CustomerDatabaseParams customerDatabaseParams) throws SQLException, IOException {
        // One Statement serves both queries. Under JDBC, running the second query closes the first
        // ResultSet, so printQuery must finish reading it before the next executeQuery.
        Statement statement = connection.createStatement();

        // columns
        String sql = "select usr.name as tschema, obj.name as ttable, col.*, obj.*, types.* from dbo.syscolumns as col"
            + " inner join dbo.sysobjects as obj on col.id = obj.id inner join dbo.sysusers as usr on obj.uid = usr.uid"
            + " left join dbo.systypes as types on col.usertype = types.usertype where obj.type = \'U\'";
        // obj.type = 'U' restricts the rows to user tables.
        ResultSet resultSet = statement.executeQuery(sql);
        // The tschema and ttable aliases are the columns that printQuery reads to match each row
        // against the requested tables.
        printQuery(tablesInCatalog, sql, resultSet, customerDatabaseParams.getName(), "tschema", "ttable", printWriter);

        // indexes
        sql = "select usr.name as tschema, obj.name as ttable, ind.* from dbo.sysindexes as ind"
            + " inner join dbo.sysobjects as obj on ind.id = obj.id"
            + " inner join dbo.sysusers as usr on obj.uid = usr.uid"
            + " where obj.type = \'U\'";
        // Index rows use the same aliases, so the same table filter applies to them.
        resultSet = statement.executeQuery(sql);
        printQuery(tablesInCatalog, sql, resultSet, customerDatabaseParams.getName(), "tschema", "ttable", printWriter);
        
        // table DDLs
        printTableDdl(tablesInCatalog, printWriter, customerDatabaseParams);

        // The statement is closed only after the DDL step, because that step does not use it.
        statement.close();
    }

    /**
     * @param tablesInCatalog
     * @param printWriter
     * @param customerDatabaseParams
     * @throws IOException
     */
    private void printTableDdl(HashSet<DbTableName> tablesInCatalog, PrintWriter printWriter,
        CustomerDatabaseParams customerDatabaseParams) throws IOException {
        // Because of the pre-increment, the 100th table trips the limit before it is processed.
        // With 150 tables, 99 DDLs are printed, followed by "limited to 99". With exactly 99
        // tables, the limit is never reached.
        int count = 0;
        for (DbTableName dbTableName : tablesInCatalog) {
            if (++count >= 100) {
                printWriter.println();
                printWriter.println("The number of tables processed were limited to " + (count - 1));
                break;
            }
            // On Windows the tool is started through cmd /C; elsewhere its absolute path is run
            // directly. The arguments are the same in both branches.
            if (TSUtils.isWindows()) {
            	// The flags give the user, password, host:port, database, and schema.table names,
            	// and -TU selects a user table as the object type.
            	runNativeCommand(new String[] { "cmd", "/C",
                        new File(customerDatabaseParams.getInstallDir(), "ASEP/bin/ddlgen").getAbsolutePath(),
                        "-U" + customerDatabaseParams.getUser(),
                        "-P" + customerDatabaseParams.getPassword(),
                        "-S" + customerDatabaseParams.getHost() + ":" + customerDatabaseParams.getPort(), 
                        "-D" + customerDatabaseParams.getName(), 
                        "-N" + dbTableName.getSchemaName() + "." + dbTableName.getTableName(), 
                        "-TU" },
                    printWriter);
			} else {
				// The argument list matches the Windows branch without the cmd /C prefix.
				runNativeCommand(new String[] {
						new File(customerDatabaseParams.getInstallDir(),
								"ASEP/bin/ddlgen").getAbsolutePath(),
						"-U" + customerDatabaseParams.getUser(),
						"-P" + customerDatabaseParams.getPassword(),
						"-S" + customerDatabaseParams.getHost() + ":"
								+ customerDatabaseParams.getPort(),
						"-D" + customerDatabaseParams.getName(),
						"-N" + dbTableName.getSchemaName() + "."
								+ dbTableName.getTableName(), "-TU" },
						printWriter);
			}
        }
    }

}
