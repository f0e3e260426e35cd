/*
 * Reads a two-byte time zone offset. The first byte is a binary hour whose top bit marks a
 * negative offset, and the second is a minute byte decoded as nibbles. The result goes to a
 * TzOffsetWrapper as signed hours and unsigned minutes.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;

public class Db2zTzOffsetRegion extends LogRegion {

    public static final int SIZE = 2;

    private final static byte TZ_SIGN_NEGATIVE = (byte) 0x80;
    private final static Item HOUR = new Item(0, 1);
    private final static Item MINUTE = new Item(1, 1);

    private final ByteNibbleRegion byteNibbleRegion = new ByteNibbleRegion();

    Db2zTzOffsetRegion() {
        super();
    }

    void readTzOffset(TzOffsetWrapper w) throws DataParseException {

        buffer.position(offset + HOUR.getOffset());
        // The hour byte is taken as plain binary, not through ByteNibbleRegion, and reading it
        // moves the buffer's position.
        byte hour = buffer.get();

        byteNibbleRegion.setRegion(buffer, offset + MINUTE.getOffset(), MINUTE.getLength());
        long minute = byteNibbleRegion.readNibbles();

        int sign = 1;

        // Byte 0x85 has the flag set, so it is masked to 5 and becomes -5.
        if ((hour & TZ_SIGN_NEGATIVE) == TZ_SIGN_NEGATIVE) {
            hour &= ~TZ_SIGN_NEGATIVE;
            sign = -1;
        }

        hour *= sign;
        w.setTzOffset(hour, (int) minute);
    }
}
