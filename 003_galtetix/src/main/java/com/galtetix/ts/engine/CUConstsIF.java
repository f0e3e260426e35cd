package com.galtetix.ts.engine;

/**
 * These codes select which kinds of row and key mismatches get logged. They are plain ints, so
 * implementing classes see them unqualified.
 */
public interface CUConstsIF {
    /* Error Codes */

    /* 1. Log messages indicating 0 rows affected */
    int CU_SEL_ZERO_ROWS            = 8;

    /* 2. Log messages indicating different number of rows affected */
    int CU_SEL_MULT_ROWS            = 9;

    /* 3. Log key mismatch messages */
    int CU_FMT_KEY                  = 10;

    /* 4. Log inserting of duplicate row messages */
    int CU_FMT_INS                  = 11;

    /* 5. Log updating 0 rows messages */
    int CU_FMT_UPD                  = 12;

}
