/*
 * Lists the log files the database currently uses. It loads log unit metadata from the unit
 * provider, reads the database file list for sizes, and merges units into one entry per physical
 * file. The database file list is read first, on each call.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseFiles;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseFilesDao;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

class OnlineLogFileInfoProvider implements LogFileInfoProvidable {
	
	private final LogUnitInfoProvidable onlineLogUnitInfoProvider;
	private final SysDatabaseFilesDao databaseFilesDao;


	OnlineLogFileInfoProvider(SysDatabaseFilesDao databaseFilesDao, LogUnitInfoProvidable onlineLogUnitInfoProvider) {
		this.onlineLogUnitInfoProvider = onlineLogUnitInfoProvider;
		this.databaseFilesDao = databaseFilesDao;
	}

	@Override
	public LogFileInfoSet extractLogFiles(Connection customerDbConnection, CurrentPosition readPosition, CurrentPosition lastBackupPosition)
    throws EnvironmentUserException, LogIOException {
		
		List<SysDatabaseFiles> databaseFiles = databaseFilesDao.extractSysDatabaseFiles(customerDbConnection);

		List<LocalizableString> warnings = new ArrayList<LocalizableString>();
		// The read position is passed for both position arguments, lastBackupPosition is not used
		// here, and the warnings list stays local.
		LogUnitInfoSet logUnitInfoSet = onlineLogUnitInfoProvider.loadLogUnitInfo(readPosition, readPosition, warnings);

		LogFileInfoSetFactory logFileInfoSetFactory = new LogFileInfoSetFactory();
		// Sizes come from the file list, so each unit's file name must appear in it as a physical
		// name.
		return logFileInfoSetFactory.createLogFileInfoSet(logUnitInfoSet, databaseFiles);
	}

}
