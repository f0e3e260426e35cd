/*
 * Builds INSERT engine messages one field at a time on top of EngineMessageBuilderBase, and
 * renders a built message as XML. Each of the nineteen fields has a numeric id, a position and a
 * name. The typed put methods pick one of eight base encoders (string, long, int, byte, binary,
 * byte array, binary array or timestamp) and pass it the field id with the value; the Raw and
 * reserve variants hand bytes or a reservation to the base under the same id. The class declares
 * no instance fields, so everything written lives in the base class, which gets the message id,
 * the four-entry mandatory list and the request tag from the constructors. toXml wraps the base
 * header and content in INSERT elements, and fieldToXml maps each field id back to the append
 * helper that matches the encoder its put method uses.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Each overridden put, Raw and reserve method implements one of the per-field
 * MessageWith...Builder interfaces. Code typed against one of them, such as MessageWithJobBuilder,
 * can therefore set that field here without depending on the INSERT type. Since the class is
 * final, the nineteen fields declared below are all the fields fieldToXml accepts.
 */
public final class InsertMessageBuilder extends EngineMessageBuilderBase implements MessageWithAfterImageBuilder, MessageWithBookmarkBuilder, MessageWithCodeBuilder, MessageWithColumnFlagsBuilder, MessageWithCommitCycleIdentifierBuilder, MessageWithEntryTypeBuilder, MessageWithJobBuilder, MessageWithJobNumberBuilder, MessageWithJournalNoBuilder, MessageWithJournalSequenceNumberBuilder, MessageWithProgramBuilder, MessageWithTableIdentifierBuilder, MessageWithTimestampBuilder, MessageWithUserBuilder, MessageWithUserProfileBuilder, MessageWithMemberBuilder, MessageWithRefreshWhileActiveFlagBuilder, MessageWithRelativeRecordNumberBuilder, MessageWithTablePartitionNumberBuilder, DmlOrClearOperationMessageBuilder, DmlOperationMessageBuilder, RowDataOperationMessageBuilder {

    /**
     * Both constructors pass MESSAGE_ID to the base. MESSAGE_NAME is used only by toXml, as the
     * name of the opening and closing element.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.INSERT_ID;
    private static final String MESSAGE_NAME = "INSERT";
    /**
     * The array is sized to exactly the four assignments in the static block. Adding a fifth
     * assignment without enlarging it makes class initialization fail with
     * ArrayIndexOutOfBoundsException. This single static array is passed to the base constructor
     * of every instance.
     */
    private static final int[] MANDATORY_FIELDS = new int[4];

    /**
     * Every field follows the same three-constant pattern. The id is the key that the put methods
     * pass to the base and that fieldToXml switches on. The name is handed to the append helpers
     * in fieldToXml. The position runs from 0 to 18 in declaration order. Ids must stay distinct,
     * because a duplicate would become a duplicate case label in fieldToXml and fail to compile.
     */
    private static final int AFTER_IMAGE_FIELD_ID = 3;
    private static final int AFTER_IMAGE_FIELD_POSITION = 0;
    private static final String AFTER_IMAGE_FIELD_NAME = "AFTER_IMAGE";

    private static final int BOOKMARK_FIELD_ID = 7;
    private static final int BOOKMARK_FIELD_POSITION = 1;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    private static final int CODE_FIELD_ID = 11;
    private static final int CODE_FIELD_POSITION = 2;
    private static final String CODE_FIELD_NAME = "CODE";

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
     * Ids do not follow position order. JOURNAL_NO has id 103 at position 8, while
     * JOURNAL_SEQUENCE_NUMBER has id 40 at position 9, so neither number can be worked out from
     * the other when adding a field.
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

    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 11;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    private static final int TIMESTAMP_FIELD_ID = 81;
    private static final int TIMESTAMP_FIELD_POSITION = 12;
    private static final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";

    private static final int USER_FIELD_ID = 83;
    private static final int USER_FIELD_POSITION = 13;
    private static final String USER_FIELD_NAME = "USER";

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

    private static final int TABLE_PARTITION_NUMBER_FIELD_ID = 161;
    private static final int TABLE_PARTITION_NUMBER_FIELD_POSITION = 18;
    private static final String TABLE_PARTITION_NUMBER_FIELD_NAME = "TABLE_PARTITION_NUMBER";

    static {
        // This runs once, at class initialization. It lists after image, column flags, journal
        // number and table identifier as the four mandatory ids, in that order. The other fifteen
        // fields are not in the list.
        MANDATORY_FIELDS[0] = AFTER_IMAGE_FIELD_ID;
        MANDATORY_FIELDS[1] = COLUMN_FLAGS_FIELD_ID;
        MANDATORY_FIELDS[2] = JOURNAL_NO_FIELD_ID;
        MANDATORY_FIELDS[3] = TABLE_IDENTIFIER_FIELD_ID;
    }

    /**
     * Passes the caller's buffer, the INSERT id, the shared mandatory list and the request tag to
     * the base constructor unchanged; this class adds nothing to them.
     */
    public InsertMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Same as the other constructor, but without a buffer, so the base class alone decides where
     * the message bytes go.
     */
    public InsertMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * The after image is an array of byte arrays written with putBinaryArray. fieldToXml reads it
     * back with appendBinaryArrayFieldValue, the only field using that pair.
     */
    @Override
    public void putAfterImage(byte[][] afterImage) {
        super.putBinaryArray(AFTER_IMAGE_FIELD_ID, afterImage);
    }

    /**
     * startIndex and length are passed to the base as given, so any bounds checking of the range
     * happens there.
     */
    @Override
    public void putAfterImage(byte[][] afterImage, int startIndex, int length) {
        super.putBinaryArray(AFTER_IMAGE_FIELD_ID, afterImage, startIndex, length);
    }

    /**
     * Each field has three Raw shapes: a ByteArrayRegion, an array slice and a whole array. All go
     * to putRaw under the field's own id. fieldToXml picks its decoder by id alone, so raw
     * after-image bytes are rendered as a binary array. They must be laid out as putBinaryArray
     * would write them for toXml to read them correctly.
     */
    @Override
    public void putAfterImageRaw(ByteArrayRegion afterImage) {
        super.putRaw(AFTER_IMAGE_FIELD_ID, afterImage);
    }

    @Override
    public void putAfterImageRaw(byte[] afterImage, int arrayPosition, int length) {
        super.putRaw(AFTER_IMAGE_FIELD_ID, afterImage, arrayPosition, length);
    }

    @Override
    public void putAfterImageRaw(byte[] afterImage) {
        super.putRaw(AFTER_IMAGE_FIELD_ID, afterImage);
    }

    /**
     * The length and the caller's ByteArrayRegion go to the base under the after-image id.
     * Whatever the reservation refers to afterwards is set by the base.
     */
    @Override
    public void reserveAfterImage(int length, ByteArrayRegion reservation) {
        super.reserve(AFTER_IMAGE_FIELD_ID, length, reservation);
    }

    /**
     * The bookmark is written with putBinary and rendered with appendBinaryFieldValue. Column
     * flags also take a byte[] but use putByteArray and appendByteArrayFieldValue. These are two
     * different encodings for the same Java type, so a field's put and its fieldToXml case must
     * change together.
     */
    @Override
    public void putBookmark(byte[] bookmark) {
        super.putBinary(BOOKMARK_FIELD_ID, bookmark);
    }

    @Override
    public void putBookmark(byte[] bookmark, int arrayPosition, int length) {
        super.putBinary(BOOKMARK_FIELD_ID, bookmark, arrayPosition, length);
    }

    @Override
    public void putBookmarkRaw(ByteArrayRegion bookmark) {
        super.putRaw(BOOKMARK_FIELD_ID, bookmark);
    }

    @Override
    public void putBookmarkRaw(byte[] bookmark, int arrayPosition, int length) {
        super.putRaw(BOOKMARK_FIELD_ID, bookmark, arrayPosition, length);
    }

    @Override
    public void putBookmarkRaw(byte[] bookmark) {
        super.putRaw(BOOKMARK_FIELD_ID, bookmark);
    }

    @Override
    public void reserveBookmark(int length, ByteArrayRegion reservation) {
        super.reserve(BOOKMARK_FIELD_ID, length, reservation);
    }

    /**
     * The encoding scheme is chosen per call and passed to putString. appendStringFieldValue in
     * fieldToXml receives no scheme, so the XML side relies on whatever the base stored.
     */
    @Override
    public void putCode(String code, EncodingScheme encodingScheme) {
        super.putString(CODE_FIELD_ID, code, encodingScheme);
    }

    @Override
    public void putCodeRaw(ByteArrayRegion code) {
        super.putRaw(CODE_FIELD_ID, code);
    }

    @Override
    public void putCodeRaw(byte[] code, int arrayPosition, int length) {
        super.putRaw(CODE_FIELD_ID, code, arrayPosition, length);
    }

    @Override
    public void putCodeRaw(byte[] code) {
        super.putRaw(CODE_FIELD_ID, code);
    }

    @Override
    public void reserveCode(int length, ByteArrayRegion reservation) {
        super.reserve(CODE_FIELD_ID, length, reservation);
    }

    /**
     * Column flags are mandatory. The plain byte array goes through putByteArray, and the ranged
     * overload passes arrayPosition and length to the base unchanged.
     */
    @Override
    public void putColumnFlags(byte[] columnFlags) {
        super.putByteArray(COLUMN_FLAGS_FIELD_ID, columnFlags);
    }

    @Override
    public void putColumnFlags(byte[] columnFlags, int arrayPosition, int length) {
        super.putByteArray(COLUMN_FLAGS_FIELD_ID, columnFlags, arrayPosition, length);
    }

    @Override
    public void putColumnFlagsRaw(ByteArrayRegion columnFlags) {
        super.putRaw(COLUMN_FLAGS_FIELD_ID, columnFlags);
    }

    @Override
    public void putColumnFlagsRaw(byte[] columnFlags, int arrayPosition, int length) {
        super.putRaw(COLUMN_FLAGS_FIELD_ID, columnFlags, arrayPosition, length);
    }

    @Override
    public void putColumnFlagsRaw(byte[] columnFlags) {
        super.putRaw(COLUMN_FLAGS_FIELD_ID, columnFlags);
    }

    @Override
    public void reserveColumnFlags(int length, ByteArrayRegion reservation) {
        super.reserve(COLUMN_FLAGS_FIELD_ID, length, reservation);
    }

    /**
     * The commit cycle identifier is a long written with putLong and read back with
     * appendLongFieldValue.
     */
    @Override
    public void putCommitCycleIdentifier(long commitCycleIdentifier) {
        super.putLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, commitCycleIdentifier);
    }

    @Override
    public void putCommitCycleIdentifierRaw(ByteArrayRegion commitCycleIdentifier) {
        super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, commitCycleIdentifier);
    }

    @Override
    public void putCommitCycleIdentifierRaw(byte[] commitCycleIdentifier, int arrayPosition, int length) {
        super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, commitCycleIdentifier, arrayPosition, length);
    }

    @Override
    public void putCommitCycleIdentifierRaw(byte[] commitCycleIdentifier) {
        super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, commitCycleIdentifier);
    }

    @Override
    public void reserveCommitCycleIdentifier(int length, ByteArrayRegion reservation) {
        super.reserve(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, length, reservation);
    }

    /**
     * The entry type is a string field, handled the same way as code: the caller supplies the
     * encoding scheme each time.
     */
    @Override
    public void putEntryType(String entryType, EncodingScheme encodingScheme) {
        super.putString(ENTRY_TYPE_FIELD_ID, entryType, encodingScheme);
    }

    @Override
    public void putEntryTypeRaw(ByteArrayRegion entryType) {
        super.putRaw(ENTRY_TYPE_FIELD_ID, entryType);
    }

    @Override
    public void putEntryTypeRaw(byte[] entryType, int arrayPosition, int length) {
        super.putRaw(ENTRY_TYPE_FIELD_ID, entryType, arrayPosition, length);
    }

    @Override
    public void putEntryTypeRaw(byte[] entryType) {
        super.putRaw(ENTRY_TYPE_FIELD_ID, entryType);
    }

    @Override
    public void reserveEntryType(int length, ByteArrayRegion reservation) {
        super.reserve(ENTRY_TYPE_FIELD_ID, length, reservation);
    }

    /**
     * The job is a string field. Its put, Raw and reserve methods all target id 36.
     */
    @Override
    public void putJob(String job, EncodingScheme encodingScheme) {
        super.putString(JOB_FIELD_ID, job, encodingScheme);
    }

    @Override
    public void putJobRaw(ByteArrayRegion job) {
        super.putRaw(JOB_FIELD_ID, job);
    }

    @Override
    public void putJobRaw(byte[] job, int arrayPosition, int length) {
        super.putRaw(JOB_FIELD_ID, job, arrayPosition, length);
    }

    @Override
    public void putJobRaw(byte[] job) {
        super.putRaw(JOB_FIELD_ID, job);
    }

    @Override
    public void reserveJob(int length, ByteArrayRegion reservation) {
        super.reserve(JOB_FIELD_ID, length, reservation);
    }

    /**
     * The job number is taken as a String, not a number. It is written with putString and rendered
     * by appendStringFieldValue, so its text is stored as given.
     */
    @Override
    public void putJobNumber(String jobNumber, EncodingScheme encodingScheme) {
        super.putString(JOB_NUMBER_FIELD_ID, jobNumber, encodingScheme);
    }

    @Override
    public void putJobNumberRaw(ByteArrayRegion jobNumber) {
        super.putRaw(JOB_NUMBER_FIELD_ID, jobNumber);
    }

    @Override
    public void putJobNumberRaw(byte[] jobNumber, int arrayPosition, int length) {
        super.putRaw(JOB_NUMBER_FIELD_ID, jobNumber, arrayPosition, length);
    }

    @Override
    public void putJobNumberRaw(byte[] jobNumber) {
        super.putRaw(JOB_NUMBER_FIELD_ID, jobNumber);
    }

    @Override
    public void reserveJobNumber(int length, ByteArrayRegion reservation) {
        super.reserve(JOB_NUMBER_FIELD_ID, length, reservation);
    }

    /**
     * The journal number is mandatory. Its parameter is a long, but it is written with the int
     * encoder, and fieldToXml decodes it with appendIntFieldValue, so both sides use the int form.
     */
    @Override
    public void putJournalNo(long journalNo) {
        super.putInt(JOURNAL_NO_FIELD_ID, journalNo);
    }

    @Override
    public void putJournalNoRaw(ByteArrayRegion journalNo) {
        super.putRaw(JOURNAL_NO_FIELD_ID, journalNo);
    }

    @Override
    public void putJournalNoRaw(byte[] journalNo, int arrayPosition, int length) {
        super.putRaw(JOURNAL_NO_FIELD_ID, journalNo, arrayPosition, length);
    }

    @Override
    public void putJournalNoRaw(byte[] journalNo) {
        super.putRaw(JOURNAL_NO_FIELD_ID, journalNo);
    }

    @Override
    public void reserveJournalNo(int length, ByteArrayRegion reservation) {
        super.reserve(JOURNAL_NO_FIELD_ID, length, reservation);
    }

    /**
     * Unlike the journal number, the journal sequence number is written with putLong and decoded
     * as a long.
     */
    @Override
    public void putJournalSequenceNumber(long journalSequenceNumber) {
        super.putLong(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, journalSequenceNumber);
    }

    @Override
    public void putJournalSequenceNumberRaw(ByteArrayRegion journalSequenceNumber) {
        super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, journalSequenceNumber);
    }

    @Override
    public void putJournalSequenceNumberRaw(byte[] journalSequenceNumber, int arrayPosition, int length) {
        super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, journalSequenceNumber, arrayPosition, length);
    }

    @Override
    public void putJournalSequenceNumberRaw(byte[] journalSequenceNumber) {
        super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, journalSequenceNumber);
    }

    @Override
    public void reserveJournalSequenceNumber(int length, ByteArrayRegion reservation) {
        super.reserve(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, length, reservation);
    }

    /**
     * The program is a string field under id 55, encoded with the scheme passed in each call.
     */
    @Override
    public void putProgram(String program, EncodingScheme encodingScheme) {
        super.putString(PROGRAM_FIELD_ID, program, encodingScheme);
    }

    @Override
    public void putProgramRaw(ByteArrayRegion program) {
        super.putRaw(PROGRAM_FIELD_ID, program);
    }

    @Override
    public void putProgramRaw(byte[] program, int arrayPosition, int length) {
        super.putRaw(PROGRAM_FIELD_ID, program, arrayPosition, length);
    }

    @Override
    public void putProgramRaw(byte[] program) {
        super.putRaw(PROGRAM_FIELD_ID, program);
    }

    @Override
    public void reserveProgram(int length, ByteArrayRegion reservation) {
        super.reserve(PROGRAM_FIELD_ID, length, reservation);
    }

    /**
     * The table identifier is mandatory. Like the journal number, it takes a long, goes through
     * putInt and is rendered with appendIntFieldValue.
     */
    @Override
    public void putTableIdentifier(long tableIdentifier) {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    @Override
    public void putTableIdentifierRaw(ByteArrayRegion tableIdentifier) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    @Override
    public void putTableIdentifierRaw(byte[] tableIdentifier, int arrayPosition, int length) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier, arrayPosition, length);
    }

    @Override
    public void putTableIdentifierRaw(byte[] tableIdentifier) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    @Override
    public void reserveTableIdentifier(int length, ByteArrayRegion reservation) {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, reservation);
    }

    /**
     * The Calendar is passed to the base timestamp encoder with the value.
     * appendTimestampFieldValue in fieldToXml gets no Calendar, only the stored bytes.
     */
    @Override
    public void putTimestamp(Timestamp timestamp, Calendar cal) {
        super.putTimestamp(TIMESTAMP_FIELD_ID, timestamp, cal);
    }

    @Override
    public void putTimestampRaw(ByteArrayRegion timestamp) {
        super.putRaw(TIMESTAMP_FIELD_ID, timestamp);
    }

    @Override
    public void putTimestampRaw(byte[] timestamp, int arrayPosition, int length) {
        super.putRaw(TIMESTAMP_FIELD_ID, timestamp, arrayPosition, length);
    }

    @Override
    public void putTimestampRaw(byte[] timestamp) {
        super.putRaw(TIMESTAMP_FIELD_ID, timestamp);
    }

    @Override
    public void reserveTimestamp(int length, ByteArrayRegion reservation) {
        super.reserve(TIMESTAMP_FIELD_ID, length, reservation);
    }

    /**
     * User (id 83) and user profile (id 84) are separate string fields. Each one's Raw and reserve
     * methods must keep to its own id.
     */
    @Override
    public void putUser(String user, EncodingScheme encodingScheme) {
        super.putString(USER_FIELD_ID, user, encodingScheme);
    }

    @Override
    public void putUserRaw(ByteArrayRegion user) {
        super.putRaw(USER_FIELD_ID, user);
    }

    @Override
    public void putUserRaw(byte[] user, int arrayPosition, int length) {
        super.putRaw(USER_FIELD_ID, user, arrayPosition, length);
    }

    @Override
    public void putUserRaw(byte[] user) {
        super.putRaw(USER_FIELD_ID, user);
    }

    @Override
    public void reserveUser(int length, ByteArrayRegion reservation) {
        super.reserve(USER_FIELD_ID, length, reservation);
    }

    @Override
    public void putUserProfile(String userProfile, EncodingScheme encodingScheme) {
        super.putString(USER_PROFILE_FIELD_ID, userProfile, encodingScheme);
    }

    @Override
    public void putUserProfileRaw(ByteArrayRegion userProfile) {
        super.putRaw(USER_PROFILE_FIELD_ID, userProfile);
    }

    @Override
    public void putUserProfileRaw(byte[] userProfile, int arrayPosition, int length) {
        super.putRaw(USER_PROFILE_FIELD_ID, userProfile, arrayPosition, length);
    }

    @Override
    public void putUserProfileRaw(byte[] userProfile) {
        super.putRaw(USER_PROFILE_FIELD_ID, userProfile);
    }

    @Override
    public void reserveUserProfile(int length, ByteArrayRegion reservation) {
        super.reserve(USER_PROFILE_FIELD_ID, length, reservation);
    }

    /**
     * The member is a string field under id 44, with the same put, Raw and reserve set as the
     * other string fields.
     */
    @Override
    public void putMember(String member, EncodingScheme encodingScheme) {
        super.putString(MEMBER_FIELD_ID, member, encodingScheme);
    }

    @Override
    public void putMemberRaw(ByteArrayRegion member) {
        super.putRaw(MEMBER_FIELD_ID, member);
    }

    @Override
    public void putMemberRaw(byte[] member, int arrayPosition, int length) {
        super.putRaw(MEMBER_FIELD_ID, member, arrayPosition, length);
    }

    @Override
    public void putMemberRaw(byte[] member) {
        super.putRaw(MEMBER_FIELD_ID, member);
    }

    @Override
    public void reserveMember(int length, ByteArrayRegion reservation) {
        super.reserve(MEMBER_FIELD_ID, length, reservation);
    }

    /**
     * The refresh-while-active flag is a single byte written with putByte and the only field
     * rendered with appendByteFieldValue.
     */
    @Override
    public void putRefreshWhileActiveFlag(byte refreshWhileActiveFlag) {
        super.putByte(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, refreshWhileActiveFlag);
    }

    @Override
    public void putRefreshWhileActiveFlagRaw(ByteArrayRegion refreshWhileActiveFlag) {
        super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, refreshWhileActiveFlag);
    }

    @Override
    public void putRefreshWhileActiveFlagRaw(byte[] refreshWhileActiveFlag, int arrayPosition, int length) {
        super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, refreshWhileActiveFlag, arrayPosition, length);
    }

    @Override
    public void putRefreshWhileActiveFlagRaw(byte[] refreshWhileActiveFlag) {
        super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, refreshWhileActiveFlag);
    }

    @Override
    public void reserveRefreshWhileActiveFlag(int length, ByteArrayRegion reservation) {
        super.reserve(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, length, reservation);
    }

    /**
     * The relative record number is written with putLong and decoded as a long, unlike the
     * int-encoded journal number and table identifier.
     */
    @Override
    public void putRelativeRecordNumber(long relativeRecordNumber) {
        super.putLong(RELATIVE_RECORD_NUMBER_FIELD_ID, relativeRecordNumber);
    }

    @Override
    public void putRelativeRecordNumberRaw(ByteArrayRegion relativeRecordNumber) {
        super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, relativeRecordNumber);
    }

    @Override
    public void putRelativeRecordNumberRaw(byte[] relativeRecordNumber, int arrayPosition, int length) {
        super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, relativeRecordNumber, arrayPosition, length);
    }

    @Override
    public void putRelativeRecordNumberRaw(byte[] relativeRecordNumber) {
        super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, relativeRecordNumber);
    }

    @Override
    public void reserveRelativeRecordNumber(int length, ByteArrayRegion reservation) {
        super.reserve(RELATIVE_RECORD_NUMBER_FIELD_ID, length, reservation);
    }

    /**
     * The table partition number has id 161, the largest here. It is written with putLong and
     * matched in fieldToXml by appendLongFieldValue.
     */
    @Override
    public void putTablePartitionNumber(long tablePartitionNumber) {
        super.putLong(TABLE_PARTITION_NUMBER_FIELD_ID, tablePartitionNumber);
    }

    @Override
    public void putTablePartitionNumberRaw(ByteArrayRegion tablePartitionNumber) {
        super.putRaw(TABLE_PARTITION_NUMBER_FIELD_ID, tablePartitionNumber);
    }

    @Override
    public void putTablePartitionNumberRaw(byte[] tablePartitionNumber, int arrayPosition, int length) {
        super.putRaw(TABLE_PARTITION_NUMBER_FIELD_ID, tablePartitionNumber, arrayPosition, length);
    }

    @Override
    public void putTablePartitionNumberRaw(byte[] tablePartitionNumber) {
        super.putRaw(TABLE_PARTITION_NUMBER_FIELD_ID, tablePartitionNumber);
    }

    @Override
    public void reserveTablePartitionNumber(int length, ByteArrayRegion reservation) {
        super.reserve(TABLE_PARTITION_NUMBER_FIELD_ID, length, reservation);
    }

    /**
     * The output is the open tag name, whatever headerToXml appends inside the tag, then the
     * content, then the closing tag. If headerToXml appends nothing and contentToXml appends
     * nothing, the result is "<INSERT></INSERT>".
     */
    @Override
    public String toXml() {
        StringBuilder b = new StringBuilder();
        b.append("<").append(MESSAGE_NAME);
        headerToXml(b);
        b.append(">");
        contentToXml(b);
        b.append("</").append(MESSAGE_NAME).append(">");
        return b.toString();
    }

    /**
     * Each case pairs a field id with the append helper for the encoder its put method uses:
     * string for code, entry type, job, job number, program, user, user profile and member; long
     * for commit cycle, sequence number, relative record number and partition number; int for
     * journal number and table identifier; plus one case each for binary, byte array, binary
     * array, timestamp and byte. Adding a field means adding its constants, its put methods and a
     * case here.
     */
    @Override
    protected void fieldToXml(StringBuilder b, byte[] buffer, int valueOffset, int valueLength, int fieldId) {
        switch (fieldId) {
            case AFTER_IMAGE_FIELD_ID: super.appendBinaryArrayFieldValue(b, AFTER_IMAGE_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case BOOKMARK_FIELD_ID: super.appendBinaryFieldValue(b, BOOKMARK_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case CODE_FIELD_ID: super.appendStringFieldValue(b, CODE_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case COLUMN_FLAGS_FIELD_ID: super.appendByteArrayFieldValue(b, COLUMN_FLAGS_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case COMMIT_CYCLE_IDENTIFIER_FIELD_ID: super.appendLongFieldValue(b, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case ENTRY_TYPE_FIELD_ID: super.appendStringFieldValue(b, ENTRY_TYPE_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case JOB_FIELD_ID: super.appendStringFieldValue(b, JOB_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case JOB_NUMBER_FIELD_ID: super.appendStringFieldValue(b, JOB_NUMBER_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case JOURNAL_NO_FIELD_ID: super.appendIntFieldValue(b, JOURNAL_NO_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case JOURNAL_SEQUENCE_NUMBER_FIELD_ID: super.appendLongFieldValue(b, JOURNAL_SEQUENCE_NUMBER_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case PROGRAM_FIELD_ID: super.appendStringFieldValue(b, PROGRAM_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case TABLE_IDENTIFIER_FIELD_ID: super.appendIntFieldValue(b, TABLE_IDENTIFIER_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case TIMESTAMP_FIELD_ID: super.appendTimestampFieldValue(b, TIMESTAMP_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case USER_FIELD_ID: super.appendStringFieldValue(b, USER_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case USER_PROFILE_FIELD_ID: super.appendStringFieldValue(b, USER_PROFILE_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case MEMBER_FIELD_ID: super.appendStringFieldValue(b, MEMBER_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID: super.appendByteFieldValue(b, REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case RELATIVE_RECORD_NUMBER_FIELD_ID: super.appendLongFieldValue(b, RELATIVE_RECORD_NUMBER_FIELD_NAME, buffer, valueOffset, valueLength); break;
            case TABLE_PARTITION_NUMBER_FIELD_ID: super.appendLongFieldValue(b, TABLE_PARTITION_NUMBER_FIELD_NAME, buffer, valueOffset, valueLength); break;
            // Any id without a case stops rendering with an AssertionError carrying that id. A
            // field written under a new id but left out of this switch therefore makes toXml fail
            // rather than skip it.
            default: throw new AssertionError(fieldId);
        }
    }

}
