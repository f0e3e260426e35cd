/*
 * Public copies of the product names that
 * TransformationServerProduct.formalizeTransformationServerProduct matches case-insensitively.
 * Each holds the same text as the package-private constant there, and NETEZZA_DR holds NETEZZA_RS.
 * Changing a value here does not change what that method accepts.
 */
package com.galtetix.ts;

/** Collection of product identifiers */
public class TransformationServerProductIdentifier {
    public static final String SQL92 = "SQL92";
    public static final String NETEZZA_CDC = "NETEZZA_CDC";
    public static final String INFORMIX = "INFORMIX";
    public static final String DS = "DS";
    public static final String SYBASE = "SYBASE";
    public static final String ORAREDO = "ORAREDO";
    public static final String ORATRIG = "ORATRIG";
    public static final String UDB = "UDB";
    public static final String DB2Z = "DB2Z";
    public static final String TD = "TD";
    public static final String MSSQL = "MSSQL";
    public static final String PB = "PB";
    public static final String ES = "ES";
    public static final String NETEZZA_DR = "NETEZZA_RS";
    public static final String KAFKA = "KAFKA";
    public static final String KAFKATXCONSISTENTCONSUMER = "KAFKATXCONSISTENTCONSUMER";
    public static final String MYSQL = "MYSQL";
    public static final String POSTGRESQL = "POSTGRESQL";

}
