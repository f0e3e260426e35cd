/*
 * Thrown for an unknown query id; like every ApiException it is checked, so callers must catch or
 * declare it.
 */
package com.galtetix.ea.api;

/**
 * Raised when a data source is asked for a query id it does not know.
 */
public class QueryNotSupportedException extends ApiException {

    private static final long serialVersionUID = 1L;

    public QueryNotSupportedException(String message) {
        super(message);
    }
}
