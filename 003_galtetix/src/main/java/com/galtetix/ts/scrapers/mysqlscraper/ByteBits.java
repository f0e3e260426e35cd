/*
 * Masks for the eight bits of a byte, lowest first: FIRST_BIT is 1 and each following constant
 * doubles, up to EIGHTH_BIT at 128.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

public class ByteBits {

    public static final int FIRST_BIT = 1;
    public static final int SECOND_BIT = 2;
    public static final int THIRD_BIT = 4;
    public static final int FOURTH_BIT = 8;
    public static final int FIFTH_BIT = 16;
    public static final int SIXTH_BIT = 32;
    public static final int SEVENTH_BIT = 64;
    public static final int EIGHTH_BIT = 128;

}
