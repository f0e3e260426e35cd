package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * Used in cases where a read-only column / parameter attempts to be updated by the
 * application.
 */
public class ReadOnlyException extends ConversionException {

  private static final long serialVersionUID = 1L;

  /**
   * The only constructor. It always uses the default message key and takes no cause.
   */
  public ReadOnlyException() {
    super(new LocalizableString(ResourceKey.ReadOnlyException_DefaultMessage));
  }
}
