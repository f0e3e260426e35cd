package com.galtetix.ts.scrapers;

import com.galtetix.ts.engine.MemoryEstimater;

import java.util.Arrays;

/**
 * ByteArrayWithEncoding with an explicit logical data length.
 */
public class ByteArrayWithEncoding2 extends ByteArrayWithEncoding {
  private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
  private int dataLength;

  public ByteArrayWithEncoding2(byte[] data, int length, String encoding) {
    super(data, encoding);
    this.dataLength = length;

    //Zero out the data past the logical data length.
    if (length < data.length) {
      // Zeroes the tail of the caller's array in place. When length exceeds the array nothing is
      // filled.
      Arrays.fill(data, length, data.length, (byte) 0);
    }
  }

  @Override
  public int hashCode() {
    // dataLength plays no part in equality or hashing. Only the base class state counts.
    return super.hashCode();
  }

  @Override
  public boolean equals(Object otherObj) {
    return super.equals(otherObj);
  }

  /**
   * Gets the number of bytes in the byte array.
   *
   * @return The number of bytes in the byte array.
   */
  @Override
  public int getLength() {
    return dataLength;
  }

  @Override
  public long getMemoryEstimate() {
    // Adds the 4 bytes of the int field before rounding.
    return memoryEstimater.getRoundedMemoryEstimate(super.getMemoryEstimate() + 4); // adding 4 for dataLength
  }
}
