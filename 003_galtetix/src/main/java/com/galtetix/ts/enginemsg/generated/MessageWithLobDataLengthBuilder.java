package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of lobDataLength, an array of ints. putLobDataLength(values, offset, length) takes a
 * slice: for values {10, 20, 30}, offset 1 and length 2 give {20, 30}. The Raw overload instead
 * orders len before srcOffset.
 */
public interface MessageWithLobDataLengthBuilder extends EngineMessageBuilder
{
    /**
     * Sets lobDataLength to value.
     * @param values new values to replace the old lobDataLength
     */
    void putLobDataLength(int[] values);

    /**
     * Sets lobDataLength to value.
     * @param values new values to replace the old lobDataLength
     */
    void putLobDataLength(int[] values, int offset, int length);

    /**
     * Sets lobDataLength
     * @param buf new value to replace the old lobDataLength
     */
    void putLobDataLengthRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of lobDataLength.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putLobDataLengthRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of lobDataLength.
     * @param buf buffer to read the value from.
     */
    void putLobDataLengthRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveLobDataLength(int len, ByteArrayRegion region);
}
