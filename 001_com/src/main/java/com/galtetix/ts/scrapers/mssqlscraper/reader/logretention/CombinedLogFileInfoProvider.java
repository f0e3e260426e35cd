/*
 * Joins archived and online log file lists into one set. When the read position lies before the
 * last log backup position, the archive list is read first. The online list is then read from the
 * end position of the archive list's last entry, and the two are merged. Otherwise only the online
 * provider is asked.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.List;

class CombinedLogFileInfoProvider implements LogFileInfoProvidable {

	private final LogFileInfoProvidable archiveProvider;
	private final LogFileInfoProvidable onlineProvider;

	
	CombinedLogFileInfoProvider(LogFileInfoProvidable archiveProvider, LogFileInfoProvidable onlineProvider) {
		this.archiveProvider = archiveProvider;
		this.onlineProvider = onlineProvider;
	}

	@Override
	public LogFileInfoSet extractLogFiles(Connection customerDbConnection,CurrentPosition readPosition, CurrentPosition lastBackupPosition) 
        throws EnvironmentUserException, LogIOException  {
		
		// Example: read position 100 with last backup 500 takes this branch, while read position
		// 600, or one equal to 500, goes straight to the online provider.
		if (readPosition.isBefore(lastBackupPosition)) {
			LogFileInfoSet archiveLogFiles = archiveProvider.extractLogFiles(customerDbConnection, readPosition, lastBackupPosition);
			List<LogFileInfo> entries = archiveLogFiles.getEntries();
			// The archive set must hold at least one entry here, since its last entry's end
			// position becomes the online start.
			CurrentPosition onlineReadPosition = entries.get(entries.size() - 1).getLastPosition();
			LogFileInfoSet onlineLogFiles = onlineProvider.extractLogFiles(customerDbConnection,onlineReadPosition, lastBackupPosition);
			return archiveLogFiles.merge(onlineLogFiles);
		} else {
			return onlineProvider.extractLogFiles(customerDbConnection,readPosition, lastBackupPosition);
		}
	}

	LogFileInfoProvidable getArchiveProvider() {
		return archiveProvider;
	}

	LogFileInfoProvidable getOnlineProvider() {
		return onlineProvider;
	}


}
