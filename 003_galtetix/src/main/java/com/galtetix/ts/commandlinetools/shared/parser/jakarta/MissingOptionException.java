package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

/**
 * Exception thrown when a required option has not been provided
 */
public class MissingOptionException extends ParseException
{
    /**
     * Only a message is carried; the missing option names are not stored.
     */
    public MissingOptionException(String message) {
        super(message);
    }

}
