/*
 * Integer constants 1 through 13 whose names and order follow the result-set columns of JDBC
 * DatabaseMetaData.getIndexInfo, for reading those columns by their 1-based position.
 */
package com.galtetix.ts.target.publication;

/**
 * Holds only static constants, so nothing needs an instance.
 */
public class DatabaseMetadataConstants {
    public static final int GET_INDEX_INFO_TABLE_CAT = 1;
    public static final int GET_INDEX_INFO_TABLE_SCHEMA = 2;
    public static final int GET_INDEX_INFO_TABLE_NAME = 3;
    public static final int GET_INDEX_INFO_NON_UNIQUE = 4;
    public static final int GET_INDEX_INFO_INDEX_QUALIFIER = 5;
    public static final int GET_INDEX_INFO_INDEX_NAME = 6;
    public static final int GET_INDEX_INFO_TYPE = 7;
    public static final int GET_INDEX_INFO_ORDINAL_POSITION = 8;
    public static final int GET_INDEX_INFO_TABLE_COLUMN_NAME = 9;
    public static final int GET_INDEX_INFO_TABLE_ASC_OR_DESC = 10;
    public static final int GET_INDEX_INFO_TABLE_CARDINALITY = 11;
    public static final int GET_INDEX_INFO_TABLE_PAGES = 12;
    public static final int GET_INDEX_INFO_TABLE_FILTER_CONDITION = 13;
}
