/*
 * Holds three int values for one history bookmark row: a table name id, a version id and a next
 * version id, each behind a plain getter and setter, and each zero until set.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * The POJO representing the history bookmark tables table
 */
public class SrcHistoryBookmarkTables extends MetadataPbTable implements Serializable {

  /**
   * Kept fixed so serialized instances stay readable across builds while the field layout stays
   * compatible.
   */
  private static final long serialVersionUID = 1L;


  private int tableNameId;

  private int versionId;
  
  private int nextVersionId;

  public int getTableNameId() {
    return tableNameId;
  }

  public void setTableNameId(int tableNameId) {
    this.tableNameId = tableNameId;
  }

  public int getVersionId() {
    return versionId;
  }

  public void setVersionId(int versionId) {
    this.versionId = versionId;
  }

  public int getNextVersionId() {
    return nextVersionId;
  }

  public void setNextVersionId(int nextVersionId) {
    this.nextVersionId = nextVersionId;
  }
}
