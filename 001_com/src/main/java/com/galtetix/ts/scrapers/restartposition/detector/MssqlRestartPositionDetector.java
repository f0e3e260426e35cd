/*
 * Finds where SQL Server log reading should restart for a requested date and time, using the
 * database's log backup history in msdb. It picks the earliest log backup that finished after the
 * requested time and restarts from that backup's first LSN. When there is no such backup, it falls
 * back to the last log backup LSN from the recovery status. It also fails if the requested time is
 * older than every recorded log backup or if the chosen backup file is no longer on disk.
 */
package com.galtetix.ts.scrapers.restartposition.detector;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseRecoveryStatus;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseRecoveryStatusDao;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

class MssqlRestartPositionDetector extends GenericRestartPositionDetector {

	/**
	 * Only log backups ('L') of the current database that contain at least one LSN range are
	 * considered; the single earliest one finishing after the parameter is returned.
	 */
	private static final String GET_BACKUPFILE_FOR_DATE = " SELECT top 1 bmf.physical_device_name, "
			+ "bs.first_lsn, bs.last_lsn, bs.backup_finish_date" 
			+ " FROM msdb.dbo.backupset AS bs " 
			+ " INNER JOIN msdb.dbo.backupmediafamily AS bmf "
			+ "ON bs.media_set_id = bmf.media_set_id " 
			+ " WHERE bs.database_name = db_name()" 
			+ " AND bs.type = 'L' " 
			+ " AND bs.backup_finish_date > ?"
			+ " AND bs.first_lsn != bs.last_lsn " 
			+ " order by bs.backup_finish_date ASC";

	/**
	 * Same filter without a date, ascending, so the row is the oldest recorded log backup.
	 */
	private static final String GET_FIRST_BACKUP_FILE = " SELECT  top 1  bmf.physical_device_name, bs.first_lsn, bs.last_lsn, bs.backup_finish_date " 
			+ "    FROM msdb.dbo.backupset AS bs " 
			+ " INNER JOIN msdb.dbo.backupmediafamily AS bmf " 
			+ "ON bs.media_set_id = bmf.media_set_id "
			+ " WHERE bs.database_name = db_name() " 
			+ "AND bs.type = 'L' "
			+ " AND bs.first_lsn != bs.last_lsn  " 
			+ "  order by bs.backup_finish_date ASC";
	/**
	 * Same filter ordered descending, so the row is the newest recorded log backup.
	 */
	private static final String GET_LAST_BACKUP_FILE = " SELECT  top 1  bmf.physical_device_name, bs.first_lsn, bs.last_lsn, bs.backup_finish_date " 
			+ "    FROM msdb.dbo.backupset AS bs " 
			+ " INNER JOIN msdb.dbo.backupmediafamily AS bmf " 
			+ "ON bs.media_set_id = bmf.media_set_id "
			+ " WHERE bs.database_name = db_name() " 
			+ "AND bs.type = 'L' "
			+ " AND bs.first_lsn != bs.last_lsn  " 
			+ "  order by bs.backup_finish_date DESC";

	@Override
	RestartPosition getRestartPosition(String subscriptionName, Date beforeDateTime) throws EnvironmentUserException {
		
		JournalBookmark journalBookmark = JournalBookmark.getInvalidBookmark();
		TsMssqlEnvironment environment = (TsMssqlEnvironment) TsEnvironment.getEnvironment();

		Connection dbConn = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		RestartPosition restartPosition = null; 

		// Without an environment no database is reachable, so the invalid bookmark's restart
		// position is returned instead of querying.
		if (null == environment)
		{
			return journalBookmark.getRestartPosition();
		}
		
		try {
			Timestamp setTime = new Timestamp(beforeDateTime.getTime());
			
			dbConn = environment.openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), TransformationServerProduct.getProductName());

			stmt = dbConn.prepareStatement(GET_BACKUPFILE_FOR_DATE);
			stmt.setTimestamp(1, setTime);
			rs = stmt.executeQuery();

			String lsn = null;
			CurrentPosition currentPosition = null;

			// No row means no log backup finished after the requested time.
			if (!rs.next()) {
							
				/*
				 * No log backup finished after the requested time, so the
				 * position is taken from the database recovery status.
				 */
				SysDatabaseRecoveryStatusDao recoveryStatusDao = new SysDatabaseRecoveryStatusDao();

				// stmt.getConnection() is the same connection as dbConn, so the recovery status is
				// read in the same session.
				SysDatabaseRecoveryStatus recoveryStatus = recoveryStatusDao
						.extractSysDatabaseRecoveryStatus(stmt.getConnection());
				
				dbConn.rollback();

				/*
				 * Resume from the last log backup LSN.
				 */
				currentPosition = recoveryStatus.getLastLogBackupLsn();
			}

			else {

				// Even the oldest log backup finished after the requested time, so no backup is
				// known to reach back to it.
				if (isDateBeforeAnyBackupFile(setTime, dbConn)) {

					// Example: backups finished at 10:00, 11:00 and 12:00. A request for 10:30
					// selects the 11:00 backup and passes this check, while a request for 09:00
					// selects the 10:00 backup but fails here because the oldest backup finished
					// after 09:00.
					throw new EnvironmentUserException(
							new LocalizableString(ResourceKey.MssqlRestartPositionDetector_dateBeforeBackups, setTime, TransformationServerProduct.getProductName()));
				}

				String filename = rs.getString("physical_device_name");

				File file = new File(filename);
				// java.io.File checks the path on the machine running this code, not on the
				// database server.
				if (!file.exists()) {
					throw new EnvironmentUserException(
							new LocalizableString(ResourceKey.MssqlBookmarkDetector_backupFileRemoved,
									beforeDateTime, filename, TransformationServerProduct.getProductName()));
				}
				lsn = rs.getString("first_lsn");
				// A non-numeric LSN string would throw NumberFormatException, which the
				// SQLException handler below does not catch.
				currentPosition = MssqlBookmarkBuilder.constructCurrentPosition(new BigDecimal(lsn));
			}			
			restartPosition = BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(currentPosition);
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}
		finally {
			// Resources are closed in the reverse order they were opened; the connection is closed
			// here because this method opened it.
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			DbUtils.closeConnection(dbConn);
		}
		return restartPosition;
	}

	/**
	 * Returns true only when the oldest log backup finished strictly after the timestamp; with no
	 * backups at all it returns false. The caller's connection is left open.
	 */
	private boolean isDateBeforeAnyBackupFile(Timestamp timestamp, Connection connection)
			throws EnvironmentUserException {

		boolean isBefore = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = connection.prepareStatement(GET_FIRST_BACKUP_FILE);

			rs = stmt.executeQuery();

			if (!rs.next()) {
				// no backup file exists till now, it might come in future but
				// nothing can be done now.
			} else {

				Timestamp backupTimeStamp;
				backupTimeStamp = rs.getTimestamp("backup_finish_date");
				isBefore = backupTimeStamp.after(timestamp);
			}

		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}

		return isBefore;
	}

	/**
	 * Returns true only when the newest log backup finished strictly before the timestamp; with no
	 * backups it returns false.
	 */
	private boolean isDateAfterLastBackupFile(Timestamp timestamp, Connection connection)
			throws EnvironmentUserException {

		boolean isAfter = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = connection.prepareStatement(GET_LAST_BACKUP_FILE );

			rs = stmt.executeQuery();

			if (!rs.next()) {
				// no backup file exists till now, it might come in future but
				// nothing can be done now.
			} else {

				Timestamp backupTimeStamp;
				backupTimeStamp = rs.getTimestamp("backup_finish_date");
				isAfter = backupTimeStamp.before(timestamp);
			}

		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}

		return isAfter;
	}
	
	/**
	 * Any row from the newest-backup query means at least one qualifying log backup exists.
	 */
	private boolean isAnyTransactionLogBackup(Connection connection)
			throws EnvironmentUserException {

		boolean backupExists = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = connection.prepareStatement(GET_LAST_BACKUP_FILE );

			rs = stmt.executeQuery();

			if (rs.next()) {
				backupExists = true;
			}
			
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}

		return backupExists;
	}
}
