/*
 * Parses an END_SKIP_TABLE_DESCRIBE message, which carries no fields. The parser only passes its
 * message id to the base class and renders the header as XML.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

public final class EndSkipTableDescribeMessageParser extends EngineMessageParserBase {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_SKIP_TABLE_DESCRIBE_ID;
    private static final String MESSAGE_NAME = "END_SKIP_TABLE_DESCRIBE";

    protected EndSkipTableDescribeMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * There are no fields to reorder or require, so the arrays are left untouched and -1 is always
     * returned.
     */
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        return -1;
    }

    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

}
