package com.galtetix.ts.exception;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.util.TSUtils;

/**
 * An exception that is thrown if we fail to read from the datastore.
 */
public class GetColumnsDataException extends CdcException {
  /**
   * The message is derived from the same exception that is kept as cause.
   */
  public GetColumnsDataException(Throwable e) {
    super(TSUtils.getLocalizableExceptionMessage(e), e);
  }
}
