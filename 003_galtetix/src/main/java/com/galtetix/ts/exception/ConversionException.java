/*
 * Conversion error carrying a localizable message, a cause, or both; each of the three
 * constructors passes straight through to CdcException.
 */
package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Generic conversion exception.
 */
public class ConversionException extends CdcException {
  public ConversionException(LocalizableString message) {
    super(message);
  }
  public ConversionException(LocalizableString message, Throwable cause) {
    super(message, cause);
  }
  public ConversionException(Throwable cause) {
    super(cause);
  }
}
