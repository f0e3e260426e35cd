/*
 * Mutable holder pairing an index's catalog and its name; both stay null until set and are read
 * back unchanged through the getters.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

public class DbIndex {
  private String indexCatalog;
  private String indexName;

  public void setIndexCatalog(String p_IndexCatalog) {
    indexCatalog = p_IndexCatalog;
  }

  public void setIndexName(String p_IndexName) {
    indexName = p_IndexName;
  }

  public String getIndexCatalog() {
    return indexCatalog;
  }

  public String getIndexName() {
    return indexName;
  }
}
