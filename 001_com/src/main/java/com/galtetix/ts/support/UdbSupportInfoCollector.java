/*
 * Writes diagnostics for a database managed through the db2 command-line tools, as a
 * DbSupportInfoCollector subclass. Version comes from db2level. Encoding is the code page from
 * Db2DatabaseConfigurationExtractor. Time zone and instance environment come from SQL queries.
 * Manager and database configuration, snapshots and transaction state come from native commands,
 * wrapped in db2cmd on Windows and run directly elsewhere. When the cached packaging reports lift
 * packaging, every native command is skipped but SQL-based output is still written. Table info
 * prints catalog column and index rows for the requested tables, then db2look DDL per table, and
 * commits the connection at the end.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.db2.Db2DatabaseConfigurationExtractor;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;

class UdbSupportInfoCollector extends DbSupportInfoCollector
{
	protected UdbSupportInfoCollector(SupportInfoCollector collector)
	{
		super(collector);
	}
	
	@Override
	protected void collectNativeDatabaseVersion(Connection connection, PrintWriter writer) throws IOException
	{
		runNativeCommand(new String [] {"db2level"}, writer);
	}
	
	@Override
	protected void collectDbEncoding(Connection connection, PrintWriter writer) throws SQLException, EnvironmentUserException
	{
		CustomerDatabaseParams params = getCustomerDatabaseParamsFromConnection(connection);

		Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
		// Only the numeric code page is reported; an EnvironmentUserException from the extractor
		// propagates to the caller.
		int codePage = extractor.getDb2CodePage(params);
		writer.println("Db2DatabaseConfigurationExtractor.getDbCodePage() returned: " + codePage);
		writer.println();
	}
	
	@Override
	protected void collectDbConfig(Connection connection, PrintWriter writer) throws IOException, SQLException
	{
		CustomerDatabaseParams params = getCustomerDatabaseParamsFromConnection(connection);
		// The database name from the connection parameters is passed as an argument to each
		// db/snapshot command below.
		String dbName = params.getName(); 
		
		// Under lift packaging this method still writes the JDBC driver lines and the instance
		// environment query.
		if (!CachedCdcPackaging.getPackaging().isLiftPackaging())
		{
			if (TSUtils.isWindows())
			{
				// On Windows each db2 invocation is passed through db2cmd instead of being run
				// directly.
				runNativeCommand(new String[] { "db2cmd", "-i", "-c", "-w", "db2", "get", "dbm", "config" }, writer);
				runNativeCommand(new String[] { "db2cmd", "-i", "-c", "-w", "db2", "get", "db", "config", "for", dbName}, writer);
				runNativeCommand(new String[] { "db2cmd", "-i", "-c", "-w", "db2", "get", "snapshot", "for", "applications", "on", dbName }, writer);
				runNativeCommand(new String[] { "db2cmd", "-i", "-c", "-w", "db2", "get", "snapshot", "for", "lock", "on", dbName }, writer);
				runNativeCommand(new String[] { "db2cmd", "-i", "-c", "-w", "db2", "get", "snapshot", "for", "dynamic", "sql", "on", dbName }, writer);
			}
			else
			{
				runNativeCommand(new String[] { "db2", "get", "dbm", "config" }, writer);
				runNativeCommand(new String[] { "db2", "get", "db", "config", "for", dbName}, writer);
				runNativeCommand(new String[] { "db2", "get", "snapshot", "for", "applications", "on", dbName }, writer);
				runNativeCommand(new String[] { "db2", "get", "snapshot", "for", "dynamic", "sql", "on", dbName }, writer);
				runNativeCommand(new String[] { "db2", "get", "snapshot", "for", "locks", "on", dbName }, writer);
			}
		}
	
		// Driver version and setDBStringAsBytes support come from TsUdbEnvironment and are written
		// for every packaging.
		writer.println("JDBC Driver version: " + TsUdbEnvironment.getJDBCVersion());
		writer.println("JDBC API support: com.ibm.db2.jcc.DB2PreparedStatement.setDBStringAsBytes() - " + TsUdbEnvironment.isSetDBStringAsBytesSupported());
		writer.println();
		
		// Instance information is appended after the driver lines through the env_get_inst_info
		// table function.
		collectDbEnv(connection, writer);
	}

	@Override
	protected void collectDbTimeZone(Connection connection, PrintWriter writer) throws SQLException
	{
		// SYSIBM.SYSDUMMY1 has one row, so a single time zone value is printed.
		printQuery(writer, connection, "SELECT CURRENT_TIMEZONE FROM SYSIBM.SYSDUMMY1");		
	}
	
	@Override
	protected void collectDbConnections(Connection connection, PrintWriter writer) throws IOException, SQLException
	{
		CustomerDatabaseParams params = getCustomerDatabaseParamsFromConnection(connection);
		String dbName = params.getName();
		
		// With lift packaging nothing is written for connections.
		if (!CachedCdcPackaging.getPackaging().isLiftPackaging())
		{
			if (TSUtils.isWindows())
			{
				runNativeCommand(new String[] { "db2cmd", "-i", "-c", "-w", "db2", "get", "snapshot", "for", "applications", "on", dbName }, writer);
				// db2pd -transactions lists the transactions of the named database alongside the
				// applications snapshot.
				runNativeCommand(new String[] { "db2cmd", "-i", "-c", "-w", "db2pd", "-db", dbName, "-transactions" }, writer);
			}
			else
			{
				runNativeCommand(new String[] { "db2", "get", "snapshot", "for", "applications", "on", dbName }, writer);
				runNativeCommand(new String[] { "db2pd", "-db", dbName, "-transactions" }, writer);
			}
		}
	}

	@Override
	protected void collectNativeTableInfo(Connection connection,	HashSet<DbTableName> tables, PrintWriter writer, CustomerDatabaseParams params) throws SQLException, IOException
	{
		Statement st = null;
		ResultSet rs = null;
		String query;

		try
		{
			st = connection.createStatement();
			
			// Trailing blanks are trimmed from TBCREATOR before it is exposed as TBSCHEMA, the
			// schema column handed to printQuery with TBNAME.
			query = "SELECT RTRIM(TBCREATOR) AS TBSCHEMA, T.* FROM SYSIBM.SYSCOLUMNS AS T";
			rs = st.executeQuery(query);
			printQuery(tables,query,rs,params.getName(),"TBSCHEMA", "TBNAME", writer);
			// The first result set is closed before the same statement runs the index query. The
			// finally block closes rs again.
			DbUtils.closeResultSet(rs);

			query = "SELECT RTRIM(TBCREATOR) AS TBSCHEMA, T.* FROM SYSIBM.SYSINDEXES AS T";
			rs = st.executeQuery(query);
			printQuery(tables, query, rs,params.getName(), "TBSCHEMA", "TBNAME",writer);
			DbUtils.closeResultSet(rs);
			
			// db2look is a native command, so per-table DDL is skipped under lift packaging.
			if (!CachedCdcPackaging.getPackaging().isLiftPackaging())
			{
				printTableDdl(tables, writer, params);
			}
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(st);
			// The commit runs after the catalog reads whether they succeeded or threw.
			DbUtils.commitConnection(connection);
		}
	}
	
	private void collectDbEnv(Connection connection, PrintWriter writer) throws SQLException
	{
		String query = "SELECT * FROM TABLE (sysproc.env_get_inst_info()) as x";
		printQuery(writer, connection, query);		
	}
	
	/**
	 * Applies the same cap as the counter logic elsewhere: at most 99 tables from unordered
	 * HashSet iteration, followed by a notice once the 100th is reached. Unescaped schema and
	 * table names are passed as separate db2look arguments alongside the database name.
	 */
	private void printTableDdl(HashSet<DbTableName> tables, PrintWriter writer, CustomerDatabaseParams params) throws IOException
	{
		int n = 0;
		for (Iterator<DbTableName> it = tables.iterator(); it.hasNext();)
		{
			DbTableName table = it.next();
			if (++n >= 100)
			{
				writer.println();
				writer.println("The number of tables processed were limited to " + (n - 1));
				break;
			}

			//db2look -d <dbname> -z <schema> -t <table> -e
			runNativeCommand(new String[] { "db2look", "-d", params.getName(), "-z", table.getSchemaName(), "-t", table.getTableName(), "-e" }, writer);
		}
	}
}
