/*
 * Builds a GET_STATUS engine message whose one mandatory field is the status type, field 70,
 * listed at position 0 of the mandatory-field table that every constructor hands to the base
 * class. putStatusType stores the value as an integer field, and the raw and reserve methods let
 * callers supply or set aside the bytes directly. toXml wraps the header and stored content in a
 * GET_STATUS element, and fieldToXml supplies the name and integer formatting for field 70.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class GetStatusMessageBuilder extends EngineMessageBuilderBase implements MessageWithStatusTypeBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_STATUS_ID;
    private static final String MESSAGE_NAME = "GET_STATUS";
    /**
     * Holds one field id per mandatory field, indexed by field position; the static block fills it
     * once and both constructors share it.
     */
    private static final int[] MANDATORY_FIELDS;
    private static final int STATUS_TYPE_FIELD_ID = 70;
    private static final int STATUS_TYPE_FIELD_POSITION = 0;
    private static final String STATUS_TYPE_FIELD_NAME = "STATUS_TYPE";

    static {
        MANDATORY_FIELDS = new int[1];
        MANDATORY_FIELDS[STATUS_TYPE_FIELD_POSITION] = STATUS_TYPE_FIELD_ID;
    }

    /**
     * Takes a caller-supplied buffer; the constructor below passes no buffer and leaves that
     * choice to the base class.
     */
    public GetStatusMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public GetStatusMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * The status type arrives as a long and goes unchanged to the base class putInt under field
     * 70.
     */
    public void putStatusType(long statusType) {
        super.putInt(STATUS_TYPE_FIELD_ID, statusType);
    }

    /**
     * Stores bytes as given, with no integer encoding applied by this class.
     */
    public void putStatusTypeRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(STATUS_TYPE_FIELD_ID, byteArrayRegion);
    }

    public void putStatusTypeRaw(byte[] bytes, int offset, int length) {
        super.putRaw(STATUS_TYPE_FIELD_ID, bytes, offset, length);
    }

    public void putStatusTypeRaw(byte[] bytes) {
        super.putRaw(STATUS_TYPE_FIELD_ID, bytes);
    }

    public void reserveStatusType(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(STATUS_TYPE_FIELD_ID, length, byteArrayRegion);
    }

    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    /**
     * Field 70 is the only field this message knows, so any other id raises AssertionError
     * carrying that id. The bytes are rendered as an integer value named STATUS_TYPE.
     */
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        switch (fieldId) {
            case STATUS_TYPE_FIELD_ID:
                super.appendIntFieldValue(text, STATUS_TYPE_FIELD_NAME, bytes, offset, length);
                break;
            default:
                throw new AssertionError(fieldId);
        }
    }
}
