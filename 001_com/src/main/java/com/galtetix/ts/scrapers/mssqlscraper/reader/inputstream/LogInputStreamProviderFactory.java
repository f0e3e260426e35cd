/*
 * Builds the stream provider for a log reading mode. An archive stream is always created unopened
 * and wrapped in a single-stream provider. Archive-only mode uses that provider alone. Standard
 * mode also builds a live stream for the database server's process and pairs the two behind a
 * provider that routes by log unit origin. Any other mode throws NecessityException.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogReadingMode;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;

public class LogInputStreamProviderFactory {
    public LogInputStreamProvidable createLogInputStreamProvider(LogReadingMode logReadingMode, Connection customerDatabaseConnection) throws EnvironmentUserException {
        ArchiveLogInputStream archiveLogInputStream = new ArchiveLogInputStream();
        LogInputStreamProvidable archiveLogInputStreamProvider =  new BasicLogInputStreamProvider(archiveLogInputStream);

        LogInputStreamProvidable result;
        switch (logReadingMode) {
            case ARCHIVE_LOG_ONLY:
                result = new ArchiveOnlyLogInputStreamProviderBusiness(archiveLogInputStreamProvider);
                break;
            case STANDARD:
                MetadataProvider metadataProvider = new MetadataProvider();

                // The process id must be loaded first because the live stream's native opens,
                // which setOnlineFileInfoSet below triggers, use it.
                int mssqlProcessId = metadataProvider.loadMssqlProcessId(customerDatabaseConnection);
                LiveLogInputStream liveLogInputStream = new LiveLogInputStream(mssqlProcessId);
                OnlineFileInfoSet loadOnlineLogFileInfoSet = metadataProvider.loadOnlineLogFileInfoSet(customerDatabaseConnection);
                // Opens native handles for all online log files now, so a failure surfaces while
                // the provider is being built.
                liveLogInputStream.setOnlineFileInfoSet(loadOnlineLogFileInfoSet);
                LogInputStreamProvidable onlineLogInputStreamProvider = new BasicLogInputStreamProvider(liveLogInputStream);

                result = new StandardLogInputStreamProviderBusiness(archiveLogInputStreamProvider, onlineLogInputStreamProvider);
                break;
            default:
                throw new NecessityException();
        }
        return result;
    }
}
