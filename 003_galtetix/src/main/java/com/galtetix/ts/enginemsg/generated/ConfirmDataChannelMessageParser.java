/*
 * Parses a CONFIRM_DATA_CHANNEL message, which defines no fields; it tags the base parser with the
 * message ID, and toXml prints an element with only header attributes.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

/**
 * Message without fields that confirms a data channel.
 */
public final class ConfirmDataChannelMessageParser extends EngineMessageParserBase
{

    private final static EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_DATA_CHANNEL_ID;
    private final static String MESSAGE_NAME = "CONFIRM_DATA_CHANNEL";
    

        
    protected ConfirmDataChannelMessageParser(byte[] bytes, int offset, int length)
    {
        super(MESSAGE_ID, bytes, offset, length);
    }
    
    
    /**
     * No field is checked or moved; any arrived fields stay as they are, and -1 is returned.
     */
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
    {
    	return -1;
    }

    public String toXml()
    {
        final StringBuilder text = new StringBuilder();
        
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        // The element closes right after the header because there is no field content.
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }


}
