package com.galtetix.ts.util;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Exception for an error that requires an action by the user.
 */
public class UserActionException extends CdcException
{
    private static final long serialVersionUID = 1L;
	/**
     * Initializes a new instance of the UserActionException type specifying the localizable string of the error.
     * 
     * @param msg localizable string of the error that occurred.
     */
    public UserActionException(final LocalizableString msg)
    {
        // The message is passed to CdcException unchanged.
        super(msg);
    }

    /**
     * Initializes a new instance of the UserActionException type specifying the localizable string of the error and an embedded exception.
     * 
     * @param msg localizable string of the error that occurred.
     * @param e embedded exception.
     */
    public UserActionException(final LocalizableString msg, final Throwable e)
    {
        // The message is kept together with the embedded cause.
        super(msg, e);
    }

    /**
     * Initializes a new instance of the UserActionException type specifying a linked exception.
     * 
     * @param e linked exception.
     */
    public UserActionException(final Throwable e)
    {
        // Only the cause is given, so no localizable string of its own is supplied.
        super(e);
    }

}
