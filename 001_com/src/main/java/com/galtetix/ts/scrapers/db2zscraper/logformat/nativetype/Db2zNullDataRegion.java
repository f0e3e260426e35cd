package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;

/**
 * The one-byte null indicator in front of a nullable column's value.
 */
public class Db2zNullDataRegion extends LogRegion {

    private static final Item NULL_BYTE = new Item(0, 1);
    private static final byte NULL_MARKER = (byte)0xFF;

    /**
     * Determine if the column value is null by checking the null marker value.
     *
     * @return  true if the column value is null
     */
    public boolean isNull() {
        // The byte is at offset 0 of this region. Only 0xFF means null, and any other value means
        // not null.
        buffer.position(offset + NULL_BYTE.getOffset());
        final byte marker = buffer.get();
        return (marker == NULL_MARKER);
    }

    public int getLength() { return NULL_BYTE.getLength(); }

    @Override
    public String toString() {
        // With no buffer bound there is nothing to read, so the result is UNDEFINED.
        if (buffer == null)
            return "UNDEFINED";
        else if (isNull())
            return "NULL";
        else
            return "NOT " + "NULL";
    }
}
