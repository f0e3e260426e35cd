/*
 * Internal error type over CdcException, built either from a ResourceKey with optional parameters
 * and cause, or from a ready LocalizableString, a cause, or both; each constructor forwards to the
 * matching CdcException constructor.
 */
package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * An exception that is thrown when an internal error occurs. Most of time a CdcException should
 * rather be used.
 */
public class InternalErrorException extends CdcException {

  private static final long serialVersionUID = 6780732534072491200L;

  public InternalErrorException(ResourceKey rkey) {
    super(rkey);
  }

  /**
   * The parms array is handed to CdcException together with the key, and CdcException decides how
   * it fills the message.
   */
  public InternalErrorException(ResourceKey rkey, Object[] parms) {
    super(rkey, parms);
  }

  public InternalErrorException(ResourceKey rkey, Throwable cause) {
    super(rkey, cause);
  }

  public InternalErrorException(ResourceKey rkey, Object[] parms, Throwable cause) {
    super(rkey, parms, cause);
  }

  public InternalErrorException(LocalizableString message) {
    super(message);
  }

  public InternalErrorException(CdcException cause) {
    super(cause);
  }

  public InternalErrorException(Throwable cause) {
    super(cause);
  }

  public InternalErrorException(LocalizableString message, Throwable cause) {
    super(message, cause);
  }

}
