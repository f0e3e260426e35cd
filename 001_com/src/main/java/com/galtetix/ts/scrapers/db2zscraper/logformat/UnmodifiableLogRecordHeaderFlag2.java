package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Read-only view of header flag byte 2: isVersion11orLater is passed to the wrapped flag, and
 * setBits always throws NecessityException.
 */
public class UnmodifiableLogRecordHeaderFlag2 implements LogRecordHeaderFlag2 {

    public UnmodifiableLogRecordHeaderFlag2(LogRecordHeaderFlag2 flag2) {
        this.flag2 = flag2;
    }

    @Override
    public void setBits(byte bits) {
        throw new NecessityException("Flag byte not allowed to be modified externally");
    }

    @Override
    public boolean isVersion11orLater() {
        return flag2.isVersion11orLater();
    }

    /**
     * Final, so a wrapper stays bound to one flag for its whole life.
     */
    private final LogRecordHeaderFlag2 flag2;

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Calls toString on the wrapped flag directly.
        return flag2.toString();
    }

}
