package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of the length field. getLengthRawLength is the byte size of the stored field, not the
 * value of length itself. Check isLengthAvailable before getLength, since no result for an absent
 * field is defined here.
 */
public interface MessageWithLengthParser extends EngineMessageParser
{
    /**
     * length.
     *
     * @return the value
     */
    long getLength();

    /**
     * Checks if length presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isLengthAvailable();

    /**
     * Raw value of length.
     * @return the value
     * @see #extractLengthRaw
     * @see #getLengthRawLength
     */
    byte[] getLengthRaw();

    /**
     * Extracts raw length.
     * @param buf destination buffer
     * @see #getLengthRaw()
     * @see #getLengthRawLength
     */
    void extractLengthRaw(byte[] buf);

    /**
     * Extracts raw length.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getLengthRaw()
     * @see #getLengthRawLength
     */
    void extractLengthRaw(byte[] buf, int offset);

    /**
     * Extracts raw length.
     * @param buf destination buffer
     * @see #getLengthRaw()
     * @see #getLengthRawLength
     */
    void extractLengthRaw(ByteArrayRegion buf);

    /**
     * Length of raw length.
     * @return size
     * @see #extractLengthRaw
     * @see #getLengthRaw()
     */
    int getLengthRawLength();
}
