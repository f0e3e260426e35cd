/*
 * History record kinds, each mapped to a one-character string code that getStringValue returns.
 */
package com.galtetix.ts.history;

public enum HistoryKind {
  LOCK_HISTORY('1');

  private final String pbValue;

  private HistoryKind(char pbValue) {
    this.pbValue = String.valueOf(pbValue);
  }

  public String getStringValue() {
    return pbValue;
  }
}
