/*
 * Mutable record for one column's entry in an index: the column name, a non-unique flag, an
 * ordering string, an int type code, and the owning index's name and catalog. Each value is stored
 * and returned as given; fields that are never set read as null, false or zero.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

public class DbIndexColumn {

  private String columnName;

  /**
   * Defaults to false, so an entry whose setter is never called reads as unique.
   */
  private boolean nonUnique;

  private String ascendingOrDescending;

  private int indexType;

  private String indexName;

  private String indexCatalog;

  public void setIndexName(String p_IndexName) {
    indexName = p_IndexName;
  }

  public void setColumnName(String p_ColumnName) {
    columnName = p_ColumnName;
  }

  public void setNonUnique(boolean p_NonUnique) {
    nonUnique = p_NonUnique;
  }

  public void setAscendingOrDescending(String p_AscendingOrDescending) {
    ascendingOrDescending = p_AscendingOrDescending;
  }

  public void setIndexType(int p_IndexType) {
    indexType = p_IndexType;
  }

  public String getColumnName() {
    return columnName;
  }

  public boolean isNonUnique() {
    return nonUnique;
  }

  public String getAscendingOrDescending() {
    return ascendingOrDescending;
  }

  public int getIndexType() {
    return indexType;
  }

  public String getIndexName() {
    return indexName;
  }

  public String getIndexCatalog() {
    return indexCatalog;
  }

  public void setIndexCatalog(String p_IndexCatalog) {
    indexCatalog = p_IndexCatalog;
  }
}
