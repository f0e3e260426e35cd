package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of mbcsState, from a long or raw bytes. The Raw array overload is (buf, len,
 * srcOffset); a swapped pair of ints compiles but copies the wrong bytes.
 */
public interface MessageWithMbcsStateBuilder extends EngineMessageBuilder
{
    /**
     * Sets mbcsState to value.
     * @param value new value to replace the old mbcsState
     */
    void putMbcsState(long value);

    /**
     * Sets mbcsState
     * @param buf new value to replace the old mbcsState
     */
    void putMbcsStateRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of mbcsState.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putMbcsStateRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of mbcsState.
     * @param buf buffer to read the value from.
     */
    void putMbcsStateRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveMbcsState(int len, ByteArrayRegion region);
}
