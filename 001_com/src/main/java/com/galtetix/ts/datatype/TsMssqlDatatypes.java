/*
 * Catalogs the SQL Server column datatypes that the TsDatatypesBase machinery works with: each
 * type gets an int ID and one shared TsMssqlDatatype instance, and those instances are gathered
 * into a supported-type list, a network-to-native mapping table and an expansion table. Which list
 * is returned, and which date/time types the mapping table points to, both depend on
 * SUPPORTS_NEW_DATETIME, which is fixed once at class initialization from TsMssqlEnvironment. The
 * overridden methods hand those static tables to the base class, resolve JDBC metadata (type code
 * plus type name) to one of the instances, and turn declared byte lengths into described lengths
 * or character counts by switching on the instance ID. Public static helpers test a column's
 * native type for IDENTITY and convert between fractional-second precision and described length
 * for DATETIME2, DATETIMEOFFSET and TIME. All state is static final and built top to bottom at
 * class load, so each table has to stay below the fields it lists.
 */
package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.target.apply.mssql.fastload.BcpMsSqlNativeDatatypes;
import com.galtetix.ts.util.TsMssqlEnvironment;

public class TsMssqlDatatypes extends TsDatatypesBase
{    
  //
  // Datatype IDs.
  //
  public static final int NCHAR				      =   1;
  /**
   * Every ID here is distinct, and each *_T constant below is built with its own ID as the first
   * constructor argument; the switch statements in calculateDescribedLength,
   * calculateLengthInChars and getLengthWithoutFraction compare datatype.getId() against these
   * values, so renumbering one changes which case a type falls into.
   */
  public static final int NTEXT				      =   2;
  public static final int BINARY			      =   3;
  public static final int IMAGE				      =   4;
  public static final int CHAR				      =   5;
  public static final int TEXT				      =   6;
  public static final int DATETIME			      =   7;
  public static final int FLOAT				      =   8;
  public static final int INT				        =   9;
  public static final int DECIMAL			      =  10;
  public static final int VARCHAR			      =  11;
  public static final int NUMERIC			      =  12;
  public static final int BIT				        =  13;
  public static final int TINYINT			      =  14;
  public static final int SMALLINT			    =  15;
  public static final int BIGINT			      =  16;
  public static final int REAL				      =  17;
  public static final int VARBINARY			    =  18;
  public static final int NVARCHAR			    =  19;
  /**
   * UNKNOWN keeps its own slot among the real types; it is never listed in any switch case, so
   * every length calculation throws for it.
   */
  public static final int UNKNOWN			      =  20; 
  public static final int MONEY				      =  21;
  public static final int SMALLDATETIME	    =  22;
  public static final int SMALLMONEY		    =  23;
  public static final int SQL_VARIANT		    =  24;
  public static final int ROWVERSION			  =  25;
  public static final int UNIQUEIDENTIFIER  =  26;
  public static final int XML                  =  27;
  /**
   * The identity variants get their own IDs, 28 to 33, so any switch on getId() has to name them
   * explicitly; calculateDescribedLength does so for NUMERIC_IDENTITY and DECIMAL_IDENTITY but not
   * for the integer identity types.
   */
  public static final int BIGINT_IDENTITY      = 28;
  public static final int DECIMAL_IDENTITY     = 29;
  public static final int INT_IDENTITY       = 30;
  public static final int NUMERIC_IDENTITY     = 31;
  public static final int SMALLINT_IDENTITY    = 32;
  public static final int TINYINT_IDENTITY     = 33 ;
  /**
   * The MAX variants have IDs separate from VARBINARY, VARCHAR and NVARCHAR, which is why none of
   * the length switches cover them and calculateDescribedLength throws for them.
   */
  public static final int VARBINARY_MAX		    = 34;
  public static final int VARCHAR_MAX			    = 35;
  public static final int NVARCHAR_MAX		    = 36;
  /**
   * IDs 37 to 43 are exactly the seven types that appear in DB_DATATYPES_2008 but not in
   * DB_DATATYPES_2000.
   */
  public static final int DATE                 = 37;
  public static final int DATETIME2            = 38;
  public static final int DATETIMEOFFSET 		   = 39;
  public static final int TIME                 = 40;
  public static final int HIERARCHYID          = 41;
  public static final int GEOGRAPHY            = 42;
  public static final int GEOMETRY             = 43;
  
  /**
   * Evaluated once, during class initialization: it is false when TsMssqlEnvironment.isSql2005()
   * reports true and true otherwise. Because it is static final, getAllDatatypes and every
   * date/time target in DB_DATATYPE_MAP keep the choice made at that moment, and a later change in
   * what isSql2005() returns has no effect here.
   */
  private static final boolean SUPPORTS_NEW_DATETIME = !TsMssqlEnvironment.isSql2005();
  
  /**
   * Base lengths used by getLengthWithoutFraction; a described length above one of these means a
   * separator plus that many fractional digits follow, for example DATETIME2 with 23 gives 23 - 19
   * - 1 = 3 digits.
   */
  private static final int LENGTH_NO_FRACTION_DATETIME2 = 19;
  private static final int LENGTH_NO_FRACTION_DATETIMEOFFSET = 26;
  private static final int LENGTH_NO_FRACTION_TIME = 8;

  //
  // Length used by the following types can vary. This is a base
  // length for DECIMAL types that always holds.
  //
  private static final int LENGTH_DECIMAL = 1;

  // This is the highest permitted number of fractional digits
  // for DATETIME2, DATETIMEOFFSET and TIME.
  private static final int MAXIMUM_FRACTIONAL_PRECISION = 7;
 

  /**
   * Chosen for JDBC Types.BIGINT unless the type name is "BIGINT IDENTITY", and the target of the
   * 8-byte NetworkDatatype.INT map entry.
   */
  private static final TsDatatype BIGINT_T = 
        new TsMssqlDatatype(BIGINT, "BIGINT", 
                              DatatypeCategory.NUMBER, 
                              NetworkDatatype.INT, 
                              31, 
                              false, false, false, false, 8, 
                              19, 
                              0, 0, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getBigInt(),
                              127);

  /**
   * Reached only from getDatatypeForJdbcInfo when a BIGINT code comes with the exact name "BIGINT
   * IDENTITY"; no map entry points here, and isIdentity recognises a column by comparing its
   * native type against this instance's name.
   */
  private static final TsDatatype BIGINT_IDENTITY_T = 
        new TsMssqlDatatype(BIGINT_IDENTITY, "BIGINT IDENTITY", 
                              DatatypeCategory.NUMBER_IDENTITY, 
                              NetworkDatatype.INT, 
                              67, false, false, false, false, 8, 
                              19, 
                              0, 0, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getBigIntIdentity(),
                              127);

  /**
   * Chosen for JDBC Types.BINARY and for the BINARY map entry whose native name is "BINARY"; the
   * expansion map widens it to VARBINARY_MAX_T, and calculateDescribedLength returns its declared
   * byte length unchanged.
   */
  private static final TsDatatype BINARY_T = 
        new TsMssqlDatatype(BINARY, "BINARY", 
                                DatatypeCategory.BINARY, 
                                NetworkDataTypeCategory.BINARY, 
                                3, 
                                true, false, false, false, 0,
                                8000, 
                                0, 0, true, true, 
                                new TsDatatypeSupport(1), 
                                TsDatatype.MbcsUserOverride.SUPPORTED,
                              BcpMsSqlNativeDatatypes.getBinary(),
                              173);
  
  /**
   * Chosen for JDBC Types.BIT and for every NetworkDatatype.BOOLEAN entry in the map, since that
   * entry accepts any native name.
   */
  private static final TsDatatype BIT_T = 
        new TsMssqlDatatype(BIT, "BIT", 
                              DatatypeCategory.NUMBER, 
                              NetworkDatatype.BOOLEAN, 
                              28, 
                              false, false, false, false, 1, 
                              1, 
                              0, 0, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getBit(),
                              104);

        
  /**
   * Chosen for JDBC Types.CHAR and for CHAR map entries whose native name is not "NCHAR"; both
   * length calculations return the declared length unchanged, and the expansion map widens it to
   * VARCHAR_MAX_T.
   */
  private static final TsDatatype CHAR_T = 
        new TsMssqlDatatype(CHAR, "CHAR", 
                              DatatypeCategory.STRING, 
                              NetworkDataTypeCategory.CHAR, 
                              6, true, 
                              false, false, false, 0, 
                              8000, 0, 0,
                              true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.SUPPORTED,
                              BcpMsSqlNativeDatatypes.getChar(),
                              175);

  /**
   * Reached from JDBC Types.DATE, or Types.VARCHAR with the name "DATE"; the date-style map
   * entries (DATE, DMYDATE, EURDATE, ISODATE, JULDATE, MDYDATE, USADATE, YMDDATE) point here only
   * when SUPPORTS_NEW_DATETIME is true, and it is listed only in DB_DATATYPES_2008.
   */
  private static final TsDatatype DATE_T =
        new TsMssqlDatatype(DATE, "DATE",
                              DatatypeCategory.DATETIME,
                              NetworkDatatype.DATE,
                              8, false,
                              false, false, false, 8,
                              8,
                              0, 0, true, true,
                              new TsDatatypeSupport(1),
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getDate(),
                              40);

  /**
   * Chosen for JDBC Types.TIMESTAMP when the name is none of SMALLDATETIME, DATETIME2 or TIME, and
   * for the "DATETIME" map entry; when SUPPORTS_NEW_DATETIME is false every date/time map entry
   * except SMALLDATETIME falls back to this instance.
   */
  private static final TsDatatype DATETIME_T = 
        new TsMssqlDatatype(DATETIME, "DATETIME", 
                              DatatypeCategory.DATETIME, 
                              NetworkDatatype.DATETIME, 
                              9, 
                              false, false, false, false, 29, 
                              23, 
                              3, 
                              3, 
                              true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getDateTime(),
                              61);

  /**
   * Reached from Types.VARCHAR or Types.TIMESTAMP with the name "DATETIME2", and from the DATETIME
   * map entries named "DATETIME2" or matching any name when SUPPORTS_NEW_DATETIME holds; its
   * described length converts to fractional precision against a base of 19.
   */
  private static final TsDatatype DATETIME2_T =
        new TsMssqlDatatype(DATETIME2, "DATETIME2",
                              DatatypeCategory.DATETIME,
                              NetworkDatatype.DATETIME,
                              81, 
                              true, false, true, false, 29,
                              7,
                              0, 0, true, true,
                              new TsDatatypeSupport(1),
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getDateTime2(),
                              42);

  /**
   * Reached from Types.VARCHAR with the name "DATETIMEOFFSET" and, when SUPPORTS_NEW_DATETIME
   * holds, from the DATETIMETZ map entry; fractional-precision conversion uses a base length of
   * 26.
   */
  private static final TsDatatype DATETIMEOFFSET_T = 
          new TsMssqlDatatype(DATETIMEOFFSET, "DATETIMEOFFSET", 
                                DatatypeCategory.DATETIME, 
                                NetworkDatatype.DATETIMETZ, 
                                26, 
                                true, false, true, false, 36, 
                                7, 
                                0, 0, true, true, 
                                new TsDatatypeSupport(1), 
                                TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getDateTimeOffset(),
                              43);


  /**
   * Chosen for Types.DECIMAL named "DECIMAL", and the map sends PACKED columns whose native name
   * is "DECIMAL" or "DECIMAL() IDENTITY" here; calculateDescribedLength passes its declared length
   * to calculateDecimalValueLength.
   */
  private static final TsDatatype DECIMAL_T = 
        new TsMssqlDatatype(DECIMAL, "DECIMAL", 
                              DatatypeCategory.NUMBER, 
                              NetworkDatatype.PACKED, 					
                              17, 
                              true, true, false, false, 0, 
                              38,
                              0, 38, 
                              true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getDecimal(),
                              106);
                        

  /**
   * Reached only from Types.DECIMAL with the exact name "DECIMAL() IDENTITY"; the map entry
   * carrying that native name targets DECIMAL_T instead, so mapping drops the identity property.
   */
  private static final TsDatatype DECIMAL_IDENTITY_T = 
        new TsMssqlDatatype(DECIMAL_IDENTITY, "DECIMAL() IDENTITY", 
                              DatatypeCategory.NUMBER_IDENTITY, 
                              NetworkDatatype.PACKED, 
                              68, 
                              true, false, false, false, 0, 
                              38, 0, 
                              38, 
                              true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getDecimalIdentity(),
                              106);
 

  /**
   * Chosen for both Types.FLOAT and Types.DOUBLE, and for the 8-byte NetworkDatatype.FLOAT map
   * entry.
   */
  private static final TsDatatype FLOAT_T = 
        new TsMssqlDatatype(FLOAT, "FLOAT", 
                              DatatypeCategory.NUMBER, 
                              NetworkDatatype.FLOAT, 
                              12, 
                              false, false, false, false, 8, 
                              53, 0, 0, 
                              true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getFloat(),
                              62);

  /**
   * Chosen by type name "GEOGRAPHY" before any type-code check and by the BLOB map entry with that
   * native name; it is built with BcpMsSqlNativeDatatypes.getUnknown() and is listed only in
   * DB_DATATYPES_2008.
   */
  private static final TsDatatype GEOGRAPHY_T = 
        new TsMssqlDatatype(GEOGRAPHY, "GEOGRAPHY", 
                              DatatypeCategory.BINARY, 
                              NetworkDatatype.BLOB, 
                              102, 
                              false, false, true, false, Integer.MAX_VALUE, 
                              Integer.MAX_VALUE, 0, 0, false, true, 
                              new TsDatatypeSupport(2), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getUnknown(),
                              240);
  
  /**
   * Resolved the same way as GEOGRAPHY_T, by the type name "GEOMETRY" or the matching BLOB map
   * entry, with the same getUnknown() bulk-copy type and listing only in DB_DATATYPES_2008.
   */
  private static final TsDatatype GEOMETRY_T = 
        new TsMssqlDatatype(GEOMETRY, "GEOMETRY", 
                              DatatypeCategory.BINARY, 
                              NetworkDatatype.BLOB, 
                              103, 
                              false, false, true, false, Integer.MAX_VALUE, 
                              Integer.MAX_VALUE, 0, 0, false, true, 
                              new TsDatatypeSupport(2), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getUnknown(),
                              240);

  /**
   * Built with the same arguments as UNKNOWN_T apart from ID, name and final argument, but as a
   * separate instance, so getDatatypeForJdbcInfo returns it for the name "HIERARCHYID" without
   * calling reportUnknownDatatype.
   */
  private static final TsDatatype HIERARCHYID_T =
        new TsMssqlDatatype(HIERARCHYID, "HIERARCHYID",
                              DatatypeCategory.UNKNOWN,
                              NetworkDatatype.UNSUPPORTED,
                              44,
                              false, false, false, false, 0, 0, 0, 0, 
                              true, true, new TsDatatypeSupport(false, false, false, -1, false, false),
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getUnknown(),
                              173);  

  /**
   * Chosen for the type name "IMAGE", and the target of every BLOB map entry whose native name is
   * not VARBINARY(MAX), GEOGRAPHY or GEOMETRY.
   */
  private static final TsDatatype IMAGE_T = 
  
        new TsMssqlDatatype(IMAGE, "IMAGE", 
                              DatatypeCategory.BINARY, 
                              NetworkDataTypeCategory.BLOB, 
                              4, false, 
                              false, true, false, Integer.MAX_VALUE, 
                              Integer.MAX_VALUE, 0, 0, false, true, 
                              new TsDatatypeSupport(true, true, true, 2, 
                              false, true), 
                              TsDatatype.MbcsUserOverride.SUPPORTED,
                              BcpMsSqlNativeDatatypes.getImage(),
                              34);

  /**
   * Chosen for Types.INTEGER unless the name is "INT IDENTITY", and the target of the 4-byte
   * NetworkDatatype.INT map entry.
   */
  private static final TsDatatype INT_T = 
        new TsMssqlDatatype(INT, "INT", 
                              DatatypeCategory.NUMBER, 
                              NetworkDatatype.INT, 
                              13, false, false, 
                              false, false, 4, 10, 
                              0, 0, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getInt(),
                              56);
  
  /**
   * Reached only from Types.INTEGER with the exact name "INT IDENTITY"; isIdentity matches against
   * this instance's name.
   */
  private static final TsDatatype INT_IDENTITY_T = 
        new TsMssqlDatatype(INT_IDENTITY, "INT IDENTITY", 
                              DatatypeCategory.NUMBER_IDENTITY, 
                              NetworkDatatype.INT, 
                              69, false, false, 
                              false, false, 4, 10, 
                              0, 0, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getIntIdentity(),
                              56);

  /**
   * Chosen for Types.DECIMAL with the name "MONEY" and for the PACKED map entry with native name
   * "MONEY".
   */
  private static final TsDatatype MONEY_T = 
        new TsMssqlDatatype(MONEY, "MONEY", 
                              DatatypeCategory.NUMBER, 
                              NetworkDatatype.PACKED, 
                              60, false, false, 
                              false, false, 19, 
                              19, 
                              4, 
                              4, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getMoney(),
                              60);
 

  /**
   * Chosen whenever the type name is "NCHAR", before the type code is looked at, and for ALTCHAR
   * or CHAR map entries named "NCHAR"; calculateDescribedLength doubles its declared length and
   * calculateLengthInChars halves it.
   */
  private static final TsDatatype NCHAR_T = 
        new TsMssqlDatatype(NCHAR, "NCHAR", 
                              DatatypeCategory.STRING, 
                              NetworkDataTypeCategory.NCHAR, 
                              1, true, 
                              false, false, false, 0, 
                              4000, 0, 0, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.SUPPORTED,
                              BcpMsSqlNativeDatatypes.getNchar(),
                              239);

  /**
   * Chosen for the type name "NTEXT", and the map target for ALTCLOB entries not named
   * NVARCHAR(MAX) and for the CLOB entry named "NTEXT"; like XML_T and NVARCHAR_MAX_T it is built
   * with Integer.MAX_VALUE/2 rather than Integer.MAX_VALUE.
   */
  private static final TsDatatype NTEXT_T = 
   
        new TsMssqlDatatype(NTEXT, "NTEXT", 
                              DatatypeCategory.STRING, 
                              NetworkDataTypeCategory.NCLOB, 
                              2, false,
                              false, true, false, Integer.MAX_VALUE/2, 
                              Integer.MAX_VALUE/2, 0, 
                              0, false, false, new TsDatatypeSupport(true, 
                              true, true, 2, false, true), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getNtext(),
                              99);

  /**
   * Chosen for Types.NUMERIC unless named "NUMERIC() IDENTITY", and the catch-all for the
   * DECFLOAT, ZONED and unnamed PACKED map entries; its described length comes from
   * calculateDecimalValueLength.
   */
  private static final TsDatatype NUMERIC_T = 
        new TsMssqlDatatype(NUMERIC, "NUMERIC", 
                              DatatypeCategory.NUMBER, 
                              NetworkDatatype.PACKED, 
                              25, 
                              true, true, false, false, 0, 
                              38,
                              0, 
                              38, 
                              true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getNumeric(),
                              108);

  /**
   * Reached only from Types.NUMERIC with the exact name "NUMERIC() IDENTITY", including the
   * parentheses, which isIdentity also requires.
   */
  private static final TsDatatype NUMERIC_IDENTITY_T = 
        new TsMssqlDatatype(NUMERIC_IDENTITY, 
                              "NUMERIC() IDENTITY", 
                              DatatypeCategory.NUMBER_IDENTITY, 
                              NetworkDatatype.PACKED, 
                              70, 
                              true, false, false, false, 0, 
                              38, 
                              0, 
                              38, 
                              true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getNumericIdentity(),
                              108);

  /**
   * Chosen for the name "NVARCHAR" with any type code except Types.LONGVARCHAR, and for ALTCHAR
   * entries not named NCHAR and VARCHAR entries named "NVARCHAR"; declared lengths double for the
   * described length and halve for characters.
   */
  private static final TsDatatype NVARCHAR_T = 
        new TsMssqlDatatype(NVARCHAR, "NVARCHAR", 
                              DatatypeCategory.STRING, 
                              NetworkDataTypeCategory.NVARCHAR, 
                              40, 
                              true, false, true, false, 0, 
                              4000, 0, 0, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.SUPPORTED,
                              BcpMsSqlNativeDatatypes.getNvarchar(),
                              231);


  /**
   * Chosen for Types.REAL and for the 4-byte NetworkDatatype.FLOAT map entry.
   */
  private static final TsDatatype REAL_T = 
        new TsMssqlDatatype(REAL, "REAL", 
                              DatatypeCategory.NUMBER, 
                              NetworkDatatype.FLOAT, 
                              32, 
                              false, false, false, false, 
                              4, 
                              24, 
                              0, 0, 
                              true, true, new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getReal(),
                              59);

  /**
   * Chosen for the type name "TIMESTAMP", which is tested before the type code so that name never
   * reaches the Types.TIMESTAMP case, and for the BINARY map entries named "TIMESTAMP" or
   * "ROWVERSION".
   */
  private static final TsDatatype ROWVERSION_T = 
        new TsMssqlDatatype(ROWVERSION, "ROWVERSION", 
                              DatatypeCategory.BINARY, 
                              NetworkDatatype.BINARY, 
                              64, false, 
                              false, false, true,
                              8, 
                              8, 0, 0, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getRowVersion(),
                              173);

  /**
   * Chosen for Types.TIMESTAMP named "SMALLDATETIME" and for the matching DATETIME map entry,
   * which, unlike its neighbours, does not depend on SUPPORTS_NEW_DATETIME.
   */
  private static final TsDatatype SMALLDATETIME_T = 
        new TsMssqlDatatype(SMALLDATETIME, "SMALLDATETIME", 
                              DatatypeCategory.DATETIME, 
                              NetworkDatatype.DATETIME, 
                              61, false, false, 
                              false, false, 29, 
                              16, 
                              0, 
                              0, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getSmallDateTime(),
                              58);


  /**
   * Chosen for Types.SMALLINT unless named "SMALLINT IDENTITY"; the map sends both 1-byte and
   * unnamed 2-byte NetworkDatatype.INT entries here.
   */
  private static final TsDatatype SMALLINT_T = 
        new TsMssqlDatatype(SMALLINT, "SMALLINT", 
                              DatatypeCategory.NUMBER, 
                              NetworkDatatype.INT, 
                              30, false, false, 
                              false, false, 2, 
                              5, 0, 0, 
                              true, true, new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getSmallInt(),
                              52);
 

  /**
   * Reached only from Types.SMALLINT with the exact name "SMALLINT IDENTITY".
   */
  private static final TsDatatype SMALLINT_IDENTITY_T = 
        new TsMssqlDatatype(SMALLINT_IDENTITY, "SMALLINT IDENTITY", 
                              DatatypeCategory.NUMBER_IDENTITY, 
                              NetworkDatatype.INT, 
                              71, false, false, 
                              false, false, 2, 
                              5, 0, 0, 
                              true, true, new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getSmallIntIdentity(),
                              52);

  /**
   * Chosen for Types.DECIMAL whenever the name is not "DECIMAL() IDENTITY", "DECIMAL" or "MONEY",
   * so any other name reported with that code lands here, and for the PACKED map entry named
   * "SMALLMONEY".
   */
  private static final TsDatatype SMALLMONEY_T = 
        new TsMssqlDatatype(SMALLMONEY, "SMALLMONEY", 
                              DatatypeCategory.NUMBER, 
                              NetworkDatatype.PACKED, 
                              62, false, 
                              false, false, false, 
                              10, 		  
                              10, 
                              4, 
                              4, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getSmallMoney(),
                              122);

  /**
   * Chosen for the type name "SQL_VARIANT" or, when the name did not match earlier, the type code
   * -150, and for the BINARY map entry with that native name.
   */
  private static final TsDatatype SQL_VARIANT_T = 
        new TsMssqlDatatype(SQL_VARIANT, "SQL_VARIANT", 
                              DatatypeCategory.BINARY, 
                              NetworkDatatype.BINARY, 
                              63, false, false, 
                              true, false, 
                              8000, 
                              8000, 0, 0, 
                              false, true, new TsDatatypeSupport(2), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getVariant(),
                              98);

  /**
   * Chosen for the type name "TEXT", and the target of CLOB map entries whose native name is none
   * of VARCHAR(MAX), XML, NVARCHAR(MAX) or NTEXT.
   */
  private static final TsDatatype TEXT_T =   
        new TsMssqlDatatype(TEXT, "TEXT", 
                              DatatypeCategory.STRING, 
                              NetworkDataTypeCategory.CLOB, 
                              7, false, false, true, 
                              false, Integer.MAX_VALUE, Integer.MAX_VALUE, 
                              0, 0, 
                              false, false, 
                              new TsDatatypeSupport(true, true, true, 2, false, true), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getText(),
                              35);

  /**
   * Reached from Types.VARCHAR or Types.TIMESTAMP named "TIME", and from the TIME, TIMESEP and
   * TIMEUSA map entries when SUPPORTS_NEW_DATETIME holds; precision conversion uses a base length
   * of 8.
   */
  private static final TsDatatype TIME_T =
        new TsMssqlDatatype(TIME, "TIME",
                               DatatypeCategory.DATETIME,
                               NetworkDatatype.TIME,
                               19, true,
                               false, false, false, 6,
                               7,
                               0, 0, true, true,
                               new TsDatatypeSupport(1), 
                               TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                               BcpMsSqlNativeDatatypes.getTime(),
                               41);

  /**
   * Chosen for Types.TINYINT unless named "TINYINT IDENTITY"; the map sends 2-byte INT entries
   * named "TINYINT" or "TINYINT IDENTITY" here.
   */
  private static final TsDatatype TINYINT_T = new TsMssqlDatatype(TINYINT, "TINYINT", 
                              DatatypeCategory.NUMBER, 
                              NetworkDatatype.INT, 
                              29, false, false, false, 
                              false, 2, 
                              3, 0, 0, 
                              true, true, new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getTinyInt(),
                              48);

  /**
   * Reached only from Types.TINYINT with the exact name "TINYINT IDENTITY"; the map entry carrying
   * that name targets TINYINT_T instead.
   */
  private static final TsDatatype TINYINT_IDENTITY_T =
       new TsMssqlDatatype(TINYINT_IDENTITY, "TINYINT IDENTITY",
                             DatatypeCategory.NUMBER_IDENTITY,
                             NetworkDatatype.INT,
                             73, false, false, false,
                             false, 2,
                             3, 0, 0,
                             true, true, new TsDatatypeSupport(1),
                             TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                             BcpMsSqlNativeDatatypes.getTinyIntIdentity(),
                             48);

  /**
   * Chosen for the type name "UNIQUEIDENTIFIER" or the type code -11, and for the BINARY map entry
   * with that native name.
   */
  private static final TsDatatype UNIQUEIDENTIFIER_T = 
        new TsMssqlDatatype(UNIQUEIDENTIFIER, "UNIQUEIDENTIFIER", 
                              DatatypeCategory.BINARY, 
                              NetworkDatatype.BINARY, 
                              65,  false,
                              false, false, false, 16,
                              16, 0, 0, 
                              true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getUniqueIdentifier(),
                              36); 
                              
  /**
   * Chosen for Types.VARBINARY, and the target of BINARY map entries not otherwise named;
   * convertDatatypeMbcsDataHandlingOverride also returns it for any STRING type under USE_AS_IS,
   * and the expansion map widens it to VARBINARY_MAX_T.
   */
  private static final TsDatatype VARBINARY_T = 
        new TsMssqlDatatype(VARBINARY, "VARBINARY",                             
                                DatatypeCategory.BINARY, 
                                NetworkDataTypeCategory.BINARY, 
                                35, 
                                true, false, true, false, 0, 8000, 0, 0, 
                                true, true, new TsDatatypeSupport(1), 
                                TsDatatype.MbcsUserOverride.SUPPORTED,
                                BcpMsSqlNativeDatatypes.getVarbinary(),
                                165);

  
  /**
   * Chosen for Types.VARCHAR when the name is not one of the four newer date/time names, and for
   * unnamed VARCHAR map entries; it is also what BINARY types become under USE_SPECIFIED_ENCODING.
   */
  private static final TsDatatype VARCHAR_T = 
        new TsMssqlDatatype(VARCHAR, "VARCHAR", 
                              DatatypeCategory.STRING, 
                              NetworkDataTypeCategory.VARCHAR, 
                              23, 
                              true, false, true, false, 
                              0, 8000,
                              0, 0, true, true, 
                              new TsDatatypeSupport(1), 
                              TsDatatype.MbcsUserOverride.SUPPORTED,
                              BcpMsSqlNativeDatatypes.getVarchar(),
                              167);

  /**
   * Chosen for the type name "XML" before the type code is examined, and for the CLOB map entry
   * named "XML".
   */
  private static final TsDatatype XML_T = 
      new TsMssqlDatatype(XML, "XML", 
                            DatatypeCategory.STRING, 
                            NetworkDataTypeCategory.XML, 
                            66, 
                            false, false, true, false, Integer.MAX_VALUE/2, 
                            Integer.MAX_VALUE/2, 0, 0, false, false, 
                            new TsDatatypeSupport(2), 
                            TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                            BcpMsSqlNativeDatatypes.getXml(),
                            241);

  /**
   * Datatype used for everything that cannot be mapped.
   */
  private static final TsDatatype UNKNOWN_T = 
        new TsMssqlDatatype(UNKNOWN, "UNKNOWN", 
                              DatatypeCategory.UNKNOWN, 
                              NetworkDatatype.UNSUPPORTED,
                              44,
                              false, false, false, false, 0, 0, 0, 0, 
                              true, true, new TsDatatypeSupport(false, false, false, -1, false, false), 
                              TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                              BcpMsSqlNativeDatatypes.getUnknown(),
                              0);

  /**
   * Chosen for Types.LONGVARCHAR or Types.CLOB named "NVARCHAR" or "NVARCHAR(MAX)", for the
   * ALTCLOB and CLOB map entries named "NVARCHAR(MAX)", and as the expansion target of NCHAR_T and
   * NVARCHAR_T.
   */
  private static final TsDatatype NVARCHAR_MAX_T = 
    new TsMssqlDatatype(NVARCHAR_MAX, "NVARCHAR(MAX)", 
                          DatatypeCategory.STRING, 
                          NetworkDataTypeCategory.NCLOB, 
                          76, 
                            false, false, true, false, Integer.MAX_VALUE/2, 
                          Integer.MAX_VALUE/2, 0, 0, false, false, 
                          new TsDatatypeSupport(2), 
                          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                          BcpMsSqlNativeDatatypes.getNvarcharMax(),
                          231);

  /**
   * Chosen for Types.LONGVARCHAR or Types.CLOB named "VARCHAR" or "VARCHAR(MAX)", for the CLOB map
   * entry named "VARCHAR(MAX)", and as the expansion target of CHAR_T and VARCHAR_T.
   */
  private static final TsDatatype VARCHAR_MAX_T = 
      new TsMssqlDatatype(VARCHAR_MAX, "VARCHAR(MAX)", 
                            DatatypeCategory.STRING, 
                            NetworkDataTypeCategory.CLOB, 
                            75, 
                            false, false, true, false, Integer.MAX_VALUE, 
                            Integer.MAX_VALUE, 0, 0, false, false, 
                            new TsDatatypeSupport(2), 
                            TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                            BcpMsSqlNativeDatatypes.getVarcharMax(),
                            167);
                            
  /**
   * Chosen for Types.LONGVARBINARY or Types.BLOB named "VARBINARY" or "VARBINARY(MAX)", for the
   * BLOB map entry with that native name, and as the expansion target of BINARY_T and VARBINARY_T.
   */
  private static final TsDatatype VARBINARY_MAX_T = 
      new TsMssqlDatatype(VARBINARY_MAX, "VARBINARY(MAX)", 
                            DatatypeCategory.BINARY, 
                            NetworkDataTypeCategory.BLOB, 
                            74, 
                            false, false, true, false, Integer.MAX_VALUE, 
                            Integer.MAX_VALUE, 0, 0, false, true, 
                            new TsDatatypeSupport(2), 
                            TsDatatype.MbcsUserOverride.SUPPORTED,
                            BcpMsSqlNativeDatatypes.getVarbinaryMax(),
                            165);
                            

  /**
   * Holds all 43 instances, one per ID from 1 to 43, and is what getAllDatatypes returns when
   * SUPPORTS_NEW_DATETIME is true.
   */
  private static final TsDatatype DB_DATATYPES_2008[] = {
      BIGINT_T,
      BIGINT_IDENTITY_T,
      BINARY_T,
      BIT_T,
      CHAR_T,
      DATE_T,
      DATETIME_T,
      DATETIME2_T,
      DATETIMEOFFSET_T,
      DECIMAL_T,
      DECIMAL_IDENTITY_T,
      FLOAT_T,
      GEOGRAPHY_T,
      GEOMETRY_T,
      HIERARCHYID_T,
      IMAGE_T,
      INT_T,
      INT_IDENTITY_T,
      MONEY_T,
      NCHAR_T,
      NTEXT_T,
      NUMERIC_T,
      NUMERIC_IDENTITY_T,
      NVARCHAR_T,
      REAL_T,
      ROWVERSION_T,
      SMALLDATETIME_T,
      SMALLINT_T,
      SMALLINT_IDENTITY_T,
      SMALLMONEY_T,
      SQL_VARIANT_T,
      TEXT_T,
      TIME_T,
      TINYINT_T,
      TINYINT_IDENTITY_T,
      UNIQUEIDENTIFIER_T,
      VARBINARY_T,
      VARCHAR_T,
      XML_T,
      UNKNOWN_T,
      NVARCHAR_MAX_T,
      VARCHAR_MAX_T,
      VARBINARY_MAX_T};
  
  /**
   * Holds 36 instances: the full list minus DATE, DATETIME2, DATETIMEOFFSET, TIME, GEOGRAPHY,
   * GEOMETRY and HIERARCHYID, returned when SUPPORTS_NEW_DATETIME is false.
   */
  private static final TsDatatype DB_DATATYPES_2000[] = {
      BIGINT_T,
      BIGINT_IDENTITY_T,
      BINARY_T,
      BIT_T,
      CHAR_T,
      DATETIME_T,
      DECIMAL_T,
      DECIMAL_IDENTITY_T,
      FLOAT_T,
      IMAGE_T,
      INT_T,
      INT_IDENTITY_T,
      MONEY_T,
      NCHAR_T,
      NTEXT_T,
      NUMERIC_T,
      NUMERIC_IDENTITY_T,
      NVARCHAR_T,
      REAL_T,
      ROWVERSION_T,
      SMALLDATETIME_T,
      SMALLINT_T,
      SMALLINT_IDENTITY_T,
      SMALLMONEY_T,
      SQL_VARIANT_T,
      TEXT_T,
      TINYINT_T,
      TINYINT_IDENTITY_T,
      UNIQUEIDENTIFIER_T,
      VARBINARY_T,
      VARCHAR_T,
      XML_T,
      UNKNOWN_T,
      NVARCHAR_MAX_T,
      VARCHAR_MAX_T,
      VARBINARY_MAX_T};
  
      
  /**
   * Return a list of all datatypes supported by the database.
   * 
   * @return All datatypes for this database.
   */
  @Override
  TsDatatype[] getAllDatatypes ()
  {
    // The branch follows the flag fixed at class load, so every call returns the same shared array
    // instance; a caller that writes into the array changes it for all later callers.
    if (SUPPORTS_NEW_DATETIME)
    {
      return DB_DATATYPES_2008;
    }
    else
    {
      return DB_DATATYPES_2000;
    }
    
  }

  /**
   * Entries sharing a network datatype are grouped, with entries naming a specific native type or
   * size ahead of the NATIVE_DATATYPE_ANY entry for that group, and -1 in the size position
   * wherever size does not select the target. The date/time targets are fixed here at class load
   * from SUPPORTS_NEW_DATETIME, falling back to DATETIME_T when it is false; for example
   * NetworkDatatype.TIME yields TIME_T or DATETIME_T.
   */
  private  static final DatatypeMapEntry DB_DATATYPE_MAP[] = new DatatypeMapEntry [] {

          // Floating point.
          new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, REAL_T),
          new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, FLOAT_T),

          // Integer.
          new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1, SMALLINT_T),
          new DatatypeMapEntry(NetworkDatatype.INT, "TINYINT", 2, TINYINT_T),
          new DatatypeMapEntry(NetworkDatatype.INT, "TINYINT IDENTITY", 2, TINYINT_T),
          new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 2, SMALLINT_T),
          new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, INT_T),
          new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, BIGINT_T),

          new DatatypeMapEntry(NetworkDatatype.DECFLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                -1, NUMERIC_T),      

          // Fixed point.
          new DatatypeMapEntry(NetworkDatatype.PACKED, "DECIMAL", 
                                -1, DECIMAL_T),      
          new DatatypeMapEntry(NetworkDatatype.PACKED, "DECIMAL() IDENTITY", 
                                -1, DECIMAL_T),      
          new DatatypeMapEntry(NetworkDatatype.PACKED, "MONEY", 
                                -1, MONEY_T),      
          new DatatypeMapEntry(NetworkDatatype.PACKED, "SMALLMONEY", 
                                -1, SMALLMONEY_T),      
          new DatatypeMapEntry(NetworkDatatype.PACKED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                -1, NUMERIC_T),      

          new DatatypeMapEntry(NetworkDatatype.ZONED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                -1, NUMERIC_T),      

         new DatatypeMapEntry(NetworkDatatype.BOOLEAN, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                               -1, BIT_T),      

            // BLOB.
            new DatatypeMapEntry(NetworkDatatype.BLOB, "VARBINARY(MAX)",
                        -1, VARBINARY_MAX_T),
            new DatatypeMapEntry(NetworkDatatype.BLOB, "GEOGRAPHY",
                        -1, GEOGRAPHY_T),
            new DatatypeMapEntry(NetworkDatatype.BLOB, "GEOMETRY",
                        -1, GEOMETRY_T),
            new DatatypeMapEntry(NetworkDatatype.BLOB, "IMAGE",
                        -1, IMAGE_T),
            new DatatypeMapEntry(NetworkDatatype.BLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                        -1, IMAGE_T),

            // BINARY.
            new DatatypeMapEntry(NetworkDatatype.BINARY, "BINARY", 
                                 -1, BINARY_T),        
            new DatatypeMapEntry(NetworkDatatype.BINARY, "SQL_VARIANT", 
                                 -1, SQL_VARIANT_T),        
            new DatatypeMapEntry(NetworkDatatype.BINARY, "TIMESTAMP", 
                                 -1, ROWVERSION_T), 

            new DatatypeMapEntry(NetworkDatatype.BINARY, "UNIQUEIDENTIFIER", 
                                 -1, UNIQUEIDENTIFIER_T),        
            new DatatypeMapEntry(NetworkDatatype.BINARY, "VARBINARY", 
                                 -1, VARBINARY_T),        
            
            new DatatypeMapEntry(NetworkDatatype.BINARY, "ROWVERSION", 
                                 -1, ROWVERSION_T),

            new DatatypeMapEntry(NetworkDatatype.BINARY, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                 -1, VARBINARY_T),        
            
          // NCHAR.    
            new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "NCHAR", 
                                 -1, NCHAR_T),
            new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "NVARCHAR", 
                                 -1, NVARCHAR_T),
            new DatatypeMapEntry(NetworkDatatype.ALTCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                 -1, NVARCHAR_T),


          // CHAR.    
            new DatatypeMapEntry(NetworkDatatype.CHAR, "NCHAR", 
                                  -1, NCHAR_T),

            new DatatypeMapEntry(NetworkDatatype.CHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                  -1, CHAR_T),

                    
            // VARCHAR.                 
            new DatatypeMapEntry(NetworkDatatype.VARCHAR, "NVARCHAR", 
                                  -1, NVARCHAR_T),
             
            new DatatypeMapEntry(NetworkDatatype.VARCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                  -1, VARCHAR_T),


            // NCLOB.                 
            new DatatypeMapEntry(NetworkDatatype.ALTCLOB, "NVARCHAR(MAX)",
                        -1, NVARCHAR_MAX_T),
            new DatatypeMapEntry(NetworkDatatype.ALTCLOB, "NTEXT",
                      -1, NTEXT_T),
            new DatatypeMapEntry(NetworkDatatype.ALTCLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                      -1, NTEXT_T),
            // CLOB.   
            new DatatypeMapEntry(NetworkDatatype.CLOB, "VARCHAR(MAX)",
                        -1, VARCHAR_MAX_T),
            new DatatypeMapEntry(NetworkDatatype.CLOB, "TEXT",
                        -1, TEXT_T),
            new DatatypeMapEntry(NetworkDatatype.CLOB, "XML",
                        -1, XML_T),

            new DatatypeMapEntry(NetworkDatatype.CLOB, "NVARCHAR(MAX)",
                        -1, NVARCHAR_MAX_T),
            new DatatypeMapEntry(NetworkDatatype.CLOB, "NTEXT",
                                -1, NTEXT_T),
            new DatatypeMapEntry(NetworkDatatype.CLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                -1, TEXT_T),

            // Date and time.
            new DatatypeMapEntry(NetworkDatatype.DATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                    -1, 
                    SUPPORTS_NEW_DATETIME ? DATE_T : DATETIME_T),

            new DatatypeMapEntry(NetworkDatatype.DATETIME, "DATETIME",
                    -1, DATETIME_T),
            
            new DatatypeMapEntry(NetworkDatatype.DATETIME, "DATETIME2",
                    -1, 
                    SUPPORTS_NEW_DATETIME ? DATETIME2_T : DATETIME_T),
            
            new DatatypeMapEntry(NetworkDatatype.DATETIME, "SMALLDATETIME",
                    -1, SMALLDATETIME_T),
                            
            new DatatypeMapEntry(NetworkDatatype.DATETIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                    -1, 
                    SUPPORTS_NEW_DATETIME ? DATETIME2_T : DATETIME_T),

                    
            new DatatypeMapEntry(NetworkDatatype.DMYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                 -1, 
                                 SUPPORTS_NEW_DATETIME ? DATE_T : DATETIME_T),      


            new DatatypeMapEntry(NetworkDatatype.EURDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                  -1,
                                  SUPPORTS_NEW_DATETIME ? DATE_T : DATETIME_T),
                    
            new DatatypeMapEntry(NetworkDatatype.ISODATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                 -1, 
                                 SUPPORTS_NEW_DATETIME ? DATE_T : DATETIME_T),      

                    
            new DatatypeMapEntry(NetworkDatatype.JULDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                 -1, 
                                 SUPPORTS_NEW_DATETIME ? DATE_T : DATETIME_T),      


            new DatatypeMapEntry(NetworkDatatype.MDYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                 -1, 
                                 SUPPORTS_NEW_DATETIME ? DATE_T : DATETIME_T),      

            
            new DatatypeMapEntry(NetworkDatatype.TIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                 -1, 
                                 SUPPORTS_NEW_DATETIME ? TIME_T : DATETIME_T),      

            new DatatypeMapEntry(NetworkDatatype.TIMESEP, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                 -1, 
                                 SUPPORTS_NEW_DATETIME ? TIME_T : DATETIME_T),      


            new DatatypeMapEntry(NetworkDatatype.TIMEUSA, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                 -1, 
                                 SUPPORTS_NEW_DATETIME ? TIME_T : DATETIME_T),      

            new DatatypeMapEntry(NetworkDatatype.USADATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                 -1, 
                                 SUPPORTS_NEW_DATETIME ? DATE_T : DATETIME_T),      

            new DatatypeMapEntry(NetworkDatatype.YMDDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                  -1, 
                                  SUPPORTS_NEW_DATETIME ? DATE_T : DATETIME_T),      

            new DatatypeMapEntry(NetworkDatatype.DATETIMETZ, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 
                                  -1, 
                                  SUPPORTS_NEW_DATETIME ? DATETIMEOFFSET_T : DATETIME_T)
  };
  

  /**
   * Mapping of datatypes from one category to another
   * 
   * @return Datatype mapping entries.
   */
  @Override
  DatatypeMapEntry[] getMapEntries ()
  {
    // Returns the shared static table itself, so the entries and their order are exactly as
    // declared above.
    return (DB_DATATYPE_MAP);
  }
  


  /**
   * Six fixed pairs: CHAR and VARCHAR widen to VARCHAR_MAX_T, BINARY and VARBINARY to
   * VARBINARY_MAX_T, NCHAR and NVARCHAR to NVARCHAR_MAX_T; no other type has an expansion entry.
   */
  private static final DatatypeExpansionMapEntry DB_EXPANSION_MAP[] = new DatatypeExpansionMapEntry[] {
    new DatatypeExpansionMapEntry(CHAR_T, VARCHAR_MAX_T),
    new DatatypeExpansionMapEntry(VARCHAR_T, VARCHAR_MAX_T),
    new DatatypeExpansionMapEntry(BINARY_T, VARBINARY_MAX_T),
    new DatatypeExpansionMapEntry(VARBINARY_T, VARBINARY_MAX_T),
    new DatatypeExpansionMapEntry(NCHAR_T, NVARCHAR_MAX_T),
    new DatatypeExpansionMapEntry(NVARCHAR_T, NVARCHAR_MAX_T)
  };


  /**
   * Mapping to expand variable length character/binary type values to their MAX types.
   * 
   * @return Datatype expansion mapping entries.
   */
  @Override
  DatatypeExpansionMapEntry[] getExpansionMapEntries ()
  {
    // Returns the shared table, so callers see exactly those six pairs.
    return (DB_EXPANSION_MAP);
  }
 

  /**
   * This method returns a typed datatype given the JDBC information we
   * got from the database.
   * 
   * @param jdbcDatatype                The JDBC type code.
   * @param jdbcDatatypeName            The JDBC type name.
   * @param jdbcColumnLength            The JDBC column length.
   * 
   * @return The corresponding typed datatype object.
   */
  @Override
  TsDatatype
  getDatatypeForJdbcInfo (int jdbcDatatype, String jdbcDatatypeName, int jdbcColumnLength)
  {
    // Starts from UNKNOWN_T so any path that matches nothing ends in the report below. A null type
    // name fails with NullPointerException on the first equalsIgnoreCase call.
    TsDatatype datatype = UNKNOWN_T;

    // Names are checked first and case-insensitively, so a recognised name wins over whatever type
    // code accompanies it; for example "TIMESTAMP" gives ROWVERSION_T and never reaches the
    // Types.TIMESTAMP case.
    if (jdbcDatatypeName.equalsIgnoreCase("SQL_VARIANT"))
    {
      datatype = SQL_VARIANT_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("XML"))
    {
      datatype = XML_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("GEOGRAPHY"))
    {
      datatype = GEOGRAPHY_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("GEOMETRY"))
    {
      datatype = GEOMETRY_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("HIERARCHYID"))
    {
      datatype = HIERARCHYID_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("TEXT"))
    {
      datatype = TEXT_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("IMAGE"))
    {
      datatype = IMAGE_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("NCHAR"))
    {
      datatype = NCHAR_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("NTEXT"))
    {
      datatype = NTEXT_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("NVARCHAR")
        && jdbcDatatype != Types.LONGVARCHAR)
    {
      //
      // An NVARCHAR reported as LONGVARCHAR is an NVARCHAR(MAX) and is
      // handled in the switch below.
      //
      datatype = NVARCHAR_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("TIMESTAMP"))
    {
      // Name "TIMESTAMP" with a type code such as Types.BINARY is resolved here, ahead of the
      // switch.
      datatype = ROWVERSION_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("UNIQUEIDENTIFIER"))
    {
      datatype = UNIQUEIDENTIFIER_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("GEOGRAPHY"))
    {
      datatype = GEOGRAPHY_T;
    }
    else if (jdbcDatatypeName.equalsIgnoreCase("GEOMETRY"))
    {
      datatype = GEOMETRY_T;
    }
    else
    {
      // Only reached when no name above matched; from here the JDBC type code picks a case and the
      // name distinguishes IDENTITY, money and date/time variants within it.
      switch (jdbcDatatype)
      {
        // Driver specific type codes.
        case -150:
          // With the name check above, -150 leads here only when the name was something other than
          // "SQL_VARIANT".
          datatype = SQL_VARIANT_T;
        break;

        case -11:
          datatype = UNIQUEIDENTIFIER_T;
        break;

        case Types.BIT:
          datatype = BIT_T;
        break;

        case Types.TINYINT:
          // The name has to match exactly, apart from case, for the identity variant; any other
          // name under this code gives plain TINYINT_T.
          if (jdbcDatatypeName.equalsIgnoreCase("TINYINT IDENTITY"))
          {
            datatype = TINYINT_IDENTITY_T;
          }
          else
          {
            datatype = TINYINT_T;
          }
        break;

        case Types.SMALLINT:
          if (jdbcDatatypeName.equalsIgnoreCase("SMALLINT IDENTITY"))
          {
            datatype = SMALLINT_IDENTITY_T;
          }
          else
          {
            datatype = SMALLINT_T;
          }
        break;

        case Types.INTEGER:
          if (jdbcDatatypeName.equalsIgnoreCase("INT IDENTITY"))
          {
            datatype = INT_IDENTITY_T;
          }
          else
          {
            datatype = INT_T;
          }
        break;

        case Types.BIGINT:
          if (jdbcDatatypeName.equalsIgnoreCase("BIGINT IDENTITY"))
          {
            datatype = BIGINT_IDENTITY_T;
          }
          else
          {
            datatype = BIGINT_T;
          }
        break;

        case Types.REAL:
          datatype = REAL_T;
        break;

        case Types.FLOAT:
        case Types.DOUBLE:
          datatype = FLOAT_T;
        break;

        // Within the DECIMAL code the name decides: "DECIMAL() IDENTITY", "DECIMAL" and "MONEY"
        // each have their own instance.
        case Types.DECIMAL:
          if (jdbcDatatypeName.equalsIgnoreCase("DECIMAL() IDENTITY"))
          {
            datatype = DECIMAL_IDENTITY_T;
          }
          else if (jdbcDatatypeName.equalsIgnoreCase("DECIMAL"))
          {
            datatype = DECIMAL_T;
          }
          else if (jdbcDatatypeName.equalsIgnoreCase("MONEY"))
          {
            datatype = MONEY_T;
          }
          else 
          {
            // Every remaining name falls here, so "SMALLMONEY" and any unrecognised name reported
            // with Types.DECIMAL both yield SMALLMONEY_T.
            datatype = SMALLMONEY_T;
          }
        break;

        case Types.NUMERIC:
          if (jdbcDatatypeName.equalsIgnoreCase("NUMERIC() IDENTITY"))
          {
            datatype = NUMERIC_IDENTITY_T;
          }
          else
          {
            datatype = NUMERIC_T;
          }
        break;

        case Types.CHAR:
          datatype = CHAR_T;
        break;

        // Plain VARCHAR columns and the four date/time names share this code, and only those four
        // exact names are carved out before the VARCHAR_T default.
        case Types.VARCHAR:
          // The newer date and time types are reported as VARCHAR.
          if (jdbcDatatypeName.equalsIgnoreCase("DATETIMEOFFSET"))
          {
            datatype = DATETIMEOFFSET_T;
          }
          else if (jdbcDatatypeName.equalsIgnoreCase("TIME"))
          {
            datatype = TIME_T;
          }
          else if (jdbcDatatypeName.equalsIgnoreCase("DATE"))
          {
            datatype = DATE_T;
          }
          else if (jdbcDatatypeName.equalsIgnoreCase("DATETIME2"))
          {
            datatype = DATETIME2_T;
          }
          else
          {
            datatype = VARCHAR_T;
          }
        break;

        // Both codes go to a MAX type only for the listed names, such as "NVARCHAR", which the
        // earlier name check skips under Types.LONGVARCHAR; any other name yields UNKNOWN_T and is
        // reported.
        case Types.LONGVARCHAR:
        case Types.CLOB:
          if (jdbcDatatypeName.equalsIgnoreCase("NVARCHAR") ||
              jdbcDatatypeName.equalsIgnoreCase("NVARCHAR(MAX)"))
          {
            datatype = NVARCHAR_MAX_T;
          }
          else if (jdbcDatatypeName.equalsIgnoreCase("VARCHAR") ||
              jdbcDatatypeName.equalsIgnoreCase("VARCHAR(MAX)"))
          {
            datatype = VARCHAR_MAX_T;
          }
          else
          {
            datatype = UNKNOWN_T;
          }
        break;

        case Types.DATE:
          datatype = DATE_T;
        break;

        // SMALLDATETIME, DATETIME2 and TIME are recognised by name; any other name under this code
        // becomes DATETIME_T.
        case Types.TIMESTAMP:
          if (jdbcDatatypeName.equalsIgnoreCase("SMALLDATETIME"))
          {
            datatype = SMALLDATETIME_T;
          }
          else if (jdbcDatatypeName.equalsIgnoreCase("DATETIME2"))
          {
            datatype = DATETIME2_T;
          }
          else if (jdbcDatatypeName.equalsIgnoreCase("TIME"))
          {
            datatype = TIME_T;
          }
          else
          {
            datatype = DATETIME_T;
          }
        break;
        
        // Only the names "VARBINARY" and "VARBINARY(MAX)" map to VARBINARY_MAX_T here; other names
        // under these codes end as UNKNOWN_T and are reported.
        case Types.LONGVARBINARY:
        case Types.BLOB:
          if (jdbcDatatypeName.equalsIgnoreCase("VARBINARY") ||
              jdbcDatatypeName.equalsIgnoreCase("VARBINARY(MAX)"))
          {
            datatype = VARBINARY_MAX_T;
          }
          else
          {
            // TODO: Need to find out how to handle values that we do not have types for. 
            datatype = UNKNOWN_T;
          }

        break;
        
        case Types.VARBINARY:
          datatype = VARBINARY_T;
        break;
        
        case Types.BINARY:
          datatype = BINARY_T;
        break;
        
        // Any type code not listed, with a name not matched above, ends as UNKNOWN_T and is
        // reported.
        default:    
          datatype = UNKNOWN_T;
        break;
      }
    }

    // The test uses reference equality, so HIERARCHYID_T, although built with the same arguments,
    // does not trigger the report.
    if (datatype == UNKNOWN_T)
    {
      reportUnknownDatatype (jdbcDatatype, jdbcDatatypeName);
    }

    // Always a non-null instance from the constants above; UNKNOWN_T is returned after
    // reportUnknownDatatype has been called, if that call returns normally.
    return datatype;
  }



  /**
   * This method calculates the described length of a given 
   * datatype with a declared length in bytes.
   * 
   * @param datatype                        The datatype.
   * @param declaredLengthInBytes        The datatypes declared length in bytes.
   * 
   * @return described length of the given datatype.
   */
  @Override
  int calculateDescribedLength (TsDatatype datatype, 
                                          int declaredLengthInBytes)
  {
    // Only character, binary and decimal IDs are handled; the switch uses the IDs fixed in the
    // constants, so a new type needs its own case here.
    switch (datatype.getId())
    {
      case NVARCHAR:
      case NCHAR:
        // Unicode types count two bytes per unit, so a declared 100 gives a described length of
        // 200; no overflow check is made on large inputs.
        return declaredLengthInBytes * 2;
        
      case CHAR:
      case VARCHAR:
      case BINARY:
      case VARBINARY:
        return declaredLengthInBytes;

      case NUMERIC:
      case DECIMAL:
      case NUMERIC_IDENTITY:
      case DECIMAL_IDENTITY:
        // Plain and identity decimal types share the same computation, fed the raw declared
        // length.
        return calculateDecimalValueLength (declaredLengthInBytes);
      default:
        // MAX, LOB, integer, float and date/time types all land here; for example VARCHAR_MAX_T
        // throws because its ID 35 is not among the cases.
        throw new NecessityException( "Unexpected datatype to calculate the described length for: " + datatype.getName());
    }
  }
  
  /**
   * This method calculates the described length of a given 
   * datatype with a declared length in bytes.
   * 
   * @param datatype                        The datatype.
   * @param declaredLengthInBytes        The datatypes declared length in bytes.
   * @param bcpLocale                    The encoding; not used here.
   * 
   * @return described length of the given datatype.
   */
  @Override
  protected int calculateDescribedLength (TsDatatype datatype, 
                                          int declaredLengthInBytes, 
                                          String bcpLocale)
  {
    // By default just use the method above.
    return calculateDescribedLength (datatype, declaredLengthInBytes);
  }
  
  /**
   * This method calculates the length of a given datatype 
   * in the number of characters it can hold.
   * 
   * @param datatype                        The datatype.
   * @param declaredLengthInBytes        The datatypes declared length in bytes.
   * 
   * @return The length of the datatype in characters.
   */
  @Override
  int  calculateLengthInChars (TsDatatype datatype, 
                                        int declaredLengthInBytes)
  {
    // Only the four character types are accepted; binary types throw here although
    // calculateDescribedLength accepts them.
    switch (datatype.getId())
    {
      case NVARCHAR:
      case NCHAR: 
        // Integer division, so 100 bytes give 50 characters and an odd 101 also gives 50.
        return declaredLengthInBytes / 2;
        
      case CHAR:
      case VARCHAR:
        return declaredLengthInBytes;
        
      default:
         // Anything else, including the MAX and LOB string types, fails with NecessityException
         // naming the type.
         throw new NecessityException( "Unexpected datatype to calculate the length in chars for: " + datatype.getName());
    }
  }
    

  /**
   * This method returns the datatype format that corresponds to
   * the type of the given column. The datatype format object is 
   * the structural description of the column's datatype.
   * 
   * @param tableName                        The table name.
   * @param schemaName                The schema name.
   * @param columnName                The column name.
   * 
   * @return The datatype format of the given column. 
   */
  @Override
  TsDatatype getDatatypeFormat (String tableName, 
                                                        String schemaName, 
                                                        String columnName)
  {
    // Returns UNKNOWN_T for every table, schema and column without consulting them, and without
    // calling reportUnknownDatatype.
    return UNKNOWN_T;
  }

  /**
   * Tests whether a column's native type string names one of the six identity types.
   */
  public static boolean isIdentity(ColumnIF columnIF) 
  {
      // String.equals is case-sensitive and returns false for a null argument, so a null native
      // type gives false and "int identity" in lower case does not match; decimal and numeric need
      // the parentheses, as in "DECIMAL() IDENTITY".
      return (INT_IDENTITY_T.getName().equals(columnIF.getNativeType()) 
          || SMALLINT_IDENTITY_T.getName().equals(columnIF.getNativeType()) 
          || BIGINT_IDENTITY_T.getName().equals(columnIF.getNativeType())
          || TINYINT_IDENTITY_T.getName().equals(columnIF.getNativeType())
          || DECIMAL_IDENTITY_T.getName().equals(columnIF.getNativeType())
          || NUMERIC_IDENTITY_T.getName().equals(columnIF.getNativeType())
              );
  }

  /**
   * Derives the fractional precision from the described length in bytes.
   * 
   * @param datatype - <code>TsDatatype</code> the datatype of interest.
   * @param length - <code>int</code> the described length. 
   * @return <code>int</code> the fractional precision value.
   */
  public static int getFractionalPrecisionFromLength(TsDatatype datatype, int length)
  {
    // Works only for DATETIME2, DATETIMEOFFSET and TIME, since getLengthWithoutFraction throws for
    // any other type.
    int fractionalPrecision;
    
    
    // Looked up first so that an unsupported type throws before any arithmetic.
    int baseLength = getLengthWithoutFraction(datatype);
    
    // A length equal to the base, or shorter, means no fractional digits; for TIME, both 8 and 5
    // give 0.
    if (length <= baseLength)
    {
      fractionalPrecision = 0;
    }
    else
    {
      // The extra 1 accounts for the separator before the digits: DATETIME2 with 27 gives 27 - 19
      // - 1 = 7, and 20 gives 0.
      fractionalPrecision = length - baseLength - 1;
      
      // Over-long lengths are clipped; DATETIME2 with 30 would give 10 and is cut to 7.
      if (fractionalPrecision > MAXIMUM_FRACTIONAL_PRECISION)
      {
        // Cap at the highest supported fractional precision.
        fractionalPrecision = MAXIMUM_FRACTIONAL_PRECISION;
      }
    }
        
    // Result is always in 0 to 7.
    return fractionalPrecision;
  }
  
  /**
   * Derives the described length in bytes from the fractional precision.
   * 
   * @param datatype - <code>TsDatatype</code> the datatype of interest.
   * @param fractionalPrecision - <code>int</code> the fractional precision. 
   * @return <code>int</code> the described length.
   */
  public static int getLengthFromFractionalPrecision (TsDatatype datatype, int fractionalPrecision)
  {
    // Inverse of getFractionalPrecisionFromLength for precision 1 to 7; a round trip from length
    // 20 on DATETIME2 gives precision 0 and then length 19, not 20.
    int length;
    
    // Throws NecessityException for any type other than the three with fractional seconds.
    int baseLength = getLengthWithoutFraction(datatype);

    // Zero precision means no separator either, so the result is the bare base length.
    if (fractionalPrecision == 0)
    {
      length = baseLength;
    }
    else
    {
      // Base plus separator plus digits: DATETIMEOFFSET with precision 3 gives 26 + 1 + 3 = 30,
      // TIME with 7 gives 16. Precision is not clipped here.
      length = baseLength + 1 + fractionalPrecision;
    }
    
    return length;
  }

  /**
   * Shared by both precision conversions so they use the same base lengths.
   */
  private static int getLengthWithoutFraction(TsDatatype datatype)
  {
    int baseLength;
    // Dispatch is on the numeric ID, so only the instances built with those IDs qualify.
    switch(datatype.getId())
    {
      case DATETIME2:
        baseLength = LENGTH_NO_FRACTION_DATETIME2;
        break;
      case DATETIMEOFFSET:
        baseLength = LENGTH_NO_FRACTION_DATETIMEOFFSET;
        break;
      case TIME:
        baseLength = LENGTH_NO_FRACTION_TIME;
        break;
        
      default:
        // Any other type is refused rather than given a default base.
        throw new NecessityException("This function is only for DATETIME2, DATETIMEOFFSET and TIME.");
    }
    return baseLength;
  }
  
  /**
   * This method converts the datatype based on user preference.
   * 
   * @param tsDataType          The datatype to convert.
   * @param dataHandling      The user specified handling override.
   * 
   * @return A datatype for the specified dataTypeID based on user preference.
   */
  @Override
  public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType, MbcsAutoMappingDataHandling dataHandling)
  {
    // Only the category and the handling value are consulted; a STRING type paired with USE_AS_IS
    // becomes binary, so NVARCHAR_MAX_T with USE_AS_IS comes back as VARBINARY_T.
    if ((tsDataType.getCategory() == DatatypeCategory.STRING) 
          && (dataHandling == MbcsAutoMappingDataHandling.USE_AS_IS))
    {
      // The same VARBINARY_T instance is returned for every string type, whatever its length or
      // MAX form.
      return VARBINARY_T;
    }
    else if ((tsDataType.getCategory() == DatatypeCategory.BINARY) 
        && (dataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING))
    {
      // The reverse case: any BINARY-category type, including IMAGE_T or VARBINARY_MAX_T, becomes
      // VARCHAR_T under USE_SPECIFIED_ENCODING.
      return VARCHAR_T;
    }
    
    // Any other pairing, including a null dataHandling or a NUMBER or DATETIME type, returns the
    // input instance unchanged.
    return tsDataType;
  }
}
