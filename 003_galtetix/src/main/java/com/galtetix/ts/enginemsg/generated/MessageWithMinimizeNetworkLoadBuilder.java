package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of minimizeNetworkLoad, held as a single byte. The Raw array overload is (buf, len,
 * srcOffset); swapping the two ints still compiles but copies the wrong bytes.
 */
public interface MessageWithMinimizeNetworkLoadBuilder extends EngineMessageBuilder
{
    /**
     * Sets minimizeNetworkLoad to value.
     * @param value new value to replace the old minimizeNetworkLoad
     */
    void putMinimizeNetworkLoad(byte value);

    /**
     * Sets minimizeNetworkLoad
     * @param buf new value to replace the old minimizeNetworkLoad
     */
    void putMinimizeNetworkLoadRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of minimizeNetworkLoad.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putMinimizeNetworkLoadRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of minimizeNetworkLoad.
     * @param buf buffer to read the value from.
     */
    void putMinimizeNetworkLoadRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveMinimizeNetworkLoad(int len, ByteArrayRegion region);
}
