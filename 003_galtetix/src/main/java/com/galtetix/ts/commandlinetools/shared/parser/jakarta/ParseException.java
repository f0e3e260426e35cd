package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

/**
 * <p>The ParseException is thrown from the {@link Parser#parse}
 * method when there is an error parsing the arguments.</p>
 */
public class ParseException extends Exception
{

    /**
     * Checked exception, so callers of the parser must catch or declare it.
     */
    public ParseException(String message) {
        super(message);
    }

}
