package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of the fragmentColumn field. putFragmentColumn takes the value as a Java long. The
 * Raw variants take bytes already in the packed form and copy them without conversion.
 * reserveFragmentColumn marks space to be filled later through the region it updates.
 */
public interface MessageWithFragmentColumnBuilder extends EngineMessageBuilder {

    /**
     * Add fragmentColumn field (in java long form).
     *
     * @param fragmentColumn value to add
     */
    public void putFragmentColumn(long fragmentColumn);

    /**
     * Add fragmentColumn field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putFragmentColumnRaw(byte[] src, int startIndex, int len);

    /**
     * Add fragmentColumn field
     *
     * @param src packed bytes to add
     */
    public void putFragmentColumnRaw(byte[] src);

    /**
     * Add fragmentColumn field
     *
     * @param src packed bytes to add
     */
    public void putFragmentColumnRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for fragmentColumn field
     *
     * @param numBytes number of bytes to reserve for fragmentColumn field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveFragmentColumn(int numBytes, ByteArrayRegion region);
}
