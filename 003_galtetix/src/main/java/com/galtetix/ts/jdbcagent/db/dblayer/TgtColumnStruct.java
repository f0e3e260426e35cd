/*
 * Holds String keys for a target column's name, datatype, length or precision, scale and
 * nullability.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

public class TgtColumnStruct {
    public static final String COL_NAME = "colName";
    public static final String COL_TYPE = "dataType";
    public static final String COL_LEN_PREC = "lenPrc";
    public static final String COL_SCALE = "scale";
    public static final String COL_NULL = "nullable";
}
