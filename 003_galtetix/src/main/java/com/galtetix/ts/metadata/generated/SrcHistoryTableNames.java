/*
 * Holds one row of src_history_table_names: an int id, an int schemaNameId and a table name
 * string, each set and read on its own with no checks between fields.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of src_history_table_names.
 */
public class SrcHistoryTableNames extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private int id;

  /**
   * Not checked against any schema-name row here; the setter accepts any int.
   */
  private int schemaNameId;

  public static final int NAME_MAX_LENGTH = 260;
  private String name;

  public SrcHistoryTableNames() {
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getSchemaNameId() {
    return schemaNameId;
  }

  public void setSchemaNameId(int schemaNameId) {
    this.schemaNameId = schemaNameId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    assert name != null;
    this.name = name;
  }

}
