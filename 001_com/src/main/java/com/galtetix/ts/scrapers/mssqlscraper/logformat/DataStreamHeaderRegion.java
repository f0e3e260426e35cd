package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.mssqlscraper.MemoryAlignment;

/**
 * Stream header of a fixed 22 bytes, followed by getLength() bytes of stream data.
 */
public class DataStreamHeaderRegion extends LogBlockRegion {

    private final static MssqlLogRecordRegion.Item ID = new MssqlLogRecordRegion.Item(0, 4);
    private final static MssqlLogRecordRegion.Item FILE_SYSTEM_ATTRIBUTES = new MssqlLogRecordRegion.Item(4, 2);
    private final static MssqlLogRecordRegion.Item MEDIA_FORMAT_ATTRIBUTES = new MssqlLogRecordRegion.Item(6, 2);
    private final static MssqlLogRecordRegion.Item LENGTH = new MssqlLogRecordRegion.Item(8, 8);
    private final static MssqlLogRecordRegion.Item EXTENTS= new MssqlLogRecordRegion.Item(10, 2);
    private final static MssqlLogRecordRegion.Item DATA_ENCRYPTION_ALGORITHM = new MssqlLogRecordRegion.Item(16, 2);
    private final static MssqlLogRecordRegion.Item DATA_COMPRESSION_ALGORITHM = new MssqlLogRecordRegion.Item(18, 2);
    private final static MssqlLogRecordRegion.Item CHECKSUM = new MssqlLogRecordRegion.Item(20, 2);

    /**
     * Get the type of the data stream.
     *
     * @return data stream type
     */
    public LogBlock getType() {
        buffer.position(offset + ID.getOffset());
        int type = buffer.getInt();
        return LogBlock.fromInt(type);
    }

    /**
     * The length of the data so the size of this stream.
     *
     * @return the length of the stream.
     */
    public long getLength() {
        buffer.position(offset + LENGTH.getOffset());
        return (buffer.getLong() & 0xFFFFFFFFFFFFFFFFL);
    }

    /**
     * Unsigned 16 bits, so 0xFFFF gives 65535.
     */
    public int getNrExtents() {
        buffer.position(offset + EXTENTS.getOffset());
        return (buffer.getShort() & 0xFFFF);
    }

    // Fixed size of the stream header in bytes
    public long getHeaderLength() {
        // The next-block offset is computed from this value, so changing it shifts every following
        // block.
        return 22L;
    }

    /**
     * Get the header length aligned to 4 bytes.
     *
     * @return header length increased to align on 4 bytes.
     */
    public long getHeaderLengthAlignedOn4Bytes() { return MemoryAlignment.align4Bytes(getHeaderLength()); }

    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append(getType()).append("\t");
        output.append(getLength());
        return output.toString();
    }

    @Override
    public long getNextLogBlockOffset(long blockStreamOffset) {
        // Header plus data, padded to a 4-byte boundary. For example, 22 + 10 = 32 stays 32, and
        // 22 + 11 = 33 becomes 36.
        return blockStreamOffset + MemoryAlignment.align4Bytes(getHeaderLength() + getLength());
    }

    @Override
    public void accept(LogBlockVisitorMetadata metadata, LogBlockVisitor visitor) {
        visitor.visit(metadata, this);
    }
}
