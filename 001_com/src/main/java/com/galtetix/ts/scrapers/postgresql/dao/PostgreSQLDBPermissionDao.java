/*
 * Reads the userepl column from pg_user for a given user name and returns it as a string, so the
 * caller can check whether the user has the replication privilege.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PostgreSQLDBPermissionDao {
	public String checkUserPermission(final Connection customerDatabaseConnection, final String dbUserName) throws EnvironmentUserException
{	
		final String query = "select userepl from pg_user where usename = ?"; //$NON-NLS-1$
		try (final PreparedStatement statement = customerDatabaseConnection.prepareStatement(query)){
			int paramIndex = 1;
			statement.setString(paramIndex++,dbUserName);
			try (final ResultSet resultSet = statement.executeQuery())
			{
				// Only the first matching row is read; usename identifies a single user.
				if (resultSet.next())
				{
					return resultSet.getString(1);
				}else {
					// A name not found in pg_user throws instead of returning null.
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
