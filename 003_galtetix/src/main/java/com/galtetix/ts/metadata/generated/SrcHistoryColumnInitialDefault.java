/*
 * Holds one row of src_history_column_initial_default, with the same shape as the current-default
 * row: an int id, an int tableNameId and a default value string, behind plain accessors.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of src_history_column_initial_default.
 */
public class SrcHistoryColumnInitialDefault extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private int id;

  private int tableNameId;

  public static final int DEFAULT_VALUE_MAX_LENGTH = 2048;
  private String defaultValue;

  public SrcHistoryColumnInitialDefault() {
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
    // The null check runs only when the JVM enables assertions; without them a null is stored and
    // later returned by getDefaultValue.
    assert defaultValue != null;
    this.defaultValue = defaultValue;
  }

}
