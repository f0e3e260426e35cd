/*
 * Reads a received SUB_COMMIT message that carries a journal number (id 103) and a bookmark (id
 * 7). arrangeMessageFields reorders the arrived field table in place so the journal number sits in
 * slot 0 and the bookmark in slot 1, and throws if either is missing. Every getter then passes the
 * field id and that fixed slot to the parser base. toXml prints both fields in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class SubCommitMessageParser extends EngineMessageParserBase implements
MessageWithJournalNoParser,
MessageWithBookmarkParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.SUB_COMMIT_ID;
    private static final String MESSAGE_NAME = "SUB_COMMIT";

    private static final int JOURNAL_NO_FIELD_ID = 103;
    private static final int JOURNAL_NO_FIELD_POSITION = 0;
    private static final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";

    private static final int BOOKMARK_FIELD_ID = 7;
    private static final int BOOKMARK_FIELD_POSITION = 1;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    /**
     * Protected in a final class, so only code in this package can construct it.
     */
    protected SubCommitMessageParser (final byte [] bytes, final int offset, final int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    @Override
    protected int arrangeMessageFields (final int [] fieldIds,
                                        final int [] fieldOffsets,
                                        final int [] fieldLengths,
                                        final int numberOfFieldsArrived) {
        // Sorts the three parallel arrays by swapping. For example, with ids [7, 103] and n = 2:
        // at i = 0, id 7 belongs in slot 1, which holds 103, so they swap to [103, 7] and i steps
        // back. Slot 0 then holds 103 and slot 1 holds 7, both already in place. Ids other than
        // 103 and 7 are skipped and end wherever the swaps leave them.
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int fieldPosition;
            switch (fieldIds[i]) {
            case JOURNAL_NO_FIELD_ID:
                fieldPosition = JOURNAL_NO_FIELD_POSITION;
                break;
            case BOOKMARK_FIELD_ID:
                fieldPosition = BOOKMARK_FIELD_POSITION;
                break;
            default:
                continue;
            }
            // The id-equality test keeps a duplicate from swapping with its twin forever. With
            // [103, 103], the second copy stays in slot 1, and the bookmark check below then
            // throws.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
                final int tempFieldId = fieldIds[fieldPosition];
                final int tempFieldOffset = fieldOffsets[fieldPosition];
                final int tempFieldLength = fieldLengths[fieldPosition];
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;
                // Steps back so the entry just swapped into slot i is examined on the next pass.
                i--;
            }
        }
        // The checks read slots 0 and 1 directly, so they hold only after the loop has moved both
        // mandatory fields into place.
        if (fieldIds[0] != JOURNAL_NO_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: SUB_COMMIT/JOURNAL_NO");

        }
        if (fieldIds[1] != BOOKMARK_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: SUB_COMMIT/BOOKMARK");

        }
        // Every message that passes both checks yields -1.
        return -1;
    }

    @Override
    public long getJournalNo () {
        // Reads slot 0 through the base's getInt and returns the value as a long.
        return super.getInt(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    @Override
    public boolean isJournalNoAvailable () {
        // Always true: arrangeMessageFields throws when the journal number is absent, so a message
        // that passed it has one.
        return true;
    }

    @Override
    public byte [] getJournalNoRaw () {
        // The Raw getters and extract methods work on the field's stored bytes by id and slot
        // rather than the decoded integer; extract writes them into the caller's array or region.
        return super.getRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    @Override
    public void extractJournalNoRaw (final byte [] result) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, result);
    }

    @Override
    public void extractJournalNoRaw (final byte [] result, final int offset) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, result, offset);
    }

    @Override
    public void extractJournalNoRaw (final ByteArrayRegion result) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, result);
    }

    @Override
    public int getJournalNoRawLength () {
        return super.getRawLength(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    @Override
    public byte [] getBookmark () {
        // Read through getBinary, which matches the builder's putBinary for this id.
        return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public boolean isBookmarkAvailable () {
        // Always true for the same reason as the journal number: a missing bookmark makes
        // arrangeMessageFields throw.
        return true;
    }

    @Override
    public byte [] getBookmarkRaw () {
        return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public void extractBookmarkRaw (final byte [] result) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result);
    }

    @Override
    public void extractBookmarkRaw (final byte [] result, final int offset) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result, offset);
    }

    @Override
    public void extractBookmarkRaw (final ByteArrayRegion result) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result);
    }

    @Override
    public int getBookmarkRawLength () {
        return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public String toXml () {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<").append(MESSAGE_NAME);
        headerToXml(stringBuilder);
        stringBuilder.append(">");
        appendInt(stringBuilder, JOURNAL_NO_FIELD_NAME, JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
        // Fields print in slot order, journal number then bookmark, whatever order they arrived
        // in.
        appendBinary(stringBuilder, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
        stringBuilder.append("</").append(MESSAGE_NAME).append(">");
        return stringBuilder.toString();
    }
}
