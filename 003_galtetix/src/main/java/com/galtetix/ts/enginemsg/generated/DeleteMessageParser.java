/*
 * Parses one DELETE engine message held in a byte buffer and gives each of its fields typed, raw
 * and availability accessors. Every field has a wire ID and a fixed slot position.
 * arrangeMessageFields rearranges the parallel ID, offset and length arrays so that each known
 * field sits in its own slot, then throws AssertionError if any of four mandatory fields is
 * missing. Every accessor passes both the ID and the slot to an EngineMessageParserBase helper, so
 * a position only means something once the arrays have been arranged. toXml writes the fields in
 * slot order between DELETE tags.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Implements one MessageWith…Parser interface for each field it carries, plus
 * DmlOrClearOperationMessageParser, DmlOperationMessageParser and RowDataOperationMessageParser.
 * Callers can therefore read a delete through any of those views, and each override below
 * satisfies one of them.
 */
public final class DeleteMessageParser extends EngineMessageParserBase implements MessageWithBeforeImageParser, MessageWithBookmarkParser, MessageWithCodeParser, MessageWithColumnFlagsParser, MessageWithCommitCycleIdentifierParser, MessageWithEntryTypeParser, MessageWithJobParser, MessageWithJobNumberParser, MessageWithJournalNoParser, MessageWithJournalSequenceNumberParser, MessageWithProgramParser, MessageWithTableIdentifierParser, MessageWithTimestampParser, MessageWithUserParser, MessageWithUserProfileParser, MessageWithMemberParser, MessageWithRefreshWhileActiveFlagParser, MessageWithRelativeRecordNumberParser, MessageWithTablePartitionNumberParser, DmlOrClearOperationMessageParser, DmlOperationMessageParser, RowDataOperationMessageParser
{
    /**
     * Passed to the base constructor so the base knows which kind of message it is parsing.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.DELETE_ID;
    /**
     * Serves as the XML element name in toXml and as the prefix of the mandatory-field errors, as
     * in "DELETE/JOURNAL_NO".
     */
    private static final String MESSAGE_NAME = "DELETE";

    /**
     * Each field has three constants. The ID is the number the message carries, the position is
     * the array slot the field must occupy after arrangeMessageFields, and the name is its XML
     * element and error label. IDs are unordered (103 sits at position 8, 161 at 18), while
     * positions 0 to 18 are each used exactly once.
     */
    private static final int BEFORE_IMAGE_FIELD_ID = 5;
    /**
     * Slot 0 is one of the four slots that arrangeMessageFields requires to be filled.
     */
    private static final int BEFORE_IMAGE_FIELD_POSITION = 0;
    private static final String BEFORE_IMAGE_FIELD_NAME = "BEFORE_IMAGE";

    private static final int BOOKMARK_FIELD_ID = 7;
    private static final int BOOKMARK_FIELD_POSITION = 1;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    private static final int CODE_FIELD_ID = 11;
    private static final int CODE_FIELD_POSITION = 2;
    private static final String CODE_FIELD_NAME = "CODE";

    /**
     * Column flags are mandatory: arrangeMessageFields throws if slot 3 does not hold ID 17 after
     * arranging.
     */
    private static final int COLUMN_FLAGS_FIELD_ID = 17;
    private static final int COLUMN_FLAGS_FIELD_POSITION = 3;
    private static final String COLUMN_FLAGS_FIELD_NAME = "COLUMN_FLAGS";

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
     * Mandatory as well, and its ID of 103 is out of step with its neighbours' IDs. Only the
     * position constant decides which slot it goes to.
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
     * The fourth mandatory field; slot 11 must hold ID 74 after arranging.
     */
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 11;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    private static final int TIMESTAMP_FIELD_ID = 81;
    private static final int TIMESTAMP_FIELD_POSITION = 12;
    private static final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";

    private static final int USER_FIELD_ID = 83;
    private static final int USER_FIELD_POSITION = 13;
    private static final String USER_FIELD_NAME = "USER";

    /**
     * Position 14 is fixed here. In the switch in arrangeMessageFields its case comes after
     * REFRESH_WHILE_ACTIVE_FLAG, and that case order has no effect on the result.
     */
    private static final int USER_PROFILE_FIELD_ID = 84;
    private static final int USER_PROFILE_FIELD_POSITION = 14;
    private static final String USER_PROFILE_FIELD_NAME = "USER_PROFILE";

    private static final int MEMBER_FIELD_ID = 44;
    private static final int MEMBER_FIELD_POSITION = 15;
    private static final String MEMBER_FIELD_NAME = "MEMBER";

    private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID = 60;
    private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION = 16;
    private static final String REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME = "REFRESH_WHILE_ACTIVE_FLAG";

    private static final int RELATIVE_RECORD_NUMBER_FIELD_ID = 61;
    private static final int RELATIVE_RECORD_NUMBER_FIELD_POSITION = 17;
    private static final String RELATIVE_RECORD_NUMBER_FIELD_NAME = "RELATIVE_RECORD_NUMBER";

    /**
     * Position 18 is the highest. Once this field arrives, arrangeMessageFields indexes slot 18,
     * so the ID, offset and length arrays need at least 19 entries.
     */
    private static final int TABLE_PARTITION_NUMBER_FIELD_ID = 161;
    private static final int TABLE_PARTITION_NUMBER_FIELD_POSITION = 18;
    private static final String TABLE_PARTITION_NUMBER_FIELD_NAME = "TABLE_PARTITION_NUMBER";

    /**
     * Hands the buffer range and message ID to the base. Because the class is final, this
     * protected constructor can only be called from inside the package.
     */
    protected DeleteMessageParser(byte[] buffer, int dataStartPosition, int dataLength)
    {
        super(MESSAGE_ID, buffer, dataStartPosition, dataLength);
    }

    /**
     * Returns the before image as an array of binary elements read from slot 0, unlike the flat
     * byte[] that the column flags use.
     */
    @Override
    public byte[][] getBeforeImage()
    {
        return super.getBinaryArray(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION);
    }

    /**
     * Fills a caller-supplied byte[][] with the before-image elements.
     */
    @Override
    public void extractBeforeImage(byte[][] result)
    {
        super.extractBinaryArray(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, result);
    }

    /**
     * Number of elements in the before-image array, taken from the same slot.
     */
    @Override
    public int getBeforeImageArraySize()
    {
        return super.getArraySize(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION);
    }

    /**
     * Writes each before-image element's size into result, one entry per element.
     */
    @Override
    public void extractBeforeImageArrayElementSize(int[] result)
    {
        super.extractArrayElementSize(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, result);
    }

    /**
     * Size of the single before-image element at index arrayElement.
     */
    @Override
    public int getBeforeImageArrayElementSize(int arrayElement)
    {
        return super.getArrayElementSize(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, arrayElement);
    }

    /**
     * Returns true without asking the base. arrangeMessageFields throws whenever slot 0 lacks ID
     * 5, so a delete that passed that check always carries a before image.
     */
    @Override
    public boolean isBeforeImageAvailable()
    {
        return true;
    }

    /**
     * Raw bytes of the whole before-image field as stored, not split into elements.
     */
    @Override
    public byte[] getBeforeImageRaw()
    {
        return super.getRaw(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION);
    }

    @Override
    public void extractBeforeImageRaw(byte[] result)
    {
        super.extractRaw(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, result);
    }

    /**
     * Copies the raw bytes into buffer starting at offset, instead of filling a whole array.
     */
    @Override
    public void extractBeforeImageRaw(byte[] buffer, int offset)
    {
        super.extractRaw(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, buffer, offset);
    }

    /**
     * Same raw bytes, delivered through a ByteArrayRegion.
     */
    @Override
    public void extractBeforeImageRaw(ByteArrayRegion result)
    {
        super.extractRaw(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION, result);
    }

    /**
     * Length of the raw before-image field in bytes, as reported by the base for slot 0.
     */
    @Override
    public int getBeforeImageRawLength()
    {
        return super.getRawLength(BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION);
    }


    /**
     * Bookmark is a single binary value, read through getBinary rather than the array form used
     * for the before image.
     */
    @Override
    public byte[] getBookmark()
    {
        return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }
    /**
     * Unlike the before image, the bookmark is optional, so the base is asked whether slot 1 holds
     * it.
     */
    @Override
    public boolean isBookmarkAvailable()
    {
        return super.isAvailable(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }
    /**
     * The raw and extract accessors for this and every following field have the same shape as the
     * before-image ones; only the ID and position change.
     */
    @Override
    public byte[] getBookmarkRaw()
    {
        return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public void extractBookmarkRaw(byte[] result)
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result);
    }

    @Override
    public void extractBookmarkRaw(byte[] buffer, int offset)
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractBookmarkRaw(ByteArrayRegion result)
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result);
    }

    @Override
    public int getBookmarkRawLength()
    {
        return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    /**
     * Decodes slot 2 into a String using the encoding scheme the caller gives, so the same bytes
     * can yield different text under different schemes.
     */
    @Override
    public String getCode(EncodingScheme encodingScheme)
    {
        return super.getString(CODE_FIELD_ID, CODE_FIELD_POSITION, encodingScheme);
    }
    /**
     * Optional field; presence is decided by the base from the ID and slot.
     */
    @Override
    public boolean isCodeAvailable()
    {
        return super.isAvailable(CODE_FIELD_ID, CODE_FIELD_POSITION);
    }
    @Override
    public byte[] getCodeRaw()
    {
        return super.getRaw(CODE_FIELD_ID, CODE_FIELD_POSITION);
    }

    @Override
    public void extractCodeRaw(byte[] result)
    {
        super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, result);
    }

    @Override
    public void extractCodeRaw(byte[] buffer, int offset)
    {
        super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractCodeRaw(ByteArrayRegion result)
    {
        super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, result);
    }

    @Override
    public int getCodeRawLength()
    {
        return super.getRawLength(CODE_FIELD_ID, CODE_FIELD_POSITION);
    }


    /**
     * Column flags come back as a flat byte[] through getByteArray, not as byte[][] like the
     * before image.
     */
    @Override
    public byte[] getColumnFlags()
    {
        return super.getByteArray(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    @Override
    public void extractColumnFlags(byte[] result)
    {
        super.extractByteArray(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, result);
    }

    /**
     * Element count of the column-flags array in slot 3.
     */
    @Override
    public int getColumnFlagsArraySize()
    {
        return super.getArraySize(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    /**
     * True without a lookup, because the mandatory check on slot 3 in arrangeMessageFields has
     * already ensured the field is there.
     */
    @Override
    public boolean isColumnFlagsAvailable()
    {
        return true;
    }

    @Override
    public byte[] getColumnFlagsRaw()
    {
        return super.getRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    @Override
    public void extractColumnFlagsRaw(byte[] result)
    {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnFlagsRaw(byte[] buffer, int offset)
    {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractColumnFlagsRaw(ByteArrayRegion result)
    {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, result);
    }

    @Override
    public int getColumnFlagsRawLength()
    {
        return super.getRawLength(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    /**
     * Read through getLong. Whether it is present is reported by the next method, not by this
     * value.
     */
    @Override
    public long getCommitCycleIdentifier()
    {
        return super.getLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }
    @Override
    public boolean isCommitCycleIdentifierAvailable()
    {
        return super.isAvailable(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }
    @Override
    public byte[] getCommitCycleIdentifierRaw()
    {
        return super.getRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public void extractCommitCycleIdentifierRaw(byte[] result)
    {
        super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public void extractCommitCycleIdentifierRaw(byte[] buffer, int offset)
    {
        super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractCommitCycleIdentifierRaw(ByteArrayRegion result)
    {
        super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public int getCommitCycleIdentifierRawLength()
    {
        return super.getRawLength(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Entry type is decoded as text with the caller's encoding scheme, like the other string
     * fields.
     */
    @Override
    public String getEntryType(EncodingScheme encodingScheme)
    {
        return super.getString(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, encodingScheme);
    }
    @Override
    public boolean isEntryTypeAvailable()
    {
        return super.isAvailable(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
    }
    @Override
    public byte[] getEntryTypeRaw()
    {
        return super.getRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
    }

    @Override
    public void extractEntryTypeRaw(byte[] result)
    {
        super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, result);
    }

    @Override
    public void extractEntryTypeRaw(byte[] buffer, int offset)
    {
        super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractEntryTypeRaw(ByteArrayRegion result)
    {
        super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, result);
    }

    @Override
    public int getEntryTypeRawLength()
    {
        return super.getRawLength(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
    }


    /**
     * Text from slot 6, decoded with the given scheme.
     */
    @Override
    public String getJob(EncodingScheme encodingScheme)
    {
        return super.getString(JOB_FIELD_ID, JOB_FIELD_POSITION, encodingScheme);
    }
    @Override
    public boolean isJobAvailable()
    {
        return super.isAvailable(JOB_FIELD_ID, JOB_FIELD_POSITION);
    }
    @Override
    public byte[] getJobRaw()
    {
        return super.getRaw(JOB_FIELD_ID, JOB_FIELD_POSITION);
    }

    @Override
    public void extractJobRaw(byte[] result)
    {
        super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, result);
    }

    @Override
    public void extractJobRaw(byte[] buffer, int offset)
    {
        super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractJobRaw(ByteArrayRegion result)
    {
        super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, result);
    }

    @Override
    public int getJobRawLength()
    {
        return super.getRawLength(JOB_FIELD_ID, JOB_FIELD_POSITION);
    }


    /**
     * Kept as a String decoded with the scheme, even though the name suggests a number.
     */
    @Override
    public String getJobNumber(EncodingScheme encodingScheme)
    {
        return super.getString(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, encodingScheme);
    }
    @Override
    public boolean isJobNumberAvailable()
    {
        return super.isAvailable(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
    }
    @Override
    public byte[] getJobNumberRaw()
    {
        return super.getRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
    }

    @Override
    public void extractJobNumberRaw(byte[] result)
    {
        super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public void extractJobNumberRaw(byte[] buffer, int offset)
    {
        super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractJobNumberRaw(ByteArrayRegion result)
    {
        super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public int getJobNumberRawLength()
    {
        return super.getRawLength(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
    }


    /**
     * Read through getInt and returned as long, the same accessor family that toXml uses through
     * appendInt for this field. Keep the two in step if the type ever changes.
     */
    @Override
    public long getJournalNo()
    {
        return super.getInt(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    /**
     * Always true: slot 8 must hold ID 103, or arrangeMessageFields throws.
     */
    @Override
    public boolean isJournalNoAvailable()
    {
        return true;
    }

    @Override
    public byte[] getJournalNoRaw()
    {
        return super.getRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    @Override
    public void extractJournalNoRaw(byte[] result)
    {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, result);
    }

    @Override
    public void extractJournalNoRaw(byte[] buffer, int offset)
    {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractJournalNoRaw(ByteArrayRegion result)
    {
        super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, result);
    }

    @Override
    public int getJournalNoRawLength()
    {
        return super.getRawLength(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    }

    /**
     * Optional long read through getLong, so check isJournalSequenceNumberAvailable before relying
     * on it.
     */
    @Override
    public long getJournalSequenceNumber()
    {
        return super.getLong(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }
    @Override
    public boolean isJournalSequenceNumberAvailable()
    {
        return super.isAvailable(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }
    @Override
    public byte[] getJournalSequenceNumberRaw()
    {
        return super.getRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }

    @Override
    public void extractJournalSequenceNumberRaw(byte[] result)
    {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public void extractJournalSequenceNumberRaw(byte[] buffer, int offset)
    {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractJournalSequenceNumberRaw(ByteArrayRegion result)
    {
        super.extractRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public int getJournalSequenceNumberRawLength()
    {
        return super.getRawLength(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    }


    /**
     * Program text from slot 10, decoded with the caller's scheme.
     */
    @Override
    public String getProgram(EncodingScheme encodingScheme)
    {
        return super.getString(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, encodingScheme);
    }
    @Override
    public boolean isProgramAvailable()
    {
        return super.isAvailable(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    }
    @Override
    public byte[] getProgramRaw()
    {
        return super.getRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    }

    @Override
    public void extractProgramRaw(byte[] result)
    {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, result);
    }

    @Override
    public void extractProgramRaw(byte[] buffer, int offset)
    {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractProgramRaw(ByteArrayRegion result)
    {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, result);
    }

    @Override
    public int getProgramRawLength()
    {
        return super.getRawLength(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    }


    /**
     * Like the journal number, read through getInt and returned as long, matching appendInt in
     * toXml.
     */
    @Override
    public long getTableIdentifier()
    {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Always true, backed by the mandatory check on slot 11.
     */
    @Override
    public boolean isTableIdentifierAvailable()
    {
        return true;
    }

    @Override
    public byte[] getTableIdentifierRaw()
    {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] result)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] buffer, int offset)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractTableIdentifierRaw(ByteArrayRegion result)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public int getTableIdentifierRawLength()
    {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }


    /**
     * The caller's Calendar is passed to the base for building the Timestamp, so the result can
     * depend on that calendar's settings.
     */
    @Override
    public Timestamp getTimestamp(Calendar calendar)
    {
        return super.getTimestamp(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, calendar);
    }

    /**
     * Optional; the base answers for slot 12.
     */
    @Override
    public boolean isTimestampAvailable()
    {
        return super.isAvailable(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }
    @Override
    public byte[] getTimestampRaw()
    {
        return super.getRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }

    @Override
    public void extractTimestampRaw(byte[] result)
    {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, result);
    }

    @Override
    public void extractTimestampRaw(byte[] buffer, int offset)
    {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractTimestampRaw(ByteArrayRegion result)
    {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, result);
    }

    @Override
    public int getTimestampRawLength()
    {
        return super.getRawLength(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }

    /**
     * User text from slot 13, decoded with the given scheme.
     */
    @Override
    public String getUser(EncodingScheme encodingScheme)
    {
        return super.getString(USER_FIELD_ID, USER_FIELD_POSITION, encodingScheme);
    }
    @Override
    public boolean isUserAvailable()
    {
        return super.isAvailable(USER_FIELD_ID, USER_FIELD_POSITION);
    }
    @Override
    public byte[] getUserRaw()
    {
        return super.getRaw(USER_FIELD_ID, USER_FIELD_POSITION);
    }

    @Override
    public void extractUserRaw(byte[] result)
    {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, result);
    }

    @Override
    public void extractUserRaw(byte[] buffer, int offset)
    {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractUserRaw(ByteArrayRegion result)
    {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, result);
    }

    @Override
    public int getUserRawLength()
    {
        return super.getRawLength(USER_FIELD_ID, USER_FIELD_POSITION);
    }


    /**
     * User profile text from slot 14. It is a separate field from USER, with ID 84 against 83.
     */
    @Override
    public String getUserProfile(EncodingScheme encodingScheme)
    {
        return super.getString(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isUserProfileAvailable()
    {
        return super.isAvailable(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
    }
    @Override
    public byte[] getUserProfileRaw()
    {
        return super.getRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
    }

    @Override
    public void extractUserProfileRaw(byte[] result)
    {
        super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, result);
    }

    @Override
    public void extractUserProfileRaw(byte[] buffer, int offset)
    {
        super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractUserProfileRaw(ByteArrayRegion result)
    {
        super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, result);
    }

    @Override
    public int getUserProfileRawLength()
    {
        return super.getRawLength(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
    }


    /**
     * Member text from slot 15, decoded with the caller's scheme.
     */
    @Override
    public String getMember(EncodingScheme encodingScheme)
    {
        return super.getString(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isMemberAvailable()
    {
        return super.isAvailable(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }
    @Override
    public byte[] getMemberRaw()
    {
        return super.getRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    @Override
    public void extractMemberRaw(byte[] result)
    {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, result);
    }

    @Override
    public void extractMemberRaw(byte[] buffer, int offset)
    {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractMemberRaw(ByteArrayRegion result)
    {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, result);
    }

    @Override
    public int getMemberRawLength()
    {
        return super.getRawLength(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }


    /**
     * Single byte read from slot 16 through getByte.
     */
    @Override
    public byte getRefreshWhileActiveFlag()
    {
        return super.getByte(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
    }
    @Override
    public boolean isRefreshWhileActiveFlagAvailable()
    {
        return super.isAvailable(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
    }

    @Override
    public byte[] getRefreshWhileActiveFlagRaw()
    {
        return super.getRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
    }

    @Override
    public void extractRefreshWhileActiveFlagRaw(byte[] result)
    {
        super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, result);
    }

    @Override
    public void extractRefreshWhileActiveFlagRaw(byte[] buffer, int offset)
    {
        super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractRefreshWhileActiveFlagRaw(ByteArrayRegion result)
    {
        super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, result);
    }

    @Override
    public int getRefreshWhileActiveFlagRawLength()
    {
        return super.getRawLength(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
    }

    // optional long
    @Override
    public long getRelativeRecordNumber()
    {
        // Read through getLong. What getLong yields for an absent field is decided in the base, so
        // check the availability method that follows.
        return super.getLong(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }
    @Override
    public boolean isRelativeRecordNumberAvailable()
    {
        return super.isAvailable(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }
    @Override
    public byte[] getRelativeRecordNumberRaw()
    {
        return super.getRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }

    @Override
    public void extractRelativeRecordNumberRaw(byte[] result)
    {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public void extractRelativeRecordNumberRaw(byte[] buffer, int offset)
    {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractRelativeRecordNumberRaw(ByteArrayRegion result)
    {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public int getRelativeRecordNumberRawLength()
    {
        return super.getRawLength(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }

    /**
     * Partition number from slot 18, the last position, read as a long.
     */
    @Override
    public long getTablePartitionNumber()
    {
        return super.getLong(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);
    }
    @Override
    public boolean isTablePartitionNumberAvailable()
    {
        return super.isAvailable(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);
    }
    @Override
    public byte[] getTablePartitionNumberRaw()
    {
        return super.getRaw(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);
    }

    @Override
    public void extractTablePartitionNumberRaw(byte[] result)
    {
        super.extractRaw(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public void extractTablePartitionNumberRaw(byte[] buffer, int offset)
    {
        super.extractRaw(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION, buffer, offset);
    }

    @Override
    public void extractTablePartitionNumberRaw(ByteArrayRegion result)
    {
        super.extractRaw(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION, result);
    }

    @Override
    public int getTablePartitionNumberRawLength()
    {
        return super.getRawLength(TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);
    }


    /**
     * Rearranges the parallel fieldIds, fieldOffsets and fieldLengths arrays in place so that each
     * known field's triple ends up at its position constant. It then verifies the four mandatory
     * slots. Slot i describes one field: its ID, where its data starts and how long it is. Swaps
     * always move all three entries together, so they stay matched.
     */
    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
    {
        // arrange fields
        for (int i = 0; i < numberOfFieldsArrived; i++)
        {
            // Only the first numberOfFieldsArrived slots are scanned. Swaps can still bring in
            // entries from higher slots, and those are then examined like any others.
            final int id = fieldIds[i];
            int fieldPosition;
            // Maps an ID to its slot. A new field needs its own case here, or it falls to default
            // and is never placed in a slot.
            switch (id)
            {
                case BEFORE_IMAGE_FIELD_ID:
                    fieldPosition = BEFORE_IMAGE_FIELD_POSITION;
                    break;
                case BOOKMARK_FIELD_ID:
                    fieldPosition = BOOKMARK_FIELD_POSITION;
                    break;
                case CODE_FIELD_ID:
                    fieldPosition = CODE_FIELD_POSITION;
                    break;
                case COLUMN_FLAGS_FIELD_ID:
                    fieldPosition = COLUMN_FLAGS_FIELD_POSITION;
                    break;
                case COMMIT_CYCLE_IDENTIFIER_FIELD_ID:
                    fieldPosition = COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION;
                    break;
                case ENTRY_TYPE_FIELD_ID:
                    fieldPosition = ENTRY_TYPE_FIELD_POSITION;
                    break;
                case JOB_FIELD_ID:
                    fieldPosition = JOB_FIELD_POSITION;
                    break;
                case JOB_NUMBER_FIELD_ID:
                    fieldPosition = JOB_NUMBER_FIELD_POSITION;
                    break;
                case JOURNAL_NO_FIELD_ID:
                    fieldPosition = JOURNAL_NO_FIELD_POSITION;
                    break;
                case JOURNAL_SEQUENCE_NUMBER_FIELD_ID:
                    fieldPosition = JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION;
                    break;
                case PROGRAM_FIELD_ID:
                    fieldPosition = PROGRAM_FIELD_POSITION;
                    break;
                case TABLE_IDENTIFIER_FIELD_ID:
                    fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                case TIMESTAMP_FIELD_ID:
                    fieldPosition = TIMESTAMP_FIELD_POSITION;
                    break;
                case USER_FIELD_ID:
                    fieldPosition = USER_FIELD_POSITION;
                    break;
                case MEMBER_FIELD_ID:
                    fieldPosition = MEMBER_FIELD_POSITION;
                    break;
                case REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID:
                    fieldPosition = REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION;
                    break;
                case USER_PROFILE_FIELD_ID:
                    fieldPosition = USER_PROFILE_FIELD_POSITION;
                    break;
                case RELATIVE_RECORD_NUMBER_FIELD_ID:
                    fieldPosition = RELATIVE_RECORD_NUMBER_FIELD_POSITION;
                    break;
                case TABLE_PARTITION_NUMBER_FIELD_ID:
                    fieldPosition = TABLE_PARTITION_NUMBER_FIELD_POSITION;
                    break;

                // Unknown IDs stay where they are. A known field whose position is that slot may
                // later swap them elsewhere.
                default:
                    // field not implemented -> not available in this parser
                    continue;
            }
            // Nothing to do if the field is already in its slot, or if the slot already holds the
            // same ID, which is a duplicate. Without the second test two copies of one ID would
            // keep trading places. Example with 2 arrived, IDs [7, 5]: i=0 sees 7 (position 1) and
            // swaps, giving [5, 7]; i=0 is checked again and 5 belongs there; at i=1, 7 is in
            // place.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i])
            {
                // Saves the entry currently in the target slot before it is overwritten.
                final int tempFieldId = fieldIds[fieldPosition];
                final int tempFieldOffset = fieldOffsets[fieldPosition];
                final int tempFieldLength = fieldLengths[fieldPosition];

                // Moves the current field's ID, offset and length into its own slot.
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];

                // The saved entry takes slot i, where the step back below re-examines it.
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;

                // Stepping i back makes the loop look at slot i again, because the swap just moved
                // a different entry into it. Once a known field reaches its own slot it stays
                // there, because a repeat of its ID is left where it is, so the loop ends.
                // Example: with arrival order [103, 5, 74, 17], slot 0 holds JOURNAL_NO
                // (position 8). It trades places with slot 8, and slot 0 is checked again with
                // whatever slot 8 held.
                i--;
            }
        }
        // check if all mandatory fields have arrived
        if (fieldIds[BEFORE_IMAGE_FIELD_POSITION] != BEFORE_IMAGE_FIELD_ID)
        {
            // Example: if slot 0 holds anything but ID 5 after arranging, this throws "Mandatory
            // field has not arrived: DELETE/BEFORE_IMAGE". Each check compares only the ID in the
            // slot, not the offset or length.
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + BEFORE_IMAGE_FIELD_NAME);
        }
        if (fieldIds[COLUMN_FLAGS_FIELD_POSITION] != COLUMN_FLAGS_FIELD_ID)
        {
            // Slot 3 must carry ID 17. This is the guarantee behind isColumnFlagsAvailable
            // returning true.
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + COLUMN_FLAGS_FIELD_NAME);
        }
        if (fieldIds[JOURNAL_NO_FIELD_POSITION] != JOURNAL_NO_FIELD_ID)
        {
            // Slot 8 must carry ID 103, backing isJournalNoAvailable.
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + JOURNAL_NO_FIELD_NAME);
        }
        if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID)
        {
            // Slot 11 must carry ID 74, backing isTableIdentifierAvailable.
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + TABLE_IDENTIFIER_FIELD_NAME);
        }
        // Returns -1 whenever all four checks pass; the failing paths throw instead.
        return -1;
    }

    /**
     * Builds an XML string: the element opens with the message name, then the header, then one
     * entry per field in position order, then the closing tag.
     */
    @Override
    public String toXml()
    {
        final StringBuilder text = new StringBuilder();
        // headerToXml runs before the '>' is appended, so whatever it writes lands inside the
        // opening DELETE tag.
        text.append('<').append(MESSAGE_NAME);
        // header
        headerToXml(text);
        text.append('>');

        // all fields that were arrived
        
        super.appendBinaryArray(text, BEFORE_IMAGE_FIELD_NAME, BEFORE_IMAGE_FIELD_ID, BEFORE_IMAGE_FIELD_POSITION);
        // Fields are written in slot order, 0 to 18, whatever order they arrived in. Each helper
        // matches the type used by the field's getter.
        super.appendBinary(text, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
        super.appendString(text, CODE_FIELD_NAME, CODE_FIELD_ID, CODE_FIELD_POSITION);
        super.appendByteArray(text, COLUMN_FLAGS_FIELD_NAME, COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
        super.appendLong(text, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
        super.appendString(text, ENTRY_TYPE_FIELD_NAME, ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
        super.appendString(text, JOB_FIELD_NAME, JOB_FIELD_ID, JOB_FIELD_POSITION);
        super.appendString(text, JOB_NUMBER_FIELD_NAME, JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
        // appendInt here matches the getInt read in getJournalNo, even though that getter returns
        // long.
        super.appendInt(text, JOURNAL_NO_FIELD_NAME, JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
        super.appendLong(text, JOURNAL_SEQUENCE_NUMBER_FIELD_NAME, JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
        super.appendString(text, PROGRAM_FIELD_NAME, PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        super.appendTimestamp(text, TIMESTAMP_FIELD_NAME, TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
        super.appendString(text, USER_FIELD_NAME, USER_FIELD_ID, USER_FIELD_POSITION);
        super.appendString(text, USER_PROFILE_FIELD_NAME, USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
        super.appendString(text, MEMBER_FIELD_NAME, MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
        // The refresh flag is rendered through appendByte, the same one-byte form that
        // getRefreshWhileActiveFlag reads.
        super.appendByte(text, REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME, REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
        super.appendLong(text, RELATIVE_RECORD_NUMBER_FIELD_NAME, RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
        super.appendLong(text, TABLE_PARTITION_NUMBER_FIELD_NAME, TABLE_PARTITION_NUMBER_FIELD_ID, TABLE_PARTITION_NUMBER_FIELD_POSITION);


        // The closing tag reuses MESSAGE_NAME, so the opening and closing element names always
        // match.
        text.append("</").append(MESSAGE_NAME).append('>');

        return text.toString();
    }

}
