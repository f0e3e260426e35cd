/*
 * Builds the log-unit info provider a reader uses, according to the reading mode. An archive
 * provider over the given backup metadata extractor is always built. ARCHIVE_LOG_ONLY wraps only
 * that archive provider, while STANDARD pairs it with an online provider built from the database
 * connection and the online file info container. The online variant is chosen from the configured
 * last-position mode.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogReadingMode;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSetContainer;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupMetadataExtractor;

import java.sql.Connection;

public class LogUnitInfoProviderFactory {
	public LogUnitInfoProvidable createLogUnitInfoProvider(LogReadingMode logReadingMode, Connection customerDatabaseConnection,
			TransactionLogBackupMetadataExtractor backupMetadataExtractor,
			OnlineFileInfoSetContainer onlineFileInfoSetContainer) {
		
		LogUnitInfoProvidable archiveLogUnitInfoProvider = new ArchiveLogUnitInfoProvider(backupMetadataExtractor);
		LogUnitInfoProvidable logUnitInfoProviderBusiness = null;
		
		// Any mode other than the two handled here ends in a NecessityException, so a new
		// LogReadingMode value needs its own case.
		switch (logReadingMode) {
			case ARCHIVE_LOG_ONLY:
				logUnitInfoProviderBusiness = new ArchiveOnlyLogUnitInfoProviderBusiness(archiveLogUnitInfoProvider);
				break;
			case STANDARD:
				LogUnitInfoProvidable onlineLogUnitInfoProvider = createOnlineLogUnitInfoProvider(
						customerDatabaseConnection, onlineFileInfoSetContainer);
				logUnitInfoProviderBusiness = new StandardLogUnitInfoProviderBusiness(archiveLogUnitInfoProvider,
						onlineLogUnitInfoProvider);
				break;
			default:
				throw new NecessityException();
		}
		return logUnitInfoProviderBusiness;
	}

	public LogUnitInfoProvidable createOnlineLogUnitInfoProvider(Connection customerDatabaseConnection,
			OnlineFileInfoSetContainer onlineFileInfoSetContainer) {
		MetadataProvider metadataProvider =  new MetadataProvider();
		LogUnitInfoProvidable onlineLogUnitInfoProvider;
		// When the last position mode comes from DBCC, the DBCC-based online provider is used;
		// otherwise the file-based one is used. Both receive a fresh MetadataProvider.
		if (TsProperties.getMssqlLastPositionMode().isFromDbcc()) {
			onlineLogUnitInfoProvider = new OnlineLogUnitInfoProvider(customerDatabaseConnection, metadataProvider,
					onlineFileInfoSetContainer);
		} else {
			onlineLogUnitInfoProvider = new OnlineFileLogUnitInfoProvider(customerDatabaseConnection, metadataProvider,
					onlineFileInfoSetContainer);
		}
		return onlineLogUnitInfoProvider;
	}
}
