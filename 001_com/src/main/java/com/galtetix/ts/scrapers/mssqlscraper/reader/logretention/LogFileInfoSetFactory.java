/*
 * Turns either backup set metadata or online log unit metadata into log file entries. Each backup
 * set maps to one entry, sized from the file on the local file system and stamped with the backup
 * finish date. Log units are grouped by file name into one entry per file, sized from the database
 * file list and stamped with the current time.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.BackupSetInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.BackupSetInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseFiles;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogFileInfoSetFactory {

	public LogFileInfoSet createLogFileInfoSet(BackupSetInfoSet backupSetInfoSet) throws EnvironmentUserException {
	    List<BackupSetInfo> backupSetInfos = backupSetInfoSet.getEntries();
		List<LogFileInfo> logFileInfos = new ArrayList<LogFileInfo>();
		for (BackupSetInfo backupSetInfo : backupSetInfos) {
			String fileName = backupSetInfo.getFileName();
			// File.length() returns 0 when the file does not exist or cannot be read from this
			// host.
			LogFileInfo logFileInfo = new LogFileInfo(fileName, backupSetInfo.getFirstPosition(), backupSetInfo.getLastPosition(), new File(fileName).length(), backupSetInfo.getBackupFinishDate());
			logFileInfos.add(logFileInfo);
		}
		return new LogFileInfoSet(logFileInfos);
    }

	public LogFileInfoSet createLogFileInfoSet(LogUnitInfoSet logUnitInfoSet, List<SysDatabaseFiles> databaseFiles) throws EnvironmentUserException {
		Map<String, Long> fileSizes = new HashMap<String, Long>();
		for (SysDatabaseFiles databaseFile : databaseFiles) {
			fileSizes.put(databaseFile.getPhysicalName(), Long.valueOf(databaseFile.getSizeInBytes()));
        }
		
		// One timestamp taken before the loop is shared by every online entry.
		Timestamp timestamp = new Timestamp(Clock.currentTimeMillis());
		
		Map<String, LogFileInfo> logFiles = new HashMap<String, LogFileInfo>();
		List<LogUnitInfo> logUnitInfos = logUnitInfoSet.getEntries();
		for (LogUnitInfo logUnitInfo : logUnitInfos) {
			String fileName = logUnitInfo.getFileName();
			LogFileInfo logFileInfo = logFiles.get(fileName);
			CurrentPosition firstPosition;
			// Example: units (10,20) then (20,35) in file L.ldf give one entry for L.ldf with
			// first position 10 and last position 35. Later units keep the first position and
			// replace the last.
			if (logFileInfo != null) {
				firstPosition = logFileInfo.getFirstPosition();
			}
			else {
				firstPosition = logUnitInfo.getFirstPosition();
			}
			LogFileInfo newLogFileInfo = new LogFileInfo(fileName, firstPosition, logUnitInfo.getLastPosition(), fileSizes.get(fileName).longValue(), timestamp);
			logFiles.put(fileName, newLogFileInfo);
        }
		List<LogFileInfo> logFileInfos = new ArrayList<LogFileInfo>();
		for (LogFileInfo logFileInfo:logFiles.values()) {
			logFileInfos.add(logFileInfo);
		}
		return new LogFileInfoSet(logFileInfos);
		
    }

}
