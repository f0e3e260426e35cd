package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of messages, an array of byte arrays. putMessages(messages, offset, length) takes a
 * slice of the outer array: for five messages, offset 2 and length 3 puts the last three. The Raw
 * array overload instead takes len before srcOffset.
 */
public interface MessageWithMessagesBuilder extends EngineMessageBuilder
{
    /**
     * Sets messages to value.
     * @param messages new messages to replace the old messages
     */
    void putMessages(byte[][] messages);

    /**
     * Sets messages to value.
     * @param messages new messages to replace the old messages
     */
    void putMessages(byte[][] messages, int offset, int length);

    /**
     * Sets messages
     * @param buf new value to replace the old messages
     */
    void putMessagesRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of messages.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putMessagesRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of messages.
     * @param buf buffer to read the value from.
     */
    void putMessagesRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveMessages(int len, ByteArrayRegion region);
}
