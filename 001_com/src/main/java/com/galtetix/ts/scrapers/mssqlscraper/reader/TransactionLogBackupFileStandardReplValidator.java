/*
 * Wraps the simple validator and turns an unavailable file into an EnvironmentUserException when
 * the read position lies inside that backup set. In every other case it passes the availability
 * through, so files outside the needed range can be reported NOT_AVAILABLE without failing.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

public class TransactionLogBackupFileStandardReplValidator implements TransactionLogBackupFileValidatable {

	/**
	 * One delegate per instance keeps the delegate's remembered warned file across calls to this
	 * validator.
	 */
	private final TransactionLogBackupFileSimpleValidator delegate = new TransactionLogBackupFileSimpleValidator();
	
	@Override
	public TransactionLogBackupFileAvailability validate(CurrentPosition readPosition, BackupSetInfo backupSetInfo, List<LocalizableString> warnings) throws EnvironmentUserException {
	
		TransactionLogBackupFileAvailability fileAvailability = delegate.validate(readPosition, backupSetInfo, warnings);
		
		if (fileAvailability.isUnavailable() && backupSetInfo.containsPosition(readPosition)) {
			this.throwException(readPosition, backupSetInfo, warnings);
		}
		
		return fileAvailability;
	}

	private void throwException(CurrentPosition readPosition, BackupSetInfo backupSetInfo, List<LocalizableString> warnings) throws EnvironmentUserException {
		LocalizableString info = null;
		// Uses the first entry of the list, which may have been added before this call, as the
		// exception message. When the list is empty, for instance because the delegate suppressed
		// a repeat warning, it falls back to a backup-file-not-found message with the file name.
		if (warnings.size() != 0) {
			info = warnings.get(0);
		}
		else {
			info = new LocalizableString(ResourceKey.ArchiveLogDiscoveryTool_backupFileNotFound, backupSetInfo.getFileName());
		}
		throw new EnvironmentUserException(info);
	}
}
