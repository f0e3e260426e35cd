/*
 * Defines the fixed set of column datatype descriptors for this database, together with the tables
 * and methods that turn network datatypes, JDBC metadata and numeric field type codes into those
 * descriptors. Three static flags read from TsUdbEnvironment at class load decide three things:
 * which descriptor array getAllDatatypes returns, which descriptor some map entries and JDBC cases
 * yield, and the CHAR length bound. getDatatypeForJdbcInfo resolves JDBC type information through
 * name checks, a switch on the JDBC code, a registry lookup and a catalog query for user-defined
 * types, and reports any result that ends at UNKNOWN_T. calculateDescribedLength and
 * calculateLengthInChars convert lengths by datatype id. getSrcDataInterchangeFormatPreferences
 * trims or flags the interchange formats offered for timestamp and decfloat source columns.
 */
package com.galtetix.ts.datatype;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class TsUdbDatatypes extends TsDatatypesBase {
  /**
   * Datatype ids. The switch statements below compare datatype.getId() against these values, and
   * each descriptor below passes the matching number as its first constructor argument, e.g.
   * BLOB_T passes 3.
   */
  public static final int DBCLOB = 1;
  public static final int BINARY = 2;
  public static final int BLOB = 3;
  public static final int CHAR = 4;
  public static final int CLOB = 5;
  public static final int DATE = 6;
  public static final int TIMESTAMP = 7;
  public static final int FLOAT = 8;
  public static final int INT = 9;
  public static final int DECIMAL = 10;
  public static final int TIME = 11;
  public static final int VARCHAR = 12;
  public static final int NUMERIC = 13;
  public static final int SMALLINT = 14;
  public static final int BIGINT = 15;
  public static final int REAL = 16;
  public static final int DOUBLE = 17;
  public static final int LONGVARCHAR = 18;
  public static final int VARBINARY = 19;
  public static final int LONGVARBINARY = 20;
  public static final int GRAPHIC = 21;
  public static final int VARGRAPHIC = 22;
  public static final int LONGVARGRAPHIC = 23;
  public static final int UNKNOWN = 24;
  public static final int XML = 25;
  public static final int SMALLINT_IDENTITY = 26;
  public static final int BIGINT_IDENTITY = 27;
  public static final int DECIMAL_IDENTITY = 28;
  public static final int INT_IDENTITY = 29;
  public static final int SMALLINT_IDENTITY_BY_DEFAULT = 30;
  public static final int BIGINT_IDENTITY_BY_DEFAULT = 31;
  public static final int DECIMAL_IDENTITY_BY_DEFAULT = 32;
  public static final int INT_IDENTITY_BY_DEFAULT = 33;
  public static final int DECFLOAT = 34;
  public static final int BOOLEAN = 35;
  public static final int BINARY_NT = 36;
  public static final int VARBINARY_NT = 37;
  /**
   * Each string starts with a space, so it can be appended to a base type name to form the
   * identity descriptor names, e.g. "BIGINT" + IDENTITY + BY_DEFAULT gives "BIGINT IDENTITY BY
   * DEFAULT".
   */
  public static final String IDENTITY = " IDENTITY";
  public static final String BY_DEFAULT = " BY DEFAULT";
  
  /**
   * These flags are computed once, when the class is loaded, and every array, map entry and branch
   * that depends on them is fixed from then on. A change in the environment after loading is not
   * reflected here.
   */
  private static final boolean SUPPORTS_TIMESTAMP12 = TsUdbEnvironment.isDb2Udb97AndUp();
  private static final boolean SUPPORTS_BOOLEAN = TsUdbEnvironment.isDb2Udb1111AndUp();
  private static final boolean SUPPORTS_BINARY_NT = TsUdbEnvironment.isDb2Udb111AndUp();
  /**
   * 255 when the 11.1 check in TsUdbEnvironment passes, otherwise 254. CHAR_T and BINARY_T take
   * this value, while BINARY_NT_T passes a literal 255.
   */
  private static final int MAX_CHAR_LENGTH = TsUdbEnvironment.isDb2Udb111AndUp() ? 255 : 254;
  
  private static final TsDatatype BLOB_T = new TsDatatype(3, "BLOB", DatatypeCategory.BINARY,
                                                          NetworkDataTypeCategory.BLOB, 4, true, false, false, true, false, 0,
                                                          Integer.MAX_VALUE, 0, 0, false, true, new TsDatatypeSupport(3),
                                                          TsDatatype.MbcsUserOverride.SUPPORTED, 0);
  
  /**
   * Only DB_DATATYPES_11111 lists this descriptor. It is still returned for Types.BOOLEAN in
   * getDatatypeForJdbcInfo and for field type 271, whatever the flags. The network BOOLEAN map
   * entry uses it only when SUPPORTS_BOOLEAN is set and falls back to SMALLINT_T otherwise.
   */
  private static final TsDatatype BOOLEAN_T = new TsDatatype(35, "BOOLEAN", DatatypeCategory.BOOLEAN, NetworkDatatype.BOOLEAN,
                                                             5, false, false, false, false, false, 1, 1, 0, 0, true, true,
                                                             new TsDatatypeSupport(1),
                                                             TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * Takes MAX_CHAR_LENGTH, so its bound follows the flag that was read at load time.
   * calculateLengthInChars treats its byte length as its character length.
   */
  private static final TsDatatype CHAR_T = new TsDatatype(4, "CHARACTER", DatatypeCategory.STRING,
                                                          NetworkDataTypeCategory.CHAR, 6, true, false, false, false, false, 0,
                                                          MAX_CHAR_LENGTH, 0, 0, true, true,
                                                          new TsDatatypeSupport(1),
                                                          TsDatatype.MbcsUserOverride.SUPPORTED, 0);
  
  private static final TsDatatype VARCHAR_T = new TsDatatype(12, "VARCHAR", DatatypeCategory.STRING,
                                                             NetworkDataTypeCategory.VARCHAR, 23, true, false, false, true, false, 0,
                                                             32672, 0, 0, true, true, new TsDatatypeSupport(1),
                                                             TsDatatype.MbcsUserOverride.SUPPORTED, 0);
  
  private static final TsDatatype CLOB_T = new TsDatatype(5, "CLOB", DatatypeCategory.STRING,
                                                          NetworkDataTypeCategory.CLOB, 7, true, false, false, true, false, 0,
                                                          Integer.MAX_VALUE, 0, 0, false, false, new TsDatatypeSupport(3),
                                                          TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * Like REAL_T, this uses the six-argument TsDatatypeSupport constructor rather than the
   * single-number one. calculateDescribedLength doubles its declared length, e.g. 100 becomes 200.
   */
  private static final TsDatatype DBCLOB_T = new TsDatatype(1, "DBCLOB", DatatypeCategory.STRING,
                                                            NetworkDataTypeCategory.NCLOB, 2, true, false, false, true, false, 0,
                                                            1073741823, 0, 0, false, false, new TsDatatypeSupport(true, true, true,
                   3, true, true), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * Target of every date-style network type in DB_DATATYPE_MAP: DATE, DMYDATE, EURDATE, ISODATE,
   * JULDATE, MDYDATE, USADATE and YMDDATE.
   */
  private static final TsDatatype DATE_T = new TsDatatype(6, "DATE", DatatypeCategory.DATE, NetworkDatatype.DATE,
                                                          8, false, false, false, false, false, 10, 10, 0, 0, true, true,
                                                          new TsDatatypeSupport(1),
                                                          TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * Target of the TIME, TIMESEP and TIMEUSA network types. calculateDescribedLength has no case
   * for the TIME id and throws for it.
   */
  private static final TsDatatype TIME_T = new TsDatatype(11, "TIME", DatatypeCategory.TIME, NetworkDatatype.TIME,
                                                          19, false, false, false, false, false, 8, 8, 0, 0, true, true,
                                                          new TsDatatypeSupport(1),
                                                          TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * Shares id 7 and the name "TIMESTAMP" with TIMESTAMP12_T, so each array lists exactly one of
   * the two. This descriptor appears only in DB_DATATYPES, and the map uses it for scales with no
   * dedicated entry, or for every scale when SUPPORTS_TIMESTAMP12 is false.
   */
  private static final TsDatatype TIMESTAMP_T = new TsDatatype(7, "TIMESTAMP",
          DatatypeCategory.DATETIME, NetworkDatatype.DATETIME, 9, false, false, false, false,
          false, 29, 26, 6, 6, true, true,
          new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * Returned for JDBC TIMESTAMP and map scales 0 to 12 when SUPPORTS_TIMESTAMP12 is set, and for
   * field type 263 without any check. getSrcDataInterchangeFormatPreferences identifies it by
   * reference, not by id, since the id equals TIMESTAMP_T's.
   */
  private static final TsDatatype TIMESTAMP12_T = new TsDatatype(7, "TIMESTAMP",
          DatatypeCategory.DATETIME, NetworkDatatype.DATETIME, 9, true, true, false, true,
          false, 32, 12, 0, 0, true, true,
          new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  private static final TsDatatype DECIMAL_T = new TsDatatype(10, "DECIMAL", DatatypeCategory.NUMBER,
                                                             NetworkDatatype.PACKED, 17, true, false, true, false, false, 0, 31, 0, 31, true, true,
                                                             new TsDatatypeSupport(1),
                                                             TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * Identity descriptors pass an extra base-name argument ("DECIMAL" here) and the NUMBER_IDENTITY
   * category. isIdentity compares a column's native type with getName() of this descriptor and of
   * the INTEGER, SMALLINT and BIGINT identity descriptors.
   */
  private static final TsDatatype DECIMAL_IDENTITY_T = new TsDatatype(28,
          "DECIMAL IDENTITY",
          "DECIMAL", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.PACKED, 68, true,
          false, false, false, false, 0,
          31, 0, 31, true, true,
          new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  /**
   * The BY DEFAULT variant shares the base name and category with DECIMAL_IDENTITY_T but has its
   * own id, 32. isIdentity does not compare against it.
   */
  private static final TsDatatype DECIMAL_IDENTITY_BY_DEFAULT_T = new
          TsDatatype(32, "DECIMAL IDENTITY BY DEFAULT",
          "DECIMAL", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.PACKED, 68, true, false,
          false, false, false, 0, 31, 0,
          31, true, true,
          new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  /**
   * DOUBLE_T and FLOAT_T both sit on network FLOAT. The map picks DOUBLE_T only for native name
   * "DOUBLE" and REAL_T for size 4, so FLOAT_T catches the rest.
   */
  private static final TsDatatype DOUBLE_T = new TsDatatype(17, "DOUBLE", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT,
                                                            33, false, false, false, false, false, 8, 8, 0, 0, true, true,
                                                            new TsDatatypeSupport(1),
                                                            TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  private static final TsDatatype FLOAT_T = new TsDatatype(8, "FLOAT", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT,
                                                           12, false, false, false, false, false,
                                                           8, 8, 0, 0, true, true,
                                                           new TsDatatypeSupport(1),
                                                           TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  private static final TsDatatype REAL_T = new TsDatatype(16, "REAL", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT, 32,
                                                          false, false, false, false, false, 4, 4, 0, 0, true, true,
                                                          new TsDatatypeSupport(true, true, true, 1, true, true),
                                                          TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * Target of the network INT map entry with size 4. Sizes 1 and 2 go to SMALLINT_T and size 8
   * goes to BIGINT_T.
   */
  private static final TsDatatype INT_T = new TsDatatype(9, "INTEGER", DatatypeCategory.NUMBER, NetworkDatatype.INT,
                                                         13, false, false, false, false, false, 4, 4, 0, 0, true, true,
                                                         new TsDatatypeSupport(1),
                                                         TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * Returned for Types.INTEGER when the JDBC name equals "INTEGER IDENTITY" ignoring case, and for
   * field type 1.
   */
  private static final TsDatatype INT_IDENTITY_T = new TsDatatype(29, "INTEGER IDENTITY", "INTEGER", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT, 69, false, false, false, false, false, 4, 4, 0, 0, true, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  private static final TsDatatype INT_IDENTITY_BY_DEFAULT_T = new TsDatatype(33, "INTEGER IDENTITY BY DEFAULT", "INTEGER", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT, 69, false, false, false, false, false, 4, 4, 0, 0, true, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  private static final TsDatatype SMALLINT_T = new TsDatatype(14, "SMALLINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 30, false, false, false, false, false, 2, 2, 0, 0, true, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  private static final TsDatatype SMALLINT_IDENTITY_T = new TsDatatype(26, "SMALLINT IDENTITY", "SMALLINT", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT, 71, false, false, false, false, false, 2, 2, 0, 0, true, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  private static final TsDatatype SMALLINT_IDENTITY_BY_DEFAULT_T = new
          TsDatatype(30, "SMALLINT IDENTITY BY DEFAULT",
          "SMALLINT", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT, 71, false,
          false, false, false, false, 2, 2,
          0, 0, true, true,
          new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  /**
   * Chosen for network PACKED only when the native name is "NUMERIC", and for every network ZONED
   * entry. Other PACKED values map to DECIMAL_T.
   */
  private static final TsDatatype NUMERIC_T = new TsDatatype(13, "NUMERIC", DatatypeCategory.NUMBER,
                                                             NetworkDatatype.PACKED, 25, true, false, true, false, false, 0, 31, 0, 31, true, true,
                                                             new TsDatatypeSupport(1),
                                                             TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * Named "VARCHAR FOR BIT DATA" with base name "VARCHAR" but category BINARY. It is also the
   * fallback for the security label type name in getDatatypeForJdbcInfo.
   */
  private static final TsDatatype VARBINARY_T = new TsDatatype(19, "VARCHAR FOR BIT DATA", "VARCHAR", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 35, true, false, false, true, false, 0, 32672, 0, 0, true, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.SUPPORTED,
          0);
  
  /**
   * Uses MAX_CHAR_LENGTH like CHAR_T, so its bound is 254 or 255 depending on the load-time check.
   */
  private static final TsDatatype BINARY_T = new TsDatatype(2, "CHARACTER FOR BIT DATA", "CHARACTER", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 3, true, false, false, false, false, 0, MAX_CHAR_LENGTH, 0, 0, true, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.SUPPORTED,
          0);
  
  /**
   * LONGVARCHAR_T and LONGVARBINARY_T have no case in calculateDescribedLength, so asking for
   * their described length throws NecessityException.
   */
  private static final TsDatatype LONGVARCHAR_T = new TsDatatype(18, "LONG VARCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.VARCHAR, 34, false, false, false, true, false, 32700, 32700, 0, 0, false, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.SUPPORTED,
          0);
  
  private static final TsDatatype LONGVARBINARY_T = new TsDatatype(20, "LONG VARCHAR FOR BIT DATA", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 36, false, false, false, true, false, 32700, 32700, 0, 0, false, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.SUPPORTED,
          0);
  
  /**
   * VARBINARY_NT_T and BINARY_NT_T appear only in DB_DATATYPES_111 and DB_DATATYPES_11111. Both
   * expand to BLOB_T through DB_EXPANSION_MAP.
   */
  private static final TsDatatype VARBINARY_NT_T = new TsDatatype(37, "VARBINARY", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 35, true, false, false, true, false, 0, 32672, 0, 0, true, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.SUPPORTED,
          0);
  
  private static final TsDatatype BINARY_NT_T = new TsDatatype(36, "BINARY", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 3, true, false, false, false, false, 0, 255, 0, 0, true, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.SUPPORTED,
          0);
  
  private static final TsDatatype BIGINT_T = new TsDatatype(15, "BIGINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 31, false, false, false, false, false, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  private static final TsDatatype BIGINT_IDENTITY_T = new TsDatatype(27, "BIGINT IDENTITY", "BIGINT", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT, 67, false, false, false, false, false, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  private static final TsDatatype BIGINT_IDENTITY_BY_DEFAULT_T = new TsDatatype(31, "BIGINT IDENTITY BY DEFAULT", "BIGINT", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT, 67, false, false, false, false, false, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  /**
   * GRAPHIC_T, VARGRAPHIC_T and LONGVARGRAPHIC_T have their described lengths doubled and their
   * character lengths halved by the calculation methods below.
   */
  private static final TsDatatype GRAPHIC_T = new TsDatatype(21, "GRAPHIC", DatatypeCategory.STRING, NetworkDataTypeCategory.NCHAR, 39, true, false, false, false, false, 0, 508, 0, 0, true, false, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  private static final TsDatatype VARGRAPHIC_T = new TsDatatype(22, "VARGRAPHIC", DatatypeCategory.STRING, NetworkDataTypeCategory.NVARCHAR, 40, true, false, false, true, false, 0, 65344, 0, 0, true, false, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  private static final TsDatatype LONGVARGRAPHIC_T = new TsDatatype(23, "LONG VARGRAPHIC", DatatypeCategory.STRING, NetworkDataTypeCategory.NVARCHAR, 41, false, false, false, true, false, 0, 65400, 0, 0, false, false, new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  /**
   * Fallback descriptor returned by getDatatypeForJdbcInfo, getDatatypeFormat and
   * getDatatypeWithFieldType when nothing else matches. Its support object is built with all flags
   * false and -1.
   */
  private static final TsDatatype UNKNOWN_T = new TsDatatype(24, "UNKNOWN", DatatypeCategory.UNKNOWN, NetworkDatatype.UNSUPPORTED, 44, false, false, false, false, false, 0, 0, 0, 0, true,
          true,
          new TsDatatypeSupport(false, false,
          false, -1, false, false),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  /**
   * Reached from JDBC only through Types.OTHER with the name "XML" in any case, and from the map
   * for native name "XML" under network CLOB or ALTCLOB.
   */
  private static final TsDatatype XML_T = new TsDatatype(25, "XML", DatatypeCategory.STRING, NetworkDataTypeCategory.XML, 66, false, false, false, true, false, 0, Integer.MAX_VALUE, 0, 0, false, true, new TsDatatypeSupport(2),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  /**
   * getDeDatatypeWithLength accepts only lengths 16 and 34 for this type. calculateDescribedLength
   * turns a declared length of at most 16 into 8 bytes and anything larger into 16.
   */
  private static final TsDatatype DECFLOAT_T = new TsDatatype(34,
          "DECFLOAT",
          DatatypeCategory.NUMBER,
          NetworkDatatype.DECFLOAT,
          101,
          true,
          false,
          false,
          false,
          false,
          0,
          34,
          0,
          0,
          true,
          true,
          new TsDatatypeSupport(1),
          TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
          0);
  
  /**
   * The 34-entry base list, which carries TIMESTAMP_T. The three arrays that follow copy this
   * order, then swap in TIMESTAMP12_T, add the two _NT descriptors after LONGVARBINARY_T, and add
   * BOOLEAN_T after BLOB_T.
   */
  private static final TsDatatype[] DB_DATATYPES =
  {
    BLOB_T,
    CHAR_T,
    VARCHAR_T,
    CLOB_T,
    DBCLOB_T,
    DATE_T,
    TIME_T,
    TIMESTAMP_T,
    DECIMAL_T,
    DECIMAL_IDENTITY_T,
    DECIMAL_IDENTITY_BY_DEFAULT_T,
    DOUBLE_T,
    FLOAT_T,
    REAL_T,
    INT_T,
    INT_IDENTITY_T,
    INT_IDENTITY_BY_DEFAULT_T,
    SMALLINT_T,
    SMALLINT_IDENTITY_T,
    SMALLINT_IDENTITY_BY_DEFAULT_T,
    NUMERIC_T,
    VARBINARY_T,
    BINARY_T,
    LONGVARCHAR_T,
    LONGVARBINARY_T,
    BIGINT_T,
    BIGINT_IDENTITY_T,
    BIGINT_IDENTITY_BY_DEFAULT_T,
    GRAPHIC_T,
    VARGRAPHIC_T,
    LONGVARGRAPHIC_T,
    UNKNOWN_T,
    XML_T,
    DECFLOAT_T
  };
  
  /**
   * Identical to DB_DATATYPES except that TIMESTAMP12_T replaces TIMESTAMP_T.
   */
  private static final TsDatatype[] DB_DATATYPES_97 =
  {
    BLOB_T,
    CHAR_T,
    VARCHAR_T,
    CLOB_T,
    DBCLOB_T,
    DATE_T,
    TIME_T,
    TIMESTAMP12_T,
    DECIMAL_T,
    DECIMAL_IDENTITY_T,
    DECIMAL_IDENTITY_BY_DEFAULT_T,
    DOUBLE_T,
    FLOAT_T,
    REAL_T,
    INT_T,
    INT_IDENTITY_T,
    INT_IDENTITY_BY_DEFAULT_T,
    SMALLINT_T,
    SMALLINT_IDENTITY_T,
    SMALLINT_IDENTITY_BY_DEFAULT_T,
    NUMERIC_T,
    VARBINARY_T,
    BINARY_T,
    LONGVARCHAR_T,
    LONGVARBINARY_T,
    BIGINT_T,
    BIGINT_IDENTITY_T,
    BIGINT_IDENTITY_BY_DEFAULT_T,
    GRAPHIC_T,
    VARGRAPHIC_T,
    LONGVARGRAPHIC_T,
    UNKNOWN_T,
    XML_T,
    DECFLOAT_T
  };
  
  /**
   * Adds VARBINARY_NT_T and BINARY_NT_T to the DB_DATATYPES_97 list, giving 36 entries.
   */
  private static final TsDatatype[] DB_DATATYPES_111 =
  {
    BLOB_T,
    CHAR_T,
    VARCHAR_T,
    CLOB_T,
    DBCLOB_T,
    DATE_T,
    TIME_T,
    TIMESTAMP12_T,
    DECIMAL_T,
    DECIMAL_IDENTITY_T,
    DECIMAL_IDENTITY_BY_DEFAULT_T,
    DOUBLE_T,
    FLOAT_T,
    REAL_T,
    INT_T,
    INT_IDENTITY_T,
    INT_IDENTITY_BY_DEFAULT_T,
    SMALLINT_T,
    SMALLINT_IDENTITY_T,
    SMALLINT_IDENTITY_BY_DEFAULT_T,
    NUMERIC_T,
    VARBINARY_T,
    BINARY_T,
    LONGVARCHAR_T,
    LONGVARBINARY_T,
    VARBINARY_NT_T,
    BINARY_NT_T,
    BIGINT_T,
    BIGINT_IDENTITY_T,
    BIGINT_IDENTITY_BY_DEFAULT_T,
    GRAPHIC_T,
    VARGRAPHIC_T,
    LONGVARGRAPHIC_T,
    UNKNOWN_T,
    XML_T,
    DECFLOAT_T
  };
  
  /**
   * Adds BOOLEAN_T, giving 37 entries: every descriptor defined above except TIMESTAMP_T.
   */
  private static final TsDatatype[] DB_DATATYPES_11111 =
  {
    BLOB_T,
    BOOLEAN_T,
    CHAR_T,
    VARCHAR_T,
    CLOB_T,
    DBCLOB_T,
    DATE_T,
    TIME_T,
    TIMESTAMP12_T,
    DECIMAL_T,
    DECIMAL_IDENTITY_T,
    DECIMAL_IDENTITY_BY_DEFAULT_T,
    DOUBLE_T,
    FLOAT_T,
    REAL_T,
    INT_T,
    INT_IDENTITY_T,
    INT_IDENTITY_BY_DEFAULT_T,
    SMALLINT_T,
    SMALLINT_IDENTITY_T,
    SMALLINT_IDENTITY_BY_DEFAULT_T,
    NUMERIC_T,
    VARBINARY_T,
    BINARY_T,
    LONGVARCHAR_T,
    LONGVARBINARY_T,
    VARBINARY_NT_T,
    BINARY_NT_T,
    BIGINT_T,
    BIGINT_IDENTITY_T,
    BIGINT_IDENTITY_BY_DEFAULT_T,
    GRAPHIC_T,
    VARGRAPHIC_T,
    LONGVARGRAPHIC_T,
    UNKNOWN_T,
    XML_T,
    DECFLOAT_T
  };
  
  /**
   * Checks BOOLEAN support first, so when SUPPORTS_BOOLEAN is true the largest array is returned
   * whatever the other two flags say. With all three flags false, the base array with TIMESTAMP_T
   * is returned.
   */
  TsDatatype[] getAllDatatypes() {
    if (SUPPORTS_BOOLEAN) {
      return DB_DATATYPES_11111;
    }
    if (SUPPORTS_BINARY_NT) {
      return DB_DATATYPES_111;
    }
    if (SUPPORTS_TIMESTAMP12) {
      return DB_DATATYPES_97;
    }
    return DB_DATATYPES;
  }
  
  /**
   * Built once at class load, so each flag-dependent entry is fixed to the descriptor chosen then.
   * Within each network type, the entries naming a native type or a number come before the
   * catch-all NATIVE_DATATYPE_ANY entry with -1. For example, PACKED lists "NUMERIC" before the
   * entry that yields DECIMAL_T, and DATETIME lists numbers 0 to 12 before its final entry, which
   * always yields TIMESTAMP_T. Network BINARY with native "BINARY" or "VARBINARY" gets the _NT
   * descriptors only when SUPPORTS_BINARY_NT holds.
   */
  private static final DatatypeMapEntry[] DB_DATATYPE_MAP =
  {
    new DatatypeMapEntry(NetworkDatatype.FLOAT,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, REAL_T),
    new DatatypeMapEntry(NetworkDatatype.FLOAT, "DOUBLE", -1, DOUBLE_T),
    new DatatypeMapEntry(NetworkDatatype.FLOAT,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    FLOAT_T),
    new DatatypeMapEntry(NetworkDatatype.INT,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1, SMALLINT_T),
    new DatatypeMapEntry(NetworkDatatype.INT,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 2, SMALLINT_T),
    new DatatypeMapEntry(NetworkDatatype.INT,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, INT_T),
    new DatatypeMapEntry(NetworkDatatype.INT,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, BIGINT_T),
    new DatatypeMapEntry(NetworkDatatype.DECFLOAT, "DECFLOAT", -1, DECFLOAT_T),
    new DatatypeMapEntry(NetworkDatatype.DECFLOAT,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DECFLOAT_T),
    new DatatypeMapEntry(NetworkDatatype.PACKED, "NUMERIC", -1, NUMERIC_T),
    new DatatypeMapEntry(NetworkDatatype.PACKED,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    DECIMAL_T),
    new DatatypeMapEntry(NetworkDatatype.ZONED,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    NUMERIC_T),
    new DatatypeMapEntry(NetworkDatatype.BOOLEAN,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    SUPPORTS_BOOLEAN ? BOOLEAN_T : SMALLINT_T),
    new DatatypeMapEntry(NetworkDatatype.BLOB,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BLOB_T),
    new DatatypeMapEntry(NetworkDatatype.BINARY, "CHAR", -1, BINARY_T),
    new DatatypeMapEntry(NetworkDatatype.BINARY, "CHAR FOR BIT DATA", -1,
    BINARY_T),
    new DatatypeMapEntry(NetworkDatatype.BINARY, "BINARY", -1,
                             SUPPORTS_BINARY_NT ? BINARY_NT_T : BINARY_T),
    new DatatypeMapEntry(NetworkDatatype.BINARY, "VARBINARY", -1,
                             SUPPORTS_BINARY_NT ? VARBINARY_NT_T : VARBINARY_T),
    new DatatypeMapEntry(NetworkDatatype.BINARY,
                             DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                             -1, VARBINARY_T),
    new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "GRAPHIC", -1, GRAPHIC_T),
    new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "VARGRAPHIC", -1,
    VARGRAPHIC_T),
    new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "LONG VARGRAPHIC", -1,
    LONGVARGRAPHIC_T),
    new DatatypeMapEntry(NetworkDatatype.ALTCHAR,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    VARGRAPHIC_T),
    new DatatypeMapEntry(NetworkDatatype.CHAR, "GRAPHIC", -1, GRAPHIC_T),
    new DatatypeMapEntry(NetworkDatatype.CHAR,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    CHAR_T),
    new DatatypeMapEntry(NetworkDatatype.VARCHAR, "VARGRAPHIC", -1,
    VARGRAPHIC_T),
    new DatatypeMapEntry(NetworkDatatype.VARCHAR, "LONG VARGRAPHIC", -1,
    VARGRAPHIC_T),
    new DatatypeMapEntry(NetworkDatatype.VARCHAR,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY,
    -1, VARCHAR_T),
    new DatatypeMapEntry(NetworkDatatype.ALTCLOB, "XML", -1, XML_T),
    new DatatypeMapEntry(NetworkDatatype.ALTCLOB,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY,
    -1, DBCLOB_T),
    new DatatypeMapEntry(NetworkDatatype.CLOB, "XML", -1, XML_T),
    new DatatypeMapEntry(NetworkDatatype.CLOB, "DBCLOB", -1,
    DBCLOB_T),
    new DatatypeMapEntry(NetworkDatatype.CLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
    -1, CLOB_T),
    new DatatypeMapEntry(NetworkDatatype.DATE,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
    
    // scales 0 to 12 use the 12-digit timestamp where supported
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 0,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 2,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 3,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 5,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 6,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 7,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 9,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 10,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 11,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 12,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),

    new DatatypeMapEntry(NetworkDatatype.DATETIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    TIMESTAMP_T),
    
    new DatatypeMapEntry(NetworkDatatype.DMYDATE,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
    new DatatypeMapEntry(NetworkDatatype.EURDATE,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    DATE_T),
    new DatatypeMapEntry(NetworkDatatype.ISODATE,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    DATE_T),
    new DatatypeMapEntry(NetworkDatatype.JULDATE,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    DATE_T),
    new DatatypeMapEntry(NetworkDatatype.MDYDATE,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    DATE_T),
    
    new DatatypeMapEntry(NetworkDatatype.TIME,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    TIME_T),
    new DatatypeMapEntry(NetworkDatatype.TIMESEP,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    TIME_T),

    new DatatypeMapEntry(NetworkDatatype.TIMEUSA,
                             DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                             TIME_T),
    
    new DatatypeMapEntry(NetworkDatatype.USADATE,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    DATE_T),
    
    new DatatypeMapEntry(NetworkDatatype.YMDDATE,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    DATE_T),
    
    // scales 0 to 12 use the 12-digit timestamp where supported
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 0,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 2,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 3,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 5,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 6,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 7,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 9,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 10,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 11,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, 12,
    SUPPORTS_TIMESTAMP12 ? TIMESTAMP12_T
                             : TIMESTAMP_T),
    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
    DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
    TIMESTAMP_T)
  };
  
  /**
   * Returns the static array itself rather than a copy, so a caller that writes into it changes
   * the map for every later caller.
   */
  DatatypeMapEntry[] getMapEntries() {
    return DB_DATATYPE_MAP;
  }
  
  /**
   * Pairs each fixed or varying character, binary and graphic descriptor with the LOB descriptor
   * of its kind: CLOB_T for CHAR and VARCHAR, BLOB_T for all four binary forms, and DBCLOB_T for
   * GRAPHIC and VARGRAPHIC.
   */
  private static final DatatypeExpansionMapEntry[] DB_EXPANSION_MAP =
  {
    new DatatypeExpansionMapEntry(CHAR_T, CLOB_T),
    new DatatypeExpansionMapEntry(VARCHAR_T, CLOB_T),
    new DatatypeExpansionMapEntry(BINARY_T, BLOB_T),
    new DatatypeExpansionMapEntry(VARBINARY_T, BLOB_T),
    new DatatypeExpansionMapEntry(BINARY_NT_T, BLOB_T),
    new DatatypeExpansionMapEntry(VARBINARY_NT_T, BLOB_T),
    new DatatypeExpansionMapEntry(GRAPHIC_T, DBCLOB_T),
    new DatatypeExpansionMapEntry(VARGRAPHIC_T, DBCLOB_T)
  };
  
  /**
   * Returns the shared static array, not a copy.
   */
  DatatypeExpansionMapEntry[] getExpansionMapEntries() {
    return DB_EXPANSION_MAP;
  }
  
  /**
   * jdbcDatatypeName must not be null, because it is dereferenced before anything else. The
   * graphic and security label names are checked before the JDBC code, so those names win whatever
   * code comes with them. Every path ends with a non-null descriptor, and any result of UNKNOWN_T
   * is passed to reportUnknownDatatype.
   */
  TsDatatype getDatatypeForJdbcInfo(int jdbcDatatype,
      String jdbcDatatypeName, int jdbcColumnLength) {
    TsDatatype datatype;
    
    // These four name checks are case-sensitive, unlike the identity, XML and DECFLOAT checks
    // inside the switch, which use equalsIgnoreCase.
    if (jdbcDatatypeName.equals("GRAPHIC")) {
      datatype = GRAPHIC_T;
    } else if (jdbcDatatypeName.equals("VARGRAPHIC")) {
      datatype = VARGRAPHIC_T;
    } else if (jdbcDatatypeName.equals("LONG VARGRAPHIC")) {
      datatype = LONGVARGRAPHIC_T;
    } else if (jdbcDatatypeName.equals("\"SYSPROC\".\"DB2SECURITYLABEL\"")) {
      datatype = VARBINARY_T;
    } else {
      switch (jdbcDatatype) {
        // The negative codes in this switch are not java.sql.Types constants; each is matched
        // literally and mapped to the descriptor shown.
        case - 350:
          datatype = DBCLOB_T;
          break;
        // Under this code, or Types.CLOB, only the exact name "DBCLOB" selects DBCLOB_T. Any other
        // name, including lower case, gives CLOB_T.
        case - 99:
        case Types.CLOB:
          if (jdbcDatatypeName.equals("DBCLOB")) {
            datatype = DBCLOB_T;
          } else {
            datatype = CLOB_T;
          }
          break;
        case - 98:
        case Types.BLOB:
          datatype = BLOB_T;
          break;
        case - 97:
          datatype = LONGVARGRAPHIC_T;
          break;
        case - 96:
          datatype = VARGRAPHIC_T;
          break;
        case - 95:
          datatype = GRAPHIC_T;
          break;
        case Types.BIGINT:
          // The comparison ignores case, so "bigint identity" also yields BIGINT_IDENTITY_T. Every
          // other name under Types.BIGINT gives the plain BIGINT_T.
          if (jdbcDatatypeName.equalsIgnoreCase("BIGINT IDENTITY")) { 
            datatype = BIGINT_IDENTITY_T;
          } else {
            datatype = BIGINT_T;
          }
          break;
        case Types.LONGVARBINARY:
          datatype = LONGVARBINARY_T;
          break;
        case Types.VARBINARY:
          datatype = VARBINARY_T;
          break;
        case Types.BINARY:
          datatype = BINARY_T;
          break;
        case Types.LONGVARCHAR:
          datatype = LONGVARCHAR_T;
          break;
        case Types.CHAR:
          // The name "BINARY" gives BINARY_NT_T only when SUPPORTS_BINARY_NT holds. Without that
          // support the same name falls to CHAR_T.
          if (SUPPORTS_BINARY_NT && jdbcDatatypeName.equals("BINARY")) {
            datatype = BINARY_NT_T;
          } else {
            datatype = CHAR_T;
          }
          break;
        case Types.NUMERIC:
          datatype = NUMERIC_T;
          break;
        case Types.DECIMAL:
          if (jdbcDatatypeName.equalsIgnoreCase("DECIMAL IDENTITY")) {
            datatype = DECIMAL_IDENTITY_T;
          } else {
            datatype = DECIMAL_T;
          }
          break;
        case Types.INTEGER:
          if (jdbcDatatypeName.equalsIgnoreCase("INTEGER IDENTITY")) {
            datatype = INT_IDENTITY_T;
          } else {
            datatype = INT_T;
          }
          break;
        case Types.SMALLINT:
          if (jdbcDatatypeName.equalsIgnoreCase("SMALLINT IDENTITY")) {
            datatype = SMALLINT_IDENTITY_T;
          } else {
            datatype = SMALLINT_T;
          }
          break;
        case Types.FLOAT:
          datatype = FLOAT_T;
          break;
        case Types.REAL:
          datatype = REAL_T;
          break;
        case Types.DOUBLE:
          datatype = DOUBLE_T;
          break;
        case Types.VARCHAR:
          // The exact name "VARCHAR () FOR BIT DATA" is required, spacing included. Otherwise, or
          // without _NT support, VARCHAR_T is returned.
          if (SUPPORTS_BINARY_NT
              && jdbcDatatypeName.equals("VARCHAR () FOR BIT DATA")) {
            datatype = VARBINARY_NT_T;
          } else {
            datatype = VARCHAR_T;
          }
          break;
        case Types.BOOLEAN:
          datatype = BOOLEAN_T;
          break;
        case Types.DATE:
          datatype = DATE_T;
          break;
        case Types.TIME:
          datatype = TIME_T;
          break;
        case Types.TIMESTAMP:
          // Uses the same flag as the DATETIME map entries, so JDBC metadata and network mapping
          // agree on which timestamp descriptor is used.
          if (SUPPORTS_TIMESTAMP12) {
            datatype = TIMESTAMP12_T;
          } else {
            datatype = TIMESTAMP_T;
          }
          break;
        case Types.OTHER:
          // Only XML and DECFLOAT are recognised under Types.OTHER. Any other name ends as
          // UNKNOWN_T and is reported below.
          if (jdbcDatatypeName.equalsIgnoreCase("XML")) {
            datatype = XML_T;
          } else if (jdbcDatatypeName.equalsIgnoreCase("DECFLOAT")) {
            datatype = DECFLOAT_T;
          } else {
            datatype = UNKNOWN_T;
          }
          break;
        default:
          // The registry lookup uses the full JDBC name. On a miss, getUserDefinedType replaces
          // jdbcDatatypeName with the catalog source name, which stays in the variable for the
          // report below. If the catalog has no row or the query fails, the second lookup repeats
          // the first with the same name.
          datatype = TsDatatypeRegistry.getDatatypeByName(jdbcDatatypeName);
          if (datatype == null) {
            // fall back to the source type of a user-defined type
            jdbcDatatypeName = getUserDefinedType(jdbcDatatypeName);
            datatype = TsDatatypeRegistry.getDatatypeByName(jdbcDatatypeName);
          }
      }
    }
    // Reached when both registry lookups in the default branch return null.
    if (datatype == null) {
      datatype = UNKNOWN_T;
    }
    if (datatype == UNKNOWN_T) {
      // Reports every path that ends at UNKNOWN_T, including Types.OTHER with an unrecognised
      // name, using the possibly replaced name from the default branch.
      reportUnknownDatatype(jdbcDatatype, jdbcDatatypeName);
    }
    return datatype;
  }
  
  private static String removeQuotes(String input) {
    // Strips one pair of double quotes only when the string both starts and ends with one, e.g.
    // "\"ABC\"" becomes ABC. An unbalanced "\"ABC" is returned unchanged.
    if (input.startsWith("\"") && input.endsWith("\"")) {
      input = input.substring(1, input.length() - 1);
    }
    return input;
  }
  
  /**
   * Splits at the last dot, so "\"SYSPROC\".\"DB2SECURITYLABEL\"" gives "\"DB2SECURITYLABEL\"",
   * and removeQuotes then yields DB2SECURITYLABEL. A name with no dot, or with its only dot at
   * index 0, is kept whole before quotes are removed.
   */
  public static String extractTypeNameFromFullJdbcTypeName(String jdbcTypeName) {
    String type = jdbcTypeName;
    int dotPosition = jdbcTypeName.lastIndexOf('.');
    if (dotPosition > 0) {
      type = type.substring(dotPosition + 1, jdbcTypeName.length());
    }
    type = removeQuotes(type);
    return type;
  }
  
  /**
   * Splits at the first dot, the counterpart of extractTypeNameFromFullJdbcTypeName, e.g. "S.T"
   * gives S. With no dot the whole name comes back, so the schema and type name parameters of the
   * catalog query are then the same string.
   */
  public static String extractTypeSchemaFromFullJdbcTypeName(String jdbcTypeName) {
    String type = jdbcTypeName;
    int dotPosition = jdbcTypeName.indexOf('.');
    if (dotPosition > 0) {
      type = type.substring(0, dotPosition);
    }
    type = removeQuotes(type);
    return type;
  }
  
  /**
   * Opens a new customer database connection for each call and looks up SOURCENAME for the type in
   * SYSCAT.DATATYPES. It returns the first row's value, or udtName unchanged when there is no row
   * or when a SQLException or EnvironmentUserException is traced.
   */
  private String getUserDefinedType(String udtName) {
    Connection dbConnection = null;
    PreparedStatement dbStmt = null;
    ResultSet rs = null;
    String realType = udtName;
    // Schema and type name are bound as parameters rather than concatenated, in the order
    // setString 1 then 2 below.
    String selectType = "SELECT SOURCENAME FROM SYSCAT.DATATYPES WHERE TYPESCHEMA=? AND TYPENAME=?";
    try {
      dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                         MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
                         "TsUdbDatatypes");
      dbStmt = dbConnection.prepareStatement(selectType);
      String typeSchema = extractTypeSchemaFromFullJdbcTypeName(udtName);
      String typeName = extractTypeNameFromFullJdbcTypeName(udtName);
      dbStmt.setString(1, typeSchema);
      dbStmt.setString(2, typeName);
      rs = dbStmt.executeQuery();
      // Only the first row is read, and any further rows are ignored.
      if (rs.next()) {
        realType = rs.getString(1);
      }
    } catch (SQLException e) {
      Trace.traceAlways(e);
    } catch (EnvironmentUserException e) {
      Trace.traceAlways(e);
    } finally {
      // Closes the result set, the statement and the connection in reverse order of opening, on
      // success and failure alike.
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(dbStmt);
      DbUtils.closeConnection(dbConnection);
    }
    return realType;
  }
  
  /**
   * Maps a declared length to a byte length by datatype id. Graphic and DBCLOB lengths are
   * doubled, e.g. GRAPHIC(10) gives 20. DATE and both timestamp descriptors, which share id 7, are
   * halved with integer division, e.g. 10 gives 5. Decimal types delegate to
   * calculateDecimalValueLength. DECFLOAT gives 8 for 16 or less, e.g. 16 gives 8 and 34 gives 16.
   * Other ids, such as TIME, the integer types and LONGVARCHAR, throw NecessityException.
   */
  int calculateDescribedLength(TsDatatype datatype, int declaredLength) {
    switch (datatype.getId()) {
      
      case TsUdbDatatypes.BLOB:
        return declaredLength;
      case TsUdbDatatypes.DBCLOB:
      case GRAPHIC:
      case VARGRAPHIC:
      case LONGVARGRAPHIC:
        return declaredLength * 2;
      case TsUdbDatatypes.CLOB:
      case TsUdbDatatypes.CHAR:
      case TsUdbDatatypes.VARCHAR:
      case TsUdbDatatypes.BINARY:
      case TsUdbDatatypes.VARBINARY:
      case BINARY_NT:
      case VARBINARY_NT:
      case XML:
      case BOOLEAN:
        return declaredLength;
      case TsUdbDatatypes.DATE:
      case TsUdbDatatypes.TIMESTAMP:
        return declaredLength / 2;
      case TsUdbDatatypes.DECIMAL:
      case TsUdbDatatypes.NUMERIC:
      case DECIMAL_IDENTITY:
      case DECIMAL_IDENTITY_BY_DEFAULT:
        return calculateDecimalValueLength(declaredLength);
      case DECFLOAT:
        // The 8 and 16 produced here are the sizeInBytes values that
        // getSrcDataInterchangeFormatPreferences checks for DECFLOAT.
        if (declaredLength <= 16) {
          return 8;
        } else {
          return 16;
        }
      default:
        throw new NecessityException("Unexpected datatype to calculate the described length for: " +
                                     datatype.getName());
    }
  }
  
  /**
   * The encoding is ignored; the result is the same as the two-argument overload.
   */
  protected int calculateDescribedLength(TsDatatype datatype, int declaredLength, String encoding) {
    return calculateDescribedLength(datatype, declaredLength);
  }
  
  /**
   * Graphic types and DBCLOB store two bytes per character, so the byte length is halved with
   * integer division, e.g. 7 gives 3. CHAR and VARCHAR return the byte count as is. Any other id,
   * CLOB and LONGVARCHAR included, throws NecessityException.
   */
  int calculateLengthInChars(TsDatatype datatype, int lengthInBytes) {
    switch (datatype.getId()) {
      case GRAPHIC:
      case VARGRAPHIC:
      case LONGVARGRAPHIC:
      case DBCLOB:
        return lengthInBytes / 2;
      case CHAR:
      case VARCHAR:
        return lengthInBytes;
      default:
        throw new NecessityException("Unexpected datatype to calculate the length in chars for: " +
                                      datatype.getName());
    }
  }
  
  TsDatatype getDatatypeFormat(String tableName,
  String schemaName, String columnName) {
    // Ignores all three arguments and always returns UNKNOWN_T, without reporting it.
    return UNKNOWN_T;
  }
  
  protected TsDatatype getDeDatatypeWithLength(TsDatatype inDataType,
      String inDataTypeName, int inLength)
  throws CdcDerivedExpressionException {
    // The base class result is used as is for every type except DECFLOAT, which gets the extra
    // length check below.
    TsDatatype retDataType = super.getDeDatatypeWithLength(inDataType,
                                                           inDataTypeName, inLength);
    if (retDataType.getId() == DECFLOAT) {
      // Only 16 and 34 are valid, e.g. DECFLOAT(20) throws. The exception message carries the
      // given type name and the length as its two arguments.
      if (inLength != 16 && inLength != 34) {
        throw new CdcDerivedExpressionException(new LocalizableString(ResourceKey.DMMDAccessLayer_InvalidDatatypeWithLength,
                                                new String[]
                {inDataTypeName, String.valueOf(inLength)}));
        
      }
    }
    return retDataType;
  }
  
  public static boolean isIdentity(ColumnIF columnIF) {
    // Returns false for read-only columns. Otherwise the native type must equal one of the four
    // plain IDENTITY names exactly, with case counted. The BY DEFAULT names do not match, and a
    // null native type gives false because String.equals(null) is false.
    String nativeType = columnIF.getNativeType();
    return !columnIF.isReadOnly() && (
                            INT_IDENTITY_T.getName().equals(nativeType) ||
                            SMALLINT_IDENTITY_T.getName().equals(nativeType) ||
                            BIGINT_IDENTITY_T.getName().equals(nativeType) ||
                            DECIMAL_IDENTITY_T.getName().equals(nativeType)
                          );
  }
  
  public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType,
      MbcsAutoMappingDataHandling mappingDataHandling) {
    // A STRING-category type handled as USE_AS_IS becomes varying binary, using VARBINARY_NT_T
    // when that descriptor is supported. A BINARY-category type handled with
    // USE_SPECIFIED_ENCODING becomes VARCHAR_T. Any other combination returns the input descriptor
    // unchanged.
    if (tsDataType.getCategory() == DatatypeCategory.STRING &&
        mappingDataHandling == MbcsAutoMappingDataHandling.USE_AS_IS) {
      if (SUPPORTS_BINARY_NT) {
        return VARBINARY_NT_T;
      }
      return VARBINARY_T;
    }
    if (tsDataType.getCategory() == DatatypeCategory.BINARY &&
        mappingDataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING) {
      return VARCHAR_T;
    }
    return tsDataType;
  }
  
  public DataInterchangeFormat[] getSrcDataInterchangeFormatPreferences(int networkType,
      TsDatatype srcDbColumnType, int sizeInBytes) {
    // Starts from the formats NetworkDatatype lists for the network type. The completeness flags
    // are set on those objects themselves, not on copies made here.
    DataInterchangeFormat[] defaultFormatPreferences = NetworkDatatype.getSupportedDataInterchangeFormats(networkType);
    DataInterchangeFormat[] formatPreferences = defaultFormatPreferences;
    if (networkType == NetworkDatatype.DATETIME) {
      // Compared by reference, since TIMESTAMP_T and TIMESTAMP12_T share id 7. The returned array
      // is always the default one, whether or not an ORIGINAL format is found.
      if (srcDbColumnType == TIMESTAMP12_T) {
        // mark the original format as incomplete for the 12-digit timestamp
        for (DataInterchangeFormat format : defaultFormatPreferences) {
          if (format.getFormatId() == NetworkDatatype.DatetimeDataInterchangeFormats.ORIGINAL.getFormatId()) {
            format.setIsComplete(false);
            return formatPreferences;
          }
        }
      }
    } else if (networkType == NetworkDatatype.DECFLOAT) {
      if (srcDbColumnType == DECFLOAT_T && sizeInBytes == 8) {
        // The array is one shorter than the default and is filled by skipping DECFLOAT_34. This
        // needs exactly one DECFLOAT_34 among the defaults for every slot to be filled without
        // overrunning, e.g. 4 defaults give 3 entries.
        formatPreferences = new DataInterchangeFormat[defaultFormatPreferences.length - 1];
        int i = 0;
        for (DataInterchangeFormat format : defaultFormatPreferences) {
          if (format.getFormatId() != NetworkDatatype.DecfloatDataInterchangeFormats.DECFLOAT_34.getFormatId()) {
            formatPreferences[i++] = format;
          }
          if (format.getFormatId() == NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER.getFormatId()) {
            // TEXTNUMBER is treated as an incomplete format here
            format.setIsComplete(false);
          }
        }
      } else if (srcDbColumnType == DECFLOAT_T && sizeInBytes == 16) {
        // The same trimming as the 8-byte branch, but DECFLOAT_16 is dropped instead. Sizes other
        // than 8 or 16 keep the full default array and leave the flags untouched.
        formatPreferences = new DataInterchangeFormat[defaultFormatPreferences.length - 1];
        int i = 0;
        for (DataInterchangeFormat format : defaultFormatPreferences) {
          if (format.getFormatId() != NetworkDatatype.DecfloatDataInterchangeFormats.DECFLOAT_16.getFormatId()) {
            formatPreferences[i++] = format;
          }
          if (format.getFormatId() == NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER.getFormatId()) {
            // TEXTNUMBER is treated as an incomplete format here
            format.setIsComplete(false);
          }
        }
      }
    }
    return formatPreferences;
  }
  
  /**
   * Maps a numeric field type code to a descriptor. Codes 6 and 7 both give DECFLOAT_T, and code 1
   * gives INT_IDENTITY_T. Codes 263 and 271 to 273 return TIMESTAMP12_T, BOOLEAN_T and the _NT
   * descriptors without checking the support flags.
   */
  public static TsDatatype getDatatypeWithFieldType(int fieldType) {
    
    TsDatatype dataType = null;
    
    switch (fieldType) {
      case 0:
        dataType = SMALLINT_T;
        break;
      case 1:
        dataType = INT_IDENTITY_T;
        break;
      case 2: // decimal
        dataType = DECIMAL_T;
        break;
      case 3: // 8 byte floating point
        dataType = DOUBLE_T;
        break;
      case 4: // 4 byte floating point
        dataType = REAL_T;
        break;
      case 5:
        dataType = BIGINT_T;
        break;
      case 6:
      case 7:
        dataType = DECFLOAT_T;
        break;
      case 256: //char
        dataType = CHAR_T;
        break;
      case 257: //varchar
        dataType = VARCHAR_T;
        break;
      case 260: //longvarchar
        dataType = LONGVARCHAR_T;
        break;
      case 261: //    date
        dataType = DATE_T;
        break;
      case 262: //   time
        dataType = TIME_T;
        break;
      case 263: //   timestamp
        dataType = TIMESTAMP12_T;
        break;
      case 264: // lob
        dataType = BLOB_T;
        break;
      case 265: // lob
        dataType = CLOB_T;
        break;
      case 271:
        dataType = BOOLEAN_T;
        break;
      case 272:
        dataType = BINARY_NT_T;
        break;
      case 273:
        dataType = VARBINARY_NT_T;
        break;
      case 274:
        dataType = XML_T;
        break;
      case 512:
        dataType = GRAPHIC_T;
        break;
      case 513:
        dataType = VARGRAPHIC_T;
        break;
      case 514: //longvargraphic
        dataType = LONGVARGRAPHIC_T;
        break;
      case 515:
        dataType = DBCLOB_T;
        break;
      default:
        dataType = UNKNOWN_T;
        // The trace line includes the unmatched code. The method still returns a non-null
        // UNKNOWN_T, so callers never receive null.
        Trace.traceAlways("Unknown datatype found: (fieldType :" + fieldType + ")");
        break;
    }
    
    return dataType;
  }
}
