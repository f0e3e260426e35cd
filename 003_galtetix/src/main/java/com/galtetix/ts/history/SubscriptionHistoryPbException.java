package com.galtetix.ts.history;

import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * Used for transferring error from the lower level Subscription History persistence
 * backend to the higher level core code.
 */
public class SubscriptionHistoryPbException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public SubscriptionHistoryPbException(SQLException sqe) {
    // Unchecked, so callers need no throws clause. The message is always rendered from the English
    // bundle, and the SQLException is kept as cause.
    super(
        "Subscription History database error: " //$NON-NLS-1$
            + TSUtils.getLocalizableExceptionMessage(sqe)
                .getLocalizedString(TSUtils.getEnglishResourceBundle()),
        sqe);
  }
}
