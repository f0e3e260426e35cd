/*
 * Turns a SQLException into an unchecked exception, so callers need not declare or catch it. Its
 * message is a fixed prefix followed by the English text of the SQL error, and the SQLException is
 * kept as the cause.
 */
package com.galtetix.ts.history;

import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * The <code>SubscriptionHistoryPbException</code> exception is a run-time exception thrown in the event
 * of a PB database error.
 * 
 */
public class SubscriptionHistoryPbException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Construct a SubscriptionHistoryPbException from a SQLException. The English form of the SQLException's
     * localizable message is used in the exception message.
     *
     * @param sqe A <code>SQLException</code> from any of the packages.
     */
    public SubscriptionHistoryPbException(SQLException sqe) {
        super ("Subscription History database error: " + TSUtils.getLocalizableExceptionMessage(sqe).getEnglishString(), sqe);
    }
}
