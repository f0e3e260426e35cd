/*
 * Presents one refreshed record, identified by a relative record number and a refresh time,
 * through the engine's message-parser interfaces so that code consuming parsed refresh-record
 * messages can handle it. Values come from the constructor arguments and the mapping context
 * rather than from encoded message bytes: the member is looked up from the context's source table,
 * user and program are fixed padded strings, and the timestamp is the supplied Timestamp. The
 * availability methods report true for the fields that have a value here, and column flags are
 * reported unavailable. All raw accessors throw AssertionError instead of returning data. A lazily
 * computed, cached memory estimate sizes the object from fixed per-field costs, plus a timestamp
 * cost when one is held.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.MessageWithAfterImageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithColumnFlagsParser;
import com.galtetix.ts.enginemsg.generated.MessageWithLobDataLengthParser;
import com.galtetix.ts.enginemsg.generated.MessageWithMemberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithProgramParser;
import com.galtetix.ts.enginemsg.generated.MessageWithRelativeRecordNumberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithTableIdentifierParser;
import com.galtetix.ts.enginemsg.generated.MessageWithTimestampParser;
import com.galtetix.ts.enginemsg.generated.MessageWithUserParser;
import com.galtetix.ts.enginemsg.generated.RefreshRowOperationMessageParser;
import com.galtetix.ts.enginemsg.generated.RowDataOperationMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * This class implements MessageParser interfaces in order to stand in for a refresh record message.
 */
public class SurrogateInternalRefreshRecordMessageParser implements MessageWithAfterImageParser,
                                                                    MessageWithTimestampParser,
                                                                    MessageWithTableIdentifierParser,
                                                                    MessageWithColumnFlagsParser,
                                                                    MessageWithLobDataLengthParser,
                                                                    MessageWithMemberParser,
                                                                    MessageWithProgramParser,
                                                                    MessageWithRelativeRecordNumberParser,
                                                                    MessageWithUserParser,
                                                                    RowDataOperationMessageParser,
                                                                    RefreshRowOperationMessageParser {
  /**
   * Shared constant returned by getMessageId, so every instance identifies itself as a refresh
   * record whatever its contents.
   */
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.REFRESH_RECORD_ID;

  /**
   * Class to estimate memory sizes of java objects.
   */
  protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
  /**
   * Per-object header cost from the shared estimator, fixed once when the class is loaded.
   */
  private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
  /**
   * Fixed cost of the instance fields, counted as five 4-byte slots plus two object references.
   * For example, with 8-byte references this is 5*4 + 2*8 = 36 bytes.
   */
  private static final int actualDataFixedEstimate = 5 * 4
                                                     + memoryEstimater.getObjectReferenceSize() * 2;
  /**
   * Combined header and field cost, so getMemoryEstimate only has to add the optional timestamp
   * cost on top of it.
   */
  private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
  /**
   * -1 marks the estimate as not yet computed. getMemoryEstimate replaces it with the rounded
   * value on its first call and returns the cached value afterwards.
   */
  private int memoryEstimate = -1;

  /**
   * Relative record number of the refreshed row, held as an int and widened to long by
   * getRelativeRecordNumber.
   */
  private final int rrn;
  /**
   * Source of the member name. It is consulted on every getMember call rather than copied at
   * construction, so whatever source table the context returns at call time is used.
   */
  private TargetMappingContext aTargetMappingContext;
  /**
   * Refresh time handed back by getTimestamp(Calendar). A null here leaves the timestamp cost out
   * of getMemoryEstimate.
   */
  private Timestamp refreshTime;

  /**
   * Reported by isRawAfterImage. It is set false in the constructor and not reassigned in this
   * class.
   */
  private boolean rawAfterImage;
  /**
   * Reported by getAfterImageBytes. It is not assigned in this class, so it keeps the Java default
   * of 0.
   */
  private long afterImageBytes;

  /**
   * Stores the arguments without checks or copies. The Timestamp is kept by reference, and
   * Timestamp is mutable, so a caller that later changes it changes what getTimestamp(Calendar)
   * returns.
   */
  public SurrogateInternalRefreshRecordMessageParser(TargetMappingContext aTargetMappingContext,
                                                     int rrn,
                                                     Timestamp refreshTime) {
    this.aTargetMappingContext = aTargetMappingContext;
    this.rrn = rrn;
    this.refreshTime = refreshTime;
    this.rawAfterImage = false;
  }

  @Override
  public EngineMessageId getMessageId() {
    return MESSAGE_ID;
  }

  @Override
  public void extractAfterImage(byte[][] result) {
    // AssertionError is an Error, not an Exception, so callers that catch Exception will not
    // intercept it. Consumers must keep to the accessors whose fields this object supplies.
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractAfterImageArrayElementSize(int[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractAfterImageRaw(byte[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractAfterImageRaw(byte[] result,
                                   int offset) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractAfterImageRaw(ByteArrayRegion result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractColumnFlags(byte[] result) {
    Arrays.fill(result, 0, getAfterImageArraySize(), (byte)4);
  }

  public void extractColumnFlagsArrayElementSize(int[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractColumnFlagsRaw(byte[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractColumnFlagsRaw(byte[] result,
                                    int offset) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractColumnFlagsRaw(ByteArrayRegion result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractLobDataLength(int[] result) {
    throw new AssertionError("not implemented");
  }

  public void extractLobDataLengthArrayElementSize(int[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractLobDataLengthRaw(byte[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractLobDataLengthRaw(byte[] result,
                                      int offset) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractLobDataLengthRaw(ByteArrayRegion result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractMemberRaw(byte[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractMemberRaw(byte[] result,
                               int offset) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractMemberRaw(ByteArrayRegion result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractProgramRaw(byte[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractProgramRaw(byte[] result,
                                int offset) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractProgramRaw(ByteArrayRegion result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractRelativeRecordNumberRaw(byte[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractRelativeRecordNumberRaw(byte[] result,
                                             int offset) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractRelativeRecordNumberRaw(ByteArrayRegion result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractTableIdentifierRaw(byte[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractTableIdentifierRaw(byte[] result,
                                        int offset) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractTableIdentifierRaw(ByteArrayRegion result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractTimestampRaw(byte[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractTimestampRaw(byte[] result,
                                  int offset) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractTimestampRaw(ByteArrayRegion result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractUserRaw(byte[] result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractUserRaw(byte[] result,
                             int offset) {
    throw new AssertionError("not implemented");
  }

  @Override
  public void extractUserRaw(ByteArrayRegion result) {
    throw new AssertionError("not implemented");
  }

  @Override
  public byte[][] getAfterImage() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getAfterImageArraySize() {
    throw new AssertionError("not implemented");
  }

  @Override
  public byte[] getAfterImageRaw() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getAfterImageRawLength() {
    throw new AssertionError("not implemented");
  }

  @Override
  public byte[] getColumnFlags() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getColumnFlagsArraySize() {
    throw new AssertionError("not implemented");
  }

  @Override
  public byte[] getColumnFlagsRaw() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getColumnFlagsRawLength() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int[] getLobDataLength() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getLobDataLengthArraySize() {
    throw new AssertionError("not implemented");
  }

  @Override
  public byte[] getLobDataLengthRaw() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getLobDataLengthRawLength() {
    throw new AssertionError("not implemented");
  }

  /** For a refresh record, the member is the source table name. */
  @Override
  public String getMember(EncodingScheme encoding) {
    // The encoding argument is not used: the table name is returned as a Java String, so no
    // character conversion happens here.
    return aTargetMappingContext.getSourceTable().getTableName();
  }


  @Override
  public byte[] getMemberRaw() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getMemberRawLength() {
    throw new AssertionError("not implemented");
  }

  /** Program is always a blank, 10 character program name */
  @Override
  public String getProgram(EncodingScheme encoding) {
    // The encoding argument is not used here either, and the same ten-space literal is returned on
    // every call.
    return "          ";
  }

  @Override
  public byte[] getProgramRaw() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getProgramRawLength() {
    throw new AssertionError("not implemented");
  }

  @Override
  public long getRelativeRecordNumber() {
    // Widens the stored int, preserving its sign, so an rrn of -1 comes back as -1L and the result
    // can never exceed Integer.MAX_VALUE.
    return rrn;
  }

  @Override
  public byte[] getRelativeRecordNumberRaw() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getRelativeRecordNumberRawLength() {
    throw new AssertionError("not implemented");
  }

  @Override
  public long getTableIdentifier() {
    throw new AssertionError("not implemented");
  }

  @Override
  public byte[] getTableIdentifierRaw() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getTableIdentifierRawLength() {
    throw new AssertionError("not implemented");
  }

  public String getTimestamp(EncodingScheme encoding) {
    throw new AssertionError("not implemented");
  }

  @Override
  public byte[] getTimestampRaw() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getTimestampRawLength() {
    throw new AssertionError("not implemented");
  }

  /** User is always set to the special user name "TS", padded to 10 characters */
  @Override
  public String getUser(EncodingScheme encoding) {
    // The encoding argument is not used. The result is always ten characters: two letters followed
    // by eight spaces.
    return "TS        ";
  }

  @Override
  public byte[] getUserRaw() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getUserRawLength() {
    throw new AssertionError("not implemented");
  }

  @Override
  public boolean isAfterImageAvailable() {
    throw new AssertionError("not implemented");
  }

  @Override
  public boolean isColumnFlagsAvailable() {
    // Column flags are reported unavailable even though extractColumnFlags is overridden, so
    // consumers that honour this flag do not ask for them.
    return false;
  }

  @Override
  public boolean isLobDataLengthAvailable() {
    throw new AssertionError("not implemented");
  }

  @Override
  public boolean isMemberAvailable() {
    // Member, program, relative record number, timestamp and user all report true, because
    // getMember, getProgram, getRelativeRecordNumber, getTimestamp(Calendar) and getUser build
    // values from this object's state.
    return true;
  }

  @Override
  public boolean isProgramAvailable() {
    return true;
  }

  @Override
  public boolean isRelativeRecordNumberAvailable() {
    return true;
  }

  @Override
  public boolean isTableIdentifierAvailable() {
    throw new AssertionError("not implemented");
  }

  @Override
  public boolean isTimestampAvailable() {
    // True applies only to the Calendar overload. getTimestamp(EncodingScheme) throws, so a caller
    // that needs the timestamp must pass a Calendar.
    return true;
  }

  @Override
  public boolean isUserAvailable() {
    return true;
  }

  @Override
  public Integer getOptionalRequestId() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getRequestTag() {
    throw new AssertionError("not implemented");
  }

  @Override
  public void setResponseQTag(Integer origTag) {
    throw new AssertionError("not implemented");
  }

  @Override
  public String toXml() {
    throw new AssertionError("not implemented");
  }

  @Override
  public Timestamp getTimestamp(Calendar calendar) {
    // Timestamp.getTime() already includes the millisecond part of the nanos
    long currentTimeMillis = refreshTime.getTime();
    // Side effect: the caller's Calendar is set to the refresh instant at millisecond precision.
    // Sub-millisecond nanos cannot be held by the Calendar, so the Timestamp itself is returned as
    // well.
    calendar.setTime(new Date(currentTimeMillis));
    // Returns the very Timestamp object held in the field, not a copy, so a caller that mutates it
    // alters this parser's refresh time.
    return refreshTime;
  }

  @Override
  public Integer getResponseQTag() {
    throw new AssertionError("not implemented");
  }

  @Override
  public int getAfterImageArrayElementSize(int afterImageArrayPos) {
    throw new AssertionError("not implemented");
  }

  public boolean isRawAfterImage() {
    return this.rawAfterImage;
  }

  public long getAfterImageBytes() {
    return this.afterImageBytes;
  }

  @Override
  public long getMemoryEstimate() {
    // The estimate is computed on the first call and cached. refreshTime is only set in the
    // constructor, so later calls would compute the same figure anyway.
    if (memoryEstimate == -1) {
      final int guts;
      // Example: with a 16-byte header and the 36-byte field estimate, guts is 52 plus the
      // estimator's timestamp cost when refreshTime is non-null, or just 52 when it is null.
      guts = fixedOverhead +
             (refreshTime == null ? 0 : memoryEstimater.getTimestampMemoryEstimate());
      // Rounding is delegated to the estimator, so the cached figure follows its rounding rule
      // rather than the raw sum.
      memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(guts);
    }
    // Stored as an int but returned as a long. The widening only changes the type, not the value.
    return memoryEstimate;
  }
}
