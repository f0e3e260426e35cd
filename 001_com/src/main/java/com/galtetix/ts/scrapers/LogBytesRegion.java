package com.galtetix.ts.scrapers;

/**
 * Abstract base class that holds a region in a byte array.
 */
public abstract class LogBytesRegion implements LogBytesRegionable
{
    /**
     * Sentinel for a position or size that has not been determined yet.
     */
    public static final int UNKNOWN = -1;
    /**
     * Tab separator used when region fields are rendered as text.
     */
    public static final String DELIMITER = "\t";
}
