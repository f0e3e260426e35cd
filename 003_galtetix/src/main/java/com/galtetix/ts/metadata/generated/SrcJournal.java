/*
 * Holds one row of src_journal: an int id, a long objectId, a name, a deleted flag and a start
 * bookmark as raw bytes, each set and read through plain accessors.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of src_journal.
 */
public class SrcJournal extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private int id;

  private long objectId;

  public static final int NAME_MAX_LENGTH = 128;
  private String name;

  private boolean deleted;

  /**
   * Null until set; the setter keeps the caller's array and the getter returns that same array, so
   * a later change to it by either side shows up in this row.
   */
  private byte[] startBookmark;

  public SrcJournal() {
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public long getObjectId() {
    return objectId;
  }

  public void setObjectId(long objectId) {
    this.objectId = objectId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    assert name != null;
    this.name = name;
  }

  public boolean getDeleted() {
    return deleted;
  }

  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  public byte[] getStartBookmark() {
    return startBookmark;
  }

  public void setStartBookmark(byte[] startBookmark) {
    assert startBookmark != null;
    this.startBookmark = startBookmark;
  }

}
