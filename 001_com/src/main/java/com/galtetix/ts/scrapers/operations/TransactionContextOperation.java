/*
 * Holds one transaction's context, built from journal row metadata. The transaction id, the
 * restart and commit positions, an optional target subname and five journal-control strings sit in
 * indexed fields of the SourceOperation base. Commit timestamp, commit cycle id and transaction
 * type sit in plain Java fields. writeObject/readObject and traceObject/readTrace each write or
 * read those three plain values after the base class's own data, in the same order. The bookmark
 * and position getters rebuild their objects from the stored bytes on every call.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

public class TransactionContextOperation extends SourceOperation {

  public static final int FIRST_FIELD_OFFSET = SourceOperation.NUM_CLASS_FIELDS;
  /**
   * Static counter that hands out field indices in declaration order, starting after the base
   * class's fields, so inserting or moving a FIELD_ constant shifts every later index.
   */
  static int fieldOffset = FIRST_FIELD_OFFSET;
  public static final int FIELD_TRANSACTION_ID = fieldOffset++;
  public static final int FIELD_RESTART_POSITION = fieldOffset++;
  public static final int FIELD_COMMIT_POSITION = fieldOffset++;
  public static final int FIELD_TARGET_SUBNAME = fieldOffset++;
  public static final int FIELD_JRN_CONTROL_PROGRAM = fieldOffset++;
  public static final int FIELD_JRN_CONTROL_USER_NAME = fieldOffset++;
  public static final int FIELD_JRN_CONTROL_JOB_USER = fieldOffset++;
  public static final int FIELD_JRN_CONTROL_JOB_NAME = fieldOffset++;
  public static final int FIELD_JRN_CONTROL_JOB_NUMBER = fieldOffset++;

  /**
   * Equals the number of FIELD_ constants above (nine), and is passed to the base constructor as
   * the count of slots to reserve.
   */
  public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

  private final static int actualDataFixedEstimate = 20;

  /**
   * Constant 20 added on top of the base estimate in getMemoryEstimate.
   */
  private final static int fixedOverhead = actualDataFixedEstimate + 0;
  public static final int COMMIT_POSITION_VALUE_LENGTH;
  public static final int RESTART_POSITION_VALUE_LENGTH;

  static {
    // Lengths are read once, when the class loads, from whichever builder the provider returns;
    // the position getters size their copy buffers with them.
    BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
    COMMIT_POSITION_VALUE_LENGTH = bookmarkBuilder.getCommitPositionValueLength();
    RESTART_POSITION_VALUE_LENGTH = bookmarkBuilder.getRestartPositionValueLength();
  }

  private long commitTimestamp;
  private long commitCycleId;

  private int transactionType;

  public TransactionContextOperation(int journalId, CurrentPosition currentPosition) {
    super(journalId, currentPosition, NUM_CLASS_FIELDS);
  }

  /**
   * rmi supplies the timestamp, cycle id and control strings; ufcTxId and both positions are
   * stored as raw bytes.
   */
  public TransactionContextOperation(int journalId, TransactionId ufcTxId, RestartPosition restartPosition, CommitPosition commitPosition, CurrentPosition currentPosition, RowMetaInfo rmi) {
    super(journalId, currentPosition, NUM_CLASS_FIELDS);
    commitTimestamp = rmi.getTimeInMilliseconds();
    commitCycleId = rmi.getCommitCycleId();

    // A cycle id of -1 is replaced by the transaction id's long value, so every operation built
    // here carries a usable cycle id.
    if (commitCycleId == -1) {
      commitCycleId = ufcTxId.getValueAsLong();
    }

    // Fill in the details
    putBinary(FIELD_TRANSACTION_ID, ufcTxId.getValue());
    putBinary(FIELD_RESTART_POSITION, restartPosition.getBytes());
    putBinary(FIELD_COMMIT_POSITION, commitPosition.getBytes());

    setProgram(rmi.getProgram());
    setUserName(rmi.getUserName());
    setJobUser(rmi.getJobUser());
    setJobName(rmi.getJobName());
    setJobNumber(rmi.getJobNumber());
    // The subname starts null, so wasAppliedByTS returns false until setTargetSubName is called.
    putNull(FIELD_TARGET_SUBNAME);
  }

  public TransactionContextOperation(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf) {
    // The base constructor consumes its data first, leaving inBuf positioned at the commit
    // timestamp that readObject reads next.
    super(spaceOptimizer, inBuf);
    readObject(spaceOptimizer, inBuf);
  }

  public TransactionContextOperation(ByteArrayDecoderBE inBuf) {
    super(inBuf);
    readTrace(inBuf);
  }

  public TransactionId getTransactionId() {
    // Each call allocates a fresh array and copies the stored bytes into it from offset 0, so
    // callers never share the field's storage.
    byte[] txBytes = TransactionIdFactory.allocateTransactionId();
    takeBinary(FIELD_TRANSACTION_ID, txBytes, 0);
    return TransactionIdFactory.createTransactionId(txBytes);
  }

  public CommitPosition getCommitPosition() {
    byte[] commitBytes = new byte[COMMIT_POSITION_VALUE_LENGTH];
    takeBinary(FIELD_COMMIT_POSITION, commitBytes, 0);
    return new CommitPosition(commitBytes);
  }

  public RestartPosition getRestartPosition() {
    byte[] restartBytes = new byte[RESTART_POSITION_VALUE_LENGTH];
    takeBinary(FIELD_RESTART_POSITION, restartBytes, 0);
    return new RestartPosition(restartBytes);
  }

  public String getTargetSubName() {
    return takeUtf16String(FIELD_TARGET_SUBNAME);
  }

  /**
   * True only once a target subname has been stored, even an empty one.
   */
  public boolean wasAppliedByTS() {
    return !isNull(FIELD_TARGET_SUBNAME);
  }

  public void setTargetSubName(String targetSubName) {
    putUtf16String(FIELD_TARGET_SUBNAME, targetSubName);
  }

  public long getMemoryEstimate() {
    // A value of -1 means not yet computed. For example, a base estimate of 100 gives 120 before
    // rounding, and the rounded result is cached for later calls.
    if (memoryEstimate == -1) {
      int computedSize = (int) super.getMemoryEstimate();
      computedSize += fixedOverhead;
      memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
    }
    return memoryEstimate;
  }

  public static int getTypicalMemoryEstimate() {
    // Fixed figure, independent of the field contents of any instance.
    return 292;
  }

  public void setMemoryEstimate(int memory) {
    // Overwrites the cached estimate, so getMemoryEstimate returns this value without recomputing.
    memoryEstimate = memory;
  }

  private void readObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuffer) {
    commitTimestamp = inBuffer.getLong();
    commitCycleId = inBuffer.getLong();
    transactionType = inBuffer.getInt();
  }

  public void writeObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE outBuf) {
    // Order is long, long, int after the base data, and must match readObject. Changing one
    // without the other misaligns every later read.
    super.writeObject(spaceOptimizer, outBuf);
    outBuf.putLong(commitTimestamp);
    outBuf.putLong(commitCycleId);
    outBuf.putInt(transactionType);
  }

  public void traceObject(ByteArrayDecoderBE outBuf) {
    // Same layout as writeObject but behind the base class's trace data; readTrace reads it back.
    super.traceObject(outBuf);
    outBuf.putLong(commitTimestamp);
    outBuf.putLong(commitCycleId);
    outBuf.putInt(transactionType);
  }

  private void readTrace(ByteArrayDecoderBE inBuffer) {
    commitTimestamp = inBuffer.getLong();
    commitCycleId = inBuffer.getLong();
    transactionType = inBuffer.getInt();
  }

  public String toString() {
    StringBuilder strBuffer = new StringBuilder();

    strBuffer.append(super.toString());

    strBuffer.append(" RestartPosition: ");
    strBuffer.append(this.getRestartPosition().toString());

    strBuffer.append(" CommitPosition: ");
    strBuffer.append(this.getCommitPosition().toString());

    strBuffer.append(" TxnId: ");
    strBuffer.append(this.getTransactionId().toString());

    strBuffer.append(" target sub name: ");
    // Reads the raw bytes rather than decoding UTF-16. A null field and an empty one both print
    // "null", so this output does not distinguish them.
    if (!isNull(FIELD_TARGET_SUBNAME)) {
      ByteArrayRegion region = new ByteArrayRegion();
      takeBinary(FIELD_TARGET_SUBNAME, region);
      if (region.getLength() == 0) {
        strBuffer.append("null");
      }
      else {
        String s = region.toString();
        strBuffer.append(s);
      }
    }
    else {
      strBuffer.append("null");
    }
    return (strBuffer.toString());
  }

  public long getCommitTimestamp() {
    return this.commitTimestamp;
  }

  public long getCommitCycleId() {
    return commitCycleId;
  }

  /**
   * These getters fill a caller-supplied region instead of returning a String.
   */
  public void getProgram(ByteArrayRegion region) {
    takeUtf8StringRegion(region, FIELD_JRN_CONTROL_PROGRAM);
  }

  public void getJobUser(ByteArrayRegion region) {
    takeUtf8StringRegion(region, FIELD_JRN_CONTROL_JOB_USER);
  }

  public void getUserName(ByteArrayRegion region) {
    takeUtf8StringRegion(region, FIELD_JRN_CONTROL_USER_NAME);
  }

  public void getJobName(ByteArrayRegion region) {
    takeUtf8StringRegion(region, FIELD_JRN_CONTROL_JOB_NAME);
  }

  public void getJobNumber(ByteArrayRegion region) {
    takeUtf8StringRegion(region, FIELD_JRN_CONTROL_JOB_NUMBER);
  }

  public char getOperationType() {
    // Type code 't' identifies transaction context operations.
    return 't';
  }

  public int getTransactionType() {
    return transactionType;
  }

  public void setProgram(String programName) {
    putUtf8String(FIELD_JRN_CONTROL_PROGRAM, programName);
  }

  public void setCommitCycleId(long commitCycleId) {
    this.commitCycleId = commitCycleId;
  }

  public void setUserName(String userName) {
    putUtf8String(FIELD_JRN_CONTROL_USER_NAME, userName);
  }

  public void setJobUser(String sessionOsUser) {
    putUtf8String(FIELD_JRN_CONTROL_JOB_USER, sessionOsUser);
  }

  public void setJobNumber(String jobNumber) {
    putUtf8String(FIELD_JRN_CONTROL_JOB_NUMBER, jobNumber);
  }

  public void setJobName(String jobName) {
    putUtf8String(FIELD_JRN_CONTROL_JOB_NAME, jobName);
  }

  public JournalBookmark getBookmark() {
    // Combines the two positions decoded from the fields with the current position held by the
    // base class.
    return JournalBookmark.buildBookmarkFromPositions(getRestartPosition(), getCommitPosition(), getCurrentPosition());
  }

  public void setTransactionType(int transactionType) {
    this.transactionType = transactionType;
  }
}
