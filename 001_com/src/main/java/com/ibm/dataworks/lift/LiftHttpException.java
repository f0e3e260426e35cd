/*
 * Carries an HTTP status code together with an error message, so a Lift handler can stop
 * processing and have LiftHttpRequestMapper report the failure with that status and the message as
 * reason phrase. The constructors differ only in how the message is built: a plain string, a
 * string followed by a CdcException's recursive localized message, the CdcException's message
 * alone, or the English text of an SQLException.
 */
package com.ibm.dataworks.lift;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/** Represents an error handling a Lift HTTP request in a way than can be reported in an HTTP status code response */
public class LiftHttpException extends Exception {
    private static final long serialVersionUID = -4494411212647160994L;
    /** HTTP status code used in the HTTP response */
    private final int status;

    /**
     * Creates a new {@link LiftHttpException} with the specified {@code status} code and {@code message} string
     * 
     * @param status HTTP status code used in the HTTP response
     * @param message message for the exception
     */
    public LiftHttpException(int status, String message) {
        super(message);
        this.status = status;
    }

    /**
     * Creates a new {@link LiftHttpException} with the specified {@code status} code and {@code message} string and a
     * given {@code cause}
     * 
     * @param status HTTP status code used in the HTTP response
     * @param message message for the exception, followed by the message of the cause
     * @param cause exception that caused this exception
     */
    public LiftHttpException(int status, String message, CdcException cause) {
        // The cause's message is appended directly with no separator, so any space or punctuation
        // must already end the given message.
        super(message + TSUtils.getRecursiveLocalizedExceptionMessage(cause), cause);
        this.status = status;
    }

    /**
     * Creates a new {@link LiftHttpException} with the specified {@code status} code and a given {@code cause}
     * 
     * @param status HTTP status code used in the HTTP response
     * @param cause exception that caused this exception
     */
    public LiftHttpException(int status, CdcException cause) {
        super(TSUtils.getRecursiveLocalizedExceptionMessage(cause), cause);
        this.status = status;
    }

    /**
     * Creates a new {@link LiftHttpException} with the specified {@code status} code and a given {@code cause}
     * 
     * @param status HTTP status code used in the HTTP response
     * @param cause exception that caused this exception
     */
    public LiftHttpException(int status, SQLException cause) {
        // SQLException causes are reported with the English string of their localizable message,
        // not a localized one.
        super(TSUtils.getLocalizableExceptionMessage(cause).getEnglishString(), cause);
        this.status = status;
    }

    /**
     * Returns the status code to use for an HTTP reply to this exception
     * 
     * @return status code to use for an HTTP reply to this exception
     */
    public final int getStatus() {
        // LiftHttpRequestMapper uses this value as the response status code.
        return status;
    }
}
