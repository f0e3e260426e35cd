package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of messageText. getMessageText decodes with the caller's EncodingScheme; the Raw
 * methods skip decoding. Check isMessageTextAvailable first, since no result for an absent field
 * is defined here. A buffer for extractMessageTextRaw needs getMessageTextRawLength bytes free
 * from its offset.
 */
public interface MessageWithMessageTextParser extends EngineMessageParser
{
    /**
     * messageText.
     *
     * @return the value
     * @param enc the encoding scheme
     */
    String getMessageText(EncodingScheme enc);

    /**
     * Checks if messageText presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isMessageTextAvailable();

    /**
     * Raw value of messageText.
     * @return the value
     * @see #extractMessageTextRaw
     * @see #getMessageTextRawLength
     */
    byte[] getMessageTextRaw();

    /**
     * Extracts raw messageText.
     * @param buf destination buffer
     * @see #getMessageTextRaw()
     * @see #getMessageTextRawLength
     */
    void extractMessageTextRaw(byte[] buf);

    /**
     * Extracts raw messageText.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getMessageTextRaw()
     * @see #getMessageTextRawLength
     */
    void extractMessageTextRaw(byte[] buf, int offset);

    /**
     * Extracts raw messageText.
     * @param buf destination buffer
     * @see #getMessageTextRaw()
     * @see #getMessageTextRawLength
     */
    void extractMessageTextRaw(ByteArrayRegion buf);

    /**
     * Length of raw messageText.
     * @return size
     * @see #extractMessageTextRaw
     * @see #getMessageTextRaw()
     */
    int getMessageTextRawLength();
}
