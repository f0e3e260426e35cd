/*
 * Builds a LOG_EVENT engine message with message text, a UTC timestamp, a bookmark and a journal
 * id. Each setter maps a typed or raw value onto one field id and calls the base builder's put,
 * putRaw, putBinary, putInt or reserve. Only the text and the timestamp are passed as mandatory,
 * so the bookmark and the journal id may be left out. fieldToXml chooses a string, integer or
 * binary renderer by field id when toXml renders the content.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class LogEventMessageBuilder
    extends EngineMessageBuilderBase
    implements MessageWithMessageTextBuilder
             , MessageWithUtcTimestampBuilder
             , MessageWithBookmarkBuilder
             , MessageWithJournalIdBuilder
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.LOG_EVENT_ID;

    private static final String MESSAGE_NAME = "LOG_EVENT";

    /**
     * Only ids 47 and 97 are mandatory. The bookmark (7) and the journal id (39) are optional
     * here, unlike in the datastage bookmark message, where both are required.
     */
    private static final int[] MANDATORY_FIELDS = new int[] { LogEventMessageBuilder.MESSAGE_TEXT_FIELD_ID, LogEventMessageBuilder.UTC_TIMESTAMP_FIELD_ID };

    /**
     * Message text is field 47 and is stored as an encoded string.
     */
    private static final int MESSAGE_TEXT_FIELD_ID = 47;

    private static final int MESSAGE_TEXT_FIELD_POSITION = 0;

    private static final String MESSAGE_TEXT_FIELD_NAME = "MESSAGE_TEXT";

    /**
     * The UTC timestamp is field 97 and is stored as an integer value.
     */
    private static final int UTC_TIMESTAMP_FIELD_ID = 97;

    private static final int UTC_TIMESTAMP_FIELD_POSITION = 1;

    private static final String UTC_TIMESTAMP_FIELD_NAME = "UTC_TIMESTAMP";

    /**
     * These bookmark and journal id values, 7 and 39, match the ids used by the datastage bookmark
     * builder and parser, so the same field means the same thing across those messages.
     */
    private static final int BOOKMARK_FIELD_ID = 7;

    private static final int BOOKMARK_FIELD_POSITION = 2;

    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    private static final int JOURNAL_ID_FIELD_ID = 39;

    private static final int JOURNAL_ID_FIELD_POSITION = 3;

    private static final String JOURNAL_ID_FIELD_NAME = "JOURNAL_ID";

    /**
     * This constructor takes a caller-supplied buffer. The other constructor omits it and leaves
     * buffer handling to the base.
     */
    public LogEventMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
    {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public LogEventMessageBuilder(int requestTag)
    {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    @Override
    public void putMessageText(String messageText, EncodingScheme encodingScheme)
    {
        // The text is encoded with the given scheme before it is stored under id 47. A reader must
        // decode it with the same scheme.
        super.putString(MESSAGE_TEXT_FIELD_ID, messageText, encodingScheme);
    }

    @Override
    public void putMessageTextRaw(ByteArrayRegion byteArrayRegion)
    {
        // The raw text variants store the bytes unchanged, with no encoding. The caller must
        // provide bytes already in wire form.
        super.putRaw(MESSAGE_TEXT_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putMessageTextRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(MESSAGE_TEXT_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putMessageTextRaw(byte[] bytes)
    {
        super.putRaw(MESSAGE_TEXT_FIELD_ID, bytes);
    }

    @Override
    public void reserveMessageText(int length, ByteArrayRegion byteArrayRegion)
    {
        // This reserves length bytes for the message text rather than copying a value now. The
        // region object is passed through to the base.
        super.reserve(MESSAGE_TEXT_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public void putUtcTimestamp(long utcTimestamp)
    {
        // The long timestamp is written through the base putInt under id 97. Its unit is not set
        // here, so it is whatever the caller passes.
        super.putInt(UTC_TIMESTAMP_FIELD_ID, utcTimestamp);
    }

    @Override
    public void putUtcTimestampRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(UTC_TIMESTAMP_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putUtcTimestampRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(UTC_TIMESTAMP_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putUtcTimestampRaw(byte[] bytes)
    {
        super.putRaw(UTC_TIMESTAMP_FIELD_ID, bytes);
    }

    @Override
    public void reserveUtcTimestamp(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(UTC_TIMESTAMP_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public void putBookmark(byte[] bookmark)
    {
        // The typed bookmark setter uses putBinary. The Raw variants below store the same id 7
        // through putRaw.
        super.putBinary(BOOKMARK_FIELD_ID, bookmark);
    }

    @Override
    public void putBookmark(byte[] bookmark, int offset, int length)
    {
        super.putBinary(BOOKMARK_FIELD_ID, bookmark, offset, length);
    }

    @Override
    public void putBookmarkRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(BOOKMARK_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putBookmarkRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(BOOKMARK_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putBookmarkRaw(byte[] bytes)
    {
        super.putRaw(BOOKMARK_FIELD_ID, bytes);
    }

    @Override
    public void reserveBookmark(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(BOOKMARK_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public void putJournalId(String journalId, EncodingScheme encodingScheme)
    {
        // The journal id is encoded with the caller's scheme, just as the message text is.
        super.putString(JOURNAL_ID_FIELD_ID, journalId, encodingScheme);
    }

    @Override
    public void putJournalIdRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(JOURNAL_ID_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putJournalIdRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(JOURNAL_ID_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putJournalIdRaw(byte[] bytes)
    {
        super.putRaw(JOURNAL_ID_FIELD_ID, bytes);
    }

    @Override
    public void reserveJournalId(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(JOURNAL_ID_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public String toXml()
    {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    @Override
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId)
    {
        // Two ids share the string renderer: 47 becomes MESSAGE_TEXT and 39 becomes JOURNAL_ID. Id
        // 97 renders as an integer and id 7 as binary.
        switch (fieldId)
        {
            case MESSAGE_TEXT_FIELD_ID:
                super.appendStringFieldValue(text, MESSAGE_TEXT_FIELD_NAME, bytes, offset, length);
                break;

            case UTC_TIMESTAMP_FIELD_ID:
                super.appendIntFieldValue(text, UTC_TIMESTAMP_FIELD_NAME, bytes, offset, length);
                break;

            case BOOKMARK_FIELD_ID:
                super.appendBinaryFieldValue(text, BOOKMARK_FIELD_NAME, bytes, offset, length);
                break;

            case JOURNAL_ID_FIELD_ID:
                super.appendStringFieldValue(text, JOURNAL_ID_FIELD_NAME, bytes, offset, length);
                break;

            default:
                // Any id other than the four this builder writes fails with an AssertionError
                // carrying that id.
                throw new AssertionError(fieldId);
        }
    }
}
