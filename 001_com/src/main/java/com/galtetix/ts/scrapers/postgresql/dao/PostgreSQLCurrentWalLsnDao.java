/*
 * Reads the server's current write-ahead-log position and turns it into a CurrentPosition. The
 * constructor chooses once which SQL to run from the server version: PostgreSQL 10 and later use
 * pg_current_wal_lsn, older servers use pg_current_xlog_location, the name before version 10
 * renamed xlog functions to wal. getLatestLogLSN then runs that query on the given connection.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.scrapers.bookmark.builders.PostgreSQLBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.postgresql.PostgreSQLDatabaseVersion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PostgreSQLCurrentWalLsnDao {
	
	private final QueryProvider currentLsnQueryProvider;
	
	public PostgreSQLCurrentWalLsnDao(final PostgreSQLDatabaseVersion postgreSQLDBVersion) {
		this.currentLsnQueryProvider = postgreSQLDBVersion.isVersion10orGreater()
				? new V10QueryProvider()
				: new V9QueryProvider();
	}
	
	/**
	 * Supplies the version-specific SQL; the instance is fixed for the DAO's lifetime, so one DAO
	 * must only be used against servers of the same major line.
	 */
	abstract class QueryProvider {
		abstract String getSqlQuery();
	}
	
	class V10QueryProvider extends QueryProvider {
		
		private static final String QUERY = "select pg_current_wal_lsn()"; //$NON-NLS-1$
		
		@Override
		String getSqlQuery() {
			return QUERY;
		}
	}
	
	class V9QueryProvider extends QueryProvider {
		
		private static final String QUERY = "select  pg_current_xlog_location()"; //$NON-NLS-1$
		
		@Override
		String getSqlQuery() {
			return QUERY;
		}
	}
	
	/**
	 * Returns the current WAL LSN of the database.
	 * @param customerDatabaseConnection
	 * @return the latest LSN from the DB
	 * @throws EnvironmentUserException 
	 */
	public CurrentPosition getLatestLogLSN(final Connection customerDatabaseConnection) throws EnvironmentUserException {

		
		// Both queries return the LSN as text in one column.
		final String query = currentLsnQueryProvider.getSqlQuery();
		
		try (final Statement stmt = customerDatabaseConnection.createStatement())
		{
			try (final ResultSet rs = stmt.executeQuery(query))
			{
				String lsn = null;
				if (!rs.next())
				{
					// These functions always return one row, so an empty result is treated as an
					// unexpected query result.
					throw new UnexpectedQueryResultNecessityException(query);
				}
				lsn = rs.getString(1);
				// The text is parsed by PostgreSQLBookmarkBuilder; parsing rules live there.
				return PostgreSQLBookmarkBuilder.constructCurrentPosition(lsn);
			}
		}catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}
}
