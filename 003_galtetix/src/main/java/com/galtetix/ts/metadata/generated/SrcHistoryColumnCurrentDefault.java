/*
 * Holds one row of src_history_column_current_default, pairing an int id and tableNameId with a
 * default value string; the accessors pass values in and out with no checks beyond a null
 * assertion.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of src_history_column_current_default.
 */
public class SrcHistoryColumnCurrentDefault extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private int id;

  private int tableNameId;

  public static final int DEFAULT_VALUE_MAX_LENGTH = 2048;
  /**
   * Null until setDefaultValue runs; the setter also accepts values longer than
   * DEFAULT_VALUE_MAX_LENGTH.
   */
  private String defaultValue;

  public SrcHistoryColumnCurrentDefault() {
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

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    assert defaultValue != null;
    this.defaultValue = defaultValue;
  }

}
