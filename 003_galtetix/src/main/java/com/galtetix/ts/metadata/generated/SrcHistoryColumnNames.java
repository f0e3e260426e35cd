/*
 * Holds one row of src_history_column_names: an int id, the tableNameId stored with it and a
 * column name string, each exposed by a plain getter and setter.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of src_history_column_names.
 */
public class SrcHistoryColumnNames extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private int id;

  private int tableNameId;

  public static final int NAME_MAX_LENGTH = 260;
  /**
   * Null until setName is called; the setter does not compare its length with NAME_MAX_LENGTH.
   */
  private String name;

  public SrcHistoryColumnNames() {
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getTableNameId() {
    return tableNameId;
  }

  public void setTableNameId(int tableNameId) {
    this.tableNameId = tableNameId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    assert name != null;
    this.name = name;
  }

}
