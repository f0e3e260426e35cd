/*
 * Decodes a log record region whose header is 36 bytes and whose only decoded field is a partition
 * id starting at byte 24. Update flags, element count and end time are fixed at zero for this
 * record kind, and toString adds the partition id and a hex dump of bytes 30 to 35.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;

import java.util.TimeZone;

public class HobtDdlLogRecordRegion extends MssqlLogRecordRegion {
    private final static MssqlLogRecordRegion.Item PARTITION_ID = new MssqlLogRecordRegion.Item(24, 8);
    private final static MssqlLogRecordRegion.Item UNKNOWN_1 = new MssqlLogRecordRegion.Item(30, 6);
    private static final int HOBT_DDL_RECORD_HEADER_SIZE = 36;

    @Override
    public long getPartitionId() {
        buffer.position(offset + PARTITION_ID.getOffset());

        // Reads six bytes with absolute gets, so the buffer position stays at offset + 24. Bytes
        // 24 to 29 fill bits 16 to 63, and the low two bytes of the result are zero.
        int cur = buffer.position();
        long b0 = 0;
        long b1 = 0;
        long b2 = (buffer.get(cur++) & 0xFF);
        long b3 = (buffer.get(cur++) & 0xFF);
        long b4 = (buffer.get(cur++) & 0xFF);
        long b5 = (buffer.get(cur++) & 0xFF);
        long b6 = (buffer.get(cur++) & 0xFF);
        long b7 =(buffer.get(cur++) & 0xFF);

        // Example: bytes 01 00 00 00 00 00 give b2 = 1 and a result of 1 << 16 = 65536.
        return (b7<<56) | (b6<<48) | (b5<<40) | (b4<<32) | (b3<<24) | (b2<<16) | (b1<<8) | (b0&0xFF);
    }

    @Override
    public int getUpdateFlags() {
        return 0;
    }

    @Override
    public int getNumberOfElements() {
        return 0;
    }

    public String toString() {
        byte[] bytes = new byte[length];

        buffer.position(offset);
        buffer.get(bytes);

        return super.toString() + "\t" + getPartitionId() + "\t" + "0x" + Utils.hexData(bytes, UNKNOWN_1.getOffset(), UNKNOWN_1.getLength());
    }

    @Override
    public long getTransactionEndTime(TimeZone timeZone) {
        return 0;
    }

    @Override
    public int getHeaderLength() {
        return HOBT_DDL_RECORD_HEADER_SIZE;
    }

    @Override
    public void accept(LogRegionVisitor v) {
        v.visit(this);
    }

}
