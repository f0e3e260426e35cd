/*
 * Wraps another validator so that, in archive-only reading, a backup metadata set with no entries
 * is rejected before the wrapped check runs. Otherwise the wrapped validator's answer is returned
 * unchanged.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

class ArchiveOnlyBackupSetInfoSetValidator implements BackupSetInfoSetValidator {

    private final BackupSetInfoSetValidator delegate;

    ArchiveOnlyBackupSetInfoSetValidator(BackupSetInfoSetValidator delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isMetadataSufficientForLogReading(CurrentPosition readPosition,
                                                     BackupSetInfoSet extractedMetadata) throws EnvironmentUserException {
        // Empty metadata short-circuits to false, so the delegate never has to judge an empty set.
        if (!extractedMetadata.containsAnyMetadata()) {
            return false;
        }
        return delegate.isMetadataSufficientForLogReading(readPosition, extractedMetadata);
    }
}
