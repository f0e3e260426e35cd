/*
 * Reads a descriptor block header from the shared buffer: the block type via LogBlock.fromInt,
 * attributes, the offset to the first event, the OS id and version, and the control block id. Each
 * is read at a fixed offset from the region start. getNextLogBlockOffset finds where the next
 * block begins from the offset to the first event, not from a length field.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.mssqlscraper.MemoryAlignment;

/**
 * Class that encapsulate Descriptor Block Header region
 */
public class DescriptorBlockHeaderRegion extends LogBlockRegion {
    /**
     * The layout spans 52 bytes, ending with the 12 reserved bytes at 40; only some of the fields
     * have getters.
     */
    private static final Item TYPE = new Item(0, 4);
    private static final Item ATTRIBUTES = new Item(4, 4);
    private static final Item OFFSET_TO_FIRST_EVENT = new Item(8, 2);
    private static final Item OS_ID = new Item(10, 1);
    private static final Item OS_VERSION = new Item(11, 1);
    private static final Item DISPLAYABLE_SIZE = new Item(12, 8);
    private static final Item FORMAT_LOGICAL_ADDRESS = new Item(20, 8);
    private static final Item RESERVED = new Item(28, 8);
    private static final Item CONTROL_BLOCK_ID = new Item(36, 4);
    private static final Item OTHER_RESERVED_DATA = new Item(40, 12);
    
    /**
     * Returns null when the id matches no LogBlock constant, and toString then prints null.
     */
    public LogBlock getType() {
        buffer.position(offset+TYPE.getOffset());
        final int type = buffer.getInt()&0xFFFFFFFF;
        return LogBlock.fromInt(type);
    }

    public int getAttributes() {
        buffer.position(offset+ATTRIBUTES.getOffset());
        return buffer.getInt()&0xFFFFFFFF;
    }

    public int getOffsetToFirstEvent() {
        buffer.position(offset+OFFSET_TO_FIRST_EVENT.getOffset());
        return buffer.getShort()&0xFFFF;
    }

    public int getOsId() {
        buffer.position(offset+OS_ID.getOffset());
        return buffer.get()&0xFF;
    }

    public int getOsVersion() {
        buffer.position(offset+OS_VERSION.getOffset());
        return buffer.get()&0xFF;
    }

    public int getControlBlockId() {
        buffer.position(offset+CONTROL_BLOCK_ID.getOffset());
        return buffer.getInt()&0xFFFFFFFF;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(getType());
        sb.append(DELIMITER);
        sb.append(getOffsetToFirstEvent());
        sb.append(DELIMITER);
        sb.append(getControlBlockId());
        sb.append(DELIMITER);

        return sb.toString();
    }

    /**
     * For example, an offset to first event of 54 is passed to MemoryAlignment.align4Bytes, and
     * the result is added to offset.
     */
    @Override
    public long getNextLogBlockOffset() {
        return offset+MemoryAlignment.align4Bytes(getOffsetToFirstEvent());
    }
}
