/*
 * Fatal error raised when a derived expression cannot be evaluated, built on CdcException with a
 * localizable message. Most constructors build a LocalizableString from a resource key, arguments
 * and an optional cause key. They then chain down to the constructor that takes a message and a
 * throwable.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class EvaluationFatalException extends CdcException
{
    private static final long serialVersionUID = 1L;

    public EvaluationFatalException(Throwable cause)
    {
        super(cause);
    }

    public EvaluationFatalException(LocalizableString message)
    {
        super(message);
    }

    public EvaluationFatalException(LocalizableString message, Throwable e)
    {
        super(message, e);
    }

    public EvaluationFatalException(LocalizableString message, CdcException e)
    {
        super(message, e);
    }

    /**
     * Wraps the single argument in a one-element array.
     */
    public EvaluationFatalException(ResourceKey key, Object arg)
    {
        this(key, new Object[] {arg});
    }

    public EvaluationFatalException(DEException e)
    {
        this(e.getLocalizableMessage(), e);
    }

    /**
     * The message arguments are the runtime class name of arg1 and the name of arg2; for example,
     * an Integer value with String.class gives "java.lang.Integer" and "java.lang.String".
     */
    public EvaluationFatalException(ResourceKey key, Object arg1, Class<?> arg2)
    {
        this(new LocalizableString(key, new Object[] {arg1.getClass().getName(), arg2.getName()}));
    }

    public EvaluationFatalException(ResourceKey key, Object[] args)
    {
        this(key, args, (ResourceKey)null, null);
    }

    public EvaluationFatalException(ResourceKey key, ResourceKey cause, Throwable e)
    {
        this(new LocalizableString(key, null, cause != null ? new LocalizableString(cause) : null), e);
    }

    /**
     * A null cause key leaves the message without a nested cause.
     */
    public EvaluationFatalException(ResourceKey key, Object[] args, ResourceKey cause, Throwable e)
    {
        this(new LocalizableString(key, args, cause != null ? new LocalizableString(cause) : null), e);
    }
}
