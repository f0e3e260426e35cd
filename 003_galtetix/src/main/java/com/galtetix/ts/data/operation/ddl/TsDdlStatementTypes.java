/*
 * Lists the tracked DDL statement types with stable int codes 1 to 9, and resolves a code back to
 * its constant through a static lookup map.
 */
package com.galtetix.ts.data.operation.ddl;

import java.util.HashMap;
import java.util.Map;

/**
 *  This enum contains the available DDL types which are tracked and able to be replicated.
 */
public enum TsDdlStatementTypes {
  CREATE_TABLE(1),
  DROP_TABLE(2),
  ALTER_TABLE(3),
  UNKNOWN(4),
  TRUNCATE_TABLE(5),
  TRUNCATE_PARTITION(6),
  ADD_COLUMN(7),
  ALTER_COLUMN(8),
  DROP_COLUMN(9);

  private int value;
  private DdlAttributes attributes;
  TsDdlStatementTypes(int type) { value = type; }


  private static final Map<Integer, TsDdlStatementTypes> typeMap = new HashMap();
  static {
    for (TsDdlStatementTypes type : TsDdlStatementTypes.values()){
      typeMap.put(type.value, type);
    }
  }

  TsDdlStatementTypes(int type, DdlAttributes attributes) {
    value = type;
  }

  public static TsDdlStatementTypes fromInt(int type) {
    TsDdlStatementTypes ddlType = typeMap.get(type);
    // For example fromInt(4) gives UNKNOWN, but fromInt(0) or fromInt(10) throws
    // IllegalArgumentException.
    if (ddlType == null) {
      throw new IllegalArgumentException(String.valueOf(type));
    }
    return ddlType;
  }

  public int asInt() {
    return value;
  }


}
