/*
 * Reads a received LOB_JOURNAL engine message held in a byte span, exposing each of seven fields
 * as a typed value, as raw bytes or as a raw length. arrangeMessageFields reorders the arrived
 * field table in place so each known field sits at its fixed position. It then throws an
 * AssertionError if any of the seven is absent. Every accessor passes both the field id and that
 * position to EngineMessageParserBase. toXml prints the header and then the seven fields in
 * position order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * One interface per field, as in LobJournalMessageBuilder; each field gets a typed getter, an
 * availability check, a raw getter, three raw extract overloads and a raw length.
 */
public final class LobJournalMessageParser extends EngineMessageParserBase implements MessageWithAs400JournalImageParser, MessageWithBookmarkParser, MessageWithJournalIdParser, MessageWithJournalNoParser, MessageWithJournalReceiverParser, MessageWithJournalSequenceNumberParser, MessageWithTableIdentifierParser {

    private static final EngineMessageId MESSAGE_ID = EngineMessageId.LOB_JOURNAL_ID;
    private static final String MESSAGE_NAME = "LOB_JOURNAL";
    /**
     * Ids, positions and names match LobJournalMessageBuilder; the positions decide where
     * arrangeMessageFields places each field and must stay 0 through 6, since the mandatory checks
     * read slots 0 to 6 directly.
     */
    private static final int AS400_JOURNAL_IMAGE_FIELD_ID = 2;
    private static final int AS400_JOURNAL_IMAGE_FIELD_POSITION = 0;
    private static final String AS400_JOURNAL_IMAGE_FIELD_NAME = "AS400_JOURNAL_IMAGE";
    private static final int BOOKMARK_FIELD_ID = 7;
    private static final int BOOKMARK_FIELD_POSITION = 1;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";
    private static final int JOURNAL_ID_FIELD_ID = 39;
    private static final int JOURNAL_ID_FIELD_POSITION = 2;
    private static final String JOURNAL_ID_FIELD_NAME = "JOURNAL_ID";
    private static final int JOURNAL_NO_FIELD_ID = 103;
    private static final int JOURNAL_NO_FIELD_POSITION = 3;
    private static final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";
    private static final int JOURNAL_RECEIVER_FIELD_ID = 41;
    private static final int JOURNAL_RECEIVER_FIELD_POSITION = 4;
    private static final String JOURNAL_RECEIVER_FIELD_NAME = "JOURNAL_RECEIVER";
    private static final int JOURNAL_SEQUENCE_NUMBER_FIELD_ID = 40;
    private static final int JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION = 5;
    private static final String JOURNAL_SEQUENCE_NUMBER_FIELD_NAME = "JOURNAL_SEQUENCE_NUMBER";
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 6;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Because the class is final, the protected constructor can be called only from within this
     * package; the message id passed up is always LOB_JOURNAL_ID.
     */
    protected LobJournalMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Decoded with getInt but returned as a long, matching the builder's putInt for this field.
     */
    @Override
    public long getAs400JournalImage() {
        return super.getInt(AS400_JOURNAL_IMAGE_FIELD_ID, AS400_JOURNAL_IMAGE_FIELD_POSITION);
    }

    /**
     * Always true, without looking at the message: arrangeMessageFields throws when this field is
     * missing. The same holds for the other six availability checks.
     */
    @Override
    public boolean isAs400JournalImageAvailable() {
        return true;
    }

    /**
     * The raw accessors hand the same id and position pair to the base class and differ only in
     * where the bytes go: an array returned here, a caller array from index 0 or from an offset,
     * or a ByteArrayRegion.
     */
    @Override
    public byte[] getAs400JournalImageRaw() {
        return super.getRaw(AS400_JOURNAL_IMAGE_FIELD_ID, AS400_JOURNAL_IMAGE_FIELD_POSITION);
    }

    @Override
    public void extractAs400JournalImageRaw(byte[] bytes) {
        super.extractRaw(AS400_JOURNAL_IMAGE_FIELD_ID, AS400_JOURNAL_IMAGE_FIELD_POSITION, bytes);
    }

    @Override
    public void extractAs400JournalImageRaw(byte[] bytes, int offset) {
        super.extractRaw(AS400_JOURNAL_IMAGE_FIELD_ID, AS400_JOURNAL_IMAGE_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractAs400JournalImageRaw(ByteArrayRegion result) {
        super.extractRaw(AS400_JOURNAL_IMAGE_FIELD_ID, AS400_JOURNAL_IMAGE_FIELD_POSITION, result);
    }

    @Override
    public int getAs400JournalImageRawLength() {
        return super.getRawLength(AS400_JOURNAL_IMAGE_FIELD_ID, AS400_JOURNAL_IMAGE_FIELD_POSITION);
    }

    /**
     * The bookmark is read as binary, the form the builder writes it in.
     */
    @Override
    public byte[] getBookmark() {
        return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public boolean isBookmarkAvailable() {
        return true;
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

    /**
     * The parser keeps no encoding scheme of its own, so each call names the one to decode with.
     */
    @Override
    public String getJournalId(EncodingScheme encodingScheme) {
        return super.getString(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isJournalIdAvailable() {
        return true;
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
    public long getJournalNo() {
        return super.getInt(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    @Override
    public boolean isJournalNoAvailable() {
        return true;
    }

    @Override
    public byte[] getJournalNoRaw() {
        return super.getRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    @Override
    public void extractJournalNoRaw(byte[] bytes) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, bytes);
    }

    @Override
    public void extractJournalNoRaw(byte[] bytes, int offset) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractJournalNoRaw(ByteArrayRegion result) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, result);
    }

    @Override
    public int getJournalNoRawLength() {
        return super.getRawLength(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    @Override
    public String getJournalReceiver(EncodingScheme encodingScheme) {
        return super.getString(JOURNAL_RECEIVER_FIELD_ID, JOURNAL_RECEIVER_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isJournalReceiverAvailable() {
        return true;
    }

    @Override
    public byte[] getJournalReceiverRaw() {
        return super.getRaw(JOURNAL_RECEIVER_FIELD_ID, JOURNAL_RECEIVER_FIELD_POSITION);
    }

    @Override
    public void extractJournalReceiverRaw(byte[] bytes) {
        super.extractRaw(JOURNAL_RECEIVER_FIELD_ID, JOURNAL_RECEIVER_FIELD_POSITION, bytes);
    }

    @Override
    public void extractJournalReceiverRaw(byte[] bytes, int offset) {
        super.extractRaw(JOURNAL_RECEIVER_FIELD_ID, JOURNAL_RECEIVER_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractJournalReceiverRaw(ByteArrayRegion result) {
        super.extractRaw(JOURNAL_RECEIVER_FIELD_ID, JOURNAL_RECEIVER_FIELD_POSITION, result);
    }

    @Override
    public int getJournalReceiverRawLength() {
        return super.getRawLength(JOURNAL_RECEIVER_FIELD_ID, JOURNAL_RECEIVER_FIELD_POSITION);
    }

    /**
     * The only field read with getLong, matching the builder's putLong.
     */
    @Override
    public long getJournalSequenceNumber() {
        return super.getLong(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }

    @Override
    public boolean isJournalSequenceNumberAvailable() {
        return true;
    }

    @Override
    public byte[] getJournalSequenceNumberRaw() {
        return super.getRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }

    @Override
    public void extractJournalSequenceNumberRaw(byte[] bytes) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, bytes);
    }

    @Override
    public void extractJournalSequenceNumberRaw(byte[] bytes, int offset) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractJournalSequenceNumberRaw(ByteArrayRegion result) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public int getJournalSequenceNumberRawLength() {
        return super.getRawLength(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }

    /**
     * Read with getInt into a long, like the journal image and journal number.
     */
    @Override
    public long getTableIdentifier() {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public boolean isTableIdentifierAvailable() {
        return true;
    }

    @Override
    public byte[] getTableIdentifierRaw() {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] bytes) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] bytes, int offset) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractTableIdentifierRaw(ByteArrayRegion result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public int getTableIdentifierRawLength() {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Reorders the first numberOfFieldsArrived entries of the three parallel arrays in place,
     * keeping each id with its offset and length, then checks all seven mandatory slots. Worked
     * order for ids arriving as 40, 2, 7, 39, 103, 41, 74: slot 0 swaps with slots 5, 4, 3, 2 and
     * 1 in turn, giving 2, 7, 39, 103, 41, 40, 74. After that, each later slot already matches its
     * position.
     */
    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int id = fieldIds[i];
            int fieldPosition;
            switch (id) {
                case AS400_JOURNAL_IMAGE_FIELD_ID:
                    fieldPosition = AS400_JOURNAL_IMAGE_FIELD_POSITION;
                    break;
                case BOOKMARK_FIELD_ID:
                    fieldPosition = BOOKMARK_FIELD_POSITION;
                    break;
                case JOURNAL_ID_FIELD_ID:
                    fieldPosition = JOURNAL_ID_FIELD_POSITION;
                    break;
                case JOURNAL_NO_FIELD_ID:
                    fieldPosition = JOURNAL_NO_FIELD_POSITION;
                    break;
                case JOURNAL_RECEIVER_FIELD_ID:
                    fieldPosition = JOURNAL_RECEIVER_FIELD_POSITION;
                    break;
                case JOURNAL_SEQUENCE_NUMBER_FIELD_ID:
                    fieldPosition = JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION;
                    break;
                case TABLE_IDENTIFIER_FIELD_ID:
                    fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                // An unknown id keeps its slot unless a swap moves it; when all seven known ids
                // arrive once each, the unknown ones end up in slots above 6.
                default:
                    // Unknown field, go to the next one.
                    continue;
            }
            
            // Swaps only when the field is out of place and its target slot does not already hold
            // the same id. That second test stops a repeated id from swapping back and forth
            // without end: with id 7 at slots 1 and 9, the copy at slot 9 stays there and slot 1
            // keeps the one placed first.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
                int tempFieldId = fieldIds[fieldPosition];
                int tempFieldOffset = fieldOffsets[fieldPosition];
                int tempFieldLength = fieldLengths[fieldPosition];
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;
                // Steps back so the loop's increment returns to this same slot, whose newly
                // swapped-in entry is then placed too. A slot is passed only when it holds its own
                // field, an unknown id or a duplicate.
                i--;
            }
        }
        
        // After sorting, each of positions 0 to 6 must hold its own id; otherwise this check or
        // one of the six below throws an AssertionError naming LOB_JOURNAL and the missing field.
        if (fieldIds[0] != AS400_JOURNAL_IMAGE_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + AS400_JOURNAL_IMAGE_FIELD_NAME);
        }
        if (fieldIds[1] != BOOKMARK_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + BOOKMARK_FIELD_NAME);
        }
        if (fieldIds[2] != JOURNAL_ID_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + JOURNAL_ID_FIELD_NAME);
        }
        if (fieldIds[3] != JOURNAL_NO_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + JOURNAL_NO_FIELD_NAME);
        }
        if (fieldIds[4] != JOURNAL_RECEIVER_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + JOURNAL_RECEIVER_FIELD_NAME);
        }
        if (fieldIds[5] != JOURNAL_SEQUENCE_NUMBER_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + JOURNAL_SEQUENCE_NUMBER_FIELD_NAME);
        }
        if (fieldIds[6] != TABLE_IDENTIFIER_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
        }
        return -1;
    }

    /**
     * Unlike the builder's version, each field is written here by an explicit call in position
     * order, using a typed helper given name, id and position. The output therefore lists all
     * seven fields in that fixed order whatever order they arrived in.
     */
    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();
        
        // Append the opening tag.
        text.append("<").append(MESSAGE_NAME);
        
        // Append the header.
        headerToXml(text);
        
        // Close the opening tag and append the content.
        text.append(">");
        super.appendInt(text, AS400_JOURNAL_IMAGE_FIELD_NAME, AS400_JOURNAL_IMAGE_FIELD_ID, AS400_JOURNAL_IMAGE_FIELD_POSITION);
        super.appendBinary(text, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
        super.appendString(text, JOURNAL_ID_FIELD_NAME, JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
        super.appendInt(text, JOURNAL_NO_FIELD_NAME, JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
        super.appendString(text, JOURNAL_RECEIVER_FIELD_NAME, JOURNAL_RECEIVER_FIELD_ID, JOURNAL_RECEIVER_FIELD_POSITION);
        super.appendLong(text, JOURNAL_SEQUENCE_NUMBER_FIELD_NAME, JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        
        // Append the closing tag.
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
