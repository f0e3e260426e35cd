/*
 * Builds a LOCAL_GET_POSITION engine message that has no fields of its own. Only the message id,
 * an empty mandatory list and the request tag go to the base. toXml emits the header inside an
 * element named after the message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;

public final class LocalGetPositionMessageBuilder
    extends EngineMessageBuilderBase
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.LOCAL_GET_POSITION_ID;

    private static final String MESSAGE_NAME = "LOCAL_GET_POSITION";

    /**
     * The list is empty because this message declares no fields, so none are required.
     */
    private static final int[] MANDATORY_FIELDS = new int[] {  };

    public LocalGetPositionMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
    {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public LocalGetPositionMessageBuilder(int requestTag)
    {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    @Override
    public String toXml()
    {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    @Override
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId)
    {
        switch (fieldId)
        {
            // No field ids are valid for this message, so any field reaching rendering fails with
            // an AssertionError carrying its id.
            default:
                throw new AssertionError(fieldId);
        }
    }
}
