/*
 * Builds a LogFileInfoSet for the online log from two reads over the customer connection. The
 * first read is the database file list, scanned for the first file that is both a transaction log
 * and online; the second is the database's current last position. The resulting entry spans from
 * the given last backup position to that last position and carries the file's physical name, its
 * size and the time of the call. If no file qualifies, the set is empty and the last position is
 * not read.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.LastPositionProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseFiles;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseFilesDao;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * SimplifiedOnlineLogFileInfoProvider returns a LogFileInfoSet with at most
 * a single LogFileInfo which describes the first online transaction log file of the database.
 */
class SimplifiedOnlineLogFileInfoProvider implements LogFileInfoProvidable {

  private final SysDatabaseFilesDao databaseFilesDao;
  private final LastPositionProvidable lastPositionProvider;

  SimplifiedOnlineLogFileInfoProvider(SysDatabaseFilesDao databaseFilesDao, LastPositionProvidable lastPositionProvider) {
    this.databaseFilesDao = databaseFilesDao;
    this.lastPositionProvider = lastPositionProvider;
  }

  @Override
  public LogFileInfoSet extractLogFiles(Connection customerDbConnection,
                                        CurrentPosition readPosition,
                                        CurrentPosition lastBackupPosition) throws EnvironmentUserException, LogIOException {
    List<SysDatabaseFiles> databaseFiles = databaseFilesDao.extractSysDatabaseFiles(customerDbConnection);
    SysDatabaseFiles databaseLogFile = null;
    // Files are taken in the order the DAO returns them, and the break keeps the first match, so
    // any further online log files are ignored.
    for (SysDatabaseFiles databaseFile : databaseFiles) {
      if (databaseFile.getType().isTransactionLog() && databaseFile.getState().isOnline()) {
        databaseLogFile = databaseFile;
        break;
      }
    }
    List<LogFileInfo> logFileInfos = new ArrayList<>();
    if (databaseLogFile != null) {
      CurrentPosition lastPosition = lastPositionProvider.extract(customerDbConnection);
      // The timestamp is the clock time at which this info was built, not a value read from the
      // database.
      LogFileInfo logFileInfo = new LogFileInfo(databaseLogFile.getPhysicalName(),
          lastBackupPosition,
          lastPosition,
          databaseLogFile.getSizeInBytes(),
          new Timestamp(Clock.currentTimeMillis()));
      logFileInfos.add(logFileInfo);
    }
    return new LogFileInfoSet(logFileInfos);
  }
}
