/*
 * Holds one row of src_history_encodings, an int id and a name string, through plain accessors.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of src_history_encodings.
 */
public class SrcHistoryEncodings extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private int id;

  public static final int NAME_MAX_LENGTH = 128;
  private String name;

  public SrcHistoryEncodings() {
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    // Active only with assertions enabled; the NAME_MAX_LENGTH limit of 128 is not checked.
    assert name != null;
    this.name = name;
  }

}
