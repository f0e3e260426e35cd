/*
 * Holds one name/value option row of ts_tgt_rest_services_options. The target id and rest id pair
 * ties the option to its REST service, and the bean carries no logic.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of ts_tgt_rest_services_options.
 */
public class TsTgtRestServicesOptions extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  private int targetid;

  private int restid;

  /**
   * NAME_MAX_LENGTH and VALUE_MAX_LENGTH give the column widths of 30 and 2096 characters. setName
   * and setValue only assert non-null, so staying within these lengths is the caller's job.
   */
  public static final int NAME_MAX_LENGTH = 30;
  private String name;

  public static final int VALUE_MAX_LENGTH = 2096;
  private String value;

  public TsTgtRestServicesOptions() {
  }

  public int getTargetid() {
    return targetid;
  }

  public void setTargetid(int targetid) {
    this.targetid = targetid;
  }

  public int getRestid() {
    return restid;
  }

  public void setRestid(int restid) {
    this.restid = restid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    assert name != null;
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    assert value != null;
    this.value = value;
  }

}
