package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of member. putMember encodes with the given EncodingScheme, and the reader decodes
 * with whatever scheme it passes, so both ends need matching schemes. The Raw array overload takes
 * len before srcOffset.
 */
public interface MessageWithMemberBuilder extends EngineMessageBuilder
{
    /**
     * Sets member to value.
     * @param value new value to replace the old member
     */
    void putMember(String value, EncodingScheme enc);

    /**
     * Sets member
     * @param buf new value to replace the old member
     */
    void putMemberRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of member.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putMemberRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of member.
     * @param buf buffer to read the value from.
     */
    void putMemberRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveMember(int len, ByteArrayRegion region);
}
