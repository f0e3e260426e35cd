/*
 * Runs select version() once and passes the full server version string to
 * PostgreSQLDatabaseVersion's factory, wrapping SQL errors as EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.postgresql.PostgreSQLDatabaseVersion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PostgreSQLDatabaseVersionDao {
	
	public PostgreSQLDatabaseVersion extractDbVersion(final Connection customerDatabaseConnection) throws EnvironmentUserException {
		final String query = "select version()"; //$NON-NLS-1$
		
		try (final Statement statement = customerDatabaseConnection.createStatement())
		{
			try (final ResultSet resultSet = statement.executeQuery(query))
			{
				if (!resultSet.next())
				{
					// version() always returns one row, so an empty result means something went
					// wrong with the query.
					throw new UnexpectedQueryResultNecessityException(query);
				}
				final String dbVersion = resultSet.getString(1);
				// The whole text returned by version() is passed on, not just the number; the
				// factory does the parsing.
				return PostgreSQLDatabaseVersion.PostgreSQLDatabaseVersionFactory(dbVersion);
				
			}
		}catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}

}
