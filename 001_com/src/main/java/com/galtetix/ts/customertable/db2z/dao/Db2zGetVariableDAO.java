/*
 * Two public readers share one private query. The query selects the named variable from the
 * single-row SYSIBM.SYSDUMMY1 table and returns its first column as a string.
 */
package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads Db2z built-in variables through GETVARIABLE.
 */
public class Db2zGetVariableDAO {

	private static final String DEFAULT_SSID = "SYSIBM.DEFAULT_SSID";
	private static final String VERSION = "SYSIBM.VERSION";
	
	public String extractDefaultSsid(Connection customerDatabaseConnection)
			throws EnvironmentUserException {
		return extractVariable(customerDatabaseConnection, DEFAULT_SSID);
	}

	public String extractVersion(Connection customerDatabaseConnection)
			throws EnvironmentUserException
	{
		return extractVariable(customerDatabaseConnection, VERSION);
	}

	private String extractVariable(
		Connection customerDatabaseConnection,
		String variableName)
			throws EnvironmentUserException
	{

		// The variable name goes into the SQL as a quoted literal, for example SELECT
		// GETVARIABLE('SYSIBM.VERSION') FROM SYSIBM.SYSDUMMY1. Only the two constants above are
		// ever passed in.
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT GETVARIABLE");
		builder.append("(");
		builder.append("'");
		builder.append(variableName);
		builder.append("'");
		builder.append(")");
		builder.append(" FROM SYSIBM.SYSDUMMY1");
		String sql = builder.toString();

		try (
			Statement stmt = customerDatabaseConnection.createStatement();
			ResultSet rs = stmt.executeQuery(sql);)
		{
			// Only the first row is read. An empty result throws with the SQL text, and a SQL NULL
			// value comes back as a null String.
			if (rs.next()) {
				return rs.getString(1);
			} else {
				throw new UnexpectedQueryResultNecessityException(sql);
			}
		}catch(SQLException sqe){
			throw new EnvironmentUserException(sqe);
		}
	}
}
