/*
 * Builds a DELETE engine message field by field on top of EngineMessageBuilderBase and renders it
 * as XML. Each of the nineteen fields has a numeric ID, a position and a name, and the name is
 * what fieldToXml writes. A caller creates the builder with a request tag, optionally over a
 * shared buffer. It then sets fields through typed put methods, raw byte methods or reserve calls,
 * each of which forwards to the base class with that field's ID. The four IDs in MANDATORY_FIELDS
 * go to the base constructor, and fieldToXml pairs each ID with a renderer that matches the
 * encoder its put method uses.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The implements clause names one MessageWith…Builder interface for each field declared below,
 * plus three operation-level interfaces. Adding or removing a field here means adjusting this
 * list, the constants, the put/reserve group and the fieldToXml switch together.
 */
public final class DeleteMessageBuilder extends EngineMessageBuilderBase implements MessageWithBeforeImageBuilder, 
  MessageWithBookmarkBuilder, MessageWithCodeBuilder, MessageWithColumnFlagsBuilder, 
  MessageWithCommitCycleIdentifierBuilder, MessageWithEntryTypeBuilder, MessageWithJobBuilder, 
  MessageWithJobNumberBuilder, MessageWithJournalNoBuilder, MessageWithJournalSequenceNumberBuilder, 
  MessageWithProgramBuilder, MessageWithTableIdentifierBuilder, MessageWithTimestampBuilder, MessageWithUserBuilder, 
  MessageWithUserProfileBuilder, MessageWithMemberBuilder, MessageWithRefreshWhileActiveFlagBuilder, 
  MessageWithRelativeRecordNumberBuilder, MessageWithTablePartitionNumberBuilder, 
  DmlOrClearOperationMessageBuilder, DmlOperationMessageBuilder, RowDataOperationMessageBuilder {
    /**
     * The message identifier passed to the base class in both constructors. It is what marks this
     * builder's output as a delete rather than another message kind.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.DELETE_ID;
    /**
     * The tag name toXml writes for both the opening and the closing element, so the two always
     * match.
     */
    private static final String MESSAGE_NAME = "DELETE";
    /**
     * Sized for exactly four entries, filled by the static block below. Listing a fifth mandatory
     * field without enlarging this array would throw ArrayIndexOutOfBoundsException during class
     * initialization, which surfaces as ExceptionInInitializerError the first time the class is
     * used.
     */
    private static final int[] MANDATORY_FIELDS = new int[4];
    /**
     * Each field has three constants: an ID, which every put, reserve and switch case uses; a
     * position that runs 0 to 18 in declaration order; and a name used only for XML. IDs are not
     * in position order. For example, JOURNAL_NO has ID 103 at position 8, while
     * JOURNAL_SEQUENCE_NUMBER has ID 40 at position 9.
     */
    private static final int BEFORE_IMAGE_FIELD_ID = 5;
    /**
     * Positions follow the order in which the fields are declared here, starting at zero, not the
     * numeric order of the IDs.
     */
    private static final int BEFORE_IMAGE_FIELD_POSITION = 0;
    /**
     * Used only as the element or attribute label that fieldToXml passes to the base append
     * helpers.
     */
    private static final String BEFORE_IMAGE_FIELD_NAME = "BEFORE_IMAGE";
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
     * This ID is far above its neighbours, 103 against IDs in the 30s and 40s. IDs are
     * free-standing numbers, not derived from position, so new fields cannot assume the next free
     * ID is position plus some offset.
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
     * All ID constants are compile-time int constants and are used as case labels in fieldToXml.
     * Two fields given the same ID would therefore fail to compile, rather than silently sharing a
     * renderer.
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
     * The largest ID in this message, 161, is at the last position, 18. The switch and the
     * mandatory list depend only on the ID value, so its size has no effect here.
     */
    private static final int TABLE_PARTITION_NUMBER_FIELD_ID = 161;
    private static final int TABLE_PARTITION_NUMBER_FIELD_POSITION = 18;
    private static final String TABLE_PARTITION_NUMBER_FIELD_NAME = "TABLE_PARTITION_NUMBER";
    
    static {
        // The mandatory list stores field IDs, not positions. JOURNAL_NO contributes 103 here, not
        // 8. Static initializers run in textual order, so the array declared above already exists
        // when these assignments run.
        MANDATORY_FIELDS[0] = BEFORE_IMAGE_FIELD_ID;
        MANDATORY_FIELDS[1] = COLUMN_FLAGS_FIELD_ID;
        MANDATORY_FIELDS[2] = JOURNAL_NO_FIELD_ID;
        MANDATORY_FIELDS[3] = TABLE_IDENTIFIER_FIELD_ID;
    }
    
    /**
     * Writes into a caller-supplied EngineMessageBuilderBuffer. Both constructors pass the same
     * message ID and mandatory list, so the two differ only in where the bytes go.
     */
    public DeleteMessageBuilder(final EngineMessageBuilderBuffer messageBuffer,final int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    /**
     * Same as the buffer constructor, but the base class is left to arrange storage itself. The
     * request tag is passed through unchanged.
     */
    public DeleteMessageBuilder(final int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    /**
     * The before image is a two-dimensional byte array and goes through the base binary-array
     * encoder. fieldToXml renders this field with appendBinaryArrayFieldValue to match, so
     * changing one side means changing the other.
     */
    public void putBeforeImage(final byte[][] value) {
        super.putBinaryArray(BEFORE_IMAGE_FIELD_ID, value);
    }
    
    /**
     * Forwards offset and length together with the whole outer array. How they are applied, to the
     * outer array or to the bytes, is decided by the base putBinaryArray overload.
     */
    public void putBeforeImage(final byte[][] value, final int offset, final int length) {
        super.putBinaryArray(BEFORE_IMAGE_FIELD_ID, value, offset, length);
    }
    
    /**
     * The Raw variants call putRaw instead of the typed encoder, so no conversion from byte[][]
     * happens here. The region's bytes must already be in the form the base class stores for this
     * field.
     */
    public void putBeforeImageRaw(final ByteArrayRegion raw) {
        super.putRaw(BEFORE_IMAGE_FIELD_ID, raw);
    }
    
    /**
     * Same as the region overload, but takes a plain array with an explicit slice. The base putRaw
     * receives offset and length as given.
     */
    public void putBeforeImageRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(BEFORE_IMAGE_FIELD_ID, raw, offset, length);
    }
    
    /**
     * Whole-array form of the raw put: the full array is passed to putRaw with no slice arguments.
     */
    public void putBeforeImageRaw(final byte[] raw) {
        super.putRaw(BEFORE_IMAGE_FIELD_ID, raw);
    }
    
    /**
     * Supplies only the field ID, a byte length and a caller-owned region to the base reserve. No
     * value is given, unlike the put methods.
     */
    public void reserveBeforeImage(final int length, final ByteArrayRegion region) {
        super.reserve(BEFORE_IMAGE_FIELD_ID, length, region);
    }
    
    /**
     * Bookmark uses the base putBinary encoder, while column flags use putByteArray. The two
     * byte[] fields are encoded and rendered through different base helpers.
     */
    public void putBookmark(final byte[] value) {
        super.putBinary(BOOKMARK_FIELD_ID, value);
    }
    
    /**
     * Sliced form of the bookmark put. Offset and length are forwarded to putBinary as given.
     */
    public void putBookmark(final byte[] value, final int offset, final int length) {
        super.putBinary(BOOKMARK_FIELD_ID, value, offset, length);
    }
    
    public void putBookmarkRaw(final ByteArrayRegion raw) {
        super.putRaw(BOOKMARK_FIELD_ID, raw);
    }
    
    public void putBookmarkRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(BOOKMARK_FIELD_ID, raw, offset, length);
    }
    
    public void putBookmarkRaw(final byte[] raw) {
        super.putRaw(BOOKMARK_FIELD_ID, raw);
    }
    
    public void reserveBookmark(final int length, final ByteArrayRegion region) {
        super.reserve(BOOKMARK_FIELD_ID, length, region);
    }
    
    /**
     * String fields take the EncodingScheme on each call rather than from the builder. Two string
     * fields in one message can therefore be written with different schemes, and the scheme must
     * be chosen by the caller every time.
     */
    public void putCode(final String value,final EncodingScheme scheme) {
        super.putString(CODE_FIELD_ID, value,scheme);
    }
    
    public void putCodeRaw(final ByteArrayRegion raw) {
        super.putRaw(CODE_FIELD_ID, raw);
    }
    
    public void putCodeRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(CODE_FIELD_ID, raw, offset, length);
    }
    
    public void putCodeRaw(final byte[] raw) {
        super.putRaw(CODE_FIELD_ID, raw);
    }
    
    public void reserveCode(final int length, final ByteArrayRegion region) {
        super.reserve(CODE_FIELD_ID, length, region);
    }
    
    /**
     * Column flags go through putByteArray and are rendered with appendByteArrayFieldValue. This
     * field is mandatory, listed at MANDATORY_FIELDS[1].
     */
    public void putColumnFlags(final byte[] value) {
        super.putByteArray(COLUMN_FLAGS_FIELD_ID, value);
    }
    
    public void putColumnFlags(final byte[] value, final int offset, final int length) {
        super.putByteArray(COLUMN_FLAGS_FIELD_ID, value, offset, length);
    }
    
    public void putColumnFlagsRaw(final ByteArrayRegion raw) {
        super.putRaw(COLUMN_FLAGS_FIELD_ID, raw);
    }
    
    public void putColumnFlagsRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(COLUMN_FLAGS_FIELD_ID, raw, offset, length);
    }
    
    public void putColumnFlagsRaw(final byte[] raw) {
        super.putRaw(COLUMN_FLAGS_FIELD_ID, raw);
    }
    
    public void reserveColumnFlags(final int length, final ByteArrayRegion region) {
        super.reserve(COLUMN_FLAGS_FIELD_ID, length, region);
    }
    
    /**
     * A long written with putLong and read back in fieldToXml with appendLongFieldValue. The
     * journal sequence, relative record and partition numbers follow the same long pairing.
     */
    public void putCommitCycleIdentifier(final long value) {
        super.putLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, value);
    }
    
    public void putCommitCycleIdentifierRaw(final ByteArrayRegion raw) {
        super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, raw);
    }
    
    public void putCommitCycleIdentifierRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, raw, offset, length);
    }
    
    public void putCommitCycleIdentifierRaw(final byte[] raw) {
        super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, raw);
    }
    
    public void reserveCommitCycleIdentifier(final int length, final ByteArrayRegion region) {
        super.reserve(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, length, region);
    }
    
    /**
     * Entry type is one of the string fields, so it is encoded with the scheme the caller passes
     * and rendered through appendStringFieldValue.
     */
    public void putEntryType(final String value,final EncodingScheme scheme) {
        super.putString(ENTRY_TYPE_FIELD_ID, value,scheme);
    }
    
    public void putEntryTypeRaw(final ByteArrayRegion raw) {
        super.putRaw(ENTRY_TYPE_FIELD_ID, raw);
    }
    
    public void putEntryTypeRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(ENTRY_TYPE_FIELD_ID, raw, offset, length);
    }
    
    public void putEntryTypeRaw(final byte[] raw) {
        super.putRaw(ENTRY_TYPE_FIELD_ID, raw);
    }
    
    public void reserveEntryType(final int length, final ByteArrayRegion region) {
        super.reserve(ENTRY_TYPE_FIELD_ID, length, region);
    }
    
    public void putJob(final String value,final EncodingScheme scheme) {
        super.putString(JOB_FIELD_ID, value,scheme);
    }
    
    public void putJobRaw(final ByteArrayRegion raw) {
        super.putRaw(JOB_FIELD_ID, raw);
    }
    
    public void putJobRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(JOB_FIELD_ID, raw, offset, length);
    }
    
    public void putJobRaw(final byte[] raw) {
        super.putRaw(JOB_FIELD_ID, raw);
    }
    
    public void reserveJob(final int length, final ByteArrayRegion region) {
        super.reserve(JOB_FIELD_ID, length, region);
    }
    
    public void putJobNumber(final String value,final EncodingScheme scheme) {
        super.putString(JOB_NUMBER_FIELD_ID, value,scheme);
    }
    
    public void putJobNumberRaw(final ByteArrayRegion raw) {
        super.putRaw(JOB_NUMBER_FIELD_ID, raw);
    }
    
    public void putJobNumberRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(JOB_NUMBER_FIELD_ID, raw, offset, length);
    }
    
    public void putJobNumberRaw(final byte[] raw) {
        super.putRaw(JOB_NUMBER_FIELD_ID, raw);
    }
    
    public void reserveJobNumber(final int length, final ByteArrayRegion region) {
        super.reserve(JOB_NUMBER_FIELD_ID, length, region);
    }
    
    /**
     * The parameter is a long, but the field is written through putInt and rendered in fieldToXml
     * with appendIntFieldValue. Keep the put encoder and the XML renderer in step if the width of
     * this field changes. This field is mandatory.
     */
    public void putJournalNo(final long value) {
        super.putInt(JOURNAL_NO_FIELD_ID, value);
    }
    
    public void putJournalNoRaw(final ByteArrayRegion raw) {
        super.putRaw(JOURNAL_NO_FIELD_ID, raw);
    }
    
    public void putJournalNoRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(JOURNAL_NO_FIELD_ID, raw, offset, length);
    }
    
    public void putJournalNoRaw(final byte[] raw) {
        super.putRaw(JOURNAL_NO_FIELD_ID, raw);
    }
    
    public void reserveJournalNo(final int length, final ByteArrayRegion region) {
        super.reserve(JOURNAL_NO_FIELD_ID, length, region);
    }
    
    /**
     * Unlike the journal number above, the sequence number uses the long encoder on both the put
     * and the render side.
     */
    public void putJournalSequenceNumber(final long value) {
        super.putLong(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, value);
    }
    
    public void putJournalSequenceNumberRaw(final ByteArrayRegion raw) {
        super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, raw);
    }
    
    public void putJournalSequenceNumberRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, raw, offset, length);
    }
    
    public void putJournalSequenceNumberRaw(final byte[] raw) {
        super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, raw);
    }
    
    public void reserveJournalSequenceNumber(final int length, final ByteArrayRegion region) {
        super.reserve(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, length, region);
    }
    
    public void putProgram(final String value,final EncodingScheme scheme) {
        super.putString(PROGRAM_FIELD_ID, value,scheme);
    }
    
    public void putProgramRaw(final ByteArrayRegion raw) {
        super.putRaw(PROGRAM_FIELD_ID, raw);
    }
    
    public void putProgramRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(PROGRAM_FIELD_ID, raw, offset, length);
    }
    
    public void putProgramRaw(final byte[] raw) {
        super.putRaw(PROGRAM_FIELD_ID, raw);
    }
    
    public void reserveProgram(final int length, final ByteArrayRegion region) {
        super.reserve(PROGRAM_FIELD_ID, length, region);
    }
    
    /**
     * Like the journal number, this takes a long, is encoded with putInt and is rendered as an
     * int. It is the fourth mandatory field.
     */
    public void putTableIdentifier(final long value) {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, value);
    }
    
    public void putTableIdentifierRaw(final ByteArrayRegion raw) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, raw);
    }
    
    public void putTableIdentifierRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, raw, offset, length);
    }
    
    public void putTableIdentifierRaw(final byte[] raw) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, raw);
    }
    
    public void reserveTableIdentifier(final int length, final ByteArrayRegion region) {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, region);
    }
    
    /**
     * The Calendar is forwarded to the base putTimestamp together with the value. This wrapper
     * does no conversion of its own, and rendering uses appendTimestampFieldValue.
     */
    public void putTimestamp(final Timestamp value,final Calendar calendar) {
        super.putTimestamp(TIMESTAMP_FIELD_ID, value,calendar);
    }
    
    public void putTimestampRaw(final ByteArrayRegion raw) {
        super.putRaw(TIMESTAMP_FIELD_ID, raw);
    }
    
    public void putTimestampRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(TIMESTAMP_FIELD_ID, raw, offset, length);
    }
    
    public void putTimestampRaw(final byte[] raw) {
        super.putRaw(TIMESTAMP_FIELD_ID, raw);
    }
    
    public void reserveTimestamp(final int length, final ByteArrayRegion region) {
        super.reserve(TIMESTAMP_FIELD_ID, length, region);
    }
    
    public void putUser(final String value,final EncodingScheme scheme) {
        super.putString(USER_FIELD_ID, value,scheme);
    }
    
    public void putUserRaw(final ByteArrayRegion raw) {
        super.putRaw(USER_FIELD_ID, raw);
    }
    
    public void putUserRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(USER_FIELD_ID, raw, offset, length);
    }
    
    public void putUserRaw(final byte[] raw) {
        super.putRaw(USER_FIELD_ID, raw);
    }
    
    public void reserveUser(final int length, final ByteArrayRegion region) {
        super.reserve(USER_FIELD_ID, length, region);
    }
    
    public void putUserProfile(final String value,final EncodingScheme scheme) {
        super.putString(USER_PROFILE_FIELD_ID, value,scheme);
    }
    
    public void putUserProfileRaw(final ByteArrayRegion raw) {
        super.putRaw(USER_PROFILE_FIELD_ID, raw);
    }
    
    public void putUserProfileRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(USER_PROFILE_FIELD_ID, raw, offset, length);
    }
    
    public void putUserProfileRaw(final byte[] raw) {
        super.putRaw(USER_PROFILE_FIELD_ID, raw);
    }
    
    public void reserveUserProfile(final int length, final ByteArrayRegion region) {
        super.reserve(USER_PROFILE_FIELD_ID, length, region);
    }
    
    public void putMember(final String value,final EncodingScheme scheme) {
        super.putString(MEMBER_FIELD_ID, value,scheme);
    }
    
    public void putMemberRaw(final ByteArrayRegion raw) {
        super.putRaw(MEMBER_FIELD_ID, raw);
    }
    
    public void putMemberRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(MEMBER_FIELD_ID, raw, offset, length);
    }
    
    public void putMemberRaw(final byte[] raw) {
        super.putRaw(MEMBER_FIELD_ID, raw);
    }
    
    public void reserveMember(final int length, final ByteArrayRegion region) {
        super.reserve(MEMBER_FIELD_ID, length, region);
    }
    
    /**
     * The only single-byte field, written with putByte and rendered with appendByteFieldValue.
     */
    public void putRefreshWhileActiveFlag(final byte value) {
        super.putByte(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, value);
    }
    
    public void putRefreshWhileActiveFlagRaw(final ByteArrayRegion raw) {
        super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, raw);
    }
    
    public void putRefreshWhileActiveFlagRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, raw, offset, length);
    }
    
    public void putRefreshWhileActiveFlagRaw(final byte[] raw) {
        super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, raw);
    }
    
    public void reserveRefreshWhileActiveFlag(final int length, final ByteArrayRegion region) {
        super.reserve(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, length, region);
    }
    
    /**
     * Long-encoded like the commit cycle identifier. The raw and reserve variants below follow the
     * same pattern as every other field.
     */
    public void putRelativeRecordNumber(final long value) {
        super.putLong(RELATIVE_RECORD_NUMBER_FIELD_ID, value);
    }
    
    public void putRelativeRecordNumberRaw(final ByteArrayRegion raw) {
        super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, raw);
    }
    
    public void putRelativeRecordNumberRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, raw, offset, length);
    }
    
    public void putRelativeRecordNumberRaw(final byte[] raw) {
        super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, raw);
    }
    
    public void reserveRelativeRecordNumber(final int length, final ByteArrayRegion region) {
        super.reserve(RELATIVE_RECORD_NUMBER_FIELD_ID, length, region);
    }
    
    /**
     * The last field group, at position 18. It is long-encoded and rendered with
     * appendLongFieldValue.
     */
    public void putTablePartitionNumber(final long value) {
        super.putLong(TABLE_PARTITION_NUMBER_FIELD_ID, value);
    }
    
    public void putTablePartitionNumberRaw(final ByteArrayRegion raw) {
        super.putRaw(TABLE_PARTITION_NUMBER_FIELD_ID, raw);
    }
    
    public void putTablePartitionNumberRaw(final byte[] raw, final int offset, final int length) {
        super.putRaw(TABLE_PARTITION_NUMBER_FIELD_ID, raw, offset, length);
    }
    
    public void putTablePartitionNumberRaw(final byte[] raw) {
        super.putRaw(TABLE_PARTITION_NUMBER_FIELD_ID, raw);
    }
    
    /**
     * Reserve for the partition number. As with every reserve method, the length is in bytes and
     * the region belongs to the caller.
     */
    public void reserveTablePartitionNumber(final int length, final ByteArrayRegion region) {
        super.reserve(TABLE_PARTITION_NUMBER_FIELD_ID, length, region);
    }
    
    /**
     * Builds the XML in one StringBuilder. The order matters: headerToXml is called after
     * "<DELETE" and before ">", so whatever it appends lands inside the opening tag. contentToXml
     * writes between the tags, and the closing tag reuses MESSAGE_NAME.
     */
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        // Must come before the ">" is appended, or the header text would fall into the element
        // body instead of the opening tag.
        headerToXml(text);
        text.append(">");
        // Body rendering is left to the base class. The per-field work this class supplies is
        // fieldToXml below.
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
    
    /**
     * Maps a field ID to its name and to the base append helper for that field's encoding. data,
     * offset and byteLength describe the field's stored bytes and are passed through unchanged.
     * Each case must use the renderer that matches its put method's encoder: for example, ID 11 is
     * written with putString, so it is read with appendStringFieldValue.
     */
    protected void fieldToXml(final StringBuilder text, final byte[] data, final int offset, final int byteLength, final int fieldId) {
        switch (fieldId) {
            // Cases follow the same order as the constants and put groups, which makes it easy to
            // check each ID against its encoder when adding a field.
            case BEFORE_IMAGE_FIELD_ID:
                super.appendBinaryArrayFieldValue(text, BEFORE_IMAGE_FIELD_NAME, data, offset, byteLength);
                break;
            case BOOKMARK_FIELD_ID:
                super.appendBinaryFieldValue(text, BOOKMARK_FIELD_NAME, data, offset, byteLength);
                break;
            case CODE_FIELD_ID:
                super.appendStringFieldValue(text, CODE_FIELD_NAME, data, offset, byteLength);
                break;
            case COLUMN_FLAGS_FIELD_ID:
                super.appendByteArrayFieldValue(text, COLUMN_FLAGS_FIELD_NAME, data, offset, byteLength);
                break;
            case COMMIT_CYCLE_IDENTIFIER_FIELD_ID:
                super.appendLongFieldValue(text, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, data, offset, byteLength);
                break;
            case ENTRY_TYPE_FIELD_ID:
                super.appendStringFieldValue(text, ENTRY_TYPE_FIELD_NAME, data, offset, byteLength);
                break;
            case JOB_FIELD_ID:
                super.appendStringFieldValue(text, JOB_FIELD_NAME, data, offset, byteLength);
                break;
            case JOB_NUMBER_FIELD_ID:
                super.appendStringFieldValue(text, JOB_NUMBER_FIELD_NAME, data, offset, byteLength);
                break;
            // Int renderer for a field whose put method takes a long. The pairing with putInt, not
            // the Java parameter type, decides which helper belongs here.
            case JOURNAL_NO_FIELD_ID:
                super.appendIntFieldValue(text, JOURNAL_NO_FIELD_NAME, data, offset, byteLength);
                break;
            case JOURNAL_SEQUENCE_NUMBER_FIELD_ID:
                super.appendLongFieldValue(text, JOURNAL_SEQUENCE_NUMBER_FIELD_NAME, data, offset, byteLength);
                break;
            case PROGRAM_FIELD_ID:
                super.appendStringFieldValue(text, PROGRAM_FIELD_NAME, data, offset, byteLength);
                break;
            case TABLE_IDENTIFIER_FIELD_ID:
                super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, data, offset, byteLength);
                break;
            case TIMESTAMP_FIELD_ID:
                super.appendTimestampFieldValue(text, TIMESTAMP_FIELD_NAME, data, offset, byteLength);
                break;
            case USER_FIELD_ID:
                super.appendStringFieldValue(text, USER_FIELD_NAME, data, offset, byteLength);
                break;
            case USER_PROFILE_FIELD_ID:
                super.appendStringFieldValue(text, USER_PROFILE_FIELD_NAME, data, offset, byteLength);
                break;
            case MEMBER_FIELD_ID:
                super.appendStringFieldValue(text, MEMBER_FIELD_NAME, data, offset, byteLength);
                break;
            case REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID:
                super.appendByteFieldValue(text, REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME, data, offset, byteLength);
                break;
            case RELATIVE_RECORD_NUMBER_FIELD_ID:
                super.appendLongFieldValue(text, RELATIVE_RECORD_NUMBER_FIELD_NAME, data, offset, byteLength);
                break;
            case TABLE_PARTITION_NUMBER_FIELD_ID:
                super.appendLongFieldValue(text, TABLE_PARTITION_NUMBER_FIELD_NAME, data, offset, byteLength);
                break;
            // Any ID outside the nineteen constants throws AssertionError carrying that ID. A
            // newly added field without a case here fails loudly when rendered instead of being
            // skipped.
            default:
                throw new AssertionError(fieldId);
        } 
    }
}
