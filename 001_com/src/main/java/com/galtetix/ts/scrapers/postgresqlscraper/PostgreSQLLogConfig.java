/*
 * Applies PostgreSQL-specific capture setup for a subscription and builds journal bookmarks from
 * the current WAL position. When capture is turned on, setTableDataCapture opens its own
 * short-lived connection, checks that the table exists, and then sets its replica identity to
 * FULL. getBookmark instead uses the connection it is given: it reads the latest WAL LSN for the
 * server version held by the environment. It then uses that one position for the restart point,
 * the commit point and the current position of the bookmark.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLCurrentWalLsnDao;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLRepIdentityDao;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLTableDao;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsPostgreSQLEnvironment;
import com.galtetix.ts.util.postgresql.PostgreSQLDatabaseVersion;

import java.sql.Connection;
import java.sql.SQLException;

public class PostgreSQLLogConfig extends LogConfig implements PostgreSQLConstants {

	public PostgreSQLLogConfig(String inSubName, CustomerDatabaseParams customerDatabaseParams) {
		super(inSubName, customerDatabaseParams);
	}

	

	/**
	 * Set CDC capture on the data table we are replicating.
	 * 
	 * @param schema
	 *            - schema of table
	 * @param tableName
	 *            - table to set data capture on
	 * @param turnCaptureOn
	 *            - whether capture is being turned on
	 * @throws EnvironmentUserException
	 *             if problem (e.g. permission issue)
	 * @throws SQLException
	 *             if closing the connection fails
	 */

	@Override
	public void setTableDataCapture(String schema, String tableName, boolean turnCaptureOn)
			throws EnvironmentUserException, SQLException {
		// The connection is closed by try-with-resources on every path, including when an
		// exception is thrown. That is where the declared SQLException can come from.
		try (Connection tmpDbConnection = TsEnvironment.getEnvironment()
				.openCustomerDatabaseConnection(customerDatabaseParams, "LogConfig")) {
			// Turning capture off runs no statements, and a table that does not exist is skipped
			// without any error.
			if (turnCaptureOn) {
				// check if table exists
				PostgreSQLTableDao pgSQLTableDao = new PostgreSQLTableDao();

				if (pgSQLTableDao
						.checkIfTableExists(tmpDbConnection, schema, tableName)) {
					PostgreSQLRepIdentityDao pgSQLRepIdentityDao = new PostgreSQLRepIdentityDao();
					boolean isSet = pgSQLRepIdentityDao.setReplicationIdentity(tmpDbConnection, schema, tableName);
					// setReplicationIdentity returns false only when the driver reports a nonzero
					// count for the ALTER TABLE. Errors from the statement itself arrive as
					// EnvironmentUserException, not as false.
					if (!isSet) {
						LocalizableString cause = new LocalizableString(
								ResourceKey.PostgreSQLLogConfig_replicationIdentity, tableName);
						throw new EnvironmentUserException(cause);
					}
				}
			}

		}

	}

	@Override
	public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames,
			MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException {
		throw new NecessityException("not yet implemented");

	}

	
	
	@Override
	protected JournalBookmark getBookmark(Connection conn, SrcJournal journal,
			LatestBookmarkContext latestBookmarkContext) throws CdcException, SQLException {

		// The cast assumes the global environment is a TsPostgreSQLEnvironment. Any other
		// environment type causes a ClassCastException at this line.
		PostgreSQLDatabaseVersion postgreSQLDBVersion = ((TsPostgreSQLEnvironment)TsEnvironment.getEnvironment()).getPostgreSQLDatabaseVersion();
		
		// The DAO receives the server version, so it can choose how to ask for the current WAL
		// LSN.
		PostgreSQLCurrentWalLsnDao currentPositionDao = new PostgreSQLCurrentWalLsnDao(postgreSQLDBVersion);
		
		CurrentPosition currentPosition = currentPositionDao.getLatestLogLSN(conn);
		// Both the restart bookmark and the commit bookmark are derived from the same current
		// position, so a reader resumes from the WAL location read just above.
		return JournalBookmark.buildBookmarkFromPositions(BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(currentPosition), BookmarkBuilderProvider.getBuilder().createCommitFromCurrent(currentPosition), currentPosition );
	}



}
