/*
 * Looks up a MySQL schema's default character set name in information_schema.SCHEMATA, with the
 * schema name bound as a query parameter.
 */
package com.galtetix.ts.scrapers.mysql.system;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MysqlDBEncodingDao {
		
	public String extractDbEncoding(Connection customerDatabaseConnection, String databaseName)
			throws EnvironmentUserException {
		String encoding = null;

		String query = "SELECT default_character_set_name FROM information_schema.SCHEMATA WHERE schema_name = ?";
		try (PreparedStatement statement = customerDatabaseConnection.prepareStatement(query)) {
			statement.setString(1, databaseName);
			try (ResultSet resultSet = statement.executeQuery()) {
				// Only the first row is read; an unknown schema raises
				// UnexpectedQueryResultNecessityException instead of returning null.
				if (resultSet.next()) {
					encoding=resultSet.getString(1);
				} else {
					throw new UnexpectedQueryResultNecessityException(query);
				}
			} catch (SQLException sqlException) {
				throw new EnvironmentUserException(sqlException);
			}
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}

		return encoding;
		
	}

}
