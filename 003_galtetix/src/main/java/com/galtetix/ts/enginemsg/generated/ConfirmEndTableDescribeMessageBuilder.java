/*
 * Assembles a CONFIRM_END_TABLE_DESCRIBE engine message with two fields: acknowledgement (id 1)
 * and table identifier (id 74). The constructors register the message id and the mandatory id list
 * with EngineMessageBuilderBase, and each put, putRaw and reserve method forwards to the matching
 * base operation under its fixed id. toXml places the header inside the opening tag and the
 * content between the tags, while fieldToXml supplies the name and formatter for each stored id.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * CONFIRM_END_TABLE_DESCRIBE message builder.
 */
public final class ConfirmEndTableDescribeMessageBuilder extends EngineMessageBuilderBase
    implements MessageWithAcknowledgementBuilder, MessageWithTableIdentifierBuilder
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_END_TABLE_DESCRIBE_ID;
    private static final String MESSAGE_NAME = "CONFIRM_END_TABLE_DESCRIBE";
    /**
     * Two slots, filled by the static block; the length must track the number of mandatory ids.
     */
    private static final int[] MANDATORY_FIELDS = new int[2];

    private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
    private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 0;
    private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 1;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    static {
        final int[] fieldIds = {ACKNOWLEDGEMENT_FIELD_ID, TABLE_IDENTIFIER_FIELD_ID};
        // After this MANDATORY_FIELDS holds {1, 74}, matching positions 0 and 1 used by the
        // parser.
        System.arraycopy(fieldIds, 0, MANDATORY_FIELDS, 0, MANDATORY_FIELDS.length);
    }

    /**
     * Constructor.
     * @param messageBuffer message buffer to store the message
     * @param requestTag request tag
     */
    public ConfirmEndTableDescribeMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        // Writes into the caller's buffer; the next constructor leaves the buffer choice to the
        // base.
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Constructor.
     * @param requestTag request tag
     */
    public ConfirmEndTableDescribeMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /** {@inheritDoc} */
    public void putAcknowledgement(final byte acknowledgement) {
        // A single byte stored with putByte, the counterpart of the parser's getByte for id 1.
        super.putByte(ACKNOWLEDGEMENT_FIELD_ID, acknowledgement);
    }

    /** {@inheritDoc} */
    public void putAcknowledgementRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, byteArrayRegion);
    }

    /** {@inheritDoc} */
    public void putAcknowledgementRaw(final byte[] bytes, final int offset, final int numberOfBytes) {
        super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, bytes, offset, numberOfBytes);
    }

    /** {@inheritDoc} */
    public void putAcknowledgementRaw(byte[] bytes) {
        super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, bytes);
    }

    /** {@inheritDoc} */
    public void reserveAcknowledgement(int numberOfBytes, ByteArrayRegion byteArrayRegion) {
        super.reserve(ACKNOWLEDGEMENT_FIELD_ID, numberOfBytes, byteArrayRegion);
    }

    /** {@inheritDoc} */
    public void putTableIdentifier(final long tableIdentifier) {
        // Takes a long and passes it to putInt as is; the parser's getTableIdentifier likewise
        // returns a long from getInt, so both sides use the same Java type.
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    /** {@inheritDoc} */
    public void putTableIdentifierRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
    }

    /** {@inheritDoc} */
    public void putTableIdentifierRaw(final byte[] bytes, final int offset, final int numberOfBytes) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, numberOfBytes);
    }

    /** {@inheritDoc} */
    public void putTableIdentifierRaw(byte[] bytes) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
    }

    /** {@inheritDoc} */
    public void reserveTableIdentifier(int numberOfBytes, ByteArrayRegion byteArrayRegion) {
        // Hands the byte count and region to the base under id 74, for callers that write the
        // field themselves.
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, numberOfBytes, byteArrayRegion);
    }

    /** {@inheritDoc} */
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        // Between "<NAME" and ">" so header output lands inside the opening tag.
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    /** {@inheritDoc} */
    protected void fieldToXml(final StringBuilder text, final byte[] bytes, final int offset, final int length,
        final int fieldId)
    {
        // Id 1 renders as a byte and id 74 as an int; any other id throws AssertionError, so a new
        // field needs a case here.
        switch (fieldId) {
        case ACKNOWLEDGEMENT_FIELD_ID:
            super.appendByteFieldValue(text, ACKNOWLEDGEMENT_FIELD_NAME, bytes, offset, length);
            break;
        case TABLE_IDENTIFIER_FIELD_ID:
            super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
            break;
        default:
            throw new AssertionError(fieldId);
        }
    }
}
