package com.galtetix.ts.jdbc;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * An exception that provides information on a JDBC method not yet implemented.
 */

public class NotImplementedSQLException extends CdcException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a NotImplementedSQLException 
     *
     * @param functionName the function not yet implemented. 
     */
    public NotImplementedSQLException(String functionName) {
        // The function name becomes the only argument of the localized NotImplementedSQLException
        // message.
        super(ResourceKey.NotImplementedSQLException, new Object[]{functionName});
    }
}
