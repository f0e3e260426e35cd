/*
 * Decides whether extracted backup metadata is enough to start reading the transaction log from a
 * given position.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

public interface BackupSetInfoSetValidator {

    boolean isMetadataSufficientForLogReading(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata)
            throws EnvironmentUserException;
}
