package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * An exception that is thrown if a database lock error occurs.
 */
public class DatabaseLockException extends DirectApplyException {

  /**
   * Creates a new exception with an nls enabled error message. The cause needs to be an
   * sqlexception.
   *
   * @param cause sqlexception reason for the thrown exception.
   */
  public DatabaseLockException(SQLException cause) {
    // Java requires super to be called first, so the message comes from a static helper.
    super(createLocalizableErrorMessage(cause), cause);
  }

  /**
   * This hides DirectApplyException's helper of the same name. It always uses the lock message key
   * together with the cause's text.
   */
  public static LocalizableString createLocalizableErrorMessage(SQLException e) {
    return new LocalizableString(ResourceKey.DirectApplyException_DatabaseLock, TSUtils.getLocalizableExceptionMessage(e));
  }
}
