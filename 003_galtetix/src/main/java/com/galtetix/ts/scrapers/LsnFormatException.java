/*
 * Unchecked exception carrying a message, so callers need not declare it.
 */
package com.galtetix.ts.scrapers;

public class LsnFormatException extends RuntimeException {

    public LsnFormatException(String s)
    {
        super(s);
    }

}
