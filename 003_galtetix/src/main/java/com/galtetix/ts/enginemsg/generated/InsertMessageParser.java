/*
 * Gives typed access, field by field, to an INSERT engine message held in a region of a byte
 * array. The constructor passes the bytes, offset and length to EngineMessageParserBase together
 * with the INSERT message ID. The arrangeMessageFields override sorts the arrived fields so that
 * each of the nineteen known fields sits at a fixed slot. Every accessor then forwards that
 * field's ID and slot constants to a base-class reader chosen by the field's type: string, long,
 * int, byte, timestamp, binary, byte array or binary array. Four fields must arrive or arrangement
 * throws: after image, column flags, journal number and table identifier. Their availability
 * checks answer true without reading the message, and toXml renders all nineteen fields in slot
 * order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * This parser supports the parsing of <code>INSERT</code> messages.
 */
public final class InsertMessageParser extends EngineMessageParserBase implements MessageWithAfterImageParser, MessageWithBookmarkParser, MessageWithCodeParser, MessageWithColumnFlagsParser, MessageWithCommitCycleIdentifierParser, MessageWithEntryTypeParser, MessageWithJobParser, MessageWithJobNumberParser, MessageWithJournalNoParser, MessageWithJournalSequenceNumberParser, MessageWithProgramParser, MessageWithTableIdentifierParser, MessageWithTimestampParser, MessageWithUserParser, MessageWithUserProfileParser, MessageWithMemberParser, MessageWithRefreshWhileActiveFlagParser, MessageWithRelativeRecordNumberParser, MessageWithTablePartitionNumberParser, DmlOrClearOperationMessageParser, DmlOperationMessageParser, RowDataOperationMessageParser {

    /**
     * Handed to the base constructor so the base class knows which message type this parser holds.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.INSERT_ID;

    /**
     * Serves as the XML root element name in toXml and as the message part of each mandatory-field
     * error text.
     */
    private static final String MESSAGE_NAME = "INSERT";

    /**
     * Wire ID that arrangeMessageFields matches in its switch. Every *_FIELD_ID constant in this
     * class must stay distinct, because a repeated value would give a duplicate case label and the
     * class would not compile.
     */
    private static final int AFTER_IMAGE_FIELD_ID = 3;

    /**
     * Slot this field is moved to before any read. Positions run 0 to 18, one per field and
     * without gaps. The arrays passed to arrangeMessageFields need at least 19 entries, because
     * that method indexes fieldIds by a field's position even when fewer fields arrived.
     */
    private static final int AFTER_IMAGE_FIELD_POSITION = 0;

    /**
     * Names the field's element in toXml and its entry in the mandatory-field error message.
     */
    private static final String AFTER_IMAGE_FIELD_NAME = "AFTER_IMAGE";

    /**
     * Optional field, read as a single binary value rather than as an array of them.
     */
    private static final int BOOKMARK_FIELD_ID = 7;

    private static final int BOOKMARK_FIELD_POSITION = 1;

    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    /**
     * Optional text field, decoded through a caller-supplied EncodingScheme.
     */
    private static final int CODE_FIELD_ID = 11;

    private static final int CODE_FIELD_POSITION = 2;

    private static final String CODE_FIELD_NAME = "CODE";

    /**
     * Mandatory field, read as a plain byte array through the byte-array readers rather than the
     * binary ones.
     */
    private static final int COLUMN_FLAGS_FIELD_ID = 17;

    private static final int COLUMN_FLAGS_FIELD_POSITION = 3;

    private static final String COLUMN_FLAGS_FIELD_NAME = "COLUMN_FLAGS";

    /**
     * Optional field read as a long.
     */
    private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_ID = 19;

    private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION = 4;

    private static final String COMMIT_CYCLE_IDENTIFIER_FIELD_NAME = "COMMIT_CYCLE_IDENTIFIER";

    private static final int ENTRY_TYPE_FIELD_ID = 28;

    private static final int ENTRY_TYPE_FIELD_POSITION = 5;

    private static final String ENTRY_TYPE_FIELD_NAME = "ENTRY_TYPE";

    private static final int JOB_FIELD_ID = 36;

    private static final int JOB_FIELD_POSITION = 6;

    private static final String JOB_FIELD_NAME = "JOB";

    private static final int JOB_NUMBER_FIELD_ID = 38;

    private static final int JOB_NUMBER_FIELD_POSITION = 7;

    private static final String JOB_NUMBER_FIELD_NAME = "JOB_NUMBER";

    /**
     * IDs need not rise with positions: this field has ID 103 but slot 8, between IDs 38 and 40.
     * Only the ID-to-slot pairing in the switch matters, so a new field can take any free ID and
     * the next free slot.
     */
    private static final int JOURNAL_NO_FIELD_ID = 103;

    private static final int JOURNAL_NO_FIELD_POSITION = 8;

    private static final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";

    private static final int JOURNAL_SEQUENCE_NUMBER_FIELD_ID = 40;

    private static final int JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION = 9;

    private static final String JOURNAL_SEQUENCE_NUMBER_FIELD_NAME = "JOURNAL_SEQUENCE_NUMBER";

    private static final int PROGRAM_FIELD_ID = 55;

    private static final int PROGRAM_FIELD_POSITION = 10;

    private static final String PROGRAM_FIELD_NAME = "PROGRAM";

    /**
     * Mandatory field, read through the base class's int reader although its getter returns long.
     */
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;

    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 11;

    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Optional field, decoded into a java.sql.Timestamp with a caller-supplied Calendar.
     */
    private static final int TIMESTAMP_FIELD_ID = 81;

    private static final int TIMESTAMP_FIELD_POSITION = 12;

    private static final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";

    private static final int USER_FIELD_ID = 83;

    private static final int USER_FIELD_POSITION = 13;

    private static final String USER_FIELD_NAME = "USER";

    private static final int USER_PROFILE_FIELD_ID = 84;

    private static final int USER_PROFILE_FIELD_POSITION = 14;

    private static final String USER_PROFILE_FIELD_NAME = "USER_PROFILE";

    /**
     * Another case where ID order and slot order differ: ID 44 sits at slot 15, after fields with
     * IDs in the 80s.
     */
    private static final int MEMBER_FIELD_ID = 44;

    private static final int MEMBER_FIELD_POSITION = 15;

    private static final String MEMBER_FIELD_NAME = "MEMBER";

    /**
     * Optional field holding a single byte.
     */
    private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID = 60;

    private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION = 16;

    private static final String REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME = "REFRESH_WHILE_ACTIVE_FLAG";

    private static final int RELATIVE_RECORD_NUMBER_FIELD_ID = 61;

    private static final int RELATIVE_RECORD_NUMBER_FIELD_POSITION = 17;

    private static final String RELATIVE_RECORD_NUMBER_FIELD_NAME = "RELATIVE_RECORD_NUMBER";

    /**
     * Highest slot in use, so it sets the minimum size of 19 for the field arrays.
     */
    private static final int TABLE_PARTITION_NUMBER_FIELD_ID = 161;

    private static final int TABLE_PARTITION_NUMBER_FIELD_POSITION = 18;

    private static final String TABLE_PARTITION_NUMBER_FIELD_NAME = "TABLE_PARTITION_NUMBER";

    /**
     * Creates a new <code>INSERT</code> parser.
     * 
     * @param messageBytes Contains the raw bytes that will be parsed.
     * @param parserDataOffset The offset of the raw bytes that have to be parsed.
     * @param length The number of bytes to be parsed.
     */
    protected InsertMessageParser(byte[] messageBytes, int parserDataOffset, int length) {
        // The constructor is protected and the class is final, so only code in this package can
        // create instances. The message ID constant tells the base class which layout it is
        // reading.
        super(MESSAGE_ID, messageBytes, parserDataOffset, length);
    }

    @Override
    public byte[][] getAfterImage() {
        // Returns one byte array per element of the after image, all read from slot 0.
        return super.getBinaryArray(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    @Override
    public void extractAfterImage(byte[][] buffer) {
        // Fills the caller's array of arrays with the after image elements instead of allocating a
        // new result.
        super.extractBinaryArray(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, buffer);
    }

    @Override
    public int getAfterImageArraySize() {
        // Element count of the after image array, read from the same slot as the element
        // accessors.
        return super.getArraySize(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    @Override
    public void extractAfterImageArrayElementSize(int[] result) {
        // Writes each element's size into the caller's array, one entry per element, so buffers
        // can be sized before extraction.
        super.extractArrayElementSize(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, result);
    }

    @Override
    public int getAfterImageArrayElementSize(int index) {
        // Size of the single element at the given index. Valid indexes follow from
        // getAfterImageArraySize.
        return super.getArrayElementSize(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, index);
    }

    @Override
    public boolean isAfterImageAvailable() {
        // Answers true without checking the message. The after image is one of the four fields
        // arrangeMessageFields demands, so a message that passed arrangement carries it.
        return true;
    }

    @Override
    public byte[] getAfterImageRaw() {
        // Returns the field's undecoded bytes. The other Raw methods give the same bytes in a
        // copy, in a caller array, in a caller array at an offset, or in a ByteArrayRegion.
        return super.getRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    @Override
    public void extractAfterImageRaw(byte[] buffer) {
        super.extractRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, buffer);
    }

    @Override
    public void extractAfterImageRaw(byte[] buffer, int offset) {
        // The overload taking an offset writes into the caller's buffer starting at that index
        // rather than at 0.
        super.extractRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractAfterImageRaw(ByteArrayRegion result) {
        // Fills a ByteArrayRegion supplied by the caller, which lets a caller avoid allocating a
        // fresh array.
        super.extractRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, result);
    }

    @Override
    public int getAfterImageRawLength() {
        // Byte length of the undecoded field, which a caller can use to size the buffer for the
        // extract overloads.
        return super.getRawLength(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    @Override
    public byte[] getBookmark() {
        // A single binary value from slot 1, unlike the after image, which is an array of binary
        // values.
        return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public boolean isBookmarkAvailable() {
        // Optional field, so availability is asked of the base class for this ID and slot instead
        // of being fixed to true.
        return super.isAvailable(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public byte[] getBookmarkRaw() {
        return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public void extractBookmarkRaw(byte[] buffer) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, buffer);
    }

    @Override
    public void extractBookmarkRaw(byte[] buffer, int offset) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, buffer, offset);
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
    public String getCode(EncodingScheme encodingScheme) {
        // Decodes the field's bytes to text with the given encoding scheme. The Raw methods return
        // the bytes before decoding.
        return super.getString(CODE_FIELD_ID, CODE_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isCodeAvailable() {
        // Optional field, so callers should check availability before relying on the decoded
        // string.
        return super.isAvailable(CODE_FIELD_ID, CODE_FIELD_POSITION);
    }

    @Override
    public byte[] getCodeRaw() {
        return super.getRaw(CODE_FIELD_ID, CODE_FIELD_POSITION);
    }

    @Override
    public void extractCodeRaw(byte[] buffer) {
        super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, buffer);
    }

    @Override
    public void extractCodeRaw(byte[] buffer, int offset) {
        super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractCodeRaw(ByteArrayRegion result) {
        super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, result);
    }

    @Override
    public int getCodeRawLength() {
        return super.getRawLength(CODE_FIELD_ID, CODE_FIELD_POSITION);
    }

    @Override
    public byte[] getColumnFlags() {
        // Read through the byte-array reader, one byte per element, so getColumnFlagsArraySize
        // gives the number of flag bytes.
        return super.getByteArray(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    @Override
    public void extractColumnFlags(byte[] buffer) {
        // Copies the flags into the caller's buffer instead of allocating a new array.
        super.extractByteArray(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, buffer);
    }

    @Override
    public int getColumnFlagsArraySize() {
        return super.getArraySize(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    @Override
    public boolean isColumnFlagsAvailable() {
        // Fixed true because column flags are mandatory and arrangement throws when they are
        // missing.
        return true;
    }

    @Override
    public byte[] getColumnFlagsRaw() {
        return super.getRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    @Override
    public void extractColumnFlagsRaw(byte[] buffer) {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, buffer);
    }

    @Override
    public void extractColumnFlagsRaw(byte[] buffer, int offset) {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractColumnFlagsRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, result);
    }

    @Override
    public int getColumnFlagsRawLength() {
        return super.getRawLength(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    @Override
    public long getCommitCycleIdentifier() {
        // Read as a long from slot 4.
        return super.getLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public boolean isCommitCycleIdentifierAvailable() {
        // Optional, so availability is checked through the base class.
        return super.isAvailable(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public byte[] getCommitCycleIdentifierRaw() {
        return super.getRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public void extractCommitCycleIdentifierRaw(byte[] buffer) {
        super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, buffer);
    }

    @Override
    public void extractCommitCycleIdentifierRaw(byte[] buffer, int offset) {
        super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractCommitCycleIdentifierRaw(ByteArrayRegion result) {
        super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public int getCommitCycleIdentifierRawLength() {
        return super.getRawLength(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public String getEntryType(EncodingScheme encodingScheme) {
        // Text decoded with the caller's encoding scheme, like the other string fields in this
        // class.
        return super.getString(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isEntryTypeAvailable() {
        return super.isAvailable(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
    }

    @Override
    public byte[] getEntryTypeRaw() {
        return super.getRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
    }

    @Override
    public void extractEntryTypeRaw(byte[] buffer) {
        super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, buffer);
    }

    @Override
    public void extractEntryTypeRaw(byte[] buffer, int offset) {
        super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractEntryTypeRaw(ByteArrayRegion result) {
        super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, result);
    }

    @Override
    public int getEntryTypeRawLength() {
        return super.getRawLength(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
    }

    @Override
    public String getJob(EncodingScheme encodingScheme) {
        // String field at slot 6, decoded like CODE.
        return super.getString(JOB_FIELD_ID, JOB_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isJobAvailable() {
        return super.isAvailable(JOB_FIELD_ID, JOB_FIELD_POSITION);
    }

    @Override
    public byte[] getJobRaw() {
        return super.getRaw(JOB_FIELD_ID, JOB_FIELD_POSITION);
    }

    @Override
    public void extractJobRaw(byte[] buffer) {
        super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, buffer);
    }

    @Override
    public void extractJobRaw(byte[] buffer, int offset) {
        super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractJobRaw(ByteArrayRegion result) {
        super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, result);
    }

    @Override
    public int getJobRawLength() {
        return super.getRawLength(JOB_FIELD_ID, JOB_FIELD_POSITION);
    }

    @Override
    public String getJobNumber(EncodingScheme encodingScheme) {
        // Returned as a decoded string, not a number, because it is read with getString.
        return super.getString(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isJobNumberAvailable() {
        return super.isAvailable(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
    }

    @Override
    public byte[] getJobNumberRaw() {
        return super.getRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
    }

    @Override
    public void extractJobNumberRaw(byte[] buffer) {
        super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, buffer);
    }

    @Override
    public void extractJobNumberRaw(byte[] buffer, int offset) {
        super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractJobNumberRaw(ByteArrayRegion result) {
        super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public int getJobNumberRawLength() {
        return super.getRawLength(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
    }

    @Override
    public long getJournalNo() {
        // Read through the base class's int reader, matching appendInt in toXml, while the
        // interface method returns long.
        return super.getInt(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    @Override
    public boolean isJournalNoAvailable() {
        // Fixed true because JOURNAL_NO is one of the mandatory fields checked at the end of
        // arrangeMessageFields.
        return true;
    }

    @Override
    public byte[] getJournalNoRaw() {
        return super.getRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    @Override
    public void extractJournalNoRaw(byte[] buffer) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, buffer);
    }

    @Override
    public void extractJournalNoRaw(byte[] buffer, int offset) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, buffer, offset);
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
    public long getJournalSequenceNumber() {
        // Read through the long reader, unlike the journal number, which uses the int reader.
        return super.getLong(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }

    @Override
    public boolean isJournalSequenceNumberAvailable() {
        return super.isAvailable(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }

    @Override
    public byte[] getJournalSequenceNumberRaw() {
        return super.getRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }

    @Override
    public void extractJournalSequenceNumberRaw(byte[] buffer) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, buffer);
    }

    @Override
    public void extractJournalSequenceNumberRaw(byte[] buffer, int offset) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractJournalSequenceNumberRaw(ByteArrayRegion result) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public int getJournalSequenceNumberRawLength() {
        return super.getRawLength(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }

    @Override
    public String getProgram(EncodingScheme encodingScheme) {
        // String field at slot 10.
        return super.getString(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isProgramAvailable() {
        return super.isAvailable(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    }

    @Override
    public byte[] getProgramRaw() {
        return super.getRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    }

    @Override
    public void extractProgramRaw(byte[] buffer) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, buffer);
    }

    @Override
    public void extractProgramRaw(byte[] buffer, int offset) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractProgramRaw(ByteArrayRegion result) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, result);
    }

    @Override
    public int getProgramRawLength() {
        return super.getRawLength(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    }

    @Override
    public long getTableIdentifier() {
        // Same int-reader-into-long pattern as getJournalNo.
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public boolean isTableIdentifierAvailable() {
        // Fixed true because the table identifier is mandatory and arrangement throws without it.
        return true;
    }

    @Override
    public byte[] getTableIdentifierRaw() {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] buffer) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, buffer);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] buffer, int offset) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractTableIdentifierRaw(ByteArrayRegion result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public int getTableIdentifierRawLength() {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public Timestamp getTimestamp(Calendar sourceCalendar) {
        // Passes the caller's Calendar through to the base timestamp reader unchanged, so the
        // Calendar chosen by the caller shapes the resulting Timestamp.
        return super.getTimestamp(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, sourceCalendar);
    }

    @Override
    public boolean isTimestampAvailable() {
        // Optional, so a caller should check this before calling getTimestamp.
        return super.isAvailable(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }

    @Override
    public byte[] getTimestampRaw() {
        return super.getRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }

    @Override
    public void extractTimestampRaw(byte[] buffer) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, buffer);
    }

    @Override
    public void extractTimestampRaw(byte[] buffer, int offset) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractTimestampRaw(ByteArrayRegion result) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, result);
    }

    @Override
    public int getTimestampRawLength() {
        return super.getRawLength(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }

    @Override
    public String getUser(EncodingScheme encodingScheme) {
        // String field at slot 13, decoded with the given scheme.
        return super.getString(USER_FIELD_ID, USER_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isUserAvailable() {
        return super.isAvailable(USER_FIELD_ID, USER_FIELD_POSITION);
    }

    @Override
    public byte[] getUserRaw() {
        return super.getRaw(USER_FIELD_ID, USER_FIELD_POSITION);
    }

    @Override
    public void extractUserRaw(byte[] buffer) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, buffer);
    }

    @Override
    public void extractUserRaw(byte[] buffer, int offset) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractUserRaw(ByteArrayRegion result) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, result);
    }

    @Override
    public int getUserRawLength() {
        return super.getRawLength(USER_FIELD_ID, USER_FIELD_POSITION);
    }

    @Override
    public String getUserProfile(EncodingScheme encodingScheme) {
        // String field at slot 14, decoded the same way as USER.
        return super.getString(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isUserProfileAvailable() {
        return super.isAvailable(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
    }

    @Override
    public byte[] getUserProfileRaw() {
        return super.getRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
    }

    @Override
    public void extractUserProfileRaw(byte[] buffer) {
        super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, buffer);
    }

    @Override
    public void extractUserProfileRaw(byte[] buffer, int offset) {
        super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractUserProfileRaw(ByteArrayRegion result) {
        super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, result);
    }

    @Override
    public int getUserProfileRawLength() {
        return super.getRawLength(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
    }

    @Override
    public String getMember(EncodingScheme encodingScheme) {
        // String field at slot 15. Its ID is 44, although it is declared after fields with IDs in
        // the 80s.
        return super.getString(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isMemberAvailable() {
        return super.isAvailable(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    @Override
    public byte[] getMemberRaw() {
        return super.getRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    @Override
    public void extractMemberRaw(byte[] buffer) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, buffer);
    }

    @Override
    public void extractMemberRaw(byte[] buffer, int offset) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractMemberRaw(ByteArrayRegion result) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, result);
    }

    @Override
    public int getMemberRawLength() {
        return super.getRawLength(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    @Override
    public byte getRefreshWhileActiveFlag() {
        // Returns the single raw byte at slot 16 with no decoding.
        return super.getByte(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
    }

    @Override
    public boolean isRefreshWhileActiveFlagAvailable() {
        return super.isAvailable(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
    }

    @Override
    public byte[] getRefreshWhileActiveFlagRaw() {
        return super.getRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
    }

    @Override
    public void extractRefreshWhileActiveFlagRaw(byte[] buffer) {
        super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, buffer);
    }

    @Override
    public void extractRefreshWhileActiveFlagRaw(byte[] buffer, int offset) {
        super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractRefreshWhileActiveFlagRaw(ByteArrayRegion result) {
        super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, result);
    }

    @Override
    public int getRefreshWhileActiveFlagRawLength() {
        return super.getRawLength(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
    }

    @Override
    public long getRelativeRecordNumber() {
        // Read as a long from slot 17.
        return super.getLong(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }

    @Override
    public boolean isRelativeRecordNumberAvailable() {
        return super.isAvailable(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }

    @Override
    public byte[] getRelativeRecordNumberRaw() {
        return super.getRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }

    @Override
    public void extractRelativeRecordNumberRaw(byte[] buffer) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, buffer);
    }

    @Override
    public void extractRelativeRecordNumberRaw(byte[] buffer, int offset) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractRelativeRecordNumberRaw(ByteArrayRegion result) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public int getRelativeRecordNumberRawLength() {
        return super.getRawLength(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }

    @Override
    public long getTablePartitionNumber() {
        // Read as a long from slot 18, the last slot.
        return super.getLong(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);
    }

    @Override
    public boolean isTablePartitionNumberAvailable() {
        return super.isAvailable(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);
    }

    @Override
    public byte[] getTablePartitionNumberRaw() {
        return super.getRaw(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);
    }

    @Override
    public void extractTablePartitionNumberRaw(byte[] buffer) {
        super.extractRaw(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION, buffer);
    }

    @Override
    public void extractTablePartitionNumberRaw(byte[] buffer, int offset) {
        super.extractRaw(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractTablePartitionNumberRaw(ByteArrayRegion result) {
        super.extractRaw(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public int getTablePartitionNumberRawLength() {
        return super.getRawLength(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);
    }

    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        // Sorts the arrived fields in place so that each known field ends up at the index given by
        // its POSITION constant. Every getter, extract method and toXml reads a field by that
        // position, so they only see the right data after this has run. The loop keeps going until
        // each entry it looks at is in its home slot, repeats the ID already there, or has an ID
        // it does not know. For example, fieldIds [7, 3, 11] with three fields arrived: BOOKMARK
        // (7) at index 0 is swapped to index 1, giving [3, 7, 11]. Index 0 is then checked again
        // and AFTER_IMAGE (3) is already home. After that, BOOKMARK and CODE are found in place.
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int fieldPosition;
            // The ID of the entry currently at index i. After a swap this entry came from another
            // slot.
            int fieldId = fieldIds[i];
            // Maps a wire ID to its slot. Each known field needs a case here or it is never moved,
            // and its getters would then read whatever entry sits in its slot.
            switch (fieldId) {
                case AFTER_IMAGE_FIELD_ID: {  // mandatory
                    fieldPosition = AFTER_IMAGE_FIELD_POSITION;
                    break;
                }
                case BOOKMARK_FIELD_ID: {  // optional
                    fieldPosition = BOOKMARK_FIELD_POSITION;
                    break;
                }
                case CODE_FIELD_ID: {  // optional
                    fieldPosition = CODE_FIELD_POSITION;
                    break;
                }
                case COLUMN_FLAGS_FIELD_ID: {  // mandatory
                    fieldPosition = COLUMN_FLAGS_FIELD_POSITION;
                    break;
                }
                case COMMIT_CYCLE_IDENTIFIER_FIELD_ID: {  // optional
                    fieldPosition = COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION;
                    break;
                }
                case ENTRY_TYPE_FIELD_ID: {  // optional
                    fieldPosition = ENTRY_TYPE_FIELD_POSITION;
                    break;
                }
                case JOB_FIELD_ID: {  // optional
                    fieldPosition = JOB_FIELD_POSITION;
                    break;
                }
                case JOB_NUMBER_FIELD_ID: {  // optional
                    fieldPosition = JOB_NUMBER_FIELD_POSITION;
                    break;
                }
                case JOURNAL_NO_FIELD_ID: {  // mandatory
                    fieldPosition = JOURNAL_NO_FIELD_POSITION;
                    break;
                }
                case JOURNAL_SEQUENCE_NUMBER_FIELD_ID: {  // optional
                    fieldPosition = JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION;
                    break;
                }
                case PROGRAM_FIELD_ID: {  // optional
                    fieldPosition = PROGRAM_FIELD_POSITION;
                    break;
                }
                case TABLE_IDENTIFIER_FIELD_ID: {  // mandatory
                    fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                }
                case TIMESTAMP_FIELD_ID: {  // optional
                    fieldPosition = TIMESTAMP_FIELD_POSITION;
                    break;
                }
                case USER_FIELD_ID: {  // optional
                    fieldPosition = USER_FIELD_POSITION;
                    break;
                }
                case USER_PROFILE_FIELD_ID: {  // optional
                    fieldPosition = USER_PROFILE_FIELD_POSITION;
                    break;
                }
                case MEMBER_FIELD_ID: {  // optional
                    fieldPosition = MEMBER_FIELD_POSITION;
                    break;
                }
                case REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID: {  // optional
                    fieldPosition = REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION;
                    break;
                }
                case RELATIVE_RECORD_NUMBER_FIELD_ID: {  // optional
                    fieldPosition = RELATIVE_RECORD_NUMBER_FIELD_POSITION;
                    break;
                }
                case TABLE_PARTITION_NUMBER_FIELD_ID: {  // optional
                    fieldPosition = TABLE_PARTITION_NUMBER_FIELD_POSITION;
                    break;
                }
                // IDs not listed above are left where they are. One may still be moved later, when
                // a known field is swapped into the slot it occupies.
                default: {
                    // Skips the swap check because there is no home slot to move this entry to.
                    continue;
                }
            }
            // No swap when the entry is already home, or when its home already holds the same ID.
            // With a repeated ID, for example fieldIds [7, 7], index 0 is not moved because slot 1
            // already holds 7, so the getters read the copy at index 1. That second test also
            // keeps the loop from swapping two copies of one ID back and forth.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) { // swap field information
                // The ID, offset and length are exchanged together so that index k in the three
                // arrays always describes one field.
                int tempFieldId = fieldIds[fieldPosition];
                int tempFieldOffset = fieldOffsets[fieldPosition];
                int tempFieldSize = fieldLengths[fieldPosition];
                // The arriving field takes its home slot. A slot that holds its correct ID is
                // never swapped out again, so each swap settles one slot for good and the loop
                // ends.
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldSize;
                // Combined with the loop's i++, this examines index i again, which now holds the
                // entry displaced from the home slot and may itself need moving.
                i--; // new field might need to be moved
            }
        }
        // a mandatory field has not arrived:
        if (fieldIds[AFTER_IMAGE_FIELD_POSITION] != AFTER_IMAGE_FIELD_ID) {
            // Throws an AssertionError, which is an Error rather than an Exception, so a catch of
            // Exception around parsing does not catch it.
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + AFTER_IMAGE_FIELD_NAME);
        }
        // Same check for column flags at slot 3. The checks only compare slots, so they depend on
        // the loop above having placed each arrived field at its home slot.
        if (fieldIds[COLUMN_FLAGS_FIELD_POSITION] != COLUMN_FLAGS_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + COLUMN_FLAGS_FIELD_NAME);
        }
        // Same check for the journal number at slot 8.
        if (fieldIds[JOURNAL_NO_FIELD_POSITION] != JOURNAL_NO_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + JOURNAL_NO_FIELD_NAME);
        }
        // Same check for the table identifier at slot 11.
        if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + TABLE_IDENTIFIER_FIELD_NAME);
        }
        // Reached only when all four mandatory fields sit in their slots. The method returns -1 in
        // every case that does not throw.
        return -1;
    } // end of 'arrangeMessageFields()'

    @Override
    public String toXml() {
        // Builds the message as one XML element named after MESSAGE_NAME, with one child per
        // field.
        StringBuilder xml = new StringBuilder();
        xml.append('<').append(MESSAGE_NAME);
        // Writes header content inside the opening tag, after the element name and before the '>'
        // added next.
        headerToXml(xml);
        xml.append('>');
        // Fields are appended in slot order 0 to 18. Each call uses the append helper that matches
        // the type its getter reads, for example the binary-array helper for the after image.
        super.appendBinaryArray(xml, AFTER_IMAGE_FIELD_NAME, AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
        // Optional fields go through the same helpers as mandatory ones, given their ID and slot.
        super.appendBinary(xml, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
        super.appendString(xml, CODE_FIELD_NAME, CODE_FIELD_ID, CODE_FIELD_POSITION);
        // Uses the byte-array helper, matching getColumnFlags.
        super.appendByteArray(xml, COLUMN_FLAGS_FIELD_NAME, COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
        super.appendLong(xml, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
        super.appendString(xml, ENTRY_TYPE_FIELD_NAME, ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
        super.appendString(xml, JOB_FIELD_NAME, JOB_FIELD_ID, JOB_FIELD_POSITION);
        super.appendString(xml, JOB_NUMBER_FIELD_NAME, JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
        // Uses appendInt, matching the int reader used by getJournalNo, while the sequence number
        // on the next line uses appendLong.
        super.appendInt(xml, JOURNAL_NO_FIELD_NAME, JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
        super.appendLong(xml, JOURNAL_SEQUENCE_NUMBER_FIELD_NAME, JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
        super.appendString(xml, PROGRAM_FIELD_NAME, PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
        // Uses appendInt, matching the int reader in getTableIdentifier.
        super.appendInt(xml, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        // Uses the timestamp helper, which takes no Calendar argument here, unlike getTimestamp.
        super.appendTimestamp(xml, TIMESTAMP_FIELD_NAME, TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
        super.appendString(xml, USER_FIELD_NAME, USER_FIELD_ID, USER_FIELD_POSITION);
        super.appendString(xml, USER_PROFILE_FIELD_NAME, USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
        super.appendString(xml, MEMBER_FIELD_NAME, MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
        // Uses the single-byte helper, matching getRefreshWhileActiveFlag.
        super.appendByte(xml, REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME, REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
        super.appendLong(xml, RELATIVE_RECORD_NUMBER_FIELD_NAME, RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
        super.appendLong(xml, TABLE_PARTITION_NUMBER_FIELD_NAME, TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);
        // Closes the root element with the same MESSAGE_NAME used to open it.
        xml.append('<').append('/').append(MESSAGE_NAME).append('>');
        return xml.toString();
    } // end of 'toXml()'

} // end of class
