/*
 * Builds an inline-undescribe engine message with three required fields: an int-encoded table
 * identifier (id 74), a table path string (id 77) and a table name string (id 75). The put, raw
 * put and reserve methods forward to the base class, keyed by field id. The list of mandatory ids
 * is handed to the base at construction. toXml wraps the base header and content output in
 * INLINE_UNDESCRIBE tags, and fieldToXml renders each of the three ids.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class InlineUndescribeMessageBuilder extends EngineMessageBuilderBase implements MessageWithTableIdentifierBuilder, MessageWithTablePathBuilder,
        MessageWithTableNameBuilder
    {

    private static final EngineMessageId MESSAGE_ID = EngineMessageId.INLINE_UNDESCRIBE_ID;
    private static final String MESSAGE_NAME = "INLINE_UNDESCRIBE";

    /**
     * Holds the three ids the base is told are required. The order 74, 77, 75 follows the parser's
     * slot order 0, 1, 2, not numeric order.
     */
    private static final int[] MANDATORY_FIELDS = new int[3];
    /**
     * These literal ids must match the *_FIELD_ID constants below; changing one without the other
     * puts the two out of step.
     */
    static
        {
        MANDATORY_FIELDS[0] = 74; // field TABLE_IDENTIFIER
        MANDATORY_FIELDS[1] = 77; // field TABLE_PATH
        MANDATORY_FIELDS[2] = 75; // field TABLE_NAME
        };

    // field TABLE_IDENTIFIER
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    // field TABLE_PATH
    private static final int TABLE_PATH_FIELD_ID = 77;
    private static final int TABLE_PATH_FIELD_POSITION = 1;
    private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";

    // field TABLE_NAME
    private static final int TABLE_NAME_FIELD_ID = 75;
    private static final int TABLE_NAME_FIELD_POSITION = 2;
    private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";

    /**
     * Uses a caller-supplied buffer; the other constructor omits it. Both register the mandatory
     * list.
     */
    public InlineUndescribeMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
        {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
        }

    public InlineUndescribeMessageBuilder(int requestTag)
        {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
        }

    /**
     * Takes a long but writes it through the base int writer; the parser's getTableIdentifier
     * reads it back through getInt as a long.
     */
    public void putTableIdentifier(long value)
        {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, value);
        }

    /**
     * Raw bytes skip the int encoding, so they must already be in the form getInt expects.
     */
    public void putTableIdentifierRaw(ByteArrayRegion value)
        {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, value);
        }

    public void putTableIdentifierRaw(byte[] value, int offset, int length)
        {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, value, offset, length);
        }

    public void putTableIdentifierRaw(byte[] value)
        {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, value);
        }

    /**
     * Gives the base a length and a region instead of a value, so the bytes are supplied through
     * bufferToFill.
     */
    public void reserveTableIdentifier(int length, ByteArrayRegion bufferToFill)
        {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, bufferToFill);
        }

    /**
     * Encoded with the given scheme; the parser must decode with the same one.
     */
    public void putTablePath(String value, EncodingScheme encodingScheme)
        {
        super.putString(TABLE_PATH_FIELD_ID, value, encodingScheme);
        }

    public void putTablePathRaw(ByteArrayRegion value)
        {
        super.putRaw(TABLE_PATH_FIELD_ID, value);
        }

    public void putTablePathRaw(byte[] value, int offset, int length)
        {
        super.putRaw(TABLE_PATH_FIELD_ID, value, offset, length);
        }

    public void putTablePathRaw(byte[] value)
        {
        super.putRaw(TABLE_PATH_FIELD_ID, value);
        }

    public void reserveTablePath(int length, ByteArrayRegion bufferToFill)
        {
        super.reserve(TABLE_PATH_FIELD_ID, length, bufferToFill);
        }

    /**
     * Works like the path setter but stores the string under id 75.
     */
    public void putTableName(String value, EncodingScheme encodingScheme)
        {
        super.putString(TABLE_NAME_FIELD_ID, value, encodingScheme);
        }

    public void putTableNameRaw(ByteArrayRegion value)
        {
        super.putRaw(TABLE_NAME_FIELD_ID, value);
        }

    public void putTableNameRaw(byte[] value, int offset, int length)
        {
        super.putRaw(TABLE_NAME_FIELD_ID, value, offset, length);
        }

    public void putTableNameRaw(byte[] value)
        {
        super.putRaw(TABLE_NAME_FIELD_ID, value);
        }

    public void reserveTableName(int length, ByteArrayRegion bufferToFill)
        {
        super.reserve(TABLE_NAME_FIELD_ID, length, bufferToFill);
        }

    /**
     * Output has the shape "<INLINE_UNDESCRIBE" + header + ">" + fields + "</INLINE_UNDESCRIBE>".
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

    @Override
    protected void fieldToXml(StringBuilder xmlAccumulator, byte[] rawBytes, int arrayOffset, int totalLength, int fieldId)
        {
        switch (fieldId)
            {
            case TABLE_IDENTIFIER_FIELD_ID:
                super.appendIntFieldValue(xmlAccumulator, TABLE_IDENTIFIER_FIELD_NAME, rawBytes, arrayOffset, totalLength);
                break;

            case TABLE_PATH_FIELD_ID:
                super.appendStringFieldValue(xmlAccumulator, TABLE_PATH_FIELD_NAME, rawBytes, arrayOffset, totalLength);
                break;

            case TABLE_NAME_FIELD_ID:
                super.appendStringFieldValue(xmlAccumulator, TABLE_NAME_FIELD_NAME, rawBytes, arrayOffset, totalLength);
                break;

            default:
                throw new AssertionError(fieldId);
            }
        }

    }
