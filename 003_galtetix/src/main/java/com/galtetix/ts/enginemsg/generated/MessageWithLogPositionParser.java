package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of logPosition. getLogPosition decodes with the caller's EncodingScheme; the Raw
 * methods return the undecoded bytes. Check isLogPositionAvailable first, since no result for an
 * absent field is defined here. Size extract buffers from getLogPositionRawLength, counting from
 * the offset.
 */
public interface MessageWithLogPositionParser extends EngineMessageParser
{
    /**
     * logPosition.
     *
     * @return the value
     * @param enc the encoding scheme
     */
    String getLogPosition(EncodingScheme enc);

    /**
     * Checks if logPosition presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isLogPositionAvailable();

    /**
     * Raw value of logPosition.
     * @return the value
     * @see #extractLogPositionRaw
     * @see #getLogPositionRawLength
     */
    byte[] getLogPositionRaw();

    /**
     * Extracts raw logPosition.
     * @param buf destination buffer
     * @see #getLogPositionRaw()
     * @see #getLogPositionRawLength
     */
    void extractLogPositionRaw(byte[] buf);

    /**
     * Extracts raw logPosition.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getLogPositionRaw()
     * @see #getLogPositionRawLength
     */
    void extractLogPositionRaw(byte[] buf, int offset);

    /**
     * Extracts raw logPosition.
     * @param buf destination buffer
     * @see #getLogPositionRaw()
     * @see #getLogPositionRawLength
     */
    void extractLogPositionRaw(ByteArrayRegion buf);

    /**
     * Length of raw logPosition.
     * @return size
     * @see #extractLogPositionRaw
     * @see #getLogPositionRaw()
     */
    int getLogPositionRawLength();
}
