/*
 * Signals connection-pool failures, such as a failed connect that ConnectionPool.getConnection
 * logs and rethrows. It adds no state to CdcException. Each constructor passes a localizable
 * message, a resource key with optional message parameters, a cause, or a combination of these
 * directly to the matching superclass constructor.
 */
package com.galtetix.ts.connectionpool;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

/**
 * Error for base connection pooling classes
 *
 */
public class PoolException extends CdcException {
    private static final long serialVersionUID = 1L;

    public PoolException(CdcException cause) {
        super(cause);
    }

    public PoolException(LocalizableString message, Throwable cause) {
        super(message, cause);
    }

    public PoolException(LocalizableString message) {
        super(message);
    }

    public PoolException(ModuleResourceKey rkey, Object[] parms, Throwable t) {
        super(rkey, parms, t);
    }

    public PoolException(ModuleResourceKey rkey, Object[] parms) {
        super(rkey, parms);
    }

    public PoolException(ModuleResourceKey rkey, Throwable t) {
        super(rkey, t);
    }

    public PoolException(ModuleResourceKey rkey) {
        super(rkey);
    }

    public PoolException(Throwable cause) {
        super(cause);
    }
}
