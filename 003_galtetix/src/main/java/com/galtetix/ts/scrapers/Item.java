/*
 * Immutable offset and length pair. The constructor checks neither value, so callers must keep
 * both non-negative and inside the region they index.
 */
package com.galtetix.ts.scrapers;

/**
 * One field of a fixed layout log region: its offset from the start of the region and its length
 * in bytes.
 */
public final class Item {

    private final int offset;
    private final int length;

    public Item(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    // Offset within region, relative region start
    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}
