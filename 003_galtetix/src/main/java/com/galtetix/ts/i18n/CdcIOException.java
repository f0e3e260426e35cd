/*
 * Exception for IO failures whose constructors pass straight to CdcException. There is no
 * SQLException overload here, so a SQLException cause takes the Throwable path and is wrapped from
 * its message.
 */
package com.galtetix.ts.i18n;

/**
 * Thrown to indicate that an IO error was encountered.
 */
public class CdcIOException extends CdcException {
    
    private static final long serialVersionUID = 1L;
        
    public CdcIOException(LocalizableString message)
    {
        super(message);
    }
    
    public CdcIOException(LocalizableString message, Throwable cause)
    {
        super(message, cause);
    }
    
    public CdcIOException(Throwable cause)
    {
        super(cause);
    }
    
    public CdcIOException(CdcException cause)
    {
        super(cause);
    }
    }
