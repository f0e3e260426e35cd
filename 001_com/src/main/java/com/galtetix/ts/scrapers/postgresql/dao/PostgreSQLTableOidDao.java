/*
 * Finds the pg_class oid of an ordinary table by joining pg_class to pg_namespace on the schema
 * and relation names. A name that matches no row is reported as an exception.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PostgreSQLTableOidDao {

	public int retreiveTableId(Connection customerDatabaseConnection, String schemaName, String tableName)
			throws EnvironmentUserException {

		String query = "select c.oid FROM "
                + "  pg_catalog.pg_class c JOIN   pg_catalog.pg_namespace n ON n.oid = c.relnamespace WHERE  "
                + "n.nspname = ? " + " AND    c.relname = ? " + " AND    c.relkind = 'r' ";
		try (PreparedStatement pstmt = customerDatabaseConnection.prepareStatement(query)) {

			pstmt.setString(1, schemaName);
			pstmt.setString(2, tableName);

			try (ResultSet rs = pstmt.executeQuery()) {

				if (rs.next()) {
					return rs.getInt(1);
				}

				// The catch just below turns this into an EnvironmentUserException, as it does
				// every other failure during execution or reading.
				throw new UnexpectedQueryResultNecessityException(query);
			} catch (Exception exception) {
				throw new EnvironmentUserException(exception);
			}
		} catch (SQLException sqlException) {
			throw new EnvironmentUserException(sqlException);
		}
	}
}
