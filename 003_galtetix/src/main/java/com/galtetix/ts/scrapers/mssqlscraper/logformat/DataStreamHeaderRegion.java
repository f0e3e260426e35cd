/*
 * Reads a data stream header from the shared buffer: a four-byte type id mapped through
 * LogBlock.fromInt and an eight-byte payload length. The offset of the following block is computed
 * from that length.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.mssqlscraper.MemoryAlignment;

/**
 * Class that encapsulate Data Stream Header region
 */
public class DataStreamHeaderRegion extends LogBlockRegion {

    /**
     * The fields end at byte 22, since CHECKSUM covers bytes 20 and 21, which is the fixed value
     * getHeaderLength returns.
     */
    private static final Item ID = new Item(0, 4);
    private static final Item FILE_SYSTEM_ATTRIBUTES = new Item(4, 2);
    private static final Item MEDIA_FORMAT_ATTRIBUTES = new Item(6, 2);
    private static final Item LENGTH = new Item(8, 8);
    private static final Item DATA_ENCRYPTION_ALGORITHM = new Item(16, 2);
    private static final Item DATA_COMPRESSION_ALGORITHM = new Item(18, 2);
    private static final Item CHECKSUM = new Item(20, 2);
    
    public LogBlock getType() {
        buffer.position(offset+ID.getOffset());
        final int type = buffer.getInt()&0xFFFFFFFF;
        return LogBlock.fromInt(type);
    }

    public long getLength() {
        buffer.position(offset+LENGTH.getOffset());
        return buffer.getLong()&0xFFFFFFFFFFFFFFFFL;
    }

    public long getHeaderLength() {
        return 22;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(getType());
        sb.append(DELIMITER);
        sb.append(getLength());
        sb.append(DELIMITER);

        return sb.toString();
    }

    /**
     * Skips the 22-byte header plus the payload length, aligned by MemoryAlignment.align4Bytes.
     * For example, a length of 100 passes 122 to the alignment, and the result is added to offset.
     */
    @Override
    public long getNextLogBlockOffset() {
        return offset+MemoryAlignment.align4Bytes(getHeaderLength()+getLength());
    }
}
