package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

/**
 * Exception thrown when a option has been specified
 * without the required argument
 */
public class MissingArgumentException extends ParseException
{

    /**
     * Only a message is carried; no option name or cause is stored.
     */
    public MissingArgumentException(String message) {
        super(message);
    }

}
