/*
 * Parses a derived expression by recursive descent with one token of lookahead and builds the
 * syntax tree from the bottom up. Each binding level reads its first operand from the next tighter
 * level, then loops while the next token is one of its operators, collecting operator and operand
 * pairs in a NodeListOptional. Element looks at the next token's kind and picks a literal, a
 * parenthesised LogicalOr or a function production. All methods share the token chain and the
 * expected set: kind reads ahead lazily, at records each kind it misses, take consumes a token and
 * clears the record, and error turns the record into a ParseException. The constructor calls
 * ReInit, and one_line is the entry point that also demands the end of input.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Add;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Before;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Century;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ColumnReference;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Compare;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CompareEquality;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Concat;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurDate;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurTime;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.CurTmstp;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Curr;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Element;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Getcol;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.IfFunction;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LTrim;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LogicalAnd;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.LogicalOr;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Lower;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Multiply;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Node;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeChoice;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeListOptional;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeOptional;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeSequence;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.NodeToken;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Order;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Proper;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.RTrim;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Replace;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Substring;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToChar;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToCharFormat;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToDate;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToDateTime;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToDifferentTimezone;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToNumber;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.ToTime;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Unary;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Upper;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Userfunc;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.Var;
import com.galtetix.ts.derivedexpressionmanager.syntaxtree.one_line;

import java.io.Reader;
import java.util.BitSet;

/**
 * Reads a derived expression into the syntax tree that DEVisitor walks. Each production is a
 * method named after the node class it builds, and the javadoc of that class gives its grammar.
 * The operators bind in the order of the productions: OR weakest, then AND, then = and &lt;&gt;,
 * then &lt; &gt; &lt;= &gt;=, then + and -, then * and /, then unary minus. Operators of one level
 * are taken from left to right.
 * <p>
 * An error is reported as a ParseException from the production being read, so the stack trace
 * names the function whose arguments are wrong. Text that is no token at all gives a
 * TokenMgrError.
 */
public class DEParser implements DEParserConstants {
    /**
     * The parentheses are anonymous kinds defined by the token manager; naming them here lets
     * ELEMENT_START and the productions use them like the other kinds.
     */
    private static final int LPAREN = DEParserTokenManager.LPAREN;
    private static final int RPAREN = DEParserTokenManager.RPAREN;

    /** The kinds that start an Element, in the order of its alternatives. */
    private static final int[] ELEMENT_START = { LPAREN, FLOAT, INTEGER, BOOLEAN, NAN, SNAN, INFINITY, STRING, NULL,
            FIELD, VAR, IF, LOWER, UPPER, TOCHAR, TOCHARFORMAT, TONUMBER, LTRIM, ORDER, RTRIM, PROPER, REPLACE, CENTURY,
            TODATETIME, TODIFFERENTTIMEZONE, TODATE, TOTIME, CURR, BEFORE, GETCOL, CONCAT, USERFUNC, SUBSTRING, CURDATE,
            CURTIME, CURTMSTP };

    /**
     * Replaced on each ReInit; it has already read the whole expression, so the parser only pulls
     * tokens from it.
     */
    private DEParserTokenManager token_source;
    /** The last token taken; the tokens read ahead of it hang on its next. */
    private Token token;
    /** The kinds looked for and not found at the token after token, for the error message. */
    private final BitSet expected = new BitSet();

    public DEParser(Reader stream) {
        ReInit(stream);
    }

    /** Starts over on a new expression. */
    public void ReInit(Reader stream) {
        // The new token manager reads the stream to its end here, and a blank Token becomes the
        // chain head so that token.next is the first real token.
        token_source = new DEParserTokenManager(stream);
        token = new Token();
        // Kinds missed in an earlier parse must not show up in this one's error message.
        expected.clear();
    }

    /** one_line ::= LogicalOr() &lt;EOF&gt; */
    public one_line one_line() throws ParseException {
        // The EOF at the end makes trailing text an error. For 1 2, the element 1 is taken, every
        // operator level then looks for its operators in turn, and the failure at 2 lists * / + -
        // < > <= >= = <> AND OR and EOF as expected, in kind order.
        return new one_line(LogicalOr(), take(EOF));
    }

    public LogicalOr LogicalOr() throws ParseException {
        // For a OR b OR c, n0 holds a and n1 holds the sequences OR b and OR c, kept flat and in
        // source order rather than nested.
        LogicalAnd n0 = LogicalAnd();
        NodeListOptional n1 = new NodeListOptional();
        while (at(OR)) {
            n1.addNode(sequence(take(OR), LogicalAnd()));
        }
        return new LogicalOr(n0, n1);
    }

    public LogicalAnd LogicalAnd() throws ParseException {
        CompareEquality n0 = CompareEquality();
        NodeListOptional n1 = new NodeListOptional();
        while (at(AND)) {
            n1.addNode(sequence(take(AND), CompareEquality()));
        }
        return new LogicalAnd(n0, n1);
    }

    public CompareEquality CompareEquality() throws ParseException {
        Compare n0 = Compare();
        NodeListOptional n1 = new NodeListOptional();
        // takeOneOf records the operator as a NodeChoice whose index is its place in the argument
        // list, EQ 0 and NE 1, so the order of these arguments is part of the tree's meaning; the
        // same holds at the other levels.
        while (atOneOf(EQ, NE)) {
            n1.addNode(sequence(takeOneOf(EQ, NE), Compare()));
        }
        return new CompareEquality(n0, n1);
    }

    public Compare Compare() throws ParseException {
        Add n0 = Add();
        NodeListOptional n1 = new NodeListOptional();
        // Comparisons chain like the other levels, so a < b < c is not rejected: both pairs are
        // collected after a.
        while (atOneOf(LT, GT, LE, GE)) {
            n1.addNode(sequence(takeOneOf(LT, GT, LE, GE), Add()));
        }
        return new Compare(n0, n1);
    }

    public Add Add() throws ParseException {
        Multiply n0 = Multiply();
        NodeListOptional n1 = new NodeListOptional();
        while (atOneOf(PLUS, MINUS)) {
            n1.addNode(sequence(takeOneOf(PLUS, MINUS), Multiply()));
        }
        return new Add(n0, n1);
    }

    public Multiply Multiply() throws ParseException {
        Unary n0 = Unary();
        NodeListOptional n1 = new NodeListOptional();
        while (atOneOf(MULTIPLY, DIVIDE)) {
            n1.addNode(sequence(takeOneOf(MULTIPLY, DIVIDE), Unary()));
        }
        return new Multiply(n0, n1);
    }

    public Unary Unary() throws ParseException {
        // Choice 0 is a minus and its Element, choice 1 a bare Element. Only one minus is allowed:
        // in --1 the second minus starts no Element, so Element fails and lists its start kinds.
        if (at(MINUS)) {
            return new Unary(new NodeChoice(sequence(take(MINUS), Element()), 0));
        }
        return new Unary(new NodeChoice(Element(), 1));
    }

    public Element Element() throws ParseException {
        // kind peeks at the next token without marking anything as expected. which is the kind's
        // place in ELEMENT_START and becomes the NodeChoice index, for example 7 for a STRING; a
        // kind not in the array leaves which at the array length, but that case throws below
        // before which is used.
        int kind = kind();
        int which = 0;
        while (which < ELEMENT_START.length && ELEMENT_START[which] != kind) {
            which++;
        }
        Node n;
        switch (kind) {
        case LPAREN:
            // A parenthesised expression restarts at LogicalOr, which is how parentheses override
            // the binding order.
            n = sequence(take(LPAREN), LogicalOr(), take(RPAREN));
            break;
        case FLOAT:
        case INTEGER:
        case BOOLEAN:
        case NAN:
        case SNAN:
        case INFINITY:
        case STRING:
        case NULL:
        case FIELD:
            // Literals and column names all become a bare NodeToken, so only which tells their
            // alternatives apart.
            n = take(kind);
            break;
        case VAR:
            n = Var();
            break;
        case IF:
            n = IfFunction();
            break;
        case LOWER:
            n = Lower();
            break;
        case UPPER:
            n = Upper();
            break;
        case TOCHAR:
            n = ToChar();
            break;
        case TOCHARFORMAT:
            n = ToCharFormat();
            break;
        case TONUMBER:
            n = ToNumber();
            break;
        case LTRIM:
            n = LTrim();
            break;
        case ORDER:
            n = Order();
            break;
        case RTRIM:
            n = RTrim();
            break;
        case PROPER:
            n = Proper();
            break;
        case REPLACE:
            n = Replace();
            break;
        case CENTURY:
            n = Century();
            break;
        case TODATETIME:
            n = ToDateTime();
            break;
        case TODIFFERENTTIMEZONE:
            n = ToDifferentTimezone();
            break;
        case TODATE:
            n = ToDate();
            break;
        case TOTIME:
            n = ToTime();
            break;
        case CURR:
            n = Curr();
            break;
        case BEFORE:
            n = Before();
            break;
        case GETCOL:
            n = Getcol();
            break;
        case CONCAT:
            n = Concat();
            break;
        case USERFUNC:
            n = Userfunc();
            break;
        case SUBSTRING:
            n = Substring();
            break;
        case CURDATE:
            n = CurDate();
            break;
        case CURTIME:
            n = CurTime();
            break;
        case CURTMSTP:
            n = CurTmstp();
            break;
        default:
            // No alternative fits, so every start kind is marked, joining any kinds the caller
            // already marked, such as MINUS from Unary, before the error is built.
            for (int k : ELEMENT_START) {
                expected.set(k);
            }
            throw error();
        }
        return new Element(new NodeChoice(n, which));
    }

    public Var Var() throws ParseException {
        // Java evaluates constructor arguments left to right, so the takes and sub-productions
        // consume tokens in the order written; every production here relies on this.
        return new Var(take(VAR), take(LPAREN), LogicalOr(), optionalArgument(), take(RPAREN));
    }

    /**
     * Exactly three arguments, each a full expression; a missing or extra one fails at take(COMMA)
     * or take(RPAREN).
     */
    public IfFunction IfFunction() throws ParseException {
        return new IfFunction(take(IF), take(LPAREN), LogicalOr(), take(COMMA), LogicalOr(), take(COMMA), LogicalOr(),
                take(RPAREN));
    }

    public Lower Lower() throws ParseException {
        return new Lower(take(LOWER), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    public Upper Upper() throws ParseException {
        return new Upper(take(UPPER), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    /**
     * Two required arguments and an optional third.
     */
    public ToChar ToChar() throws ParseException {
        return new ToChar(take(TOCHAR), take(LPAREN), LogicalOr(), take(COMMA), LogicalOr(), optionalArgument(),
                take(RPAREN));
    }

    public ToCharFormat ToCharFormat() throws ParseException {
        return new ToCharFormat(take(TOCHARFORMAT), take(LPAREN), LogicalOr(), take(COMMA), LogicalOr(), take(RPAREN));
    }

    public ToNumber ToNumber() throws ParseException {
        return new ToNumber(take(TONUMBER), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    public LTrim LTrim() throws ParseException {
        return new LTrim(take(LTRIM), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    public Order Order() throws ParseException {
        // The parentheses are optional and must be empty: both %ORDER and %ORDER() are accepted,
        // and anything inside them fails at take(RPAREN).
        return new Order(take(ORDER), at(LPAREN) ? new NodeOptional(sequence(take(LPAREN), take(RPAREN)))
                : new NodeOptional());
    }

    public RTrim RTrim() throws ParseException {
        return new RTrim(take(RTRIM), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    public Proper Proper() throws ParseException {
        return new Proper(take(PROPER), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    public Replace Replace() throws ParseException {
        return new Replace(take(REPLACE), take(LPAREN), LogicalOr(), take(COMMA), LogicalOr(), take(COMMA), LogicalOr(),
                take(COMMA), LogicalOr(), take(RPAREN));
    }

    /**
     * Two required arguments and an optional third, as for ToChar.
     */
    public Century Century() throws ParseException {
        return new Century(take(CENTURY), take(LPAREN), LogicalOr(), take(COMMA), LogicalOr(), optionalArgument(),
                take(RPAREN));
    }

    public ToDateTime ToDateTime() throws ParseException {
        return new ToDateTime(take(TODATETIME), take(LPAREN), LogicalOr(), take(COMMA), LogicalOr(), take(COMMA),
                LogicalOr(), take(RPAREN));
    }

    public ToDifferentTimezone ToDifferentTimezone() throws ParseException {
        // Two required arguments followed by any number of further ones.
        return new ToDifferentTimezone(take(TODIFFERENTTIMEZONE), take(LPAREN), LogicalOr(), take(COMMA), LogicalOr(),
                moreArguments(), take(RPAREN));
    }

    public ToDate ToDate() throws ParseException {
        return new ToDate(take(TODATE), take(LPAREN), LogicalOr(), take(COMMA), LogicalOr(), take(RPAREN));
    }

    public ToTime ToTime() throws ParseException {
        return new ToTime(take(TOTIME), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    public Curr Curr() throws ParseException {
        return new Curr(take(CURR), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    public Before Before() throws ParseException {
        return new Before(take(BEFORE), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    public Getcol Getcol() throws ParseException {
        // The first argument must be a column name, possibly with an encoding, not an expression;
        // the second is any expression.
        return new Getcol(take(GETCOL), take(LPAREN), ColumnReference(), take(COMMA), LogicalOr(), getcolKeys(),
                take(RPAREN));
    }

    /**
     * The optional default value and key columns of %GETCOL: a comma, the default or nothing, and
     * then a comma, column, comma and value for each key column.
     */
    private NodeOptional getcolKeys() throws ParseException {
        // Without a comma after the second argument there is no optional part: %GETCOL(C, x) gives
        // an empty NodeOptional.
        if (!at(COMMA)) {
            return new NodeOptional();
        }
        NodeToken comma = take(COMMA);
        // A comma or closing parenthesis right after the first comma means the default was left
        // out. For %GETCOL(C, x, , K, v) the default is empty and keys holds one sequence of
        // comma, K, comma and v; %GETCOL(C, x, d) has a default and no keys.
        NodeOptional defaultValue = atOneOf(COMMA, RPAREN) ? new NodeOptional() : new NodeOptional(LogicalOr());
        NodeListOptional keys = new NodeListOptional();
        while (at(COMMA)) {
            keys.addNode(sequence(take(COMMA), ColumnReference(), take(COMMA), LogicalOr()));
        }
        // The first comma, the default and the key list are wrapped together, so the whole
        // optional part is either present or empty.
        return new NodeOptional(sequence(comma, defaultValue, keys));
    }

    public ColumnReference ColumnReference() throws ParseException {
        // A column may be followed by ENCODING and a string literal, as in C ENCODING 'x';
        // anything else after the FIELD leaves the option empty.
        return new ColumnReference(take(FIELD), at(ENCODING) ? new NodeOptional(sequence(take(ENCODING), take(STRING)))
                : new NodeOptional());
    }

    public Concat Concat() throws ParseException {
        // At least one argument, with any number after it.
        return new Concat(take(CONCAT), take(LPAREN), LogicalOr(), moreArguments(), take(RPAREN));
    }

    public Userfunc Userfunc() throws ParseException {
        // At least two arguments, with any number after them.
        return new Userfunc(take(USERFUNC), take(LPAREN), LogicalOr(), take(COMMA), LogicalOr(), moreArguments(),
                take(RPAREN));
    }

    public Substring Substring() throws ParseException {
        return new Substring(take(SUBSTRING), take(LPAREN), LogicalOr(), take(COMMA), LogicalOr(), take(COMMA),
                LogicalOr(), take(RPAREN));
    }

    public CurDate CurDate() throws ParseException {
        return new CurDate(take(CURDATE), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    public CurTime CurTime() throws ParseException {
        return new CurTime(take(CURTIME), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    public CurTmstp CurTmstp() throws ParseException {
        return new CurTmstp(take(CURTMSTP), take(LPAREN), LogicalOr(), take(RPAREN));
    }

    /** ( "," LogicalOr() )? */
    private NodeOptional optionalArgument() throws ParseException {
        return at(COMMA) ? new NodeOptional(sequence(take(COMMA), LogicalOr())) : new NodeOptional();
    }

    /** ( "," LogicalOr() )* */
    private NodeListOptional moreArguments() throws ParseException {
        NodeListOptional list = new NodeListOptional();
        while (at(COMMA)) {
            list.addNode(sequence(take(COMMA), LogicalOr()));
        }
        return list;
    }

    /**
     * Groups the nodes, in argument order, into one NodeSequence; used wherever a grammar group
     * has several parts.
     */
    private static NodeSequence sequence(Node... nodes) {
        NodeSequence seq = new NodeSequence();
        for (Node n : nodes) {
            seq.addNode(n);
        }
        return seq;
    }

    /** The kind of the next token, read in when not read yet. */
    private int kind() {
        // At most one token is read ahead: it is cached on token.next, so repeated peeks return
        // the same kind until take moves on.
        if (token.next == null) {
            token.next = token_source.getNextToken();
        }
        return token.next.kind;
    }

    /** Whether the next token is of the kind; when not, the kind counts as expected. */
    private boolean at(int kind) {
        if (kind() == kind) {
            return true;
        }
        // Missed kinds pile up until the next take, so the error at a position lists every
        // alternative tried there.
        expected.set(kind);
        return false;
    }

    private boolean atOneOf(int... kinds) {
        boolean found = false;
        for (int kind : kinds) {
            // |= rather than || makes at run for every kind, so when none matches all of them are
            // marked as expected.
            found |= at(kind);
        }
        return found;
    }

    /** Takes the next token, which must be of the kind. */
    private NodeToken take(int kind) throws ParseException {
        if (!at(kind)) {
            throw error();
        }
        // Moving token forward keeps the chain: the taken token stays reachable from the one
        // before it, and its next becomes the new read-ahead slot.
        token = token.next;
        // The position has moved, so the old expectations no longer apply.
        expected.clear();
        return new NodeToken(token.image, token.kind);
    }

    /** Takes the next token, which must be of one of the kinds; which is its place among them. */
    private NodeChoice takeOneOf(int... kinds) throws ParseException {
        for (int i = 0; i < kinds.length; i++) {
            if (at(kinds[i])) {
                // The index i is the operator's place in kinds, for example 2 for LE in Compare.
                return new NodeChoice(take(kinds[i]), i);
            }
        }
        // No kind matched; each was marked by at, so the error lists them all.
        throw error();
    }

    /** The error at the next token, listing each kind that was looked for there. */
    private ParseException error() {
        // Each expected kind becomes a sequence of one token, in increasing kind order as
        // nextSetBit walks the bits.
        int[][] sequences = new int[expected.cardinality()][];
        int i = 0;
        for (int kind = expected.nextSetBit(0); kind >= 0; kind = expected.nextSetBit(kind + 1)) {
            sequences[i++] = new int[] { kind };
        }
        // token is the last accepted token, so ParseException reports its next, the one that
        // failed; the kind images come from tokenImage.
        return new ParseException(token, sequences, tokenImage);
    }
}
