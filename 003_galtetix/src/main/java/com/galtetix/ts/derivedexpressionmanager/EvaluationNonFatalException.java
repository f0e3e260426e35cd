/*
 * Non-fatal evaluation error that carries a value alongside its message, which callers read back
 * through getObject.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class EvaluationNonFatalException extends CdcException
{
    public Object getObject()
    {
        return obj;
    }

    private Object obj = null;
    private static final long serialVersionUID = 1L;

    public EvaluationNonFatalException(LocalizableString message, Object incomingObject)
    {
        super(message);
        obj = incomingObject;
    }

    public EvaluationNonFatalException(ResourceKey key, Object incomingObject)
    {
        this(new LocalizableString(key), incomingObject);
    }

    /**
     * Takes only the key and default object from the DEException; its arguments are not carried
     * into the message.
     */
    public EvaluationNonFatalException(DEException e)
    {
        this(e.key, e.defaultObj);
    }

}
