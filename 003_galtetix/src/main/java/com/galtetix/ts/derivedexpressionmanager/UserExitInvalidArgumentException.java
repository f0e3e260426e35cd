package com.galtetix.ts.derivedexpressionmanager;

/**
 * <p>
 * Exception class used by customers to throw exceptions while validating arguments to the user exit function.
 * </p>
 */

public class UserExitInvalidArgumentException extends Exception
{
    /**
     * Checked exception; this form leaves the message null.
     */
    public UserExitInvalidArgumentException()
    {}

    public UserExitInvalidArgumentException(String message)
    {
        super(message);
    }
}
