/*
 * Holds one row of ts_additional_libraries: a location string, a type string and an int
 * columnOrder, with no id field and plain accessors.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of ts_additional_libraries.
 */
public class TsAdditionalLibraries extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final int LOCATION_MAX_LENGTH = 255;
  private String location;

  /**
   * The setter accepts a type of any length; nothing compares it with the TYPE_MAX_LENGTH of 5.
   */
  public static final int TYPE_MAX_LENGTH = 5;
  private String type;

  private int columnOrder;

  public TsAdditionalLibraries() {
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    assert location != null;
    this.location = location;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    // A null type is rejected only when assertions are enabled.
    assert type != null;
    this.type = type;
  }

  public int getColumnOrder() {
    return columnOrder;
  }

  public void setColumnOrder(int columnOrder) {
    this.columnOrder = columnOrder;
  }

}
