/*
 * Reads a CONFIRM_END_TABLE_DESCRIBE message from a byte array region and exposes its
 * acknowledgement (id 1) and table identifier (id 74). arrangeMessageFields reorders the parallel
 * id, offset and length arrays from arrival order so that id 1 sits at position 0 and id 74 at
 * position 1, then asserts both are present. Each accessor passes the id and its fixed position to
 * EngineMessageParserBase, and toXml renders the two fields in that order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * CONFIRM_END_TABLE_DESCRIBE message parser.
 */
public final class ConfirmEndTableDescribeMessageParser extends EngineMessageParserBase
    implements MessageWithAcknowledgementParser, MessageWithTableIdentifierParser
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_END_TABLE_DESCRIBE_ID;
    private static final String MESSAGE_NAME = "CONFIRM_END_TABLE_DESCRIBE";
    private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
    private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 0;
    private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 1;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Constructor.
     * @param buffer buffer with message
     * @param offset offset of the message in the buffer
     * @param length length of encoded message
     */
    protected ConfirmEndTableDescribeMessageParser(final byte[] buffer, final int offset, final int length) {
        // Protected in a final class, so only same-package code can create this parser.
        super(MESSAGE_ID, buffer, offset, length);
    }

    /** {@inheritDoc} */
    public byte getAcknowledgement() {
        return super.getByte(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    public boolean isAcknowledgementAvailable() {
        // Constant true, since arrangeMessageFields throws when id 1 has not arrived.
        return true;
    }

    /** {@inheritDoc} */
    public byte[] getAcknowledgementRaw() {
        return super.getRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    public void extractAcknowledgementRaw(final byte[] bytes) {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, bytes);
    }

    /** {@inheritDoc} */
    public void extractAcknowledgementRaw(final byte[] buffer, final int offset) {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, buffer, offset);
    }

    /** {@inheritDoc} */
    public void extractAcknowledgementRaw(final ByteArrayRegion result) {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, result);
    }

    /** {@inheritDoc} */
    public int getAcknowledgementRawLength() {
        return super.getRawLength(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    public long getTableIdentifier() {
        // getInt's result is returned as a long, matching the builder's long-taking
        // putTableIdentifier.
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    public boolean isTableIdentifierAvailable() {
        return true;
    }

    /** {@inheritDoc} */
    public byte[] getTableIdentifierRaw() {
        // The Raw accessors take no encoding and work with the stored bytes of id 74 at position
        // 1.
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    public void extractTableIdentifierRaw(final byte[] bytes) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
    }

    /** {@inheritDoc} */
    public void extractTableIdentifierRaw(final byte[] buffer, final int offset) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, buffer, offset);
    }

    /** {@inheritDoc} */
    public void extractTableIdentifierRaw(final ByteArrayRegion result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    /** {@inheritDoc} */
    public int getTableIdentifierRawLength() {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    @Override
    protected int arrangeMessageFields(final int[] fieldIds, final int[] fieldOffsets, final int[] fieldLengths,
        final int numberOfFieldsArrived)
    {
        // Unknown ids are skipped and may be pushed later. With ids {9, 74, 1}: i=0 skips 9; i=1
        // finds 74 already at 1; i=2 finds id 1, whose slot 0 holds 9, so they swap to {1, 74, 9};
        // i steps back and returns to 2, where 9 is skipped again.
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            final int fieldPosition;
            switch (fieldIds[i]) {
            case ACKNOWLEDGEMENT_FIELD_ID:
                fieldPosition = ACKNOWLEDGEMENT_FIELD_POSITION;
                break;
            case TABLE_IDENTIFIER_FIELD_ID:
                fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                break;
            default:
                // unknown fields are left where they are
                continue;
            }
            // The id comparison leaves a duplicate where it is when its slot already holds the
            // same id; without it two copies would trade places forever because of the i--.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
                // swap fields to put them in designated order
                final int tempFieldId = fieldIds[fieldPosition];
                final int tempFieldOffset = fieldOffsets[fieldPosition];
                final int tempFieldLength = fieldLengths[fieldPosition];
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;
                // re-examine the element that was moved to position i
                i--;
            }
        }
        // check if all mandatory fields have arrived
        if (fieldIds[0] != ACKNOWLEDGEMENT_FIELD_ID) {
            // Reached when slot 0 holds anything other than id 1 after arrangement, so the
            // acknowledgement never arrived.
            throw new AssertionError("Mandatory field has not arrived: "
                + MESSAGE_NAME + "/" + ACKNOWLEDGEMENT_FIELD_NAME);
        }
        if (fieldIds[1] != TABLE_IDENTIFIER_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: "
                + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
        }
        return -1;
    }

    /** {@inheritDoc} */
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        // translate each field to XML tag on the message content
        super.appendByte(text, ACKNOWLEDGEMENT_FIELD_NAME, ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
