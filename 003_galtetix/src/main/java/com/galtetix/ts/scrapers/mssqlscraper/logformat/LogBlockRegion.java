package com.galtetix.ts.scrapers.mssqlscraper.logformat;

/**
 * Represents different log block regions. These regions are the static header regions.
 */
abstract class LogBlockRegion extends LogRegion {

    /**
     * Fetch the offset of the next log region in the current buffer
     * @return offset of the next log block in the current region
     */
    public abstract long getNextLogBlockOffset();
}
