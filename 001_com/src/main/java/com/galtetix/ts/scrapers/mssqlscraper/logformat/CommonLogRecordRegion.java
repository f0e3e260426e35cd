/*
 * Decodes the 64-byte common header of a log record, the fields from byte 24 through the element
 * count at bytes 62-63, out of the shared buffer at this region's offset. Each getter moves the
 * buffer to offset plus the field's fixed position and reads it, masking narrow values to
 * unsigned. The UNKNOWN items are never decoded and appear only as hex in toString, which prints
 * each field tab-separated after the superclass text. This record carries no end time, so
 * getTransactionEndTime reports 0.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.util.TimeZone;

public class CommonLogRecordRegion extends MssqlLogRecordRegion {
    private final static MssqlLogRecordRegion.Item PAGE_ID = new MssqlLogRecordRegion.Item(24, 6);
    private final static MssqlLogRecordRegion.Item SLOT_ID = new MssqlLogRecordRegion.Item(30, 2);
    private final static MssqlLogRecordRegion.Item UNKNOWN_2 = new MssqlLogRecordRegion.Item(32, 4);
    private final static MssqlLogRecordRegion.Item PREVIOUS_PAGE_LSN = new MssqlLogRecordRegion.Item(36, 10);
    private final static MssqlLogRecordRegion.Item UNKNOWN_3 = new MssqlLogRecordRegion.Item(46, 2);
    private final static MssqlLogRecordRegion.Item PARTITION_ID = new MssqlLogRecordRegion.Item(48, 8);
    private final static MssqlLogRecordRegion.Item UNKNOWN_4 = new MssqlLogRecordRegion.Item(56, 2);
    private final static MssqlLogRecordRegion.Item UPDATE_FLAGS = new MssqlLogRecordRegion.Item(58, 1);
    private final static MssqlLogRecordRegion.Item UNKNOWN_5 = new MssqlLogRecordRegion.Item(59, 1);
    private final static MssqlLogRecordRegion.Item ROW_FLAGS = new MssqlLogRecordRegion.Item(60, 2);
    private final static MssqlLogRecordRegion.Item ELEMENTS_NUMBER = new MssqlLogRecordRegion.Item(62, 2);
    /**
     * Equals the end of the element count field, 62 + 2.
     */
    public static final int COMMON_LOG_RECORD_HEADER_SIZE = 64;

    private MssqlLogRecordRegion.CompositeElement getPageId() {
        buffer.position(offset + PAGE_ID.getOffset());
        // Six bytes, a 4-byte int followed by an unsigned 2-byte value, are combined into a
        // PageId.
        int fileId = buffer.getInt();
        int pageId = buffer.getShort() & 0xFFFF;
        return new MssqlLogRecordRegion.PageId(fileId, pageId);
    }

    private int getSlotId() {
        buffer.position(offset + SLOT_ID.getOffset());
        // Masking with 0xFFFF keeps slot numbers above 32767 positive, so a raw short of -1 reads
        // as 65535.
        return buffer.getShort() & 0xFFFF;
    }

    private CurrentPosition getPreviousPageLsn() {
        buffer.position(offset + PREVIOUS_PAGE_LSN.getOffset());
        return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
    }

    @Override
    public long getPartitionId() {
        buffer.position(offset + PARTITION_ID.getOffset());
        return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
    }

    @Override
    public int getUpdateFlags() {
        buffer.position(offset + UPDATE_FLAGS.getOffset());
        // One unsigned byte, in the range 0 to 255.
        return buffer.get() & 0xFF;
    }

    private int getRowFlags() {
        buffer.position(offset + ROW_FLAGS.getOffset());
        return buffer.getShort() & 0xFFFF;
    }

    @Override
    public int getNumberOfElements() {
        buffer.position(offset + ELEMENTS_NUMBER.getOffset());
        return buffer.getShort() & 0xFFFF;
    }

    public String toString() {
        // The whole record is copied so the unknown fields can be hex-dumped by their
        // record-relative offsets. The getters called afterwards leave the buffer position at
        // offset + 64, after the element count.
        byte[] bytes = new byte[length];

        buffer.position(offset);
        buffer.get(bytes);

        int dataOffset = ELEMENTS_NUMBER.getOffset() + ELEMENTS_NUMBER.getLength();
        return super.toString() + "\t" + getPageId().toString() + "\t" + getSlotId() + "\t" + "0x" + Utils.hexData(bytes, UNKNOWN_2.getOffset(), UNKNOWN_2.getLength()) + "\t" + getPreviousPageLsn() + "\t" + "0x" + Utils.hexData(bytes, UNKNOWN_3.getOffset(), UNKNOWN_3.getLength()) + "\t" + getPartitionId() + "\t" + "0x" + Utils.hexData(bytes, UNKNOWN_4.getOffset(), UNKNOWN_4.getLength()) + "\t" + getUpdateFlags() + "\t" + "0x" + Utils.hexData(bytes, UNKNOWN_5.getOffset(), UNKNOWN_5.getLength())+ "\t" + getRowFlags() +"\t" + getNumberOfElements() + "\t";
    }

    @Override
    public long getTransactionEndTime(TimeZone timeZone) {
        return 0;
    }

    @Override
    public int getHeaderLength() {
        return COMMON_LOG_RECORD_HEADER_SIZE;
    }

    @Override
    public void accept(LogRegionVisitor v) {
        v.visit(this);
    }

}
