/*
 * Immutable offset and length pair set once by the constructor. It records only a position and
 * holds no reference to the buffer, so the caller must apply it to the right image.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

/**
 * Where the LOB descriptor of a column sits in the before image: its offset in the image's buffer
 * and its length in bytes. The parser compares it with the after image's descriptor to tell
 * whether the LOB changed.
 */
public class LobDescriptorCoordinate {

    private final int offset;
    private final int length;

    public LobDescriptorCoordinate(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}
