/*
 * Validates extracted log backup metadata by running a fixed series of
 * TransactionLogMetadataValidator checks in order.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Delegates validation on candidate log backup sets to the TransactionLogMetadataValidator
 *
 */
class StandardBackupSetInfoSetValidator implements BackupSetInfoSetValidator
{
	/**
	 * One validator instance is created per object and reused for every call.
	 */
	final TransactionLogMetadataValidator validator = new TransactionLogMetadataValidator();

	@Override
	public boolean isMetadataSufficientForLogReading(CurrentPosition readPosition, BackupSetInfoSet extractedMetadata) throws EnvironmentUserException
	{
		// The checks return nothing that is read here, so the method returns true whenever none of
		// them throws; a thrown EnvironmentUserException skips the remaining checks.
		validator.checkContainsAnyMetadata(readPosition, extractedMetadata);
		validator.checkStartOfHistoryPresent(readPosition, extractedMetadata);
		validator.checkHistoryContainsNoGaps(extractedMetadata);
		validator.checkTransactionLogBackupHistoryContainsNoOverlaps(readPosition, extractedMetadata);
		validator.checkTransactionLogBackupHistoryOneFilePerBackupset(readPosition, extractedMetadata);
		validator.checkFileTypeSupport(readPosition,extractedMetadata);
		return(true);
	} // endmethod isMetadataSufficientForLogReading
}
