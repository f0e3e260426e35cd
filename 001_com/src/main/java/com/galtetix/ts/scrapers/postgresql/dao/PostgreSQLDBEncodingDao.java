/*
 * Looks up the character encoding name of a named database by converting the numeric encoding in
 * pg_database to its text form with pg_encoding_to_char.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PostgreSQLDBEncodingDao {
public String extractDbEncoding(final Connection customerDatabaseConnection, final String databaseName) throws EnvironmentUserException
{
	final String query = "select pg_encoding_to_char(encoding) from pg_database where datname = ?"; //$NON-NLS-1$
	
	try (final PreparedStatement statement = customerDatabaseConnection.prepareStatement(query)){
		int paramIndex = 1;
		statement.setString(paramIndex++,databaseName);
		try (final ResultSet resultSet = statement.executeQuery())
		{
			// No row means no database has that name; this becomes an
			// UnexpectedQueryResultNecessityException instead of a null result.
			if (resultSet.next())
			{
				return resultSet.getString(1);
			}else {
				throw new UnexpectedQueryResultNecessityException(query);
				
			}
			
		}catch(SQLException e )
		{
			throw new EnvironmentUserException(e);
		}	
		
	}catch(SQLException e )
	{
		throw new EnvironmentUserException(e);
	}
}
}
