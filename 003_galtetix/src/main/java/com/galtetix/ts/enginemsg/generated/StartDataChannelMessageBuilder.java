/*
 * Builds a START_DATA_CHANNEL engine message from a one-byte JOB_TYPE field (id 37) and a
 * TABLE_IDENTIFIER field (id 74). Only id 37 is listed in MANDATORY_FIELDS. Each field has a typed
 * put, three raw puts and a reserve, all forwarding its id to EngineMessageBuilderBase. toXml
 * wraps the base content output in an element named after the message, and fieldToXml renders each
 * field by its type.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class StartDataChannelMessageBuilder extends EngineMessageBuilderBase implements MessageWithJobTypeBuilder, MessageWithTableIdentifierBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_DATA_CHANNEL_ID;
    private static final String MESSAGE_NAME = "START_DATA_CHANNEL";
    
    /**
     * Holds only field 37; field 74 is left out, so it is not passed to the base constructor as
     * mandatory.
     */
    private final static int[] MANDATORY_FIELDS = new int[1];

    // Field #37
    private static final int JOB_TYPE_FIELD_ID = 37;
    private static final int JOB_TYPE_FIELD_POSITION = 0;
    private static final String JOB_TYPE_FIELD_NAME = "JOB_TYPE";
    
    // Field #74
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 1;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
    
    static {
        MANDATORY_FIELDS[0] = JOB_TYPE_FIELD_ID;
    }
    
    /**
     * Writes into the caller's EngineMessageBuilderBuffer; the other constructor leaves the buffer
     * to the base class. Both pass the same mandatory list and forward requestTag as given.
     */
    public StartDataChannelMessageBuilder(final EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    public StartDataChannelMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    /**
     * Stores the value through putByte, matching the byte rendering in fieldToXml.
     */
    public void putJobType(byte value) {
        super.putByte(JOB_TYPE_FIELD_ID, value);
    }

    /**
     * Hands already encoded bytes for field 37 straight to putRaw, so their length is not tied to
     * one byte here.
     */
    public void putJobTypeRaw(final ByteArrayRegion array) {
        super.putRaw(JOB_TYPE_FIELD_ID, array);
    }

    public void putJobTypeRaw(final byte[] array, final int offset, final int length) {
        super.putRaw(JOB_TYPE_FIELD_ID, array, offset, length);
    }

    public void putJobTypeRaw(final byte[] array) {
        super.putRaw(JOB_TYPE_FIELD_ID, array);
    }

    /** Reserves space for JOB_TYPE to be put later with one of the put{FIELD_NAME}[Raw] methods */
    public void reserveJobType(int length, ByteArrayRegion array) {
        super.reserve(JOB_TYPE_FIELD_ID, length, array);
    }

    /**
     * Accepts a long and forwards it to the base putInt; how many bytes are written is decided
     * there, and fieldToXml reads the field back as an int.
     */
    public void putTableIdentifier(long value) {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, value);
    }

    public void putTableIdentifierRaw(final ByteArrayRegion array) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, array);
    }

    public void putTableIdentifierRaw(final byte[] array, final int offset, final int length) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, array, offset, length);
    }

    public void putTableIdentifierRaw(final byte[] array) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, array);
    }

    /** Reserves space for TABLE_IDENTIFIER to be put later with one of the put{FIELD_NAME}[Raw] methods */
    public void reserveTableIdentifier(int length, ByteArrayRegion array) {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, array);
    }

    /**
     * headerToXml appends inside the opening tag before '>', and contentToXml supplies the body
     * between the tags.
     */
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    /**
     * Field 37 is rendered as a byte and field 74 as an int; any other id throws AssertionError
     * carrying the id, so a new field also needs a case here.
     */
    protected void fieldToXml(final StringBuilder text, final byte[] array, final int offset, final int length, final int fieldId) {
        switch (fieldId) {
        case JOB_TYPE_FIELD_ID:
            super.appendByteFieldValue(text, JOB_TYPE_FIELD_NAME, array, offset, length);
            break;
        case TABLE_IDENTIFIER_FIELD_ID:
            super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, array, offset, length);
            break;
        default:
            throw new AssertionError(fieldId);
        }
    }
}
