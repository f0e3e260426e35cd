/*
 * Wraps one received engine message of the table-load-target-ready kind and exposes its only
 * field, the table identifier with id 74, as an integer, as raw bytes, or in XML.
 * arrangeMessageFields reorders the parallel arrived-field arrays so that field 74 is in slot 0,
 * and throws if the field never arrived. Each accessor reads slot 0 through the base class on that
 * basis. Shared id, slot and name constants tie the reordering, accessors and XML output together.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class TableLoadTargetReadyMessageParser extends EngineMessageParserBase implements MessageWithTableIdentifierParser
{
    /**
     * MESSAGE_ID is handed to the base constructor; MESSAGE_NAME is the XML element name and part
     * of the missing-field message.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_LOAD_TARGET_READY_ID;
    private static final String MESSAGE_NAME = "TABLE_LOAD_TARGET_READY";

    /**
     * Field 74 is what the reordering hunts for; slot 0 is where it is placed and where all
     * accessors read.
     */
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Protected on a final class, so only this package can construct it; the arguments are
     * forwarded to the base with the message id.
     */
    protected TableLoadTargetReadyMessageParser(byte[] incomingBuffer, int tagIndex, int messageLength)
    {
        super(MESSAGE_ID, incomingBuffer, tagIndex, messageLength);
    }

    /**
     * Integer value of field 74, read by the base from slot 0.
     */
    public long getTableIdentifier()
    {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Unconditionally true; arrangeMessageFields throws when this mandatory field is missing.
     */
    public boolean isTableIdentifierAvailable()
    {
        return true;
    }

    /**
     * All raw accessors pass id 74 and slot 0 to the base and vary only in where the bytes go: a
     * new array, a caller array with or without a position, or a ByteArrayRegion.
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
     * Raw length the base reports for field 74 in slot 0.
     */
    public int getTableIdentifierRawLength()
    {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Traverses the first countOfFieldsArrived entries, moving field 74 into slot 0 with its
     * offset and length. Example: {6, 74}. Step 0 skips 6. At step 1, 74 is swapped with slot 0,
     * giving {74, 6}. Step 1 is re-checked, finds 6, and the final check passes.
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
                    // Nothing moves if the field is already at slot 0 or slot 0 already holds an
                    // earlier 74, so duplicates remain in their arrival slots.
                    if (fieldIterator == TABLE_IDENTIFIER_FIELD_POSITION || fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] == TABLE_IDENTIFIER_FIELD_ID) { break; }

                    // Swapping all three arrays at once keeps each slot's id, offset and length
                    // describing the same field.
                    int tmpFieldId = fieldIds[TABLE_IDENTIFIER_FIELD_POSITION];
                    int tmpFieldOffset = fieldOffsets[TABLE_IDENTIFIER_FIELD_POSITION];
                    int tmpFieldLength = fieldLengths[TABLE_IDENTIFIER_FIELD_POSITION];
                    fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] = fieldIds[fieldIterator];
                    fieldOffsets[TABLE_IDENTIFIER_FIELD_POSITION] = fieldOffsets[fieldIterator];
                    fieldLengths[TABLE_IDENTIFIER_FIELD_POSITION] = fieldLengths[fieldIterator];
                    fieldIds[fieldIterator] = tmpFieldId;
                    fieldOffsets[fieldIterator] = tmpFieldOffset;
                    fieldLengths[fieldIterator] = tmpFieldLength;
                    // Slot 0 had a non-74 id, so the field swapped in here is never 74, and its
                    // re-check just reaches the default branch.
                    --fieldIterator; // prevent to increase fieldIterator, if already swapped field is a mandatory field also => check again for the case if swapped field is not misplaced itself

                    break;
                }
                default:
                    // Unknown additional fields are ignored.
                    break;
            }
        }

        // If no fields arrived the loop is skipped, and this check reads whatever id was already
        // in slot 0.
        if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
        }

        // Returned on every path that does not throw.
        return -1;
    }

    /**
     * headerToXml writes into the opening tag before it is closed, then field 74 is appended from
     * slot 0 as an integer.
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
