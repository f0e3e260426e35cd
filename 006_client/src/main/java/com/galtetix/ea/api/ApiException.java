/*
 * Checked base of the client API's failures, carrying a message and optionally the underlying
 * cause; DataNotFoundException and QueryNotSupportedException extend it.
 */
package com.galtetix.ea.api;

/**
 * Raised by the client API when an operation on the access server interface cannot be completed.
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
