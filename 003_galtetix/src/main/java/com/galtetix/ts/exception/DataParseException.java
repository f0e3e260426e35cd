/*
 * Parse error extending CdcException, built from a localizable message, a cause, or both;
 * DateAndTimeParseException and NetworkDataParseException extend it with the same four
 * constructors.
 */
package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
* A data parsing error occurred.
*/
public class DataParseException extends CdcException {
  private static final long serialVersionUID = 1;
  public DataParseException(LocalizableString message) {
    super(message);
  }
  public DataParseException(LocalizableString message, CdcException e) {
    super(message, e);
  }
  public DataParseException(LocalizableString message, Throwable e) {
    super(message, e);
  }
  public DataParseException(CdcException e) {
    super(e);
  }
}
