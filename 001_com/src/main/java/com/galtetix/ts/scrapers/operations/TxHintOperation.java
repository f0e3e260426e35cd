/*
 * Carries a transaction hint: an operation type char, a table id and a transaction size, all held
 * as plain Java fields. It adds no indexed fields of its own. The first constructor takes the
 * journal id and current position from a TransactionContextOperation. The other two rebuild the
 * hint from a buffer together with a supplied context. writeObject and traceObject append char,
 * long, long after the base data, and readObject and readTrace read them back in that order.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

/**
 * Transaction hint carrying an operation type, a table id and a transaction size.
 **/
public class TxHintOperation extends DatabaseOperation {

  /**
   * No indexed fields are added, so the offset equals the base class's.
   */
  public static final int FIRST_FIELD_OFFSET = DatabaseOperation.FIRST_FIELD_OFFSET + 0;
  public static final int NUM_CLASS_FIELDS = 0;

  private final static int actualDataFixedEstimate = 20;

  private final static int fixedOverhead = actualDataFixedEstimate + 0;

  private char opType;
  private long tableId;
  private long txSize;

  public TxHintOperation(TransactionContextOperation txnContext, char opType, long tableId, long txSize) {
    // Journal id and current position are copied from the context, which is also handed to the
    // base class.
    super(txnContext.getJournalId(), txnContext.getCurrentPosition(), txnContext, NUM_CLASS_FIELDS);
    this.opType = opType;
    this.tableId = tableId;
    this.txSize = txSize;
  }

  public TxHintOperation(OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf) {
    super(spaceOptimizer, txnInfo, inBuf);
    readObject(spaceOptimizer, inBuf);
  }

  public TxHintOperation(TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf) {
    super(txnInfo, inBuf);
    readTrace(inBuf);
  }

  @Override
  public char getOperationType() {
    // Type code 'i' marks hint operations, separate from opType, which is the hinted transaction's
    // own type.
    return 'i';
  }

  public char getTxOpType() {
    return opType;
  }

  public void setTxOpType(char txOpType) {
    this.opType = txOpType;
  }

  public long getTxTableId() {
    return tableId;
  }

  public long getTransactionSize() {
    return txSize;
  }

  public long getMemoryEstimate() {
    // Same cached scheme as other operations: -1 means not yet computed, and the fixed overhead of
    // 20 is added before rounding.
    if (memoryEstimate == -1) {
      int computedSize = (int) super.getMemoryEstimate();
      computedSize += fixedOverhead;
      memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
    }
    return memoryEstimate;
  }

  private void readObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuffer) {
    opType = inBuffer.getChar();
    tableId = inBuffer.getLong();
    txSize = inBuffer.getLong();
  }

  public void writeObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE outBuf) {
    // Order char, long, long must match readObject and readTrace exactly.
    super.writeObject(spaceOptimizer, outBuf);
    outBuf.putChar(opType);
    outBuf.putLong(tableId);
    outBuf.putLong(txSize);
  }

  public void traceObject(ByteArrayDecoderBE outBuf) {
    super.traceObject(outBuf);
    outBuf.putChar(opType);
    outBuf.putLong(tableId);
    outBuf.putLong(txSize);
  }

  private void readTrace(ByteArrayDecoderBE inBuffer) {
    opType = inBuffer.getChar();
    tableId = inBuffer.getLong();
    txSize = inBuffer.getLong();
  }

  public final DbTableName getDbTableName() {
    // Returns null in every case, and final stops subclasses from changing that.
    return (null);
  }

  public String toString() {
    ByteArrayRegion region = new ByteArrayRegion();
    StringBuilder strBuffer = new StringBuilder();

    strBuffer.append(super.toString());

    strBuffer.append(" opType: ");
    strBuffer.append(opType);

    strBuffer.append(" tableId: ");
    strBuffer.append(tableId);

    strBuffer.append(" txSize: ");
    strBuffer.append(txSize);

    return (strBuffer.toString());
  }
}
