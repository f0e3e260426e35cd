/*
 * Formats a grammar error into its message once, in the constructor, and keeps the failing
 * position and the expected kinds in public fields for callers that build their own report.
 */
package com.galtetix.ts.derivedexpressionmanager;

/**
 * A derived expression whose tokens do not follow the grammar. currentToken is the last token
 * that was accepted; its next is the one that could not be. Each entry of expectedTokenSequences
 * is a token sequence, given by kinds, that would have been accepted in its place.
 */
public class ParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public Token currentToken;
    public int[][] expectedTokenSequences;
    /** The images of the token kinds, for showing the expected tokens. */
    public String[] tokenImage;
    protected String eol = System.getProperty("line.separator", "\n");

    public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
        // super must come first, so the message is built from the arguments before the fields are
        // set.
        super(message(currentTokenVal, expectedTokenSequencesVal, tokenImageVal));
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    private static String message(Token currentToken, int[][] expected, String[] tokenImage) {
        String eol = System.getProperty("line.separator", "\n");
        Token t = currentToken.next;
        StringBuilder sb = new StringBuilder("Encountered \"");
        sb.append(t.kind == 0 ? tokenImage[0] : add_escapes(t.image));
        sb.append("\" at line ").append(t.beginLine).append(", column ").append(t.beginColumn).append('.');
        // With one expected sequence the heading is singular; each sequence then gets its own
        // indented line of kind images, each followed by a blank.
        sb.append(eol).append(expected.length == 1 ? "Was expecting:" : "Was expecting one of:");
        for (int[] sequence : expected) {
            sb.append(eol).append("    ");
            for (int kind : sequence) {
                sb.append(tokenImage[kind]).append(' ');
            }
        }
        return sb.toString();
    }

    /** The text with special characters escaped as TokenMgrError.addEscapes does. */
    static String add_escapes(String str) {
        return TokenMgrError.addEscapes(str);
    }
}
