package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of mbcsState. The long getter and the Raw methods are two views of the same field.
 * Check isMbcsStateAvailable first, because no return for an absent field is defined here. extract
 * targets need getMbcsStateRawLength bytes from the offset.
 */
public interface MessageWithMbcsStateParser extends EngineMessageParser
{
    /**
     * mbcsState.
     *
     * @return the value
     */
    long getMbcsState();

    /**
     * Checks if mbcsState presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isMbcsStateAvailable();

    /**
     * Raw value of mbcsState.
     * @return the value
     * @see #extractMbcsStateRaw
     * @see #getMbcsStateRawLength
     */
    byte[] getMbcsStateRaw();

    /**
     * Extracts raw mbcsState.
     * @param buf destination buffer
     * @see #getMbcsStateRaw()
     * @see #getMbcsStateRawLength
     */
    void extractMbcsStateRaw(byte[] buf);

    /**
     * Extracts raw mbcsState.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getMbcsStateRaw()
     * @see #getMbcsStateRawLength
     */
    void extractMbcsStateRaw(byte[] buf, int offset);

    /**
     * Extracts raw mbcsState.
     * @param buf destination buffer
     * @see #getMbcsStateRaw()
     * @see #getMbcsStateRawLength
     */
    void extractMbcsStateRaw(ByteArrayRegion buf);

    /**
     * Length of raw mbcsState.
     * @return size
     * @see #extractMbcsStateRaw
     * @see #getMbcsStateRaw()
     */
    int getMbcsStateRawLength();
}
