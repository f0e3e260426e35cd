package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

/**
 * UnrecognizedOptionException is thrown to indicate
 * that an unrecognized option has been found while
 * parsing the command line.
 */
public class UnrecognizedOptionException extends ParseException
{

    /**
     * Only a message is carried; the unknown token is not stored separately.
     */
    public UnrecognizedOptionException(String message) {
        super(message);
    }

}
