/*
 * Holds one row of src_history_column_comments: an int id, an int tableNameId and a comment
 * string, set and read through plain accessors with only a null assertion.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of src_history_column_comments.
 */
public class SrcHistoryColumnComments extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private int id;

  private int tableNameId;

  public static final int COMMENT_MAX_LENGTH = 260;
  private String comment;

  public SrcHistoryColumnComments() {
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

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    // Checked only with assertions enabled, and the length is never compared with
    // COMMENT_MAX_LENGTH.
    assert comment != null;
    this.comment = comment;
  }

}
