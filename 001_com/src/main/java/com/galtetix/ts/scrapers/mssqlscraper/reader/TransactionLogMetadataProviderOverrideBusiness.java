/*
 * Decorator that delegates metadata extraction to the wrapped provider and returns that result
 * wrapped in a BackupSetNameTransformedInfoSet built with the implicit file name transformation.
 * The database name, read position and warnings list are passed through unchanged.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

// Decorator that applies the implicit file name transformation to the extracted backup set metadata
class TransactionLogMetadataProviderOverrideBusiness implements TransactionLogBackupMetadataProvidable {

  private TransactionLogBackupMetadataProvidable transactionLogMetadataProvidable;
  private FileNameImplicitTransformation implicitTransformation;

  public TransactionLogMetadataProviderOverrideBusiness(TransactionLogBackupMetadataProvidable transactionLogMetadataProvidable, FileNameImplicitTransformation implicitTransformation) {
    this.transactionLogMetadataProvidable = transactionLogMetadataProvidable;
    this.implicitTransformation = implicitTransformation;
  }

  @Override
  public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException {
    // Any EnvironmentUserException from the delegate propagates as is, and no wrapped set is built
    // then.
    BackupSetInfoSet originalSet = transactionLogMetadataProvidable.extractMetadata(dbName, readPosition, warnings);
    return new BackupSetNameTransformedInfoSet(originalSet, implicitTransformation);
  }

}
