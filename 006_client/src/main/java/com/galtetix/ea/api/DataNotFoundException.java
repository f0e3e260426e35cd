/*
 * Thrown by the Context getters that take no default; the message names the missing value.
 */
package com.galtetix.ea.api;

/**
 * Raised when a context holds no value of the requested name and type.
 */
public class DataNotFoundException extends ApiException {

    private static final long serialVersionUID = 1L;

    public DataNotFoundException(String name) {
        super("No data named " + name);
    }
}
