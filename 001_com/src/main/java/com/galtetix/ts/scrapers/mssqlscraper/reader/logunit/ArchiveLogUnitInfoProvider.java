/*
 * Supplies archive log unit info by passing the read position and the warnings list straight to
 * the transaction log backup metadata extractor.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupMetadataExtractorBase;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

class ArchiveLogUnitInfoProvider implements LogUnitInfoProvidable {

  private final TransactionLogBackupMetadataExtractorBase backupMetadataExtractor;

  ArchiveLogUnitInfoProvider(TransactionLogBackupMetadataExtractorBase backupMetadataExtractor) {
    this.backupMetadataExtractor = backupMetadataExtractor;
  }

  @Override
  public LogUnitInfoSet loadLogUnitInfo(CurrentPosition readPosition, CurrentPosition lastBackupPosition,
                                        List<LocalizableString> warnings)
      throws LogIOException, EnvironmentUserException {
    // lastBackupPosition is not passed on. The caller's warnings list is handed over as is, so
    // anything the extractor adds to it is seen by the caller.
    return backupMetadataExtractor.loadArchiveLogInfo(readPosition, warnings);
  }

}
