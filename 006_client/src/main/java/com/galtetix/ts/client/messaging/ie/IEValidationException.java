package com.galtetix.ts.client.messaging.ie;

/**
 * This exception is thrown when a validation error occurs during IO operations.
 */
public class IEValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public IEValidationException() {
        super();
    }


    /**
     * msg becomes getMessage(). readRootMemento passes localized text here.
     */
    public IEValidationException(String msg) {
        super(msg);
    }
}
