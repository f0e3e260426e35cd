/*
 * Enumerates the two kinds of DDL entry, each carrying a numeric id and a two-letter code;
 * fromString and fromId look a constant up by either key, and toString and asString both yield the
 * code.
 */
package com.galtetix.ts.data.operation.ddl;

import com.galtetix.ts.assertion.NecessityException;

/**
 * This is the type of a DDL entry, identified by an id and a short code.
 */
public enum TsDdlEntryType {

  STRUCTURAL_REFRESH(1, "SR"),
  REGULAR_DDL(2, "RD");

  private final String ddlEntryType;
  private final int entryTypeId;

  TsDdlEntryType(int entryTypeId, String ddlEntryType){
    this.entryTypeId = entryTypeId;
    this.ddlEntryType = ddlEntryType;
  }

  /**
   * Linear scan over the constants with case-sensitive equals on the code, so "sr" or null matches
   * nothing and raises NecessityException.
   */
  public static TsDdlEntryType fromString(String ddlEntryType) {
    for (TsDdlEntryType entryType : TsDdlEntryType.values()) {
      if(entryType.ddlEntryType.equals(ddlEntryType)) {
        return entryType;
      }
    }
    throw new NecessityException("Unknown DDL Entry type {" + ddlEntryType + "}");
  }

  /**
   * Same scan by numeric id; fromId(2) returns REGULAR_DDL, while 3 throws.
   */
  public static TsDdlEntryType fromId(int entryTypeId) {
    for (TsDdlEntryType entryType : TsDdlEntryType.values()) {
      if(entryType.entryTypeId == entryTypeId) {
        return entryType;
      }
    }
    throw new NecessityException("Unknown DDL Entry type with entryTypeId " + entryTypeId);
  }

  public String getDdlEntryType() {
    return this.ddlEntryType;
  }
  public int getEntryTypeId() {
    return this.entryTypeId;
  }

  @Override
  public String toString() {
    return getDdlEntryType();
  }

  public String asString() {
    return toString();
  }

  public boolean isStructuralRefresh() {
    return this == STRUCTURAL_REFRESH;
  }

  public boolean isRegularDdl() {
    return this == REGULAR_DDL;
  }
}
