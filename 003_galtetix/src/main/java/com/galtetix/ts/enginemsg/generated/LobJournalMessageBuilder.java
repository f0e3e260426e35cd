/*
 * Assembles an outgoing LOB_JOURNAL engine message from seven fields, each written by field id
 * through the typed, raw or reserve helpers of EngineMessageBuilderBase, and renders the message
 * as XML. A table of the seven field ids is filled once at class load. Both constructors pass it
 * to the base class along with the message id and the caller's request tag. The per-field methods
 * keep no state; each only supplies its field id, and fieldToXml maps an id back to a name and a
 * value renderer.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Each of the seven implemented interfaces covers one field, and every field gets the same set of
 * writers: a typed put, raw puts taking a ByteArrayRegion, an array slice or a whole array, and a
 * reserve call.
 */
public final class LobJournalMessageBuilder extends EngineMessageBuilderBase implements MessageWithAs400JournalImageBuilder, MessageWithBookmarkBuilder, MessageWithJournalIdBuilder, MessageWithJournalNoBuilder, MessageWithJournalReceiverBuilder, MessageWithJournalSequenceNumberBuilder, MessageWithTableIdentifierBuilder {

    private static final EngineMessageId MESSAGE_ID = EngineMessageId.LOB_JOURNAL_ID;
    private static final String MESSAGE_NAME = "LOB_JOURNAL";
    /**
     * Slot n holds the id of the field whose position is n; the array is passed unchanged to the
     * base constructor, and its seven entries are the same seven fields that
     * LobJournalMessageParser requires.
     */
    private static final int[] MANDATORY_FIELDS;
    /**
     * Every field has three constants: the wire id used by all put, reserve and fieldToXml calls,
     * the position used only to fill MANDATORY_FIELDS, and the name used as the XML label. The ids
     * and positions repeat those in LobJournalMessageParser, so a change must be made in both
     * files.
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

    static {
        // Initialize the mandatory fields.
       MANDATORY_FIELDS = new int[7];
       // Indexing by the position constants puts the ids in position order, so the table reads 2,
       // 7, 39, 103, 41, 40, 74 for positions 0 through 6; a position of 7 or more would fall
       // outside the length-7 array.
       MANDATORY_FIELDS[AS400_JOURNAL_IMAGE_FIELD_POSITION] = AS400_JOURNAL_IMAGE_FIELD_ID;
       MANDATORY_FIELDS[BOOKMARK_FIELD_POSITION] = BOOKMARK_FIELD_ID;
       MANDATORY_FIELDS[JOURNAL_ID_FIELD_POSITION] = JOURNAL_ID_FIELD_ID;
       MANDATORY_FIELDS[JOURNAL_NO_FIELD_POSITION] = JOURNAL_NO_FIELD_ID;
       MANDATORY_FIELDS[JOURNAL_RECEIVER_FIELD_POSITION] = JOURNAL_RECEIVER_FIELD_ID;
       MANDATORY_FIELDS[JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION] = JOURNAL_SEQUENCE_NUMBER_FIELD_ID;
       MANDATORY_FIELDS[TABLE_IDENTIFIER_FIELD_POSITION] = TABLE_IDENTIFIER_FIELD_ID;
    }

    /**
     * Writes into the buffer the caller supplies; the mandatory-field table and message id are the
     * same for every instance.
     */
    public LobJournalMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Same as the other constructor but passes no buffer, leaving the choice of storage to the
     * base class.
     */
    public LobJournalMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * The value is a long but is written with putInt, like JOURNAL_NO and TABLE_IDENTIFIER;
     * fieldToXml renders this id with appendIntFieldValue, so a field's write method and its XML
     * renderer must be changed together.
     */
    @Override
    public void putAs400JournalImage(long as400JournalImage) {
        super.putInt(AS400_JOURNAL_IMAGE_FIELD_ID, as400JournalImage);
    }

    /**
     * Raw writers send the caller's bytes to putRaw under this field's id instead of going through
     * the int encoding of putInt.
     */
    @Override
    public void putAs400JournalImageRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(AS400_JOURNAL_IMAGE_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putAs400JournalImageRaw(byte[] bytes, int offset, int length) {
        super.putRaw(AS400_JOURNAL_IMAGE_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putAs400JournalImageRaw(byte[] bytes) {
        super.putRaw(AS400_JOURNAL_IMAGE_FIELD_ID, bytes);
    }

    /**
     * Reserve gives the base class a length and a ByteArrayRegion for this id instead of a value.
     */
    @Override
    public void reserveAs400JournalImage(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(AS400_JOURNAL_IMAGE_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Bookmark is the one binary field; this overload sends the whole array, the next one only the
     * slice starting at offset with the given length.
     */
    @Override
    public void putBookmark(byte[] bookmark) {
        super.putBinary(BOOKMARK_FIELD_ID, bookmark);
    }

    @Override
    public void putBookmark(byte[] bookmark, int offset, int length) {
        super.putBinary(BOOKMARK_FIELD_ID, bookmark, offset, length);
    }

    @Override
    public void putBookmarkRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(BOOKMARK_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putBookmarkRaw(byte[] bytes, int offset, int length) {
        super.putRaw(BOOKMARK_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putBookmarkRaw(byte[] bytes) {
        super.putRaw(BOOKMARK_FIELD_ID, bytes);
    }

    @Override
    public void reserveBookmark(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(BOOKMARK_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * The caller picks the encoding scheme used to write the string; fieldToXml later renders this
     * field with appendStringFieldValue, which is given no encoding scheme.
     */
    @Override
    public void putJournalId(String journalId, EncodingScheme encodingScheme) {
        super.putString(JOURNAL_ID_FIELD_ID, journalId, encodingScheme);
    }

    @Override
    public void putJournalIdRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(JOURNAL_ID_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putJournalIdRaw(byte[] bytes, int offset, int length) {
        super.putRaw(JOURNAL_ID_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putJournalIdRaw(byte[] bytes) {
        super.putRaw(JOURNAL_ID_FIELD_ID, bytes);
    }

    @Override
    public void reserveJournalId(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(JOURNAL_ID_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public void putJournalNo(long journalNo) {
        super.putInt(JOURNAL_NO_FIELD_ID, journalNo);
    }

    @Override
    public void putJournalNoRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(JOURNAL_NO_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putJournalNoRaw(byte[] bytes, int offset, int length) {
        super.putRaw(JOURNAL_NO_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putJournalNoRaw(byte[] bytes) {
        super.putRaw(JOURNAL_NO_FIELD_ID, bytes);
    }

    @Override
    public void reserveJournalNo(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(JOURNAL_NO_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public void putJournalReceiver(String journalReceiver, EncodingScheme encodingScheme) {
        super.putString(JOURNAL_RECEIVER_FIELD_ID, journalReceiver, encodingScheme);
    }

    @Override
    public void putJournalReceiverRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(JOURNAL_RECEIVER_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putJournalReceiverRaw(byte[] bytes, int offset, int length) {
        super.putRaw(JOURNAL_RECEIVER_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putJournalReceiverRaw(byte[] bytes) {
        super.putRaw(JOURNAL_RECEIVER_FIELD_ID, bytes);
    }

    @Override
    public void reserveJournalReceiver(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(JOURNAL_RECEIVER_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Sequence number is the only field written with putLong, and fieldToXml matches it with
     * appendLongFieldValue.
     */
    @Override
    public void putJournalSequenceNumber(long journalSequenceNumber) {
        super.putLong(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, journalSequenceNumber);
    }

    @Override
    public void putJournalSequenceNumberRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putJournalSequenceNumberRaw(byte[] bytes, int offset, int length) {
        super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putJournalSequenceNumberRaw(byte[] bytes) {
        super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, bytes);
    }

    @Override
    public void reserveJournalSequenceNumber(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Written with putInt like the other two int fields, and rendered as an int in fieldToXml.
     */
    @Override
    public void putTableIdentifier(long tableIdentifier) {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    @Override
    public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putTableIdentifierRaw(byte[] bytes, int offset, int length) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putTableIdentifierRaw(byte[] bytes) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
    }

    @Override
    public void reserveTableIdentifier(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public String toXml() {
        // The header is appended before the '>' so that its text ends up inside the opening tag;
        // the result has the shape <LOB_JOURNAL header>content</LOB_JOURNAL>, with MESSAGE_NAME
        // used for both tags.
        StringBuilder text = new StringBuilder();
        // Append the opening tag.
        text.append("<").append(MESSAGE_NAME);
        // Append the header.
        headerToXml(text);
        // Close the opening tag and append the content.
        text.append(">");
        contentToXml(text);
        // Append the closing tag.
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    /**
     * Chooses the renderer per field id so that each field is printed in the type it was written
     * with: int for the journal image, number and table identifier, binary for the bookmark,
     * string for journal id and receiver, long for the sequence number.
     */
    @Override
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        switch (fieldId) {
            case AS400_JOURNAL_IMAGE_FIELD_ID:
                super.appendIntFieldValue(text, AS400_JOURNAL_IMAGE_FIELD_NAME, bytes, offset, length);
                break;
            case BOOKMARK_FIELD_ID:
                super.appendBinaryFieldValue(text, BOOKMARK_FIELD_NAME, bytes, offset, length);
                break;
            case JOURNAL_ID_FIELD_ID:
                super.appendStringFieldValue(text, JOURNAL_ID_FIELD_NAME, bytes, offset, length);
                break;
            case JOURNAL_NO_FIELD_ID:
                super.appendIntFieldValue(text, JOURNAL_NO_FIELD_NAME, bytes, offset, length);
                break;
            case JOURNAL_RECEIVER_FIELD_ID:
                super.appendStringFieldValue(text, JOURNAL_RECEIVER_FIELD_NAME, bytes, offset, length);
                break;
            case JOURNAL_SEQUENCE_NUMBER_FIELD_ID:
                super.appendLongFieldValue(text, JOURNAL_SEQUENCE_NUMBER_FIELD_NAME, bytes, offset, length);
                break;
            case TABLE_IDENTIFIER_FIELD_ID:
                super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
                break;
            default:
                // An id outside the seven cases fails with an AssertionError carrying that id, so
                // a field added to this message needs its own case here as well as an entry in
                // MANDATORY_FIELDS.
                throw new AssertionError(fieldId);
        }
    }
}
