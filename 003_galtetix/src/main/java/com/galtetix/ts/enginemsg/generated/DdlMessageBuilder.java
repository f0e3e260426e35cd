/*
 * Builds a DDL engine message that carries no fields. The mandatory id list passed to the base
 * constructor is empty, and toXml wraps the base header and content in a DDL element.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;

/**
 * Ddl message builder.
 */

public final class DdlMessageBuilder extends EngineMessageBuilderBase
{
    private final static EngineMessageId MESSAGE_ID     = EngineMessageId.DDL_ID;
    private final static String          MESSAGE_NAME   = "DDL";
    
    private static final int[] MANDATORY_FIELDS;
  static
  {
  // Empty, because this message type declares no fields.
  MANDATORY_FIELDS    = new int[] 
                              {
                                };
  }


    public DdlMessageBuilder(EngineMessageBuilderBuffer messageBuffer,
                                                int requestTag)
    {
        super(messageBuffer,
              MESSAGE_ID,
              MANDATORY_FIELDS,
              requestTag);
    }

    public DdlMessageBuilder(int requestTag)
    {
        super(MESSAGE_ID,
              MANDATORY_FIELDS,
              requestTag);
    }

    @Override
    public String toXml()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(MESSAGE_NAME);
        headerToXml(sb);
        sb.append(">");
        contentToXml(sb);
        sb.append("</").append(MESSAGE_NAME).append(">");
        return sb.toString();
    }

    /**
     * The switch has only a default branch, so any field id reaching it throws an AssertionError
     * with that id.
     */
    protected void fieldToXml(StringBuilder sb, byte[] messageBuffer, int fieldValueOffset, int fieldValueLength, int fieldId)
    {
        switch (fieldId)
        {


            default:
            {
                throw new AssertionError(fieldId);
            }
        }
    }
}
