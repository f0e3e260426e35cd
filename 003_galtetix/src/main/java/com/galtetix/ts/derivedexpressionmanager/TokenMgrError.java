/*
 * Reports a lexical failure as an Error, so callers need not declare it, with a message built from
 * the position, the failing character or the end, and the text read so far. addEscapes is shared
 * with ParseException so that both show text the same way.
 */
package com.galtetix.ts.derivedexpressionmanager;

/**
 * Text that no token of the expression language can start with, or a token cut off by the end of
 * the expression, such as a string without its closing quote.
 */
public class TokenMgrError extends Error {
    private static final long serialVersionUID = 1L;

    /** True when the end of the expression came before the token was complete. */
    boolean EOFSeen;
    /** The character that could not be read on, when EOFSeen is false. */
    char curChar;
    /** The text of the unfinished token before the failing character or the end. */
    String errorAfter;

    TokenMgrError(boolean EOFSeen, int errorLine, int errorColumn, String errorAfter, char curChar) {
        super("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
                + (EOFSeen ? "<EOF> " : "\"" + addEscapes(String.valueOf(curChar)) + "\" (" + (int) curChar + "), ")
                + "after : \"" + addEscapes(errorAfter) + "\"");
        this.EOFSeen = EOFSeen;
        this.curChar = curChar;
        this.errorAfter = errorAfter;
    }

    /**
     * The text with control characters, quotes and backslashes written as Java escapes and any
     * character outside printable ASCII as a backslash-u escape, so that it can be shown in a
     * message.
     */
    static String addEscapes(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
            case '\b':
                sb.append("\\b");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\"':
                sb.append("\\\"");
                break;
            case '\'':
                sb.append("\\\'");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            default:
                if (ch < 0x20 || ch > 0x7e) {
                    String s = "0000" + Integer.toString(ch, 16);
                    sb.append("\\u").append(s.substring(s.length() - 4));
                } else {
                    sb.append(ch);
                }
            }
        }
        return sb.toString();
    }
}
