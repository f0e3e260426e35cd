package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads max_wal_senders, max_replication_slots and wal_level from pg_settings in one query and
 * packs them into a PostgreSQLDatabaseConfig.
 */
public class PostgreSQLDatabaseConfigDao {
	
	public PostgreSQLDatabaseConfig extractDatabaseConfig(final Connection customerDatabaseConnection) throws EnvironmentUserException {
		final String query = "select name,setting from pg_settings"
				+ " where name in ('max_replication_slots', 'wal_level', 'max_wal_senders')"; //$NON-NLS-1$
		
		try (final Statement statement = customerDatabaseConnection.createStatement())
		{
			try (final ResultSet resultSet = statement.executeQuery(query))
			{
				// Defaults stay in place for any setting the server did not return: 0 for the
				// counts, null for the level.
				int maxWalSenders = 0;
				int maxReplicationSlots = 0;
				String walLevel = null;
				while (resultSet.next())
				{
					final String key = resultSet.getString(1);
					// The key matches the three names in the query exactly; any other name fails
					// the whole read.
					switch (key) {
					case "max_wal_senders": //$NON-NLS-1$
						// pg_settings stores setting as text; getInt relies on the driver
						// converting it to a number.
						maxWalSenders = resultSet.getInt(2);
						break;
					case "max_replication_slots": //$NON-NLS-1$
						maxReplicationSlots = resultSet.getInt(2);
						break;
					case "wal_level": //$NON-NLS-1$
						walLevel = resultSet.getString(2);
						break;
					default : throw new UnexpectedQueryResultNecessityException(query);
					}
				}
				// Rows may come in any order; each one fills only its own variable.
				return new PostgreSQLDatabaseConfig(maxWalSenders, maxReplicationSlots, walLevel);
				
			}
		}catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}

}
