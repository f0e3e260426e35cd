package com.galtetix.ts.scrapers.mysqlscraper;

/**
 * Specifies what type of user variable is being passed in a user variable log event.
 */

public enum UserVarTypes {
    /**
     * 0 - user variable type for String.
     */
    STRING_RESULT,
    /**
     * 1 - user variable type for Real.
     */
    REAL_RESULT,
    /**
     * 2 - user variable type for Int
     */
    INT_RESULT,
    /**
     * 3 - user variable type for Row.
     */
    ROW_RESULT,
    /**
     * 4 - user variable type for Decimal.
     */
    DECIMAL_RESULT
}
