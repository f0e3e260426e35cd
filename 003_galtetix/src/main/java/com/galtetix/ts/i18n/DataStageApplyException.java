/*
 * ApplyException subtype whose constructors forward their arguments unchanged to ApplyException.
 */
package com.galtetix.ts.i18n;

import com.galtetix.ts.target.apply.ApplyException;

/**
 * Thrown when Data Stage errors are encountered
 */
public class DataStageApplyException extends ApplyException
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Pairs a new message with a cause typed as CdcException. A cause of any other type uses the
     * Throwable overload instead.
     */
    public DataStageApplyException(LocalizableString s, CdcException e)
    {
        super(s, e);
    }
    
    public DataStageApplyException(LocalizableString s)
    {
        super(s);
    }
    
    public DataStageApplyException(LocalizableString s, Throwable e)
    {
        super(s, e);
    }
    
    public DataStageApplyException(Throwable e)
    {
        super(e);
    }
    
    public DataStageApplyException(CdcException e)
    {
        super(e);
    }
}
