/*
 * Builds a GROUP engine message whose one mandatory field is a binary array, field 48, listed at
 * position 0 of the mandatory-field table that every constructor hands to the base class.
 * putMessages stores an array of byte arrays through the base class, while the raw and reserve
 * methods take bytes that already hold the field content or set space aside for it. toXml wraps
 * the header and stored content in a GROUP element, and fieldToXml supplies the binary-array
 * formatting for field 48.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class GroupMessageBuilder extends EngineMessageBuilderBase implements MessageWithMessagesBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GROUP_ID;
    private static final String MESSAGE_NAME = "GROUP";
    /**
     * Holds one field id per mandatory field, indexed by field position; the static block fills it
     * once and both constructors share it.
     */
    private static final int[] MANDATORY_FIELDS;
    private static final int MESSAGES_FIELD_ID = 48;
    private static final int MESSAGES_FIELD_POSITION = 0;
    private static final String MESSAGES_FIELD_NAME = "MESSAGES";

    static {
        MANDATORY_FIELDS = new int[1];
        MANDATORY_FIELDS[MESSAGES_FIELD_POSITION] = MESSAGES_FIELD_ID;
    }

    /**
     * Takes a caller-supplied buffer; the constructor below passes no buffer and leaves that
     * choice to the base class.
     */
    public GroupMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public GroupMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Passes the whole array of byte arrays to the base class putBinaryArray under field 48.
     */
    public void putMessages(byte[][] messages) {
        super.putBinaryArray(MESSAGES_FIELD_ID, messages);
    }

    /**
     * Passes offset and length through unchanged to the base class putBinaryArray, which gives
     * them their meaning.
     */
    public void putMessages(byte[][] messages, int offset, int length) {
        super.putBinaryArray(MESSAGES_FIELD_ID, messages, offset, length);
    }

    /**
     * Raw variants store bytes as given under field 48, with no binary-array encoding applied by
     * this class.
     */
    public void putMessagesRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(MESSAGES_FIELD_ID, byteArrayRegion);
    }

    public void putMessagesRaw(byte[] bytes, int offset, int length) {
        super.putRaw(MESSAGES_FIELD_ID, bytes, offset, length);
    }

    public void putMessagesRaw(byte[] bytes) {
        super.putRaw(MESSAGES_FIELD_ID, bytes);
    }

    public void reserveMessages(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(MESSAGES_FIELD_ID, length, byteArrayRegion);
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
     * Field 48 is the only field this message knows, so any other id raises AssertionError
     * carrying that id. The bytes are rendered as a binary array named MESSAGES.
     */
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        switch (fieldId) {
            case MESSAGES_FIELD_ID:
                super.appendBinaryArrayFieldValue(text, MESSAGES_FIELD_NAME, bytes, offset, length);
                break;
            default:
                throw new AssertionError(fieldId);
        }
    }
}
