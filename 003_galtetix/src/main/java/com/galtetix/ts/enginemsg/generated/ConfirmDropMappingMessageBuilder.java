/*
 * Assembles a CONFIRM_DROP_MAPPING engine message from three fields keyed by id: table path (77),
 * table name (75) and acknowledgement (1). Both constructors hand the message id and the mandatory
 * id list to EngineMessageBuilderBase. Every put, putRaw and reserve method forwards its arguments
 * to the matching base operation under its fixed field id. toXml wraps the header and content in
 * an element named after the message, and fieldToXml maps one stored field id to its name and the
 * right value formatter.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * CONFIRM_DROP_MAPPING message builder.
 */
public final class ConfirmDropMappingMessageBuilder extends EngineMessageBuilderBase
    implements MessageWithTablePathBuilder, MessageWithTableNameBuilder, MessageWithAcknowledgementBuilder
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_DROP_MAPPING_ID;
    private static final String MESSAGE_NAME = "CONFIRM_DROP_MAPPING";
    /**
     * Sized for exactly three ids and filled by the static block below, so the length must change
     * whenever a mandatory field is added or removed.
     */
    private static final int[] MANDATORY_FIELDS = new int[3];

    private static final int TABLE_PATH_FIELD_ID = 77;
    private static final int TABLE_PATH_FIELD_POSITION = 0;
    private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
    private static final int TABLE_NAME_FIELD_ID = 75;
    private static final int TABLE_NAME_FIELD_POSITION = 1;
    private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";
    private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
    private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 2;
    private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";

    static {
        final int[] fieldIds = {TABLE_PATH_FIELD_ID, TABLE_NAME_FIELD_ID, ACKNOWLEDGEMENT_FIELD_ID};
        // Fills the final array in place, since the reference itself cannot be reassigned;
        // afterwards MANDATORY_FIELDS holds {77, 75, 1}, the same order as the position constants.
        // Static initialisers run in textual order, so the array already exists here.
        System.arraycopy(fieldIds, 0, MANDATORY_FIELDS, 0, MANDATORY_FIELDS.length);
    }

    /**
     * Constructor.
     * @param messageBuffer message buffer to store the message
     * @param requestTag request tag
     */
    public ConfirmDropMappingMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        // Writes into the caller's EngineMessageBuilderBuffer; the one-argument constructor below
        // leaves the buffer choice to the base class.
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Constructor.
     * @param requestTag request tag
     */
    public ConfirmDropMappingMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /** {@inheritDoc} */
    public void putTablePath(String tablePath, final EncodingScheme encodingScheme) {
        // The string goes to the base with the caller's encoding scheme; the Raw overloads take no
        // scheme and pass bytes the caller has already prepared.
        super.putString(TABLE_PATH_FIELD_ID, tablePath, encodingScheme);
    }

    /** {@inheritDoc} */
    public void putTablePathRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(TABLE_PATH_FIELD_ID, byteArrayRegion);
    }

    /** {@inheritDoc} */
    public void putTablePathRaw(final byte[] bytes, final int offset, final int numberOfBytes) {
        super.putRaw(TABLE_PATH_FIELD_ID, bytes, offset, numberOfBytes);
    }

    /** {@inheritDoc} */
    public void putTablePathRaw(byte[] bytes) {
        super.putRaw(TABLE_PATH_FIELD_ID, bytes);
    }

    /** {@inheritDoc} */
    public void reserveTablePath(int numberOfBytes, ByteArrayRegion byteArrayRegion) {
        // Passes the byte count and the caller's ByteArrayRegion to the base under id 77, for
        // callers that fill the field themselves instead of passing a value.
        super.reserve(TABLE_PATH_FIELD_ID, numberOfBytes, byteArrayRegion);
    }

    /** {@inheritDoc} */
    public void putTableName(String tableName, final EncodingScheme encodingScheme) {
        super.putString(TABLE_NAME_FIELD_ID, tableName, encodingScheme);
    }

    /** {@inheritDoc} */
    public void putTableNameRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(TABLE_NAME_FIELD_ID, byteArrayRegion);
    }

    /** {@inheritDoc} */
    public void putTableNameRaw(final byte[] bytes, final int offset, final int numberOfBytes) {
        super.putRaw(TABLE_NAME_FIELD_ID, bytes, offset, numberOfBytes);
    }

    /** {@inheritDoc} */
    public void putTableNameRaw(byte[] bytes) {
        super.putRaw(TABLE_NAME_FIELD_ID, bytes);
    }

    /** {@inheritDoc} */
    public void reserveTableName(int numberOfBytes, ByteArrayRegion byteArrayRegion) {
        super.reserve(TABLE_NAME_FIELD_ID, numberOfBytes, byteArrayRegion);
    }

    /** {@inheritDoc} */
    public void putAcknowledgement(final byte acknowledgement) {
        // Stored through putByte, so the acknowledgement is a single byte, matching the byte
        // formatter used for id 1 in fieldToXml.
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
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        // Called after "<NAME" and before ">", so whatever the header appends lands inside the
        // opening tag, giving <CONFIRM_DROP_MAPPING...>content</CONFIRM_DROP_MAPPING>.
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
        // Picks the formatter by id: ids 77 and 75 are rendered as strings, id 1 as a byte.
        switch (fieldId) {
        case TABLE_PATH_FIELD_ID:
            super.appendStringFieldValue(text, TABLE_PATH_FIELD_NAME, bytes, offset, length);
            break;
        case TABLE_NAME_FIELD_ID:
            super.appendStringFieldValue(text, TABLE_NAME_FIELD_NAME, bytes, offset, length);
            break;
        case ACKNOWLEDGEMENT_FIELD_ID:
            super.appendByteFieldValue(text, ACKNOWLEDGEMENT_FIELD_NAME, bytes, offset, length);
            break;
        default:
            // An id without a case here throws AssertionError carrying that id, so a new field
            // needs its own case before it can be rendered.
            throw new AssertionError(fieldId);
        }
    }
}
