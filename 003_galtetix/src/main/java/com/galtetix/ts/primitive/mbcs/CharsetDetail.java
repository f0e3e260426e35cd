package com.galtetix.ts.primitive.mbcs;

/**
 * Enumeration represents possible character set file configurations
 * 
 */
public enum CharsetDetail
{
    /**
     * isAscii() is true only for ASCII; NO_DETAILS marks a charset with no such classification.
     */
    NO_DETAILS, ASCII
}
