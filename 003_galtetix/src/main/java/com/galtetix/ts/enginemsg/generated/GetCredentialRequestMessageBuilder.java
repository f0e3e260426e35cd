/*
 * Builds a GET_CREDENTIAL_REQUEST, which defines no fields of its own. An instance therefore holds
 * only what EngineMessageBuilderBase keeps from the message id and request tag. toXml renders the
 * start tag with header text, whatever the base content writer emits, and the closing tag.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;

/**
 * THIS SOURCE CODE IS GENERATED. DO NOT MODIFY.
 *
 * Database credential request message.
 */
public final class GetCredentialRequestMessageBuilder extends EngineMessageBuilderBase {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_CREDENTIAL_REQUEST_ID;
    private static final String MESSAGE_NAME = "GET_CREDENTIAL_REQUEST";
    /**
     * Zero-length, so the base is given no field id to require.
     */
    private static final int[] MANDATORY_FIELDS = new int[0];

    /**
     * Same choice as the other builders: a caller-supplied buffer here, none in the
     * single-argument form.
     */
    public GetCredentialRequestMessageBuilder (EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public GetCredentialRequestMessageBuilder (int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public String toXml () {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    @Override
    protected void fieldToXml (StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        // With no case labels, every call throws with the given id, since this message defines no
        // field ids.
        switch (fieldId) {
            default:
                throw new AssertionError(fieldId);
        }
    }
}
