/*
 * Subclass of CustomerDatabaseException whose only constructor passes its localizable message to
 * the superclass.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.i18n.LocalizableString;

public class NoRowFoundException extends CustomerDatabaseException {
  private static final long serialVersionUID = 1L;

  public NoRowFoundException(LocalizableString msg) {
    super(msg);
  }
}
