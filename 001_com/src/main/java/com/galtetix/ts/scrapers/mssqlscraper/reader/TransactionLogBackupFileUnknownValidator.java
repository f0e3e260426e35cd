/*
 * Validator that ignores its arguments, never touches the warnings list and always returns
 * UNKNOWN; because UNKNOWN is not unavailable, a caller testing isUnavailable never treats a file
 * as missing through this validator.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

/**
 * Transaction log backup file validator not performing any logic; always reports an unknown availability.
 *
 */

public class TransactionLogBackupFileUnknownValidator implements TransactionLogBackupFileValidatable {

	@SuppressWarnings("unused")
	private static final boolean validatorToBeDeleted = true;
	
	@Override
	public TransactionLogBackupFileAvailability validate(CurrentPosition readPosition, BackupSetInfo backupSetInfo, List<LocalizableString> warnings) throws EnvironmentUserException {
		
		return TransactionLogBackupFileAvailability.UNKNOWN;
	}
}
