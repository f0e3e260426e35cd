/*
 * Holds one row of mssql_archive_log_host as a mutable bean: an int id, a host string and an int
 * port, each with a plain getter and setter and no checks between fields.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of mssql_archive_log_host.
 */
public class MssqlArchiveLogHost extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private int archiveLogHostId;

  public static final int HOST_MAX_LENGTH = 1024;
  /**
   * Null until setHost is called; nothing here compares it with HOST_MAX_LENGTH.
   */
  private String host;

  private int port;

  public MssqlArchiveLogHost() {
  }

  public int getArchiveLogHostId() {
    return archiveLogHostId;
  }

  public void setArchiveLogHostId(int archiveLogHostId) {
    this.archiveLogHostId = archiveLogHostId;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    // This check runs only when assertions are enabled; otherwise a null host is stored.
    assert host != null;
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

}
