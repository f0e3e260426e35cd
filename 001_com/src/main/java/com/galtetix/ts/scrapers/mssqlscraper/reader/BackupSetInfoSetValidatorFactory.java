/*
 * Chooses the metadata validator for a log reading mode: archive-only mode wraps the standard
 * validator with the empty-set check, and other modes use the standard validator alone.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

public class BackupSetInfoSetValidatorFactory {

    public BackupSetInfoSetValidator createTransactionLogMetadataValidator(LogReadingMode logReadingMode) {
        BackupSetInfoSetValidator validator;
        if (logReadingMode.isArchiveOnly()) {
            validator = new ArchiveOnlyBackupSetInfoSetValidator(new StandardBackupSetInfoSetValidator());
        } else {
            validator = new StandardBackupSetInfoSetValidator();
        }
        return validator;
    }
}
