/*
 * Builds a SUB_COMMIT engine message with two mandatory fields: a journal number under id 103 and
 * a binary bookmark under id 7. Each put, Raw or reserve method hands its argument to the shared
 * builder base together with the field's numeric id. toXml writes the start tag, header and
 * content, and fieldToXml maps a field id back to its name and the formatter for its type.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class SubCommitMessageBuilder extends EngineMessageBuilderBase implements
MessageWithJournalNoBuilder,
MessageWithBookmarkBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.SUB_COMMIT_ID;
    private static final String MESSAGE_NAME = "SUB_COMMIT";

    /**
     * Ids handed to the base constructor as this message's mandatory fields. They equal
     * JOURNAL_NO_FIELD_ID and BOOKMARK_FIELD_ID below, so a new mandatory field needs an entry
     * here and a larger array.
     */
    private static final int[] MANDATORY_FIELDS = new int[2];

    static {
        MANDATORY_FIELDS[0] = 103;
        MANDATORY_FIELDS[1] = 7;
    }

    private static final int JOURNAL_NO_FIELD_ID = 103;
    private static final int JOURNAL_NO_FIELD_POSITION = 0;
    private static final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";

    private static final int BOOKMARK_FIELD_ID = 7;
    private static final int BOOKMARK_FIELD_POSITION = 1;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    /**
     * Uses a caller-supplied buffer; the one-argument constructor passes only the message id, the
     * mandatory list and the tag.
     */
    public SubCommitMessageBuilder (final EngineMessageBuilderBuffer messageBuffer, final int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public SubCommitMessageBuilder (final int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    @Override
    public void putJournalNo (final long journalNo) {
        // Taken as a long but written through the base's putInt under id 103, matching the
        // parser's getInt read.
        super.putInt(JOURNAL_NO_FIELD_ID, journalNo);
    }

    @Override
    public void putJournalNoRaw (final ByteArrayRegion byteArrayRegion) {
        // The Raw overloads send the given region, slice or whole array to putRaw under the same
        // id as the typed put.
        super.putRaw(JOURNAL_NO_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putJournalNoRaw (final byte [] bytes, final int offset, final int length) {
        super.putRaw(JOURNAL_NO_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putJournalNoRaw (final byte [] bytes) {
        super.putRaw(JOURNAL_NO_FIELD_ID, bytes);
    }

    @Override
    public void reserveJournalNo (final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(JOURNAL_NO_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public void putBookmark (final byte [] bookmark) {
        // The bookmark goes through putBinary, and fieldToXml renders it with the binary formatter
        // to match.
        super.putBinary(BOOKMARK_FIELD_ID, bookmark);
    }

    @Override
    public void putBookmark (final byte [] bookmark, final int offset, final int length) {
        super.putBinary(BOOKMARK_FIELD_ID, bookmark, offset, length);
    }

    @Override
    public void putBookmarkRaw (final ByteArrayRegion byteArrayRegion) {
        super.putRaw(BOOKMARK_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putBookmarkRaw (final byte [] bytes, final int offset, final int length) {
        super.putRaw(BOOKMARK_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putBookmarkRaw (final byte [] bytes) {
        super.putRaw(BOOKMARK_FIELD_ID, bytes);
    }

    @Override
    public void reserveBookmark (final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(BOOKMARK_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public String toXml () {
        final StringBuilder stringBuilder = new StringBuilder();
        // headerToXml writes before the closing >, so its output lands inside the start tag, and
        // contentToXml fills the body.
        stringBuilder.append("<").append(MESSAGE_NAME);
        headerToXml(stringBuilder);
        stringBuilder.append(">");
        contentToXml(stringBuilder);
        stringBuilder.append("</").append(MESSAGE_NAME).append(">");
        return stringBuilder.toString();
    }

    @Override
    protected void fieldToXml (final StringBuilder stringBuilder,
                               final byte [] bytes,
                               final int offset,
                               final int length,
                               final int fieldId) {
        // Only the two ids this builder writes are expected here. Any other id throws an
        // AssertionError carrying the id, so a new field needs its own case.
        switch (fieldId) {
        case BOOKMARK_FIELD_ID:
            super.appendBinaryFieldValue(stringBuilder, BOOKMARK_FIELD_NAME, bytes, offset, length);
            break;
        case JOURNAL_NO_FIELD_ID:
            super.appendIntFieldValue(stringBuilder, JOURNAL_NO_FIELD_NAME, bytes, offset, length);
            break;
        default:
            throw new AssertionError(fieldId);
        }
    }
}
