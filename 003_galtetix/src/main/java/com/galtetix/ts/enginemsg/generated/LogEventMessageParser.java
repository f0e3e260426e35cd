/*
 * Reads a LOG_EVENT engine message by giving each of its four fields (message text, UTC timestamp,
 * bookmark and journal id) a fixed slot from 0 to 3. Every typed, raw, extract and length accessor
 * hands the field's id and slot to EngineMessageParserBase. arrangeMessageFields receives parallel
 * arrays of the ids, offsets and lengths of the fields that arrived. It reorders them in place so
 * each known field lands in its slot, and it rejects the message when the text or timestamp is
 * absent. toXml renders the same four fields in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code LOG_EVENT} message parser.
 */
public final class LogEventMessageParser
    extends EngineMessageParserBase
    implements MessageWithMessageTextParser, MessageWithUtcTimestampParser, MessageWithBookmarkParser,
      MessageWithJournalIdParser
{
    /* Message with Message Text description */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.LOG_EVENT_ID;
    private static final String MESSAGE_NAME = "LOG_EVENT";
    /**
     * Field ids are the tags that identify a field among those that arrived, and each POSITION
     * constant is the slot arrangeMessageFields moves that field into. The four positions run 0 to
     * 3 without gaps.
     */
    private static final int MESSAGE_TEXT_FIELD_ID = 47;
    private static final int MESSAGE_TEXT_FIELD_POSITION = 0;
    private static final String MESSAGE_TEXT_FIELD_NAME = "MESSAGE_TEXT";

    /* Message with UTC Timestamp description */
    private static final int UTC_TIMESTAMP_FIELD_ID = 97;
    private static final int UTC_TIMESTAMP_FIELD_POSITION = 1;
    private static final String UTC_TIMESTAMP_FIELD_NAME = "UTC_TIMESTAMP";

    /* Message with Bookmark description */
    private static final int BOOKMARK_FIELD_ID = 7;
    private static final int BOOKMARK_FIELD_POSITION = 2;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    /* Message with Journal ID description */
    private static final int JOURNAL_ID_FIELD_ID = 39;
    private static final int JOURNAL_ID_FIELD_POSITION = 3;
    private static final String JOURNAL_ID_FIELD_NAME = "JOURNAL_ID";

    /**
     * Ties this parser to the LOG_EVENT message id and to the byte range holding the encoded
     * message. The constructor is protected on a final class, so only code in this package can
     * create instances.
     */
    protected LogEventMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    @Override
        public String getMessageText(EncodingScheme encodingScheme) {
        return super.getString(MESSAGE_TEXT_FIELD_ID, MESSAGE_TEXT_FIELD_POSITION, encodingScheme);
    }

    @Override
        public boolean isMessageTextAvailable() {
        // Message text is mandatory, and arrangeMessageFields throws unless it sits in slot 0, so
        // this returns a constant instead of asking the base class.
        return true;
    }

    @Override
        public byte[] getMessageTextRaw() {
        return super.getRaw(MESSAGE_TEXT_FIELD_ID, MESSAGE_TEXT_FIELD_POSITION);
    }

    @Override
        public void extractMessageTextRaw(byte[] bytes) {
        super.extractRaw(MESSAGE_TEXT_FIELD_ID, MESSAGE_TEXT_FIELD_POSITION, bytes);
    }

    @Override
        public void extractMessageTextRaw(byte[] bytes, int offset) {
        super.extractRaw(MESSAGE_TEXT_FIELD_ID, MESSAGE_TEXT_FIELD_POSITION, bytes, offset);
    }

    @Override
        public void extractMessageTextRaw(ByteArrayRegion result) {
        super.extractRaw(MESSAGE_TEXT_FIELD_ID, MESSAGE_TEXT_FIELD_POSITION, result);
    }

    @Override
        public int getMessageTextRawLength() {
        return super.getRawLength(MESSAGE_TEXT_FIELD_ID, MESSAGE_TEXT_FIELD_POSITION);
    }

    @Override
        public long getUtcTimestamp() {
        // Decoded through the base's integer reader, the same kind of reader toXml uses for this
        // field through appendInt. The result is widened to the long the interface declares.
        return super.getInt(UTC_TIMESTAMP_FIELD_ID, UTC_TIMESTAMP_FIELD_POSITION);
    }

    @Override
        public boolean isUtcTimestampAvailable() {
        return true;
    }

    @Override
        public byte[] getUtcTimestampRaw() {
        return super.getRaw(UTC_TIMESTAMP_FIELD_ID, UTC_TIMESTAMP_FIELD_POSITION);
    }

    @Override
        public void extractUtcTimestampRaw(byte[] bytes) {
        super.extractRaw(UTC_TIMESTAMP_FIELD_ID, UTC_TIMESTAMP_FIELD_POSITION, bytes);
    }

    @Override
        public void extractUtcTimestampRaw(byte[] bytes, int offset) {
        super.extractRaw(UTC_TIMESTAMP_FIELD_ID, UTC_TIMESTAMP_FIELD_POSITION, bytes, offset);
    }

    @Override
        public void extractUtcTimestampRaw(ByteArrayRegion result) {
        super.extractRaw(UTC_TIMESTAMP_FIELD_ID, UTC_TIMESTAMP_FIELD_POSITION, result);
    }

    @Override
        public int getUtcTimestampRawLength() {
        return super.getRawLength(UTC_TIMESTAMP_FIELD_ID, UTC_TIMESTAMP_FIELD_POSITION);
    }

    @Override
        public byte[] getBookmark() {
        return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
        public boolean isBookmarkAvailable() {
        // Bookmark is optional and no check for it runs during arrangement, so its availability
        // comes from the base class rather than a constant.
        return super.isAvailable(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
        public byte[] getBookmarkRaw() {
        return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
        public void extractBookmarkRaw(byte[] bytes) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, bytes);
    }

    @Override
        public void extractBookmarkRaw(byte[] bytes, int offset) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, bytes, offset);
    }

    @Override
        public void extractBookmarkRaw(ByteArrayRegion result) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result);
    }

    @Override
        public int getBookmarkRawLength() {
        return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
        public String getJournalId(EncodingScheme encodingScheme) {
        return super.getString(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, encodingScheme);
    }

    @Override
        public boolean isJournalIdAvailable() {
        // Journal id is optional like the bookmark, so availability is asked of the base class.
        return super.isAvailable(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
    }

    @Override
        public byte[] getJournalIdRaw() {
        return super.getRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
    }

    @Override
        public void extractJournalIdRaw(byte[] bytes) {
        super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, bytes);
    }

    @Override
        public void extractJournalIdRaw(byte[] bytes, int offset) {
        super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, bytes, offset);
    }

    @Override
        public void extractJournalIdRaw(ByteArrayRegion result) {
        super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, result);
    }

    @Override
        public int getJournalIdRawLength() {
        return super.getRawLength(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
    }

    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        // Works like a cycle sort and leaves unknown ids where they are. Example with ids [7, 47,
        // 97] and three fields: index 0 holds 7, which swaps with slot 2 to give [97, 47, 7].
        // Index 0 is then rechecked, and 97 swaps with slot 1 to give [47, 97, 7]. After that 47
        // is in place, and indices 1 and 2 already match.
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int id = fieldIds[i];

            int fieldPosition;
            switch (id) {
                case MESSAGE_TEXT_FIELD_ID:
                    fieldPosition = MESSAGE_TEXT_FIELD_POSITION;
                    break;

                case UTC_TIMESTAMP_FIELD_ID:
                    fieldPosition = UTC_TIMESTAMP_FIELD_POSITION;
                    break;

                case BOOKMARK_FIELD_ID:
                    fieldPosition = BOOKMARK_FIELD_POSITION;
                    break;

                case JOURNAL_ID_FIELD_ID:
                    fieldPosition = JOURNAL_ID_FIELD_POSITION;
                    break;

                default:
                    //not a valid field
                    continue;
            }

            // Skips the field when it already sits in its slot, or when that slot already holds
            // the same id. The second case keeps a duplicate field from being swapped back and
            // forth forever, and the first copy to reach the slot is the one kept.
            if (i == fieldPosition || fieldIds[fieldPosition] == fieldIds[i]) {
                //valid and in correct position, do not transfer
                continue;
            }

            // Swaps entry i with the current occupant of its target slot across all three arrays,
            // so offsets and lengths stay paired with their ids. The target slot can lie beyond
            // numberOfFieldsArrived, so the arrays need at least four entries. The occupant
            // swapped into index i is then examined on the next pass.
            int tempFieldId = fieldIds[fieldPosition];
            final int tempFieldOffset = fieldOffsets[fieldPosition];
            final int tempFieldLength = fieldLengths[fieldPosition];

            fieldIds[fieldPosition] = fieldIds[i];
            fieldOffsets[fieldPosition] = fieldOffsets[i];
            fieldLengths[fieldPosition] = fieldLengths[i];

            fieldIds[i] = tempFieldId;
            fieldOffsets[i] = tempFieldOffset;
            fieldLengths[i] = tempFieldLength;

            //decrement i for recheck
            --i;
        }

        // Runs only after the loop, because a mandatory field may arrive at any index and reaches
        // its slot only during arrangement. An AssertionError is an Error, so callers catching
        // Exception will not intercept it.
        if (fieldIds[MESSAGE_TEXT_FIELD_POSITION] != MESSAGE_TEXT_FIELD_ID) {
            throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + "/" + MESSAGE_TEXT_FIELD_NAME);
        }
        if (fieldIds[UTC_TIMESTAMP_FIELD_POSITION] != UTC_TIMESTAMP_FIELD_ID) {
            throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + "/" + UTC_TIMESTAMP_FIELD_NAME);
        }
        return -1;
    }

    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();
        // The header is appended between the element name and the closing bracket of the start
        // tag.
        text.append("<").append(MESSAGE_NAME); headerToXml(text); text.append(">");
        
        // Fields are appended in slot order, each with the reader matching its accessor: text and
        // journal id as strings, timestamp as an int and bookmark as binary.
        super.appendString(text, MESSAGE_TEXT_FIELD_NAME, MESSAGE_TEXT_FIELD_ID, MESSAGE_TEXT_FIELD_POSITION);
        super.appendInt(text, UTC_TIMESTAMP_FIELD_NAME, UTC_TIMESTAMP_FIELD_ID, UTC_TIMESTAMP_FIELD_POSITION);
        super.appendBinary(text, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
        super.appendString(text, JOURNAL_ID_FIELD_NAME, JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);

        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
