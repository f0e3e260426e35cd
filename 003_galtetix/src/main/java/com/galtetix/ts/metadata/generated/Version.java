/*
 * Holds one version record with plain getters and setters. It carries two integer ids (srcid,
 * srctableid), the major, minor and fix-pack numbers, two short strings (tfe and label) and a
 * timestamp. It extends MetadataPbTable and is Serializable, like the other row classes.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;
import java.sql.Timestamp;

public class Version extends MetadataPbTable implements Serializable {
  private static final long serialVersionUID = 1L;

  ////// fields and getter/setters

  // srcid 
  private int srcid;
  public int getSrcid() {
    return srcid;
  }
  public void setSrcid(int srcid) {
    this.srcid = srcid;
  }

  // srctableid 
  private int srctableid;
  public int getSrctableid() {
    return srctableid;
  }
  public void setSrctableid(int srctableid) {
    this.srctableid = srctableid;
  }

  // major 
  private int major;
  public int getMajor() {
    return major;
  }
  public void setMajor(int major) {
    this.major = major;
  }

  // minor 
  private int minor;
  public int getMinor() {
    return minor;
  }
  public void setMinor(int minor) {
    this.minor = minor;
  }

  // fix_pack 
  private int fixPack;
  public int getFixPack() {
    return fixPack;
  }
  public void setFixPack(int fixPack) {
    this.fixPack = fixPack;
  }

  // tfe 
  public static final int TFE_MAX_LENGTH = 50;
  private String tfe;
  public String getTfe() {
    return tfe;
  }
  /**
   * The assert rejects null only when the JVM runs with assertions enabled; otherwise null is
   * stored as given.
   */
  public void setTfe(String tfe) {
    assert(tfe != null);
    this.tfe = tfe;
  }

  // label 
  public static final int LABEL_MAX_LENGTH = 50;
  private String label;
  public String getLabel() {
    return label;
  }
  /**
   * As with setTfe, null is rejected only when assertions are enabled.
   */
  public void setLabel(String label) {
    assert(label != null);
    this.label = label;
  }

  // timestamp 
  private Timestamp timestamp;
  public Timestamp getTimestamp() {
    return timestamp;
  }
  /**
   * Stores the caller's Timestamp object itself, so later changes to that object show through
   * getTimestamp.
   */
  public void setTimestamp(Timestamp timestamp) {
    assert(timestamp != null);
    this.timestamp = timestamp;
  }
  
  
}
