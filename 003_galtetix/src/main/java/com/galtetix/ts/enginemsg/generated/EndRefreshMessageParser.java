/*
 * Parses an END_REFRESH message, which carries no fields. The parser only checks the message id
 * through the base class and renders its header as XML.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

public final class EndRefreshMessageParser extends EngineMessageParserBase {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_REFRESH_ID;
    private static final String MESSAGE_NAME = "END_REFRESH";

    protected EndRefreshMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * There are no fields to reorder or require, so the arrays are left untouched and -1 is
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
