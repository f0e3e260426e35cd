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
 * Decorator that adds retry logic to TransactionLogBackupMetadataProvidable.
 *
 * The methods herein loop in order to get consistent information so we don't accidentally fail the task because it got an
 * inconsistent log unit map.
 *
 */
class TransactionLogMetadataProviderWithRetryBusiness implements TransactionLogBackupMetadataProvidable {

  /**
   * Holds one wait per failed attempt. With the final attempt that allows at most six extractions
   * and 1+3+5+30+60 = 99 seconds of waiting.
   */
  private static final int[] INCONSISTENT_LOG_UNIT_SLEEPS_MILLIS = { 1000, 3000, 5000, 30000, 60000 };

  private final TransactionLogBackupMetadataProvidable transactionLogMetadataProvidable;
  private final BackupSetInfoSetValidator validator;
  private EventNotification sourceEventNotification;

  public TransactionLogMetadataProviderWithRetryBusiness(TransactionLogBackupMetadataProvidable transactionLogMetadataProvidable, BackupSetInfoSetValidator validator) {
    this.transactionLogMetadataProvidable = transactionLogMetadataProvidable;
    this.validator = validator;
  }

  /**
   * Add event notification
   *
   * @param notification Receives the source events; may be null.
   * @return This instance.
   */
  public TransactionLogMetadataProviderWithRetryBusiness onSourceEventNotify(EventNotification notification) {
    this.sourceEventNotification = notification;
    return this;
  }

  /**
   * Read log backup metadata. If metadata information is inconsistent with what we need to read the log, retry.
   *
   * @param dbName The name of the database whose log backups are read.
   * @param readPosition The current read position supplied by bookmark manager or user.
   * @param warnings Append any warnings found while reading metadata into this list.
   * @returns BackupSetInfoSet List of extracted metadata.
   * @throws EnvironmentUserException Thrown for a system error.
   */
  @Override
  public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException {

    int i = 0;
    for (; i < INCONSISTENT_LOG_UNIT_SLEEPS_MILLIS.length; i++) {

      BackupSetInfoSet extractedMetadata = transactionLogMetadataProvidable.extractMetadata(dbName, readPosition, warnings);
      // Warnings are reported and cleared after every attempt so that a later attempt does not
      // report them again.
      if (warnings.size() > 0) {
        notifyEvents(warnings);
        warnings.clear();
      }

      try {
        // A TemporaryEnvironmentUserException from the validator marks the set as inconsistent.
        // The consistent event is raised only when an earlier attempt failed (i > 0).
        if (validator.isMetadataSufficientForLogReading(readPosition, extractedMetadata) && i > 0) {
          if (sourceEventNotification != null) {
            sourceEventNotification.notifySourceEvent(EventType.LOG_UNIT_MAP_CONSISTENT, new Object[] { TransformationServerProduct.getProductName() }, null, null, this.getClass());
          }
        }
        return extractedMetadata;
      } catch (TemporaryEnvironmentUserException e) {
        Trace.traceAlways("Extracted Metadata about transaction logs is inconsistent.  Trying again in " + INCONSISTENT_LOG_UNIT_SLEEPS_MILLIS[i] + " milliseconds." + extractedMetadata.getEntries(), e);
        if (sourceEventNotification != null) {
          sourceEventNotification.notifySourceEvent(EventType.LOG_UNIT_MAP_INCONSISTENT, new Object[] { TransformationServerProduct.getProductName() }, e.getLocalizableMessage(), e, this.getClass());
        }
      }

      // The wait happens only after a failed attempt. An interrupt ends the wait early and the
      // next attempt starts at once.
      try {
        Thread.sleep(INCONSISTENT_LOG_UNIT_SLEEPS_MILLIS[i]);
      } catch (InterruptedException e) {
      }
    }
    
    //
    // last attempt
    //
    
    BackupSetInfoSet extractedMetadata = transactionLogMetadataProvidable.extractMetadata(dbName, readPosition, warnings);
    if (warnings.size() > 0) {
      notifyEvents(warnings);
      warnings.clear();
    }

    try {
      // On the last attempt an inconsistency becomes an EnvironmentUserException. It reports the
      // read position both as a bookmark string and as an msdb LSN.
      validator.isMetadataSufficientForLogReading(readPosition, extractedMetadata);
      return extractedMetadata;
    } catch (TemporaryEnvironmentUserException e) {
      Trace.traceAlways("Extracted Metadata about transaction logs is inconsistent." + extractedMetadata.getEntries(), e);
      String pos = BookmarkHandlerProvider.getHandler().currentPositionToString(readPosition);
      Object[] parms = new Object[] { pos, MssqlBookmarkHandler.convertToMsdbLsn(pos), TransformationServerProduct.getProductName() };
      LocalizableString ls = new LocalizableString(ResourceKey.LogUnitManager_noLogFile, parms, e.getLocalizableMessage());
      throw new EnvironmentUserException(ls, e);
    }
  }

  /**
   * Without a notification target the warnings are not reported, though the caller still clears
   * them.
   */
  private void notifyEvents(List<LocalizableString> warnings) {
    if (sourceEventNotification == null) {
      return;
    }
    for (LocalizableString warning : warnings) {
      sourceEventNotification.notifySourceEvent(EventType.W_TRANSACTIONLOG_METADATA_EXTRACT, new String[] { TransformationServerProduct.getProductName() } , warning, null, this.getClass());
    }
  }
}
