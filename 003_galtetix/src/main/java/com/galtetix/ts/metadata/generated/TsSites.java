/*
 * Holds one row of the ts_sites metadata table as a plain bean: a site id, a local host and port,
 * and a remote host and port. The persistence code reads and writes it through the accessors, and
 * no field depends on another.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of ts_sites.
 */
public class TsSites extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private int siteid;

  /**
   * This is the longest host name the column holds. setLocalhost and setRemotehost do not check
   * it, so callers must keep host names within 255 characters.
   */
  public static final int LOCALHOST_MAX_LENGTH = 255;
  private String localhost;

  private int localport;

  public static final int REMOTEHOST_MAX_LENGTH = 255;
  private String remotehost;

  private int remoteport;

  public TsSites() {
  }

  public int getSiteid() {
    return siteid;
  }

  public void setSiteid(int siteid) {
    this.siteid = siteid;
  }

  public String getLocalhost() {
    return localhost;
  }

  public void setLocalhost(String localhost) {
    // The assert only runs when assertions are enabled. Without them a null is stored as it is,
    // which applies to setRemotehost as well.
    assert localhost != null;
    this.localhost = localhost;
  }

  public int getLocalport() {
    return localport;
  }

  public void setLocalport(int localport) {
    this.localport = localport;
  }

  public String getRemotehost() {
    return remotehost;
  }

  public void setRemotehost(String remotehost) {
    assert remotehost != null;
    this.remotehost = remotehost;
  }

  public int getRemoteport() {
    return remoteport;
  }

  public void setRemoteport(int remoteport) {
    this.remoteport = remoteport;
  }

}
