/*
 * Reads transaction log backup-set metadata for one database from the msdb tables and turns each
 * result row into a BackupSetInfo. The constructor picks a version-specific extractor once, and
 * that extractor supplies both the query and the row conversion. extractMetadataInternal prepares
 * the query, binds the database name and the read LSN, and collects the converted rows into a
 * BackupSetInfoSetImpl. Its finally block closes the result set and statement and rolls back the
 * connection, whether the query succeeds or fails.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlStatementResourceKey;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Extracts the transaction log metadata from the msdb tables that correspond to
 * db name.
 */
abstract class MsdbTransactionLogMetadataProvider implements TransactionLogBackupMetadataProvidable {
	/**
	 * Set only in the constructor and read by getMsdbMetadataStatement and convert, so the
	 * statement text and the column layout it is parsed with always come from the same extractor.
	 */
	private DbVersionMetadataExtractor dbVersionMetadataExtractor;

	public MsdbTransactionLogMetadataProvider() {
		// The 2014-and-above extractor also reads a key algorithm from column 9. The older
		// extractor never reads that column and reports UNENCRYPTED.
		if (TsMssqlEnvironment.isSql2014AndAbove()) {
			dbVersionMetadataExtractor = new Sql2014UpTransactionLogMetadataProvider();
		} else {
			dbVersionMetadataExtractor = new Sql2012TransactionLogMetadataProvider();
		}
	}

	/**
	 * Pairs a query with its row conversion. The shared getters read fixed 1-based column
	 * positions (1 to 8, and 9 for the key algorithm), so each statement's select list must keep
	 * that order.
	 */
	private abstract class DbVersionMetadataExtractor {

		/**
		 * A statement to extract the metadata information as tuple for file
		 * name, first lsn, last lsn, check point lsn, database backup lsn, type
		 * of backup, last date of the backup and type of device
		 * 
		 * @return a statement when executed to extract the data to be converted
		 *         by {@link #convertCurrentRow(ResultSet)} to backupset
		 */
		protected abstract MssqlStatementResourceKey getStatement();

		/**
		 * Convert or extract the backupset from current row of the result set
		 * from the statement returned by {@link #getStatement()}
		 * 
		 * @param rs
		 *            is the resultset from the execution of the statement
		 *            returned by {@link #getStatement()}
		 * @return a backupset
		 * @throws SQLException
		 */
		protected abstract BackupSetInfo convertCurrentRow(ResultSet rs) throws SQLException;

		protected String getFileName(ResultSet rs) throws SQLException {
			return rs.getString(1);
		}

		/**
		 * Each LSN column is read as a BigDecimal and wrapped as a bookmark position, so LSNs can
		 * be compared with the read position used as the query filter.
		 */
		protected CurrentPosition getFirstLsn(ResultSet rs) throws SQLException {
			BigDecimal firstLsnBD = rs.getBigDecimal(2);
			return MssqlBookmarkBuilder.constructCurrentPosition(firstLsnBD);
		}

		protected CurrentPosition getLastLsn(ResultSet rs) throws SQLException {
			BigDecimal lastLsnBD = rs.getBigDecimal(3);
			return MssqlBookmarkBuilder.constructCurrentPosition(lastLsnBD);
		}

		protected CurrentPosition getCheckPointLsn(ResultSet rs) throws SQLException {
			BigDecimal checkpointLsnBD = rs.getBigDecimal(4);
			return MssqlBookmarkBuilder.constructCurrentPosition(checkpointLsnBD);
		}

		protected CurrentPosition getDatabaseBackupLsn(ResultSet rs) throws SQLException {
			BigDecimal databasebackupLsnBD = rs.getBigDecimal(5);
			return MssqlBookmarkBuilder.constructCurrentPosition(databasebackupLsnBD);
		}

		protected BackupType getType(ResultSet rs) throws SQLException {
			String type = rs.getString(6);
			// A null or empty type gives UNKNOWN. Otherwise only the first character counts, e.g.
			// "D" is passed to fromChar as 'D'.
			if (type == null || type.isEmpty()) {
				return BackupType.UNKNOWN;
			} else {
				return BackupType.fromChar(type.charAt(0));
			}
		}

		protected Timestamp getLastDate(ResultSet rs) throws SQLException {
			return rs.getTimestamp(7);
		}

		protected BackupDeviceType getDeviceType(ResultSet rs) throws SQLException {
			// JDBC getInt returns 0 for SQL NULL, so a null device type reaches fromInt as 0.
			return BackupDeviceType.fromInt(rs.getInt(8));
		}

		protected BackupKeyAlgorithm getKeyAlgorithm(ResultSet rs) throws SQLException {
			return BackupKeyAlgorithm.fromString(rs.getString(9));
		}
	}

	/**
	 * A null connection is a no-op. A rollback failure is rethrown wrapped in
	 * EnvironmentUserException.
	 */
	protected void rollback(Connection customerDatabaseConnection) throws EnvironmentUserException {
		if (customerDatabaseConnection == null) {
			return;
		}
		try {
			customerDatabaseConnection.rollback();
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}
	}

	protected MssqlStatementResourceKey getMsdbMetadataStatement() {
		return dbVersionMetadataExtractor.getStatement();
	}

	/**
	 * Advances until next() is false and keeps rows in the order the query returns them. An empty
	 * result gives an empty list, not null.
	 */
	protected List<BackupSetInfo> convert(ResultSet rs) throws SQLException {
		List<BackupSetInfo> entries = new ArrayList<BackupSetInfo>();
		while (rs.next()) {
			entries.add(dbVersionMetadataExtractor.convertCurrentRow(rs));
		}
		return entries;
	}

	protected BackupSetInfoSet extractMetadataInternal(Connection customerDatabaseConnection,
			String dbName, CurrentPosition readPosition, List<LocalizableString> warnings)
			throws EnvironmentUserException {
		// These checks run only when assertions are enabled. Without them, a null connection fails
		// at prepareStatement with a NullPointerException.
		assert customerDatabaseConnection != null : "A non null connection referring to either the current db "
				+ "that can reach msdb database or " + "a connection to msdb database to a specific database instance needs to be provided";
		assert dbName != null : "Provide the database name for which the information about the transaction logs needs "
				+ "to be provided. It acts as a filter to the returned data";
		assert readPosition != null : "ReadPosition can not be null. It represents the point after which the "
				+ "transaction log information for the dbName is needed. It acts as a filter to exclude older transaction logs";
		assert warnings != null : "warnings can not be null. Provide a list into which certain warnings could be added.";

		MssqlStatementResourceKey msdbMetadataStatement = getMsdbMetadataStatement();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = customerDatabaseConnection.prepareStatement(msdbMetadataStatement.getSqlStatementString());
			// Binding order matches the statement's placeholders: parameter 1 is the database name
			// and parameter 2 is the read LSN as a BigDecimal.
			BigDecimal readLsnBD = MssqlBookmarkHandler.getBigDecimalFromCurrent(readPosition);
			pstmt.setString(1, dbName);
			pstmt.setBigDecimal(2, readLsnBD);
			rs = pstmt.executeQuery();
			List<BackupSetInfo> entries = convert(rs);
			return new BackupSetInfoSetImpl(entries);

		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(pstmt);
			// Runs after the result set and statement are closed. If the rollback throws, its
			// exception replaces the returned set or the exception already in flight.
			rollback(customerDatabaseConnection);
		}
	}

	/**
	 * Pre-2014 extractor: it uses CDC_SQL_GET_BACKUP_SET and fixes the key algorithm to
	 * UNENCRYPTED instead of reading column 9.
	 */
	private class Sql2012TransactionLogMetadataProvider extends DbVersionMetadataExtractor {

		@Override
		protected final MssqlStatementResourceKey getStatement() {
			return MssqlStatementResourceKey.CDC_SQL_GET_BACKUP_SET;
		}

		@Override
		protected final BackupSetInfo convertCurrentRow(ResultSet rs) throws SQLException {
			String fileName = getFileName(rs);
			return new BackupSetInfoImpl(fileName, getFirstLsn(rs), getLastLsn(rs), getCheckPointLsn(rs), getDatabaseBackupLsn(rs), getLastDate(rs),
					getType(rs), getDeviceType(rs), BackupKeyAlgorithm.UNENCRYPTED);
		}

	}

	/**
	 * Uses CDC_SQL_GET_BACKUP_SET_2014, whose rows must carry the key algorithm in column 9.
	 */
	private class Sql2014UpTransactionLogMetadataProvider extends DbVersionMetadataExtractor {

		@Override
		protected MssqlStatementResourceKey getStatement() {
			return MssqlStatementResourceKey.CDC_SQL_GET_BACKUP_SET_2014;
		}

		@Override
		protected BackupSetInfo convertCurrentRow(ResultSet rs) throws SQLException {
			String fileName = getFileName(rs);
			return new BackupSetInfoImpl(fileName, getFirstLsn(rs), getLastLsn(rs), getCheckPointLsn(rs), getDatabaseBackupLsn(rs), getLastDate(rs),
					getType(rs), getDeviceType(rs), getKeyAlgorithm(rs));
		}

	}
}
