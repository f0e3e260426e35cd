package com.galtetix.ts.scrapers.mssqlscraper.logformat;

/**
 * Decodes the status word given to setFlagBits. Each test is true only when every bit of its mask
 * is set, except the 'maybe dropped' test, which is true when neither dropped-text bit is set.
 */
public class SysRowsetsStatusFlags {
  
  private static final int MAYBE_PREVIOUSLY_DROPPED_TEXT = 0x0;
  private static final int PREVIOUSLY_DROPPED_TEXT_EXISTS = 0x1;
  private static final int PREVIOUSLY_DROPPED_TEXT_DOES_NOT_EXIST = 0x2;
  
  private static final int IS_UNIQUE = 0x4;
  private static final int IS_REPLICATED = 0x8;
  private static final int CONTAINS_OFF_ROW_COLUMNS = 0x10;
  
  private int flagBits;

  public void setFlagBits(int flagBits) {
    this.flagBits = flagBits;
  }
  
  public boolean containsMaybePreviouslyDroppedText() {
    return (flagBits & (PREVIOUSLY_DROPPED_TEXT_EXISTS | PREVIOUSLY_DROPPED_TEXT_DOES_NOT_EXIST))
        == MAYBE_PREVIOUSLY_DROPPED_TEXT;
  }
  
  public boolean containsPreviouslyDroppedText() {
    return (flagBits & PREVIOUSLY_DROPPED_TEXT_EXISTS) == PREVIOUSLY_DROPPED_TEXT_EXISTS;
  }
  
  public boolean containsNoPreviouslyDroppedText() {
    return (flagBits & PREVIOUSLY_DROPPED_TEXT_DOES_NOT_EXIST) == PREVIOUSLY_DROPPED_TEXT_DOES_NOT_EXIST;
  }
  
  public boolean isUnique() {
    return (flagBits & IS_UNIQUE) == IS_UNIQUE;
  }
  
  public boolean isReplicated() {
    return (flagBits & IS_REPLICATED) == IS_REPLICATED;
  }
  
  public boolean containsOffRowColumns() {
    return (flagBits & CONTAINS_OFF_ROW_COLUMNS) == CONTAINS_OFF_ROW_COLUMNS;
  }
  
  @Override
  public String toString() {
    // Prints the whole status word in decimal.
    return String.valueOf(flagBits);
  }

}
