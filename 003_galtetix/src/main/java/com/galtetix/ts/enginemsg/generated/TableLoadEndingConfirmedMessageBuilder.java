/*
 * Assembles an outgoing engine message of the table-load-ending-confirmed kind. Its only field,
 * the table identifier with id 74, can be written as an integer, copied from raw bytes, or
 * reserved, each through the base builder. The base receives the list of mandatory field ids.
 * toXml wraps the base's content output, for which fieldToXml renders each stored field.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class TableLoadEndingConfirmedMessageBuilder extends EngineMessageBuilderBase implements MessageWithTableIdentifierBuilder
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_LOAD_ENDING_CONFIRMED_ID;
    private static final String MESSAGE_NAME = "TABLE_LOAD_ENDING_CONFIRMED";
    /**
     * The id is named through the class because it is declared further down; a qualified name may
     * be used ahead of the declaration, and as a compile-time constant it is 74.
     */
    private static final int[] MANDATORY_FIELDS =
    {
        com.galtetix.ts.enginemsg.generated.TableLoadEndingConfirmedMessageBuilder.TABLE_IDENTIFIER_FIELD_ID
    };

    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * This constructor writes into a supplied EngineMessageBuilderBuffer; the one below calls the
     * base without a buffer.
     */
    public TableLoadEndingConfirmedMessageBuilder(EngineMessageBuilderBuffer bufferEx, int messageTag)
    {
        super(bufferEx, MESSAGE_ID, MANDATORY_FIELDS, messageTag);
    }

    public TableLoadEndingConfirmedMessageBuilder(int messageTag)
    {
        super(MESSAGE_ID, MANDATORY_FIELDS, messageTag);
    }

    /**
     * The put methods below all target id 74; they differ only in the source, either an integer
     * value or raw bytes from a region, an array slice or a whole array.
     */
    public void putTableIdentifier(long value)
    {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, value);
    }

    public void putTableIdentifierRaw(ByteArrayRegion raw)
    {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, raw);
    }

    public void putTableIdentifierRaw(byte[] raw, int rawOffset, int rawLength)
    {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, raw, rawOffset, rawLength);
    }

    public void putTableIdentifierRaw(byte[] raw)
    {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, raw);
    }

    /**
     * Reserves length bytes for field 74 in the base, handing it raw to describe the reserved
     * area.
     */
    public void reserveTableIdentifier(int length, ByteArrayRegion raw)
    {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, raw);
    }

    /**
     * headerToXml writes into the opening tag before it is closed; contentToXml then calls back
     * into fieldToXml for the stored field.
     */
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

    /**
     * Any id other than 74 throws AssertionError, since no method in this builder writes another
     * field.
     */
    protected void fieldToXml(StringBuilder text, byte[] buffer, int offset, int length, int fieldId)
    {
        switch (fieldId)
        {
            case TABLE_IDENTIFIER_FIELD_ID:
                super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, buffer, offset, length);
                break;
            default:
                throw new AssertionError(fieldId);
        }
    }
}
