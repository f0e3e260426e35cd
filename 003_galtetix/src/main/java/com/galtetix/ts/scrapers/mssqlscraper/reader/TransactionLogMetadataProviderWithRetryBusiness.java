package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.util.List;

/**
 * This TransactionLogMetadataProvider is used to wrap an actual implementation instance.
 * It will add retry logic and proper notifications in case the validation of the extracted
 * metadata throws a "temporary environment user exception".
 *
 *
 */
public class TransactionLogMetadataProviderWithRetryBusiness implements TransactionLogBackupMetadataProvidable {

    /**
     * One entry per retry: 5 retries, so up to 6 extractions and 1+3+5+30+60 = 99 seconds of sleep
     * in total.
     */
    private static final int[] INCONSISTENT_LOG_UNIT_SLEEPS_MILLIS = {1000, 3000, 5000, 30000, 60000};
    private TransactionLogBackupMetadataProvidable transactionLogMetadataProvidable;
    private EventNotification sourceEventNotification;
    private TransactionLogMetadataValidator validator = new TransactionLogMetadataValidator();

    public TransactionLogMetadataProviderWithRetryBusiness(TransactionLogBackupMetadataProvidable transactionLogMetadataProvidable) {
        this.transactionLogMetadataProvidable = transactionLogMetadataProvidable;
    }

    public TransactionLogMetadataProviderWithRetryBusiness onSourceEventNotify(EventNotification notification) {
        this.sourceEventNotification = notification;
        return this;
    }

    /**
     * Extracts the metadata that belongs to the given CurrentPosition.
     * This implementation delegates the extraction to the wrapped provider
     * and retries while the extracted metadata is inconsistent.
     *
     * @param dbName       current database that is being scraped
     * @param readPosition current position from which the metadata has to be read.
     * @param warnings     a list containing warning messages.
     * @return the extracted metadata
     * @throws com.galtetix.ts.util.EnvironmentUserException in case of errors.
     */
    @Override
    public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException {

        for (int i = 0; i < INCONSISTENT_LOG_UNIT_SLEEPS_MILLIS.length; ++i) {

            // Extract metadata
            BackupSetInfoSet extractedMetadata = transactionLogMetadataProvidable.extractMetadata(dbName, readPosition, warnings);

            // warnings and validations
            if (warnings.size() > 0) {
                // Warnings are reported and cleared on every attempt so the next attempt does not
                // report them again; without a listener they are just dropped.
                notifyEvents(warnings);
                warnings.clear();
            }

            try {
                // if this doesn't throw, then all the verifications pass. Otherwise, it throws an exception
                if (isMetadataSufficientForLogReading(readPosition, extractedMetadata) && i > 0 && sourceEventNotification != null) {
                    sourceEventNotification.notifySourceEvent(EventType.LOG_UNIT_MAP_CONSISTENT, new Object[]{TransformationServerProduct.getProductName()}, null, null, getClass());
                }
                return extractedMetadata;
            } catch (TemporaryEnvironmentUserException e) {
                Trace.traceAlways("Extracted Metadata about transaction logs is inconsistent.  Trying again in " +
                        INCONSISTENT_LOG_UNIT_SLEEPS_MILLIS[i] + " milliseconds." + extractedMetadata.getEntries(), e);

                if (sourceEventNotification != null) {
                    sourceEventNotification.notifySourceEvent(EventType.LOG_UNIT_MAP_INCONSISTENT, new Object[]{TransformationServerProduct.getProductName()}, e.getLocalizableMessage(), e, getClass());
                }
                try {
                    // An interrupt cuts this sleep short and the next attempt starts at once.
                    Thread.sleep(INCONSISTENT_LOG_UNIT_SLEEPS_MILLIS[i]);
                } catch (InterruptedException e1) {
                    // Interruption ignored
                }
            }
        }
        // Final attempt; if the metadata is still inconsistent, the error is reported.
        BackupSetInfoSet extractedMetadata = transactionLogMetadataProvidable.extractMetadata(dbName, readPosition, warnings);

        // warnings and validations
        if (warnings.size() > 0) {
            notifyEvents(warnings);
            warnings.clear();
        }

        try {
            isMetadataSufficientForLogReading(readPosition, extractedMetadata);
        } catch (TemporaryEnvironmentUserException e) {
            Trace.traceAlways("Extracted Metadata about transaction logs is inconsistent." + extractedMetadata.getEntries(), e);
            String pos = BookmarkHandlerProvider.getHandler().currentPositionToString(readPosition);
            // The message shows the read position both in bookmark form and converted to an msdb
            // LSN.
            Object[] parms = new Object[]{pos, MssqlBookmarkHandler.convertToMsdbLsn(pos), TransformationServerProduct.getProductName()};
            LocalizableString ls = new LocalizableString(ResourceKey.LogUnitManager_noLogFile, parms, e.getLocalizableMessage());
            throw new EnvironmentUserException(ls, e);
        }
        return extractedMetadata;
    }

    private void notifyEvents(List<LocalizableString> warnings) {
        // Without a listener the warnings are not reported at all.
        if (sourceEventNotification == null) {
            return;
        }

        // notify the warnings
        for (LocalizableString warning : warnings) {
            sourceEventNotification.notifySourceEvent(EventType.W_TRANSACTIONLOG_METADATA_EXTRACT,
                    new String[]{TransformationServerProduct.getProductName()}, warning, null, getClass());
        }
    }

    /**
     * checks if we have sufficient metadata to read all transaction log files
     * that user has requested. Throws exception if metadata is not sufficient.
     *
     * @param readPosition      CurrentPosition to read
     * @param extractedMetadata extracted metadata
     * @return true on success.
     * @throws EnvironmentUserException in case of errors.
     */
    private boolean isMetadataSufficientForLogReading(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
        // Verify that we have a sufficient amount of metadata to read any
        // existing transaction log that might be relevant for this mission.
        validator.checkContainsAnyMetadata(readPosition, extractedMetadata);
        // The checks run in this order and the first one that fails decides which exception is
        // thrown.
        validator.checkStartOfHistoryPresent(readPosition, extractedMetadata);
        validator.checkHistoryContainsNoGaps(extractedMetadata);
        validator.checkTransactionLogBackupHistoryContainsNoOverlaps(readPosition, extractedMetadata);
        validator.checkTransactionLogBackupHistoryOneFilePerBackupset(readPosition, extractedMetadata);
        return true;
    }

}
