package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

/**
 * Exception raised when adding an option to a group
 * when another option from the same group is already
 * present.
 */
public class AlreadySelectedException extends ParseException {

    /**
     * Only the message reaches ParseException; no option or cause is kept.
     */
    public AlreadySelectedException(String message) {
        super(message);
    }

}
