/*
 * Lock states, each with two encodings: a one-character string and a byte.
 */
package com.galtetix.ts.history;

import com.galtetix.ts.assertion.NecessityException;

public enum LockState {
  LOCKED('1', (byte) 1),
  UNLOCKED('0', (byte) 0);

  private final byte byteValue;
  private final String stringValue;

  private LockState(char stringValue, byte byteValue) {
    this.stringValue = Character.toString(stringValue);
    this.byteValue = byteValue;
  }

  public byte getByteValue() {
    return byteValue;
  }

  public String getStringValue() {
    return stringValue;
  }

  /**
   * Maps the byte encoding back to a state: 0 gives UNLOCKED, 1 gives LOCKED, and any other byte
   * throws NecessityException; this overloads the enum's built-in valueOf(String).
   */
  public static LockState valueOf(byte byte1) {
    switch(byte1) {
      case 0:
        return UNLOCKED;
      case 1:
        return LOCKED;
      default:
        throw new NecessityException(byte1);
    }
  }
}
