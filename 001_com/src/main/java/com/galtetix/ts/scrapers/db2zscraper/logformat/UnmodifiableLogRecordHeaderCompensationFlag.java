package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Read-only view of a header compensation flag: isCompensationRecord is passed to the wrapped
 * flag, and setBits always throws NecessityException.
 */
public class UnmodifiableLogRecordHeaderCompensationFlag implements LogRecordHeaderCompensationFlag {

    public UnmodifiableLogRecordHeaderCompensationFlag(LogRecordHeaderCompensationFlag logRecordHeaderFlags) {
        this.logRecordHeaderFlags = logRecordHeaderFlags;
    }

    @Override
    public void setBits(int lrhf2i) {
        throw new NecessityException("Flag byte not allowed to be modified externally");
    }

    @Override
    public boolean isCompensationRecord() {
        return logRecordHeaderFlags.isCompensationRecord();
    }

    /**
     * Wrapped flag, not checked for null.
     */
    LogRecordHeaderCompensationFlag logRecordHeaderFlags;

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Calls toString on the wrapped flag directly, so a null wrapped flag throws
        // NullPointerException here.
        return logRecordHeaderFlags.toString();
    }

}
