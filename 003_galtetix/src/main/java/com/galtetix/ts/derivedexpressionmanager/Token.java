/*
 * Holds a token's kind, text and starting line and column as plain public fields, set by the token
 * manager and linked by the parser.
 */
package com.galtetix.ts.derivedexpressionmanager;

/**
 * One token of a derived expression as read by DEParserTokenManager. The parser links the tokens
 * it has read through next, so an error can show the token that failed and those after it.
 */
public class Token {
    /** One of the kinds of DEParserConstants; EOF ends the input. */
    public int kind;
    public int beginLine;
    public int beginColumn;
    /** The text of the token as written. */
    public String image;
    /**
     * Stays null until the parser reads the token after this one.
     */
    public Token next;

    @Override
    public String toString() {
        return image;
    }
}
