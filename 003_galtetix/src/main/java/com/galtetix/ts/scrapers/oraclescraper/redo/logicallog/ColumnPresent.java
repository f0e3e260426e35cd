package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

/**
 * Enumeration used to indicate whether a column value was actually captured in the block data or not.
 * 
 */
public enum ColumnPresent
{
    /**
     * NOT_PRESENT means the column was not captured at all. A captured NULL is reported as PRESENT
     * with a null region.
     */
    NOT_PRESENT, PRESENT
    ;
}
