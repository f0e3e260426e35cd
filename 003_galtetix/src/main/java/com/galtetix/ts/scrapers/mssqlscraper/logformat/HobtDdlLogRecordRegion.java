/*
 * Reads a HoBt DDL log record whose only decoded field is a partition id at byte 24. Update flags,
 * element count and transaction end time report 0, and toString adds a hex dump of bytes 30 to 35.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;

import java.util.TimeZone;

/**
 * Log record region for HoBt DDL records.
 */
public class HobtDdlLogRecordRegion extends MssqlLogRecordRegion {

    private static final Item PARTITION_ID = new Item(24, 8);
    private static final Item UNKNOWN_1 = new Item(30, 6);

    @Override
    public long getPartitionId() {
        // Builds the id from six bytes taken in increasing address order with absolute gets. The
        // first byte lands at bits 16 to 23 and the sixth at bits 56 to 63, while the low two
        // bytes stay zero; for example, bytes 01 00 00 00 00 00 give 65536.
        long b0, b1, b2, b3, b4, b5, b6, b7;

        buffer.position(offset+PARTITION_ID.getOffset());
        int cur = buffer.position()  ;
        b0 = 0;
        b1 = 0;
        b2 = buffer.get(cur++) & 0xFF;
        b3 = buffer.get(cur++) & 0xFF;
        b4 = buffer.get(cur++) & 0xFF;
        b5 = buffer.get(cur++) & 0xFF;
        b6 = buffer.get(cur++) & 0xFF;
        b7 = buffer.get(cur++) & 0xFF;
        return (b7<<56) | (b6<<48) | (b5<<40) | (b4<<32) | (b3<<24) | (b2<<16) | (b1<<8) | (b0<<0);
    }

    @Override
    public int getUpdateFlags() {
        return 0;
    }

    @Override
    public int getNumberOfElements() {
        return 0;
    }

    @Override
    public String toString() {
        byte[] bytes = new byte[this.length];
        buffer.position(this.offset);
        buffer.get(bytes);

        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        sb.append(DELIMITER);
        sb.append(getPartitionId());
        sb.append(DELIMITER);
        sb.append("0x").append(Utils.hexData(bytes, UNKNOWN_1.getOffset(), UNKNOWN_1.getLength()));
        return sb.toString();
    }

    @Override
    public long getTransactionEndTime(TimeZone timezone) {
        return 0;
    }
}
