package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of nullable. The byte getter and the Raw methods are two views of one field. Check
 * isNullableAvailable before reading, because no return for an absent field is defined here.
 * extractNullableRaw needs getNullableRawLength bytes free from the offset.
 */
public interface MessageWithNullableParser extends EngineMessageParser
{
    /**
     * nullable.
     *
     * @return the value
     */
    byte getNullable();

    /**
     * Checks if nullable presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isNullableAvailable();

    /**
     * Raw value of nullable.
     * @return the value
     * @see #extractNullableRaw
     * @see #getNullableRawLength
     */
    byte[] getNullableRaw();

    /**
     * Extracts raw nullable.
     * @param buf destination buffer
     * @see #getNullableRaw()
     * @see #getNullableRawLength
     */
    void extractNullableRaw(byte[] buf);

    /**
     * Extracts raw nullable.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getNullableRaw()
     * @see #getNullableRawLength
     */
    void extractNullableRaw(byte[] buf, int offset);

    /**
     * Extracts raw nullable.
     * @param buf destination buffer
     * @see #getNullableRaw()
     * @see #getNullableRawLength
     */
    void extractNullableRaw(ByteArrayRegion buf);

    /**
     * Length of raw nullable.
     * @return size
     * @see #extractNullableRaw
     * @see #getNullableRaw()
     */
    int getNullableRawLength();
}
