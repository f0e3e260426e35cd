/*
 * Builds a GET_POSITION engine message whose one mandatory field is the journal id, field 39,
 * listed at position 0 of the mandatory-field table that every constructor hands to the base
 * class. Each put or reserve method forwards to the base class under field id 39, so the value can
 * be written as an encoded string, as raw bytes or as a reserved span. toXml wraps the header and
 * stored content in a GET_POSITION element, and fieldToXml supplies the name and string formatting
 * for field 39.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class GetPositionMessageBuilder extends EngineMessageBuilderBase implements MessageWithJournalIdBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_POSITION_ID;
    private static final String MESSAGE_NAME = "GET_POSITION";
    /**
     * Holds one field id per mandatory field, indexed by field position; it is filled once in the
     * static block below and the same array is passed to the base class by both constructors.
     */
    private static final int[] MANDATORY_FIELDS;
    private static final int JOURNAL_ID_FIELD_ID = 39;
    private static final int JOURNAL_ID_FIELD_POSITION = 0;
    private static final String JOURNAL_ID_FIELD_NAME = "JOURNAL_ID";

    static {
        MANDATORY_FIELDS = new int[1];
        MANDATORY_FIELDS[JOURNAL_ID_FIELD_POSITION] = JOURNAL_ID_FIELD_ID;
    }

    /**
     * Takes a caller-supplied buffer; the constructor below passes no buffer and leaves that
     * choice to the base class.
     */
    public GetPositionMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public GetPositionMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Converts the string with the given encoding scheme inside the base class putString; the raw
     * overloads below take bytes that are already encoded.
     */
    public void putJournalId(String journalId, EncodingScheme encodingScheme) {
        super.putString(JOURNAL_ID_FIELD_ID, journalId, encodingScheme);
    }

    public void putJournalIdRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(JOURNAL_ID_FIELD_ID, byteArrayRegion);
    }

    public void putJournalIdRaw(byte[] bytes, int offset, int length) {
        super.putRaw(JOURNAL_ID_FIELD_ID, bytes, offset, length);
    }

    public void putJournalIdRaw(byte[] bytes) {
        super.putRaw(JOURNAL_ID_FIELD_ID, bytes);
    }

    /**
     * Forwards the requested length and byteArrayRegion unchanged to the base class reserve call
     * for field 39.
     */
    public void reserveJournalId(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(JOURNAL_ID_FIELD_ID, length, byteArrayRegion);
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
     * Field 39 is the only field this message knows, so any other id raises AssertionError
     * carrying that id rather than being skipped. The journal id bytes are rendered as a string
     * value named JOURNAL_ID.
     */
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        switch (fieldId) {
            case JOURNAL_ID_FIELD_ID:
                super.appendStringFieldValue(text, JOURNAL_ID_FIELD_NAME, bytes, offset, length);
                break;
            default:
                throw new AssertionError(fieldId);
        }
    }
}
