/*
 * Builds a LOCAL_GET_DATASTAGE_BOOKMARK engine message that carries a journal id, a bookmark and a
 * request id. Each public setter maps a typed or raw value onto one numeric field id and hands it
 * to the base builder's generic put, putRaw, putBinary, putInt or reserve call. The three field
 * ids are passed to the base as mandatory. toXml wraps the base header and content rendering in an
 * element named after the message, and fieldToXml picks the renderer for each field id.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class LocalGetDatastageBookmarkMessageBuilder
    extends EngineMessageBuilderBase
    implements MessageWithJournalIdBuilder
             , MessageWithBookmarkBuilder
             , MessageWithRequestIdBuilder
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.LOCAL_GET_DATASTAGE_BOOKMARK_ID;

    private static final String MESSAGE_NAME = "LOCAL_GET_DATASTAGE_BOOKMARK";

    /**
     * The ids are qualified with the class name because their constants are declared further down.
     * Being compile-time constants, they still resolve to 39, 7 and 120 here.
     */
    private static final int[] MANDATORY_FIELDS = new int[] { LocalGetDatastageBookmarkMessageBuilder.JOURNAL_ID_FIELD_ID, LocalGetDatastageBookmarkMessageBuilder.BOOKMARK_FIELD_ID, LocalGetDatastageBookmarkMessageBuilder.REQUEST_ID_FIELD_ID };

    /**
     * This is the wire id of the journal id field. It must stay equal to the parser's
     * JOURNAL_ID_FIELD_ID, or the parser will not find the field and will throw.
     */
    private static final int JOURNAL_ID_FIELD_ID = 39;

    private static final int JOURNAL_ID_FIELD_POSITION = 0;

    private static final String JOURNAL_ID_FIELD_NAME = "JOURNAL_ID";

    /**
     * Bookmark uses wire id 7, the same value LogEventMessageBuilder uses, so one id means the
     * bookmark field across message types.
     */
    private static final int BOOKMARK_FIELD_ID = 7;

    private static final int BOOKMARK_FIELD_POSITION = 1;

    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    /**
     * The request id is field 120 and fills the parser's third fixed slot.
     */
    private static final int REQUEST_ID_FIELD_ID = 120;

    private static final int REQUEST_ID_FIELD_POSITION = 2;

    private static final String REQUEST_ID_FIELD_NAME = "REQUEST_ID";

    /**
     * This constructor takes a caller-supplied buffer. The single-argument constructor omits the
     * buffer and leaves that choice to the base.
     */
    public LocalGetDatastageBookmarkMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
    {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public LocalGetDatastageBookmarkMessageBuilder(int requestTag)
    {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    @Override
    public void putJournalId(String journalId, EncodingScheme encodingScheme)
    {
        // The string is encoded with the given scheme before it is stored under id 39. The parser
        // must read it back with the same scheme to get the same text.
        super.putString(JOURNAL_ID_FIELD_ID, journalId, encodingScheme);
    }

    @Override
    public void putJournalIdRaw(ByteArrayRegion byteArrayRegion)
    {
        // The raw variants store the bytes as given, with no encoding step. The caller must supply
        // bytes already in the field's wire form.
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
        // This reserves length bytes for the journal id instead of copying a value now. The region
        // object is passed through to the base.
        super.reserve(JOURNAL_ID_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public void putBookmark(byte[] bookmark)
    {
        // The typed bookmark setter goes through putBinary, while the Raw setters below go through
        // putRaw for the same id 7.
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
    public void putRequestId(long requestId)
    {
        // The long request id is written through the base putInt. The parser reads it back as a
        // long with getInt on the same id.
        super.putInt(REQUEST_ID_FIELD_ID, requestId);
    }

    @Override
    public void putRequestIdRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(REQUEST_ID_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putRequestIdRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(REQUEST_ID_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putRequestIdRaw(byte[] bytes)
    {
        super.putRaw(REQUEST_ID_FIELD_ID, bytes);
    }

    @Override
    public void reserveRequestId(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(REQUEST_ID_FIELD_ID, length, byteArrayRegion);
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
        // Only the three ids this builder writes are expected here. For example, id 7 renders as a
        // binary value named BOOKMARK and id 120 as an integer named REQUEST_ID.
        switch (fieldId)
        {
            case JOURNAL_ID_FIELD_ID:
                super.appendStringFieldValue(text, JOURNAL_ID_FIELD_NAME, bytes, offset, length);
                break;

            case BOOKMARK_FIELD_ID:
                super.appendBinaryFieldValue(text, BOOKMARK_FIELD_NAME, bytes, offset, length);
                break;

            case REQUEST_ID_FIELD_ID:
                super.appendIntFieldValue(text, REQUEST_ID_FIELD_NAME, bytes, offset, length);
                break;

            default:
                // Any other id would mean a field this message does not declare, so it fails with
                // an AssertionError carrying the id.
                throw new AssertionError(fieldId);
        }
    }
}
