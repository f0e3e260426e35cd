package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

/**
 * A common interface for reading or modifying flags represented as a short.
 * Represents the LOB indicator within the null data prefix region
 */
public interface Db2zLobFlags {

    /**
     * Save off this short bit representation of flags. Data accessed via the
     * interface will function using these bits to provide the data
     */
    void setBits(short flagBits);
    
    /**
     * Is the bit represented as 1 i.e. is (flagBits AND 1000 0000 0000 0000) !=
     * 0
     */
    boolean isNull();

    /**
     * Is the length of the LOB idnicated 0
     */
    boolean isLengthZero();

    /**
     * Is the lob indicated as holding an invalid value
     */
    boolean isInvalid();

    /**
     * Is the lob indicated as being in the log record i.e. inline
     */
    boolean isInline();

    /**
     * The LOB in the log record is the full LOB, is not split over subsequenct
     * log records
     */
    boolean isCompleteInline();
}
