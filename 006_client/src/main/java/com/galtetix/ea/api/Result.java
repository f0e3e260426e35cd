/*
 * Extends Context with the reply's outcome, so callers check isSucceed or the code before reading
 * values and use the fail reasons in messages.
 */
package com.galtetix.ea.api;

/**
 * The reply to a query: a result code, the reasons given for a failure, and the named values of
 * the reply. Code 0 is success; any other code is a failure or a condition the caller must
 * confirm.
 */
public interface Result extends Context {

    int getResultCode();

    boolean isSucceed();

    /**
     * @return the first failure reason, or an empty string when none was given.
     */
    String getFailReason();

    String[] getFailReasons();
}
