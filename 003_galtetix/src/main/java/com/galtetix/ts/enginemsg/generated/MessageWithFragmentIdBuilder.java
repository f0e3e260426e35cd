package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of fragmentId. putFragmentId takes a Java long. The Raw variants take bytes already
 * in the packed form, where len counts bytes of src. reserveFragmentId sets region to the reserved
 * range, to be filled in later.
 */
public interface MessageWithFragmentIdBuilder extends EngineMessageBuilder {

    /**
     * Add fragmentId field (in java long form).
     *
     * @param fragmentId value to add
     */
    public void putFragmentId(long fragmentId);

    /**
     * Add fragmentId field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putFragmentIdRaw(byte[] src, int startIndex, int len);

    /**
     * Add fragmentId field
     *
     * @param src packed bytes to add
     */
    public void putFragmentIdRaw(byte[] src);

    /**
     * Add fragmentId field
     *
     * @param src packed bytes to add
     */
    public void putFragmentIdRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for fragmentId field
     *
     * @param numBytes number of bytes to reserve for fragmentId field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveFragmentId(int numBytes, ByteArrayRegion region);
}
