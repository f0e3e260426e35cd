/*
 * Holds one row of the unique_id table: a table_name, which is the unique key, and the integer
 * next_id stored for it. The name setter rejects null only when assertions are enabled.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/*
 * Notes
 * 1. Unique key: table_name 
 */ 

public class UniqueId extends MetadataPbTable implements Serializable {
    private static final long serialVersionUID = 1L;

    ////// fields and getter/setters

    // table_name
    public static final int TABLE_NAME_MAX_LENGTH = 100;
    private String tableName;
    public String getTableName() {
      return tableName;
    }
    public void setTableName(String tableName) {
      assert(tableName != null);
      this.tableName = tableName;
    }

    // next_id
    private int nextId;
    public int getNextId() {
      return nextId;
    }
    public void setNextId(int nextId) {
      this.nextId = nextId;
    }
}
