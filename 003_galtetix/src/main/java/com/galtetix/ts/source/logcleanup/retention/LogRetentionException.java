/*
 * Checked failure raised by LogRetention implementations. It is built from a localizable message,
 * a cause, or both, or by wrapping another CdcException, and each constructor only passes its
 * arguments to CdcException.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class LogRetentionException extends CdcException
{
    private static final long serialVersionUID = 1L;

    public LogRetentionException(LocalizableString msg)
    {
        super(msg);
    }
    
    public LogRetentionException(LocalizableString msg, Throwable t)
    {
        super(msg, t);
    }
    
    public LogRetentionException(Throwable t)
    {
        super(t);
    }
    
    public LogRetentionException(CdcException e)
    {
        super(e);
    }
}
