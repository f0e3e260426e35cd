/*
 * Builds a GET_BOOKMARK_REPLY carrying one mandatory binary bookmark and renders it as XML.
 * Construction passes the message id, the mandatory list and the request tag to
 * EngineMessageBuilderBase. The put, raw and reserve methods all write under BOOKMARK_FIELD_ID
 * through base methods. fieldToXml sends that id to the base binary renderer, so the same id links
 * writing and display.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * THIS SOURCE CODE IS GENERATED. DO NOT MODIFY.
 *
 * Database bookmark reply message.
 */
public final class GetBookmarkReplyMessageBuilder extends EngineMessageBuilderBase implements MessageWithBookmarkBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_BOOKMARK_REPLY_ID;
    private static final String MESSAGE_NAME = "GET_BOOKMARK_REPLY";
    /**
     * Holds the one required id, set in the static block before any instance exists.
     */
    private static final int[] MANDATORY_FIELDS = new int[1];
    private static final int BOOKMARK_FIELD_ID = 7;
    private static final int BOOKMARK_FIELD_POSITION = 0;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

static {
    // The literal has to stay equal to BOOKMARK_FIELD_ID, or the base would require an id that the
    // put methods never write.
    MANDATORY_FIELDS[0] = 7;
}

    /**
     * Uses the caller's buffer; the single-argument constructor leaves the buffer to the base.
     */
    public GetBookmarkReplyMessageBuilder (EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public GetBookmarkReplyMessageBuilder (int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Goes through the base binary writer, taking the whole array here or a slice in the next
     * overload. The Raw overloads pass bytes to the base under the same id without that writer.
     */
    public void putBookmark (byte[] bookmark) {
        super.putBinary(BOOKMARK_FIELD_ID, bookmark);
    }

    public void putBookmark (byte[] bookmark, int offset, int length) {
        super.putBinary(BOOKMARK_FIELD_ID, bookmark, offset, length);
    }

    public void putBookmarkRaw (final ByteArrayRegion byteArrayRegion) {
        super.putRaw(BOOKMARK_FIELD_ID, byteArrayRegion);
    }

    public void putBookmarkRaw (byte[] bytes, int offset, int length) {
        super.putRaw(BOOKMARK_FIELD_ID, bytes, offset, length);
    }

    public void putBookmarkRaw (byte[] bytes) {
        super.putRaw(BOOKMARK_FIELD_ID, bytes);
    }

    /**
     * Delegates to the base reserve with the requested length and the caller's region under the
     * bookmark id.
     */
    public void reserveBookmark (int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(BOOKMARK_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Start tag, header text inside it, then field content and the closing tag, in that order, so
     * header output stays inside <GET_BOOKMARK_REPLY ...>.
     */
    public String toXml () {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    @Override
    protected void fieldToXml (StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        switch (fieldId) {
            case BOOKMARK_FIELD_ID:
                super.appendBinaryFieldValue(text, BOOKMARK_FIELD_NAME, bytes, offset, length);
                break;
            default:
                // Only the bookmark id is defined here; any other id fails with that id in the
                // error.
                throw new AssertionError(fieldId);
        }
    }
}
