/*
 * Assembles an outgoing engine message of the table-load-target-ready kind, whose one field, the
 * table identifier with id 74, is set through the base builder. The field can be given as an
 * integer, copied from raw bytes, or reserved for in-place writing. The base receives the
 * mandatory field list. toXml joins the header with the content output, for which fieldToXml
 * renders each stored field.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class TableLoadTargetReadyMessageBuilder extends EngineMessageBuilderBase implements MessageWithTableIdentifierBuilder
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_LOAD_TARGET_READY_ID;
    private static final String MESSAGE_NAME = "TABLE_LOAD_TARGET_READY";
    /**
     * Referenced through the class name because the constant is declared further down; a qualified
     * forward reference is legal and yields the constant 74.
     */
    private static final int[] MANDATORY_FIELDS =
    {
        com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyMessageBuilder.TABLE_IDENTIFIER_FIELD_ID
    };

    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Uses the supplied EngineMessageBuilderBuffer; the other constructor calls the base without
     * one.
     */
    public TableLoadTargetReadyMessageBuilder(EngineMessageBuilderBuffer bufferEx, int messageTag)
    {
        super(bufferEx, MESSAGE_ID, MANDATORY_FIELDS, messageTag);
    }

    public TableLoadTargetReadyMessageBuilder(int messageTag)
    {
        super(MESSAGE_ID, MANDATORY_FIELDS, messageTag);
    }

    /**
     * Every put variant here targets id 74, with the value given as an integer, a ByteArrayRegion,
     * an array slice or a whole array.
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
     * Has the base reserve length bytes for field 74 and passes raw for the reserved area.
     */
    public void reserveTableIdentifier(int length, ByteArrayRegion raw)
    {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, raw);
    }

    /**
     * The header goes into the still-open start tag; contentToXml then renders the stored field
     * through fieldToXml.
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
     * Any id other than 74 throws AssertionError, because no method of this builder writes a
     * different field.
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
