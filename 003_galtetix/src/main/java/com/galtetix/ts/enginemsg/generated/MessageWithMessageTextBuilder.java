package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of messageText. putMessageText encodes with the given EncodingScheme, so the reader
 * has to decode with a matching scheme to get the same text back. The Raw array overload takes len
 * before srcOffset.
 */
public interface MessageWithMessageTextBuilder extends EngineMessageBuilder
{
    /**
     * Sets messageText to value.
     * @param value new value to replace the old messageText
     */
    void putMessageText(String value, EncodingScheme enc);

    /**
     * Sets messageText
     * @param buf new value to replace the old messageText
     */
    void putMessageTextRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of messageText.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putMessageTextRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of messageText.
     * @param buf buffer to read the value from.
     */
    void putMessageTextRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveMessageText(int len, ByteArrayRegion region);
}
