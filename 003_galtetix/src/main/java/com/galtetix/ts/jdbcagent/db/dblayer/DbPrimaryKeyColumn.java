/*
 * Mutable record for one column of a primary key: the column's name, its position in the key as
 * keySequence, and the key's name. Values pass through unchanged, and keySequence reads 0 until
 * set.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

public class DbPrimaryKeyColumn {

  private String columnName;

  private int keySequence;

  private String primaryKeyName;

  public void setColumnName(String p_ColumnName) {
    columnName = p_ColumnName;
  }

  public void setKeySequence(int p_KeySequence) {
    keySequence = p_KeySequence;
  }

  public void setPrimaryKeyName(String p_PrimaryKeyName) {
    primaryKeyName = p_PrimaryKeyName;
  }

  public String getColumnName() {
    return columnName;
  }

  public int getKeySequence() {
    return keySequence;
  }

  public String getPrimaryKeyName() {
    return primaryKeyName;
  }
}
