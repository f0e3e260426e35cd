/*
 * Parse error for date and time values; as a DataParseException subtype it is also caught by
 * handlers of DataParseException, and each of its four constructors forwards its arguments
 * unchanged.
 */
package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
* A date/time parse error occurred.
*/
public class DateAndTimeParseException extends DataParseException {
  private static final long serialVersionUID = 1;
  public DateAndTimeParseException(LocalizableString message) {
    super(message);
  }
  public DateAndTimeParseException(LocalizableString message, CdcException e) {
    super(message, e);
  }
  public DateAndTimeParseException(LocalizableString message, Throwable e) {
    super(message, e);
  }
  public DateAndTimeParseException(CdcException e) {
    super(e);
  }
}
