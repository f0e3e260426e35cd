/*
 * Signals a failure while processing a subscription bookmark; every constructor passes its
 * arguments unchanged to the matching CdcException constructor, so messages and cause chaining
 * follow the parent's behavior.
 */
package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/** SourceSubscriptionBookmarkException is thrown to signal an error when process a subscription bookmark.
 */


public class SourceSubscriptionBookmarkException extends CdcException
{

    /**
     * Fixed serialization identifier, so serialized instances stay compatible while this value is
     * unchanged.
     */
    private static final long      serialVersionUID = 6780732534072491200L;


    /**
     * The four ResourceKey forms build the message from a resource key, optionally with
     * substitution parameters and an underlying cause.
     */
    public SourceSubscriptionBookmarkException(ResourceKey rkey)
    {
        super(rkey);
    }//SourceSubscriptionBookmarkException()

    public SourceSubscriptionBookmarkException(ResourceKey rkey, java.lang.Object[] parms)
    {
        super(rkey, parms);
    }//SourceSubscriptionBookmarkException()

    public SourceSubscriptionBookmarkException(ResourceKey rkey, java.lang.Throwable cause)
    {
        super(rkey, cause);
    }//SourceSubscriptionBookmarkException()

    public SourceSubscriptionBookmarkException(ResourceKey rkey, java.lang.Object[] parms,
                                  java.lang.Throwable cause)
    {
        super(rkey, parms, cause);
    }//SourceSubscriptionBookmarkException()

    public SourceSubscriptionBookmarkException(LocalizableString msg)
    {
        super(msg);
    }//SourceSubscriptionBookmarkException()

    /**
     * Java overload resolution picks this form over the Throwable one whenever the argument's
     * static type is CdcException.
     */
    public SourceSubscriptionBookmarkException(CdcException cause)
    {
        super(cause);
    }//SourceSubscriptionBookmarkException()

    public SourceSubscriptionBookmarkException(java.lang.Throwable cause)
    {
        super(cause);
    }//SourceSubscriptionBookmarkException()

    /**
     * Takes an already localizable message together with the cause that triggered it.
     */
    public SourceSubscriptionBookmarkException(LocalizableString msg, java.lang.Throwable cause)
    {
        super(msg, cause);
    }//SourceSubscriptionBookmarkException()
}//////////////////SourceSubscriptionBookmarkException
