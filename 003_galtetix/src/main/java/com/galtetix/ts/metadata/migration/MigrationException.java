/*
 * Checked exception for metadata migration failures; each constructor passes its localized message
 * and/or cause straight to CdcException.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class MigrationException extends CdcException {

  public MigrationException(LocalizableString message) {
    super(message);
  }

  public MigrationException(LocalizableString message, Throwable e) {
    super(message, e);
  }

  public MigrationException(LocalizableString message, CdcException e) {
    super(message, e);
  }

  public MigrationException(CdcException e) {
    super(e);
  }

  public MigrationException(Throwable e) {
    super(e);
  }

}
