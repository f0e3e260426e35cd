/*
 * Reads a received GET_BOOKMARK_REPLY and exposes its mandatory binary bookmark as a decoded
 * array, a raw copy, an extraction into caller storage or a raw length. arrangeMessageFields
 * reorders the arrived ids, offsets and lengths so the bookmark sits at BOOKMARK_FIELD_POSITION,
 * and throws if it is missing. Every accessor then asks EngineMessageParserBase for that id at
 * that position, so accessors and arrangement share one slot layout.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * THIS SOURCE CODE IS GENERATED. DO NOT MODIFY.
 *
 * Database bookmark reply message.
 */
public final class GetBookmarkReplyMessageParser extends EngineMessageParserBase implements MessageWithBookmarkParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_BOOKMARK_REPLY_ID;
    private static final String MESSAGE_NAME = "GET_BOOKMARK_REPLY";
    private static final int BOOKMARK_FIELD_ID = 7;
    private static final int BOOKMARK_FIELD_POSITION = 0;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    /**
     * Only same-package code can construct this final class; the byte range is handed to the base
     * as given.
     */
    protected GetBookmarkReplyMessageParser (byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Reads through the base binary getter; the Raw forms below take the field's bytes without
     * that step.
     */
    public byte[] getBookmark () {
        return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    /**
     * Always true: a missing bookmark makes arrangeMessageFields throw, so this parser holds one
     * whenever that check passed.
     */
    public boolean isBookmarkAvailable () {
        return true;
    }

    public byte[] getBookmarkRaw () {
        return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    public void extractBookmarkRaw (byte[] bytes) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, bytes);
    }

    public void extractBookmarkRaw (byte[] bytes, int offset) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, bytes, offset);
    }

    public void extractBookmarkRaw (ByteArrayRegion result) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result);
    }

    /**
     * Asks the base for the raw byte count at the bookmark slot, which a caller can use to size an
     * array before extractBookmarkRaw.
     */
    public int getBookmarkRawLength () {
        return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    /**
     * Swaps each bookmark entry into slot 0, moving its offset and length with it, and leaves
     * unknown ids in place. Example with duplicates, ids [7, 7]: at i=0 the entry is already in
     * its slot. At i=1, slot 0 already holds 7, so it is skipped, and the first copy is the one
     * the getters read.
     */
    @Override
    protected int arrangeMessageFields (int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        for (int i = 0; i < numberOfFieldsArrived; ++i) {
            final int fieldPosition;
            switch (fieldIds[i]) {
                case BOOKMARK_FIELD_ID:
                    fieldPosition = BOOKMARK_FIELD_POSITION;
                    break;
                default:
                    continue;
            }
            // Both skips matter: without the same-id test, two equal ids would swap endlessly, and
            // without the index test, an entry would swap with itself.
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
            // Re-checks index i after the swap, since it now holds the entry that used to occupy
            // the slot; once a slot is settled it is not swapped again, so the loop ends.
            --i;
        }
        // Slot 0 is read even when no fields arrived, so the id array needs at least one entry.
        if (fieldIds[BOOKMARK_FIELD_POSITION] != BOOKMARK_FIELD_ID)
            throw new AssertionError("Mandatory field has not arrived: GET_BOOKMARK_REPLY/BOOKMARK");
        return -1;
    }

    public String toXml () {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        // Rendered from the arranged slot with the base binary formatter, so it shows what
        // getBookmark reads.
        super.appendBinary(text, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
