package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * An exception that is thrown when forceful termination of an AS400 subscription
 * is performed. Can be caught and ignored when the AS400Thread finishes.
 */
public class ForcefulTerminationException extends CdcException {

  /**
   * Explicit UID keeps the serialized form readable across rebuilds. Changing it rejects
   * previously serialized instances.
   */
  private static final long serialVersionUID = -7033773580042779736L;

  public ForcefulTerminationException(CdcException cause) {
    super(cause);
  }

  public ForcefulTerminationException(LocalizableString message, Throwable cause) {
    super(message, cause);
  }

  public ForcefulTerminationException(LocalizableString message) {
    super(message);
  }

  /**
   * ResourceKey overloads let callers name the message by key, with an optional parms array and
   * cause, instead of building a LocalizableString.
   */
  public ForcefulTerminationException(ResourceKey rkey) {
    super(rkey);
  }

  public ForcefulTerminationException(ResourceKey rkey, Object[] parms) {
    super(rkey, parms);
  }

  public ForcefulTerminationException(ResourceKey rkey, Throwable t) {
    super(rkey, t);
  }

  public ForcefulTerminationException(ResourceKey rkey, Object[] parms, Throwable t) {
    super(rkey, parms, t);
  }

  public ForcefulTerminationException(Throwable cause) {
    super(cause);
  }
}
