/*
 * Wraps one received engine message of the table-load-ending kind and gives access to its lone
 * field, the table identifier with id 74, as an integer, as raw bytes, or as XML.
 * arrangeMessageFields reorders the parallel arrived-field arrays so that field 74 lands in slot
 * 0, failing with AssertionError when it is absent. All accessors then read slot 0 through the
 * base class, relying on that ordering. The shared id, slot and name constants keep the
 * reordering, accessors and XML output aligned.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class TableLoadEndingMessageParser extends EngineMessageParserBase implements MessageWithTableIdentifierParser
{
    /**
     * MESSAGE_ID goes to the base constructor; MESSAGE_NAME is used for the XML element and the
     * missing-field error text.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_LOAD_ENDING_ID;
    private static final String MESSAGE_NAME = "TABLE_LOAD_ENDING";

    /**
     * Id 74 is the field the reordering looks for; slot 0 is both its target position and what
     * every accessor reads.
     */
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Protected on a final class, so creation is limited to this package; arguments pass to the
     * base along with the message id.
     */
    protected TableLoadEndingMessageParser(byte[] incomingBuffer, int tagIndex, int messageLength)
    {
        super(MESSAGE_ID, incomingBuffer, tagIndex, messageLength);
    }

    /**
     * Reads field 74 as an integer from slot 0 through the base.
     */
    public long getTableIdentifier()
    {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * True without checking, as arrangeMessageFields throws for a message lacking this mandatory
     * field.
     */
    public boolean isTableIdentifierAvailable()
    {
        return true;
    }

    /**
     * The raw accessors pass id 74 and slot 0 to the base and differ only in the target: a
     * returned array, a caller array with or without a position, or a ByteArrayRegion.
     */
    public byte[] getTableIdentifierRaw()
    {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    public void extractTableIdentifierRaw(byte[] bytes)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
    }

    public void extractTableIdentifierRaw(byte[] bytes, int position)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, position);
    }

    public void extractTableIdentifierRaw(ByteArrayRegion result)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    /**
     * Base-reported raw length of field 74 at slot 0.
     */
    public int getTableIdentifierRawLength()
    {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Goes through the first countOfFieldsArrived entries and swaps field 74 into slot 0, moving
     * id, offset and length together. Example: {74, 8}. At step 0, 74 is already at slot 0, so
     * nothing moves. Step 1 skips 8, and the final check passes with the arrays unchanged.
     */
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int countOfFieldsArrived)
    {
        for (int fieldIterator = 0; fieldIterator < countOfFieldsArrived; ++fieldIterator)
        {
            int fieldId = fieldIds[fieldIterator];
            switch (fieldId)
            {
                case TABLE_IDENTIFIER_FIELD_ID:
                {
                    // The swap is skipped when the field is already at slot 0 or slot 0 already
                    // holds an earlier 74; a repeated 74 stays where it arrived.
                    if (fieldIterator == TABLE_IDENTIFIER_FIELD_POSITION || fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] == TABLE_IDENTIFIER_FIELD_ID) { break; }

                    // The three arrays are exchanged at the same pair of indexes so that each slot
                    // stays a consistent description of one field.
                    int tmpFieldId = fieldIds[TABLE_IDENTIFIER_FIELD_POSITION];
                    int tmpFieldOffset = fieldOffsets[TABLE_IDENTIFIER_FIELD_POSITION];
                    int tmpFieldLength = fieldLengths[TABLE_IDENTIFIER_FIELD_POSITION];
                    fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] = fieldIds[fieldIterator];
                    fieldOffsets[TABLE_IDENTIFIER_FIELD_POSITION] = fieldOffsets[fieldIterator];
                    fieldLengths[TABLE_IDENTIFIER_FIELD_POSITION] = fieldLengths[fieldIterator];
                    fieldIds[fieldIterator] = tmpFieldId;
                    fieldOffsets[fieldIterator] = tmpFieldOffset;
                    fieldLengths[fieldIterator] = tmpFieldLength;
                    // Slot 0 held something other than 74, so the field moved back here is not 74,
                    // and the re-check falls to the default branch.
                    --fieldIterator; // prevent to increase fieldIterator, if already swapped field is a mandatory field also => check again for the case if swapped field is not misplaced itself

                    break;
                }
                default:
                    // Unknown additional fields are ignored.
                    break;
            }
        }

        // With zero arrived fields the loop never runs, and this check sees whatever id slot 0
        // already had.
        if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
        }

        // Returns -1 whenever no exception is thrown.
        return -1;
    }

    /**
     * headerToXml writes inside the opening tag before the tag is closed; the one field is then
     * appended from slot 0 as an integer.
     */
    public String toXml()
    {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
