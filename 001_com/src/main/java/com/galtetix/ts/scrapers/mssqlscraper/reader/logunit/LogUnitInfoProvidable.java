package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

/**
 * This interface declares a service to provide log unit's details.
 * The implemented class may be responsible for collecting original sequence numbers
 * and/or populating LSN ranges for retrieved log units,
 * that belong to various origins: online, archive, offline as examples
 */

public interface LogUnitInfoProvidable {

  /**
   * Obtain log unit info according to current reading position and last log backup position
   * @param readPosition  current reading position
   * @return set of log units
   * @throws LogIOException
   */
  LogUnitInfoSet loadLogUnitInfo(CurrentPosition readPosition, CurrentPosition lastBackupPosition,
                                 List<LocalizableString> warnings) throws LogIOException, EnvironmentUserException;
}
