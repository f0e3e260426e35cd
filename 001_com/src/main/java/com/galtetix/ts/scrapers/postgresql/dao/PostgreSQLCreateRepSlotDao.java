/*
 * Creates a PostgreSQL logical replication slot that uses the test_decoding output plugin and
 * returns the slot name. An existing slot with the same name is treated as success rather than an
 * error.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PostgreSQLCreateRepSlotDao {
	
public String createReplicationSlot(final Connection customerDatabaseConnection, final String slotName) throws EnvironmentUserException
{
	// pg_create_logical_replication_slot takes the slot name and the plugin name and returns a row
	// with slot_name and lsn.
	final String query = "select * from pg_create_logical_replication_slot(?, ?)"; //$NON-NLS-1$
	
	try (final PreparedStatement pstmt = customerDatabaseConnection.prepareStatement(query))
	{
		int paramIndex = 1;
				
		pstmt.setString(paramIndex++,slotName);
		pstmt.setString(paramIndex++,"test_decoding"); //$NON-NLS-1$
		try (final ResultSet resultSet = pstmt.executeQuery()){
			if (!resultSet.next())
			{
				// A successful call always yields one row, so an empty result set means the call
				// behaved unexpectedly.
				throw new UnexpectedQueryResultNecessityException(query);
			}
			return resultSet.getString("slot_name"); //$NON-NLS-1$
		}
	}catch(SQLException e)
	{
		// 42710: the slot already exists
		if("42710".equals(e.getSQLState())) {
			// Returns the requested name unchanged, so repeated calls with one name give the same
			// result.
			return slotName;
		}
		// Any other SQL failure is wrapped as an EnvironmentUserException.
		throw new EnvironmentUserException(e);
	}
}
}
