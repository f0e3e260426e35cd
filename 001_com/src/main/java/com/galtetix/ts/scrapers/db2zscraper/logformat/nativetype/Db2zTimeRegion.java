/*
 * Decodes a three-byte TIME value laid out as hour, minute and second, one byte each. Each byte's
 * nibbles are read through a single shared ByteNibbleRegion. setRegion from LogRegion must run
 * first, so that buffer and offset point at the value.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;

public class Db2zTimeRegion extends LogRegion {

    public static final int SIZE = 3; // 6 digits stored as compressed decimal

    /**
     * Offsets are relative to the region start: a value at offset 40 is read from bytes 40, 41 and
     * 42.
     */
    private final static Item HOUR = new Item(0, 1);
    private final static Item MINUTE = new Item(1, 1);
    private final static Item SECOND = new Item(2, 1);

    /**
     * Re-pointed three times per readTime call, once for each component, so the order of reads
     * does not matter.
     */
    private final ByteNibbleRegion byteNibbleRegion = new ByteNibbleRegion();

    public Db2zTimeRegion() {
        super();
    }

    public void readTime(TimeDataWrapper w) throws DataParseException {
        byteNibbleRegion.setRegion(buffer, offset + HOUR.getOffset(), HOUR.getLength());
        long hour = byteNibbleRegion.readNibbles();

        byteNibbleRegion.setRegion(buffer, offset + MINUTE.getOffset(), MINUTE.getLength());
        long minute = byteNibbleRegion.readNibbles();

        byteNibbleRegion.setRegion(buffer, offset + SECOND.getOffset(), SECOND.getLength());
        long second = byteNibbleRegion.readNibbles();

        w.setTime((int) hour, (int) minute, (int) second);
    }
}
