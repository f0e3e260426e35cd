/*
 * Holds one row of ts_tgt_rest_services as a plain bean. It pairs a REST service id with its
 * target id, remote host and port, an encryption flag, and integer service and protocol codes. No
 * field depends on another, and the persistence code uses the accessors.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of ts_tgt_rest_services.
 */
public class TsTgtRestServices extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private int restid;

  private int targetid;

  /**
   * This is the column width for the remote host. setRemotehost only asserts that the value is
   * non-null, so callers keep the length within it.
   */
  public static final int REMOTEHOST_MAX_LENGTH = 255;
  private String remotehost;

  private int remoteport;

  private boolean encrypted;

  private int service;

  private int protocol;

  public TsTgtRestServices() {
  }

  public int getRestid() {
    return restid;
  }

  public void setRestid(int restid) {
    this.restid = restid;
  }

  public int getTargetid() {
    return targetid;
  }

  public void setTargetid(int targetid) {
    this.targetid = targetid;
  }

  public String getRemotehost() {
    return remotehost;
  }

  public void setRemotehost(String remotehost) {
    // With assertions disabled, a null remote host is accepted and stored as it is.
    assert remotehost != null;
    this.remotehost = remotehost;
  }

  public int getRemoteport() {
    return remoteport;
  }

  public void setRemoteport(int remoteport) {
    this.remoteport = remoteport;
  }

  public boolean getEncrypted() {
    return encrypted;
  }

  public void setEncrypted(boolean encrypted) {
    this.encrypted = encrypted;
  }

  public int getService() {
    return service;
  }

  public void setService(int service) {
    this.service = service;
  }

  public int getProtocol() {
    return protocol;
  }

  public void setProtocol(int protocol) {
    this.protocol = protocol;
  }

}
