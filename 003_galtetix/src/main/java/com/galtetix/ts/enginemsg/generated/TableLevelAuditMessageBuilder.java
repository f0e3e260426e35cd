package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Builds a TABLE_LEVEL_AUDIT engine message. Each implemented interface contributes one field's
 * setters. Every field has a numeric ID, a position and a name. The ID is the key passed to the
 * base put, putRaw and reserve calls, and the key fieldToXml switches on. The name is the label
 * passed when rendering to XML.
 */
@SuppressWarnings("Duplicates")
public final class TableLevelAuditMessageBuilder extends EngineMessageBuilderBase
		implements MessageWithBookmarkBuilder, MessageWithCodeBuilder, MessageWithEntryTypeBuilder,
							 MessageWithJobBuilder, MessageWithJobNumberBuilder, MessageWithJournalNoBuilder,
							 MessageWithJournalSequenceNumberBuilder, MessageWithProgramBuilder,
							 MessageWithTableIdentifierBuilder, MessageWithTimestampBuilder, MessageWithUserBuilder,
							 MessageWithUserProfileBuilder, MessageWithCommitCycleIdentifierBuilder,
							 MessageWithMemberBuilder {
	/**
	 * Both constructors pass this to the base, so it fixes the message type every instance
	 * encodes.
	 */
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_LEVEL_AUDIT_ID;

	/**
	 * Used for both the opening and closing tag in toXml, so the two always match.
	 */
	private static final String MESSAGE_NAME = "TABLE_LEVEL_AUDIT";

	/**
	 * The size of 12 covers only the first twelve fields. COMMIT_CYCLE_IDENTIFIER and MEMBER are
	 * left out, so they are the only fields not listed as mandatory. Making another field
	 * mandatory needs a larger size and a new assignment in the static block. The array is shared
	 * by every instance of this class.
	 */
	private static final int[] MANDATORY_FIELDS = new int[12];

	/**
	 * Field IDs are also case labels in fieldToXml, so they must stay compile-time constants and
	 * distinct from each other. Two equal IDs would not compile.
	 */
	private static final int BOOKMARK_FIELD_ID = 7;

	/**
	 * Positions run from 0 through 13 in declaration order. For the first twelve fields, the
	 * position equals the index of that field's ID in MANDATORY_FIELDS. For example, JOURNAL_NO
	 * has position 5, and MANDATORY_FIELDS[5] is 103, its ID.
	 */
	private static final int BOOKMARK_FIELD_POSITION = 0;

	private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

	private static final int CODE_FIELD_ID = 11;

	private static final int CODE_FIELD_POSITION = 1;

	private static final String CODE_FIELD_NAME = "CODE";

	private static final int ENTRY_TYPE_FIELD_ID = 28;

	private static final int ENTRY_TYPE_FIELD_POSITION = 2;

	private static final String ENTRY_TYPE_FIELD_NAME = "ENTRY_TYPE";

	private static final int JOB_FIELD_ID = 36;

	private static final int JOB_FIELD_POSITION = 3;

	private static final String JOB_FIELD_NAME = "JOB";

	private static final int JOB_NUMBER_FIELD_ID = 38;

	private static final int JOB_NUMBER_FIELD_POSITION = 4;

	private static final String JOB_NUMBER_FIELD_NAME = "JOB_NUMBER";

	private static final int JOURNAL_NO_FIELD_ID = 103;

	private static final int JOURNAL_NO_FIELD_POSITION = 5;

	private static final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";

	private static final int JOURNAL_SEQUENCE_NUMBER_FIELD_ID = 40;

	private static final int JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION = 6;

	private static final String JOURNAL_SEQUENCE_NUMBER_FIELD_NAME = "JOURNAL_SEQUENCE_NUMBER";

	private static final int PROGRAM_FIELD_ID = 55;

	private static final int PROGRAM_FIELD_POSITION = 7;

	private static final String PROGRAM_FIELD_NAME = "PROGRAM";

	private static final int TABLE_IDENTIFIER_FIELD_ID = 74;

	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 8;

	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

	private static final int TIMESTAMP_FIELD_ID = 81;

	private static final int TIMESTAMP_FIELD_POSITION = 9;

	private static final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";

	private static final int USER_FIELD_ID = 83;

	private static final int USER_FIELD_POSITION = 10;

	private static final String USER_FIELD_NAME = "USER";

	private static final int USER_PROFILE_FIELD_ID = 84;

	private static final int USER_PROFILE_FIELD_POSITION = 11;

	private static final String USER_PROFILE_FIELD_NAME = "USER_PROFILE";

	private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_ID = 19;

	/**
	 * Positions 12 and 13 lie past the end of MANDATORY_FIELDS, which matches these two fields
	 * being left off that list.
	 */
	private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION = 12;

	private static final String COMMIT_CYCLE_IDENTIFIER_FIELD_NAME = "COMMIT_CYCLE_IDENTIFIER";

	private static final int MEMBER_FIELD_ID = 44;

	private static final int MEMBER_FIELD_POSITION = 13;

	private static final String MEMBER_FIELD_NAME = "MEMBER";
static {
	// The static block runs at class initialization, before any constructor, so the base
	// constructor always receives the filled array. The entries hold field IDs, not positions,
	// listed in position order.
	MANDATORY_FIELDS[0] = 7;

	MANDATORY_FIELDS[1] = 11;

	MANDATORY_FIELDS[2] = 28;

	MANDATORY_FIELDS[3] = 36;

	MANDATORY_FIELDS[4] = 38;

	// 103 comes before 40 at the next index because entries follow field position, not ID value.
	MANDATORY_FIELDS[5] = 103;

	MANDATORY_FIELDS[6] = 40;

	MANDATORY_FIELDS[7] = 55;

	MANDATORY_FIELDS[8] = 74;

	MANDATORY_FIELDS[9] = 81;

	MANDATORY_FIELDS[10] = 83;

	MANDATORY_FIELDS[11] = 84;
	}

	/**
	 * This constructor writes into a caller-supplied buffer. The other constructor leaves the
	 * buffer choice to the base class.
	 */
	public TableLevelAuditMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	public TableLevelAuditMessageBuilder(int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * Sets the value of the BOOKMARK field
	 *
	 * @param bookmark
		The field value
	 */
	@Override
	public void putBookmark(byte[] bookmark) {
		// BOOKMARK is the only binary field, and fieldToXml renders it with the binary appender.
		super.putBinary(BOOKMARK_FIELD_ID, bookmark);
	}

	/**
	 * Sets the value of the BOOKMARK field
	 *
	 * @param bookmark
		The field value
	 * @param startIndex
		The start index of the field value inside the byte array
	 * @param length
		The length of the field value inside the byte array
	 */
	@Override
	public void putBookmark(byte[] bookmark, int startIndex, int length) {
		// Only the slice starting at startIndex and running for length bytes is taken.
		super.putBinary(BOOKMARK_FIELD_ID, bookmark, startIndex, length);
	}

	/**
	 * Sets the raw field value of the BOOKMARK field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putBookmarkRaw(ByteArrayRegion byteArrayRegion) {
		// Raw setters skip the typed encoding. The bytes must already be in the form fieldToXml
		// decodes for this ID, which is binary for BOOKMARK.
		super.putRaw(BOOKMARK_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the BOOKMARK field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putBookmarkRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(BOOKMARK_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the BOOKMARK field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putBookmarkRaw(byte[] bytes) {
		super.putRaw(BOOKMARK_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the BOOKMARK field. Useful if the actual field value is not available yet and needs
	 * to be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveBookmark(int length, ByteArrayRegion byteArrayRegion) {
		// Reserving uses the same ID as the put methods. The value is written later through the
		// region.
		super.reserve(BOOKMARK_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the CODE field
	 *
	 * @param code
		The field value
	 * @param encodingScheme
		The encoding scheme of the field value
	 */
	@Override
	public void putCode(String code, EncodingScheme encodingScheme) {
		// String fields carry their encoding scheme with the value. The raw setters take none, so
		// raw bytes must arrive already encoded.
		super.putString(CODE_FIELD_ID, code, encodingScheme);
	}

	/**
	 * Sets the raw field value of the CODE field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putCodeRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(CODE_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the CODE field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putCodeRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(CODE_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the CODE field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putCodeRaw(byte[] bytes) {
		super.putRaw(CODE_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the CODE field. Useful if the actual field value is not available yet and needs to
	 * be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveCode(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(CODE_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the ENTRY_TYPE field
	 *
	 * @param entryType
		The field value
	 * @param encodingScheme
		The encoding scheme of the field value
	 */
	@Override
	public void putEntryType(String entryType, EncodingScheme encodingScheme) {
		super.putString(ENTRY_TYPE_FIELD_ID, entryType, encodingScheme);
	}

	/**
	 * Sets the raw field value of the ENTRY_TYPE field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putEntryTypeRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(ENTRY_TYPE_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the ENTRY_TYPE field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putEntryTypeRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(ENTRY_TYPE_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the ENTRY_TYPE field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putEntryTypeRaw(byte[] bytes) {
		super.putRaw(ENTRY_TYPE_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the ENTRY_TYPE field. Useful if the actual field value is not available yet and
	 * needs to be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveEntryType(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(ENTRY_TYPE_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the JOB field
	 *
	 * @param job
		The field value
	 * @param encodingScheme
		The encoding scheme of the field value
	 */
	@Override
	public void putJob(String job, EncodingScheme encodingScheme) {
		super.putString(JOB_FIELD_ID, job, encodingScheme);
	}

	/**
	 * Sets the raw field value of the JOB field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putJobRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(JOB_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the JOB field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putJobRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(JOB_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the JOB field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putJobRaw(byte[] bytes) {
		super.putRaw(JOB_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the JOB field. Useful if the actual field value is not available yet and needs to
	 * be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveJob(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(JOB_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the JOB_NUMBER field
	 *
	 * @param jobNumber
		The field value
	 * @param encodingScheme
		The encoding scheme of the field value
	 */
	@Override
	public void putJobNumber(String jobNumber, EncodingScheme encodingScheme) {
		super.putString(JOB_NUMBER_FIELD_ID, jobNumber, encodingScheme);
	}

	/**
	 * Sets the raw field value of the JOB_NUMBER field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putJobNumberRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(JOB_NUMBER_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the JOB_NUMBER field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putJobNumberRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(JOB_NUMBER_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the JOB_NUMBER field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putJobNumberRaw(byte[] bytes) {
		super.putRaw(JOB_NUMBER_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the JOB_NUMBER field. Useful if the actual field value is not available yet and
	 * needs to be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveJobNumber(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(JOB_NUMBER_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the JOURNAL_NO field
	 *
	 * @param journalNo
		The field value
	 */
	@Override
	public void putJournalNo(long journalNo) {
		// JOURNAL_NO takes a long but is stored with putInt, and fieldToXml decodes it with the
		// int appender. The writer here and the decoder there must use the same kind, so change
		// both together or neither.
		super.putInt(JOURNAL_NO_FIELD_ID, journalNo);
	}

	/**
	 * Sets the raw field value of the JOURNAL_NO field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putJournalNoRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(JOURNAL_NO_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the JOURNAL_NO field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putJournalNoRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(JOURNAL_NO_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the JOURNAL_NO field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putJournalNoRaw(byte[] bytes) {
		super.putRaw(JOURNAL_NO_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the JOURNAL_NO field. Useful if the actual field value is not available yet and
	 * needs to be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveJournalNo(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(JOURNAL_NO_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the JOURNAL_SEQUENCE_NUMBER field
	 *
	 * @param journalSequenceNumber
		The field value
	 */
	@Override
	public void putJournalSequenceNumber(long journalSequenceNumber) {
		// JOURNAL_SEQUENCE_NUMBER uses putLong, which matches appendLongFieldValue for this ID in
		// fieldToXml.
		super.putLong(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, journalSequenceNumber);
	}

	/**
	 * Sets the raw field value of the JOURNAL_SEQUENCE_NUMBER field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putJournalSequenceNumberRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the JOURNAL_SEQUENCE_NUMBER field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putJournalSequenceNumberRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the JOURNAL_SEQUENCE_NUMBER field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putJournalSequenceNumberRaw(byte[] bytes) {
		super.putRaw(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the JOURNAL_SEQUENCE_NUMBER field. Useful if the actual field value is not available
	 * yet and needs to be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveJournalSequenceNumber(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(JOURNAL_SEQUENCE_NUMBER_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the PROGRAM field
	 *
	 * @param program
		The field value
	 * @param encodingScheme
		The encoding scheme of the field value
	 */
	@Override
	public void putProgram(String program, EncodingScheme encodingScheme) {
		super.putString(PROGRAM_FIELD_ID, program, encodingScheme);
	}

	/**
	 * Sets the raw field value of the PROGRAM field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putProgramRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(PROGRAM_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the PROGRAM field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putProgramRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(PROGRAM_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the PROGRAM field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putProgramRaw(byte[] bytes) {
		super.putRaw(PROGRAM_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the PROGRAM field. Useful if the actual field value is not available yet and needs
	 * to be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveProgram(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(PROGRAM_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the TABLE_IDENTIFIER field
	 *
	 * @param tableIdentifier
		The field value
	 */
	@Override
	public void putTableIdentifier(long tableIdentifier) {
		// This follows the same pairing as JOURNAL_NO: putInt here and the int appender in
		// fieldToXml.
		super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
	}

	/**
	 * Sets the raw field value of the TABLE_IDENTIFIER field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the TABLE_IDENTIFIER field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putTableIdentifierRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the TABLE_IDENTIFIER field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putTableIdentifierRaw(byte[] bytes) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the TABLE_IDENTIFIER field. Useful if the actual field value is not available yet
	 * and needs to be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveTableIdentifier(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the TIMESTAMP field
	 *
	 * @param timestamp
		The field value
	 * @param calendar
		The calendar instance passed on with the value
	 */
	@Override
	public void putTimestamp(Timestamp timestamp, Calendar calendar) {
		// The super qualifier and the extra ID argument select the base class's three-argument
		// putTimestamp, not this method.
		super.putTimestamp(TIMESTAMP_FIELD_ID, timestamp, calendar);
	}

	/**
	 * Sets the raw field value of the TIMESTAMP field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putTimestampRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TIMESTAMP_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the TIMESTAMP field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putTimestampRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(TIMESTAMP_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the TIMESTAMP field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putTimestampRaw(byte[] bytes) {
		super.putRaw(TIMESTAMP_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the TIMESTAMP field. Useful if the actual field value is not available yet and
	 * needs to be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveTimestamp(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TIMESTAMP_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the USER field
	 *
	 * @param user
		The field value
	 * @param encodingScheme
		The encoding scheme of the field value
	 */
	@Override
	public void putUser(String user, EncodingScheme encodingScheme) {
		super.putString(USER_FIELD_ID, user, encodingScheme);
	}

	/**
	 * Sets the raw field value of the USER field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putUserRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(USER_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the USER field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putUserRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(USER_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the USER field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putUserRaw(byte[] bytes) {
		super.putRaw(USER_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the USER field. Useful if the actual field value is not available yet and needs to
	 * be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveUser(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(USER_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the USER_PROFILE field
	 *
	 * @param userProfile
		The field value
	 * @param encodingScheme
		The encoding scheme of the field value
	 */
	@Override
	public void putUserProfile(String userProfile, EncodingScheme encodingScheme) {
		super.putString(USER_PROFILE_FIELD_ID, userProfile, encodingScheme);
	}

	/**
	 * Sets the raw field value of the USER_PROFILE field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putUserProfileRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(USER_PROFILE_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the USER_PROFILE field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putUserProfileRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(USER_PROFILE_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the USER_PROFILE field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putUserProfileRaw(byte[] bytes) {
		super.putRaw(USER_PROFILE_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the USER_PROFILE field. Useful if the actual field value is not available yet and
	 * needs to be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveUserProfile(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(USER_PROFILE_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the COMMIT_CYCLE_IDENTIFIER field
	 *
	 * @param commitCycleIdentifier
		The field value
	 */
	@Override
	public void putCommitCycleIdentifier(long commitCycleIdentifier) {
		// This field is not listed in MANDATORY_FIELDS, unlike the first twelve. It is written
		// with putLong, which matches the long appender in fieldToXml.
		super.putLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, commitCycleIdentifier);
	}

	/**
	 * Sets the raw field value of the COMMIT_CYCLE_IDENTIFIER field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putCommitCycleIdentifierRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the COMMIT_CYCLE_IDENTIFIER field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putCommitCycleIdentifierRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the COMMIT_CYCLE_IDENTIFIER field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putCommitCycleIdentifierRaw(byte[] bytes) {
		super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the COMMIT_CYCLE_IDENTIFIER field. Useful if the actual field value is not
	 * available yet and needs to be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveCommitCycleIdentifier(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets the value of the MEMBER field
	 *
	 * @param member
		The field value
	 * @param encodingScheme
		The encoding scheme of the field value
	 */
	@Override
	public void putMember(String member, EncodingScheme encodingScheme) {
		// MEMBER is likewise not listed in MANDATORY_FIELDS.
		super.putString(MEMBER_FIELD_ID, member, encodingScheme);
	}

	/**
	 * Sets the raw field value of the MEMBER field
	 *
	 * @param byteArrayRegion
		The raw field data
	 */
	@Override
	public void putMemberRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(MEMBER_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets the raw field value of the MEMBER field
	 *
	 * @param bytes
		The raw field data
	 * @param startIndex
		The start index of the field inside the byte array
	 * @param length
		The length of the field inside the byte array
	 */
	@Override
	public void putMemberRaw(byte[] bytes, int startIndex, int length) {
		super.putRaw(MEMBER_FIELD_ID, bytes, startIndex, length);
	}

	/**
	 * Sets the raw field value of the MEMBER field
	 *
	 * @param bytes
		The raw field data
	 */
	@Override
	public void putMemberRaw(byte[] bytes) {
		super.putRaw(MEMBER_FIELD_ID, bytes);
	}

	/**
	 * Reserves space for the field value of the MEMBER field. Useful if the actual field value is not available yet and needs
	 * to be set later.
	 *
	 * @param length
		The length of the field value
	 * @param byteArrayRegion
		A reference to the byte array where the field value is stored
	 */
	@Override
	public void reserveMember(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(MEMBER_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Renders the message as one element named TABLE_LEVEL_AUDIT, with the header inside the start
	 * tag and the fields as the element body.
	 */
	@Override
	public String toXml() {
		StringBuilder xml = new StringBuilder();
		xml.append("<").append(MESSAGE_NAME);
		// headerToXml runs after the tag name and before the closing bracket, so whatever it
		// appends lands inside the start tag. Moving it after the next line would put it in the
		// element body instead.
		headerToXml(xml);
		xml.append(">");
		contentToXml(xml);
		xml.append("</").append(MESSAGE_NAME).append(">");
		// The closing tag reuses MESSAGE_NAME, so the output is well nested as long as headerToXml
		// and contentToXml leave their own markup balanced.
		return xml.toString();
	}

	/**
	 * Handles one encoded field at a time, with start and length bounding its bytes in
	 * encodedData. The appender is chosen by the field's type: binary, string, int, long or
	 * timestamp. Each case must match the put method used for the same ID, or the bytes are read
	 * as a different type.
	 */
	@Override
	protected void fieldToXml(StringBuilder xml, byte[] encodedData, int start, int length, int fieldId) {
		switch (fieldId) {
		// Cases follow the same order as the constant declarations, which makes a missing field
		// easy to spot when the two lists are compared.
		case BOOKMARK_FIELD_ID:
			super.appendBinaryFieldValue(xml, BOOKMARK_FIELD_NAME, encodedData, start, length);
			break;
		case CODE_FIELD_ID:
			super.appendStringFieldValue(xml, CODE_FIELD_NAME, encodedData, start, length);
			break;
		case ENTRY_TYPE_FIELD_ID:
			super.appendStringFieldValue(xml, ENTRY_TYPE_FIELD_NAME, encodedData, start, length);
			break;
		case JOB_FIELD_ID:
			super.appendStringFieldValue(xml, JOB_FIELD_NAME, encodedData, start, length);
			break;
		case JOB_NUMBER_FIELD_ID:
			super.appendStringFieldValue(xml, JOB_NUMBER_FIELD_NAME, encodedData, start, length);
			break;
		case JOURNAL_NO_FIELD_ID:
			super.appendIntFieldValue(xml, JOURNAL_NO_FIELD_NAME, encodedData, start, length);
			break;
		case JOURNAL_SEQUENCE_NUMBER_FIELD_ID:
			super.appendLongFieldValue(xml, JOURNAL_SEQUENCE_NUMBER_FIELD_NAME, encodedData, start, length);
			break;
		case PROGRAM_FIELD_ID:
			super.appendStringFieldValue(xml, PROGRAM_FIELD_NAME, encodedData, start, length);
			break;
		case TABLE_IDENTIFIER_FIELD_ID:
			super.appendIntFieldValue(xml, TABLE_IDENTIFIER_FIELD_NAME, encodedData, start, length);
			break;
		case TIMESTAMP_FIELD_ID:
			super.appendTimestampFieldValue(xml, TIMESTAMP_FIELD_NAME, encodedData, start, length);
			break;
		case USER_FIELD_ID:
			super.appendStringFieldValue(xml, USER_FIELD_NAME, encodedData, start, length);
			break;
		case USER_PROFILE_FIELD_ID:
			super.appendStringFieldValue(xml, USER_PROFILE_FIELD_NAME, encodedData, start, length);
			break;
		case COMMIT_CYCLE_IDENTIFIER_FIELD_ID:
			super.appendLongFieldValue(xml, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, encodedData, start, length);
			break;
		case MEMBER_FIELD_ID:
			super.appendStringFieldValue(xml, MEMBER_FIELD_NAME, encodedData, start, length);
			break;
		default:
			// Any ID outside the fourteen declared here is treated as impossible, and the
			// AssertionError carries that ID. A field added to the message without a case here
			// fails the first time toXml reaches it.
			throw new AssertionError(fieldId);
		}
	}
}
