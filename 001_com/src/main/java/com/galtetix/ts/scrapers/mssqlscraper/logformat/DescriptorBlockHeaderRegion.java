/*
 * Decodes a 52-byte descriptor block header from the shared buffer. It exposes the block type,
 * attributes, the offset to the first event, an OS id and version, a format logical address and a
 * control block id. The reserved items and the displayable size are laid out but never read.
 * getNextLogBlockOffset steps from this block's stream offset to its first event. toString calls
 * every getter in turn, and each getter repositions the buffer before reading.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.mssqlscraper.MemoryAlignment;

public class DescriptorBlockHeaderRegion extends LogBlockRegion {
    private final static MssqlLogRecordRegion.Item TYPE = new MssqlLogRecordRegion.Item(0, 4);
    private final static MssqlLogRecordRegion.Item ATTRIBUTES = new MssqlLogRecordRegion.Item(4, 4);
    private final static MssqlLogRecordRegion.Item OFFSET_TO_FIRST_EVENT = new MssqlLogRecordRegion.Item(8, 2);
    private final static MssqlLogRecordRegion.Item OS_ID = new MssqlLogRecordRegion.Item(10, 1);
    private final static MssqlLogRecordRegion.Item OS_VERSION = new MssqlLogRecordRegion.Item(11, 1);
    private final static MssqlLogRecordRegion.Item DISPLAYABLE_SIZE = new MssqlLogRecordRegion.Item(12, 8);
    private final static MssqlLogRecordRegion.Item FORMAT_LOGICAL_ADDRESS = new MssqlLogRecordRegion.Item(20, 8);
    private final static MssqlLogRecordRegion.Item RESERVED = new MssqlLogRecordRegion.Item(28, 8);
    private final static MssqlLogRecordRegion.Item CONTROL_BLOCK_ID = new MssqlLogRecordRegion.Item(36, 4);
    private final static MssqlLogRecordRegion.Item OTHER_RESERVED_DATA = new MssqlLogRecordRegion.Item(40, 12);

    @Override
    public LogBlock getType() {
        buffer.position(offset + TYPE.getOffset());
        // Masking to unsigned and casting back to int keeps the same 32 bits, so LogBlock.fromInt
        // sees the raw value.
        int type = (int) (buffer.getInt() & 0xFFFFFFFFL);
        return LogBlock.fromInt(type);
    }

    public long getFormatLogicalAdddress() {
        buffer.position(offset + FORMAT_LOGICAL_ADDRESS.getOffset());
        return (buffer.getLong() & 0xFFFFFFFFFFFFFFFFL);
    }

    public long getAttributes() {
        buffer.position(offset + ATTRIBUTES.getOffset());
        return (buffer.getInt() & 0xFFFFFFFFL);
    }

    public int getOffsetToFirstEvent() {
        buffer.position(offset + OFFSET_TO_FIRST_EVENT.getOffset());
        // Unsigned 2 bytes, 0 to 65535; this distance locates the next block.
        return (buffer.getShort() & 0xFFFF);
    }

    public int getOsId() {
        buffer.position(offset + OS_ID.getOffset());
        return (buffer.get() & 0xFF);
    }

    public int getOsVersion() {
        buffer.position(offset + OS_VERSION.getOffset());
        return (buffer.get() & 0xFF);
    }

    public int getControlBlockId() {
        buffer.position(offset + CONTROL_BLOCK_ID.getOffset());
        // Unlike the other 4-byte getters, this one returns a signed value, so raw values above
        // 2147483647 come out negative.
        return  buffer.getInt();
    }

    @Override
    public long getNextLogBlockOffset(long blockStreamOffset) {
        // Adds the first-event offset, passed through MemoryAlignment.align4Bytes, to this block's
        // stream offset; an offset already on a 4-byte boundary, such as 52, gives
        // blockStreamOffset + 52.
        return blockStreamOffset + MemoryAlignment.align4Bytes(getOffsetToFirstEvent());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DescriptorBlockHeaderRegion [getType()=");
        builder.append(getType());
        builder.append(", getFormatLogicalAdddress()=");
        builder.append(getFormatLogicalAdddress());
        builder.append(", getAttributes()=");
        builder.append(getAttributes());
        builder.append(", getOffsetToFirstEvent()=");
        builder.append(getOffsetToFirstEvent());
        builder.append(", getOsId()=");
        builder.append(getOsId());
        builder.append(", getOsVersion()=");
        builder.append(getOsVersion());
        builder.append(", getControlBlockId()=");
        builder.append(getControlBlockId());
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void accept(LogBlockVisitorMetadata metadata, LogBlockVisitor visitor) {
        visitor.visit(metadata, this);
    }
}
