/*
 * Reads a LOCAL_GET_POSITION message, which has no fields. It arranges nothing, and its XML holds
 * only the header.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

public final class LocalGetPositionMessageParser
    extends EngineMessageParserBase
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.LOCAL_GET_POSITION_ID;

    private static final String MESSAGE_NAME = "LOCAL_GET_POSITION";

    protected LocalGetPositionMessageParser(byte[] bytes, int offset, int length)
    {
        super(MESSAGE_ID, bytes, offset, length);
    }

    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
    {
        // This returns -1 because there are no fixed slots to fill or check, unlike the bookmark
        // parser, which returns its last slot, 2.
        return -1;
    }

    @Override
    public String toXml()
    {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
