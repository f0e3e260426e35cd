/*
 * Parses a GET_CREDENTIAL_REQUEST, which defines no fields, so there are no accessors. The XML
 * form is the message name with header text around an empty body.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

/**
 * THIS SOURCE CODE IS GENERATED. DO NOT MODIFY.
 *
 * Database credential request message.
 */
public final class GetCredentialRequestMessageParser extends EngineMessageParserBase {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_CREDENTIAL_REQUEST_ID;
    private static final String MESSAGE_NAME = "GET_CREDENTIAL_REQUEST";

    protected GetCredentialRequestMessageParser (byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    @Override
    protected int arrangeMessageFields (int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        // Nothing to arrange or require: arrived entries stay in their order and none is checked,
        // unlike the parsers above that throw on a missing mandatory field.
        return -1;
    }

    public String toXml () {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
