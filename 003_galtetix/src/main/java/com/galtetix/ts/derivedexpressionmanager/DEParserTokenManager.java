/*
 * Reads the whole expression into a string when constructed, then hands out one token per
 * getNextToken call while keeping the line and column of the read position. match chooses the
 * token form from the first character: digits go to number, quotes and brackets scan to their
 * closing character, letters are read as a word and looked up in WORDS, % goes to function, and
 * the rest are one- or two-character operators. The static block builds WORDS and FUNCTIONS once,
 * and FUNCTIONS depends on the function kinds being consecutive. Failures become a TokenMgrError
 * whose position is the failing character.
 */
package com.galtetix.ts.derivedexpressionmanager;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * Splits a derived expression into the tokens of DEParserConstants, one token per call. Blanks,
 * tabs and line ends between tokens are skipped. Where several token forms match, the longest
 * match is taken and, of equal ones, the keyword: "AND" is AND while "ANDY" is a column.
 * <ul>
 * <li>Functions are % and their name in any case, %CONCAT or %concat.</li>
 * <li>AND, OR, TRUE and FALSE (both BOOLEAN), NAN, SNAN, INFINITY, NULL and ENCODING are words in
 * any case.</li>
 * <li>A STRING stands between double or between single quotes and runs to the next quote of the
 * same kind; a quote inside is written as its code, &lt;&lt;34&gt;&gt;.</li>
 * <li>A FIELD is a letter, _, $, #, @ or &amp; followed by those or digits, as COL1 or &amp;ENTTYP,
 * or any text in brackets, as [MY COL].</li>
 * <li>INTEGER is digits; FLOAT has a decimal point or an exponent, as 1.5, .5 or 1E3.</li>
 * <li>NE is &lt;&gt; or !=, LE is &lt;=, GE is &gt;=.</li>
 * </ul>
 */
class DEParserTokenManager implements DEParserConstants {
    /** Kinds of the two anonymous tokens, listed after the named ones in tokenImage. */
    static final int LPAREN = 66;
    static final int RPAREN = 67;

    /** Words, in upper case, that are keywords rather than column names. */
    private static final HashMap<String, Integer> WORDS = new HashMap<String, Integer>();
    /** Function names with their %, in upper case, by kind. */
    private static final String[] FUNCTIONS = new String[TODIFFERENTTIMEZONE + 1];

    static {
        // Keys are upper case because match upper-cases a word before the lookup, which makes
        // keywords case-insensitive.
        WORDS.put("AND", AND);
        WORDS.put("OR", OR);
        WORDS.put("TRUE", BOOLEAN);
        WORDS.put("FALSE", BOOLEAN);
        WORDS.put("NAN", NAN);
        WORDS.put("SNAN", SNAN);
        WORDS.put("INFINITY", INFINITY);
        WORDS.put("NULL", NULL);
        WORDS.put("ENCODING", ENCODING);
        // The function kinds run from BEFORE to TODIFFERENTTIMEZONE, and each is named in
        // tokenImage as <NAME>.
        for (int kind = BEFORE; kind <= TODIFFERENTTIMEZONE; kind++) {
            // substring drops the angle brackets and a % is put in front, so an image of <CONCAT>
            // yields %CONCAT.
            FUNCTIONS[kind] = "%" + tokenImage[kind].substring(1, tokenImage[kind].length() - 1);
        }
    }

    /**
     * Holds the whole expression, read once in the constructor. pos is the index of the next
     * unread character, and line and column, both counted from 1, give its place.
     */
    private final String input;
    private int pos;
    private int line = 1;
    private int column = 1;

    DEParserTokenManager(Reader stream) {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[1024];
        try {
            // read returns -1 at the end of the stream; every chunk read before that is kept.
            for (int n = stream.read(buf); n != -1; n = stream.read(buf)) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            // What could not be read is taken as the end of the expression.
        }
        input = sb.toString();
    }

    /**
     * The next token, or one of kind EOF at the end of the expression.
     *
     * @throws TokenMgrError when no token can be read at this place
     */
    Token getNextToken() {
        // Whitespace is skipped through advance rather than by moving pos directly, so line ends
        // still count toward line and column.
        while (pos < input.length() && " \t\r\n".indexOf(input.charAt(pos)) != -1) {
            advance(pos + 1);
        }
        Token t = new Token();
        // The start is taken after the whitespace, so it is the place of the token's first
        // character.
        t.beginLine = line;
        t.beginColumn = column;
        int start = pos;
        if (pos == input.length()) {
            // At the end the token is EOF with an empty image, and further calls keep returning
            // EOF since nothing advances.
            t.kind = EOF;
        } else {
            t.kind = match();
        }
        // The image is the exact text consumed, quotes and brackets included: 'ab' keeps its
        // quotes and [MY COL] its brackets.
        t.image = input.substring(start, pos);
        return t;
    }

    /** Reads the token that starts at pos, leaving pos after it, and gives its kind. */
    private int match() {
        char c = input.charAt(pos);
        // A leading point starts a number only when a digit follows, so .5 is a FLOAT, while a
        // lone point falls through to the operators and fails.
        if (Character.isDigit(c) || (c == '.' && Character.isDigit(charAt(pos + 1)))) {
            return number();
        }
        if (c == '"' || c == '\'') {
            // The string ends at the first quote of the same kind and has no escape, so a double
            // quote can stand inside single quotes and the other way round.
            int end = input.indexOf(c, pos + 1);
            if (end == -1) {
                throw eof();
            }
            advance(end + 1);
            return STRING;
        }
        if (c == '[') {
            // Brackets do not nest: the field ends at the first ].
            int end = input.indexOf(']', pos + 1);
            if (end == -1) {
                throw eof();
            }
            advance(end + 1);
            return FIELD;
        }
        if (isLetter(c)) {
            int end = pos + 1;
            // The word runs as far as letters and digits go, so ANDY is one word and no keyword; a
            // digit can follow the first character, as in COL1.
            while (isLetter(charAt(end)) || Character.isDigit(charAt(end))) {
                end++;
            }
            Integer kind = WORDS.get(input.substring(pos, end).toUpperCase());
            advance(end);
            return kind != null ? kind.intValue() : FIELD;
        }
        if (c == '%') {
            return function();
        }
        // Two-character operators are checked first, so <= is not read as < followed by =. At the
        // last character the substring is only one character long.
        String two = input.substring(pos, Math.min(pos + 2, input.length()));
        if (two.equals("<>") || two.equals("!=")) {
            advance(pos + 2);
            return NE;
        }
        if (two.equals("<=")) {
            advance(pos + 2);
            return LE;
        }
        if (two.equals(">=")) {
            advance(pos + 2);
            return GE;
        }
        // The index into the operator string picks the kind from the array below, so both must
        // stay in the same order: a comma is at index 7 and gives COMMA.
        int kind = "+-*/=<>,()".indexOf(c);
        if (kind == -1) {
            // "!" only starts "!="; any other character starts no token at all.
            throw c == '!' ? error(pos + 1) : error(pos);
        }
        advance(pos + 1);
        return new int[] { PLUS, MINUS, MULTIPLY, DIVIDE, EQ, LT, GT, COMMA, LPAREN, RPAREN }[kind];
    }

    /**
     * 12 gives INTEGER; 1.5 and 1. give FLOAT, since the point may take zero or more digits; 1E3
     * and 1e-2 give FLOAT, but in 1E the E is left for the next token, which reads it as a word.
     */
    private int number() {
        int end = digits(pos);
        int kind = INTEGER;
        if (charAt(end) == '.') {
            end = digits(end + 1);
            kind = FLOAT;
        }
        if (Character.toUpperCase(charAt(end)) == 'E') {
            int exp = end + 1;
            if (charAt(exp) == '+' || charAt(exp) == '-') {
                exp++;
            }
            // Without digits after it the E is not part of the number.
            if (Character.isDigit(charAt(exp))) {
                end = digits(exp);
                kind = FLOAT;
            }
        }
        advance(end);
        return kind;
    }

    /** The longest function name that the text at pos starts with, in any case. */
    private int function() {
        int kind = -1;
        int known = 1;
        // Every name is compared with the text at pos, ignoring case, and the longest that matches
        // wins, since one name can be the start of another. A match needs no break after the name,
        // so letters right after it begin the next token.
        for (int k = BEFORE; k <= TODIFFERENTTIMEZONE; k++) {
            String name = FUNCTIONS[k];
            if (input.regionMatches(true, pos, name, 0, name.length())) {
                if (kind == -1 || name.length() > FUNCTIONS[kind].length()) {
                    kind = k;
                }
            } else {
                // How far the text goes along some name tells where the error lies.
                int n = 1;
                // n counts how many leading characters of this name the text agrees with, starting
                // at 1 because every name begins with %. The largest count over all names places
                // the error: if the text follows some name for four characters and then differs,
                // the error points at the fifth.
                while (n < name.length() && input.regionMatches(true, pos + n, name, n, 1)) {
                    n++;
                }
                known = Math.max(known, n);
            }
        }
        if (kind == -1) {
            // No name matched, so the error reports the text from the % up to the first character
            // that no name allows.
            throw error(pos + known);
        }
        advance(pos + FUNCTIONS[kind].length());
        return kind;
    }

    private int digits(int from) {
        while (Character.isDigit(charAt(from))) {
            from++;
        }
        return from;
    }

    private static boolean isLetter(char c) {
        return Character.isLetter(c) || "_$#@&".indexOf(c) != -1;
    }

    /** The character at i, or 0 past the end. */
    private char charAt(int i) {
        // Returning 0 past the end lets the scanning loops stop at the end without their own
        // bounds checks, since 0 is neither a digit, a letter nor any character they look for.
        return i < input.length() ? input.charAt(i) : 0;
    }

    /** Moves pos to end, counting lines and columns on the way. */
    private void advance(int end) {
        // Every character, a tab or carriage return too, counts as one column; only a line feed
        // starts a new line.
        for (; pos < end; pos++) {
            if (input.charAt(pos) == '\n') {
                line++;
                column = 1;
            } else {
                column++;
            }
        }
    }

    /** The token begun at pos cannot go on at the character at i. */
    private TokenMgrError error(int i) {
        // after is the token's text from its start up to i, and advancing to i makes line and
        // column point at the failing character. For ! followed by x, after is ! and the failing
        // character is x.
        String after = input.substring(pos, i);
        advance(i);
        if (i >= input.length()) {
            // At the end there is no character to show, so EOFSeen is set and the character is 0.
            return new TokenMgrError(true, line, column, after, (char) 0);
        }
        return new TokenMgrError(false, line, column, after, input.charAt(i));
    }

    /** The token begun at pos runs to the end of the expression. */
    private TokenMgrError eof() {
        // A string or bracketed field left open, such as 'abc, is reported at the end with all of
        // its text as after.
        return error(input.length());
    }
}
