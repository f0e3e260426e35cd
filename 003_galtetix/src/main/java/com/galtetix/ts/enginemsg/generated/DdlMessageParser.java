/*
 * Parses a DDL engine message that has no fields, so there is nothing to arrange, and toXml emits
 * only the header inside an empty DDL element.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

/**
 * Ddl message parser.
 */

public final class DdlMessageParser extends EngineMessageParserBase
{
    private final static EngineMessageId MESSAGE_ID     = EngineMessageId.DDL_ID;
    private final static String          MESSAGE_NAME   = "DDL";


    protected DdlMessageParser(byte[] messageBuffer,
                                         int messageOffset,
                                         int messageLength)
    {
        super(MESSAGE_ID,
              messageBuffer,
              messageOffset,
              messageLength);
    }

    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldValueOffsets, int[] fieldValueLengths, int numberOfFieldsArrived)
    {
      // Ignores the arrived fields, doing no reordering or mandatory checks, and returns -1 as
      // DdlDropColumnMessageParser does.
      return -1;
    }

    @Override
    public String toXml()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(MESSAGE_NAME);
        headerToXml(sb);
        sb.append(">");
        sb.append("</").append(MESSAGE_NAME).append(">");
        return sb.toString();
    }


}
