package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of the length field, from a long or raw bytes. The array overload is ordered (buf,
 * len, srcOffset), not offset then length; swapped ints still compile.
 */
public interface MessageWithLengthBuilder extends EngineMessageBuilder
{
    /**
     * Sets length to value.
     * @param value new value to replace the old length
     */
    void putLength(long value);

    /**
     * Sets length
     * @param buf new value to replace the old length
     */
    void putLengthRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of length.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putLengthRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of length.
     * @param buf buffer to read the value from.
     */
    void putLengthRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveLength(int len, ByteArrayRegion region);
}
