package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * An exception occurring while a CDR conflict is being processed.
 */
public class CdrUserExitApplyException extends DirectApplyException {

  /**
   * Creates a new exception with the localizable message key and the array of strings that are
   * passed to the parseable message used by the {@link LocalizableString}.
   *
   * @param resourceKey key for the localizable error message
   * @param params additional parameters for the localizable error message
   * @param cause reason for the exception.
   */
  public CdrUserExitApplyException(ResourceKey resourceKey, String[] params, Throwable cause) {
    // The key and parameters become the localizable message. The cause is kept for the stack
    // trace.
    super(new LocalizableString(resourceKey, params), cause);
  }
}
