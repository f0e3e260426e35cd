package com.galtetix.ts.scrapers;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDecoderBE;

/** A generic TransactionId class that can hold any long value. */
public class GenericTransactionId extends TransactionId {
  private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

  /** Estimated memory taken by this object (rounded). */
  private static final int MEMORY_ESTIMATE = (int) memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead() + Long.BYTES);

  /** Length in bytes of the transaction id */
  public static final int VALUE_LENGTH = Long.BYTES;
  
  /** Mask for getting the last (least significant byte) of a long - lower unsigned byte. */
  private static final long UINT1_MASK = 0xFFL;

  /** The transaction id */
  private final long transactionIdValue;

  /**
   * Construct a transaction id from a long value.
   * 
   * @param longValue the long value to construct the transaction id from
   */
  protected GenericTransactionId(long longValue) {
    transactionIdValue = longValue;
  }

  /**
   * Construct a transaction id from a byte array.
   * If the byte array is longer than the transaction id length then only the first transaction id length bytes are used.
   * 
   * @param byteArrayValue the byte array to construct the transaction id from
   */
  protected GenericTransactionId(byte[] byteArrayValue) {
    // Big-endian, byte 0 is most significant. For example {0,0,0,0,0,0,1,0} gives 256. The masks
    // stop negative bytes from sign-extending. Fewer than 8 bytes throws.
    transactionIdValue = ((byteArrayValue[0] & UINT1_MASK) << 56) |
                         ((byteArrayValue[1] & UINT1_MASK) << 48) |
                         ((byteArrayValue[2] & UINT1_MASK) << 40) |
                         ((byteArrayValue[3] & UINT1_MASK) << 32) |
                         ((byteArrayValue[4] & UINT1_MASK) << 24) |
                         ((byteArrayValue[5] & UINT1_MASK) << 16) |
                         ((byteArrayValue[6] & UINT1_MASK) << 8) |
                         ((byteArrayValue[7] & UINT1_MASK) << 0);
  }

  /**
   * Allow TransactionIdFactory to instantiate a GenericTransactionId from a buffer (i.e. read one).
   * Reads 8 bytes (long).
   *
   * @param bufferValue the buffer to get the bytes from
   */
  protected GenericTransactionId(ByteArrayDecoderBE bufferValue) {
    // Consumes one long from the buffer, matching the putLong in writeObject.
    transactionIdValue = bufferValue.getLong();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public byte[] getValue() {
    byte[] value = new byte[VALUE_LENGTH];
    // Inverse of the byte[] constructor, so a round trip gives back the same 8 bytes.
    value[0] = (byte) ((transactionIdValue >> 56) & UINT1_MASK);
    value[1] = (byte) ((transactionIdValue >> 48) & UINT1_MASK);
    value[2] = (byte) ((transactionIdValue >> 40) & UINT1_MASK);
    value[3] = (byte) ((transactionIdValue >> 32) & UINT1_MASK);
    value[4] = (byte) ((transactionIdValue >> 24) & UINT1_MASK);
    value[5] = (byte) ((transactionIdValue >> 16) & UINT1_MASK);
    value[6] = (byte) ((transactionIdValue >> 8) & UINT1_MASK);
    value[7] = (byte) ((transactionIdValue >> 0) & UINT1_MASK);
    return value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getValueAsLong() {
    return transactionIdValue;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Lower-case hex without padding. For example, 255 gives ff and -1 gives ffffffffffffffff.
    return Long.toHexString(transactionIdValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeObject(ByteArrayDecoderBE outBuffer) {
    outBuffer.putLong(transactionIdValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object other) {
    boolean isEqual = false;
    if (this == other) {
      isEqual = true;
    } else if (other instanceof GenericTransactionId) {
      isEqual = transactionIdValue == ((GenericTransactionId) other).transactionIdValue;
    }

    return isEqual;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getStorageSize() {
    return Long.BYTES;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // Same folding as Long.hashCode, so equal values always give equal hashes.
    return (int) (transactionIdValue ^ (transactionIdValue >>> 32));
  }
  
  /**
   * Constructs the invalid transaction id.
   *
   * @return a transaction id with the value -1
   */
  protected static TransactionId constructInvalidTransactionId() {
    // -1 has every bit set, so getValue returns 8 bytes of 0xFF.
    return new GenericTransactionId(-1L);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMemoryEstimate() {
    return MEMORY_ESTIMATE;
  }
}
