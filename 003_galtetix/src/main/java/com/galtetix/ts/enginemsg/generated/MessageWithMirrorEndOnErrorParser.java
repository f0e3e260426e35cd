package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of mirrorEndOnError. The byte getter and the Raw methods are two views of one field.
 * Check isMirrorEndOnErrorAvailable first, because no return for an absent field is defined here.
 * extractMirrorEndOnErrorRaw needs getMirrorEndOnErrorRawLength bytes of room.
 */
public interface MessageWithMirrorEndOnErrorParser extends EngineMessageParser
{
    /**
     * mirrorEndOnError.
     *
     * @return the value
     */
    byte getMirrorEndOnError();

    /**
     * Checks if mirrorEndOnError presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isMirrorEndOnErrorAvailable();

    /**
     * Raw value of mirrorEndOnError.
     * @return the value
     * @see #extractMirrorEndOnErrorRaw
     * @see #getMirrorEndOnErrorRawLength
     */
    byte[] getMirrorEndOnErrorRaw();

    /**
     * Extracts raw mirrorEndOnError.
     * @param buf destination buffer
     * @see #getMirrorEndOnErrorRaw()
     * @see #getMirrorEndOnErrorRawLength
     */
    void extractMirrorEndOnErrorRaw(byte[] buf);

    /**
     * Extracts raw mirrorEndOnError.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getMirrorEndOnErrorRaw()
     * @see #getMirrorEndOnErrorRawLength
     */
    void extractMirrorEndOnErrorRaw(byte[] buf, int offset);

    /**
     * Extracts raw mirrorEndOnError.
     * @param buf destination buffer
     * @see #getMirrorEndOnErrorRaw()
     * @see #getMirrorEndOnErrorRawLength
     */
    void extractMirrorEndOnErrorRaw(ByteArrayRegion buf);

    /**
     * Length of raw mirrorEndOnError.
     * @return size
     * @see #extractMirrorEndOnErrorRaw
     * @see #getMirrorEndOnErrorRaw()
     */
    int getMirrorEndOnErrorRawLength();
}
