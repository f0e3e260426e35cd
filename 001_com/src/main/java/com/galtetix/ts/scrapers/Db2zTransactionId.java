package com.galtetix.ts.scrapers;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.util.Arrays;

/**
 * Db2 for z/OS transaction id of 12 bytes. Unlike the 8 byte generic transaction id it is held
 * as a byte array; the long value is built from its last 8 bytes.
 */
public class Db2zTransactionId extends TransactionId {

  static final int TXID_LENGTH = 12;
  private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
  /**
   * Computed and rounded once when the class loads. getMemoryEstimate returns this constant.
   */
  protected static final int MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead() + (TXID_LENGTH * 4) + 8 + 4);

  private byte[] txId = new byte[TXID_LENGTH];
  private long txIdAsLong;
  ByteArrayConverter arrayConverter;

  /**
   * Constructor class for this transactionid
   *
   * @param byteArrayValue the bytes to construct the transaction id from
   */
  protected Db2zTransactionId(byte[] byteArrayValue) {
    // Copies the first 12 bytes, so later changes to the caller's array do not reach this id. A
    // shorter array throws.
    System.arraycopy(byteArrayValue, 0, txId, 0, TXID_LENGTH);
    // Big-endian long from bytes 4 to 11, the last 8 of the id. For example, those bytes as 00..00
    // 01 give 1. Bytes 0 to 3 count only through txId.
    txIdAsLong = ((byteArrayValue[0 + 4] & 0xFFL) << 56) | ((byteArrayValue[1 + 4] & 0xFFL) << 48) | ((byteArrayValue[2 + 4] & 0xFFL) << 40) | ((byteArrayValue[3 + 4] & 0xFFL) << 32) | ((byteArrayValue[4 + 4] & 0xFFL) << 24) | ((byteArrayValue[5 + 4] & 0xFFL) << 16) | ((byteArrayValue[6 + 4] & 0xFFL) << 8) | ((byteArrayValue[7 + 4] & 0xFFL) << 0);
    arrayConverter = new ByteArrayConverter();
  }

  /**
   * Allow TransactionIdFactory to instantiate a transaction id from a buffer (i.e. read one).
   * 
   * @param bufferValue the buffer to get the bytes from
   */
  protected Db2zTransactionId(ByteArrayDecoderBE bufferValue) {
    // readTxId fills a fresh 12-byte array from the buffer, which the byte[] constructor then
    // copies.
    this(readTxId(bufferValue));
  }

  private static byte[] readTxId(ByteArrayDecoderBE bufferValue) {
    byte[] tempTxId = new byte[TXID_LENGTH];
    bufferValue.get(tempTxId);
    return tempTxId;
  }

  /**
   * Not supported, the transaction id does not fit into a long.
   *
   * @param longValue the long to construct the transaction id from
   * @throws NecessityException always
   */
  protected Db2zTransactionId(long longValue) {
    // The factory's long overload throws as well, so ids of this type come only from bytes or
    // buffers.
    throw new NecessityException("This constructor is not supported for Db2zTransactionId. Db2 for z/OS URID is 10 bytes and will not fit into a long, so this constructor cannot be used.");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMemoryEstimate() {
    return MEMORY_ESTIMATE;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public byte[] getValue() {
    // Hands out a copy so callers cannot alter the bytes that equals and hashCode depend on.
    byte[] urIdCopy = new byte[TXID_LENGTH];
    System.arraycopy(txId, 0, urIdCopy, 0, TXID_LENGTH);
    return urIdCopy;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getValueAsLong() {
    return txIdAsLong;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeObject(ByteArrayDecoderBE outBuffer) {
    // Writes all 12 bytes, matching getStorageSize and what the buffer constructor reads back.
    outBuffer.put(txId);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getStorageSize() {
    return TXID_LENGTH;
  }

  /**
   * Constructs the invalid transaction id.
   *
   * @return a transaction id with all bytes set to 0xFF
   */
  protected static TransactionId constructInvalidTransactionId() {
    // All 12 bytes are 0xFF. The rewind makes the factory read from the start of the buffer.
    ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(TXID_LENGTH);
    for (int i = 0; i < TXID_LENGTH; i++) {
      buffer.put((byte) 0xFF);
    }
    buffer.rewind();
    return TransactionIdFactory.createTransactionId(buffer);
  }

  /**
   * Constructs the zero transaction id.
   *
   * @return a transaction id with all bytes set to zero
   */
  protected static TransactionId constructZeroTransactionId() {
    ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(TXID_LENGTH);
    for (int i = 0; i < TXID_LENGTH; i++) {
      buffer.put((byte) 0x0);
    }
    buffer.rewind();
    return TransactionIdFactory.createTransactionId(buffer);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Uses the multi-line dump format, with row indent, offset and character column.
    return arrayConverter.hex(txId);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (int) (txIdAsLong ^ (txIdAsLong >>> 32));
    result = prime * result + Arrays.hashCode(txId);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    Db2zTransactionId other = (Db2zTransactionId) obj;
    // txIdAsLong is derived from txId, so comparing it first rejects most unequal ids before the
    // array compare.
    if (txIdAsLong != other.txIdAsLong) {
      return false;
    }
    if (!Arrays.equals(txId, other.txId)) {
      return false;
    }
    return true;
  }
}
