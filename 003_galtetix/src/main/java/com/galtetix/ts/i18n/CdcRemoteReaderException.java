package com.galtetix.ts.i18n;

/**
 * Thrown within Derived Expressions to indicate a need to use the reader server for getting a Before Image
 */
public class CdcRemoteReaderException extends CdcException
{
    private static final long serialVersionUID = 1L;
    
    public CdcRemoteReaderException(LocalizableString message)
    {
        super(message);
    }
    
    public CdcRemoteReaderException(LocalizableString message, Throwable cause)
    {
        super(message, cause);
    }
    
    /**
     * A non-CDC cause keeps its message when that message is encoded. Otherwise the message is
     * wrapped under the generic wrap key.
     */
    public CdcRemoteReaderException(Throwable cause)
    {
        super(cause);
    }
    
    public CdcRemoteReaderException(CdcException cause)
    {
        super(cause);
    }
}
