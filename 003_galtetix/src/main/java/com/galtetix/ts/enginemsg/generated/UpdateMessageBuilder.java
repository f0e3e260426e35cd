/*
 * Builds an UPDATE engine message by storing typed field values under fixed numeric field ids
 * through the writers inherited from EngineMessageBuilderBase, and renders the stored message back
 * as XML text. Each field has a group of members: a typed put that picks the base writer for the
 * field's kind, three raw puts that pass bytes already encoded, and a reserve that hands a size
 * bound and a destination region to the base. The static block sets the message id and the five
 * field ids that both constructors hand to the base as mandatory. toXml wraps the base's header
 * and content output in UPDATE tags, and fieldToXml maps each field id back to its name and to the
 * renderer that matches the writer its put method uses.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Every override here delegates to a base method, adding only this class's field id for the field.
 * Since the class is final, the set of fields and the id-to-renderer mapping in fieldToXml can
 * change only in this class.
 */
public final class UpdateMessageBuilder
extends EngineMessageBuilderBase
implements
	MessageWithAfterImageBuilder,
	MessageWithBeforeImageBuilder,
	MessageWithBookmarkBuilder,
	MessageWithCodeBuilder,
	MessageWithColumnFlagsBuilder,
	MessageWithCommitCycleIdentifierBuilder,
	MessageWithEntryTypeBuilder,
	MessageWithJobBuilder,
	MessageWithJobNumberBuilder,
	MessageWithJournalNoBuilder,
	MessageWithJournalSequenceNumberBuilder,
	MessageWithTablePartitionNumberBuilder,
	MessageWithProgramBuilder,
	MessageWithTableIdentifierBuilder,
	MessageWithTimestampBuilder,
	MessageWithUserBuilder,
	MessageWithUserProfileBuilder,
	MessageWithEntryTypeBeforeBuilder,
	MessageWithJournalSequenceNumberBeforeBuilder,
	MessageWithTablePartitionNumberBeforeBuilder,
	MessageWithMemberBuilder,
	MessageWithRefreshWhileActiveFlagBuilder,
	MessageWithRelativeRecordNumberBuilder,
	MessageWithTimestampBeforeBuilder,
	DmlOrClearOperationMessageBuilder,
	DmlOperationMessageBuilder,
	RowDataOperationMessageBuilder
{
	/**
	 * Identifies the message kind to the base; it is assigned once in the static block and passed
	 * by both constructors.
	 */
	static private final EngineMessageId MESSAGE_ID;
	/**
	 * Used only as the element name in toXml, for both the opening and the closing tag, so
	 * changing it renames both together.
	 */
	static private final String MESSAGE_NAME = "UPDATE";
	/**
	 * Holds the ids the base is told are mandatory. Both constructors pass this same static array
	 * object, so every instance shares it, and writing into it after class initialization would
	 * change the mandatory set that all builders see.
	 */
	static private final int[] MANDATORY_FIELDS = new int[5];
	
	/**
	 * Runs once during class initialization, which finishes before any constructor can run, so
	 * MESSAGE_ID and the array are already filled when the first builder passes them to the base.
	 */
	static
	{
		MESSAGE_ID = EngineMessageId.UPDATE_ID;
		// The ids are qualified with the class name because their declarations come later in the
		// file, where a bare forward reference would not compile. As compile-time constants their
		// values are already fixed here, so the array becomes {3, 5, 17, 103, 74}, not zeros.
		// Adding a sixth entry needs the size at the array's declaration raised as well; otherwise
		// index 5 throws during class initialization and the class cannot load.
		MANDATORY_FIELDS[0] = UpdateMessageBuilder.AFTER_IMAGE_FIELD_ID;
		MANDATORY_FIELDS[1] = UpdateMessageBuilder.BEFORE_IMAGE_FIELD_ID;
		MANDATORY_FIELDS[2] = UpdateMessageBuilder.COLUMN_FLAGS_FIELD_ID;
		MANDATORY_FIELDS[3] = UpdateMessageBuilder.JOURNAL_NO_FIELD_ID;
		MANDATORY_FIELDS[4] = UpdateMessageBuilder.TABLE_IDENTIFIER_FIELD_ID;
	}
	
	/**
	 * Builds into a buffer the caller supplies, passing along the UPDATE id, the mandatory ids and
	 * the caller's request tag.
	 */
	public UpdateMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
	{
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}
	
	/**
	 * Passes no buffer, so where the message is stored is decided by the base constructor that
	 * takes only the id, the mandatory ids and the tag.
	 */
	public UpdateMessageBuilder(int requestTag)
	{
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}
	
	/**
	 * Each field has an id, a position and a name. The id is what every put, raw put and reserve
	 * of the field passes to the base, and what fieldToXml switches on. The name is the text
	 * fieldToXml writes. Positions run from 0 to 23 in declaration order, while ids do not follow
	 * that order: 103 is at position 9 and 161 at position 11. Ids must stay distinct, because two
	 * equal case labels in fieldToXml would not compile.
	 */
	static private final int AFTER_IMAGE_FIELD_ID = 3;
	static private final int AFTER_IMAGE_FIELD_POSITION = 0;
	static private final String AFTER_IMAGE_FIELD_NAME = "AFTER_IMAGE";
	/**
	 * Writes the after-image as an array of binary values through the base's binary-array writer.
	 * fieldToXml reads this id back with the binary-array renderer, so a change to either side
	 * must be matched on the other.
	 */
	@Override public void putAfterImage(byte[][] afterImage)
	{
		super.putBinaryArray(AFTER_IMAGE_FIELD_ID, afterImage);
	}
	/**
	 * The two bounds limit, for each binary, the backing bytes it may use and its encoded length.
	 * Both go to the base unchanged, and the base decides how they are enforced.
	 */
	@Override public void putAfterImage(byte[][] afterImage, int maximumBackingBytesUsedPerBinary, int maximumEncodedBinaryLength)
	{
		super.putBinaryArray(AFTER_IMAGE_FIELD_ID, afterImage, maximumBackingBytesUsedPerBinary, maximumEncodedBinaryLength);
	}
	/**
	 * The raw puts skip the typed writer and hand the base bytes already in the field's encoded
	 * form, here as a region. fieldToXml still renders this id as a binary array, so the bytes
	 * need that layout to print correctly.
	 */
	@Override public void putAfterImageRaw(ByteArrayRegion src)
	{
		super.putRaw(AFTER_IMAGE_FIELD_ID, src);
	}
	/**
	 * Passes the slice of src that starts at position and spans length bytes; for example,
	 * position 4 with length 10 covers src[4] through src[13].
	 */
	@Override public void putAfterImageRaw(byte[] src, int position, int length)
	{
		super.putRaw(AFTER_IMAGE_FIELD_ID, src, position, length);
	}
	/**
	 * Passes the whole array as the field's encoded bytes.
	 */
	@Override public void putAfterImageRaw(byte[] data)
	{
		super.putRaw(AFTER_IMAGE_FIELD_ID, data);
	}
	/**
	 * Passes the field id, the per-binary backing-byte bound and the caller's dst region to the
	 * base's reserve; how dst is filled is decided there.
	 */
	@Override public void reserveAfterImage(int maximumBackingBytesUsedPerBinary, ByteArrayRegion dst)
	{
		super.reserve(AFTER_IMAGE_FIELD_ID, maximumBackingBytesUsedPerBinary, dst);
	}
	
	/**
	 * Follows the same pattern as the after-image group but under id 5. Both image fields are in
	 * the mandatory list, so an UPDATE carries both a before and an after image.
	 */
	static private final int BEFORE_IMAGE_FIELD_ID = 5;
	static private final int BEFORE_IMAGE_FIELD_POSITION = 1;
	static private final String BEFORE_IMAGE_FIELD_NAME = "BEFORE_IMAGE";
	@Override public void putBeforeImage(byte[][] beforeImage)
	{
		super.putBinaryArray(BEFORE_IMAGE_FIELD_ID, beforeImage);
	}
	@Override public void putBeforeImage(byte[][] beforeImage, int maximumBackingBytesUsedPerBinary, int maximumEncodedBinaryLength)
	{
		super.putBinaryArray(BEFORE_IMAGE_FIELD_ID, beforeImage, maximumBackingBytesUsedPerBinary, maximumEncodedBinaryLength);
	}
	@Override public void putBeforeImageRaw(ByteArrayRegion src)
	{
		super.putRaw(BEFORE_IMAGE_FIELD_ID, src);
	}
	@Override public void putBeforeImageRaw(byte[] src, int position, int length)
	{
		super.putRaw(BEFORE_IMAGE_FIELD_ID, src, position, length);
	}
	@Override public void putBeforeImageRaw(byte[] data)
	{
		super.putRaw(BEFORE_IMAGE_FIELD_ID, data);
	}
	@Override public void reserveBeforeImage(int maximumBackingBytesUsedPerBinary, ByteArrayRegion dst)
	{
		super.reserve(BEFORE_IMAGE_FIELD_ID, maximumBackingBytesUsedPerBinary, dst);
	}
	
	/**
	 * Bookmark holds a single binary rather than an array, so its put uses putBinary and
	 * fieldToXml uses the single-binary renderer.
	 */
	static private final int BOOKMARK_FIELD_ID = 7;
	static private final int BOOKMARK_FIELD_POSITION = 2;
	static private final String BOOKMARK_FIELD_NAME = "BOOKMARK";
	@Override public void putBookmark(byte[] bookmark)
	{
		super.putBinary(BOOKMARK_FIELD_ID, bookmark);
	}
	/**
	 * Here the bounds apply to the one binary value, not to each element of an array.
	 */
	@Override public void putBookmark(byte[] bookmark, int maximumBackingBytesUsed, int maximumEncodedBinaryLength)
	{
		super.putBinary(BOOKMARK_FIELD_ID, bookmark, maximumBackingBytesUsed, maximumEncodedBinaryLength);
	}
	@Override public void putBookmarkRaw(ByteArrayRegion src)
	{
		super.putRaw(BOOKMARK_FIELD_ID, src);
	}
	@Override public void putBookmarkRaw(byte[] src, int position, int length)
	{
		super.putRaw(BOOKMARK_FIELD_ID, src, position, length);
	}
	@Override public void putBookmarkRaw(byte[] data)
	{
		super.putRaw(BOOKMARK_FIELD_ID, data);
	}
	@Override public void reserveBookmark(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(BOOKMARK_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * String fields take the text together with an EncodingScheme, and both go to the base's
	 * string writer, so the caller picks the byte encoding on each call. Raw bytes given for this
	 * field must be readable by the string renderer in fieldToXml.
	 */
	static private final int CODE_FIELD_ID = 11;
	static private final int CODE_FIELD_POSITION = 3;
	static private final String CODE_FIELD_NAME = "CODE";
	@Override public void putCode(String code, EncodingScheme encodingScheme)
	{
		super.putString(CODE_FIELD_ID, code, encodingScheme);
	}
	@Override public void putCodeRaw(ByteArrayRegion src)
	{
		super.putRaw(CODE_FIELD_ID, src);
	}
	@Override public void putCodeRaw(byte[] src, int position, int length)
	{
		super.putRaw(CODE_FIELD_ID, src, position, length);
	}
	@Override public void putCodeRaw(byte[] data)
	{
		super.putRaw(CODE_FIELD_ID, data);
	}
	@Override public void reserveCode(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(CODE_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * Column flags are written as a plain byte array, not as binary values, and fieldToXml prints
	 * them with the byte-array renderer. This field is mandatory.
	 */
	static private final int COLUMN_FLAGS_FIELD_ID = 17;
	static private final int COLUMN_FLAGS_FIELD_POSITION = 4;
	static private final String COLUMN_FLAGS_FIELD_NAME = "COLUMN_FLAGS";
	@Override public void putColumnFlags(byte[] columnFlags)
	{
		super.putByteArray(COLUMN_FLAGS_FIELD_ID, columnFlags);
	}
	/**
	 * Sends only the part of columnFlags that starts at offset and spans length elements; offset 2
	 * with length 3 sends elements 2, 3 and 4.
	 */
	@Override public void putColumnFlags(byte[] columnFlags, int offset, int length)
	{
		super.putByteArray(COLUMN_FLAGS_FIELD_ID, columnFlags, offset, length);
	}
	@Override public void putColumnFlagsRaw(ByteArrayRegion src)
	{
		super.putRaw(COLUMN_FLAGS_FIELD_ID, src);
	}
	@Override public void putColumnFlagsRaw(byte[] src, int position, int length)
	{
		super.putRaw(COLUMN_FLAGS_FIELD_ID, src, position, length);
	}
	@Override public void putColumnFlagsRaw(byte[] data)
	{
		super.putRaw(COLUMN_FLAGS_FIELD_ID, data);
	}
	@Override public void reserveColumnFlags(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(COLUMN_FLAGS_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * Stored with the base's long writer and printed with the long renderer. The same pairing
	 * holds for the journal sequence number, the table partition number, their before variants and
	 * the relative record number.
	 */
	static private final int COMMIT_CYCLE_IDENTIFIER_FIELD_ID = 19;
	static private final int COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION = 5;
	static private final String COMMIT_CYCLE_IDENTIFIER_FIELD_NAME = "COMMIT_CYCLE_IDENTIFIER";
	@Override public void putCommitCycleIdentifier(long commitCycleIdentifier)
	{
		super.putLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, commitCycleIdentifier);
	}
	@Override public void putCommitCycleIdentifierRaw(ByteArrayRegion src)
	{
		super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, src);
	}
	@Override public void putCommitCycleIdentifierRaw(byte[] src, int position, int length)
	{
		super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, src, position, length);
	}
	@Override public void putCommitCycleIdentifierRaw(byte[] data)
	{
		super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, data);
	}
	@Override public void reserveCommitCycleIdentifier(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * Entry type is stored as a string, with its before counterpart under a separate id further
	 * down.
	 */
	static private final int ENTRY_TYPE_FIELD_ID = 28;
	static private final int ENTRY_TYPE_FIELD_POSITION = 6;
	static private final String ENTRY_TYPE_FIELD_NAME = "ENTRY_TYPE";
	@Override public void putEntryType(String entryType, EncodingScheme encodingScheme)
	{
		super.putString(ENTRY_TYPE_FIELD_ID, entryType, encodingScheme);
	}
	@Override public void putEntryTypeRaw(ByteArrayRegion src)
	{
		super.putRaw(ENTRY_TYPE_FIELD_ID, src);
	}
	@Override public void putEntryTypeRaw(byte[] src, int position, int length)
	{
		super.putRaw(ENTRY_TYPE_FIELD_ID, src, position, length);
	}
	@Override public void putEntryTypeRaw(byte[] data)
	{
		super.putRaw(ENTRY_TYPE_FIELD_ID, data);
	}
	@Override public void reserveEntryType(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(ENTRY_TYPE_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	static private final int JOB_FIELD_ID = 36;
	static private final int JOB_FIELD_POSITION = 7;
	static private final String JOB_FIELD_NAME = "JOB";
	@Override public void putJob(String job, EncodingScheme encodingScheme)
	{
		super.putString(JOB_FIELD_ID, job, encodingScheme);
	}
	@Override public void putJobRaw(ByteArrayRegion src)
	{
		super.putRaw(JOB_FIELD_ID, src);
	}
	@Override public void putJobRaw(byte[] src, int position, int length)
	{
		super.putRaw(JOB_FIELD_ID, src, position, length);
	}
	@Override public void putJobRaw(byte[] data)
	{
		super.putRaw(JOB_FIELD_ID, data);
	}
	@Override public void reserveJob(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(JOB_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	static private final int JOB_NUMBER_FIELD_ID = 38;
	static private final int JOB_NUMBER_FIELD_POSITION = 8;
	static private final String JOB_NUMBER_FIELD_NAME = "JOB_NUMBER";
	@Override public void putJobNumber(String jobNumber, EncodingScheme encodingScheme)
	{
		super.putString(JOB_NUMBER_FIELD_ID, jobNumber, encodingScheme);
	}
	@Override public void putJobNumberRaw(ByteArrayRegion src)
	{
		super.putRaw(JOB_NUMBER_FIELD_ID, src);
	}
	@Override public void putJobNumberRaw(byte[] src, int position, int length)
	{
		super.putRaw(JOB_NUMBER_FIELD_ID, src, position, length);
	}
	@Override public void putJobNumberRaw(byte[] data)
	{
		super.putRaw(JOB_NUMBER_FIELD_ID, data);
	}
	@Override public void reserveJobNumber(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(JOB_NUMBER_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * Mandatory, and stored through the base's int writer although the put takes a long;
	 * fieldToXml prints it with the int renderer. The table identifier uses the same pairing.
	 */
	static private final int JOURNAL_NO_FIELD_ID = 103;
	static private final int JOURNAL_NO_FIELD_POSITION = 9;
	static private final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";
	/**
	 * The long argument goes straight to putInt; how a value outside the int range is treated is
	 * decided by the base.
	 */
	@Override public void putJournalNo(long journalNo)
	{
		super.putInt(JOURNAL_NO_FIELD_ID, journalNo);
	}
	@Override public void putJournalNoRaw(ByteArrayRegion src)
	{
		super.putRaw(JOURNAL_NO_FIELD_ID, src);
	}
	@Override public void putJournalNoRaw(byte[] src, int position, int length)
	{
		super.putRaw(JOURNAL_NO_FIELD_ID, src, position, length);
	}
	@Override public void putJournalNoRaw(byte[] data)
	{
		super.putRaw(JOURNAL_NO_FIELD_ID, data);
	}
	@Override public void reserveJournalNo(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(JOURNAL_NO_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * Sequence number of the entry itself; the before variant at id 112 carries a second value in
	 * the same message.
	 */
	static private final int JOURNAL_SEQUENCE_NUMBER_FIELD_ID = 40;
	static private final int JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION = 10;
	static private final String JOURNAL_SEQUENCE_NUMBER_FIELD_NAME = "JOURNAL_SEQUENCE_NUMBER";
	@Override public void putJournalSequenceNumber(long journalSequenceNumber)
	{
		super.putLong(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, journalSequenceNumber);
	}
	@Override public void putJournalSequenceNumberRaw(ByteArrayRegion src)
	{
		super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, src);
	}
	@Override public void putJournalSequenceNumberRaw(byte[] src, int position, int length)
	{
		super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, src, position, length);
	}
	@Override public void putJournalSequenceNumberRaw(byte[] data)
	{
		super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, data);
	}
	@Override public void reserveJournalSequenceNumber(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * The id 161 is much larger than its neighbours but has no effect on position, which stays 11
	 * by declaration order.
	 */
	static private final int TABLE_PARTITION_NUMBER_FIELD_ID = 161;
	static private final int TABLE_PARTITION_NUMBER_FIELD_POSITION = 11;
	static private final String TABLE_PARTITION_NUMBER_FIELD_NAME = "TABLE_PARTITION_NUMBER";
	@Override public void putTablePartitionNumber(long tablePartitionNumber)
	{
		super.putLong(TABLE_PARTITION_NUMBER_FIELD_ID, tablePartitionNumber);
	}
	@Override public void putTablePartitionNumberRaw(ByteArrayRegion src)
	{
		super.putRaw(TABLE_PARTITION_NUMBER_FIELD_ID, src);
	}
	@Override public void putTablePartitionNumberRaw(byte[] src, int position, int length)
	{
		super.putRaw(TABLE_PARTITION_NUMBER_FIELD_ID, src, position, length);
	}
	@Override public void putTablePartitionNumberRaw(byte[] data)
	{
		super.putRaw(TABLE_PARTITION_NUMBER_FIELD_ID, data);
	}
	@Override public void reserveTablePartitionNumber(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(TABLE_PARTITION_NUMBER_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	static private final int PROGRAM_FIELD_ID = 55;
	static private final int PROGRAM_FIELD_POSITION = 12;
	static private final String PROGRAM_FIELD_NAME = "PROGRAM";
	@Override public void putProgram(String program, EncodingScheme encodingScheme)
	{
		super.putString(PROGRAM_FIELD_ID, program, encodingScheme);
	}
	@Override public void putProgramRaw(ByteArrayRegion src)
	{
		super.putRaw(PROGRAM_FIELD_ID, src);
	}
	@Override public void putProgramRaw(byte[] src, int position, int length)
	{
		super.putRaw(PROGRAM_FIELD_ID, src, position, length);
	}
	@Override public void putProgramRaw(byte[] data)
	{
		super.putRaw(PROGRAM_FIELD_ID, data);
	}
	@Override public void reserveProgram(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(PROGRAM_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * Mandatory, and encoded and rendered as an int, like JOURNAL_NO.
	 */
	static private final int TABLE_IDENTIFIER_FIELD_ID = 74;
	static private final int TABLE_IDENTIFIER_FIELD_POSITION = 13;
	static private final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	@Override public void putTableIdentifier(long tableIdentifier)
	{
		super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
	}
	@Override public void putTableIdentifierRaw(ByteArrayRegion src)
	{
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, src);
	}
	@Override public void putTableIdentifierRaw(byte[] src, int position, int length)
	{
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, src, position, length);
	}
	@Override public void putTableIdentifierRaw(byte[] data)
	{
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, data);
	}
	@Override public void reserveTableIdentifier(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(TABLE_IDENTIFIER_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * The timestamp goes to the base together with a Calendar, and fieldToXml prints it with the
	 * timestamp renderer. How the calendar affects the encoding is decided by the base.
	 */
	static private final int TIMESTAMP_FIELD_ID = 81;
	static private final int TIMESTAMP_FIELD_POSITION = 14;
	static private final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";
	@Override public void putTimestamp(Timestamp timestamp, Calendar calendar)
	{
		super.putTimestamp(TIMESTAMP_FIELD_ID, timestamp, calendar);
	}
	@Override public void putTimestampRaw(ByteArrayRegion src)
	{
		super.putRaw(TIMESTAMP_FIELD_ID, src);
	}
	@Override public void putTimestampRaw(byte[] src, int position, int length)
	{
		super.putRaw(TIMESTAMP_FIELD_ID, src, position, length);
	}
	@Override public void putTimestampRaw(byte[] data)
	{
		super.putRaw(TIMESTAMP_FIELD_ID, data);
	}
	@Override public void reserveTimestamp(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(TIMESTAMP_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * User and user profile are separate string fields under ids 83 and 84, each printed under its
	 * own name.
	 */
	static private final int USER_FIELD_ID = 83;
	static private final int USER_FIELD_POSITION = 15;
	static private final String USER_FIELD_NAME = "USER";
	@Override public void putUser(String user, EncodingScheme encodingScheme)
	{
		super.putString(USER_FIELD_ID, user, encodingScheme);
	}
	@Override public void putUserRaw(ByteArrayRegion src)
	{
		super.putRaw(USER_FIELD_ID, src);
	}
	@Override public void putUserRaw(byte[] src, int position, int length)
	{
		super.putRaw(USER_FIELD_ID, src, position, length);
	}
	@Override public void putUserRaw(byte[] data)
	{
		super.putRaw(USER_FIELD_ID, data);
	}
	@Override public void reserveUser(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(USER_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	static private final int USER_PROFILE_FIELD_ID = 84;
	static private final int USER_PROFILE_FIELD_POSITION = 16;
	static private final String USER_PROFILE_FIELD_NAME = "USER_PROFILE";
	@Override public void putUserProfile(String userProfile, EncodingScheme encodingScheme)
	{
		super.putString(USER_PROFILE_FIELD_ID, userProfile, encodingScheme);
	}
	@Override public void putUserProfileRaw(ByteArrayRegion src)
	{
		super.putRaw(USER_PROFILE_FIELD_ID, src);
	}
	@Override public void putUserProfileRaw(byte[] src, int position, int length)
	{
		super.putRaw(USER_PROFILE_FIELD_ID, src, position, length);
	}
	@Override public void putUserProfileRaw(byte[] data)
	{
		super.putRaw(USER_PROFILE_FIELD_ID, data);
	}
	@Override public void reserveUserProfile(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(USER_PROFILE_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * The before variants repeat a field under their own id, here 29 against 28 for ENTRY_TYPE, so
	 * both values can be stored in one message and print under different names.
	 */
	static private final int ENTRY_TYPE_BEFORE_FIELD_ID = 29;
	static private final int ENTRY_TYPE_BEFORE_FIELD_POSITION = 17;
	static private final String ENTRY_TYPE_BEFORE_FIELD_NAME = "ENTRY_TYPE_BEFORE";
	@Override public void putEntryTypeBefore(String entryTypeBefore, EncodingScheme encodingScheme)
	{
		super.putString(ENTRY_TYPE_BEFORE_FIELD_ID, entryTypeBefore, encodingScheme);
	}
	@Override public void putEntryTypeBeforeRaw(ByteArrayRegion src)
	{
		super.putRaw(ENTRY_TYPE_BEFORE_FIELD_ID, src);
	}
	@Override public void putEntryTypeBeforeRaw(byte[] src, int position, int length)
	{
		super.putRaw(ENTRY_TYPE_BEFORE_FIELD_ID, src, position, length);
	}
	@Override public void putEntryTypeBeforeRaw(byte[] data)
	{
		super.putRaw(ENTRY_TYPE_BEFORE_FIELD_ID, data);
	}
	@Override public void reserveEntryTypeBefore(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(ENTRY_TYPE_BEFORE_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * A before counterpart of the sequence number, written and rendered as a long.
	 */
	static private final int JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID = 112;
	static private final int JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_POSITION = 18;
	static private final String JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_NAME = "JOURNAL_SEQUENCE_NUMBER_BEFORE";
	@Override public void putJournalSequenceNumberBefore(long journalSequenceNumberBefore)
	{
		super.putLong(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, journalSequenceNumberBefore);
	}
	@Override public void putJournalSequenceNumberBeforeRaw(ByteArrayRegion src)
	{
		super.putRaw(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, src);
	}
	@Override public void putJournalSequenceNumberBeforeRaw(byte[] src, int position, int length)
	{
		super.putRaw(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, src, position, length);
	}
	@Override public void putJournalSequenceNumberBeforeRaw(byte[] data)
	{
		super.putRaw(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, data);
	}
	@Override public void reserveJournalSequenceNumberBefore(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * The partition number before the change, a long under id 162, one above the current
	 * partition's id.
	 */
	static private final int TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID = 162;
	static private final int TABLE_PARTITION_NUMBER_BEFORE_FIELD_POSITION = 19;
	static private final String TABLE_PARTITION_NUMBER_BEFORE_FIELD_NAME = "TABLE_PARTITION_NUMBER_BEFORE";
	@Override public void putTablePartitionNumberBefore(long tablePartitionNumberBefore)
	{
		super.putLong(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, tablePartitionNumberBefore);
	}
	@Override public void putTablePartitionNumberBeforeRaw(ByteArrayRegion src)
	{
		super.putRaw(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, src);
	}
	@Override public void putTablePartitionNumberBeforeRaw(byte[] src, int position, int length)
	{
		super.putRaw(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, src, position, length);
	}
	@Override public void putTablePartitionNumberBeforeRaw(byte[] data)
	{
		super.putRaw(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, data);
	}
	@Override public void reserveTablePartitionNumberBefore(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * The member name is stored as a string in the scheme the caller gives.
	 */
	static private final int MEMBER_FIELD_ID = 44;
	static private final int MEMBER_FIELD_POSITION = 20;
	static private final String MEMBER_FIELD_NAME = "MEMBER";
	@Override public void putMember(String member, EncodingScheme encodingScheme)
	{
		super.putString(MEMBER_FIELD_ID, member, encodingScheme);
	}
	@Override public void putMemberRaw(ByteArrayRegion src)
	{
		super.putRaw(MEMBER_FIELD_ID, src);
	}
	@Override public void putMemberRaw(byte[] src, int position, int length)
	{
		super.putRaw(MEMBER_FIELD_ID, src, position, length);
	}
	@Override public void putMemberRaw(byte[] data)
	{
		super.putRaw(MEMBER_FIELD_ID, data);
	}
	@Override public void reserveMember(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(MEMBER_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * A single byte, written with putByte and printed with appendByteFieldValue. A raw put for it
	 * should supply bytes that renderer can read.
	 */
	static private final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID = 60;
	static private final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION = 21;
	static private final String REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME = "REFRESH_WHILE_ACTIVE_FLAG";
	@Override public void putRefreshWhileActiveFlag(byte refreshWhileActiveFlag)
	{
		super.putByte(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, refreshWhileActiveFlag);
	}
	@Override public void putRefreshWhileActiveFlagRaw(ByteArrayRegion src)
	{
		super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, src);
	}
	@Override public void putRefreshWhileActiveFlagRaw(byte[] src, int position, int length)
	{
		super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, src, position, length);
	}
	@Override public void putRefreshWhileActiveFlagRaw(byte[] data)
	{
		super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, data);
	}
	@Override public void reserveRefreshWhileActiveFlag(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * The relative record number is a long, written and rendered the same way as the sequence
	 * numbers.
	 */
	static private final int RELATIVE_RECORD_NUMBER_FIELD_ID = 61;
	static private final int RELATIVE_RECORD_NUMBER_FIELD_POSITION = 22;
	static private final String RELATIVE_RECORD_NUMBER_FIELD_NAME = "RELATIVE_RECORD_NUMBER";
	@Override public void putRelativeRecordNumber(long relativeRecordNumber)
	{
		super.putLong(RELATIVE_RECORD_NUMBER_FIELD_ID, relativeRecordNumber);
	}
	@Override public void putRelativeRecordNumberRaw(ByteArrayRegion src)
	{
		super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, src);
	}
	@Override public void putRelativeRecordNumberRaw(byte[] src, int position, int length)
	{
		super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, src, position, length);
	}
	@Override public void putRelativeRecordNumberRaw(byte[] data)
	{
		super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, data);
	}
	@Override public void reserveRelativeRecordNumber(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(RELATIVE_RECORD_NUMBER_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * The timestamp before the change, under id 113 and paired with the timestamp renderer, like
	 * TIMESTAMP.
	 */
	static private final int TIMESTAMP_BEFORE_FIELD_ID = 113;
	static private final int TIMESTAMP_BEFORE_FIELD_POSITION = 23;
	static private final String TIMESTAMP_BEFORE_FIELD_NAME = "TIMESTAMP_BEFORE";
	@Override public void putTimestampBefore(Timestamp timestampBefore, Calendar calendar)
	{
		super.putTimestamp(TIMESTAMP_BEFORE_FIELD_ID, timestampBefore, calendar);
	}
	@Override public void putTimestampBeforeRaw(ByteArrayRegion src)
	{
		super.putRaw(TIMESTAMP_BEFORE_FIELD_ID, src);
	}
	@Override public void putTimestampBeforeRaw(byte[] src, int position, int length)
	{
		super.putRaw(TIMESTAMP_BEFORE_FIELD_ID, src, position, length);
	}
	@Override public void putTimestampBeforeRaw(byte[] data)
	{
		super.putRaw(TIMESTAMP_BEFORE_FIELD_ID, data);
	}
	@Override public void reserveTimestampBefore(int maximumBackingBytesUsed, ByteArrayRegion dst)
	{
		super.reserve(TIMESTAMP_BEFORE_FIELD_ID, maximumBackingBytesUsed, dst);
	}
	
	/**
	 * Produces the opening tag, the header text, '>', the field content and the closing tag. If
	 * the header and the content both appended nothing, the result would be "<UPDATE></UPDATE>".
	 */
	@Override public String toXml()
	{
		StringBuilder text = new StringBuilder();
		text.append('<').append(MESSAGE_NAME);
		// Whatever headerToXml appends lands between the element name and '>', that is, inside the
		// opening tag. Calling it after the '>' would move that text into the element body.
		headerToXml(text);
		text.append('>');
		// contentToXml writes the element body. fieldToXml below is this class's override for
		// turning one field's id and byte span into text.
		contentToXml(text);
		text.append("</").append(MESSAGE_NAME).append('>');
		return text.toString();
	}
	
	/**
	 * Takes the field's bytes as the span from position of length bytes in backingBuffer. The span
	 * goes to the chosen renderer as given, without being checked against the field's kind here.
	 */
	@Override protected void fieldToXml(StringBuilder text, byte[] backingBuffer, int position, int length, int fieldId)
	{
		// Each case pairs an id with its name and with the renderer for the writer its typed put
		// uses. Binary arrays are for the two images and a single binary for the bookmark. Strings
		// cover code, the two entry types, job, job number, program, user, user profile and
		// member. A byte array is for the column flags and a single byte for the refresh flag.
		// Ints are for the journal number and the table identifier, longs for the sequence,
		// partition, commit cycle and record numbers, and timestamps for the two timestamps.
		switch (fieldId)
		{
			case AFTER_IMAGE_FIELD_ID: super.appendBinaryArrayFieldValue(text, AFTER_IMAGE_FIELD_NAME, backingBuffer, position, length ); break;
			case BEFORE_IMAGE_FIELD_ID: super.appendBinaryArrayFieldValue(text, BEFORE_IMAGE_FIELD_NAME, backingBuffer, position, length ); break;
			case BOOKMARK_FIELD_ID: super.appendBinaryFieldValue(text, BOOKMARK_FIELD_NAME, backingBuffer, position, length ); break;
			case CODE_FIELD_ID: super.appendStringFieldValue(text, CODE_FIELD_NAME, backingBuffer, position, length ); break;
			case COLUMN_FLAGS_FIELD_ID: super.appendByteArrayFieldValue(text, COLUMN_FLAGS_FIELD_NAME, backingBuffer, position, length ); break;
			case COMMIT_CYCLE_IDENTIFIER_FIELD_ID: super.appendLongFieldValue(text, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, backingBuffer, position, length ); break;
			case ENTRY_TYPE_FIELD_ID: super.appendStringFieldValue(text, ENTRY_TYPE_FIELD_NAME, backingBuffer, position, length ); break;
			case JOB_FIELD_ID: super.appendStringFieldValue(text, JOB_FIELD_NAME, backingBuffer, position, length ); break;
			case JOB_NUMBER_FIELD_ID: super.appendStringFieldValue(text, JOB_NUMBER_FIELD_NAME, backingBuffer, position, length ); break;
			// Reads JOURNAL_NO as an int, matching putJournalNo's use of putInt even though that
			// put takes a long.
			case JOURNAL_NO_FIELD_ID: super.appendIntFieldValue(text, JOURNAL_NO_FIELD_NAME, backingBuffer, position, length ); break;
			case JOURNAL_SEQUENCE_NUMBER_FIELD_ID: super.appendLongFieldValue(text, JOURNAL_SEQUENCE_NUMBER_FIELD_NAME, backingBuffer, position, length ); break;
			case TABLE_PARTITION_NUMBER_FIELD_ID: super.appendLongFieldValue(text, TABLE_PARTITION_NUMBER_FIELD_NAME, backingBuffer, position, length ); break;
			case PROGRAM_FIELD_ID: super.appendStringFieldValue(text, PROGRAM_FIELD_NAME, backingBuffer, position, length ); break;
			case TABLE_IDENTIFIER_FIELD_ID: super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, backingBuffer, position, length ); break;
			// Reads the span with the timestamp renderer; a raw timestamp put must have produced
			// bytes in the layout the base's timestamp writer uses.
			case TIMESTAMP_FIELD_ID: super.appendTimestampFieldValue(text, TIMESTAMP_FIELD_NAME, backingBuffer, position, length ); break;
			case USER_FIELD_ID: super.appendStringFieldValue(text, USER_FIELD_NAME, backingBuffer, position, length ); break;
			case USER_PROFILE_FIELD_ID: super.appendStringFieldValue(text, USER_PROFILE_FIELD_NAME, backingBuffer, position, length ); break;
			case ENTRY_TYPE_BEFORE_FIELD_ID: super.appendStringFieldValue(text, ENTRY_TYPE_BEFORE_FIELD_NAME, backingBuffer, position, length ); break;
			case JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_ID: super.appendLongFieldValue(text, JOURNAL_SEQUENCE_NUMBER_BEFORE_FIELD_NAME, backingBuffer, position, length ); break;
			case TABLE_PARTITION_NUMBER_BEFORE_FIELD_ID: super.appendLongFieldValue(text, TABLE_PARTITION_NUMBER_BEFORE_FIELD_NAME, backingBuffer, position, length ); break;
			case MEMBER_FIELD_ID: super.appendStringFieldValue(text, MEMBER_FIELD_NAME, backingBuffer, position, length ); break;
			case REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID: super.appendByteFieldValue(text, REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME, backingBuffer, position, length ); break;
			case RELATIVE_RECORD_NUMBER_FIELD_ID: super.appendLongFieldValue(text, RELATIVE_RECORD_NUMBER_FIELD_NAME, backingBuffer, position, length ); break;
			case TIMESTAMP_BEFORE_FIELD_ID: super.appendTimestampFieldValue(text, TIMESTAMP_BEFORE_FIELD_NAME, backingBuffer, position, length ); break;
			// Any id without a case here raises an AssertionError that carries the id, so a new
			// field needs both its constants and a case in this switch.
			default: throw new AssertionError(fieldId);
		}
	}
}
