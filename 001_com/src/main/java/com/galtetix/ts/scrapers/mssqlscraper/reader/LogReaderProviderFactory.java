package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.mssqlscraper.LastPositionProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.LastPositionProviderFactory;

/**
 * Creates an appropriate instance of a {@link MssqlLogReaderProvidable}.
 *
 */
public class LogReaderProviderFactory
{
    /**
     * Creates the appropriate instance of {@link MssqlLogReaderProvidable} that performs the log reading
     * task for the current {@link MssqlLogReaderDynamicImpl}.
     *  
     * @param logReader the {@link MssqlLogReaderDynamicImpl} making use of this service
     * @param logReadingMode the {@link LogReadingMode} used for the implementation of the log scraper invoking the current
     *                           {@link LogReaderProviderFactory#createLogReader(MssqlLogReaderDynamicImpl, LogReadingMode)}
     * @return the appropriate instance of {@link MssqlLogReaderProvidable} that performs the log reading
     *         task for the current {@link MssqlLogReaderDynamicImpl}
     */
    public MssqlLogReaderProvidable createLogReader(MssqlLogReaderDynamicImpl logReader, LogReadingMode logReadingMode)
    {
        MssqlLogReaderProvidable logReaderBusiness;
        // A null mode throws NullPointerException from the switch itself.
        switch (logReadingMode)
        {
            case ARCHIVE_LOG_ONLY:
                // Both properties are read once here, so later changes do not reach the created
                // reader.
                long headOfLogSleepMillis = TsProperties.getLogReaderSleepTimeInMillisForArchivedMode();
                long archiveLogWaitEventIntervalMinutes = TsProperties.getArchiveLogWaitEventIntervalMinutes();
                // Reads the transaction logs from the archive only
                logReaderBusiness = new ArchiveOnlyLogReaderProviderBusiness(logReader,
                        new SourceEventNotification(logReader.getMssqlLogReader().getSubscriptionName()),
                        headOfLogSleepMillis,
                        archiveLogWaitEventIntervalMinutes);
                break;

            case STANDARD:
                LastPositionProviderFactory lastPositionProviderFactory = new LastPositionProviderFactory();
                LastPositionProvidable lastPositionProvider = lastPositionProviderFactory.createLastPositionProvider();
                
                logReaderBusiness = new StandardLogReaderProviderBusiness(logReader, lastPositionProvider);
                
                break;
                
            // Only reached by constants added to LogReadingMode without a case here.
            default:
                throw new NecessityException();
        }

        return logReaderBusiness;
    }
}
