/*
 * Holds one int of flag bits and tests three independent masks on it. The bits are not exclusive,
 * so 0x0005 reports both revert and replicate while isNormal is false.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

/**
 * Class provides access to abstract set of flag bitmasks.
 */
public class FlagBitsFormat {
    private static final int REVERT = 0x0001;
    private static final int NORMAL = 0x0002;
    private static final int REPLICATE = 0x0004;

    private int flagBits;

    public void setFlagBits(int flagBits) {
        this.flagBits = flagBits;
    }

    public boolean isReplicate() {
        return (flagBits&REPLICATE) == REPLICATE;
    }

    public boolean isRevert() {
        return (flagBits&REVERT) == REVERT;
    }

    public boolean isNormal() {
        return (flagBits&NORMAL) == NORMAL;
    }
}
