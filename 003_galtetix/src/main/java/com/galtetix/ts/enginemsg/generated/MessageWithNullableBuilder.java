package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of nullable, held as one byte. In the Raw array overload, len precedes srcOffset;
 * swapping them compiles and copies the wrong bytes.
 */
public interface MessageWithNullableBuilder extends EngineMessageBuilder
{
    /**
     * Sets nullable to value.
     * @param value new value to replace the old nullable
     */
    void putNullable(byte value);

    /**
     * Sets nullable
     * @param buf new value to replace the old nullable
     */
    void putNullableRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of nullable.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putNullableRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of nullable.
     * @param buf buffer to read the value from.
     */
    void putNullableRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveNullable(int len, ByteArrayRegion region);
}
