/*
 * Builds a GET_BOOKMARK request whose one mandatory field, the journal number, is written by the
 * put and reserve methods, and renders the message as XML. Both constructors hand the message id,
 * the mandatory field list and the request tag to EngineMessageBuilderBase. Every writer delegates
 * to a base method keyed by JOURNAL_NO_FIELD_ID. fieldToXml maps that same id back to its name and
 * integer renderer, so the id used for writing and the one matched there have to stay equal.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * THIS SOURCE CODE IS GENERATED. DO NOT MODIFY.
 *
 * Database bookmark request message.
 */
public final class GetBookmarkMessageBuilder extends EngineMessageBuilderBase implements MessageWithJournalNoBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_BOOKMARK_ID;
    private static final String MESSAGE_NAME = "GET_BOOKMARK";
    /**
     * One slot per mandatory field, filled by the static block below during class initialisation,
     * so it is complete before any constructor passes it to the base.
     */
    private static final int[] MANDATORY_FIELDS = new int[1];
    private static final int JOURNAL_NO_FIELD_ID = 103;
    private static final int JOURNAL_NO_FIELD_POSITION = 0;
    private static final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";

static {
    // The literal has to equal JOURNAL_NO_FIELD_ID; otherwise the base would be told to require a
    // field id that no put method writes.
    MANDATORY_FIELDS[0] = 103;
}

    /**
     * Builds into a buffer the caller supplies; the other constructor gives the base no buffer.
     */
    public GetBookmarkMessageBuilder (EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public GetBookmarkMessageBuilder (int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Goes through the base integer writer. The Raw overloads below hand bytes to the base under
     * the same id without that step, either as a region, as a slice or as a whole array.
     */
    public void putJournalNo (long journalNo) {
        super.putInt(JOURNAL_NO_FIELD_ID, journalNo);
    }

    public void putJournalNoRaw (final ByteArrayRegion byteArrayRegion) {
        super.putRaw(JOURNAL_NO_FIELD_ID, byteArrayRegion);
    }

    public void putJournalNoRaw (byte[] bytes, int offset, int length) {
        super.putRaw(JOURNAL_NO_FIELD_ID, bytes, offset, length);
    }

    public void putJournalNoRaw (byte[] bytes) {
        super.putRaw(JOURNAL_NO_FIELD_ID, bytes);
    }

    public void reserveJournalNo (int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(JOURNAL_NO_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * headerToXml appends before the '>' is written, so its text lands inside the start tag, as in
     * <GET_BOOKMARK...>, ahead of the field content.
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
            case JOURNAL_NO_FIELD_ID:
                super.appendIntFieldValue(text, JOURNAL_NO_FIELD_NAME, bytes, offset, length);
                break;
            default:
                // Any id other than the journal number is not part of this message, so it fails at
                // once and the offending id is carried in the error.
                throw new AssertionError(fieldId);
        }
    }
}
