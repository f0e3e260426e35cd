package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of member. getMember decodes using the caller's EncodingScheme; the Raw methods return
 * the stored bytes. Check isMemberAvailable before reading, since no result for an absent field is
 * defined here. Size extract buffers by getMemberRawLength.
 */
public interface MessageWithMemberParser extends EngineMessageParser
{
    /**
     * member.
     *
     * @return the value
     * @param enc the encoding scheme
     */
    String getMember(EncodingScheme enc);

    /**
     * Checks if member presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isMemberAvailable();

    /**
     * Raw value of member.
     * @return the value
     * @see #extractMemberRaw
     * @see #getMemberRawLength
     */
    byte[] getMemberRaw();

    /**
     * Extracts raw member.
     * @param buf destination buffer
     * @see #getMemberRaw()
     * @see #getMemberRawLength
     */
    void extractMemberRaw(byte[] buf);

    /**
     * Extracts raw member.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getMemberRaw()
     * @see #getMemberRawLength
     */
    void extractMemberRaw(byte[] buf, int offset);

    /**
     * Extracts raw member.
     * @param buf destination buffer
     * @see #getMemberRaw()
     * @see #getMemberRawLength
     */
    void extractMemberRaw(ByteArrayRegion buf);

    /**
     * Length of raw member.
     * @return size
     * @see #extractMemberRaw
     * @see #getMemberRaw()
     */
    int getMemberRawLength();
}
