/*
 * Builds a START_REQUEST_TABLE_DESCRIBE message, which defines no fields. It passes an empty
 * mandatory list and the request tag to the base, and toXml wraps the header and content in tags
 * named after the message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;

public final class StartRequestTableDescribeMessageBuilder extends EngineMessageBuilderBase  {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_REQUEST_TABLE_DESCRIBE_ID;
    private static final String MESSAGE_NAME = "START_REQUEST_TABLE_DESCRIBE";
    
    /**
     * Empty, so the base has no field to require.
     */
    private static final int[] MANDATORY_FIELDS = {  };
    
        
    /**
     * The two constructors differ only in whether the caller supplies an
     * EngineMessageBuilderBuffer.
     */
    public StartRequestTableDescribeMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public StartRequestTableDescribeMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    
    

    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    @Override
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        // No field ids are defined, so any id that reaches here throws an AssertionError carrying
        // that id.
        switch (fieldId) {
            default: throw new AssertionError(fieldId);
        }
    }
}
