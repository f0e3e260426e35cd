/*
 * Publishes the product-name strings with public access, holding the same text as the
 * package-private constants that TransformationServerProduct.formalizeTransformationServerProduct
 * matches, including NETEZZA_DR whose text is NETEZZA_RS.
 */
package com.galtetix.ts;

public class TransformationServerProductIdentifier
{
  // Database Product strings
  public static final String SQL92 = "SQL92";
  public static final String NETEZZA_CDC = "NETEZZA_CDC";
  public static final String INFORMIX = "INFORMIX";
  public static final String DS = "DS";
  public static final String SYBASE = "SYBASE";
  public static final String ORAREDO = "ORAREDO";
  public static final String ORATRIG = "ORATRIG";
  public static final String UDB = "UDB";
  public static final String TD = "TD";
  public static final String MSSQL = "MSSQL";
  public static final String PB = "PB";
  public static final String ES = "ES";
  public static final String NETEZZA_DR = "NETEZZA_RS";
  public static final String KAFKA = "KAFKA";
}
