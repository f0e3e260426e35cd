/*
 * Builds an END_TABLE_DESCRIBE message that carries one field, TABLE_IDENTIFIER, with field id 74.
 * The caller writes that field as an integer, as raw bytes, or by reserving space for it. The id
 * is registered with the base class as mandatory. toXml renders the header and content, and the
 * base class hands each field back to fieldToXml for formatting.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class EndTableDescribeMessageBuilder extends EngineMessageBuilderBase implements MessageWithTableIdentifierBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_TABLE_DESCRIBE_ID;
    private static final String MESSAGE_NAME = "END_TABLE_DESCRIBE";
    /**
     * Sized for the single mandatory field. The static block fills in id 74, since an array
     * initializer is not used here; without it the slot would hold 0.
     */
    private static final int[] MANDATORY_FIELDS = new int[1];
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    static {
        MANDATORY_FIELDS[0] = TABLE_IDENTIFIER_FIELD_ID;
    }

    public EndTableDescribeMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public EndTableDescribeMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Takes a long and passes it to the base class putInt under field id 74; the width used on the
     * wire is decided there.
     */
    public void putTableIdentifier(long tableIdentifier) {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    /**
     * The three raw overloads store already-encoded bytes under id 74, taken from a region, an
     * array slice or a whole array, without the integer encoding of putTableIdentifier.
     */
    public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
    }

    public void putTableIdentifierRaw(byte[] bytes, int offset, int length) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
    }

    public void putTableIdentifierRaw(byte[] bytes) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
    }

    /**
     * Asks the base class to reserve length bytes for id 74 and passes byteArrayRegion along, so
     * the caller can fill in the bytes after the call.
     */
    public void reserveTableIdentifier(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
    }

    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        super.contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    /**
     * Only id 74 is known; it is shown as an integer field value, and any other id throws
     * AssertionError carrying that id.
     */
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        switch (fieldId) {
            case TABLE_IDENTIFIER_FIELD_ID:
                super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
                return;
            default:
                throw new AssertionError(fieldId);
        }
    }
}
