package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of messageFragment. getMessageFragment and getMessageFragmentRaw both return byte[]
 * through separate accessors. Check isMessageFragmentAvailable first, since no result for an
 * absent field is defined here. extractMessageFragmentRaw needs getMessageFragmentRawLength bytes
 * of room from the offset.
 */
public interface MessageWithMessageFragmentParser extends EngineMessageParser
{
    /**
     * messageFragment.
     *
     * @return the value
     */
    byte[] getMessageFragment();

    /**
     * Checks if messageFragment presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isMessageFragmentAvailable();

    /**
     * Raw value of messageFragment.
     * @return the value
     * @see #extractMessageFragmentRaw
     * @see #getMessageFragmentRawLength
     */
    byte[] getMessageFragmentRaw();

    /**
     * Extracts raw messageFragment.
     * @param buf destination buffer
     * @see #getMessageFragmentRaw()
     * @see #getMessageFragmentRawLength
     */
    void extractMessageFragmentRaw(byte[] buf);

    /**
     * Extracts raw messageFragment.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getMessageFragmentRaw()
     * @see #getMessageFragmentRawLength
     */
    void extractMessageFragmentRaw(byte[] buf, int offset);

    /**
     * Extracts raw messageFragment.
     * @param buf destination buffer
     * @see #getMessageFragmentRaw()
     * @see #getMessageFragmentRawLength
     */
    void extractMessageFragmentRaw(ByteArrayRegion buf);

    /**
     * Length of raw messageFragment.
     * @return size
     * @see #extractMessageFragmentRaw
     * @see #getMessageFragmentRaw()
     */
    int getMessageFragmentRawLength();
}
