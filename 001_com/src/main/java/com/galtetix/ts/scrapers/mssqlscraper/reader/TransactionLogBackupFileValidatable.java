/*
 * Contract for checking a backup set's file at a read position: returns an availability, may
 * append user warnings to the caller's list, and may throw EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

public interface TransactionLogBackupFileValidatable {
	public TransactionLogBackupFileAvailability validate(CurrentPosition readPosition, BackupSetInfo backupSetInfo, List<LocalizableString> warnings) throws EnvironmentUserException;
}
