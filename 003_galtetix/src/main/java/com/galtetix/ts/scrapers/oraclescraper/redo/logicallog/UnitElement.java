package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

/**
 * Per-element flags that callers read to decide where units open and close, whether to skip an
 * entry, and whether to commit it immediately.
 */
public interface UnitElement {

  /**
   * @return true when unit must be closed after this element
   */
  public abstract boolean isUnitEnd();

  /**
   * @return true when unit must be started before this element
   */
  public abstract boolean isUnitStart();

  /**
   * @return true if this element is multi-row
   */
  public abstract boolean isMultiRow();

  /**
   * @return link type of this element
   */
  public abstract int getLinkType();

  /**
   * Returns true if logical logical entry needs to be ignored.
   */
  public abstract boolean shouldIgnore();

  /**
   * @return true when this entry has been fully constructed.
   */
  public abstract boolean isComplete();

  /**
   * @return true if this entry must be immediately committed (compressed)
   */
  public abstract boolean isInternalOp();

  /**
   * @return true if the unit may not end correctly.
   */
  public abstract boolean mayNotEndUnitCorrectly();

}
