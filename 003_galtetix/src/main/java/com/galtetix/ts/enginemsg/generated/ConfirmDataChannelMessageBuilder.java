/*
 * Builds a CONFIRM_DATA_CHANNEL message, which has no fields: the mandatory list is empty and
 * there are no setters. Only the message ID and request tag are passed to the base builder.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;

/**
 * Message without fields that confirms a data channel.
 */
public final class ConfirmDataChannelMessageBuilder extends EngineMessageBuilderBase
{

    private final static EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_DATA_CHANNEL_ID;
    private final static String MESSAGE_NAME = "CONFIRM_DATA_CHANNEL";
    
    /**
     * Empty, so the base has no field to require.
     */
    private final static int[] MANDATORY_FIELDS 		= new int[0];
    
    public ConfirmDataChannelMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
    {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    public ConfirmDataChannelMessageBuilder(int requestTag)
    {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

  

    /**
     * The output is an element carrying only the header and whatever contentToXml writes.
     */
    public String toXml()
    {
        final StringBuilder text = new StringBuilder();
        
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    /**
     * With no cases, every ID that reaches here throws AssertionError, because this message
     * defines no fields.
     */
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, final int fieldId)
    {
        switch (fieldId)
        {
        default:
            throw new AssertionError(fieldId);
        }
    }

}
