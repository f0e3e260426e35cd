package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

// This class was created by the generator. DO NOT MODIFY!!!
public final class CommitMessageParser
    extends EngineMessageParserBase
    implements MessageWithBookmarkParser,
                MessageWithCommitCycleIdentifierParser,
                MessageWithJournalNoParser,
                MessageWithJournalReceiverGroupParser,
                MessageWithTimestampParser,
                MessageWithLogPositionParser {
  // Id of the message
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.COMMIT_ID;
  
  // Name of the message
  private static final String MESSAGE_NAME = "COMMIT";
  
  // Field metadata
  
  private static final int BOOKMARK_FIELD_ID = 7;
  
  /**
   * Slot index of the field in the id, offset and length arrays once arrangeMessageFields has
   * sorted them. Each getter passes its id together with this position to the base.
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
   * Creates a parser for an arrived message.
   * 
   * @param messageBuffer Buffer with message data.
   * @param bufferOffset Offset of the message in the buffer.
   * @param length Length of the message data.
   */
  protected CommitMessageParser(byte[] messageBuffer,
      int bufferOffset,
      int length) {
    // Covers length bytes of messageBuffer, starting at bufferOffset. The constructor is protected
    // in a final class, so only code in this package can create a parser.
    super(MESSAGE_ID, messageBuffer, bufferOffset, length);
  }

  /**
   * This mandatory field identifies source transaction on SQ,
   * according to which CDC captured the changes.
   */
  @Override
  public byte[] getBookmark() {
    // BOOKMARK is mandatory, and arrangeMessageFields throws for a message without it, so this
    // getter makes no availability check of its own.
    return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
  }
  
  /**
   * Checks if BOOKMARK field has arrived from Engine.
   * 
   * @return <code>True</code> if BOOKMARK field is present in received message.
   */
  @Override
  public boolean isBookmarkAvailable() {
    // Constant true because BOOKMARK is mandatory: arrangeMessageFields throws for a message that
    // lacks it.
    return true;
  }
  
  /**
   * Returns the <code>byte[]</code> object in which original content of the BOOKMARK field is stored.
   *  
   * @return The <code>byte[]</code> object in which original content of the field is stored.
   */
  @Override
  public byte[] getBookmarkRaw() {
    return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
  }

  /**
   * Extracts the content of the BOOKMARK field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * <p>
   */
  @Override
  public void extractBookmarkRaw(byte[] out) {
    super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, out);
  }
  
  /**
   * Extracts the content of the BOOKMARK field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * @param outOffset equests BOOKMARK field to be copied to the given array, the offset specifies the index within the array from which at least {@code getLength()} successive elements can be copied.
   * <p>
   */
  @Override
  public void extractBookmarkRaw(byte[] out, int outOffset) {
    super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, out, outOffset);
  }
  
  /**
   * Extracts the content of the BOOKMARK field to the given {@code ByteArrayRegion}.
   *
   * @param out The field content is written into this object.
   * <p>
   */
  @Override
  public void extractBookmarkRaw(ByteArrayRegion out) {
    super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, out);
  }
  
  /**
   * Returns the length of the BOOKMARK field in the original message.
   * 
   * @return the length of the BOOKMARK field in the original message.
   */
  @Override
  public int getBookmarkRawLength() {
    return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
  }

  /**
   * Returns contents of COMMIT_CYCLE_IDENTIFIER field.
   */
  @Override
  public long getCommitCycleIdentifier() {
    return super.getLong(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
  }
  
  /**
   * Checks if COMMIT_CYCLE_IDENTIFIER field has arrived from Engine.
   * 
   * @return <code>True</code> if COMMIT_CYCLE_IDENTIFIER field is present in received message.
   */
  @Override
  public boolean isCommitCycleIdentifierAvailable() {
    // Constant true because the field is mandatory and is checked in arrangeMessageFields.
    return true;
  }
  
  /**
   * Returns the <code>byte[]</code> object in which original content of the COMMIT_CYCLE_IDENTIFIER field is stored.
   *  
   * @return The <code>byte[]</code> object in which original content of the field is stored.
   */
  @Override
  public byte[] getCommitCycleIdentifierRaw() {
    return super.getRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
  }

  /**
   * Extracts the content of the COMMIT_CYCLE_IDENTIFIER field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * <p>
   */
  @Override
  public void extractCommitCycleIdentifierRaw(byte[] out) {
    super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, out);
  }
  
  /**
   * Extracts the content of the COMMIT_CYCLE_IDENTIFIER field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * @param outOffset equests COMMIT_CYCLE_IDENTIFIER field to be copied to the given array, the offset specifies the index within the array from which at least {@code getLength()} successive elements can be copied.
   * <p>
   */
  @Override
  public void extractCommitCycleIdentifierRaw(byte[] out, int outOffset) {
    super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, out, outOffset);
  }
  
  /**
   * Extracts the content of the COMMIT_CYCLE_IDENTIFIER field to the given {@code ByteArrayRegion}.
   *
   * @param out The field content is written into this object.
   * <p>
   */
  @Override
  public void extractCommitCycleIdentifierRaw(ByteArrayRegion out) {
    super.extractRaw(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION, out);
  }
  
  /**
   * Returns the length of the COMMIT_CYCLE_IDENTIFIER field in the original message.
   * 
   * @return the length of the COMMIT_CYCLE_IDENTIFIER field in the original message.
   */
  @Override
  public int getCommitCycleIdentifierRawLength() {
    return super.getRawLength(COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
  }

  /**
   * Specifies the current running journal number
   */
  @Override
  public long getJournalNo() {
    // Read with getInt and widened to long, matching the builder's putInt.
    return super.getInt(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
  }
  
  /**
   * Checks if JOURNAL_NO field has arrived from Engine.
   * 
   * @return <code>True</code> if JOURNAL_NO field is present in received message.
   */
  @Override
  public boolean isJournalNoAvailable() {
    // Constant true because JOURNAL_NO is mandatory and is checked in arrangeMessageFields.
    return true;
  }
  
  /**
   * Returns the <code>byte[]</code> object in which original content of the JOURNAL_NO field is stored.
   *  
   * @return The <code>byte[]</code> object in which original content of the field is stored.
   */
  @Override
  public byte[] getJournalNoRaw() {
    return super.getRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
  }

  /**
   * Extracts the content of the JOURNAL_NO field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * <p>
   */
  @Override
  public void extractJournalNoRaw(byte[] out) {
    super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, out);
  }
  
  /**
   * Extracts the content of the JOURNAL_NO field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * @param outOffset equests JOURNAL_NO field to be copied to the given array, the offset specifies the index within the array from which at least {@code getLength()} successive elements can be copied.
   * <p>
   */
  @Override
  public void extractJournalNoRaw(byte[] out, int outOffset) {
    super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, out, outOffset);
  }
  
  /**
   * Extracts the content of the JOURNAL_NO field to the given {@code ByteArrayRegion}.
   *
   * @param out The field content is written into this object.
   * <p>
   */
  @Override
  public void extractJournalNoRaw(ByteArrayRegion out) {
    super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, out);
  }
  
  /**
   * Returns the length of the JOURNAL_NO field in the original message.
   * 
   * @return the length of the JOURNAL_NO field in the original message.
   */
  @Override
  public int getJournalNoRawLength() {
    return super.getRawLength(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
  }

  /**
   * Specifies the current running journal receiver group.
   */
  @Override
  public long getJournalReceiverGroup() {
    return super.getInt(JOURNAL_RECEIVER_GROUP_FIELD_ID, JOURNAL_RECEIVER_GROUP_FIELD_POSITION);
  }
  
  /**
   * Checks if JOURNAL_RECEIVER_GROUP field has arrived from Engine.
   * 
   * @return <code>True</code> if JOURNAL_RECEIVER_GROUP field is present in received message.
   */
  @Override
  public boolean isJournalReceiverGroupAvailable() {
    // Optional field, so unlike the mandatory ones this asks the base whether the field arrived.
    return super.isAvailable(JOURNAL_RECEIVER_GROUP_FIELD_ID, JOURNAL_RECEIVER_GROUP_FIELD_POSITION);
  }
  
  /**
   * Returns the <code>byte[]</code> object in which original content of the JOURNAL_RECEIVER_GROUP field is stored.
   *  
   * @return The <code>byte[]</code> object in which original content of the field is stored.
   */
  @Override
  public byte[] getJournalReceiverGroupRaw() {
    return super.getRaw(JOURNAL_RECEIVER_GROUP_FIELD_ID, JOURNAL_RECEIVER_GROUP_FIELD_POSITION);
  }

  /**
   * Extracts the content of the JOURNAL_RECEIVER_GROUP field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * <p>
   */
  @Override
  public void extractJournalReceiverGroupRaw(byte[] out) {
    super.extractRaw(JOURNAL_RECEIVER_GROUP_FIELD_ID, JOURNAL_RECEIVER_GROUP_FIELD_POSITION, out);
  }
  
  /**
   * Extracts the content of the JOURNAL_RECEIVER_GROUP field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * @param outOffset equests JOURNAL_RECEIVER_GROUP field to be copied to the given array, the offset specifies the index within the array from which at least {@code getLength()} successive elements can be copied.
   * <p>
   */
  @Override
  public void extractJournalReceiverGroupRaw(byte[] out, int outOffset) {
    super.extractRaw(JOURNAL_RECEIVER_GROUP_FIELD_ID, JOURNAL_RECEIVER_GROUP_FIELD_POSITION, out, outOffset);
  }
  
  /**
   * Extracts the content of the JOURNAL_RECEIVER_GROUP field to the given {@code ByteArrayRegion}.
   *
   * @param out The field content is written into this object.
   * <p>
   */
  @Override
  public void extractJournalReceiverGroupRaw(ByteArrayRegion out) {
    super.extractRaw(JOURNAL_RECEIVER_GROUP_FIELD_ID, JOURNAL_RECEIVER_GROUP_FIELD_POSITION, out);
  }
  
  /**
   * Returns the length of the JOURNAL_RECEIVER_GROUP field in the original message.
   * 
   * @return the length of the JOURNAL_RECEIVER_GROUP field in the original message.
   */
  @Override
  public int getJournalReceiverGroupRawLength() {
    return super.getRawLength(JOURNAL_RECEIVER_GROUP_FIELD_ID, JOURNAL_RECEIVER_GROUP_FIELD_POSITION);
  }

  /**
   * Timestamp of the COMMIT operation on source
   */
  @Override
  public Timestamp getTimestamp(Calendar timeCalendar) {
    // Decoded using timeCalendar. Pass a calendar that matches the one given to the builder's
    // putTimestamp.
    return super.getTimestamp(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, timeCalendar);
  }
  
  /**
   * Checks if TIMESTAMP field has arrived from Engine.
   * 
   * @return <code>True</code> if TIMESTAMP field is present in received message.
   */
  @Override
  public boolean isTimestampAvailable() {
    return super.isAvailable(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
  }
  
  /**
   * Returns the <code>byte[]</code> object in which original content of the TIMESTAMP field is stored.
   *  
   * @return The <code>byte[]</code> object in which original content of the field is stored.
   */
  @Override
  public byte[] getTimestampRaw() {
    return super.getRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
  }

  /**
   * Extracts the content of the TIMESTAMP field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * <p>
   */
  @Override
  public void extractTimestampRaw(byte[] out) {
    super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, out);
  }
  
  /**
   * Extracts the content of the TIMESTAMP field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * @param outOffset equests TIMESTAMP field to be copied to the given array, the offset specifies the index within the array from which at least {@code getLength()} successive elements can be copied.
   * <p>
   */
  @Override
  public void extractTimestampRaw(byte[] out, int outOffset) {
    super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, out, outOffset);
  }
  
  /**
   * Extracts the content of the TIMESTAMP field to the given {@code ByteArrayRegion}.
   *
   * @param out The field content is written into this object.
   * <p>
   */
  @Override
  public void extractTimestampRaw(ByteArrayRegion out) {
    super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, out);
  }
  
  /**
   * Returns the length of the TIMESTAMP field in the original message.
   * 
   * @return the length of the TIMESTAMP field in the original message.
   */
  @Override
  public int getTimestampRawLength() {
    return super.getRawLength(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
  }

  /**
   * Optional physical position in the data-provider LOG
   */
  @Override
  public String getLogPosition(EncodingScheme encoding) {
    // Decoded with the given scheme, which must be the scheme the builder used in putLogPosition.
    return super.getString(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION, encoding);
  }
  
  /**
   * Checks if LOG_POSITION field has arrived from Engine.
   * 
   * @return <code>True</code> if LOG_POSITION field is present in received message.
   */
  @Override
  public boolean isLogPositionAvailable() {
    return super.isAvailable(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION);
  }
  
  /**
   * Returns the <code>byte[]</code> object in which original content of the LOG_POSITION field is stored.
   *  
   * @return The <code>byte[]</code> object in which original content of the field is stored.
   */
  @Override
  public byte[] getLogPositionRaw() {
    return super.getRaw(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION);
  }

  /**
   * Extracts the content of the LOG_POSITION field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * <p>
   */
  @Override
  public void extractLogPositionRaw(byte[] out) {
    super.extractRaw(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION, out);
  }
  
  /**
   * Extracts the content of the LOG_POSITION field to the given {@code byte} array.
   *
   * @param out The field content is written into this array.
   * @param outOffset equests LOG_POSITION field to be copied to the given array, the offset specifies the index within the array from which at least {@code getLength()} successive elements can be copied.
   * <p>
   */
  @Override
  public void extractLogPositionRaw(byte[] out, int outOffset) {
    super.extractRaw(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION, out, outOffset);
  }
  
  /**
   * Extracts the content of the LOG_POSITION field to the given {@code ByteArrayRegion}.
   *
   * @param out The field content is written into this object.
   * <p>
   */
  @Override
  public void extractLogPositionRaw(ByteArrayRegion out) {
    super.extractRaw(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION, out);
  }
  
  /**
   * Returns the length of the LOG_POSITION field in the original message.
   * 
   * @return the length of the LOG_POSITION field in the original message.
   */
  @Override
  public int getLogPositionRawLength() {
    return super.getRawLength(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION);
  }

  /**
   * Sorts the three parallel arrays in place so that each known field sits at its position slot,
   * then checks the mandatory slots. For example, ids [103, 7, 19] in three entries: 103 swaps to
   * slot 2, giving [19, 7, 103]; 19 then swaps to slot 1, giving [7, 19, 103]. Only fieldCount
   * entries are scanned.
   */
  @Override
  protected int arrangeMessageFields(
      int[] fieldIds,
      int[] fieldOffsets,
      int[] fieldLengths,
      int fieldCount) {
    for (int i = 0; i < fieldCount; ++i) {
      int expectedPosition;
      switch (fieldIds[i]) {
        case BOOKMARK_FIELD_ID:
          expectedPosition = BOOKMARK_FIELD_POSITION;
          break;
        case COMMIT_CYCLE_IDENTIFIER_FIELD_ID:
          expectedPosition = COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION;
          break;
        case JOURNAL_NO_FIELD_ID:
          expectedPosition = JOURNAL_NO_FIELD_POSITION;
          break;
        case JOURNAL_RECEIVER_GROUP_FIELD_ID:
          expectedPosition = JOURNAL_RECEIVER_GROUP_FIELD_POSITION;
          break;
        case TIMESTAMP_FIELD_ID:
          expectedPosition = TIMESTAMP_FIELD_POSITION;
          break;
        case LOG_POSITION_FIELD_ID:
          expectedPosition = LOG_POSITION_FIELD_POSITION;
          break;
        default:
          // Unknown ids are never moved by their own turn, but a swap can carry one into another
          // slot. They end up in whichever slots the known fields leave free.
          continue;       
      }
      // swap the field into its expected position and re-examine the field moved here
      if (i != expectedPosition && fieldIds[expectedPosition] != fieldIds[i]) {
        // Id, offset and length are swapped together so that each id stays paired with its own
        // offset and length.
        int tempId = fieldIds[expectedPosition];
        int tempOffset = fieldOffsets[expectedPosition];
        int tempLength = fieldLengths[expectedPosition];
        
        fieldIds[expectedPosition] = fieldIds[i];
        fieldOffsets[expectedPosition] = fieldOffsets[i];
        fieldLengths[expectedPosition] = fieldLengths[i];
        
        fieldIds[i] = tempId;
        fieldOffsets[i] = tempOffset;
        fieldLengths[i] = tempLength;
        
        // Cancels the loop's ++i so that the entry just swapped into slot i is examined as well.
        // Without this it could be left out of place.
        --i;
      }
    }
    // ensure all mandatory fields arrived
    if (fieldIds[BOOKMARK_FIELD_POSITION] != BOOKMARK_FIELD_ID)  {
      // Thrown explicitly, so it fires even when JVM assertions are disabled. An unknown id left
      // in slots 0 to 2 also fails these checks.
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + BOOKMARK_FIELD_NAME);
    }
    if (fieldIds[COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION] != COMMIT_CYCLE_IDENTIFIER_FIELD_ID)  {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + COMMIT_CYCLE_IDENTIFIER_FIELD_NAME);
    }
    if (fieldIds[JOURNAL_NO_FIELD_POSITION] != JOURNAL_NO_FIELD_ID)  {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + JOURNAL_NO_FIELD_NAME);
    }
    return -1;
  }

  /**
   * Fields are written in position order, BOOKMARK through LOG_POSITION, whatever order they
   * arrived in.
   */
  @Override
  public String toXml() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("<").append(MESSAGE_NAME);
    headerToXml(buffer);
    buffer.append(">");
    super.appendBinary(buffer, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    super.appendLong(buffer, COMMIT_CYCLE_IDENTIFIER_FIELD_NAME, COMMIT_CYCLE_IDENTIFIER_FIELD_ID, COMMIT_CYCLE_IDENTIFIER_FIELD_POSITION);
    super.appendInt(buffer, JOURNAL_NO_FIELD_NAME, JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
    super.appendInt(buffer, JOURNAL_RECEIVER_GROUP_FIELD_NAME, JOURNAL_RECEIVER_GROUP_FIELD_ID, JOURNAL_RECEIVER_GROUP_FIELD_POSITION);
    super.appendTimestamp(buffer, TIMESTAMP_FIELD_NAME, TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    super.appendString(buffer, LOG_POSITION_FIELD_NAME, LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION);
    buffer.append("</").append(MESSAGE_NAME).append(">");
    return buffer.toString();
  }

}
