package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of nativeType. putNativeType encodes the String with the given EncodingScheme, so
 * readers need a matching scheme to recover the same text. The Raw array overload orders len
 * before srcOffset.
 */
public interface MessageWithNativeTypeBuilder extends EngineMessageBuilder
{
    /**
     * Sets nativeType to value.
     * @param value new value to replace the old nativeType
     */
    void putNativeType(String value, EncodingScheme enc);

    /**
     * Sets nativeType
     * @param buf new value to replace the old nativeType
     */
    void putNativeTypeRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of nativeType.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putNativeTypeRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of nativeType.
     * @param buf buffer to read the value from.
     */
    void putNativeTypeRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveNativeType(int len, ByteArrayRegion region);
}
