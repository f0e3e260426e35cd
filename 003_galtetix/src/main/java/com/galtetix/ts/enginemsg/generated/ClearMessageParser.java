package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser for a CLEAR engine message. Fields can arrive in any order. arrangeMessageFields moves
 * each recognised field to a fixed slot, so every getter finds it by ID and position without
 * searching. BOOKMARK, JOURNAL_NO and TABLE_IDENTIFIER are mandatory; the rest are optional.
 */
public final class ClearMessageParser extends EngineMessageParserBase
		implements MessageWithBookmarkParser,
				   MessageWithCodeParser,
				   MessageWithEntryTypeParser,
				   MessageWithJobParser,
				   MessageWithJobNumberParser,
				   MessageWithJournalNoParser,
				   MessageWithProgramParser,
				   MessageWithTableIdentifierParser,
				   MessageWithTimestampParser,
				   MessageWithUserParser,
				   MessageWithUserProfileParser,
				   MessageWithCommitCycleIdentifierParser,
				   MessageWithMemberParser,
				   MessageWithRefreshWhileActiveFlagParser,
				   MessageWithRelativeRecordNumberParser,
				   DmlOrClearOperationMessageParser {


	/**
	 * Passed to the base class to tie this parser to the CLEAR message kind. MESSAGE_NAME is used
	 * only as the XML element name in toXml.
	 */
	private final static EngineMessageId MESSAGE_ID = EngineMessageId.CLEAR_ID;
	private final static String MESSAGE_NAME = "CLEAR";

	/**
	 * Each field has two numbers. The wire ID is what the switch in arrangeMessageFields matches.
	 * The position is the slot in the field arrays that the field is moved into. The two are
	 * unrelated: CODE has ID 11 and position 1, while COMMIT_CYCLE_IDENTIFIER has ID 19 and
	 * position 11. Positions 0 to 14 must stay distinct, because arrangement relies on each slot
	 * belonging to exactly one field.
	 */
	private final static int BOOKMARK_FIELD_ID = 0x07; // 7
	private final static int BOOKMARK_FIELD_POSITION = 0x00; // 0
	private final static String BOOKMARK_FIELD_NAME = "BOOKMARK";

	private final static int CODE_FIELD_ID = 0x0b; // 11
	private final static int CODE_FIELD_POSITION = 0x01; // 1
	private final static String CODE_FIELD_NAME = "CODE";

	private final static int ENTRY_TYPE_FIELD_ID = 0x1c; // 28
	private final static int ENTRY_TYPE_FIELD_POSITION = 0x02; // 2
	private final static String ENTRY_TYPE_FIELD_NAME = "ENTRY_TYPE";

	private final static int JOB_FIELD_ID = 0x24; // 36
	private final static int JOB_FIELD_POSITION = 0x03; // 3
	private final static String JOB_FIELD_NAME = "JOB";

	private final static int JOB_NUMBER_FIELD_ID = 0x26; // 38
	private final static int JOB_NUMBER_FIELD_POSITION = 0x04; // 4
	private final static String JOB_NUMBER_FIELD_NAME = "JOB_NUMBER";

	private final static int JOURNAL_NO_FIELD_ID = 0x67; // 103
	private final static int JOURNAL_NO_FIELD_POSITION = 0x05; // 5
	private final static String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";

	private final static int PROGRAM_FIELD_ID = 0x37; // 55
	private final static int PROGRAM_FIELD_POSITION = 0x06; // 6
	private final static String PROGRAM_FIELD_NAME = "PROGRAM";

	private final static int TABLE_IDENTIFIER_FIELD_ID = 0x4a; // 74
	private final static int TABLE_IDENTIFIER_FIELD_POSITION = 0x07; // 7
	private final static String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

	private final static int TIMESTAMP_FIELD_ID = 0x51; // 81
	private final static int TIMESTAMP_FIELD_POSITION = 0x08; // 8
	private final static String TIMESTAMP_FIELD_NAME = "TIMESTAMP";

	private final static int USER_FIELD_ID = 0x53; // 83
	private final static int USER_FIELD_POSITION = 0x09; // 9
	private final static String USER_FIELD_NAME = "USER";

	private final static int USER_PROFILE_FIELD_ID = 0x54; // 84
	private final static int USER_PROFILE_FIELD_POSITION = 0x0a; // 10
	private final static String USER_PROFILE_FIELD_NAME = "USER_PROFILE";

	private final static int COMMIT_CYCLE_IDENTIFIER_FIELD_ID = 0x13; // 19
	private final static int COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION = 0x0b; // 11
	private final static String COMMIT_CYCLE_IDENTIFIER_FIELD_NAME = "COMMIT_CYCLE_IDENTIFIER";

	private final static int MEMBER_FIELD_ID = 0x2c; // 44
	private final static int MEMBER_FIELD_POSITION = 0x0c; // 12
	private final static String MEMBER_FIELD_NAME = "MEMBER";

	private final static int REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID = 0x3c; // 60
	private final static int REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION = 0x0d; // 13
	private final static String REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME = "REFRESH_WHILE_ACTIVE_FLAG";

	private final static int RELATIVE_RECORD_NUMBER_FIELD_ID = 0x3d; // 61
	private final static int RELATIVE_RECORD_NUMBER_FIELD_POSITION = 0x0e; // 14
	private final static String RELATIVE_RECORD_NUMBER_FIELD_NAME = "RELATIVE_RECORD_NUMBER";

	/**
	 * Protected, so instances come from this package or from subclasses. The base class receives
	 * the whole byte array plus the offset and length of this message within it.
	 */
	protected ClearMessageParser(byte[] message, int offset, int length) {
		super(MESSAGE_ID, message, offset, length);
	}

	/* Bookmark field is mandatory */
	public byte[] getBookmark() {
		return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
	}

	/* Bookmark field is mandatory */
	public boolean isBookmarkAvailable() {
		// Always true. arrangeMessageFields throws when BOOKMARK is missing, so any message whose
		// fields were arranged has it.
		return true;
	}

	/* Bookmark field is mandatory */
	public byte[] getBookmarkRaw() {
		return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
	}

	/* Bookmark field is mandatory */
	public void extractBookmarkRaw(byte[] outputArray) {
		super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, outputArray);
	}

	/* Bookmark field is mandatory */
	public void extractBookmarkRaw(byte[] outputArray, int offset) {
		super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, outputArray, offset);
	}

	/* Bookmark field is mandatory */
	public void extractBookmarkRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, outputArrayRegion);
	}

	/* Bookmark field is mandatory */
	public int getBookmarkRawLength() {
		return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
	}

	/* Code field is optional */
	public String getCode(com.galtetix.ts.engine.EncodingScheme encodingScheme) {
		// The caller passes the encoding scheme on every call, so the parser holds no encoding of
		// its own. This method does no availability check itself, so call isCodeAvailable first
		// for this optional field.
		return super.getString(CODE_FIELD_ID, CODE_FIELD_POSITION, encodingScheme);
	}

	/* Code field is optional */
	public boolean isCodeAvailable() {
		return super.isAvailable(CODE_FIELD_ID, CODE_FIELD_POSITION);
	}

	/* Code field is optional */
	public byte[] getCodeRaw() {
		return super.getRaw(CODE_FIELD_ID, CODE_FIELD_POSITION);
	}

	/* Code field is optional */
	public void extractCodeRaw(byte[] outputArray) {
		super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, outputArray);
	}

	/* Code field is optional */
	public void extractCodeRaw(byte[] outputArray, int offset) {
		super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, outputArray, offset);
	}

	/* Code field is optional */
	public void extractCodeRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, outputArrayRegion);
	}

	/* Code field is optional */
	public int getCodeRawLength() {
		return super.getRawLength(CODE_FIELD_ID, CODE_FIELD_POSITION);
	}

	/* EntryType field is optional */
	public String getEntryType(com.galtetix.ts.engine.EncodingScheme encodingScheme) {
		return super.getString(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, encodingScheme);
	}

	/* EntryType field is optional */
	public boolean isEntryTypeAvailable() {
		return super.isAvailable(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
	}

	/* EntryType field is optional */
	public byte[] getEntryTypeRaw() {
		return super.getRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
	}

	/* EntryType field is optional */
	public void extractEntryTypeRaw(byte[] outputArray) {
		super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, outputArray);
	}

	/* EntryType field is optional */
	public void extractEntryTypeRaw(byte[] outputArray, int offset) {
		super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, outputArray, offset);
	}

	/* EntryType field is optional */
	public void extractEntryTypeRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, outputArrayRegion);
	}

	/* EntryType field is optional */
	public int getEntryTypeRawLength() {
		return super.getRawLength(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
	}

	/* Job field is optional */
	public String getJob(com.galtetix.ts.engine.EncodingScheme encodingScheme) {
		return super.getString(JOB_FIELD_ID, JOB_FIELD_POSITION, encodingScheme);
	}

	/* Job field is optional */
	public boolean isJobAvailable() {
		return super.isAvailable(JOB_FIELD_ID, JOB_FIELD_POSITION);
	}

	/* Job field is optional */
	public byte[] getJobRaw() {
		return super.getRaw(JOB_FIELD_ID, JOB_FIELD_POSITION);
	}

	/* Job field is optional */
	public void extractJobRaw(byte[] outputArray) {
		super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, outputArray);
	}

	/* Job field is optional */
	public void extractJobRaw(byte[] outputArray, int offset) {
		super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, outputArray, offset);
	}

	/* Job field is optional */
	public void extractJobRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, outputArrayRegion);
	}

	/* Job field is optional */
	public int getJobRawLength() {
		return super.getRawLength(JOB_FIELD_ID, JOB_FIELD_POSITION);
	}

	/* JobNumber field is optional */
	public String getJobNumber(com.galtetix.ts.engine.EncodingScheme encodingScheme) {
		return super.getString(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, encodingScheme);
	}

	/* JobNumber field is optional */
	public boolean isJobNumberAvailable() {
		return super.isAvailable(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
	}

	/* JobNumber field is optional */
	public byte[] getJobNumberRaw() {
		return super.getRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
	}

	/* JobNumber field is optional */
	public void extractJobNumberRaw(byte[] outputArray) {
		super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, outputArray);
	}

	/* JobNumber field is optional */
	public void extractJobNumberRaw(byte[] outputArray, int offset) {
		super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, outputArray, offset);
	}

	/* JobNumber field is optional */
	public void extractJobNumberRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, outputArrayRegion);
	}

	/* JobNumber field is optional */
	public int getJobNumberRawLength() {
		return super.getRawLength(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
	}

	/* JournalNo field is mandatory */
	public long getJournalNo() {
		// Read through getInt, just as toXml uses appendInt for this field, even though the return
		// type is long.
		return super.getInt(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
	}

	/* JournalNo field is mandatory */
	public boolean isJournalNoAvailable() {
		// Always true for the same reason as isBookmarkAvailable: arrangeMessageFields throws when
		// JOURNAL_NO is missing.
		return true;
	}

	/* JournalNo field is mandatory */
	public byte[] getJournalNoRaw() {
		return super.getRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
	}

	/* JournalNo field is mandatory */
	public void extractJournalNoRaw(byte[] outputArray) {
		super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, outputArray);
	}

	/* JournalNo field is mandatory */
	public void extractJournalNoRaw(byte[] outputArray, int offset) {
		super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, outputArray, offset);
	}

	/* JournalNo field is mandatory */
	public void extractJournalNoRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, outputArrayRegion);
	}

	/* JournalNo field is mandatory */
	public int getJournalNoRawLength() {
		return super.getRawLength(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
	}

	/* Program field is optional */
	public String getProgram(com.galtetix.ts.engine.EncodingScheme encodingScheme) {
		return super.getString(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, encodingScheme);
	}

	/* Program field is optional */
	public boolean isProgramAvailable() {
		return super.isAvailable(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
	}

	/* Program field is optional */
	public byte[] getProgramRaw() {
		return super.getRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
	}

	/* Program field is optional */
	public void extractProgramRaw(byte[] outputArray) {
		super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, outputArray);
	}

	/* Program field is optional */
	public void extractProgramRaw(byte[] outputArray, int offset) {
		super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, outputArray, offset);
	}

	/* Program field is optional */
	public void extractProgramRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, outputArrayRegion);
	}

	/* Program field is optional */
	public int getProgramRawLength() {
		return super.getRawLength(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
	}

	/* TableIdentifier field is mandatory */
	public long getTableIdentifier() {
		// Read through getInt and written by appendInt in toXml, the same as JOURNAL_NO.
		return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	/* TableIdentifier field is mandatory */
	public boolean isTableIdentifierAvailable() {
		// Always true, because arrangeMessageFields throws when TABLE_IDENTIFIER is missing.
		return true;
	}

	/* TableIdentifier field is mandatory */
	public byte[] getTableIdentifierRaw() {
		return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	/* TableIdentifier field is mandatory */
	public void extractTableIdentifierRaw(byte[] outputArray) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, outputArray);
	}

	/* TableIdentifier field is mandatory */
	public void extractTableIdentifierRaw(byte[] outputArray, int offset) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, outputArray, offset);
	}

	/* TableIdentifier field is mandatory */
	public void extractTableIdentifierRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, outputArrayRegion);
	}

	/* TableIdentifier field is mandatory */
	public int getTableIdentifierRawLength() {
		return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	/* Timestamp field is optional */
	public java.sql.Timestamp getTimestamp(java.util.Calendar calendarForTimezoneOffset) {
		// The calendar is handed to the base class for its time zone offset. The parser keeps no
		// time zone of its own.
		return super.getTimestamp(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, calendarForTimezoneOffset);
	}

	/* Timestamp field is optional */
	public boolean isTimestampAvailable() {
		return super.isAvailable(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
	}

	/* Timestamp field is optional */
	public byte[] getTimestampRaw() {
		return super.getRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
	}

	/* Timestamp field is optional */
	public void extractTimestampRaw(byte[] outputArray) {
		super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, outputArray);
	}

	/* Timestamp field is optional */
	public void extractTimestampRaw(byte[] outputArray, int offset) {
		super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, outputArray, offset);
	}

	/* Timestamp field is optional */
	public void extractTimestampRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, outputArrayRegion);
	}

	/* Timestamp field is optional */
	public int getTimestampRawLength() {
		return super.getRawLength(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
	}

	/* User field is optional */
	public String getUser(com.galtetix.ts.engine.EncodingScheme encodingScheme) {
		return super.getString(USER_FIELD_ID, USER_FIELD_POSITION, encodingScheme);
	}

	/* User field is optional */
	public boolean isUserAvailable() {
		return super.isAvailable(USER_FIELD_ID, USER_FIELD_POSITION);
	}

	/* User field is optional */
	public byte[] getUserRaw() {
		return super.getRaw(USER_FIELD_ID, USER_FIELD_POSITION);
	}

	/* User field is optional */
	public void extractUserRaw(byte[] outputArray) {
		super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, outputArray);
	}

	/* User field is optional */
	public void extractUserRaw(byte[] outputArray, int offset) {
		super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, outputArray, offset);
	}

	/* User field is optional */
	public void extractUserRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, outputArrayRegion);
	}

	/* User field is optional */
	public int getUserRawLength() {
		return super.getRawLength(USER_FIELD_ID, USER_FIELD_POSITION);
	}

	/* UserProfile field is optional */
	public String getUserProfile(com.galtetix.ts.engine.EncodingScheme encodingScheme) {
		return super.getString(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, encodingScheme);
	}

	/* UserProfile field is optional */
	public boolean isUserProfileAvailable() {
		return super.isAvailable(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
	}

	/* UserProfile field is optional */
	public byte[] getUserProfileRaw() {
		return super.getRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
	}

	/* UserProfile field is optional */
	public void extractUserProfileRaw(byte[] outputArray) {
		super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, outputArray);
	}

	/* UserProfile field is optional */
	public void extractUserProfileRaw(byte[] outputArray, int offset) {
		super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, outputArray, offset);
	}

	/* UserProfile field is optional */
	public void extractUserProfileRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, outputArrayRegion);
	}

	/* UserProfile field is optional */
	public int getUserProfileRawLength() {
		return super.getRawLength(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
	}

	/* CommitCycleIdentifier field is optional */
	public long getCommitCycleIdentifier() {
		// Read through getLong and written by appendLong in toXml. This differs from JOURNAL_NO
		// and TABLE_IDENTIFIER, which go through getInt.
		return super.getLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
	}

	/* CommitCycleIdentifier field is optional */
	public boolean isCommitCycleIdentifierAvailable() {
		return super.isAvailable(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
	}

	/* CommitCycleIdentifier field is optional */
	public byte[] getCommitCycleIdentifierRaw() {
		return super.getRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
	}

	/* CommitCycleIdentifier field is optional */
	public void extractCommitCycleIdentifierRaw(byte[] outputArray) {
		super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, outputArray);
	}

	/* CommitCycleIdentifier field is optional */
	public void extractCommitCycleIdentifierRaw(byte[] outputArray, int offset) {
		super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, outputArray, offset);
	}

	/* CommitCycleIdentifier field is optional */
	public void extractCommitCycleIdentifierRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, outputArrayRegion);
	}

	/* CommitCycleIdentifier field is optional */
	public int getCommitCycleIdentifierRawLength() {
		return super.getRawLength(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
	}

	/* Member field is optional */
	public String getMember(com.galtetix.ts.engine.EncodingScheme encodingScheme) {
		return super.getString(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, encodingScheme);
	}

	/* Member field is optional */
	public boolean isMemberAvailable() {
		return super.isAvailable(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
	}

	/* Member field is optional */
	public byte[] getMemberRaw() {
		return super.getRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
	}

	/* Member field is optional */
	public void extractMemberRaw(byte[] outputArray) {
		super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, outputArray);
	}

	/* Member field is optional */
	public void extractMemberRaw(byte[] outputArray, int offset) {
		super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, outputArray, offset);
	}

	/* Member field is optional */
	public void extractMemberRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, outputArrayRegion);
	}

	/* Member field is optional */
	public int getMemberRawLength() {
		return super.getRawLength(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
	}

	/* RefreshWhileActiveFlag field is optional */
	public byte getRefreshWhileActiveFlag() {
		// Returns the single byte as it is. Any meaning given to its values is left to the caller.
		return super.getByte(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
	}

	/* RefreshWhileActiveFlag field is optional */
	public boolean isRefreshWhileActiveFlagAvailable() {
		return super.isAvailable(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
	}

	/* RefreshWhileActiveFlag field is optional */
	public byte[] getRefreshWhileActiveFlagRaw() {
		return super.getRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
	}

	/* RefreshWhileActiveFlag field is optional */
	public void extractRefreshWhileActiveFlagRaw(byte[] outputArray) {
		super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, outputArray);
	}

	/* RefreshWhileActiveFlag field is optional */
	public void extractRefreshWhileActiveFlagRaw(byte[] outputArray, int offset) {
		super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, outputArray, offset);
	}

	/* RefreshWhileActiveFlag field is optional */
	public void extractRefreshWhileActiveFlagRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION, outputArrayRegion);
	}

	/* RefreshWhileActiveFlag field is optional */
	public int getRefreshWhileActiveFlagRawLength() {
		return super.getRawLength(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
	}

	/* RelativeRecordNumber field is optional */
	public long getRelativeRecordNumber() {
		// Read through getLong, like COMMIT_CYCLE_IDENTIFIER.
		return super.getLong(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
	}

	/* RelativeRecordNumber field is optional */
	public boolean isRelativeRecordNumberAvailable() {
		return super.isAvailable(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
	}

	/* RelativeRecordNumber field is optional */
	public byte[] getRelativeRecordNumberRaw() {
		return super.getRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
	}

	/* RelativeRecordNumber field is optional */
	public void extractRelativeRecordNumberRaw(byte[] outputArray) {
		super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, outputArray);
	}

	/* RelativeRecordNumber field is optional */
	public void extractRelativeRecordNumberRaw(byte[] outputArray, int offset) {
		super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, outputArray, offset);
	}

	/* RelativeRecordNumber field is optional */
	public void extractRelativeRecordNumberRaw(ByteArrayRegion outputArrayRegion) {
		super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, outputArrayRegion);
	}

	/* RelativeRecordNumber field is optional */
	public int getRelativeRecordNumberRawLength() {
		return super.getRawLength(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
	}

	/**
	 * Reorders the three parallel arrays in place so that each recognised field sits at its own
	 * position, then checks the mandatory fields. Every swap moves ID, offset and length together,
	 * so the arrays must stay in step. Each array must be long enough to index every slot a
	 * recognised field maps to, up to 14. A field is moved to its slot even when that slot lies
	 * beyond numberOfFieldsArrived, and the mandatory checks read slots 0, 5 and 7 whatever the
	 * count.
	 */
	protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {

		/* arrange fields according to supported protocol version field positions and validate mandatory fields arrived */
		for(int i = 0; i < numberOfFieldsArrived; i++) {

			final int fieldId = fieldIds[i];
			final int fieldPosition;
			// Maps a wire ID to its slot. Every field that has a getter must be listed here, or
			// that field is never moved into its slot.
			switch(fieldId){

			case BOOKMARK_FIELD_ID:
				fieldPosition = BOOKMARK_FIELD_POSITION;
				break;

			case CODE_FIELD_ID:
				fieldPosition = CODE_FIELD_POSITION;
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

			case USER_PROFILE_FIELD_ID:
				fieldPosition = USER_PROFILE_FIELD_POSITION;
				break;

			case COMMIT_CYCLE_IDENTIFIER_FIELD_ID:
				fieldPosition = COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION;
				break;

			case MEMBER_FIELD_ID:
				fieldPosition = MEMBER_FIELD_POSITION;
				break;

			case REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID:
				fieldPosition = REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION;
				break;

			case RELATIVE_RECORD_NUMBER_FIELD_ID:
				fieldPosition = RELATIVE_RECORD_NUMBER_FIELD_POSITION;
				break;

			// An unrecognised ID is skipped and left where it is. A later swap may still move it
			// to another index.
			default:
				continue;
			}

			// field is not yet at its known position
			if(i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
				// swap fields
				final int tempFieldId = fieldIds[fieldPosition];
				final int tempFieldOffset = fieldOffsets[fieldPosition];
				final int tempFieldLength = fieldLengths[fieldPosition];

				fieldIds[fieldPosition] = fieldIds[i];
				fieldOffsets[fieldPosition] = fieldOffsets[i];
				fieldLengths[fieldPosition] = fieldLengths[i];

				fieldIds[i] = tempFieldId;
				fieldOffsets[i] = tempFieldOffset;
				fieldLengths[i] = tempFieldLength;

				// Index i is examined again because the entry just swapped in came from the target
				// slot and may itself belong elsewhere. Example: IDs arrive as [11, 7]. At i=0,
				// CODE (position 1) swaps with index 1, giving [7, 11]. i steps back, BOOKMARK at
				// index 0 is found in place, then i=1 finds CODE in place. Each swap settles one
				// field in its own slot for good, which bounds how often i repeats.
				i--;
			}
		}

		// Checked only after arranging. A mandatory field that arrived now sits in its slot, so
		// any other ID there means it is absent. These are explicit throws, so they fire whether
		// or not Java assertions are enabled.
		if(fieldIds[BOOKMARK_FIELD_POSITION] != BOOKMARK_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: CLEAR/BOOKMARK");
		}

		if(fieldIds[JOURNAL_NO_FIELD_POSITION] != JOURNAL_NO_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: CLEAR/JOURNAL_NO");
		}

		if(fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: CLEAR/TABLE_IDENTIFIER");
		}

		return -1;
	}

	/**
	 * Renders the message as XML. The element is named MESSAGE_NAME, the header goes inside the
	 * start tag, and the fields follow in position order, 0 to 14.
	 */
	public String toXml() {
		final StringBuilder message = new StringBuilder();

		message.append("<").append(MESSAGE_NAME);
		// Must run before the closing ">" is appended, since whatever it writes lands inside the
		// start tag.
		headerToXml(message);
		message.append(">");

		// Each field uses the append method that matches its getter. That means appendInt for
		// JOURNAL_NO and TABLE_IDENTIFIER, appendLong for the two long fields, appendTimestamp for
		// TIMESTAMP and appendByte for the flag.
		super.appendBinary(message, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
		super.appendString(message, CODE_FIELD_NAME, CODE_FIELD_ID, CODE_FIELD_POSITION);
		super.appendString(message, ENTRY_TYPE_FIELD_NAME, ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
		super.appendString(message, JOB_FIELD_NAME, JOB_FIELD_ID, JOB_FIELD_POSITION);
		super.appendString(message, JOB_NUMBER_FIELD_NAME, JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
		super.appendInt(message, JOURNAL_NO_FIELD_NAME, JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
		super.appendString(message, PROGRAM_FIELD_NAME, PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
		super.appendInt(message, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
		super.appendTimestamp(message, TIMESTAMP_FIELD_NAME, TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
		super.appendString(message, USER_FIELD_NAME, USER_FIELD_ID, USER_FIELD_POSITION);
		super.appendString(message, USER_PROFILE_FIELD_NAME, USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
		super.appendLong(message, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
		super.appendString(message, MEMBER_FIELD_NAME, MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
		super.appendByte(message, REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME, REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
		super.appendLong(message, RELATIVE_RECORD_NUMBER_FIELD_NAME, RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);

		message.append("</").append(MESSAGE_NAME).append(">");

		return message.toString();
	}
}
