/*
 * Holds one serializable row that ties a table name id and from and to table version ids to a
 * child object, given by a long id and an int type code, with a plain getter and setter for each
 * field.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcHistoryTableChildren extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;


  private int tableNameId;
  private int fromTableVersionId;
  private int toTableVersionId;
  /**
   * A long, unlike the int version and name ids, matching the long objectId kept in
   * SrcHistorySchemas.
   */
  private long childObjectId;
  private int childObjectType;

  public int getTableNameId() {
    return tableNameId;
  }

  public void setTableNameId(int tableNameId) {
    this.tableNameId = tableNameId;
  }

  
  public int getFromTableVersionId() {
    return fromTableVersionId;
  }

  public void setFromTableVersionId(int fromTableVersionId) {
    this.fromTableVersionId = fromTableVersionId;
  }

  
  public int getToTableVersionId() {
    return toTableVersionId;
  }

  public void setToTableVersionId(int toTableVersionId) {
    this.toTableVersionId = toTableVersionId;
  }

  
  public long getChildObjectId() {
    return childObjectId;
  }

  public void setChildObjectId(long childObjectId) {
    this.childObjectId = childObjectId;
  }

  
  public int getChildObjectType() {
    return childObjectType;
  }

  public void setChildObjectType(int childObjectType) {
    this.childObjectType = childObjectType;
  }

}
