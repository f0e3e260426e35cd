package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

/**
 * A {@link DirectApplyException} raised for CDR User Exit failures.
 */
public class CdrUserExitApplyException extends DirectApplyException
{
  /**
   * Constructor to initialize the private fields.
   * 
   * @param key
   *          - The resource key corresponding to a localized error string.
   * @param params
   *          - The error string parameters.
   * @param cause
   *          - The throwable cause of the exception.
   */
  public CdrUserExitApplyException(ModuleResourceKey key, String[] params, Throwable cause)
  {
    // The cause is typed as Throwable, so the inherited constructor stores no SQL error code, even
    // if the cause is a SQLException.
    super(new LocalizableString(key, params), cause);
  }
}
