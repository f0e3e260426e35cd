/*
 * Checks that a binary log file exists and can be read, maps the result to an availability value,
 * and appends a localized warning to the caller's list when the read position falls inside that
 * file's range. The instance remembers only the last file it warned about, so validating the same
 * file again adds no second warning, while a warning for a different file in between lets the
 * first file be warned about again.
 */
package com.galtetix.ts.scrapers.mysqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.File;
import java.util.List;

public class BinaryLogFileSimpleValidator {

	/** name of the file for which the last warning was issued */
	private String warnFileName = null;

	public BinaryLogFileAvailability validate(CurrentPosition readPosition, BinaryLogRange binaryLogRangeInfo, List<LocalizableString> warnings)
	throws EnvironmentUserException {
		assert binaryLogRangeInfo != null;
		final File file = new File(binaryLogRangeInfo.getFileName());

		// Existence is tested first, so a missing file yields NOT_AVAILABLE and never reaches the
		// readability check.
		if(false == file.exists()) {
			addWarningIfNeeded(ResourceKey.OracleRedologFileInfoSimpleValidator_FileDoesNotExist, readPosition, binaryLogRangeInfo, warnings);
			return BinaryLogFileAvailability.NOT_AVAILABLE;
		}
		if(false == file.canRead()) {
			addWarningIfNeeded(ResourceKey.OracleRedologFileInfoSimpleValidator_FileCanNotRead, readPosition, binaryLogRangeInfo, warnings);
			return BinaryLogFileAvailability.AVAILABLE_BUT_CANNOT_READ;
		}
		return BinaryLogFileAvailability.AVAILABLE;
	}

	private void addWarningIfNeeded(ResourceKey resourceKey, CurrentPosition readPosition, BinaryLogRange binaryLogRangeInfo, List<LocalizableString> warnings)
	throws EnvironmentUserException {

		// warn only when the read position falls within this binary log file
		String fileName = binaryLogRangeInfo.getFileName();
		// A file that does not hold the read position produces no warning, yet its availability is
		// still returned.
		if (binaryLogRangeInfo.containsPosition(readPosition)) {
			if ( ! hasWarningBeenIssued(fileName)) {
				// The warning arguments are the product name followed by the file name.
				warnings.add(
						new LocalizableString(resourceKey,
								new String[]{TransformationServerProduct.getProductName(), fileName}));

				// Recorded only after a warning is added, so an earlier file not containing the
				// position never suppresses a later one.
				warnFileName = fileName;
			}
		}
	}

	private boolean hasWarningBeenIssued(String fileName) {
		// warnFileName starts null, so the first check for any non-null file name returns false.
		return fileName.equals(warnFileName);
	}

}
