/*
 * Exception type for pool and connection-factory failures. Each constructor only forwards its
 * resource key and parameters, its localizable message, or its cause to CdcException, so all
 * message building and localization happen there.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * 	Wrap unexpected exceptions in order to provide extra information that
 *  might assist in debugging the problem.
 */
public class PoolException extends CdcException {
    /** Data version */
    private static final long serialVersionUID = 1L;

    /**
     * A CdcException argument binds to this overload rather than to the Throwable one below.
     */
    public PoolException(final CdcException cause) {
        super(cause);
    }

    public PoolException(final LocalizableString message, final Throwable cause) {
        super(message, cause);
    }

    public PoolException(final LocalizableString message) {
        super(message);
    }

    public PoolException(final ResourceKey rkey, final Object[] parms, final Throwable t) {
        super(rkey, parms, t);
    }

    public PoolException(final ResourceKey rkey, final Object[] parms) {
        super(rkey, parms);
    }

    public PoolException(final ResourceKey rkey, final Throwable t) {
        super(rkey, t);
    }

    public PoolException(final ResourceKey rkey) {
        super(rkey);
    }

    public PoolException(final Throwable cause) {
        super(cause);
    }
}
