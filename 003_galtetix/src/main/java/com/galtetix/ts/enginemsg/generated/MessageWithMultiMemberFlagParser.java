package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of multiMemberFlag. getMultiMemberFlag returns a byte, and the Raw methods return the
 * stored bytes. Call isMultiMemberFlagAvailable before reading, since no result for an absent
 * field is defined here. Size extract targets from getMultiMemberFlagRawLength.
 */
public interface MessageWithMultiMemberFlagParser extends EngineMessageParser
{
    /**
     * multiMemberFlag.
     *
     * @return the value
     */
    byte getMultiMemberFlag();

    /**
     * Checks if multiMemberFlag presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isMultiMemberFlagAvailable();

    /**
     * Raw value of multiMemberFlag.
     * @return the value
     * @see #extractMultiMemberFlagRaw
     * @see #getMultiMemberFlagRawLength
     */
    byte[] getMultiMemberFlagRaw();

    /**
     * Extracts raw multiMemberFlag.
     * @param buf destination buffer
     * @see #getMultiMemberFlagRaw()
     * @see #getMultiMemberFlagRawLength
     */
    void extractMultiMemberFlagRaw(byte[] buf);

    /**
     * Extracts raw multiMemberFlag.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getMultiMemberFlagRaw()
     * @see #getMultiMemberFlagRawLength
     */
    void extractMultiMemberFlagRaw(byte[] buf, int offset);

    /**
     * Extracts raw multiMemberFlag.
     * @param buf destination buffer
     * @see #getMultiMemberFlagRaw()
     * @see #getMultiMemberFlagRawLength
     */
    void extractMultiMemberFlagRaw(ByteArrayRegion buf);

    /**
     * Length of raw multiMemberFlag.
     * @return size
     * @see #extractMultiMemberFlagRaw
     * @see #getMultiMemberFlagRaw()
     */
    int getMultiMemberFlagRawLength();
}
