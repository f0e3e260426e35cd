package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of multiMemberFlag, held as one byte. The Raw array overload takes (buf, len,
 * srcOffset); swapped ints still compile but copy the wrong span.
 */
public interface MessageWithMultiMemberFlagBuilder extends EngineMessageBuilder
{
    /**
     * Sets multiMemberFlag to value.
     * @param value new value to replace the old multiMemberFlag
     */
    void putMultiMemberFlag(byte value);

    /**
     * Sets multiMemberFlag
     * @param buf new value to replace the old multiMemberFlag
     */
    void putMultiMemberFlagRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of multiMemberFlag.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putMultiMemberFlagRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of multiMemberFlag.
     * @param buf buffer to read the value from.
     */
    void putMultiMemberFlagRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveMultiMemberFlag(int len, ByteArrayRegion region);
}
