/*
 * Reads the fields of a TABLE_LEVEL_AUDIT engine message from the byte range given to the
 * constructor, on top of EngineMessageParserBase. After fields arrive, arrangeMessageFields moves
 * each recognised field ID into the fixed slot set by its *_FIELD_POSITION constant. It throws if
 * any of slots 0 to 11 lacks its expected field. Every accessor then reaches its field through
 * that same ID and position pair, delegating the decoding to the base class. toXml renders the
 * header and all fourteen fields as an element named after the message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

public final class TableLevelAuditMessageParser extends EngineMessageParserBase
        implements MessageWithBookmarkParser, MessageWithCodeParser, MessageWithEntryTypeParser
        , MessageWithJobParser, MessageWithJobNumberParser, MessageWithJournalNoParser
        , MessageWithJournalSequenceNumberParser, MessageWithProgramParser
        , MessageWithTableIdentifierParser, MessageWithTimestampParser, MessageWithUserParser
        , MessageWithUserProfileParser, MessageWithCommitCycleIdentifierParser
        , MessageWithMemberParser {

/**
 * Message type handed to the base constructor along with the encoded bytes.
 */
private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_LEVEL_AUDIT_ID;
/**
 * Used as the element name in toXml and as the prefix of the mandatory-field error text, e.g.
 * "TABLE_LEVEL_AUDIT/BOOKMARK".
 */
private static final String MESSAGE_NAME = "TABLE_LEVEL_AUDIT";
/**
 * Each field has three constants: *_FIELD_ID is the number the field carries in the arrived list,
 * *_FIELD_POSITION is the slot arrangeMessageFields moves it to, and *_FIELD_NAME labels it in
 * toXml and error text. IDs are not in slot order (bookmark is ID 7 at slot 0, journal number is
 * ID 103 at slot 5), so a slot cannot be derived from an ID. Changing a position moves where the
 * accessors, the switch and the mandatory checks all look.
 */
private static final int BOOKMARK_FIELD_ID = 7;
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
/**
 * Commit cycle identifier (slot 12) and member (slot 13, below) are the only fields
 * arrangeMessageFields does not require. Their availability methods ask the base class instead of
 * returning true.
 */
private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_ID = 19;
private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION = 12;
private static final String COMMIT_CYCLE_IDENTIFIER_FIELD_NAME = "COMMIT_CYCLE_IDENTIFIER";
private static final int MEMBER_FIELD_ID = 44;
private static final int MEMBER_FIELD_POSITION = 13;
private static final String MEMBER_FIELD_NAME = "MEMBER";


/**
 * The class is final and this constructor is protected, so instances can only be created from
 * within this package. The byte range goes unchanged to the base together with MESSAGE_ID.
 */
protected TableLevelAuditMessageParser(byte[] bytes, int offset, int length) {
    super(MESSAGE_ID, bytes, offset, length);
}

/**
 * Bookmark is read as binary from slot 0, and toXml renders it with appendBinary to match.
 */
@Override
public byte[] getBookmark() {
    return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
}

/**
 * The constant true relies on arrangeMessageFields, which throws when slot 0 does not hold the
 * bookmark ID. The same reasoning covers the true returned for each of the twelve fields in slots
 * 0 to 11.
 */
@Override
public boolean isBookmarkAvailable() {
    return true;
}

/**
 * The raw variants pass the same ID and slot to the base raw methods and do no decoding here. The
 * three extract overloads differ only in the target: a byte array, a byte array plus offset, or a
 * ByteArrayRegion. This six-method pattern repeats for every field below.
 */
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
 * The caller's EncodingScheme goes straight to getString and is not kept, so each call may decode
 * with a different scheme. The other string fields (entry type, job, job number, program, user,
 * user profile, member) follow the same pattern.
 */
@Override
public String getCode(EncodingScheme encodingScheme) {
    return super.getString(CODE_FIELD_ID, CODE_FIELD_POSITION, encodingScheme);
}

@Override
public boolean isCodeAvailable() {
    return true;
}

@Override
public byte[] getCodeRaw() {
    return super.getRaw(CODE_FIELD_ID, CODE_FIELD_POSITION);
}

@Override
public void extractCodeRaw(byte[] bytes) {
    super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, bytes);
}

@Override
public void extractCodeRaw(byte[] bytes, int offset) {
    super.extractRaw(CODE_FIELD_ID, CODE_FIELD_POSITION, bytes, offset);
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
public String getEntryType(EncodingScheme encodingScheme) {
    return super.getString(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, encodingScheme);
}

@Override
public boolean isEntryTypeAvailable() {
    return true;
}

@Override
public byte[] getEntryTypeRaw() {
    return super.getRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
}

@Override
public void extractEntryTypeRaw(byte[] bytes) {
    super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, bytes);
}

@Override
public void extractEntryTypeRaw(byte[] bytes, int offset) {
    super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, bytes, offset);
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
    return super.getString(JOB_FIELD_ID, JOB_FIELD_POSITION, encodingScheme);
}

@Override
public boolean isJobAvailable() {
    return true;
}

@Override
public byte[] getJobRaw() {
    return super.getRaw(JOB_FIELD_ID, JOB_FIELD_POSITION);
}

@Override
public void extractJobRaw(byte[] bytes) {
    super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, bytes);
}

@Override
public void extractJobRaw(byte[] bytes, int offset) {
    super.extractRaw(JOB_FIELD_ID, JOB_FIELD_POSITION, bytes, offset);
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
    return super.getString(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, encodingScheme);
}

@Override
public boolean isJobNumberAvailable() {
    return true;
}

@Override
public byte[] getJobNumberRaw() {
    return super.getRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
}

@Override
public void extractJobNumberRaw(byte[] bytes) {
    super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, bytes);
}

@Override
public void extractJobNumberRaw(byte[] bytes, int offset) {
    super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, bytes, offset);
}

@Override
public void extractJobNumberRaw(ByteArrayRegion result) {
    super.extractRaw(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION, result);
}

@Override
public int getJobNumberRawLength() {
    return super.getRawLength(JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
}

/**
 * Journal number is read with getInt but returned as long, widening an int value. toXml renders it
 * with appendInt, so any change to the field's width must update both places.
 */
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

/**
 * Unlike the journal number, the journal sequence number is read with getLong and rendered with
 * appendLong.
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

@Override
public String getProgram(EncodingScheme encodingScheme) {
    return super.getString(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, encodingScheme);
}

@Override
public boolean isProgramAvailable() {
    return true;
}

@Override
public byte[] getProgramRaw() {
    return super.getRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
}

@Override
public void extractProgramRaw(byte[] bytes) {
    super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, bytes);
}

@Override
public void extractProgramRaw(byte[] bytes, int offset) {
    super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, bytes, offset);
}

@Override
public void extractProgramRaw(ByteArrayRegion result) {
    super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, result);
}

@Override
public int getProgramRawLength() {
    return super.getRawLength(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
}

/**
 * Table identifier is an int field widened to long, like the journal number.
 * TableLoadCompleteMessageBuilder writes the same ID 74 with putInt.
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
 * The Calendar goes straight to the base timestamp reader together with the field's ID and slot 9.
 */
@Override
public Timestamp getTimestamp(Calendar calendar) {
    return super.getTimestamp(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, calendar);
}

@Override
public boolean isTimestampAvailable() {
    return true;
}

@Override
public byte[] getTimestampRaw() {
    return super.getRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
}

@Override
public void extractTimestampRaw(byte[] bytes) {
    super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, bytes);
}

@Override
public void extractTimestampRaw(byte[] bytes, int offset) {
    super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, bytes, offset);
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
    return super.getString(USER_FIELD_ID, USER_FIELD_POSITION, encodingScheme);
}

@Override
public boolean isUserAvailable() {
    return true;
}

@Override
public byte[] getUserRaw() {
    return super.getRaw(USER_FIELD_ID, USER_FIELD_POSITION);
}

@Override
public void extractUserRaw(byte[] bytes) {
    super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, bytes);
}

@Override
public void extractUserRaw(byte[] bytes, int offset) {
    super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, bytes, offset);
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
    return super.getString(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, encodingScheme);
}

@Override
public boolean isUserProfileAvailable() {
    return true;
}

@Override
public byte[] getUserProfileRaw() {
    return super.getRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
}

@Override
public void extractUserProfileRaw(byte[] bytes) {
    super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, bytes);
}

@Override
public void extractUserProfileRaw(byte[] bytes, int offset) {
    super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, bytes, offset);
}

@Override
public void extractUserProfileRaw(ByteArrayRegion result) {
    super.extractRaw(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION, result);
}

@Override
public int getUserProfileRawLength() {
    return super.getRawLength(USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
}

/**
 * Reads slot 12 with getLong. No mandatory check covers this slot, so test
 * isCommitCycleIdentifierAvailable before relying on the value.
 */
@Override
public long getCommitCycleIdentifier() {
    return super.getLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
}

/**
 * Availability for this optional field is asked of the base for slot 12 rather than assumed.
 */
@Override
public boolean isCommitCycleIdentifierAvailable() {
    return super.isAvailable(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
}

@Override
public byte[] getCommitCycleIdentifierRaw() {
    return super.getRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
}

@Override
public void extractCommitCycleIdentifierRaw(byte[] bytes) {
    super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, bytes);
}

@Override
public void extractCommitCycleIdentifierRaw(byte[] bytes, int offset) {
    super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, bytes, offset);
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
public String getMember(EncodingScheme encodingScheme) {
    return super.getString(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, encodingScheme);
}

/**
 * Member is optional at slot 13, so its availability also comes from the base instead of a
 * constant.
 */
@Override
public boolean isMemberAvailable() {
    return super.isAvailable(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
}

@Override
public byte[] getMemberRaw() {
    return super.getRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
}

@Override
public void extractMemberRaw(byte[] bytes) {
    super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, bytes);
}

@Override
public void extractMemberRaw(byte[] bytes, int offset) {
    super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, bytes, offset);
}

@Override
public void extractMemberRaw(ByteArrayRegion result) {
    super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, result);
}

@Override
public int getMemberRawLength() {
    return super.getRawLength(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
}

/**
 * Sorts the arrived fields in place so each known ID ends at its fixed slot. fieldIds,
 * fieldOffsets and fieldLengths are parallel arrays, always swapped together so an ID keeps its
 * own offset and length. Example: arrived IDs [11, 7, 28]. At i=0, ID 11 belongs in slot 1, so it
 * swaps with 7, giving [7, 11, 28]. The decrement then makes the loop re-check i=0, where 7 is in
 * its slot 0, and scanning moves on.
 */
@Override
protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
    // Only the first numberOfFieldsArrived entries are scanned.
    for (int i = 0; i < numberOfFieldsArrived; i++) {
        int fieldPosition;
        // Maps a wire ID to its slot. The cases are ordered by name, not by slot. An ID with no
        // case here falls to default and is never moved into a slot.
        switch (fieldIds[i]) {
            case BOOKMARK_FIELD_ID:
                fieldPosition = BOOKMARK_FIELD_POSITION;
                break;
            case CODE_FIELD_ID:
                fieldPosition = CODE_FIELD_POSITION;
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
            case MEMBER_FIELD_ID:
                fieldPosition = MEMBER_FIELD_POSITION;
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
            // Unrecognised IDs are neither moved nor rejected. They stay wherever the swaps leave
            // them.
            default:
                continue;
        }

        // Skips a field that already sits in its slot, or whose slot already holds the same ID, as
        // with a repeated ID. Without the second test, two equal IDs would be swapped back and
        // forth endlessly; with it, the first copy placed keeps the slot and later copies stay
        // where they are.
        if (i == fieldPosition || fieldIds[fieldPosition] == fieldIds[i]) {
            // already in place
            continue;
        }

        // Swaps slot fieldPosition with index i across all three arrays. The slot's old occupant
        // moves to i, and the decrement after the swap makes the loop examine i again so that
        // occupant is placed too.
        int tempFieldId = fieldIds[fieldPosition];
        int tempFieldOffset = fieldOffsets[fieldPosition];
        int tempFieldLength = fieldLengths[fieldPosition];

        fieldIds[fieldPosition] = fieldIds[i];
        fieldOffsets[fieldPosition] = fieldOffsets[i];
        fieldLengths[fieldPosition] = fieldLengths[i];

        fieldIds[i] = tempFieldId;
        fieldOffsets[i] = tempFieldOffset;
        fieldLengths[i] = tempFieldLength;

        // the field swapped into position i must be checked too
        i--;
    }

    // Slots 0 to 11 must now hold the twelve mandatory IDs in order. The first mismatch raises an
    // AssertionError naming the field, e.g. "Mandatory field has not arrived:
    // TABLE_LEVEL_AUDIT/CODE". The error is thrown explicitly, so it fires whether or not JVM
    // assertions are enabled. Slots 12 and 13 are not checked.
    if (fieldIds[0] != BOOKMARK_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + BOOKMARK_FIELD_NAME);
    }
    if (fieldIds[1] != CODE_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + CODE_FIELD_NAME);
    }
    if (fieldIds[2] != ENTRY_TYPE_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + ENTRY_TYPE_FIELD_NAME);
    }
    if (fieldIds[3] != JOB_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + JOB_FIELD_NAME);
    }
    if (fieldIds[4] != JOB_NUMBER_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + JOB_NUMBER_FIELD_NAME);
    }
    if (fieldIds[5] != JOURNAL_NO_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + JOURNAL_NO_FIELD_NAME);
    }
    if (fieldIds[6] != JOURNAL_SEQUENCE_NUMBER_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + JOURNAL_SEQUENCE_NUMBER_FIELD_NAME);
    }
    if (fieldIds[7] != PROGRAM_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + PROGRAM_FIELD_NAME);
    }
    if (fieldIds[8] != TABLE_IDENTIFIER_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + TABLE_IDENTIFIER_FIELD_NAME);
    }
    if (fieldIds[9] != TIMESTAMP_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + TIMESTAMP_FIELD_NAME);
    }
    if (fieldIds[10] != USER_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + USER_FIELD_NAME);
    }
    if (fieldIds[11] != USER_PROFILE_FIELD_ID) {
        throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + USER_PROFILE_FIELD_NAME);
    }

    // -1 is returned for every message that passes the checks.
    return -1;
}

/**
 * headerToXml runs before ">" is appended, so its output lands inside the opening tag. The fields
 * then follow in slot order, each with the appender that matches its getter: binary, string, int,
 * long or timestamp.
 */
@Override
public String toXml() {
    final StringBuilder text = new StringBuilder();
    text.append("<").append(MESSAGE_NAME);
    headerToXml(text);
    text.append(">");
    // appendBinary mirrors getBinary for the bookmark; change the two together.
    super.appendBinary(text, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    super.appendString(text, CODE_FIELD_NAME, CODE_FIELD_ID, CODE_FIELD_POSITION);
    super.appendString(text, ENTRY_TYPE_FIELD_NAME, ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
    super.appendString(text, JOB_FIELD_NAME, JOB_FIELD_ID, JOB_FIELD_POSITION);
    super.appendString(text, JOB_NUMBER_FIELD_NAME, JOB_NUMBER_FIELD_ID, JOB_NUMBER_FIELD_POSITION);
    super.appendInt(text, JOURNAL_NO_FIELD_NAME, JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    super.appendLong(text, JOURNAL_SEQUENCE_NUMBER_FIELD_NAME, JOURNAL_SEQUENCE_NUMBER_FIELD_ID, JOURNAL_SEQUENCE_NUMBER_FIELD_POSITION);
    super.appendString(text, PROGRAM_FIELD_NAME, PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    super.appendTimestamp(text, TIMESTAMP_FIELD_NAME, TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    super.appendString(text, USER_FIELD_NAME, USER_FIELD_ID, USER_FIELD_POSITION);
    super.appendString(text, USER_PROFILE_FIELD_NAME, USER_PROFILE_FIELD_ID, USER_PROFILE_FIELD_POSITION);
    // The two optional fields are appended last, with the same calls as the mandatory ones. How an
    // absent field is rendered is decided by the base appenders.
    super.appendLong(text, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, COMMIT_CYCLE_IDENTIFIER_FIELD_ID , COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    super.appendString(text, MEMBER_FIELD_NAME, MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    text.append("</").append(MESSAGE_NAME).append(">");

    return text.toString();
}
}
