/*
 * Reads a CONFIRM_DROP_MAPPING message out of a region of a byte array and exposes its table path
 * (id 77), table name (id 75) and acknowledgement (id 1). arrangeMessageFields receives the ids,
 * offsets and lengths of the fields found, in arrival order, as three parallel arrays and reorders
 * them so each known field sits at its fixed position. Every getter then passes both the field id
 * and that position to EngineMessageParserBase. The availability checks return a constant true,
 * since arrangeMessageFields rejects a message lacking any of the three fields, and toXml renders
 * the fields in position order whatever order they arrived in.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * CONFIRM_DROP_MAPPING message parser.
 */
public final class ConfirmDropMappingMessageParser extends EngineMessageParserBase
    implements MessageWithTablePathParser, MessageWithTableNameParser, MessageWithAcknowledgementParser
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_DROP_MAPPING_ID;
    private static final String MESSAGE_NAME = "CONFIRM_DROP_MAPPING";
    private static final int TABLE_PATH_FIELD_ID = 77;
    private static final int TABLE_PATH_FIELD_POSITION = 0;
    private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
    private static final int TABLE_NAME_FIELD_ID = 75;
    private static final int TABLE_NAME_FIELD_POSITION = 1;
    private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";
    private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
    private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 2;
    private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";

    /**
     * Constructor.
     * @param buffer buffer with message
     * @param offset offset of the message in the buffer
     * @param length length of encoded message
     */
    protected ConfirmDropMappingMessageParser(final byte[] buffer, final int offset, final int length) {
        // Protected, and the class is final, so only code in the same package can create this
        // parser.
        super(MESSAGE_ID, buffer, offset, length);
    }

    /** {@inheritDoc} */
    public String getTablePath(final EncodingScheme encodingScheme) {
        // Position 0 is the slot arrangeMessageFields moves id 77 into, so the base can find the
        // field there.
        return super.getString(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, encodingScheme);
    }

    /** {@inheritDoc} */
    public boolean isTablePathAvailable() {
        return true;
    }

    /** {@inheritDoc} */
    public byte[] getTablePathRaw() {
        // The Raw, extractRaw and getRawLength variants take no encoding scheme and work with the
        // field's stored bytes rather than a decoded string.
        return super.getRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    public void extractTablePathRaw(final byte[] bytes) {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, bytes);
    }

    /** {@inheritDoc} */
    public void extractTablePathRaw(final byte[] buffer, final int offset) {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, buffer, offset);
    }

    /** {@inheritDoc} */
    public void extractTablePathRaw(final ByteArrayRegion result) {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, result);
    }

    /** {@inheritDoc} */
    public int getTablePathRawLength() {
        return super.getRawLength(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    public String getTableName(final EncodingScheme encodingScheme) {
        return super.getString(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, encodingScheme);
    }

    /** {@inheritDoc} */
    public boolean isTableNameAvailable() {
        return true;
    }

    /** {@inheritDoc} */
    public byte[] getTableNameRaw() {
        return super.getRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    public void extractTableNameRaw(final byte[] bytes) {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, bytes);
    }

    /** {@inheritDoc} */
    public void extractTableNameRaw(final byte[] buffer, final int offset) {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, buffer, offset);
    }

    /** {@inheritDoc} */
    public void extractTableNameRaw(final ByteArrayRegion result) {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, result);
    }

    /** {@inheritDoc} */
    public int getTableNameRawLength() {
        return super.getRawLength(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    public byte getAcknowledgement() {
        // Read with getByte, mirroring the builder's putByte for id 1.
        return super.getByte(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    public boolean isAcknowledgementAvailable() {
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
    @Override
    protected int arrangeMessageFields(final int[] fieldIds, final int[] fieldOffsets, final int[] fieldLengths,
        final int numberOfFieldsArrived)
    {
        // An index may be visited more than once because a swap steps i back. With ids arriving as
        // {1, 77, 75}: id 1 belongs at 2, so slots 0 and 2 swap to {75, 77, 1}; i=0 is revisited,
        // id 75 belongs at 1, giving {77, 75, 1}; then each id already sits at its own position
        // and the loop finishes.
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            final int fieldPosition;
            switch (fieldIds[i]) {
            case TABLE_PATH_FIELD_ID:
                fieldPosition = TABLE_PATH_FIELD_POSITION;
                break;
            case TABLE_NAME_FIELD_ID:
                fieldPosition = TABLE_NAME_FIELD_POSITION;
                break;
            case ACKNOWLEDGEMENT_FIELD_ID:
                fieldPosition = ACKNOWLEDGEMENT_FIELD_POSITION;
                break;
            default:
                // unknown fields are left where they are
                continue;
            }
            // The second test leaves a duplicate alone when the same id already fills its slot;
            // without it two copies of one id would keep trading places and the i-- would loop
            // forever. Offsets and lengths move with their id so the three arrays stay aligned.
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
        if (fieldIds[0] != TABLE_PATH_FIELD_ID) {
            // Reached when slot 0 holds any other id after arrangement, meaning id 77 never
            // arrived; the error names the message and the field.
            throw new AssertionError("Mandatory field has not arrived: "
                + MESSAGE_NAME + "/" + TABLE_PATH_FIELD_NAME);
        }
        if (fieldIds[1] != TABLE_NAME_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: "
                + MESSAGE_NAME + "/" + TABLE_NAME_FIELD_NAME);
        }
        if (fieldIds[2] != ACKNOWLEDGEMENT_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: "
                + MESSAGE_NAME + "/" + ACKNOWLEDGEMENT_FIELD_NAME);
        }
        return -1;
    }

    /** {@inheritDoc} */
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        // Appended between "<NAME" and ">" so header output lands inside the opening tag.
        headerToXml(text);
        text.append(">");
        // translate each field to XML tag on the message content
        super.appendString(text, TABLE_PATH_FIELD_NAME, TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
        super.appendString(text, TABLE_NAME_FIELD_NAME, TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
        // Each call passes the fixed position, so values come from the arranged slots; the
        // acknowledgement uses the byte helper while ids 77 and 75 use the string helper.
        super.appendByte(text, ACKNOWLEDGEMENT_FIELD_NAME, ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
