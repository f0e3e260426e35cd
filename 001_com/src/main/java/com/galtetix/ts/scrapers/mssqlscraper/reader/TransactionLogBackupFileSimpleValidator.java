/*
 * Checks that a backup set's file exists and then that it can be read, returning NOT_AVAILABLE on
 * the first failed check and AVAILABLE otherwise. A warning is appended only when the read
 * position lies inside that backup set. The last warned file name is remembered per instance, so
 * repeated checks of the same file warn once.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.File;
import java.util.List;

public class TransactionLogBackupFileSimpleValidator implements TransactionLogBackupFileValidatable {

	/**
	 * Holds one name only. A warning for another file replaces it, so alternating between two bad
	 * files warns on every call.
	 */
	private String warnFileName = null;
	
	@Override
	public TransactionLogBackupFileAvailability validate(CurrentPosition readPosition, BackupSetInfo backupSetInfo, List<LocalizableString> warnings) throws EnvironmentUserException {

		// The assert runs only with assertions enabled; otherwise a null argument fails with a
		// NullPointerException on the next line.
		assert(backupSetInfo != null);
		
		String fileName = backupSetInfo.getFileName();
		
		File file = new File(fileName);
		// Existence is tested before readability, so a missing file reports the does-not-exist
		// key, never the cannot-read key.
		if (!file.exists()) {
			this.addWarningIfNeeded(ResourceKey.OracleRedologFileInfoSimpleValidator_FileDoesNotExist, readPosition, backupSetInfo, warnings);
			return TransactionLogBackupFileAvailability.NOT_AVAILABLE;
		}
		
		if (!file.canRead()) {
			this.addWarningIfNeeded(ResourceKey.OracleRedologFileInfoSimpleValidator_FileCanNotRead, readPosition, backupSetInfo, warnings);
			return TransactionLogBackupFileAvailability.NOT_AVAILABLE;
		}
		
		return TransactionLogBackupFileAvailability.AVAILABLE;
	}

	private void addWarningIfNeeded(ResourceKey resourceKey, 
			CurrentPosition readPosition, 
			BackupSetInfo backupSetInfo, 
			List<LocalizableString> warnings) throws EnvironmentUserException {
		String fileName = backupSetInfo.getFileName();
		if (backupSetInfo.containsPosition(readPosition) && (!this.hasWarningBeenIssued(fileName))) {
			warnings.add(new LocalizableString(resourceKey, 
					new String[] {TransformationServerProduct.getProductName(),
					fileName}));
			this.warnFileName = fileName;
		}
	}

	private boolean hasWarningBeenIssued(String fileName) {
		return fileName.equals(this.warnFileName);
	}

}
