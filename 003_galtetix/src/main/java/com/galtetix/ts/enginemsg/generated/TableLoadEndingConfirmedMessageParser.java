/*
 * Wraps one received engine message of the table-load-ending-confirmed kind and exposes its single
 * field, the table identifier with id 74, as an integer, as raw bytes, or in XML.
 * arrangeMessageFields moves field 74 into slot 0 of the parallel arrived-field arrays, and throws
 * when the field is missing. Each accessor then reads slot 0 through the base class. The same id,
 * slot and name constants serve the accessors, the reordering and toXml alike.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class TableLoadEndingConfirmedMessageParser extends EngineMessageParserBase implements MessageWithTableIdentifierParser
{
    /**
     * MESSAGE_ID is passed to the base constructor; MESSAGE_NAME names the XML element and the
     * message in the missing-field error.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_LOAD_ENDING_CONFIRMED_ID;
    private static final String MESSAGE_NAME = "TABLE_LOAD_ENDING_CONFIRMED";

    /**
     * Id 74 is searched for among arrived fields; position 0 is where the reordering puts it and
     * where all accessors look.
     */
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Protected on a final class, so only this package can construct it; the arguments are handed
     * unchanged to the base with this message's id.
     */
    protected TableLoadEndingConfirmedMessageParser(byte[] incomingBuffer, int tagIndex, int messageLength)
    {
        super(MESSAGE_ID, incomingBuffer, tagIndex, messageLength);
    }

    /**
     * Integer value of field 74, read from slot 0 by the base getter.
     */
    public long getTableIdentifier()
    {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Always true, because the table identifier is mandatory and arrangeMessageFields throws if it
     * did not arrive.
     */
    public boolean isTableIdentifierAvailable()
    {
        return true;
    }

    /**
     * Each raw accessor passes id 74 and slot 0 to the base; the variants differ only in the
     * destination: a new array, a caller array with or without a position, or a ByteArrayRegion.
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
     * Raw length of field 74 at slot 0, as the base reports it.
     */
    public int getTableIdentifierRawLength()
    {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Scans the first countOfFieldsArrived entries and swaps field 74 into slot 0, keeping ids,
     * offsets and lengths aligned. Example: {9, 3, 74}. Steps 0 and 1 skip. At step 2, 74 is
     * swapped with 9, giving {74, 3, 9}. Step 2 is re-checked and finds 9, then the loop ends and
     * the final check passes.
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
                    // No move is needed if the field is already at slot 0 or slot 0 already holds
                    // 74 from earlier; a second copy of 74 is left in place.
                    if (fieldIterator == TABLE_IDENTIFIER_FIELD_POSITION || fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] == TABLE_IDENTIFIER_FIELD_ID) { break; }

                    // All three arrays are swapped at the same index so that each slot keeps its
                    // own id, offset and length.
                    int tmpFieldId = fieldIds[TABLE_IDENTIFIER_FIELD_POSITION];
                    int tmpFieldOffset = fieldOffsets[TABLE_IDENTIFIER_FIELD_POSITION];
                    int tmpFieldLength = fieldLengths[TABLE_IDENTIFIER_FIELD_POSITION];
                    fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] = fieldIds[fieldIterator];
                    fieldOffsets[TABLE_IDENTIFIER_FIELD_POSITION] = fieldOffsets[fieldIterator];
                    fieldLengths[TABLE_IDENTIFIER_FIELD_POSITION] = fieldLengths[fieldIterator];
                    fieldIds[fieldIterator] = tmpFieldId;
                    fieldOffsets[fieldIterator] = tmpFieldOffset;
                    fieldLengths[fieldIterator] = tmpFieldLength;
                    // Since slot 0 did not hold 74, the field brought back here is not 74, and
                    // re-examining it only reaches the default branch.
                    --fieldIterator; // prevent to increase fieldIterator, if already swapped field is a mandatory field also => check again for the case if swapped field is not misplaced itself

                    break;
                }
                default:
                    // Unknown additional fields are ignored.
                    break;
            }
        }

        // When no fields arrived the loop is skipped, and this test reads whatever id slot 0
        // already contained.
        if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
        }

        // Every non-throwing path returns -1.
        return -1;
    }

    /**
     * The header is written inside the opening tag before it is closed; the single field is then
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
