package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * A data type cast exception. The type cast is mostly done implicitly and in that case the original
 * exception may contain interesting information which therefore is mended in the exception.
 */
public class DataTypeCast extends CdcException {
  /**
   * Keeps the implicit cast's original exception as cause, so its details stay reachable next to
   * the localized message.
   */
  public DataTypeCast(LocalizableString s, Throwable e) {
    super(s, e);
  }

  public DataTypeCast(LocalizableString s) {
    super(s);
  }

  public DataTypeCast(LocalizableString s, CdcException e) {
    super(s, e);
  }
}
