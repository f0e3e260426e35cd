package com.galtetix.ts.target.apply;

/**
 * Identifies the type of a fast apply parameter.
 *
 */
public enum FastApplyParamTypeEnum {
  /**
   * FastApplyParameter.getType exposes the explicit byte ID, not ordinal().
   */
  INT_TYPE((byte)0),
  LONG_TYPE((byte)1),
  STRING_TYPE((byte)2),
  BYTE_TYPE((byte)3),
  BOOLEAN_TYPE((byte)4);
  
  private byte id;
  
  FastApplyParamTypeEnum(byte id) {
    this.id = id;
  }
  
  public byte getId() {
    return id;
  }
}
