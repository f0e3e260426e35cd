package com.galtetix.ts.derivedexpressionmanager;

/**
 * <p>
 * Exception class used by customers to throw exceptions when evaluating user exit function.
 * </p>
 *
 */

public class UserExitInvokeException extends Exception
{
    /**
     * Checked exception; this form leaves the message null.
     */
    public UserExitInvokeException()
    {}

    public UserExitInvokeException(String message)
    {
        super(message);
    }
}
