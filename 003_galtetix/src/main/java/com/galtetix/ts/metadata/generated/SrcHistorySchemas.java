/*
 * Holds one row of src_history_schemas as a serializable bean: a version id, the long id of the
 * object it belongs to, a schema name id and a next version id, each with a plain getter and
 * setter that the persistence class fills by column position.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcHistorySchemas extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;


  /**
   * Used as the key in the persistence class's update and delete statements.
   */
  private int versionId;
  private long objectId;
  private int schemaNameId;
  private int nextVersionId;

  public int getVersionId() {
    return versionId;
  }

  public void setVersionId(int versionId) {
    this.versionId = versionId;
  }

  
  public long getObjectId() {
    return objectId;
  }

  public void setObjectId(long objectId) {
    this.objectId = objectId;
  }

  
  public int getSchemaNameId() {
    return schemaNameId;
  }

  public void setSchemaNameId(int schemaNameId) {
    this.schemaNameId = schemaNameId;
  }

  
  public int getNextVersionId() {
    return nextVersionId;
  }

  public void setNextVersionId(int nextVersionId) {
    this.nextVersionId = nextVersionId;
  }

}
