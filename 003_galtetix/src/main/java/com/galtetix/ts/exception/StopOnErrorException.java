package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * Thrown to indicate that the component engine must be stopped. This exception is raised when
 * StopOnError is set on a column (received) and or parameter (sent).
 */
public class StopOnErrorException extends CdcException {

  /**
   * Same UID value as InternalErrorException. This is harmless, since deserialization also matches
   * the class name.
   */
  private static final long serialVersionUID = 6780732534072491200L;

  /**
   * Keeps the original CdcException as cause, so handlers stopping the engine can still reach the
   * underlying failure.
   */
  public StopOnErrorException(CdcException cause) {
    super(cause);
  }

  public StopOnErrorException(ResourceKey rkey, Object[] parms, Throwable t) {
    super(rkey, parms, t);
  }

  public StopOnErrorException(ResourceKey rkey, Object[] parms) {
    super(rkey, parms);
  }

  public StopOnErrorException(ResourceKey rkey, Throwable t) {
    super(rkey, t);
  }

  public StopOnErrorException(LocalizableString message, Throwable cause) {
    super(message, cause);
  }

  public StopOnErrorException(ResourceKey rkey) {
    super(rkey);
  }

  public StopOnErrorException(Throwable cause) {
    super(cause);
  }

  public StopOnErrorException(LocalizableString message) {
    super(message);
  }
}
