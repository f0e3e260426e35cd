package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of lobDataLength. getLobDataLengthArraySize counts elements, while
 * getLobDataLengthRawLength counts bytes of the stored field. The two are in different units, so
 * size an int[] for extractLobDataLength by the former and a byte[] for extractLobDataLengthRaw by
 * the latter. Check isLobDataLengthAvailable first.
 */
public interface MessageWithLobDataLengthParser extends EngineMessageParser
{
    /**
     * The lengths of LOB data.
     *
     * @return the value
     */
    int[] getLobDataLength();

    /**
     * The lengths of LOB data.
     *
     * @param values the extracted values will be saved in this array
     */
    void extractLobDataLength(int[] values);

    /**
     * Number of elements of lobDataLength.
     * @return the number of elements of lobDataLength
     */
    int getLobDataLengthArraySize();

    /**
     * Checks if lobDataLength presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isLobDataLengthAvailable();

    /**
     * Raw value of lobDataLength.
     * @return the value
     * @see #extractLobDataLengthRaw
     * @see #getLobDataLengthRawLength
     */
    byte[] getLobDataLengthRaw();

    /**
     * Extracts raw lobDataLength.
     * @param buf destination buffer
     * @see #getLobDataLengthRaw()
     * @see #getLobDataLengthRawLength
     */
    void extractLobDataLengthRaw(byte[] buf);

    /**
     * Extracts raw lobDataLength.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getLobDataLengthRaw()
     * @see #getLobDataLengthRawLength
     */
    void extractLobDataLengthRaw(byte[] buf, int offset);

    /**
     * Extracts raw lobDataLength.
     * @param buf destination buffer
     * @see #getLobDataLengthRaw()
     * @see #getLobDataLengthRawLength
     */
    void extractLobDataLengthRaw(ByteArrayRegion buf);

    /**
     * Length of raw lobDataLength.
     * @return size
     * @see #extractLobDataLengthRaw
     * @see #getLobDataLengthRaw()
     */
    int getLobDataLengthRawLength();
}
