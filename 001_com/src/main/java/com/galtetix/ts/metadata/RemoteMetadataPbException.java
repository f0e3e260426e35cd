package com.galtetix.ts.metadata;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.TSUtils;

/**
 * Run time exception to wrap a Exception from metadata access layer.
 */
public class RemoteMetadataPbException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Construct a RemoteMetadataPbException from a message.
   * @param msg message object
   */
  public RemoteMetadataPbException(LocalizableString msg) {
    // The message is fixed to its English form, behind a prefix that marks it as remote.
    super("Remote Metadata database error: " + msg.getEnglishString());
  }

  /**
   * Wraps any Exception, such as one carried back in a remote response, and keeps it as the cause.
   */
  public RemoteMetadataPbException(Exception e) {
    super("Remote Metadata database error: " + TSUtils.getLocalizableExceptionMessage(e).getEnglishString(), e);
  }

}
