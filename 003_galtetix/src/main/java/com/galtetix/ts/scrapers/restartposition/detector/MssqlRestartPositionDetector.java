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
import com.galtetix.ts.scrapers.mssqlscraper.DbccDbtableInfo;
import com.galtetix.ts.scrapers.mssqlscraper.Utility;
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

/**
 * Restart position detector for SQL Server, based on the transaction log backup history. All methods throw an EnvironmentUserException to handle the errors
 */
class MssqlRestartPositionDetector extends GenericRestartPositionDetector {
   /**
    * Earliest log backup of the current database finishing after the given time. Backups whose
    * first and last LSN match cover an empty range and are skipped. Its first_lsn is at or before
    * any change logged after that time.
    */
   private static final String GET_BACKUPFILE_FOR_DATE = " SELECT top 1 bmf.physical_device_name, bs.first_lsn, bs.last_lsn, bs.backup_finish_date" +
                                                          " FROM msdb.dbo.backupset AS bs " +
                                                          " INNER JOIN msdb.dbo.backupmediafamily AS bmf ON bs.media_set_id = bmf.media_set_id " +
                                                          " WHERE bs.database_name = db_name() AND bs.type = 'L' " +
                                                          " AND bs.backup_finish_date > ?" + " AND bs.first_lsn != bs.last_lsn " +
                                                          " order by bs.backup_finish_date ASC";


   /**
    * Same filter, earliest finish date first; compared against the requested time to see whether
    * it precedes all backups.
    */
   private static final String GET_FIRST_BACKUP_FILE = " SELECT  top 1  bmf.physical_device_name, bs.first_lsn, bs.last_lsn, bs.backup_finish_date    " +
                                                       " FROM msdb.dbo.backupset AS bs " +
                                                       " INNER JOIN msdb.dbo.backupmediafamily AS bmf ON bs.media_set_id = bmf.media_set_id " +
                                                       " WHERE bs.database_name = db_name() AND bs.type = 'L' " +
                                                       " AND bs.first_lsn != bs.last_lsn   " +
                                                       " order by bs.backup_finish_date ASC";


   /**
    * Same filter, latest finish date first.
    */
   private static final String GET_LAST_BACKUP_FILE = " SELECT  top 1  bmf.physical_device_name, bs.first_lsn, bs.last_lsn, bs.backup_finish_date    " +
                                                      " FROM msdb.dbo.backupset AS bs " +
                                                      " INNER JOIN msdb.dbo.backupmediafamily AS bmf ON bs.media_set_id = bmf.media_set_id " +
                                                      " WHERE bs.database_name = db_name() AND bs.type = 'L' " +
                                                      " AND bs.first_lsn != bs.last_lsn   " +
                                                      " order by bs.backup_finish_date DESC";

    /**
     * Find the backup file that is on or right before the specified date and create a restart position from that point
     * @param subscriptionName the subscription name
     * @param beforeDateTime get a restart position on or right before (more accurately right at the restart of) the start of this date.
     * @return a RestartPosition object
     * @throws EnvironmentUserException if the date is before any log backup, the backup file has been removed or there has been a database error.
     */
    @Override
    RestartPosition getRestartPosition(String subscriptionName, Date beforeDateTime) throws EnvironmentUserException {
       JournalBookmark journalBookmark = JournalBookmark.getInvalidBookmark();
       TsMssqlEnvironment environment = (TsMssqlEnvironment) TsEnvironment.getEnvironment();
       Connection dbConn = null;
       ResultSet rs = null;
       PreparedStatement stmt = null;
       RestartPosition restartPosition = null;

       // Without an environment no database is opened; the invalid bookmark's restart position is
       // returned.
       if (null == environment) {
          return journalBookmark.getRestartPosition();
       }

       try {                     
          Timestamp setTime = new Timestamp(beforeDateTime.getTime());

          dbConn = environment.openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), TransformationServerProduct.getProductName());
          stmt = dbConn.prepareStatement(GET_BACKUPFILE_FOR_DATE);
          stmt.setTimestamp(1, setTime);
          
          rs =    stmt.executeQuery();
          
          String lsn = null;
          CurrentPosition currentPosition = null;
          if (rs.next() == false) { //no backups were found with backup date after the requested time. 
             // With no backup finishing after the time, the restart position comes from the backup
             // position in the DbccDbtableInfo read on this connection.
             DbccDbtableInfo dbccDbtableInfo = Utility.getDbccDbTableInfo(Utility.prepareDbccDbTableStatement(dbConn));
             dbConn.rollback();
             currentPosition = dbccDbtableInfo.getBackupPosition();
          } else {
             //A backup finished after the requested time; we make sure the requested date is not before the first backup
             if (isDateBeforeAnyBackupFile(setTime, dbConn)) {            
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlRestartPositionDetector_dateBeforeBackups, new Object[] { setTime, TransformationServerProduct.getProductName()})); 
             }

             String filename = rs.getString("physical_device_name");

             // The path is as recorded in msdb and is checked on this process's file system, so a
             // backup moved or held on another host is reported as removed.
             File file = new File(filename);
             if (!file.exists()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlBookmarkDetector_backupFileRemoved, new Object[] {beforeDateTime, filename, TransformationServerProduct.getProductName()}));
             }
             
             lsn = rs.getString("first_lsn");
             // msdb stores LSNs as numeric(25,0), too wide for a long, so the string is parsed as
             // BigDecimal.
             currentPosition = MssqlBookmarkBuilder.constructCurrentPosition(new BigDecimal(lsn));
          }
          
          // The generic code reads forward from this position until it reaches the first
          // transaction after the requested time.
          restartPosition = BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(currentPosition);

       } catch (SQLException sqle) {
          // Only SQL errors are wrapped here; the helper and the file check already throw
          // EnvironmentUserException.
          throw new EnvironmentUserException(sqle);
       } finally {
          // Closed in reverse order of opening, also when an exception is thrown.
          DbUtils.closeResultSet(rs);
          DbUtils.closeStatement(stmt);
          DbUtils.closeConnection(dbConn);
       }

       return restartPosition;
    }

    /**
     * Method to check whether the requested time is before the first available transaction log backup. It does this by comparing the time with the finish date of the earliest log backup.
     * @param timestamp the time we are validating
     * @param connection the db connection to fetch backup information
     * @return true if the time is before the time of any available backup information. No frame of reference if date is within range of backed up logs.
     *
     */
    private boolean isDateBeforeAnyBackupFile(Timestamp timestamp, Connection connection) throws EnvironmentUserException {
       boolean isBefore = false;      
       PreparedStatement stmt = null;
       ResultSet rs = null;

       try {

          // Uses the caller's connection and leaves it open; getRestartPosition closes it.
          stmt = connection.prepareStatement(GET_FIRST_BACKUP_FILE);
          rs =    stmt.executeQuery();

          // An empty backup history returns false.
          if (rs.next()) { //if next wasnt found then presumably there have never been any backups to exist in the history
             Timestamp backupTimeStamp = rs.getTimestamp("backup_finish_date");
             // A time equal to the earliest finish date counts as not before.
             isBefore = backupTimeStamp.after(timestamp);
          }


       } catch (SQLException sqle) {
          throw new EnvironmentUserException(sqle);
       } finally {
          DbUtils.closeResultSet(rs);
          DbUtils.closeStatement(stmt);
       }

       return isBefore;
    }

    
    /**
     * Method to check whether the requested time is after the last available transaction log backup. It does this by comparing the time with the finish date of the latest log backup.
     * @param timestamp the time we are validating
     * @param connection the db connection to fetch backup information
     * @return true if the time is after the last backup information. No frame of reference if date is within range of backed up logs.
     *
     */
    private boolean isDateAfterLastBackupFile(Timestamp timestamp, Connection connection) throws EnvironmentUserException {
       boolean isAfter = false;      
       PreparedStatement stmt = null;
       ResultSet rs = null;

       try {                    

          stmt = connection.prepareStatement(GET_LAST_BACKUP_FILE);
          rs =    stmt.executeQuery();

          if (rs.next()) { //if next wasnt found then presumably there have never been any backups to exist in the history
             Timestamp backupTimeStamp = rs.getTimestamp("backup_finish_date");
             isAfter = backupTimeStamp.before(timestamp);
          }


       } catch (SQLException sqle) {
          throw new EnvironmentUserException(sqle);
       } finally {
          DbUtils.closeResultSet(rs);
          DbUtils.closeStatement(stmt);
       }

       return isAfter;
    }

	private boolean isAnyTransactionLogBackup(Connection connection) throws EnvironmentUserException {
       boolean backupExists = false;
       PreparedStatement stmt = null;
       ResultSet rs = null;

       try {                    
          stmt = connection.prepareStatement(GET_LAST_BACKUP_FILE);
          rs =    stmt.executeQuery();

          if (rs.next()) { //if next wasnt found then presumably there have never been any backups to exist in the history
             backupExists = true;
          }
       } catch (SQLException sqle) {
          throw new EnvironmentUserException(sqle);
       } finally {
          DbUtils.closeResultSet(rs);
          DbUtils.closeStatement(stmt);
       }

       return backupExists;
    }

    
    
}
