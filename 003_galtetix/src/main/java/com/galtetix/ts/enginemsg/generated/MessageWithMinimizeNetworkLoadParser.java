package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of minimizeNetworkLoad. getMinimizeNetworkLoad returns the field as a byte, and the
 * Raw methods return the stored bytes. Check isMinimizeNetworkLoadAvailable before reading, since
 * no result for an absent field is defined here. Extract buffers need
 * getMinimizeNetworkLoadRawLength bytes from the offset.
 */
public interface MessageWithMinimizeNetworkLoadParser extends EngineMessageParser
{
    /**
     * minimizeNetworkLoad.
     *
     * @return the value
     */
    byte getMinimizeNetworkLoad();

    /**
     * Checks if minimizeNetworkLoad presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isMinimizeNetworkLoadAvailable();

    /**
     * Raw value of minimizeNetworkLoad.
     * @return the value
     * @see #extractMinimizeNetworkLoadRaw
     * @see #getMinimizeNetworkLoadRawLength
     */
    byte[] getMinimizeNetworkLoadRaw();

    /**
     * Extracts raw minimizeNetworkLoad.
     * @param buf destination buffer
     * @see #getMinimizeNetworkLoadRaw()
     * @see #getMinimizeNetworkLoadRawLength
     */
    void extractMinimizeNetworkLoadRaw(byte[] buf);

    /**
     * Extracts raw minimizeNetworkLoad.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getMinimizeNetworkLoadRaw()
     * @see #getMinimizeNetworkLoadRawLength
     */
    void extractMinimizeNetworkLoadRaw(byte[] buf, int offset);

    /**
     * Extracts raw minimizeNetworkLoad.
     * @param buf destination buffer
     * @see #getMinimizeNetworkLoadRaw()
     * @see #getMinimizeNetworkLoadRawLength
     */
    void extractMinimizeNetworkLoadRaw(ByteArrayRegion buf);

    /**
     * Length of raw minimizeNetworkLoad.
     * @return size
     * @see #extractMinimizeNetworkLoadRaw
     * @see #getMinimizeNetworkLoadRaw()
     */
    int getMinimizeNetworkLoadRawLength();
}
