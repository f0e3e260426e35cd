/*
 * Builds Db2 for z/OS transaction ids, each 12 bytes, from byte arrays or big-endian buffers, and
 * rejects the long form. The zero and invalid ids are cached in static fields, so every factory
 * instance shares them.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.ByteArrayDecoderBE;

/**
 * Factory for Db2 for z/OS transaction ids.
 */
public class Db2zTransactionIdFactory extends AbstractTransactionIdFactory {

  private static TransactionId invalidTransactionId = null;
  private static TransactionId zeroTransactionId = null;
  
  /**
   * {@inheritDoc}
   */
  @Override
  public TransactionId createTransactionId(long longValue) {
    // A long cannot hold the 12 bytes this id keeps, so this method always throws.
    throw new NecessityException("This constructor is not supported for Db2zTransactionId.");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TransactionId createTransactionId(byte[] byteArrayValue) {
    // The id copies the first 12 bytes, so an array shorter than 12 bytes fails with an index
    // exception.
    return new Db2zTransactionId(byteArrayValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected TransactionId createTransactionId(ByteArrayDecoderBE bufferValue) {
    return new Db2zTransactionId(bufferValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TransactionId getZeroTransactionId() {
    // The zero id is built on the first call, and later calls return the same object.
    if (zeroTransactionId == null) {
      zeroTransactionId = Db2zTransactionId.constructZeroTransactionId();
    }
    return zeroTransactionId;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TransactionId getInvalidTransactionId() {
    if (invalidTransactionId == null) {
      invalidTransactionId = Db2zTransactionId.constructInvalidTransactionId();
    }
    return invalidTransactionId;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TransactionId readObject(ByteArrayDecoderBE inBuffer) {
    // This takes the same path as the buffer factory method and reads the next 12 bytes.
    return new Db2zTransactionId(inBuffer);
  }

  
  @Override
  public byte[] allocateTransactionId() {
    // The new array is zero-filled and sized for one id.
    return new byte[Db2zTransactionId.TXID_LENGTH];
  }
}
