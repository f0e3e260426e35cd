/*
 * Holds one row of src_head_of_change_log: a journal id, which the persistence class uses as the
 * key for update and delete, and the raw bookmark bytes, which it binds with setBytes.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * The POJO representing the HeadOfChangeLog table
 */
public class SrcHeadOfChangeLog extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;


  private int journalId;

  private byte[] journalBookmark;

  public int getJournalId() {
    return journalId;
  }

  public void setJournalId(int journalId) {
    this.journalId = journalId;
  }

  public byte[] getJournalBookmark() {
    return journalBookmark;
  }

  public void setJournalBookmark(byte[] journalBookmark) {
    // This null check runs only when the JVM has assertions enabled; otherwise a null bookmark is
    // stored as given.
    assert journalBookmark != null;
    this.journalBookmark = journalBookmark;
  }
}
