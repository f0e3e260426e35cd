/*
 * Writes database diagnostics for a database whose system catalog lives in the dbc schema, as one
 * of the collectors built on DbSupportInfoCollector. Version output combines the rows of
 * dbc.dbcinfo with the output of fastload -V. Encoding comes from one catalog query on dbc.users.
 * Table info passes dbc.columns, with the requested table set, to printQuery and then issues show
 * table per table. Config, time zone and connection collection write nothing. Statements and
 * result sets opened here are closed in finally blocks.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;

class TdSupportInfoCollector extends DbSupportInfoCollector
{
	protected TdSupportInfoCollector(SupportInfoCollector collector)
	{
		super(collector);
	}

	@Override
	protected void collectNativeDatabaseVersion(Connection connection, PrintWriter writer) throws SQLException, IOException
	{
		// Declared outside the try so the finally block can close whatever was opened before a
		// failure.
		Statement statement = null;
		ResultSet resultSet = null;

		try 
		{
			writer.println("select * from dbc.dbcinfo returned: ");
			statement = connection.createStatement();
			resultSet = statement.executeQuery("select * from dbc.dbcinfo");
			while (resultSet.next())
			{
				// Only the first two columns of each row are written, separated by three spaces.
				writer.println(resultSet.getString(1) + "   " + resultSet.getString(2));
			}
			writer.println();
			
			// Runs only after the catalog query has succeeded; an SQLException from the query
			// skips the command.
			runNativeCommand(new String[]{"fastload", "-V"}, writer);
		}
		finally 
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
	}

	@Override
	protected void collectDbEncoding(Connection connection, PrintWriter writer) throws SQLException
	{
		CustomerDatabaseParams params = getCustomerDatabaseParamsFromConnection(connection);
		String dbUser = params.getUser();
		// Double single quotes so the user name stays inside the SQL literals
		String quotedUser = (dbUser == null) ? null : dbUser.replace("'", "''");
			
		// Reads defaultchartype for the user, or for the user's owner when the user's
		// dbc.databases row has dbkind 'D'. For example, user app of kind 'D' owned by sysadm
		// yields the defaultchartype of sysadm. The escaped user name is inserted three times.
		StringBuilder query = new StringBuilder("select defaultchartype from dbc.users where username=");
		query.append(" ( CASE WHEN (select dbkind from dbc.databases where databasename='");
		query.append(quotedUser);
		query.append("' )  = 'D' ");
		query.append("THEN (select ownername from dbc.databases where databasename='");
		query.append(quotedUser);
		query.append("') ");
		query.append("ELSE '");
		query.append(quotedUser);
		query.append("' END )");
		
		printQuery(writer, connection, query.toString());
	}

	/**
	 * Empty overrides: no configuration, time zone or connection output is produced.
	 */
	@Override
	protected void collectDbConfig(Connection connection, PrintWriter writer)
	{
	}

	@Override
	protected void collectDbTimeZone(Connection connection, PrintWriter writer)
	{
	}

	@Override
	protected void collectDbConnections(Connection connection, PrintWriter writer)
	{
	}

	@Override
	protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tables, PrintWriter writer, CustomerDatabaseParams params) throws SQLException
	{
		Statement st = null;
		ResultSet rs = null;
		
		try
		{
			st = connection.createStatement();
			String query = "select * from dbc.columns";
			rs = st.executeQuery(query);
			
			// DatabaseName and TableName name the dbc.columns columns that printQuery pairs with
			// the table set.
			printQuery(tables,query,rs,params.getName(),"DatabaseName", "TableName", writer);
			printTableDdl(tables, connection, writer);
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(st);
		}
	}

	/**
	 * HashSet iteration order is unspecified, so which tables are kept under the cap varies. The
	 * counter is raised before the check, so at most 99 tables get DDL. With 150 tables, the 100th
	 * stops the loop and prints "limited to 99". With exactly 100, the message also appears. With
	 * fewer, it never does.
	 */
	private void printTableDdl(HashSet<DbTableName> tables, Connection connection, PrintWriter writer) throws SQLException
	{
		int n = 0;
		for(Iterator<DbTableName> it = tables.iterator(); it.hasNext(); )
		{
			DbTableName table = it.next();
			if(++n>=100)
			{
				writer.println();
				writer.println("The number of tables processed were limited to " +(n-1));
				break;					
			}
			
			StringBuilder query = new StringBuilder();
			// Escaped schema and table names are joined with a dot, for example show table S.T.
			query.append("show table ");
			query.append(table.getSchemaNameEscaped());
			query.append(".");
			query.append(table.getTableNameEscaped());
			
			printQuery(writer, connection, query.toString());
		}
	}
}
