/*
 * Parses a START_SKIP_TABLE_DESCRIBE message, which carries no fields, so its XML is only the
 * header inside tags named after the message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

public final class StartSkipTableDescribeMessageParser extends EngineMessageParserBase {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_SKIP_TABLE_DESCRIBE_ID;
    private static final String MESSAGE_NAME = "START_SKIP_TABLE_DESCRIBE";
    
    protected StartSkipTableDescribeMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        return -1;
    }

    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        
        
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
