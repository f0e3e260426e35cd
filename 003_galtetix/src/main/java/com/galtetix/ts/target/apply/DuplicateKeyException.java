package com.galtetix.ts.target.apply;

import java.sql.SQLException;

/**
 * An exception that is thrown for a duplicate key error.
 */
public class DuplicateKeyException extends DirectApplyException {

  /**
   * Creates a new exception with an nls enabled error message. The cause needs to be an
   * sqlexception.
   *
   * @param cause SQLException reason for the thrown exception
   */
  public DuplicateKeyException(SQLException cause) {
    // Uses DirectApplyException's helper, so it gets the generic SQL message (or the product 3
    // row-size message) and keeps the error code.
    super(createLocalizableErrorMessage(cause), cause);
  }
}
