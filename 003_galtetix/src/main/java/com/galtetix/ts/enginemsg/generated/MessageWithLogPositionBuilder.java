package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of logPosition. putLogPosition encodes the String with the given EncodingScheme, so a
 * reader must decode with a matching scheme to get the same text back. The Raw array overload
 * takes len before srcOffset.
 */
public interface MessageWithLogPositionBuilder extends EngineMessageBuilder
{
    /**
     * Sets logPosition to value.
     * @param value new value to replace the old logPosition
     */
    void putLogPosition(String value, EncodingScheme enc);

    /**
     * Sets logPosition
     * @param buf new value to replace the old logPosition
     */
    void putLogPositionRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of logPosition.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putLogPositionRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of logPosition.
     * @param buf buffer to read the value from.
     */
    void putLogPositionRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveLogPosition(int len, ByteArrayRegion region);
}
