package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.metadata.MetadataManager;

public class LogReadingModeFactory
{
    /**
     * Gets the log reading mode for the current {@link MssqlLogReaderDynamicImpl}.
     * @return the log reading mode for the current {@link MssqlLogReaderDynamicImpl}.
     */
    public LogReadingMode getLogReadingMode()
    {
        LogReadingMode logReadingMode;

        // The archive-only flag is read from the customer database parameters on every call, not
        // cached.
        if (MetadataManager.getMetadataManager().getCustomerDatabaseParams().getArchiveOnlyMode())
        {
            logReadingMode = LogReadingMode.ARCHIVE_LOG_ONLY;
        }
        else
        {
            logReadingMode = LogReadingMode.STANDARD;
        }
        
        return logReadingMode;
    }
}
