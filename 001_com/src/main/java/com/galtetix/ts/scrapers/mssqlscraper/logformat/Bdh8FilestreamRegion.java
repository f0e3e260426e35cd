/*
 * Reads a block header from the shared buffer at this region's offset: a block type and a 4-byte
 * max transfer size. It uses that size to find where the next block in the stream starts. Each
 * getter repositions the shared buffer before reading, so every call moves its position.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public class Bdh8FilestreamRegion extends LogBlockRegion {

    private final static MssqlLogRecordRegion.Item TYPE = new MssqlLogRecordRegion.Item(0, 4);
    private final static MssqlLogRecordRegion.Item MAX_TRANSFER_SIZE = new MssqlLogRecordRegion.Item(4, 8);

    @Override
    public LogBlock getType() {
        buffer.position(offset + TYPE.getOffset());
        int type = buffer.getInt();
        return LogBlock.fromInt(type);
    }

    @Override
    public long getNextLogBlockOffset(long blockStreamOffset) {
        // The next block starts max transfer size bytes past this block's stream offset, e.g. 4096
        // + 65536 = 69632.
        return blockStreamOffset + getMaxTransferSize();
    }

    public long getMaxTransferSize() {
        buffer.position(offset + MAX_TRANSFER_SIZE.getOffset());
        // Masking keeps the 4 bytes unsigned, so a raw int of -1 becomes 4294967295 rather than a
        // negative size.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Bdh8FilestreamRegion [getType()=");
        builder.append(getType());
        builder.append(", getMaxTransferSize()=");
        builder.append(getMaxTransferSize());
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void accept(LogBlockVisitorMetadata metadata, LogBlockVisitor visitor) {
        visitor.visit(metadata, this);
    }


}
