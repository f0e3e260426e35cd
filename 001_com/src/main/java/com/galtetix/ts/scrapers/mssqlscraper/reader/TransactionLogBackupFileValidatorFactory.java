/*
 * A non-local database gets the warning-only simple validator, while a local one gets the
 * validator that throws when a needed file is unavailable.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

public class TransactionLogBackupFileValidatorFactory {
	public TransactionLogBackupFileValidatable createValidator(boolean isCustomerDatabaseLocal) {
		if (!isCustomerDatabaseLocal) {
			return new TransactionLogBackupFileSimpleValidator();
		}

		return new TransactionLogBackupFileStandardReplValidator();
	}
}
