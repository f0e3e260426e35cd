/*
 * Decodes the fixed-layout header at the start of an online log VLF from whatever buffer and
 * offset were last set on the region. Each getter positions the buffer at the region start plus
 * the field's offset and reads the field. createSnapshot copies the parsed fields into an
 * OnlineLogVlfHeaderInfo, so the region can be reused for the next VLF.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineLogVlfHeaderInfo;

public class OnlineLogVlfHeaderRegion extends LogRegion {
    /**
     * Field positions and lengths in bytes, relative to the region start; the getters use only the
     * offsets.
     */
    private static final MssqlLogRecordRegion.Item FIXED_VALUE = new MssqlLogRecordRegion.Item(0, 1);
    private static final MssqlLogRecordRegion.Item PARITY = new MssqlLogRecordRegion.Item(1, 1);
    private static final MssqlLogRecordRegion.Item VERSION = new MssqlLogRecordRegion.Item(2, 2);
    private static final MssqlLogRecordRegion.Item SEQ_NO = new MssqlLogRecordRegion.Item(4, 4);
    private static final MssqlLogRecordRegion.Item STATUS_BITS = new MssqlLogRecordRegion.Item(8, 4);
    private static final MssqlLogRecordRegion.Item WRITE_SEQ_NO = new MssqlLogRecordRegion.Item(12, 4);
    private static final MssqlLogRecordRegion.Item SIZE = new MssqlLogRecordRegion.Item(16, 8);
    private static final MssqlLogRecordRegion.Item OFFSET = new MssqlLogRecordRegion.Item(24, 8);
    private static final MssqlLogRecordRegion.Item CREATE_LSN = new MssqlLogRecordRegion.Item(32, 10);
    private static final MssqlLogRecordRegion.Item DEK = new MssqlLogRecordRegion.Item(42, 0x1d0);

    public int getParity() {
        buffer.position(offset + PARITY.getOffset());
        // Masking with 0xff here, and with 0xffff in getVersion, returns the value as unsigned, so
        // a byte of 0xFF gives 255 and not -1.
        return buffer.get() & 0xff;
    }

    public int getVersion() {
        buffer.position(offset + VERSION.getOffset());
        return buffer.getShort() & 0xffff;
    }

    public long getSequenceNumber() {
        buffer.position(offset + SEQ_NO.getOffset());
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public int getStatusBits() {
        buffer.position(offset + STATUS_BITS.getOffset());
        return buffer.getInt();
    }

    public int getWriteBits() {
        buffer.position(offset + WRITE_SEQ_NO.getOffset());
        return buffer.getInt();
    }

    public long getSize() {
        buffer.position(offset + SIZE.getOffset());
        return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
    }

    public long getOffset() {
        buffer.position(offset + OFFSET.getOffset());
        return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
    }

    public CurrentPosition getCreateLsn() {
        buffer.position(offset + CREATE_LSN.getOffset());

        // The builder reads the 10-byte LSN from the position set just above, so the positioning
        // must come first.
        return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
    }

    public OnlineLogVlfHeaderInfo createSnapshot(int fileId) {
        // The file id comes from the caller; the getters run in argument order, and each one moves
        // the shared buffer's position.
        return new OnlineLogVlfHeaderInfo(fileId, getParity(), getVersion(), getSequenceNumber(), getStatusBits(),
                getWriteBits(), getSize(), getOffset());
    }

    @Override
    public String toString() {
        // Passes -1 as the file id because the region itself carries none.
        return createSnapshot(-1).toString();
    }
}
