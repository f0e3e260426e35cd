package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of the fragmentColumnData field, whose value is itself a byte array.
 * putFragmentColumnData takes the plain value, while the Raw variants take bytes already in the
 * packed form. Both accept byte[], so the two must not be swapped. reserveFragmentColumnData marks
 * space to be filled later through region.
 */
public interface MessageWithFragmentColumnDataBuilder extends EngineMessageBuilder {

    /**
     * Add fragmentColumnData field
     *
     * @param fragmentColumnData value to add
     */
    public void putFragmentColumnData(byte[] fragmentColumnData);

    /**
     * Add fragmentColumnData field
     *
     * @param src src array of data.
     * @param startIndex index within src to start of data.
     * @param len length of data to add.
     */
    public void putFragmentColumnData(byte[] src, int startIndex, int len);

    /**
     * Add raw (packed) fragmentColumnData field data
     *
     * @param src raw byte array to add fragmentColumnData
     */
    void putFragmentColumnDataRaw(byte[] src);

    /**
     * Add raw (packed) fragmentColumnData field data
     *
     * @param src raw byte array to add fragmentColumnData
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    void putFragmentColumnDataRaw(byte[] src, int startIndex, int len);

    /**
     * Add raw (packed) fragmentColumnData field data
     *
     * @param src raw byte array region to add fragmentColumnData
     */
    void putFragmentColumnDataRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for fragmentColumnData field
     *
     * @param numBytes number of bytes to reserve for fragmentColumnData field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveFragmentColumnData(int numBytes, ByteArrayRegion region);
}
