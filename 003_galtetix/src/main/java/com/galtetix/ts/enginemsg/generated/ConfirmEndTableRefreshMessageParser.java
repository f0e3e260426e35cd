/*
 * Reads a CONFIRM_END_TABLE_REFRESH engine message from a byte range through
 * EngineMessageParserBase. arrangeMessageFields receives the arrived fields as parallel arrays of
 * ids, offsets and lengths. It reorders them in place so each known field sits at its fixed slot 0
 * to 5, then throws AssertionError if any of the five mandatory slots lacks its id. Getters pass
 * both id and slot to the base class, matching that arrangement. Availability is constant true for
 * mandatory fields and only asked of the base class for the optional member field, and toXml
 * prints fields in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class ConfirmEndTableRefreshMessageParser
        extends EngineMessageParserBase
        implements
            MessageWithAcknowledgementParser,
            MessageWithRefreshRowsAppliedParser,
            MessageWithRefreshRowsFailedParser,
            MessageWithRefreshRowsReceivedParser,
            MessageWithTableIdentifierParser,
            MessageWithMemberParser
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_END_TABLE_REFRESH_ID;
    private static final String MESSAGE_NAME = "CONFIRM_END_TABLE_REFRESH";

    /**
     * Protected in a final class, so instances are created from within this package; the byte
     * range goes to the base class with the message id and is not read here.
     */
    protected ConfirmEndTableRefreshMessageParser(byte[] bytes, int offset, int length)
    {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Slots 0 to 5 are the positions arrangeMessageFields fills; each accessor passes both the id
     * and the slot to the base class.
     */
    private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
    private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 0;
    private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";

    @Override
    public byte getAcknowledgement()
    {
        return super.getByte(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    /**
     * Constant true because a message without this mandatory field is rejected with AssertionError
     * in arrangeMessageFields.
     */
    @Override
    public boolean isAcknowledgementAvailable()
    {
        return true;
    }

    /**
     * getRaw returns the field's bytes as an array; the extract overloads instead write into
     * caller-supplied storage, which the matching RawLength method can size beforehand.
     */
    @Override
    public byte[] getAcknowledgementRaw()
    {
        return super.getRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    @Override
    public void extractAcknowledgementRaw(byte[] bytes)
    {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, bytes);
    }

    @Override
    public void extractAcknowledgementRaw(byte[] bytes, int offset)
    {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractAcknowledgementRaw(ByteArrayRegion result)
    {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, result);
    }

    @Override
    public int getAcknowledgementRawLength()
    {
        return super.getRawLength(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    /**
     * Same accessor pattern for the three long counts in slots 1, 2 and 3.
     */
    private static final int REFRESH_ROWS_APPLIED_FIELD_ID = 57;
    private static final int REFRESH_ROWS_APPLIED_FIELD_POSITION = 1;
    private static final String REFRESH_ROWS_APPLIED_FIELD_NAME = "REFRESH_ROWS_APPLIED";

    @Override
    public long getRefreshRowsApplied()
    {
        return super.getLong(REFRESH_ROWS_APPLIED_FIELD_ID, REFRESH_ROWS_APPLIED_FIELD_POSITION);
    }

    @Override
    public boolean isRefreshRowsAppliedAvailable()
    {
        return true;
    }

    @Override
    public byte[] getRefreshRowsAppliedRaw()
    {
        return super.getRaw(REFRESH_ROWS_APPLIED_FIELD_ID, REFRESH_ROWS_APPLIED_FIELD_POSITION);
    }

    @Override
    public void extractRefreshRowsAppliedRaw(byte[] bytes)
    {
        super.extractRaw(REFRESH_ROWS_APPLIED_FIELD_ID, REFRESH_ROWS_APPLIED_FIELD_POSITION, bytes);
    }

    @Override
    public void extractRefreshRowsAppliedRaw(byte[] bytes, int offset)
    {
        super.extractRaw(REFRESH_ROWS_APPLIED_FIELD_ID, REFRESH_ROWS_APPLIED_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractRefreshRowsAppliedRaw(ByteArrayRegion result)
    {
        super.extractRaw(REFRESH_ROWS_APPLIED_FIELD_ID, REFRESH_ROWS_APPLIED_FIELD_POSITION, result);
    }

    @Override
    public int getRefreshRowsAppliedRawLength()
    {
        return super.getRawLength(REFRESH_ROWS_APPLIED_FIELD_ID, REFRESH_ROWS_APPLIED_FIELD_POSITION);
    }

    private static final int REFRESH_ROWS_FAILED_FIELD_ID = 58;
    private static final int REFRESH_ROWS_FAILED_FIELD_POSITION = 2;
    private static final String REFRESH_ROWS_FAILED_FIELD_NAME = "REFRESH_ROWS_FAILED";

    @Override
    public long getRefreshRowsFailed()
    {
        return super.getLong(REFRESH_ROWS_FAILED_FIELD_ID, REFRESH_ROWS_FAILED_FIELD_POSITION);
    }

    @Override
    public boolean isRefreshRowsFailedAvailable()
    {
        return true;
    }

    @Override
    public byte[] getRefreshRowsFailedRaw()
    {
        return super.getRaw(REFRESH_ROWS_FAILED_FIELD_ID, REFRESH_ROWS_FAILED_FIELD_POSITION);
    }

    @Override
    public void extractRefreshRowsFailedRaw(byte[] bytes)
    {
        super.extractRaw(REFRESH_ROWS_FAILED_FIELD_ID, REFRESH_ROWS_FAILED_FIELD_POSITION, bytes);
    }

    @Override
    public void extractRefreshRowsFailedRaw(byte[] bytes, int offset)
    {
        super.extractRaw(REFRESH_ROWS_FAILED_FIELD_ID, REFRESH_ROWS_FAILED_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractRefreshRowsFailedRaw(ByteArrayRegion result)
    {
        super.extractRaw(REFRESH_ROWS_FAILED_FIELD_ID, REFRESH_ROWS_FAILED_FIELD_POSITION, result);
    }

    @Override
    public int getRefreshRowsFailedRawLength()
    {
        return super.getRawLength(REFRESH_ROWS_FAILED_FIELD_ID, REFRESH_ROWS_FAILED_FIELD_POSITION);
    }

    private static final int REFRESH_ROWS_RECEIVED_FIELD_ID = 59;
    private static final int REFRESH_ROWS_RECEIVED_FIELD_POSITION = 3;
    private static final String REFRESH_ROWS_RECEIVED_FIELD_NAME = "REFRESH_ROWS_RECEIVED";

    @Override
    public long getRefreshRowsReceived()
    {
        return super.getLong(REFRESH_ROWS_RECEIVED_FIELD_ID, REFRESH_ROWS_RECEIVED_FIELD_POSITION);
    }

    @Override
    public boolean isRefreshRowsReceivedAvailable()
    {
        return true;
    }

    @Override
    public byte[] getRefreshRowsReceivedRaw()
    {
        return super.getRaw(REFRESH_ROWS_RECEIVED_FIELD_ID, REFRESH_ROWS_RECEIVED_FIELD_POSITION);
    }

    @Override
    public void extractRefreshRowsReceivedRaw(byte[] bytes)
    {
        super.extractRaw(REFRESH_ROWS_RECEIVED_FIELD_ID, REFRESH_ROWS_RECEIVED_FIELD_POSITION, bytes);
    }

    @Override
    public void extractRefreshRowsReceivedRaw(byte[] bytes, int offset)
    {
        super.extractRaw(REFRESH_ROWS_RECEIVED_FIELD_ID, REFRESH_ROWS_RECEIVED_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractRefreshRowsReceivedRaw(ByteArrayRegion result)
    {
        super.extractRaw(REFRESH_ROWS_RECEIVED_FIELD_ID, REFRESH_ROWS_RECEIVED_FIELD_POSITION, result);
    }

    @Override
    public int getRefreshRowsReceivedRawLength()
    {
        return super.getRawLength(REFRESH_ROWS_RECEIVED_FIELD_ID, REFRESH_ROWS_RECEIVED_FIELD_POSITION);
    }

    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 4;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Read with getInt, matching the builder's putInt for id 74, and returned as long.
     */
    @Override
    public long getTableIdentifier()
    {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public boolean isTableIdentifierAvailable()
    {
        return true;
    }

    @Override
    public byte[] getTableIdentifierRaw()
    {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] bytes)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] bytes, int offset)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractTableIdentifierRaw(ByteArrayRegion result)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public int getTableIdentifierRawLength()
    {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    private static final int MEMBER_FIELD_ID = 44;
    private static final int MEMBER_FIELD_POSITION = 5;
    private static final String MEMBER_FIELD_NAME = "MEMBER";

    @Override
    public String getMember(EncodingScheme encodingScheme)
    {
        return super.getString(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, encodingScheme);
    }

    /**
     * Unlike the mandatory fields, presence is asked of the base class, since id 44 is not in the
     * builder's mandatory list and can be missing from a message.
     */
    @Override
    public boolean isMemberAvailable()
    {
        return super.isAvailable(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    @Override
    public byte[] getMemberRaw()
    {
        return super.getRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    @Override
    public void extractMemberRaw(byte[] bytes)
    {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, bytes);
    }

    @Override
    public void extractMemberRaw(byte[] bytes, int offset)
    {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractMemberRaw(ByteArrayRegion result)
    {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, result);
    }

    @Override
    public int getMemberRawLength()
    {
        return super.getRawLength(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    /**
     * Sorts the arrived fields in place by swaps, so each known id lands in its fixed slot. Trace
     * for arrival order 74,1,57,58,59: 74 swaps into slot 4, bringing 59 to index 0. Then 59 goes
     * to slot 3 and brings 58, 58 goes to slot 2, 57 goes to slot 1, and 1 reaches slot 0, giving
     * 1,57,58,59,74.
     */
    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
    {
        for (int i = 0; i < numberOfFieldsArrived; i++)
        {
            final int fieldPosition;
            switch (fieldIds[i])
            {
                case ACKNOWLEDGEMENT_FIELD_ID:
                    fieldPosition = ACKNOWLEDGEMENT_FIELD_POSITION;
                    break;

                case MEMBER_FIELD_ID:
                    fieldPosition = MEMBER_FIELD_POSITION;
                    break;

                case REFRESH_ROWS_APPLIED_FIELD_ID:
                    fieldPosition = REFRESH_ROWS_APPLIED_FIELD_POSITION;
                    break;

                case REFRESH_ROWS_FAILED_FIELD_ID:
                    fieldPosition = REFRESH_ROWS_FAILED_FIELD_POSITION;
                    break;

                case REFRESH_ROWS_RECEIVED_FIELD_ID:
                    fieldPosition = REFRESH_ROWS_RECEIVED_FIELD_POSITION;
                    break;

                case TABLE_IDENTIFIER_FIELD_ID:
                    fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;

                // Unknown ids stay in place; if a known id later claims their slot, they are
                // swapped to that id's old index and skipped again when re-examined.
                default:
                    continue;
            }

            // No swap happens when the entry is already in its slot or the slot already holds the
            // same id. The second test stops a duplicate id from swapping with its twin forever,
            // and it leaves the duplicate where it arrived.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i])
            {
                final int tempFieldId = fieldIds[fieldPosition];
                final int tempFieldOffset = fieldOffsets[fieldPosition];
                final int tempFieldLength = fieldLengths[fieldPosition];

                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];

                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;

                // Re-examines index i because it now holds the entry displaced from the slot,
                // which may need to move too. Each swap puts the right id into one slot for good,
                // so the loop ends.
                i--;
            }
        }

        // Only five slots are checked, so a message without id 44 is accepted; each check throws
        // AssertionError directly, independent of the -ea flag.
        if (fieldIds[ACKNOWLEDGEMENT_FIELD_POSITION] != ACKNOWLEDGEMENT_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + ACKNOWLEDGEMENT_FIELD_NAME);
        }
        if (fieldIds[REFRESH_ROWS_APPLIED_FIELD_POSITION] != REFRESH_ROWS_APPLIED_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + REFRESH_ROWS_APPLIED_FIELD_NAME);
        }
        if (fieldIds[REFRESH_ROWS_FAILED_FIELD_POSITION] != REFRESH_ROWS_FAILED_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + REFRESH_ROWS_FAILED_FIELD_NAME);
        }
        if (fieldIds[REFRESH_ROWS_RECEIVED_FIELD_POSITION] != REFRESH_ROWS_RECEIVED_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + REFRESH_ROWS_RECEIVED_FIELD_NAME);
        }
        if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
        }

        // Reached only when all five mandatory slots hold their ids, and the result is -1 in every
        // such case.
        return -1;
    }

    /**
     * Prints fields in slot order 0 to 5 whatever the arrival order, using the same value type per
     * field as the builder's fieldToXml.
     */
    @Override
    public String toXml()
    {
        final StringBuilder text = new StringBuilder();

        text.append("<").append(MESSAGE_NAME);

        super.headerToXml(text);

        text.append(">");

        super.appendByte(text, ACKNOWLEDGEMENT_FIELD_NAME, ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);

        super.appendLong(text, REFRESH_ROWS_APPLIED_FIELD_NAME, REFRESH_ROWS_APPLIED_FIELD_ID, REFRESH_ROWS_APPLIED_FIELD_POSITION);

        super.appendLong(text, REFRESH_ROWS_FAILED_FIELD_NAME, REFRESH_ROWS_FAILED_FIELD_ID, REFRESH_ROWS_FAILED_FIELD_POSITION);

        super.appendLong(text, REFRESH_ROWS_RECEIVED_FIELD_NAME, REFRESH_ROWS_RECEIVED_FIELD_ID, REFRESH_ROWS_RECEIVED_FIELD_POSITION);

        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);

        // MEMBER is printed like the others although it is optional; what appendString emits when
        // the field is absent is left to the base class.
        super.appendString(text, MEMBER_FIELD_NAME, MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);

        text.append("</").append(MESSAGE_NAME).append(">");

        return text.toString();
    }
}
