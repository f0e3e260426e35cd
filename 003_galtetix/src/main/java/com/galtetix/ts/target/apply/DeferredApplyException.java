package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;

/**
 * An exception that may occur at write time.
 */
@SuppressWarnings("serial")
public abstract class DeferredApplyException extends ApplyException {

  /**
   * Creates a new exception with a localizable error message.
   *
   * @param msg the localizable error message for the exception.
   */
  public DeferredApplyException(LocalizableString msg) {
    // Unlike DirectApplyException, this exception records no SQL error code.
    super(msg);
  }

  /**
   * Creates a new exception with a localizable error message and a reason.
   *
   * @param msg localizable error message for the exception.
   *
   * @param cause reason for the exception.
   */
  public DeferredApplyException(LocalizableString msg, Throwable cause) {
    super(msg, cause);
  }
}
