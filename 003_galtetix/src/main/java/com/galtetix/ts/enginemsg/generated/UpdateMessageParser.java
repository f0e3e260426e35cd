/*
 * Reads one UPDATE engine message out of a byte buffer and exposes twenty-four fields through
 * typed getters, availability checks and raw-byte accessors. arrangeMessageFields reorders three
 * parallel arrays (field ids, offsets and lengths) so that each known field sits in its own fixed
 * slot, 0 through 23. It throws if any of the five fields it treats as mandatory is missing from
 * its slot. Every accessor then hands the field's id and that slot to a helper inherited from
 * EngineMessageParserBase, so all getters depend on the slot layout that arrangeMessageFields
 * builds. toXml walks the same slots in declaration order to render the whole message as text.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A final parser for the UPDATE message, bound to EngineMessageId.UPDATE_ID. It implements one
 * small parser interface per field it carries, plus the three grouping interfaces at the end of
 * the list. Each field follows the same pattern: a typed getter, an is-available check, and raw
 * accessors that return the bytes, copy them into a caller's array or region, or report their
 * length. The before-image variants, such as ENTRY_TYPE_BEFORE and TIMESTAMP_BEFORE, have separate
 * ids and slots from their plain counterparts, so both can be present in one message.
 */
public final class UpdateMessageParser
    extends EngineMessageParserBase
    implements
        MessageWithAfterImageParser,
        MessageWithBeforeImageParser,
        MessageWithBookmarkParser,
        MessageWithCodeParser,
        MessageWithColumnFlagsParser,
        MessageWithCommitCycleIdentifierParser,
        MessageWithEntryTypeParser,
        MessageWithJobParser,
        MessageWithJobNumberParser,
        MessageWithJournalNoParser,
        MessageWithJournalSequenceNumberParser,
        MessageWithTablePartitionNumberParser,
        MessageWithProgramParser,
        MessageWithTableIdentifierParser,
        MessageWithTimestampParser,
        MessageWithUserParser,
        MessageWithUserProfileParser,
        MessageWithEntryTypeBeforeParser,
        MessageWithJournalSequenceNumberBeforeParser,
        MessageWithTablePartitionNumberBeforeParser,
        MessageWithMemberParser,
        MessageWithRefreshWhileActiveFlagParser,
        MessageWithRelativeRecordNumberParser,
        MessageWithTimestampBeforeParser,
        DmlOrClearOperationMessageParser,
        DmlOperationMessageParser,
        RowDataOperationMessageParser
{
    /**
     * Passed to the base constructor to tag every instance with the UPDATE id; MESSAGE_NAME is
     * used only as the element name that toXml opens and closes.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.UPDATE_ID;
    private static final String MESSAGE_NAME = "UPDATE";
    /**
     * Each field is described by three constants: the id that appears in the incoming field-id
     * array, the slot position that arrangeMessageFields moves it to, and the name toXml prints.
     * Ids are sparse and unordered (3, 5, 7, 11, …, 161), while positions run 0 to 23 without gaps
     * in declaration order. Every position is used by exactly one id.
     */
    private static final int AFTER_IMAGE_FIELD_ID = 3;
    /**
     * Slot 0 is checked for AFTER_IMAGE_FIELD_ID after arrangement, which is why
     * isAfterImageAvailable can return true without a lookup.
     */
    private static final int AFTER_IMAGE_FIELD_POSITION = 0;
    private static final String AFTER_IMAGE_FIELD_NAME = "AFTER_IMAGE";
    private static final int BEFORE_IMAGE_FIELD_ID = 5;
    private static final int BEFORE_IMAGE_FIELD_POSITION = 1;
    private static final String BEFORE_IMAGE_FIELD_NAME = "BEFORE_IMAGE";
    private static final int BOOKMARK_FIELD_ID = 7;
    private static final int BOOKMARK_FIELD_POSITION = 2;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";
    private static final int CODE_FIELD_ID = 11;
    private static final int CODE_FIELD_POSITION = 3;
    private static final String CODE_FIELD_NAME = "CODE";
    /**
     * Column flags sit in slot 4 and are one of the five mandatory fields checked at the end of
     * arrangeMessageFields.
     */
    private static final int COLUMN_FLAGS_FIELD_ID = 17;
    private static final int COLUMN_FLAGS_FIELD_POSITION = 4;
    private static final String COLUMN_FLAGS_FIELD_NAME = "COLUMN_FLAGS";
    private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_ID = 19;
    private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION = 5;
    private static final String COMMIT_CYCLE_IDENTIFIER_FIELD_NAME = "COMMIT_CYCLE_IDENTIFIER";
    private static final int ENTRY_TYPE_FIELD_ID = 28;
    private static final int ENTRY_TYPE_FIELD_POSITION = 6;
    private static final String ENTRY_TYPE_FIELD_NAME = "ENTRY_TYPE";
    private static final int JOB_FIELD_ID = 36;
    private static final int JOB_FIELD_POSITION = 7;
    private static final String JOB_FIELD_NAME = "JOB";
    private static final int JOB_NUMBER_FIELD_ID = 38;
    private static final int JOB_NUMBER_FIELD_POSITION = 8;
    private static final String JOB_NUMBER_FIELD_NAME = "JOB_NUMBER";
    /**
     * Id 103 maps to slot 9; this slot is chosen by declaration order, not by id size, so the
     * switch in arrangeMessageFields is the only place that ties the two together.
     */
    private static final int JOURNAL_NO_FIELD_ID = 103;
    private static final int JOURNAL_NO_FIELD_POSITION = 9;
    private static final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";
    private static final int JOURNAL_SEQUENCE_NUMBER_FIELD_ID = 40;
    private static final int JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION = 10;
    private static final String JOURNAL_SEQUENCE_NUMBER_FIELD_NAME = "JOURNAL_SEQUENCE_NUMBER";
    /**
     * Id 161 is the largest id here and still lands in slot 11. Slot positions stay small no
     * matter how large an id is.
     */
    private static final int TABLE_PARTITION_NUMBER_FIELD_ID = 161;
    private static final int TABLE_PARTITION_NUMBER_FIELD_POSITION = 11;
    private static final String TABLE_PARTITION_NUMBER_FIELD_NAME = "TABLE_PARTITION_NUMBER";
    private static final int PROGRAM_FIELD_ID = 55;
    private static final int PROGRAM_FIELD_POSITION = 12;
    private static final String PROGRAM_FIELD_NAME = "PROGRAM";
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 13;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
    private static final int TIMESTAMP_FIELD_ID = 81;
    private static final int TIMESTAMP_FIELD_POSITION = 14;
    private static final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";
    private static final int USER_FIELD_ID = 83;
    private static final int USER_FIELD_POSITION = 15;
    private static final String USER_FIELD_NAME = "USER";
    private static final int USER_PROFILE_FIELD_ID = 84;
    private static final int USER_PROFILE_FIELD_POSITION = 16;
    private static final String USER_PROFILE_FIELD_NAME = "USER_PROFILE";
    /**
     * From slot 17 onward come the before-values and the remaining optional fields.
     * ENTRY_TYPE_BEFORE uses id 29, next to ENTRY_TYPE's 28, but it gets its own slot.
     */
    private static final int ENTRY_TYPE_BEFORE_FIELD_ID = 29;
    private static final int ENTRY_TYPE_BEFORE_FIELD_POSITION = 17;
    private static final String ENTRY_TYPE_BEFORE_FIELD_NAME = "ENTRY_TYPE_BEFORE";
    private static final int JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID = 112;
    private static final int JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_POSITION = 18;
    private static final String JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_NAME = "JOURNAL_SEQUENCE_NUMBER_BEFORE";
    private static final int TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID = 162;
    private static final int TABLE_PARTITION_NUMBER_BEFORE_FIELD_POSITION = 19;
    private static final String TABLE_PARTITION_NUMBER_BEFORE_FIELD_NAME = "TABLE_PARTITION_NUMBER_BEFORE";
    private static final int MEMBER_FIELD_ID = 44;
    private static final int MEMBER_FIELD_POSITION = 20;
    private static final String MEMBER_FIELD_NAME = "MEMBER";
    private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID = 60;
    private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION = 21;
    private static final String REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME = "REFRESH_WHILE_ACTIVE_FLAG";
    private static final int RELATIVE_RECORD_NUMBER_FIELD_ID = 61;
    private static final int RELATIVE_RECORD_NUMBER_FIELD_POSITION = 22;
    private static final String RELATIVE_RECORD_NUMBER_FIELD_NAME = "RELATIVE_RECORD_NUMBER";
    /**
     * Slot 23 is the highest position, so the field-id, offset and length arrays given to
     * arrangeMessageFields must have at least 24 entries. Otherwise fieldIds[targetPosition] can
     * index past the end.
     */
    private static final int TIMESTAMP_BEFORE_FIELD_ID = 113;
    private static final int TIMESTAMP_BEFORE_FIELD_POSITION = 23;
    private static final String TIMESTAMP_BEFORE_FIELD_NAME = "TIMESTAMP_BEFORE";

    /**
     * The constructor is protected, so in this final class only code in the same package can
     * create instances. It passes the buffer window (start offset and length) to the base class
     * together with the UPDATE id.
     */
    protected UpdateMessageParser(byte[] buffer, int messageOffset, int messageLength) {
        super(MESSAGE_ID, buffer, messageOffset, messageLength);
    }

    /**
     * Decodes the after-image as an array of byte arrays by delegating to the base helper with
     * slot 0 and its id.
     */
    @Override
    public byte[][] getAfterImage() {
        return super.getBinaryArray(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    /**
     * Fills the caller's array of byte arrays instead of returning a new one. The caller can size
     * it with getAfterImageArraySize.
     */
    @Override
    public void extractAfterImage(byte[][] result) {
        super.extractBinaryArray(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, result);
    }

    /**
     * Reports how many elements the after-image array holds, using the same id/slot pair as the
     * other after-image accessors.
     */
    @Override
    public int getAfterImageArraySize() {
        return super.getArraySize(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    /**
     * Writes the length of each after-image element into the caller's int array, one entry per
     * element.
     */
    @Override
    public void extractAfterImageArrayElementSize(int[] result) {
        super.extractArrayElementSize(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, result);
    }

    /**
     * Returns one element's length. arrayElementIndex is expected to be below
     * getAfterImageArraySize.
     */
    @Override
    public int getAfterImageArrayElementSize(int arrayElementIndex) {
        return super.getArrayElementSize(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, arrayElementIndex);
    }

    /**
     * Hard-wired to true because arrangeMessageFields throws when slot 0 does not hold the
     * after-image id, so no parsed instance can lack it.
     */
    @Override
    public boolean isAfterImageAvailable() {
        return true;
    }

    /**
     * Returns the field's undecoded bytes, as opposed to the element-by-element view from
     * getAfterImage.
     */
    @Override
    public byte[] getAfterImageRaw() {
        return super.getRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    /**
     * Copies the raw bytes into the start of target. getAfterImageRawLength gives the byte count
     * involved.
     */
    @Override
    public void extractAfterImageRaw(byte[] target) {
        super.extractRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, target);
    }

    /**
     * Same as the single-argument form, but the copy starts at offsetInTarget inside target.
     */
    @Override
    public void extractAfterImageRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, target, offsetInTarget);
    }

    /**
     * Writes the raw bytes into a ByteArrayRegion rather than a plain array.
     */
    @Override
    public void extractAfterImageRaw(ByteArrayRegion target) {
        super.extractRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, target);
    }

    /**
     * Raw byte length of the after-image field as stored in the message.
     */
    @Override
    public int getAfterImageRawLength() {
        return super.getRawLength(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    /**
     * The before-image accessors mirror the after-image ones exactly, but use id 5 and slot 1.
     */
    @Override
    public byte[][] getBeforeImage() {
        return super.getBinaryArray(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION);
    }

    @Override
    public void extractBeforeImage(byte[][] result) {
        super.extractBinaryArray(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, result);
    }

    @Override
    public int getBeforeImageArraySize() {
        return super.getArraySize(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION);
    }

    @Override
    public void extractBeforeImageArrayElementSize(int[] result) {
        super.extractArrayElementSize(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, result);
    }

    @Override
    public int getBeforeImageArrayElementSize(int arrayElementIndex) {
        return super.getArrayElementSize(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, arrayElementIndex);
    }

    /**
     * Always true for the same reason as the after-image: slot 1 is a mandatory field, and
     * arrangeMessageFields throws if it is absent.
     */
    @Override
    public boolean isBeforeImageAvailable() {
        return true;
    }

    @Override
    public byte[] getBeforeImageRaw() {
        return super.getRaw(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION);
    }

    @Override
    public void extractBeforeImageRaw(byte[] target) {
        super.extractRaw(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, target);
    }

    @Override
    public void extractBeforeImageRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractBeforeImageRaw(ByteArrayRegion target) {
        super.extractRaw(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, target);
    }

    @Override
    public int getBeforeImageRawLength() {
        return super.getRawLength(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION);
    }

    /**
     * Bookmark is a single binary value rather than an array, and it is optional. Check
     * isBookmarkAvailable before relying on the result.
     */
    @Override
    public byte[] getBookmark() {
        return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    /**
     * Unlike the mandatory fields, availability here is answered by the base helper from slot 2
     * and the bookmark id, so it reflects whether the field actually arrived.
     */
    @Override
    public boolean isBookmarkAvailable() {
        return super.isAvailable(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public byte[] getBookmarkRaw() {
        return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public void extractBookmarkRaw(byte[] target) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, target);
    }

    @Override
    public void extractBookmarkRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractBookmarkRaw(ByteArrayRegion target) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, target);
    }

    @Override
    public int getBookmarkRawLength() {
        return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    /**
     * Text fields take an EncodingScheme, and the base helper decodes the raw bytes with it. The
     * same bytes can therefore give different strings under different schemes.
     */
    @Override
    public String getCode(EncodingScheme encodingScheme) {
        return super.getString(CODE_FIELD_ID, CODE_FIELD_POSITION, encodingScheme);
    }

    /**
     * CODE is optional. Availability comes from the base helper for slot 3.
     */
    @Override
    public boolean isCodeAvailable() {
        return super.isAvailable(CODE_FIELD_ID, CODE_FIELD_POSITION);
    }

    @Override
    public byte[] getCodeRaw() {
        return super.getRaw(CODE_FIELD_ID, CODE_FIELD_POSITION);
    }

    @Override
    public void extractCodeRaw(byte[] target) {
        super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, target);
    }

    @Override
    public void extractCodeRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractCodeRaw(ByteArrayRegion target) {
        super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, target);
    }

    @Override
    public int getCodeRawLength() {
        return super.getRawLength(CODE_FIELD_ID, CODE_FIELD_POSITION);
    }

    /**
     * Column flags are a flat byte array (getByteArray), not an array of byte arrays like the
     * images, so they have no per-element size accessors.
     */
    @Override
    public byte[] getColumnFlags() {
        return super.getByteArray(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    /**
     * Fills the caller's byte array with the flags. getColumnFlagsArraySize gives the element
     * count.
     */
    @Override
    public void extractColumnFlags(byte[] result) {
        super.extractByteArray(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, result);
    }

    @Override
    public int getColumnFlagsArraySize() {
        return super.getArraySize(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    /**
     * True without a lookup because COLUMN_FLAGS is among the mandatory fields checked after
     * arrangement.
     */
    @Override
    public boolean isColumnFlagsAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnFlagsRaw() {
        return super.getRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    @Override
    public void extractColumnFlagsRaw(byte[] target) {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, target);
    }

    @Override
    public void extractColumnFlagsRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractColumnFlagsRaw(ByteArrayRegion target) {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, target);
    }

    @Override
    public int getColumnFlagsRawLength() {
        return super.getRawLength(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    /**
     * Read as a long through getLong. Check isCommitCycleIdentifierAvailable first, because this
     * field is optional.
     */
    @Override
    public long getCommitCycleIdentifier() {
        return super.getLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public boolean isCommitCycleIdentifierAvailable() {
        return super.isAvailable(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public byte[] getCommitCycleIdentifierRaw() {
        return super.getRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public void extractCommitCycleIdentifierRaw(byte[] target) {
        super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, target);
    }

    @Override
    public void extractCommitCycleIdentifierRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractCommitCycleIdentifierRaw(ByteArrayRegion target) {
        super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, target);
    }

    @Override
    public int getCommitCycleIdentifierRawLength() {
        return super.getRawLength(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Entry type is decoded as text with the caller's encoding. The before counterpart lives in
     * slot 17 under id 29.
     */
    @Override
    public String getEntryType(EncodingScheme encodingScheme) {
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
    public void extractEntryTypeRaw(byte[] target) {
        super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, target);
    }

    @Override
    public void extractEntryTypeRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractEntryTypeRaw(ByteArrayRegion target) {
        super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, target);
    }

    @Override
    public int getEntryTypeRawLength() {
        return super.getRawLength(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
    }

    /**
     * JOB is an optional text field in slot 7.
     */
    @Override
    public String getJob(EncodingScheme encodingScheme) {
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
    public void extractJobRaw(byte[] target) {
        super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, target);
    }

    @Override
    public void extractJobRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractJobRaw(ByteArrayRegion target) {
        super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, target);
    }

    @Override
    public int getJobRawLength() {
        return super.getRawLength(JOB_FIELD_ID, JOB_FIELD_POSITION);
    }

    /**
     * Despite the name, the job number is read as a String through getString, not as a numeric
     * value.
     */
    @Override
    public String getJobNumber(EncodingScheme encodingScheme) {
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
    public void extractJobNumberRaw(byte[] target) {
        super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, target);
    }

    @Override
    public void extractJobNumberRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractJobNumberRaw(ByteArrayRegion target) {
        super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, target);
    }

    @Override
    public int getJobNumberRawLength() {
        return super.getRawLength(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
    }

    /**
     * The value is read with getInt and widened to long on return, so it always fits the int
     * range. toXml likewise writes it with appendInt.
     */
    @Override
    public long getJournalNo() {
        return super.getInt(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    /**
     * True because JOURNAL_NO is one of the five fields arrangeMessageFields requires.
     */
    @Override
    public boolean isJournalNoAvailable() {
        return true;
    }

    @Override
    public byte[] getJournalNoRaw() {
        return super.getRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    @Override
    public void extractJournalNoRaw(byte[] target) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, target);
    }

    @Override
    public void extractJournalNoRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractJournalNoRaw(ByteArrayRegion target) {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, target);
    }

    @Override
    public int getJournalNoRawLength() {
        return super.getRawLength(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    /**
     * Read with getLong from slot 10. The before value is a separate field with id 112 in slot 18.
     */
    @Override
    public long getJournalSequenceNumber() {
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
    public void extractJournalSequenceNumberRaw(byte[] target) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, target);
    }

    @Override
    public void extractJournalSequenceNumberRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractJournalSequenceNumberRaw(ByteArrayRegion target) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, target);
    }

    @Override
    public int getJournalSequenceNumberRawLength() {
        return super.getRawLength(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }

    /**
     * TABLE_PARTITION_NUMBER is read as a long from slot 11, and it is optional.
     */
    @Override
    public long getTablePartitionNumber() {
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
    public void extractTablePartitionNumberRaw(byte[] target) {
        super.extractRaw(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION, target);
    }

    @Override
    public void extractTablePartitionNumberRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractTablePartitionNumberRaw(ByteArrayRegion target) {
        super.extractRaw(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION, target);
    }

    @Override
    public int getTablePartitionNumberRawLength() {
        return super.getRawLength(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);
    }

    /**
     * PROGRAM is optional text in slot 12, decoded with the given encoding.
     */
    @Override
    public String getProgram(EncodingScheme encodingScheme) {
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
    public void extractProgramRaw(byte[] target) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, target);
    }

    @Override
    public void extractProgramRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractProgramRaw(ByteArrayRegion target) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, target);
    }

    @Override
    public int getProgramRawLength() {
        return super.getRawLength(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    }

    /**
     * Like getJournalNo, this reads an int and widens it to long, so callers see values in int
     * range even though the return type is long.
     */
    @Override
    public long getTableIdentifier() {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * True because TABLE_IDENTIFIER is mandatory and checked at the end of arrangeMessageFields.
     */
    @Override
    public boolean isTableIdentifierAvailable() {
        return true;
    }

    @Override
    public byte[] getTableIdentifierRaw() {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] target) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, target);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractTableIdentifierRaw(ByteArrayRegion target) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, target);
    }

    @Override
    public int getTableIdentifierRawLength() {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Builds a java.sql.Timestamp with the help of the caller's Calendar, so the same raw bytes
     * can yield different instants for calendars in different time zones.
     */
    @Override
    public Timestamp getTimestamp(Calendar calendarToUse) {
        return super.getTimestamp(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, calendarToUse);
    }

    @Override
    public boolean isTimestampAvailable() {
        return super.isAvailable(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }

    @Override
    public byte[] getTimestampRaw() {
        return super.getRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }

    @Override
    public void extractTimestampRaw(byte[] target) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, target);
    }

    @Override
    public void extractTimestampRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractTimestampRaw(ByteArrayRegion target) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, target);
    }

    @Override
    public int getTimestampRawLength() {
        return super.getRawLength(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }

    /**
     * USER and USER_PROFILE are separate optional text fields (ids 83 and 84, slots 15 and 16).
     */
    @Override
    public String getUser(EncodingScheme encodingScheme) {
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
    public void extractUserRaw(byte[] target) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, target);
    }

    @Override
    public void extractUserRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractUserRaw(ByteArrayRegion target) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, target);
    }

    @Override
    public int getUserRawLength() {
        return super.getRawLength(USER_FIELD_ID, USER_FIELD_POSITION);
    }

    @Override
    public String getUserProfile(EncodingScheme encodingScheme) {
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
    public void extractUserProfileRaw(byte[] target) {
        super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, target);
    }

    @Override
    public void extractUserProfileRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractUserProfileRaw(ByteArrayRegion target) {
        super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, target);
    }

    @Override
    public int getUserProfileRawLength() {
        return super.getRawLength(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
    }

    /**
     * The before copy of the entry type, kept apart from ENTRY_TYPE so that both values can be
     * read from one message.
     */
    @Override
    public String getEntryTypeBefore(EncodingScheme encodingScheme) {
        return super.getString(ENTRY_TYPE_BEFORE_FIELD_ID, ENTRY_TYPE_BEFORE_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isEntryTypeBeforeAvailable() {
        return super.isAvailable(ENTRY_TYPE_BEFORE_FIELD_ID, ENTRY_TYPE_BEFORE_FIELD_POSITION);
    }

    @Override
    public byte[] getEntryTypeBeforeRaw() {
        return super.getRaw(ENTRY_TYPE_BEFORE_FIELD_ID, ENTRY_TYPE_BEFORE_FIELD_POSITION);
    }

    @Override
    public void extractEntryTypeBeforeRaw(byte[] target) {
        super.extractRaw(ENTRY_TYPE_BEFORE_FIELD_ID, ENTRY_TYPE_BEFORE_FIELD_POSITION, target);
    }

    @Override
    public void extractEntryTypeBeforeRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(ENTRY_TYPE_BEFORE_FIELD_ID, ENTRY_TYPE_BEFORE_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractEntryTypeBeforeRaw(ByteArrayRegion target) {
        super.extractRaw(ENTRY_TYPE_BEFORE_FIELD_ID, ENTRY_TYPE_BEFORE_FIELD_POSITION, target);
    }

    @Override
    public int getEntryTypeBeforeRawLength() {
        return super.getRawLength(ENTRY_TYPE_BEFORE_FIELD_ID, ENTRY_TYPE_BEFORE_FIELD_POSITION);
    }

    /**
     * Before value of the journal sequence number, read as a long from slot 18.
     */
    @Override
    public long getJournalSequenceNumberBefore() {
        return super.getLong(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_POSITION);
    }

    @Override
    public boolean isJournalSequenceNumberBeforeAvailable() {
        return super.isAvailable(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_POSITION);
    }

    @Override
    public byte[] getJournalSequenceNumberBeforeRaw() {
        return super.getRaw(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_POSITION);
    }

    @Override
    public void extractJournalSequenceNumberBeforeRaw(byte[] target) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_POSITION, target);
    }

    @Override
    public void extractJournalSequenceNumberBeforeRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractJournalSequenceNumberBeforeRaw(ByteArrayRegion target) {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_POSITION, target);
    }

    @Override
    public int getJournalSequenceNumberBeforeRawLength() {
        return super.getRawLength(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_POSITION);
    }

    /**
     * Before value of the table partition number, read as a long from slot 19.
     */
    @Override
    public long getTablePartitionNumberBefore() {
        return super.getLong(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, TABLE_PARTITION_NUMBER_BEFORE_FIELD_POSITION);
    }

    @Override
    public boolean isTablePartitionNumberBeforeAvailable() {
        return super.isAvailable(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, TABLE_PARTITION_NUMBER_BEFORE_FIELD_POSITION);
    }

    @Override
    public byte[] getTablePartitionNumberBeforeRaw() {
        return super.getRaw(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, TABLE_PARTITION_NUMBER_BEFORE_FIELD_POSITION);
    }

    @Override
    public void extractTablePartitionNumberBeforeRaw(byte[] target) {
        super.extractRaw(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, TABLE_PARTITION_NUMBER_BEFORE_FIELD_POSITION, target);
    }

    @Override
    public void extractTablePartitionNumberBeforeRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, TABLE_PARTITION_NUMBER_BEFORE_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractTablePartitionNumberBeforeRaw(ByteArrayRegion target) {
        super.extractRaw(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, TABLE_PARTITION_NUMBER_BEFORE_FIELD_POSITION, target);
    }

    @Override
    public int getTablePartitionNumberBeforeRawLength() {
        return super.getRawLength(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, TABLE_PARTITION_NUMBER_BEFORE_FIELD_POSITION);
    }

    /**
     * MEMBER is optional text in slot 20.
     */
    @Override
    public String getMember(EncodingScheme encodingScheme) {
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
    public void extractMemberRaw(byte[] target) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, target);
    }

    @Override
    public void extractMemberRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractMemberRaw(ByteArrayRegion target) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, target);
    }

    @Override
    public int getMemberRawLength() {
        return super.getRawLength(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    /**
     * A single byte read through getByte. Its meaning is not interpreted here.
     */
    @Override
    public byte getRefreshWhileActiveFlag() {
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
    public void extractRefreshWhileActiveFlagRaw(byte[] target) {
        super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, target);
    }

    @Override
    public void extractRefreshWhileActiveFlagRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractRefreshWhileActiveFlagRaw(ByteArrayRegion target) {
        super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, target);
    }

    @Override
    public int getRefreshWhileActiveFlagRawLength() {
        return super.getRawLength(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
    }

    /**
     * RELATIVE_RECORD_NUMBER is read as a long from slot 22.
     */
    @Override
    public long getRelativeRecordNumber() {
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
    public void extractRelativeRecordNumberRaw(byte[] target) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, target);
    }

    @Override
    public void extractRelativeRecordNumberRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractRelativeRecordNumberRaw(ByteArrayRegion target) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, target);
    }

    @Override
    public int getRelativeRecordNumberRawLength() {
        return super.getRawLength(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }

    /**
     * Before timestamp, decoded with the caller's Calendar just like getTimestamp, but from slot
     * 23.
     */
    @Override
    public Timestamp getTimestampBefore(Calendar calendarToUse) {
        return super.getTimestamp(TIMESTAMP_BEFORE_FIELD_ID, TIMESTAMP_BEFORE_FIELD_POSITION, calendarToUse);
    }

    @Override
    public boolean isTimestampBeforeAvailable() {
        return super.isAvailable(TIMESTAMP_BEFORE_FIELD_ID, TIMESTAMP_BEFORE_FIELD_POSITION);
    }

    @Override
    public byte[] getTimestampBeforeRaw() {
        return super.getRaw(TIMESTAMP_BEFORE_FIELD_ID, TIMESTAMP_BEFORE_FIELD_POSITION);
    }

    @Override
    public void extractTimestampBeforeRaw(byte[] target) {
        super.extractRaw(TIMESTAMP_BEFORE_FIELD_ID, TIMESTAMP_BEFORE_FIELD_POSITION, target);
    }

    @Override
    public void extractTimestampBeforeRaw(byte[] target, int offsetInTarget) {
        super.extractRaw(TIMESTAMP_BEFORE_FIELD_ID, TIMESTAMP_BEFORE_FIELD_POSITION, target, offsetInTarget);
    }

    @Override
    public void extractTimestampBeforeRaw(ByteArrayRegion target) {
        super.extractRaw(TIMESTAMP_BEFORE_FIELD_ID, TIMESTAMP_BEFORE_FIELD_POSITION, target);
    }

    @Override
    public int getTimestampBeforeRawLength() {
        return super.getRawLength(TIMESTAMP_BEFORE_FIELD_ID, TIMESTAMP_BEFORE_FIELD_POSITION);
    }

    /**
     * Reorders the three parallel arrays in place so that each known field's id, offset and length
     * end up at that field's fixed slot. All accessors depend on this layout. A swap never moves
     * an entry that already sits in its own slot, because only one id maps to each slot. Each swap
     * therefore adds one settled slot, so there can be at most 24 swaps. Example: ids [5, 3, 7]
     * with count 3. Index 0 holds id 5 (slot 1), which is swapped to give [3, 5, 7]. Index 0 is
     * then re-examined, and 3, 5 and 7 are all settled.
     */
    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int fieldsCount) {
        // arriveIndex walks the entries that arrived. It may be decremented inside the body, so
        // one index can be visited several times.
        for (int arriveIndex = 0; arriveIndex < fieldsCount; ++arriveIndex)
        {
            // Read the id again on every visit, because a swap on the previous visit may have
            // placed a different entry at this index.
            final int fieldId = fieldIds[arriveIndex];
            int targetPosition;
            // Maps each known id to its slot. The case constants are the *_FIELD_ID values, so
            // keeping ids and positions in step only requires editing the constants above.
            switch (fieldId) {
                case AFTER_IMAGE_FIELD_ID: // AFTER_IMAGE
                    targetPosition = AFTER_IMAGE_FIELD_POSITION;
                    break;
                case BEFORE_IMAGE_FIELD_ID: // BEFORE_IMAGE
                    targetPosition = BEFORE_IMAGE_FIELD_POSITION;
                    break;
                case BOOKMARK_FIELD_ID: // BOOKMARK
                    targetPosition = BOOKMARK_FIELD_POSITION;
                    break;
                case CODE_FIELD_ID: // CODE
                    targetPosition = CODE_FIELD_POSITION;
                    break;
                case COLUMN_FLAGS_FIELD_ID: // COLUMN_FLAGS
                    targetPosition = COLUMN_FLAGS_FIELD_POSITION;
                    break;
                case COMMIT_CYCLE_IDENTIFIER_FIELD_ID: // COMMIT_CYCLE_IDENTIFIER
                    targetPosition = COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION;
                    break;
                case ENTRY_TYPE_FIELD_ID: // ENTRY_TYPE
                    targetPosition = ENTRY_TYPE_FIELD_POSITION;
                    break;
                case JOB_FIELD_ID: // JOB
                    targetPosition = JOB_FIELD_POSITION;
                    break;
                case JOB_NUMBER_FIELD_ID: // JOB_NUMBER
                    targetPosition = JOB_NUMBER_FIELD_POSITION;
                    break;
                case JOURNAL_NO_FIELD_ID: // JOURNAL_NO
                    targetPosition = JOURNAL_NO_FIELD_POSITION;
                    break;
                case JOURNAL_SEQUENCE_NUMBER_FIELD_ID: // JOURNAL_SEQUENCE_NUMBER
                    targetPosition = JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION;
                    break;
                case TABLE_PARTITION_NUMBER_FIELD_ID: // TABLE_PARTITION_NUMBER
                    targetPosition = TABLE_PARTITION_NUMBER_FIELD_POSITION;
                    break;
                case PROGRAM_FIELD_ID: // PROGRAM
                    targetPosition = PROGRAM_FIELD_POSITION;
                    break;
                case TABLE_IDENTIFIER_FIELD_ID: // TABLE_IDENTIFIER
                    targetPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                case TIMESTAMP_FIELD_ID: // TIMESTAMP
                    targetPosition = TIMESTAMP_FIELD_POSITION;
                    break;
                case USER_FIELD_ID: // USER
                    targetPosition = USER_FIELD_POSITION;
                    break;
                case USER_PROFILE_FIELD_ID: // USER_PROFILE
                    targetPosition = USER_PROFILE_FIELD_POSITION;
                    break;
                case ENTRY_TYPE_BEFORE_FIELD_ID: // ENTRY_TYPE_BEFORE
                    targetPosition = ENTRY_TYPE_BEFORE_FIELD_POSITION;
                    break;
                case JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID: // JOURNAL_SEQUENCE_NUMBER_BEFORE
                    targetPosition = JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_POSITION;
                    break;
                case TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID: // TABLE_PARTITION_NUMBER_BEFORE
                    targetPosition = TABLE_PARTITION_NUMBER_BEFORE_FIELD_POSITION;
                    break;
                case MEMBER_FIELD_ID: // MEMBER
                    targetPosition = MEMBER_FIELD_POSITION;
                    break;
                case REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID: // REFRESH_WHILE_ACTIVE_FLAG
                    targetPosition = REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION;
                    break;
                case RELATIVE_RECORD_NUMBER_FIELD_ID: // RELATIVE_RECORD_NUMBER
                    targetPosition = RELATIVE_RECORD_NUMBER_FIELD_POSITION;
                    break;
                case TIMESTAMP_BEFORE_FIELD_ID: // TIMESTAMP_BEFORE
                    targetPosition = TIMESTAMP_BEFORE_FIELD_POSITION;
                    break;
                // Unknown ids are left where they are. A later swap can still move them, for
                // example [999, 3]: id 3 goes to slot 0, giving [3, 999], and 999 is then skipped
                // at index 1.
                default:
                    continue;
            }
            // A swap happens only when the entry is not yet in its slot and that slot does not
            // already hold the same id. With a repeated id, as in [3, 3], the second copy stays at
            // index 1, and slot 0 keeps the first copy's offset and length.
            if (arriveIndex != targetPosition && fieldIds[targetPosition] != fieldId) {
                // Save the arriving entry's id, offset and length. It is written to
                // targetPosition, and all three arrays must move together so that offsets and
                // lengths stay paired with their ids.
                final int fieldIdDestinationNew = fieldIds[arriveIndex];
                final int fieldOffsetDestinationNew = fieldOffsets[arriveIndex];
                final int fieldLengthDestinationNew = fieldLengths[arriveIndex];

                // Save whatever occupies the target slot. It is moved back to arriveIndex so that
                // nothing is lost and it can be placed on the next visit.
                final int tempFieldId = fieldIds[targetPosition];
                final int tempFieldOffset = fieldOffsets[targetPosition];
                final int tempFieldLength = fieldLengths[targetPosition];

                // Put the arriving field into its own slot. From here on, no later swap moves it.
                fieldIds[targetPosition] = fieldIdDestinationNew;
                fieldOffsets[targetPosition] = fieldOffsetDestinationNew;
                fieldLengths[targetPosition] = fieldLengthDestinationNew;

                // The displaced entry takes over arriveIndex. Because the next statement steps
                // back, this index is visited again.
                fieldIds[arriveIndex] = tempFieldId;
                fieldOffsets[arriveIndex] = tempFieldOffset;
                fieldLengths[arriveIndex] = tempFieldLength;

                // Step back so the loop's ++ lands on the same index again and the entry just
                // swapped in gets placed too. An index is left behind only once it holds an
                // unknown id, a field already in its own slot, or a repeat of the id in that slot.
                --arriveIndex;
            }
        }

        // With every known field in place, each mandatory slot must now hold its expected id. If
        // one does not, an AssertionError is thrown, which makes a missing mandatory field a hard
        // failure rather than a false availability result. This check is what justifies the
        // hard-coded true returns of the five matching is-available methods.
        if (fieldIds[AFTER_IMAGE_FIELD_POSITION] != AFTER_IMAGE_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: UPDATE/AFTER_IMAGE");
        }
        if (fieldIds[BEFORE_IMAGE_FIELD_POSITION] != BEFORE_IMAGE_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: UPDATE/BEFORE_IMAGE");
        }
        if (fieldIds[COLUMN_FLAGS_FIELD_POSITION] != COLUMN_FLAGS_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: UPDATE/COLUMN_FLAGS");
        }
        if (fieldIds[JOURNAL_NO_FIELD_POSITION] != JOURNAL_NO_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: UPDATE/JOURNAL_NO");
        }
        if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: UPDATE/TABLE_IDENTIFIER");
        }

        // Every path that does not throw returns -1. The arrays themselves are the real result of
        // this method.
        return -1;
    }

    /**
     * Renders the message as UPDATE markup. The field elements appear in slot order, and each is
     * written through a type-specific base helper that receives the field's name, id and slot.
     */
    @Override
    public String toXml() {
        final StringBuilder result = new StringBuilder();
        result.append("<").append(MESSAGE_NAME);
        // headerToXml appends into the start tag after "<UPDATE" and before ">", so whatever it
        // writes becomes part of the start tag.
        headerToXml(result);
        result.append(">");
        // The two images use appendBinaryArray, matching their getBinaryArray accessors. The
        // helper chosen for each line below likewise matches the type that field's getter reads.
        super.appendBinaryArray(result, AFTER_IMAGE_FIELD_NAME, AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
        super.appendBinaryArray(result, BEFORE_IMAGE_FIELD_NAME, BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION);
        super.appendBinary(result, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
        super.appendString(result, CODE_FIELD_NAME, CODE_FIELD_ID, CODE_FIELD_POSITION);
        // Column flags are rendered with appendByteArray, in step with getColumnFlags using
        // getByteArray.
        super.appendByteArray(result, COLUMN_FLAGS_FIELD_NAME, COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
        super.appendLong(result, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
        super.appendString(result, ENTRY_TYPE_FIELD_NAME, ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
        super.appendString(result, JOB_FIELD_NAME, JOB_FIELD_ID, JOB_FIELD_POSITION);
        super.appendString(result, JOB_NUMBER_FIELD_NAME, JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
        // JOURNAL_NO and TABLE_IDENTIFIER use appendInt, because their getters read them with
        // getInt even though those getters return long.
        super.appendInt(result, JOURNAL_NO_FIELD_NAME, JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
        super.appendLong(result, JOURNAL_SEQUENCE_NUMBER_FIELD_NAME, JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
        super.appendLong(result, TABLE_PARTITION_NUMBER_FIELD_NAME, TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);
        super.appendString(result, PROGRAM_FIELD_NAME, PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
        super.appendInt(result, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        // Timestamps take no Calendar here, unlike getTimestamp. How they are formatted is up to
        // appendTimestamp.
        super.appendTimestamp(result, TIMESTAMP_FIELD_NAME, TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
        super.appendString(result, USER_FIELD_NAME, USER_FIELD_ID, USER_FIELD_POSITION);
        super.appendString(result, USER_PROFILE_FIELD_NAME, USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
        super.appendString(result, ENTRY_TYPE_BEFORE_FIELD_NAME, ENTRY_TYPE_BEFORE_FIELD_ID, ENTRY_TYPE_BEFORE_FIELD_POSITION);
        super.appendLong(result, JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_NAME, JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_POSITION);
        super.appendLong(result, TABLE_PARTITION_NUMBER_BEFORE_FIELD_NAME, TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, TABLE_PARTITION_NUMBER_BEFORE_FIELD_POSITION);
        super.appendString(result, MEMBER_FIELD_NAME, MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
        super.appendByte(result, REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME, REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
        super.appendLong(result, RELATIVE_RECORD_NUMBER_FIELD_NAME, RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
        super.appendTimestamp(result, TIMESTAMP_BEFORE_FIELD_NAME, TIMESTAMP_BEFORE_FIELD_ID, TIMESTAMP_BEFORE_FIELD_POSITION);
        // The closing tag reuses MESSAGE_NAME so that it always matches the opening tag.
        result.append("</").append(MESSAGE_NAME).append(">");
        return result.toString();
    }

}
