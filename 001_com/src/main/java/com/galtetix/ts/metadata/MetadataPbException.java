package com.galtetix.ts.metadata;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * Run time exception to wrap a SQLException from metadata access layer.
 */
public class MetadataPbException extends RuntimeException {

  /**
   * Construct a MetadataPbException from a message.
   * @param msg message object
   */
  public MetadataPbException(LocalizableString msg) {
    // The exception text always uses the English form of the message, whatever the current locale.
    super("Metadata database error: " + msg.getEnglishString());
  }

  /**
   * Construct an MetadataPbException.
   *
   * @param e wrapped exception.
   */
  public MetadataPbException(SQLException e) {
    // The SQLException is kept as the cause, so its SQL state and stack trace stay reachable.
    super("Metadata database error: " + TSUtils.getLocalizableExceptionMessage(e).getEnglishString(), e);
  }
}
