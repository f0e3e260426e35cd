package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;

/**
 * Reads a DB2Z date stored as packed decimal nibbles.
 */

public class Db2zDateRegion extends LogRegion {

    /**
     * The size of the date field in bytes: the year is 2 bytes, and each of
     * month and day is 1 byte.
     */
    public static final int SIZE = 4;

    private final ByteNibbleRegion byteNibbleRegion = new ByteNibbleRegion();

    /**
     * Layout: year in bytes 0 and 1, month in byte 2, day in byte 3. Example: 20 24 03 15 gives
     * 2024, 3, 15.
     */
    public void readDate(DateDataWrapper w) throws DataParseException {
        // Year is a two byte value
        byteNibbleRegion.setRegion(buffer, offset + YEAR.getOffset(), YEAR.getLength());
        // A nibble above 9 throws DataParseException. The parsed digits go to setDate unchanged.
        long internalValue = byteNibbleRegion.readNibbles();
        long year = internalValue;

        // Month and day are single bytes.
        byteNibbleRegion.setRegion(buffer, offset + MONTH.getOffset(), MONTH.getLength());
        internalValue = byteNibbleRegion.readNibbles();
        long month = internalValue;

        byteNibbleRegion.setRegion(buffer, offset + DAY.getOffset(), DAY.getLength());
        internalValue = byteNibbleRegion.readNibbles();
        long day = internalValue;
        w.setDate((int) year, (int) month, (int) day);

    }

    /**
     * Each item's offset is the sum of the lengths before it, so the items stay next to each other
     * in the 4-byte SIZE.
     */
    private static final Item YEAR = new Item(0, 2);
    private static final Item MONTH = new Item(YEAR.getLength(), 1);
    private static final Item DAY = new Item(YEAR.getLength() + MONTH.getLength(), 1);

}
