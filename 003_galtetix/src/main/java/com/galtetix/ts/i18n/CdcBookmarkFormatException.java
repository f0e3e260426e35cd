package com.galtetix.ts.i18n;

/**
 * Thrown to indicate that the format of the string used to represent a CDC Bookmark was invalid
 */
public class CdcBookmarkFormatException extends CdcException
{
    private static final long serialVersionUID = 1L;
    
    public CdcBookmarkFormatException(LocalizableString message)
    {
        super(message);
    }
    
    public CdcBookmarkFormatException(LocalizableString message, Throwable cause)
    {
        super(message, cause);
    }
    
    /**
     * Takes its message from the cause, reusing the cause's text when it decodes as an encoded
     * LocalizableString.
     */
    public CdcBookmarkFormatException(Throwable cause)
    {
        super(cause);
    }
}
