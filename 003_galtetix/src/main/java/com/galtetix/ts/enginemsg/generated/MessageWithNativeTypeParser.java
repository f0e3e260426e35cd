package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of nativeType. getNativeType decodes with the caller's EncodingScheme; the Raw methods
 * return undecoded bytes. Check isNativeTypeAvailable first, since no result for an absent field
 * is defined here. Size extract buffers by getNativeTypeRawLength, counting from the offset.
 */
public interface MessageWithNativeTypeParser extends EngineMessageParser
{
    /**
     * nativeType.
     *
     * @return the value
     * @param enc the encoding scheme
     */
    String getNativeType(EncodingScheme enc);

    /**
     * Checks if nativeType presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isNativeTypeAvailable();

    /**
     * Raw value of nativeType.
     * @return the value
     * @see #extractNativeTypeRaw
     * @see #getNativeTypeRawLength
     */
    byte[] getNativeTypeRaw();

    /**
     * Extracts raw nativeType.
     * @param buf destination buffer
     * @see #getNativeTypeRaw()
     * @see #getNativeTypeRawLength
     */
    void extractNativeTypeRaw(byte[] buf);

    /**
     * Extracts raw nativeType.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getNativeTypeRaw()
     * @see #getNativeTypeRawLength
     */
    void extractNativeTypeRaw(byte[] buf, int offset);

    /**
     * Extracts raw nativeType.
     * @param buf destination buffer
     * @see #getNativeTypeRaw()
     * @see #getNativeTypeRawLength
     */
    void extractNativeTypeRaw(ByteArrayRegion buf);

    /**
     * Length of raw nativeType.
     * @return size
     * @see #extractNativeTypeRaw
     * @see #getNativeTypeRaw()
     */
    int getNativeTypeRawLength();
}
