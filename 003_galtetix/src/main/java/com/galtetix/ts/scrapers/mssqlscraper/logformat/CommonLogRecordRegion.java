/*
 * Decodes the general log record layout: page id, slot, previous page position, partition id,
 * update and row flags, and the element count. Each is read by positioning the shared buffer at
 * offset plus a fixed field offset. Every getter moves the buffer's position, so reads must not
 * interleave with other users of the same buffer. toString lists all fields in layout order and
 * prints the spans whose meaning is not decoded as hex. Transaction end time has no field here and
 * reports 0.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.util.TimeZone;

/**
 * Class that represents Common Log Record Region
 */
public class CommonLogRecordRegion extends MssqlLogRecordRegion {

    /**
     * The fields tile bytes 24 to 63 of the record with no gaps or overlaps; the UNKNOWN items
     * exist so toString can dump those spans.
     */
    private static final Item PAGE_ID = new Item(24, 6);
    private static final Item SLOT_ID = new Item(30, 2);
    private static final Item UNKNOWN_2 = new Item(32, 4);
    private static final Item PREVIOUS_PAGE_LSN = new Item(36, 10);
    private static final Item UNKNOWN_3 = new Item(46, 2);
    private static final Item PARTITION_ID = new Item(48, 8);
    private static final Item UNKNOWN_4 = new Item(56, 2);
    private static final Item UPDATE_FLAGS = new Item(58, 1);
    private static final Item UNKNOWN_5 = new Item(59, 1);
    private static final Item ROW_FLAGS = new Item(60, 2);
    private static final Item ELEMENTS_NUMBER = new Item(62, 2);

    /**
     * Page id is six bytes: a four-byte int followed by a two-byte short masked to 0 to 65535, so
     * a stored short of -1 becomes 65535.
     */
    private CompositeElement getPageId() {
        buffer.position(offset+PAGE_ID.getOffset());
        final int elem1 = buffer.getInt();
        final int elem2 = buffer.getShort();

        return new PageId(elem1, elem2&0xFFFF);
    }

    /**
     * Slot id is read as an unsigned two-byte value, 0 to 65535.
     */
    private int getSlotId() {
        buffer.position(offset+SLOT_ID.getOffset());
        return buffer.getShort() & 0xFFFF;
    }

    private CurrentPosition getPreviousPageLsn() {
        buffer.position(offset+PREVIOUS_PAGE_LSN.getOffset());
        return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
    }

    @Override
    public long getPartitionId() {
        buffer.position(offset+PARTITION_ID.getOffset());
        return buffer.getLong()&0xFFFFFFFFFFFFFFFFL;
    }

    @Override
    public int getUpdateFlags() {
        buffer.position(offset+UPDATE_FLAGS.getOffset());
        return buffer.get()&0xFF;
    }

    private int getRowFlags() {
        buffer.position(offset+ROW_FLAGS.getOffset());
        return buffer.getShort()&0xFFFF;
    }

    @Override
    public int getNumberOfElements() {
        buffer.position(offset+ELEMENTS_NUMBER.getOffset());
        return buffer.getShort()&0xFFFF;
    }

    /**
     * The copied byte array starts at the record offset, so Item offsets index it directly; the
     * output ends with a trailing delimiter.
     */
    @Override
    public String toString() {
        byte[] bytes = new byte[this.length];
        buffer.position(this.offset);
        buffer.get(bytes);

        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        sb.append(DELIMITER);
        sb.append(getPageId().toString());
        sb.append(DELIMITER);
        sb.append(getSlotId());
        sb.append(DELIMITER);
        sb.append("0x").append(Utils.hexData(bytes, UNKNOWN_2.getOffset(), UNKNOWN_2.getLength()));
        sb.append(DELIMITER);
        sb.append(getPreviousPageLsn());
        sb.append(DELIMITER);
        sb.append("0x").append(Utils.hexData(bytes, UNKNOWN_3.getOffset(), UNKNOWN_3.getLength()));
        sb.append(DELIMITER);
        sb.append(getPartitionId());
        sb.append(DELIMITER);
        sb.append("0x").append(Utils.hexData(bytes, UNKNOWN_4.getOffset(), UNKNOWN_4.getLength()));
        sb.append(DELIMITER);
        sb.append(getUpdateFlags());
        sb.append(DELIMITER);
        sb.append("0x").append(Utils.hexData(bytes, UNKNOWN_5.getOffset(), UNKNOWN_5.getLength()));
        sb.append(DELIMITER);
        sb.append(getRowFlags());
        sb.append(DELIMITER);
        sb.append(getNumberOfElements());
        sb.append(DELIMITER);

        return sb.toString();
    }

    @Override
    public long getTransactionEndTime(TimeZone timezone) {
        return 0;
    }

}
