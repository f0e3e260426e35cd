/*
 * Parse error for data read from the network; like DateAndTimeParseException it subclasses
 * DataParseException, so one catch of the parent handles both, and its constructors only forward.
 */
package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
* An error occurred when parsing network data.
*/
public class NetworkDataParseException extends DataParseException {
  private static final long serialVersionUID = 1;
  public NetworkDataParseException(LocalizableString message) {
    super(message);
  }
  public NetworkDataParseException(LocalizableString message, CdcException e) {
    super(message, e);
  }
  public NetworkDataParseException(LocalizableString message, Throwable e) {
    super(message, e);
  }
  public NetworkDataParseException(CdcException e) {
    super(e);
  }
}
