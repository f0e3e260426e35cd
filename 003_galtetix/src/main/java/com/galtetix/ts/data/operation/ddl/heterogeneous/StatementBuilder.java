/*
 * Assembles the text of a DDL statement token by token in one mutable buffer, through chained
 * calls that each return the same builder. The keyword methods, literal, comma and
 * closeParentheses each append their token and then one space, so alter().table().literal(name)
 * yields "ALTER TABLE name " with a trailing space. openParentheses, dataType and append add no
 * space. type(...) writes a data type with its length, or its precision and scale, in parentheses.
 * asString reads the text built so far, and clear starts a new empty buffer.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.datatype.TsDatatype;

class StatementBuilder {

    private static final String SPACE = " ";

    private static final String ALTER = "ALTER";
    private static final String TABLE = "TABLE";
    private static final String ADD = "ADD";
    private static final String SET = "SET";
    private static final String DATA = "DATA";
    private static final String TYPE = "TYPE";
    private static final String COLUMN = "COLUMN";
    private static final String MODIFY = "MODIFY";
    private static final String NULL = "NULL";
    private static final String NOT = "NOT";
    private static final String DEFAULT = "DEFAULT";

    private static final String OPEN_PARENTHESES = "(";
    private static final String CLOSE_PARENTHESES = ")";
    private static final String COMMA = ",";

    /**
     * The one output buffer that every append method writes to. clear replaces it rather than
     * emptying it, so a StringBuilder obtained earlier from getCurrentStatement still holds the
     * old text.
     */
    private StringBuilder stmt = new StringBuilder();

    public StatementBuilder alter() {
        stmt.append(ALTER);
        space();

        return this;
    }

    public StatementBuilder table() {
        stmt.append(TABLE);
        space();

        return this;
    }

    public StatementBuilder add() {
        stmt.append(ADD);
        space();

        return this;
    }

    public StatementBuilder set() {
        stmt.append(SET);
        space();

        return this;
    }

    /**
     * Writes through getCurrentStatement, which returns the same buffer stmt, so the result is the
     * same as for the other keyword methods.
     */
    public StatementBuilder data() {
        getCurrentStatement().append(DATA);
        space();

        return this;
    }

    public StatementBuilder type() {
        stmt.append(TYPE);
        space();

        return this;
    }

    public StatementBuilder column() {
        stmt.append(COLUMN);
        space();

        return this;
    }

    public StatementBuilder modify() {
        stmt.append(MODIFY);
        space();

        return this;
    }

    public StatementBuilder not() {
        stmt.append(NOT);
        space();

        return this;
    }

    public StatementBuilder defaultKeyword() {
        stmt.append(DEFAULT);
        space();

        return this;
    }

    public StatementBuilder literal(String literal) {
        stmt.append(literal);
        space();

        return this;
    }

    public StatementBuilder space() {
        stmt.append(SPACE);

        return this;
    }

    /**
     * No space follows, so the next token sits right after the parenthesis, as in "(10".
     */
    public StatementBuilder openParentheses() {
        stmt.append(OPEN_PARENTHESES);

        return this;
    }

    public StatementBuilder closeParentheses() {
        stmt.append(CLOSE_PARENTHESES);
        space();

        return this;
    }

    public StatementBuilder comma() {
        stmt.append(COMMA);
        space();

        return this;
    }

    /**
     * Unlike type(TsDatatype, ...), this writes only the type name, with no size and no trailing
     * space.
     */
    public StatementBuilder dataType(TsDatatype tsDatatype) {
        stmt.append(tsDatatype.getNameForSqlStatement());

        return this;
    }

    public StatementBuilder type(TsDatatype tsDatatype, int length, int precision, int scale) {
        stmt.append(tsDatatype.getNameForSqlStatement());

        // Types that need both length and scale are written with precision and scale, and the
        // length argument is ignored. Precision 10 and scale 2 give "(10,2)", with no space after
        // the comma.
        if (tsDatatype.isLengthParameterRequired() && tsDatatype.isScaleParameterRequired()) {
            stmt.append(OPEN_PARENTHESES).append(precision).append(COMMA).append(scale).append(CLOSE_PARENTHESES);
        } else if (tsDatatype.isLengthParameterRequired()) {
            // A zero length is written only if the type declares zero valid. Otherwise the type
            // name stands without parentheses.
            if (length == 0) {
                if (tsDatatype.isLengthZeroValid()) {
                    stmt.append(OPEN_PARENTHESES).append(Math.min(length, tsDatatype.getMaxLength()))
                            .append(CLOSE_PARENTHESES);
                }
            } else {
                // The length is capped at the type's maximum: length 5000 with a maximum of 4000
                // gives "(4000)".
                stmt.append(OPEN_PARENTHESES).append(Math.min(length, tsDatatype.getMaxLength()))
                        .append(CLOSE_PARENTHESES);
            }
        }

        space();

        return this;
    }

    /**
     * Leaves the buffer untouched, so it can sit anywhere in a chain without changing the output.
     */
    @SuppressWarnings("unused")
    public StatementBuilder typeProperties(TsDatatype tsDatatype, int length, int precision, int scale) {
        // nothing to do in general; add engine dependent stuff here
        return this;
    }

    public StatementBuilder nullConstraint() {
        stmt.append(NULL);
        space();

        return this;
    }

    public StatementBuilder notNullConstraint() {
        not();
        nullConstraint();

        return this;
    }

    /**
     * true appends "NULL ", and false appends "NOT NULL ".
     */
    public StatementBuilder nullConstraint(boolean isNull) {
        if (isNull) {
            nullConstraint();
        } else {
            notNullConstraint();
        }

        return this;
    }

    public String asString() {
        return stmt.toString();
    }

    @Override
    public String toString() {
        return asString();
    }

    public void clear() {
        stmt = new StringBuilder();
    }

    protected StringBuilder getCurrentStatement() {
        return stmt;
    }

    /**
     * Appends the number with no space, for example a size placed between openParentheses and
     * closeParentheses.
     */
    public StatementBuilder append(int value) {
        stmt.append(value);
        return this;
    }

}
