package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * ArchiveOnlyLogUnitInfoProviderBusiness is responsible to return a LogUnitInfoSet container
 * that includes all Archive Log Unit info's if the given read position is
 * before the lastBackupPosition.
 * Otherwise, returns an empty LogUnitInfoSet.
 */

class ArchiveOnlyLogUnitInfoProviderBusiness implements LogUnitInfoProvidable {

  private final LogUnitInfoProvidable archiveLogUnitInfoProvider;

  ArchiveOnlyLogUnitInfoProviderBusiness(LogUnitInfoProvidable archiveLogUnitInfoProvider) {
    this.archiveLogUnitInfoProvider = archiveLogUnitInfoProvider;
  }

  @Override
  public LogUnitInfoSet loadLogUnitInfo(CurrentPosition readPosition, CurrentPosition lastBackupPosition,
                                        List<LocalizableString> warnings)
      throws LogIOException, EnvironmentUserException {
    // The archive is consulted only while the reader lags behind the last backup.
    if (readPosition.isBefore(lastBackupPosition)) {
      // The guard avoids building the trace string when tracing is off.
      if (Trace.isOn()) {
        Trace.trace("readPosition " + readPosition + " lastBackupPosition: " + lastBackupPosition
            + " reloading offline log info");
      }
      return archiveLogUnitInfoProvider.loadLogUnitInfo(readPosition, lastBackupPosition, warnings);
    }
    // Otherwise a new empty set is returned, never null, so callers can iterate the result
    // directly.
    return new LogUnitInfoSet(new ArrayList<>());
  }

}
