package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

// This class was created by the generator. DO NOT MODIFY!!!
public final class CommitMessageBuilder
    extends EngineMessageBuilderBase
    implements MessageWithBookmarkBuilder,
                MessageWithCommitCycleIdentifierBuilder,
                MessageWithJournalNoBuilder,
                MessageWithJournalReceiverGroupBuilder,
                MessageWithTimestampBuilder,
                MessageWithLogPositionBuilder {
  // Id of the message
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.COMMIT_ID;
  
  // Name of the message
  private static final String MESSAGE_NAME = "COMMIT";
  
  /**
   * Field ids handed to the base builder as the ones every COMMIT message must carry: BOOKMARK,
   * COMMIT_CYCLE_IDENTIFIER and JOURNAL_NO. The parser throws for a COMMIT that lacks any of these
   * three, so this list and the parser's checks must stay in step.
   */
  private static final int[] MANDATORY_FIELDS;
  
  static {
    MANDATORY_FIELDS = new int[3];
    // The ids are qualified with the class name because they are declared further down, and a bare
    // name here would be an illegal forward reference. They are compile-time constants, so they
    // already hold their values when this block runs.
    MANDATORY_FIELDS[0] = CommitMessageBuilder.BOOKMARK_FIELD_ID;
    MANDATORY_FIELDS[1] = CommitMessageBuilder.COMMIT_CYCLE_IDENTIFIER_FIELD_ID;
    MANDATORY_FIELDS[2] = CommitMessageBuilder.JOURNAL_NO_FIELD_ID;
  }

  // Field metadata
  
  private static final int BOOKMARK_FIELD_ID = 7;
  
  /**
   * The id and position pairs here are the same as in the parser. The id is what the put methods
   * record with each value. The position is the slot the parser sorts that id into, numbered 0 to
   * 5 for the six COMMIT fields.
   */
  private static final int BOOKMARK_FIELD_POSITION = 0;
  
  private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

  private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_ID = 19;
  
  private static final int COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION = 1;
  
  private static final String COMMIT_CYCLE_IDENTIFIER_FIELD_NAME = "COMMIT_CYCLE_IDENTIFIER";

  private static final int JOURNAL_NO_FIELD_ID = 103;
  
  private static final int JOURNAL_NO_FIELD_POSITION = 2;
  
  private static final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";

  private static final int JOURNAL_RECEIVER_GROUP_FIELD_ID = 42;
  
  private static final int JOURNAL_RECEIVER_GROUP_FIELD_POSITION = 3;
  
  private static final String JOURNAL_RECEIVER_GROUP_FIELD_NAME = "JOURNAL_RECEIVER_GROUP";

  private static final int TIMESTAMP_FIELD_ID = 81;
  
  private static final int TIMESTAMP_FIELD_POSITION = 4;
  
  private static final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";

  private static final int LOG_POSITION_FIELD_ID = 168;
  
  private static final int LOG_POSITION_FIELD_POSITION = 5;
  
  private static final String LOG_POSITION_FIELD_NAME = "LOG_POSITION";

  /**
   * Creates a message builder on an existing message buffer.
   * 
   * @param messageBuffer Buffer to be filled with message data.
   * @param requestTag Tag of the request the message belongs to.
   */
  public CommitMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
    // Writes into the buffer the caller supplies instead of allocating its own.
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  /**
   * Creates a message builder with its own message buffer.
   * 
   * @param requestTag Tag of the request the message belongs to.
   */
  public CommitMessageBuilder(int requestTag) {
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  /**
   * Adds BOOKMARK field to the message.
   */
  @Override
  public void putBookmark(byte[] bookmark) {
    // Stores the whole array as BOOKMARK. The overload below takes only bookmarkLength bytes,
    // starting at bookmarkOffset.
    super.putBinary(BOOKMARK_FIELD_ID, bookmark);
  }
  
  /**
   * Adds BOOKMARK field to the message.
   */
  @Override
  public void putBookmark(byte[] bookmark, int bookmarkOffset,
      int bookmarkLength) {
    super.putBinary(BOOKMARK_FIELD_ID, bookmark, bookmarkOffset, bookmarkLength);
  }
	
  /**
   * Adds BOOKMARK field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putBookmarkRaw(ByteArrayRegion value) {
    // The raw forms store the given bytes with no type conversion. The caller must supply content
    // in the layout the parser's typed getter for this field expects.
    super.putRaw(BOOKMARK_FIELD_ID, value);
  }

  /**
   * Adds BOOKMARK field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putBookmarkRaw(byte[] value, int offset, int length) {
    super.putRaw(BOOKMARK_FIELD_ID, value, offset, length);
  }

  /**
   * Adds BOOKMARK field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putBookmarkRaw(byte[] value) {
    super.putRaw(BOOKMARK_FIELD_ID, value);
  }
  
  /**
   * Reserves space for the message BOOKMARK field.
   */
  @Override
  public void reserveBookmark(int length, ByteArrayRegion value) {
    super.reserve(BOOKMARK_FIELD_ID, length, value);
  }

  /**
   * Adds COMMIT_CYCLE_IDENTIFIER field to the message.
   */
  @Override
  public void putCommitCycleIdentifier(long commitCycleIdentifier) {
    // Written as a long. The parser reads it back with getLong, and fieldToXml formats it with
    // appendLongFieldValue, so all three must keep the same type.
    super.putLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, commitCycleIdentifier);
  }
	
  /**
   * Adds COMMIT_CYCLE_IDENTIFIER field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putCommitCycleIdentifierRaw(ByteArrayRegion value) {
    super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, value);
  }

  /**
   * Adds COMMIT_CYCLE_IDENTIFIER field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putCommitCycleIdentifierRaw(byte[] value, int offset, int length) {
    super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, value, offset, length);
  }

  /**
   * Adds COMMIT_CYCLE_IDENTIFIER field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putCommitCycleIdentifierRaw(byte[] value) {
    super.putRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, value);
  }
  
  /**
   * Reserves space for the message COMMIT_CYCLE_IDENTIFIER field.
   */
  @Override
  public void reserveCommitCycleIdentifier(int length, ByteArrayRegion value) {
    super.reserve(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, length, value);
  }

  /**
   * Adds JOURNAL_NO field to the message.
   */
  @Override
  public void putJournalNo(long journalNo) {
    // The value is a long but is stored with putInt. The parser's getJournalNo likewise reads it
    // with getInt, and the XML output uses appendIntFieldValue.
    super.putInt(JOURNAL_NO_FIELD_ID, journalNo);
  }
	
  /**
   * Adds JOURNAL_NO field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putJournalNoRaw(ByteArrayRegion value) {
    super.putRaw(JOURNAL_NO_FIELD_ID, value);
  }

  /**
   * Adds JOURNAL_NO field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putJournalNoRaw(byte[] value, int offset, int length) {
    super.putRaw(JOURNAL_NO_FIELD_ID, value, offset, length);
  }

  /**
   * Adds JOURNAL_NO field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putJournalNoRaw(byte[] value) {
    super.putRaw(JOURNAL_NO_FIELD_ID, value);
  }
  
  /**
   * Reserves space for the message JOURNAL_NO field.
   */
  @Override
  public void reserveJournalNo(int length, ByteArrayRegion value) {
    super.reserve(JOURNAL_NO_FIELD_ID, length, value);
  }

  /**
   * Adds JOURNAL_RECEIVER_GROUP field to the message.
   */
  @Override
  public void putJournalReceiverGroup(long journalReceiverGroup) {
    // Optional field: it is not in MANDATORY_FIELDS, so a COMMIT may be built without it. It is
    // stored with putInt in the same way as JOURNAL_NO.
    super.putInt(JOURNAL_RECEIVER_GROUP_FIELD_ID, journalReceiverGroup);
  }
	
  /**
   * Adds JOURNAL_RECEIVER_GROUP field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putJournalReceiverGroupRaw(ByteArrayRegion value) {
    super.putRaw(JOURNAL_RECEIVER_GROUP_FIELD_ID, value);
  }

  /**
   * Adds JOURNAL_RECEIVER_GROUP field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putJournalReceiverGroupRaw(byte[] value, int offset, int length) {
    super.putRaw(JOURNAL_RECEIVER_GROUP_FIELD_ID, value, offset, length);
  }

  /**
   * Adds JOURNAL_RECEIVER_GROUP field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putJournalReceiverGroupRaw(byte[] value) {
    super.putRaw(JOURNAL_RECEIVER_GROUP_FIELD_ID, value);
  }
  
  /**
   * Reserves space for the message JOURNAL_RECEIVER_GROUP field.
   */
  @Override
  public void reserveJournalReceiverGroup(int length, ByteArrayRegion value) {
    super.reserve(JOURNAL_RECEIVER_GROUP_FIELD_ID, length, value);
  }

  /**
   * Adds TIMESTAMP field to the message.
   */
  @Override
  public void putTimestamp(Timestamp timestamp, Calendar calendar) {
    // The calendar goes to the base together with the timestamp. The parser's getTimestamp also
    // takes a calendar, so readers should pass one that matches the calendar used here.
    super.putTimestamp(TIMESTAMP_FIELD_ID, timestamp, calendar);
  }
	
  /**
   * Adds TIMESTAMP field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putTimestampRaw(ByteArrayRegion value) {
    super.putRaw(TIMESTAMP_FIELD_ID, value);
  }

  /**
   * Adds TIMESTAMP field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putTimestampRaw(byte[] value, int offset, int length) {
    super.putRaw(TIMESTAMP_FIELD_ID, value, offset, length);
  }

  /**
   * Adds TIMESTAMP field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putTimestampRaw(byte[] value) {
    super.putRaw(TIMESTAMP_FIELD_ID, value);
  }
  
  /**
   * Reserves space for the message TIMESTAMP field.
   */
  @Override
  public void reserveTimestamp(int length, ByteArrayRegion value) {
    super.reserve(TIMESTAMP_FIELD_ID, length, value);
  }

  /**
   * Adds LOG_POSITION field to the message.
   */
  @Override
  public void putLogPosition(String logPosition, EncodingScheme encoding) {
    // The text is encoded with the given scheme. getLogPosition on the parser must be given the
    // same scheme to get the same text back.
    super.putString(LOG_POSITION_FIELD_ID, logPosition, encoding);
  }
	
  /**
   * Adds LOG_POSITION field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putLogPositionRaw(ByteArrayRegion value) {
    super.putRaw(LOG_POSITION_FIELD_ID, value);
  }

  /**
   * Adds LOG_POSITION field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putLogPositionRaw(byte[] value, int offset, int length) {
    super.putRaw(LOG_POSITION_FIELD_ID, value, offset, length);
  }

  /**
   * Adds LOG_POSITION field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putLogPositionRaw(byte[] value) {
    super.putRaw(LOG_POSITION_FIELD_ID, value);
  }
  
  /**
   * Reserves space for the message LOG_POSITION field.
   */
  @Override
  public void reserveLogPosition(int length, ByteArrayRegion value) {
    super.reserve(LOG_POSITION_FIELD_ID, length, value);
  }

  /**
   * The output has the shape <COMMIT header>fields</COMMIT>. headerToXml appends inside the
   * opening tag, before the ">", and contentToXml appends the fields between the tags.
   */
  @Override
  public String toXml() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("<").append(MESSAGE_NAME);
    headerToXml(buffer);
    buffer.append(">");
    contentToXml(buffer);
    buffer.append("</").append(MESSAGE_NAME).append(">");
    return buffer.toString();
  }

  /**
   * Receives the bytes of one stored field together with its id. Each case must use the appender
   * that matches the put method for that id, or the value is shown in the wrong format. Any id
   * without a case throws, so a new field needs a case here as well as its put methods.
   */
  @Override
  protected void fieldToXml(StringBuilder xml, byte[] data, int offset, int len, int fieldId) {
    switch(fieldId) {
      case BOOKMARK_FIELD_ID:
        super.appendBinaryFieldValue(xml, BOOKMARK_FIELD_NAME, data, offset, len);
        break;
      case COMMIT_CYCLE_IDENTIFIER_FIELD_ID:
        super.appendLongFieldValue(xml, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, data, offset, len);
        break;
      case JOURNAL_NO_FIELD_ID:
        super.appendIntFieldValue(xml, JOURNAL_NO_FIELD_NAME, data, offset, len);
        break;
      case JOURNAL_RECEIVER_GROUP_FIELD_ID:
        super.appendIntFieldValue(xml, JOURNAL_RECEIVER_GROUP_FIELD_NAME, data, offset, len);
        break;
      case TIMESTAMP_FIELD_ID:
        super.appendTimestampFieldValue(xml, TIMESTAMP_FIELD_NAME, data, offset, len);
        break;
      case LOG_POSITION_FIELD_ID:
        super.appendStringFieldValue(xml, LOG_POSITION_FIELD_NAME, data, offset, len);
        break;
      default:
        // Thrown explicitly, so it fires even when JVM assertions are disabled.
        throw new AssertionError(fieldId);
    }        
  }
}
