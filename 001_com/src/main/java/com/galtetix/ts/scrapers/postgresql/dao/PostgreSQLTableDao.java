/*
 * Reports whether a table with the given schema and name is listed in information_schema.tables.
 * It uses a parameterized EXISTS query that yields a single boolean.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PostgreSQLTableDao {

	public boolean checkIfTableExists(Connection customerDatabaseConnection, String schemaName, String tableName)
			throws EnvironmentUserException {

		// information_schema.tables also lists views, and it shows only objects the current user
		// holds some privilege on. The names are compared exactly as stored, so case matters.
		String query = "select exists (select 1 from information_schema.tables where table_schema = ? and table_name = ?)";
		try (PreparedStatement pstmt = customerDatabaseConnection.prepareStatement(query)) {

			pstmt.setString(1, schemaName);
			pstmt.setString(2, tableName);

			try (ResultSet rs = pstmt.executeQuery()) {

				if (rs.next()) {
					return rs.getBoolean(1);
				}

				// EXISTS always returns one row. The inner catch below still wraps this exception
				// as EnvironmentUserException.
				throw new UnexpectedQueryResultNecessityException(query);
			} catch (Exception exception) {
				throw new EnvironmentUserException(exception);
			}
		} catch (SQLException sqlException) {
			throw new EnvironmentUserException(sqlException);
		}
	}
}
