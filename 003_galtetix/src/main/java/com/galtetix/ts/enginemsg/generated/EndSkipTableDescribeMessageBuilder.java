/*
 * Builds an END_SKIP_TABLE_DESCRIBE message, which has no fields of its own. The caller supplies a
 * request tag and, optionally, a message buffer. toXml renders the header and any content through
 * the base class helpers.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;

public final class EndSkipTableDescribeMessageBuilder extends EngineMessageBuilderBase {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_SKIP_TABLE_DESCRIBE_ID;
    private static final String MESSAGE_NAME = "END_SKIP_TABLE_DESCRIBE";
    /**
     * An empty array, so the base class receives no field ids that must be present when building
     * this message.
     */
    private static final int[] MANDATORY_FIELDS = new int[0];

    public EndSkipTableDescribeMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public EndSkipTableDescribeMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        super.contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    /**
     * This message defines no field ids, so any id passed here throws AssertionError carrying that
     * id.
     */
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        switch (fieldId) {
            default:
                throw new AssertionError(fieldId);
        }
    }
}
