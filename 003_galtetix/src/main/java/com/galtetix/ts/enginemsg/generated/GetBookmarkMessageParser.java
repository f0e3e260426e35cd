/*
 * Reads a received GET_BOOKMARK request and exposes its mandatory journal number.
 * EngineMessageParserBase is built over the given byte range. arrangeMessageFields receives
 * parallel arrays of arrived field ids, offsets and lengths, moves the journal number into
 * JOURNAL_NO_FIELD_POSITION, and throws if it is absent. The getters, extractors and toXml all
 * read by that id and fixed position through the base, which matches the layout the arrangement
 * produces.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * THIS SOURCE CODE IS GENERATED. DO NOT MODIFY.
 *
 * Database bookmark request message.
 */
public final class GetBookmarkMessageParser extends EngineMessageParserBase implements MessageWithJournalNoParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_BOOKMARK_ID;
    private static final String MESSAGE_NAME = "GET_BOOKMARK";
    private static final int JOURNAL_NO_FIELD_ID = 103;
    private static final int JOURNAL_NO_FIELD_POSITION = 0;
    private static final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";

    /**
     * Protected on a final class, so only code in this package can construct it; the byte range
     * goes to the base unchanged.
     */
    protected GetBookmarkMessageParser (byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    public long getJournalNo () {
        return super.getInt(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    /**
     * Constant true, because arrangeMessageFields throws when the journal number has not arrived,
     * so the field is present whenever parsing got past that check.
     */
    public boolean isJournalNoAvailable () {
        return true;
    }

    public byte[] getJournalNoRaw () {
        return super.getRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    public void extractJournalNoRaw (byte[] bytes) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, bytes);
    }

    public void extractJournalNoRaw (byte[] bytes, int offset) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, bytes, offset);
    }

    public void extractJournalNoRaw (ByteArrayRegion result) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, result);
    }

    public int getJournalNoRawLength () {
        return super.getRawLength(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    /**
     * Puts each known field into its fixed slot by swapping, keeping ids, offsets and lengths in
     * step across the three arrays; ids this message does not define are skipped and stay where
     * they are. Example: ids [99, 103]. At i=0, 99 is unknown. At i=1, 103 belongs at 0, so the
     * entries swap to [103, 99], and index 1 is looked at again and skipped.
     */
    @Override
    protected int arrangeMessageFields (int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        for (int i = 0; i < numberOfFieldsArrived; ++i) {
            final int fieldPosition;
            switch (fieldIds[i]) {
                case JOURNAL_NO_FIELD_ID:
                    fieldPosition = JOURNAL_NO_FIELD_POSITION;
                    break;
                default:
                    continue;
            }
            // Skip when the field is already in its slot, or when the slot already holds the same
            // id. This keeps the first of two duplicates and stops two equal ids from swapping
            // with each other forever.
            if (i == fieldPosition || fieldIds[fieldPosition] == fieldIds[i])
                continue;
            final int tempFieldId = fieldIds[fieldPosition];
            final int tempFieldOffset = fieldOffsets[fieldPosition];
            final int tempFieldLength = fieldLengths[fieldPosition];
            fieldIds[fieldPosition] = fieldIds[i];
            fieldOffsets[fieldPosition] = fieldOffsets[i];
            fieldLengths[fieldPosition] = fieldLengths[i];
            fieldIds[i] = tempFieldId;
            fieldOffsets[i] = tempFieldOffset;
            fieldLengths[i] = tempFieldLength;
            // Cancels the coming ++i so index i, now holding the entry swapped out of the slot, is
            // examined next; each swap settles one slot, so the loop ends.
            --i;
        }
        // Reads slot 0 whatever numberOfFieldsArrived is, so the id array must hold at least one
        // entry even for an empty message.
        if (fieldIds[JOURNAL_NO_FIELD_POSITION] != JOURNAL_NO_FIELD_ID)
            throw new AssertionError("Mandatory field has not arrived: GET_BOOKMARK/JOURNAL_NO");
        return -1;
    }

    public String toXml () {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        // Reads the value by id and position like getJournalNo, so the element shows the arranged
        // field between header and closing tag.
        super.appendInt(text, JOURNAL_NO_FIELD_NAME, JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
