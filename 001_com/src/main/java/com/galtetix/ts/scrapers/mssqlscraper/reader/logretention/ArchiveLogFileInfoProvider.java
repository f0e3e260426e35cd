/*
 * Lists the transaction log backup files for the connected database as a LogFileInfoSet. It asks
 * the backup metadata provider for backup sets at the read position and turns each set into one
 * log file entry.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.BackupSetInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupMetadataProvidable;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class ArchiveLogFileInfoProvider implements LogFileInfoProvidable {

	private final TransactionLogBackupMetadataProvidable backupProvider;


	ArchiveLogFileInfoProvider(TransactionLogBackupMetadataProvidable backupProvider) {
		this.backupProvider = backupProvider;
	}

	@Override
	public LogFileInfoSet extractLogFiles(Connection customerDbConnection, CurrentPosition readPosition, CurrentPosition lastBackupPosition)
    throws EnvironmentUserException {
		
		// The database name is the connection's current catalog. A SQLException from reading it is
		// rethrown wrapped in EnvironmentUserException.
		String dbName;
        try {
	        dbName = customerDbConnection.getCatalog();
        } catch (SQLException e) {
        	throw new EnvironmentUserException(e);
        }
		// Warnings gathered by the metadata provider are kept only in this local list.
		List<LocalizableString> warnings = new ArrayList<LocalizableString>();
		BackupSetInfoSet backupSetInfoSet = backupProvider.extractMetadata(dbName, readPosition, warnings);

		LogFileInfoSetFactory logFileInfoSetFactory = new LogFileInfoSetFactory();
		return logFileInfoSetFactory.createLogFileInfoSet(backupSetInfoSet);
	}

}
