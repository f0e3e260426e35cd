/*
 * Assembles a CLEAR engine message field by field and renders it back as XML text. Each public
 * put, putRaw and reserve method forwards to one base-class writer and tags the value with the
 * fixed numeric ID of one of fifteen fields. The kind of value chosen there (string with an
 * encoding scheme, binary, int, long, byte or timestamp) is matched by the renderer that
 * fieldToXml picks for the same ID. The three IDs in MANDATORY_FIELDS go to the base constructor
 * together with the message ID and the caller's request tag. toXml wraps the base class's header
 * and content output in CLEAR tags.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Implements one builder interface per field plus DmlOrClearOperationMessageBuilder, so callers
 * can fill a clear message through those interfaces. Every override below touches only the base
 * class and the static constants, and the class declares no instance fields of its own.
 */
public final class ClearMessageBuilder extends EngineMessageBuilderBase implements MessageWithBookmarkBuilder,
    MessageWithCodeBuilder,
    MessageWithEntryTypeBuilder,
    MessageWithJobBuilder,
    MessageWithJobNumberBuilder,
    MessageWithJournalNoBuilder,
    MessageWithProgramBuilder,
    MessageWithTableIdentifierBuilder,
    MessageWithTimestampBuilder,
    MessageWithUserBuilder,
    MessageWithUserProfileBuilder,
    MessageWithCommitCycleIdentifierBuilder,
    MessageWithMemberBuilder,
    MessageWithRefreshWhileActiveFlagBuilder,
    MessageWithRelativeRecordNumberBuilder,
    DmlOrClearOperationMessageBuilder {

  /**
   * Passed by both constructors to the base class as the message type.
   */
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.CLEAR_ID;
  
  /**
   * Used as both the opening and the closing tag name in toXml, so changing it renames both tags
   * together.
   */
  private static final String MESSAGE_NAME = "CLEAR";

  /**
   * Sized for exactly three IDs, and the static block fills every slot. Adding a fourth mandatory
   * field needs a larger array; a slot left unfilled would keep the default 0, which none of the
   * field IDs here use.
   */
  private static final int[] MANDATORY_FIELDS = new int[3];
  
  /**
   * Each field has an ID, a position and a name. The ID is what every put, putRaw and reserve call
   * and each case in fieldToXml uses, and the name is the label handed to the XML renderers. IDs
   * must stay distinct, because switch cases cannot repeat and a shared ID would merge two fields.
   */
  private static final int BOOKMARK_FIELD_ID = 7;

  /**
   * Positions number the fields 0 to 14 in the order they are declared. The IDs run out of that
   * order: bookmark is 7, code 11, entry type 28, and so on.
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

  private static final int PROGRAM_FIELD_ID = 55;

  private static final int PROGRAM_FIELD_POSITION = 6;
  
  private static final String PROGRAM_FIELD_NAME = "PROGRAM";

  private static final int TABLE_IDENTIFIER_FIELD_ID = 74;

  private static final int TABLE_IDENTIFIER_FIELD_POSITION = 7;
  
  private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

  private static final int TIMESTAMP_FIELD_ID = 81;

  private static final int TIMESTAMP_FIELD_POSITION = 8;
  
  private static final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";

  private static final int USER_FIELD_ID = 83;

  private static final int USER_FIELD_POSITION = 9;
  
  private static final String USER_FIELD_NAME = "USER";

  private static final int USER_PROFILE_FIELD_ID = 84;

  private static final int USER_PROFILE_FIELD_POSITION = 10;
  
  private static final String USER_PROFILE_FIELD_NAME = "USER_PROFILE";

  private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_ID = 19;

  private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION = 11;
  
  private static final String COMMIT_CYCLE_IDENTIFIER_FIELD_NAME = "COMMIT_CYCLE_IDENTIFIER";

  private static final int MEMBER_FIELD_ID = 44;

  private static final int MEMBER_FIELD_POSITION = 12;
  
  private static final String MEMBER_FIELD_NAME = "MEMBER";

  private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID = 60;

  private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION = 13;
  
  private static final String REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME = "REFRESH_WHILE_ACTIVE_FLAG";

  private static final int RELATIVE_RECORD_NUMBER_FIELD_ID = 61;

  private static final int RELATIVE_RECORD_NUMBER_FIELD_POSITION = 14;
  
  private static final String RELATIVE_RECORD_NUMBER_FIELD_NAME = "RELATIVE_RECORD_NUMBER";

  static {
    // Runs once when the class is initialised, before either constructor can pass the array on.
    // The base class therefore always receives the three filled IDs: 7 (bookmark), 103 (journal
    // number) and 74 (table identifier). The same array object is handed to the base constructor
    // for every instance.
    MANDATORY_FIELDS[0] = BOOKMARK_FIELD_ID;
    MANDATORY_FIELDS[1] = JOURNAL_NO_FIELD_ID;
    MANDATORY_FIELDS[2] = TABLE_IDENTIFIER_FIELD_ID;
  }

  /**
   * Writes into a buffer supplied by the caller. requestTag is forwarded unchanged, alongside the
   * message ID and the mandatory field list.
   */
  public ClearMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  /**
   * Same as the other constructor but without a caller-supplied buffer, so storage is left to the
   * base constructor that takes no buffer.
   */
  public ClearMessageBuilder(int requestTag) {
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  /**
   * Bookmark is the only binary field, written through putBinary. This overload writes the whole
   * array, while the next one writes only a slice; for example, offset 2 and length 4 select bytes
   * 2 through 5.
   */
  @Override
  public void putBookmark(byte[] bookmark) {
    super.putBinary(BOOKMARK_FIELD_ID, bookmark);
  }
  
  @Override
  public void putBookmark(byte[] bookmark, int offset, int length) {
    super.putBinary(BOOKMARK_FIELD_ID, bookmark, offset, length);
  }
  
  /**
   * The three Raw overloads call putRaw instead of the typed writer used by putBookmark. The
   * caller's bytes therefore reach the base class without the typed path's handling, and must
   * already be in the field's stored form. Every field below repeats the same trio with its own
   * ID.
   */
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
  
  /**
   * Passes the length and the caller's region to the base reserve under the bookmark ID, for the
   * base class to set up. Each reserveX method below follows the same pattern with its own field
   * ID.
   */
  @Override
  public void reserveBookmark(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(BOOKMARK_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * String fields take an explicit EncodingScheme on every call. All eight string fields (code,
   * entry type, job, job number, program, user, user profile and member) go through putString and
   * are rendered with appendStringFieldValue.
   */
  @Override
  public void putCode(String code, EncodingScheme encodingScheme) {
    super.putString(CODE_FIELD_ID, code, encodingScheme);
  }
  
  @Override
  public void putCodeRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(CODE_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putCodeRaw(byte[] bytes, int offset, int length) {
    super.putRaw(CODE_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putCodeRaw(byte[] bytes) {
    super.putRaw(CODE_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveCode(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(CODE_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public void putEntryType(String entryType, EncodingScheme encodingScheme) {
    super.putString(ENTRY_TYPE_FIELD_ID, entryType, encodingScheme);
  }
  
  @Override
  public void putEntryTypeRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(ENTRY_TYPE_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putEntryTypeRaw(byte[] bytes, int offset, int length) {
    super.putRaw(ENTRY_TYPE_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putEntryTypeRaw(byte[] bytes) {
    super.putRaw(ENTRY_TYPE_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveEntryType(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(ENTRY_TYPE_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public void putJob(String job, EncodingScheme encodingScheme) {
    super.putString(JOB_FIELD_ID, job, encodingScheme);
  }
  
  @Override
  public void putJobRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(JOB_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putJobRaw(byte[] bytes, int offset, int length) {
    super.putRaw(JOB_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putJobRaw(byte[] bytes) {
    super.putRaw(JOB_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveJob(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(JOB_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public void putJobNumber(String jobNumber, EncodingScheme encodingScheme) {
    super.putString(JOB_NUMBER_FIELD_ID, jobNumber, encodingScheme);
  }
  
  @Override
  public void putJobNumberRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(JOB_NUMBER_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putJobNumberRaw(byte[] bytes, int offset, int length) {
    super.putRaw(JOB_NUMBER_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putJobNumberRaw(byte[] bytes) {
    super.putRaw(JOB_NUMBER_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveJobNumber(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(JOB_NUMBER_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * Takes a long but writes through putInt. fieldToXml renders this ID with appendIntFieldValue,
   * so the writer and the renderer agree on the int kind. The table identifier uses the same
   * pairing.
   */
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
  public void putProgram(String program, EncodingScheme encodingScheme) {
    super.putString(PROGRAM_FIELD_ID, program, encodingScheme);
  }
  
  @Override
  public void putProgramRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(PROGRAM_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putProgramRaw(byte[] bytes, int offset, int length) {
    super.putRaw(PROGRAM_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putProgramRaw(byte[] bytes) {
    super.putRaw(PROGRAM_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveProgram(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(PROGRAM_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * Second of the two int-kind fields, and one of the three mandatory ones.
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

  /**
   * The Calendar goes to the base putTimestamp together with the Timestamp. The matching renderer
   * for this ID is appendTimestampFieldValue.
   */
  @Override
  public void putTimestamp(Timestamp timestamp, Calendar calendar) {
    super.putTimestamp(TIMESTAMP_FIELD_ID, timestamp, calendar);
  }
  
  @Override
  public void putTimestampRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(TIMESTAMP_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putTimestampRaw(byte[] bytes, int offset, int length) {
    super.putRaw(TIMESTAMP_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putTimestampRaw(byte[] bytes) {
    super.putRaw(TIMESTAMP_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveTimestamp(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(TIMESTAMP_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public void putUser(String user, EncodingScheme encodingScheme) {
    super.putString(USER_FIELD_ID, user, encodingScheme);
  }
  
  @Override
  public void putUserRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(USER_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putUserRaw(byte[] bytes, int offset, int length) {
    super.putRaw(USER_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putUserRaw(byte[] bytes) {
    super.putRaw(USER_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveUser(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(USER_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public void putUserProfile(String userProfile, EncodingScheme encodingScheme) {
    super.putString(USER_PROFILE_FIELD_ID, userProfile, encodingScheme);
  }
  
  @Override
  public void putUserProfileRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(USER_PROFILE_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putUserProfileRaw(byte[] bytes, int offset, int length) {
    super.putRaw(USER_PROFILE_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putUserProfileRaw(byte[] bytes) {
    super.putRaw(USER_PROFILE_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveUserProfile(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(USER_PROFILE_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * Commit cycle identifier and relative record number are the two fields written with putLong and
   * rendered with appendLongFieldValue.
   */
  @Override
  public void putCommitCycleIdentifier(long commitCycleIdentifier) {
    super.putLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, commitCycleIdentifier);
  }
  
  @Override
  public void putCommitCycleIdentifierRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putCommitCycleIdentifierRaw(byte[] bytes, int offset, int length) {
    super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putCommitCycleIdentifierRaw(byte[] bytes) {
    super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveCommitCycleIdentifier(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public void putMember(String member, EncodingScheme encodingScheme) {
    super.putString(MEMBER_FIELD_ID, member, encodingScheme);
  }
  
  @Override
  public void putMemberRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(MEMBER_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putMemberRaw(byte[] bytes, int offset, int length) {
    super.putRaw(MEMBER_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putMemberRaw(byte[] bytes) {
    super.putRaw(MEMBER_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveMember(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(MEMBER_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * The only one-byte field: it is written with putByte and rendered by appendByteFieldValue.
   */
  @Override
  public void putRefreshWhileActiveFlag(byte refreshWhileActiveFlag) {
    super.putByte(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, refreshWhileActiveFlag);
  }
  
  @Override
  public void putRefreshWhileActiveFlagRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putRefreshWhileActiveFlagRaw(byte[] bytes, int offset, int length) {
    super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putRefreshWhileActiveFlagRaw(byte[] bytes) {
    super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveRefreshWhileActiveFlag(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * Second long-kind field; it shares its renderer with the commit cycle identifier.
   */
  @Override
  public void putRelativeRecordNumber(long relativeRecordNumber) {
    super.putLong(RELATIVE_RECORD_NUMBER_FIELD_ID, relativeRecordNumber);
  }
  
  @Override
  public void putRelativeRecordNumberRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, byteArrayRegion);
  }
  
  @Override
  public void putRelativeRecordNumberRaw(byte[] bytes, int offset, int length) {
    super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, bytes, offset, length);
  }
  
  @Override
  public void putRelativeRecordNumberRaw(byte[] bytes) {
    super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, bytes);
  }
  
  @Override
  public void reserveRelativeRecordNumber(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(RELATIVE_RECORD_NUMBER_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public String toXml() {
    // Builds the whole text in one StringBuilder. headerToXml runs before the start tag's closing
    // bracket is appended, so anything it writes lands inside the start tag. If the header and the
    // content both append nothing, the result is just an empty CLEAR element: an opening tag
    // followed directly by a closing tag.
    StringBuilder text = new StringBuilder();
    text.append("<").append(MESSAGE_NAME);
    headerToXml(text);
    text.append(">");
    // contentToXml, from the base class, writes the body between the opening and closing tags.
    contentToXml(text);
    text.append("</").append(MESSAGE_NAME).append(">");
    return text.toString();
  }

  /**
   * Renders one field's stored bytes as XML by looking up its ID. Each field is paired with the
   * renderer for the kind its put method writes. bytes, offset and length describe the field's
   * value and are passed on unchanged.
   */
  @Override
  protected void fieldToXml(
      StringBuilder text,
      byte[] bytes,
      int offset,
      int length,
      int fieldId)
  {
    // Case labels must be compile-time constants, which the static final int IDs with literal
    // values are. The cases are grouped by renderer rather than listed in declaration order.
    switch(fieldId) {
      case ENTRY_TYPE_FIELD_ID:
        super.appendStringFieldValue(text, ENTRY_TYPE_FIELD_NAME, bytes, offset, length);
        break;
      case JOB_FIELD_ID:
        super.appendStringFieldValue(text, JOB_FIELD_NAME, bytes, offset, length);
        break;
      case JOB_NUMBER_FIELD_ID:
        super.appendStringFieldValue(text, JOB_NUMBER_FIELD_NAME, bytes, offset, length);
        break;
      case PROGRAM_FIELD_ID:
        super.appendStringFieldValue(text, PROGRAM_FIELD_NAME, bytes, offset, length);
        break;
      case USER_FIELD_ID:
        super.appendStringFieldValue(text, USER_FIELD_NAME, bytes, offset, length);
        break;
      case USER_PROFILE_FIELD_ID:
        super.appendStringFieldValue(text, USER_PROFILE_FIELD_NAME, bytes, offset, length);
        break;
      case MEMBER_FIELD_ID:
        super.appendStringFieldValue(text, MEMBER_FIELD_NAME, bytes, offset, length);
        break;
      case CODE_FIELD_ID:
        super.appendStringFieldValue(text, CODE_FIELD_NAME, bytes, offset, length);
        break;
      case REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID:
        super.appendByteFieldValue(text, REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME, bytes, offset, length);
        break;
      case BOOKMARK_FIELD_ID:
        super.appendBinaryFieldValue(text, BOOKMARK_FIELD_NAME, bytes, offset, length);
        break;
      case TIMESTAMP_FIELD_ID:
        super.appendTimestampFieldValue(text, TIMESTAMP_FIELD_NAME, bytes, offset, length);
        break;
      case JOURNAL_NO_FIELD_ID:
        super.appendIntFieldValue(text, JOURNAL_NO_FIELD_NAME, bytes, offset, length);
        break;
      case COMMIT_CYCLE_IDENTIFIER_FIELD_ID:
        super.appendLongFieldValue(text, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
        break;
      case RELATIVE_RECORD_NUMBER_FIELD_ID:
        super.appendLongFieldValue(text, RELATIVE_RECORD_NUMBER_FIELD_NAME, bytes, offset, length);
        break;
      case TABLE_IDENTIFIER_FIELD_ID:
        super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
        break;
      default:
        // Any ID that is not among the fifteen declared here stops rendering with an
        // AssertionError carrying that ID. A new field therefore needs a case here as well as its
        // put methods.
        throw new AssertionError(fieldId);
    }
  }

}
