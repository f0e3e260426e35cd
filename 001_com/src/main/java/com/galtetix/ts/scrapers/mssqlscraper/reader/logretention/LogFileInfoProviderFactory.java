/*
 * Builds the log file providers used for log retention. The combined provider always pairs an
 * archive provider, built from transaction log backup metadata, with an online provider whose kind
 * depends on the configured log reading mode. The archive provider can also be built on its own.
 * Backup metadata events are sent to trace output rather than shown to users.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.mssqlscraper.LastPositionProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.LastPositionProviderFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.EventNotification;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogReadingMode;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogReadingModeFactory;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MssqlArchiveLogHostProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupMetadataProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogMetadataProviderBusiness;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStreamProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStreamProviderFactory;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseFilesDao;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;

class LogFileInfoProviderFactory {
	
	/**
	 * Forwards each event to the trace log as a localized string of the event's resource key and
	 * parameters, and only while tracing is on. The cause, exception and originator are not used.
	 */
	static class TraceEventNotification implements EventNotification{

		@Override
		public void notifySourceEvent(EventType eventType, Object[] params, LocalizableString cause, Throwable ex,
		        Class<?> originator) {	        
			if (Trace.isOn()){
	        	Trace.trace(new LocalizableString(eventType.getResourceKey(), params));
	        }
        }
		
	}

	/**
	 * Reads the log reading mode itself, so the mode in force at call time decides which online
	 * provider is built.
	 */
	LogFileInfoProvidable createLogFileInfoProvider(Connection customerDbConnection) throws EnvironmentUserException {
		LogReadingModeFactory logReadingModeFactory = new LogReadingModeFactory();
		LogReadingMode logReadingMode = logReadingModeFactory.getLogReadingMode();
		
		LogFileInfoProvidable archiveProvider = createArchiveLogFileInfoProvider(customerDbConnection);
		
		LogFileInfoProvidable onlineProvider;
		SysDatabaseFilesDao databaseFilesDao = new SysDatabaseFilesDao();
		// Archive-only mode uses the simplified online provider with a last position provider and
		// opens no log input stream. Standard mode reads online log units through an input stream
		// created for this connection.
		if (logReadingMode.isArchiveOnly()) {
			LastPositionProviderFactory lastPositionFactory = new LastPositionProviderFactory();
			LastPositionProvidable lastPositionProvider = lastPositionFactory.createLastPositionProvider();
			onlineProvider = new SimplifiedOnlineLogFileInfoProvider(databaseFilesDao, lastPositionProvider);
		} else {
			// This is checked only when assertions are enabled; without them, any mode that is not
			// archive-only takes this branch.
			assert (logReadingMode.isStandard());
			LogInputStreamProviderFactory logInputStreamProviderFactory = new LogInputStreamProviderFactory();
	        LogInputStreamProvidable logInputStreamProvider = logInputStreamProviderFactory.createLogInputStreamProvider(logReadingMode, customerDbConnection);
	        OnlineRetentionLogUnitInfoProvider logUnitInfoProvider = new OnlineRetentionLogUnitInfoProvider(customerDbConnection, logInputStreamProvider);
	        onlineProvider = new OnlineLogFileInfoProvider(databaseFilesDao, logUnitInfoProvider);
		}
		return new CombinedLogFileInfoProvider(archiveProvider, onlineProvider);
	}
	

	public LogFileInfoProvidable createArchiveLogFileInfoProvider(Connection customerDbConnection) throws EnvironmentUserException {
		LogReadingModeFactory logReadingModeFactory = new LogReadingModeFactory();
		LogReadingMode logReadingMode = logReadingModeFactory.getLogReadingMode();
		
		TransactionLogBackupMetadataProvidable backupProvider = TransactionLogMetadataProviderBusiness.createTransactionLogMetadataProvidable(customerDbConnection, new TraceEventNotification(), logReadingMode, new MssqlArchiveLogHostProvider());
		return new ArchiveLogFileInfoProvider(backupProvider);
	}


}
