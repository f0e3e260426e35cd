package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * Thrown to indicate that the component engine must be stopped.
 */
public class StopComponentImmediateAbortException extends CdcException {
  /**
   * The message is fixed by its resource key. There is no cause to carry.
   */
  public StopComponentImmediateAbortException() {
    super(new LocalizableString(ResourceKey.StopComponentImmediateAbortException));
  }
}
