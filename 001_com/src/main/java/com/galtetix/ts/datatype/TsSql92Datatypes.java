/*
 * Defines the SQL-92 catalogue of datatype descriptors for the TsDatatypesBase framework, and the
 * rules that translate between these descriptors, network datatypes and JDBC column types. Each
 * descriptor is a static TsDatatype built once when the class loads. DB_DATATYPES, DB_DATATYPE_MAP
 * and DB_EXPANSION_MAP hold references to those same instances and are exposed through the getter
 * overrides. getDatatypeForJdbcInfo turns JDBC metadata into a descriptor, and the length helpers
 * then switch on that descriptor's numeric id. Unrecognised JDBC types resolve to the internal
 * UNKNOWN_T and are reported rather than rejected, while the length helpers throw
 * NecessityException for any id they have no case for.
 */
package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

/**
 * <pre>
 * This class represents the sql92 data type definitions and logic to convert
 * between data types.
 * </pre>
 */
public class
TsSql92Datatypes
  extends TsDatatypesBase
{
  /**
   * These ids are what getId() returns and what calculateDescribedLength and
   * calculateLengthInChars switch on.
   */
  public final static int BIGINT = 1;
  /**
   * The ids are this class's own numbering, not java.sql.Types values. For example, Types.INTEGER
   * (4 in java.sql.Types) becomes INT_T, whose id is INTEGER = 12, so never pass a JDBC type code
   * where one of these ids is expected.
   */
  public final static int BINARY = 2;
  public final static int BIT = 3;
  public final static int BLOB = 4;
  public final static int BOOLEAN = 5;
  public final static int CHAR = 6;
  public final static int CLOB = 7;
  public final static int DATE = 8;
  public final static int DECIMAL = 9;
  public final static int DOUBLE = 10;
  public final static int FLOAT = 11;
  public final static int INTEGER = 12;
  public final static int LONGVARBINARY = 13;
  public final static int LONGVARCHAR = 14;
  public final static int NUMERIC = 15;
  public final static int REAL = 16;
  public final static int SMALLINT = 17;
  public final static int TIME = 18;
  public final static int TIMESTAMP = 19;
  public final static int TINYINT = 20;
  public final static int VARBINARY = 21;
  public final static int VARCHAR = 22;
  public final static int XML = 23;
  public final static int LONGNVARCHAR = 24;
  public final static int NCHAR = 25;
  public final static int NCLOB = 26;
  public final static int NVARCHAR = 27;
  /**
   * UNKNOWN lies outside the contiguous range 1 to 27 that the other ids fill, and no case in
   * calculateDescribedLength or calculateLengthInChars handles it, so asking either for its length
   * throws.
   */
  public final static int UNKNOWN = 100;      // internal use only

  /**
   * Every descriptor below uses the same positional TsDatatype constructor: id, display name,
   * DatatypeCategory, a network type or category, a further int, five flags, four ints, two flags,
   * a TsDatatypeSupport, the MBCS override and a final int. The meaning of the unnamed slots is
   * defined by TsDatatype, so keep the argument order exactly when adding an entry.
   */
  private static final TsDatatype BLOB_T =
    new TsDatatype(BLOB, "BLOB", DatatypeCategory.BINARY,
                                    NetworkDataTypeCategory.BLOB, BLOB,
                                    true, false, false, true, false,
                                    0, Integer.MAX_VALUE, 0, 0, false, true,
                                    new TsDatatypeSupport(2),
                                    TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

  /**
   * BIT_T and BOOLEAN_T share NetworkDatatype.BOOLEAN and identical flags and ints, and differ
   * only in id, name and the fifth argument. The map sends NetworkDatatype.BOOLEAN to BOOLEAN_T,
   * so BIT_T is reached only through Types.BIT in getDatatypeForJdbcInfo.
   */
  private final static TsDatatype BIT_T =
    new TsDatatype(BIT, "BIT", DatatypeCategory.NUMBER,
                                    NetworkDatatype.BOOLEAN,
                                    28,
                                 false, false, false, false, false,
                                 1, 1, 0, 0, true, true,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  private final static TsDatatype BOOLEAN_T =
    new TsDatatype(BOOLEAN, "BOOLEAN", DatatypeCategory.NUMBER,
                                    NetworkDatatype.BOOLEAN,
                                    BOOLEAN, false, false, false,
                                 false, false, 1, 1, 0, 0, true, true,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  private final static TsDatatype CHAR_T =
    new TsDatatype(CHAR, "CHAR", DatatypeCategory.STRING,
                                    NetworkDataTypeCategory.CHAR, CHAR, true, false, false,
                                 false, false, 0, 254, 0, 0, true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  /**
   * NCHAR_T repeats CHAR_T argument for argument except the id, the name and the fifth argument (1
   * instead of CHAR). The national difference shows up in calculateDescribedLength, which doubles
   * NCHAR lengths but passes CHAR lengths through.
   */
  private final static TsDatatype NCHAR_T =
    new TsDatatype(NCHAR, "NCHAR", DatatypeCategory.STRING,
                                    NetworkDataTypeCategory.CHAR, 1, true, false, false,
                                 false, false, 0, 254, 0, 0, true, false,
                                 new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  private final static TsDatatype VARCHAR_T =
    new TsDatatype(VARCHAR, "VARCHAR", DatatypeCategory.STRING,
                                    NetworkDataTypeCategory.VARCHAR,
                                    23, true, false, false,
                                 true, false, 0, 32672, 0, 0, true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  /**
   * NVARCHAR_T matches VARCHAR_T except the id, the name and the fifth argument (40 against 23).
   * No map entry produces it, so only Types.NVARCHAR selects it.
   */
  private final static TsDatatype NVARCHAR_T =
    new TsDatatype(NVARCHAR, "NVARCHAR", DatatypeCategory.STRING,
                                    NetworkDataTypeCategory.VARCHAR,
                                    40, true, false, false,
                                 true, false, 0, 32672, 0, 0, true, false,
                                 new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  /**
   * CLOB_T, NCLOB_T and XML_T are built from identical flags, ints and TsDatatypeSupport(2), and
   * differ only in id, name and the fifth argument. Code that must tell them apart has to compare
   * ids or instances, not these properties.
   */
  private final static TsDatatype CLOB_T =
    new TsDatatype(CLOB, "CLOB", DatatypeCategory.STRING,
                                    NetworkDataTypeCategory.CLOB, CLOB, true, false,
                                 false, true, false, 0, Integer.MAX_VALUE, 0, 0,
                                 false, false, new TsDatatypeSupport(2),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

  private final static TsDatatype NCLOB_T =
    new TsDatatype(NCLOB, "NCLOB", DatatypeCategory.STRING,
                                    NetworkDataTypeCategory.CLOB, 2,
                                    true, false,
                                    false, true, false, 0, Integer.MAX_VALUE, 0,
                                    0,
                                    false, false,
                                    new TsDatatypeSupport(2),
                                    TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

  /**
   * XML_T declares NetworkDataTypeCategory.CLOB. A CLOB reaches XML_T through the map only when
   * the native name is "XML" or "XMLTYPE", or through Types.SQLXML.
   */
  private final static TsDatatype XML_T =
    new TsDatatype(XML, "XML", DatatypeCategory.STRING,
                                    NetworkDataTypeCategory.CLOB, 66, true,
                                    false,
                                    false, true, false, 0, Integer.MAX_VALUE, 0,
                                    0,
                                    false, false,
                                    new TsDatatypeSupport(2),
                                    TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

  /**
   * DATE_T is the single target for all eight date network types in the map (DATE, DMYDATE,
   * EURDATE, ISODATE, JULDATE, MDYDATE, USADATE, YMDDATE). calculateDescribedLength halves its
   * length.
   */
  private final static TsDatatype DATE_T =
    new TsDatatype(DATE, "DATE", DatatypeCategory.DATE,
                                    NetworkDatatype.DATE,
                                    DATE, false, false, false,
                                 false, false, 10, 10, 0, 0, true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  private final static TsDatatype TIME_T =
    new TsDatatype(TIME, "TIME", DatatypeCategory.TIME,
                                    NetworkDatatype.TIME,
                                    19, false, false, false,
                                 false, false, 8, 8, 0, 0, true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  /**
   * TIMESTAMP_T is what Types.TIMESTAMP and both NetworkDatatype.DATETIME and DATETIMETZ resolve
   * to. TIMESTAMP12_T below shares its id and name but differs in the sixth and ninth arguments
   * and in the int group (32, 12, 0, 0 against 29, 26, 6, 6).
   */
  private final static TsDatatype TIMESTAMP_T =
    new TsDatatype(TIMESTAMP, "TIMESTAMP", DatatypeCategory.DATETIME,
                                    NetworkDatatype.DATETIME,
                                    9, false, false, false,
                                 false, false, 29, 26, 6, 6, true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  // Timestamp variant whose source interchange format preferences get adjusted
  private final static TsDatatype TIMESTAMP12_T =
    new TsDatatype(TIMESTAMP, "TIMESTAMP", DatatypeCategory.DATETIME,
                                    NetworkDatatype.DATETIME,
                                    9, true, false, false,
                                 true, false, 32, 12, 0, 0, true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

  /**
   * DECIMAL_T and NUMERIC_T both declare NetworkDatatype.PACKED and differ only in the fifth
   * argument and the last flag. The map, however, sends PACKED to DECIMAL_T and sends ZONED and
   * DECFLOAT to NUMERIC_T.
   */
  private final static TsDatatype DECIMAL_T =
    new TsDatatype(DECIMAL, "DECIMAL", DatatypeCategory.NUMBER,
                                    NetworkDatatype.PACKED,
                                    17, true, false, true, false, false,
                                 0, 31, 0, 31,
                                 true, true,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  /**
   * DOUBLE_T and FLOAT_T are identical apart from id, name and the fifth argument (33 against 12).
   * The map has no route to DOUBLE_T, so only Types.DOUBLE selects it.
   */
  private final static TsDatatype DOUBLE_T =
    new TsDatatype(DOUBLE, "DOUBLE", DatatypeCategory.NUMBER,
                                    NetworkDatatype.FLOAT,
                                    33, false, false, false, false,
                                 false, 8, 8, 0, 0,
                                 true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  private final static TsDatatype FLOAT_T =
    new TsDatatype(FLOAT, "FLOAT", DatatypeCategory.NUMBER,
                                    NetworkDatatype.FLOAT,
                                    12, false, false, false, false, false,
                                 8, 8, 0, 0,
                                 true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  /**
   * REAL_T differs from FLOAT_T in its first two ints (4, 4 instead of 8, 8) and its last flag. A
   * NetworkDatatype.FLOAT entry with length 4 is mapped to REAL_T; any other length falls to the
   * -1 entry and FLOAT_T.
   */
  private final static TsDatatype REAL_T =
    new TsDatatype(REAL, "REAL", DatatypeCategory.NUMBER,
                                    NetworkDatatype.FLOAT, 32, false,
                                    false, false, false, false, 4,
                                 4, 0, 0, true, true,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

  /**
   * The integer descriptors use first-int pairs of 2/2 (SMALLINT), 4/4 (INTEGER) and 8/8 (BIGINT).
   * The map matches NetworkDatatype.INT lengths 1 and 2 to SMALLINT_T, 4 to INT_T and 8 to
   * BIGINT_T; other lengths have no INT entry.
   */
  private final static TsDatatype INT_T =
    new TsDatatype(INTEGER, "INTEGER", DatatypeCategory.NUMBER,
                                    NetworkDatatype.INT,
                                    13,
                                 false, false, false, false, false, 4, 4, 0,
                                 0,
                                 true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  private final static TsDatatype SMALLINT_T =
    new TsDatatype(SMALLINT, "SMALLINT", DatatypeCategory.NUMBER,
                                    NetworkDatatype.INT,
                                    30, false, false, false, false,
                                 false, 2, 2, 0, 0,
                                 true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

  private final static TsDatatype NUMERIC_T =
    new TsDatatype(NUMERIC, "NUMERIC", DatatypeCategory.NUMBER,
                                    NetworkDatatype.PACKED, 25,
                                 true, false, true, false, false, 0, 31, 0,
                                 31, true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  private final static TsDatatype VARBINARY_T =
    new TsDatatype(VARBINARY, "VARBINARY", DatatypeCategory.BINARY,
                                    NetworkDataTypeCategory.BINARY,
                                    35, true, false, false, true, false, 0, 32672, 0,
                                 0, true, true,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

  /**
   * BINARY_T relates to VARBINARY_T as CHAR_T does to VARCHAR_T: besides id, name and fifth
   * argument, the fourth flag and the second int (254 against 32672) differ.
   * NetworkDatatype.BINARY maps to VARBINARY_T, not to this descriptor.
   */
  private final static TsDatatype BINARY_T =
    new TsDatatype(BINARY, "BINARY", DatatypeCategory.BINARY,
                                    NetworkDataTypeCategory.BINARY, 3, true,
                                 false, false, false, false, 0, 254, 0, 0, true, true,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * LONGVARCHAR_T matches CLOB_T except that its first flag is false. LONGNVARCHAR_T matches
   * LONGVARCHAR_T except in id, name and the fifth argument (41 against 34).
   */
  private final static TsDatatype LONGVARCHAR_T =
    new TsDatatype(LONGVARCHAR, "LONGVARCHAR", DatatypeCategory.STRING,
                                    NetworkDataTypeCategory.CLOB,
                                    34, false, false, false, true, false,
                                 0, Integer.MAX_VALUE, 0, 0, false, false,
                                 new TsDatatypeSupport(2),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  private final static TsDatatype LONGNVARCHAR_T =
    new TsDatatype(LONGNVARCHAR, "LONGNVARCHAR", DatatypeCategory.STRING,
                                    NetworkDataTypeCategory.CLOB,
                                    41, false, false, false, true, false,
                                 0, Integer.MAX_VALUE, 0, 0, false, false,
                                 new TsDatatypeSupport(2),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  
  /**
   * LONGVARBINARY_T matches BLOB_T except in id, name and the fifth argument.
   * calculateDescribedLength returns both lengths unchanged.
   */
  private final static TsDatatype LONGVARBINARY_T =
    new TsDatatype(LONGVARBINARY, "LONGVARBINARY", DatatypeCategory.BINARY,
                                    NetworkDataTypeCategory.BLOB,
                                    36, false, false, false, true, false,
                                 0, Integer.MAX_VALUE, 0, 0, false, true,
                                 new TsDatatypeSupport(2),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

  private final static TsDatatype BIGINT_T =
    new TsDatatype(BIGINT, "BIGINT", DatatypeCategory.NUMBER,
                                    NetworkDatatype.INT, 31,
                                 false, false, false, false, false, 8, 8, 0,
                                 0,
                                 true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
  /**
   * TINYINT_T is the only integer descriptor whose first two ints differ (2 and 3). It has no map
   * entry, so it comes only from Types.TINYINT. It is also the only integer descriptor with a case
   * in calculateDescribedLength; INTEGER, SMALLINT and BIGINT throw there.
   */
  private final static TsDatatype TINYINT_T =
    new TsDatatype(TINYINT, "TINYINT", DatatypeCategory.NUMBER,
                                    NetworkDatatype.INT, 29,
                                 false,
                                 false, false, false, false, 2, 3, 0, 0, true, false,
                                 new TsDatatypeSupport(1),
                                 TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

  // don't bind this unknown to a network type yet to keep restrictions
  // seperated from the network types since this datatype is only known
  // internally...
  private final static TsDatatype UNKNOWN_T =
    new TsDatatype(UNKNOWN, "UNKNOWN",
                                  DatatypeCategory.UNKNOWN,
                                  NetworkDatatype.UNSUPPORTED,
                                  44,
                                  false, false, false, false, false, 0, 0, 0,
                                  0,
                                  true, true,
                                  new TsDatatypeSupport(false, false,
                                                                       false,
                                                                       -1,
                                                                       false,
                                                                       false),
                                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

  /**
   * This array contains all datatypes for the database
   * including the datatype information.
   */
  @SuppressWarnings("unchecked")
  private final static TsDatatype[]
    DB_DATATYPES = {
                    BLOB_T,
                    BIT_T, BOOLEAN_T,
                    CHAR_T, NCHAR_T, VARCHAR_T, NVARCHAR_T, CLOB_T, NCLOB_T,
                    XML_T, DATE_T, TIME_T,
                    TIMESTAMP_T, DECIMAL_T, DOUBLE_T, FLOAT_T, REAL_T,
                    INT_T, SMALLINT_T,
                    NUMERIC_T, VARBINARY_T, BINARY_T, LONGVARCHAR_T,
                    LONGNVARCHAR_T,
                    LONGVARBINARY_T, BIGINT_T, TINYINT_T, UNKNOWN_T};

  /**
   * Returns the static array itself, so every instance and caller shares one array of 28
   * references, one descriptor per id 1 to 27 plus UNKNOWN_T.
   */
  @Override
  TsDatatype[]
    getAllDatatypes()
  { return DB_DATATYPES; }

  /**
   *
  * This array contains a map to all datatypes for the database
   * including the datatype information.
   * A length of -1 matches any length.
   */
  @SuppressWarnings("unchecked")
  private final static DatatypeMapEntry[]
    DB_DATATYPE_MAP = {
                       // depending on the length
                       new DatatypeMapEntry(NetworkDatatype.FLOAT,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            4, REAL_T),
                       new DatatypeMapEntry(NetworkDatatype.FLOAT,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            FLOAT_T),
                       new DatatypeMapEntry(NetworkDatatype.INT,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            1, SMALLINT_T),
                       new DatatypeMapEntry(NetworkDatatype.INT,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            2, SMALLINT_T),
                       new DatatypeMapEntry(NetworkDatatype.INT,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            4, INT_T),
                       new DatatypeMapEntry(NetworkDatatype.INT,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            8, BIGINT_T),
                       new DatatypeMapEntry(NetworkDatatype.PACKED,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            DECIMAL_T),
                       new DatatypeMapEntry(NetworkDatatype.ZONED,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            NUMERIC_T),

                       new DatatypeMapEntry(NetworkDatatype.BOOLEAN,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            BOOLEAN_T),
                       new DatatypeMapEntry(NetworkDatatype.BLOB,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            BLOB_T),
                       new DatatypeMapEntry(NetworkDatatype.BINARY,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            VARBINARY_T),
                       new DatatypeMapEntry(NetworkDatatype.ALTCHAR,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            VARCHAR_T),
                       new DatatypeMapEntry(NetworkDatatype.CHAR,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            CHAR_T),
                       new DatatypeMapEntry(NetworkDatatype.VARCHAR,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            VARCHAR_T),
                       new DatatypeMapEntry(NetworkDatatype.ALTCLOB,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            CLOB_T),
                       new DatatypeMapEntry(NetworkDatatype.CLOB, "XML",
                                            -1,
                                            XML_T),
                       new DatatypeMapEntry(NetworkDatatype.CLOB, "XMLTYPE",
                                            -1,
                                            XML_T),
                       new DatatypeMapEntry(NetworkDatatype.CLOB,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            CLOB_T),
                       new DatatypeMapEntry(NetworkDatatype.DATE,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            DATE_T),
                       new DatatypeMapEntry(NetworkDatatype.DMYDATE,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            DATE_T),
                       new DatatypeMapEntry(NetworkDatatype.EURDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1, DATE_T),
                       new DatatypeMapEntry(NetworkDatatype.ISODATE,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            DATE_T),
                       new DatatypeMapEntry(NetworkDatatype.JULDATE,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            DATE_T),
                       new DatatypeMapEntry(NetworkDatatype.MDYDATE,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            DATE_T),
                       new DatatypeMapEntry(NetworkDatatype.USADATE,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            DATE_T),
                       new DatatypeMapEntry(NetworkDatatype.YMDDATE,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            DATE_T),
                       new DatatypeMapEntry(NetworkDatatype.TIME,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            TIME_T),
                       new DatatypeMapEntry(NetworkDatatype.TIMESEP,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            TIME_T),
                       new DatatypeMapEntry(NetworkDatatype.TIMEUSA,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            TIME_T),
                       new DatatypeMapEntry(NetworkDatatype.DATETIME,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            TIMESTAMP_T),
                       new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            TIMESTAMP_T),
                       new DatatypeMapEntry(NetworkDatatype.DECFLOAT,
                                            DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                            -1,
                                            NUMERIC_T)};

  /**
   * Exposes the table that turns a network datatype, optionally narrowed by a native type name and
   * a length, into a descriptor. Several network types share a target: seven date variants and
   * DATE all give DATE_T, and ALTCHAR and VARCHAR both give VARCHAR_T. For CLOB, the entries
   * naming "XML" and "XMLTYPE" are listed before the NATIVE_DATATYPE_ANY entry that gives CLOB_T.
   */
  @Override
  DatatypeMapEntry[]
    getMapEntries()
  {
    // The array is returned directly, so changing an entry here changes the mapping for every user
    // of this class.
    return DB_DATATYPE_MAP;
  }

  /**
   *
  * This array contains a map for default length extensions of datatypes for
   * the database including the datatype information.
   */
  @SuppressWarnings("unchecked")
  private final static DatatypeExpansionMapEntry[]
    DB_EXPANSION_MAP =
    {
     new DatatypeExpansionMapEntry(CHAR_T, CLOB_T),
     new DatatypeExpansionMapEntry(VARCHAR_T, CLOB_T),
     new DatatypeExpansionMapEntry(BINARY_T, BLOB_T),
     new DatatypeExpansionMapEntry(VARBINARY_T, BLOB_T),
     new DatatypeExpansionMapEntry(NCHAR_T, NCLOB_T),
     new DatatypeExpansionMapEntry(NVARCHAR_T, NCLOB_T)};

  /**
   * Exposes the pairs that link each bounded type to a large-object counterpart in the same
   * family: CHAR and VARCHAR to CLOB, BINARY and VARBINARY to BLOB, NCHAR and NVARCHAR to NCLOB.
   * The LONG types, DECIMAL and the other descriptors have no entry.
   */
  @Override
  DatatypeExpansionMapEntry[]
    getExpansionMapEntries()
  {
    // Returned without copying; all instances share the same six-entry array.
    return DB_EXPANSION_MAP;
  }

  /**
   * Chooses a descriptor only from the java.sql.Types code. The column length never affects the
   * choice, and the type name is used only when reporting an unknown type. The result is always
   * one of the shared static descriptors, never null, because the default branch supplies
   * UNKNOWN_T.
   */
  @Override
  TsDatatype
    getDatatypeForJdbcInfo(
                           int inJdbcDatatype, String inJdbcDatatypeName, int inJdbcColumnLength)
  {
    // Initialised to null only so that every switch branch visibly assigns it; no path leaves it
    // null.
    TsDatatype datatype = null;
    switch (inJdbcDatatype)
    {
    // The national JDBC types get their own descriptors, NCHAR_T, NVARCHAR_T, LONGNVARCHAR_T and
    // NCLOB_T, so their lengths are doubled later in calculateDescribedLength rather than treated
    // as plain character lengths.
    case Types.LONGNVARCHAR:
    {
      datatype = LONGNVARCHAR_T;
      break;
    }
    case Types.NCHAR:
    {
      datatype = NCHAR_T;
      break;
    }
    case Types.NVARCHAR:
    {
      datatype = NVARCHAR_T;
      break;
    }
    // Types.BIT and Types.BOOLEAN stay distinct: BIT gives BIT_T here, while Types.BOOLEAN further
    // down gives BOOLEAN_T.
    case Types.BIT:
    {
      datatype = BIT_T;
      break;
    }
    case Types.TINYINT:
    {
      datatype = TINYINT_T;
      break;
    }
    case Types.BIGINT:
    {
      datatype = BIGINT_T;
      break;
    }
    case Types.LONGVARBINARY:
    {
      datatype = LONGVARBINARY_T;
      break;
    }
    case Types.VARBINARY:
    {
      datatype = VARBINARY_T;
      break;
    }
    case Types.BINARY:
    {
      datatype = BINARY_T;
      break;
    }
    case Types.LONGVARCHAR:
    {
      datatype = LONGVARCHAR_T;
      break;
    }
    case Types.CHAR:
    {
      datatype = CHAR_T;
      break;
    }
    case Types.NUMERIC:
    {
      datatype = NUMERIC_T;
      break;
    }
    case Types.DECIMAL:
    {
      datatype = DECIMAL_T;
      break;
    }
    case Types.INTEGER:
    {
      datatype = INT_T;
      break;
    }
    case Types.SMALLINT:
    {
      datatype = SMALLINT_T;
      break;
    }
    // Types.FLOAT gives FLOAT_T and Types.DOUBLE gives DOUBLE_T, although the two descriptors
    // differ only in id, name and one constructor argument.
    case Types.FLOAT:
    {
      datatype = FLOAT_T;
      break;
    }
    case Types.REAL:
    {
      datatype = REAL_T;
      break;
    }
    case Types.DOUBLE:
    {
      datatype = DOUBLE_T;
      break;
    }
    case Types.VARCHAR:
    {
      datatype = VARCHAR_T;
      break;
    }
    case Types.BOOLEAN:
    {
      datatype = BOOLEAN_T;
      break;
    }
    case Types.DATE:
    {
      datatype = DATE_T;
      break;
    }
    case Types.TIME:
    {
      datatype = TIME_T;
      break;
    }
    // Every JDBC timestamp resolves to TIMESTAMP_T. The TIMESTAMP12_T variant is never produced by
    // this switch.
    case Types.TIMESTAMP:
    {
      datatype = TIMESTAMP_T;
      break;
    }
    case Types.BLOB:
    {
      datatype = BLOB_T;
      break;
    }
    case Types.CLOB:
    {
      datatype = CLOB_T;
      break;
    }
    // SQLXML is the JDBC route to XML_T; the map reaches the same descriptor through a CLOB with
    // an XML native name.
    case Types.SQLXML:
    {
      datatype = XML_T;
      break;
    }
    case Types.NCLOB:
    {
      datatype = NCLOB_T;
      break;
    }
    // Any code without a case, such as Types.ARRAY, Types.OTHER or Types.TIME_WITH_TIMEZONE, lands
    // here.
    default:
      datatype = UNKNOWN_T;
      break;
    }
    // The reference check can only succeed for the default branch, so reportUnknownDatatype runs
    // once per unrecognised code and the caller still receives UNKNOWN_T.
    if (datatype == UNKNOWN_T)
    {
      reportUnknownDatatype(inJdbcDatatype, inJdbcDatatypeName);
    }
    return datatype;
  }



  /**
   * Converts a length to the described length by datatype id. The result is the length unchanged,
   * halved for DATE and TIMESTAMP, doubled for the national types, or computed by
   * calculateDecimalValueLength for DECIMAL and NUMERIC. BIGINT, DOUBLE, FLOAT, INTEGER, REAL,
   * SMALLINT, TIME and UNKNOWN have no case and throw.
   */
  @Override
  int
    calculateDescribedLength(
                             TsDatatype inDatatype, int inLength)
  {
    switch (inDatatype.getId())
    {
    // BIT and BOOLEAN pass their length through unchanged, like the character and binary groups
    // below.
    case BIT:
    case BOOLEAN:
      return inLength;
    // Integer division truncates, so 20 gives 10 and 21 also gives 10. Because TIMESTAMP12_T
    // carries the TIMESTAMP id, it is halved here too.
    case DATE:
    case TIMESTAMP:
      return inLength / 2;
    // National types double, so an NVARCHAR length of 100 is described as 200. No check guards
    // against overflow, and a length above Integer.MAX_VALUE / 2 wraps negative.
    case NCHAR:
    case NVARCHAR:
    case NCLOB:
    case LONGNVARCHAR:
      return inLength * 2;
    case CHAR:
    case VARCHAR:
    case CLOB:
    case BLOB:
    case XML:
      return inLength;
    // The arithmetic for packed types is delegated to calculateDecimalValueLength.
    case DECIMAL:
    case NUMERIC:
      return calculateDecimalValueLength(inLength);
    case BINARY:
    case VARBINARY:
    case LONGVARCHAR:
    case LONGVARBINARY:
    case TINYINT:
      return inLength;
    }
    // Reached only when no case returned, so adding a new id constant without a case here makes
    // every call for that type throw.
    throw new NecessityException(
                                 "Unexpected datatype to calculate the described length for: " + inDatatype.getName());
  }



  /**
   * The encoding is ignored, so every encoding gives the same result and the same exception as the
   * two-argument form.
   */
  @Override
  protected int calculateDescribedLength (TsDatatype inDatatype
    , int inLength
    ,
    String inEncoding)
  {
    // the encoding does not affect the described length here
    return calculateDescribedLength(inDatatype, inLength);
  }

  /**
   * Only CHAR and VARCHAR are handled, and they count one character per byte: 40 bytes gives 40
   * characters. NCHAR and NVARCHAR throw here even though calculateDescribedLength accepts them.
   */
  @Override
  int
    calculateLengthInChars(
                           TsDatatype inDatatype, int inLengthInBytes)
  {
    switch (inDatatype.getId())
    {
    case CHAR:
    case VARCHAR:
      return inLengthInBytes;
    }
    // Every id other than CHAR and VARCHAR, including CLOB, the national types and UNKNOWN, ends
    // here.
    throw new NecessityException(
                                 "Unexpected datatype to calculate the length in chars for: " + inDatatype.getName());
  }


  /**
   * Datatype formats are not supported; always returns the unknown datatype.
   */
  @Override
  TsDatatype getDatatypeFormat(String inTableName, String inSchemaName, String inColumnName)
  {
    // All three arguments are ignored, so every table, schema and column gets the same UNKNOWN_T
    // instance.
    return UNKNOWN_T;
  }

  /**
   * Adds nothing to the base behaviour. The descriptor, name and length pass straight to
   * TsDatatypesBase, and any CdcDerivedExpressionException it raises propagates to the caller.
   */
  @Override
  protected TsDatatype getDeDatatypeWithLength(TsDatatype tsDATATYPE, String inDatatypeName, int tsColumnLength)
    throws CdcDerivedExpressionException
{
  return super.getDeDatatypeWithLength( tsDATATYPE, inDatatypeName, tsColumnLength );
}


  /**
   * Returns the input descriptor whatever the mapping. Every descriptor in this class is built
   * with MbcsUserOverride.NOT_SUPPORTED, so no MBCS conversion applies.
   */
  @Override
  public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype inTsDatatype,
      MbcsAutoMappingDataHandling inMapping) {
    return inTsDatatype;
  }

  
    
    /* This methods is used to get the preferences of the source data interchange format for this datatype.
   * 1. Args
   *    networkType - The network datatype of the source data mirror column for which the preference is to be set.
   *    inDbSourceTsDatatype - The source datatype for the column.
   *    sizeInBytes - The maximum possibility byte size of the column.
   * 2. Return
   *    DataInterchangeFormat[] - Returns an array of DataInterchangeFormats
   *    which define the prefered order of data interchange format for this datatype.
   */
    @Override
    public DataInterchangeFormat[] 
      getSrcDataInterchangeFormatPreferences(int networkType, TsDatatype inDbSourceTsDatatype, int sizeInBytes)
      {
      // Starts from the formats NetworkDatatype lists as supported for the network type. Unless
      // the special case below applies, that array is returned unchanged.
      DataInterchangeFormat[] formatPreferences = NetworkDatatype.getSupportedDataInterchangeFormats(networkType);

      // This variable and formatPreferences refer to the same array, not a copy, so a change made
      // through one is visible in the returned value.
      DataInterchangeFormat[] defaultFormatPrefs = formatPreferences;
      // For the TIMESTAMP12_T source on a timestamp network type, the original format is marked incomplete
      if(networkType == NetworkDatatype.DATETIME && inDbSourceTsDatatype == TIMESTAMP12_T)
      {
              // The test above compares references, so only the TIMESTAMP12_T instance qualifies.
              // TIMESTAMP_T does not, even though it has the same id, name and network type.
              DataInterchangeFormat[] formats = defaultFormatPrefs;
              // The scan goes through the format objects themselves, so setIsComplete changes the
              // very object that is placed in the returned array.
              for (DataInterchangeFormat format : formats)
              {
                  // Formats are matched by id against the ORIGINAL datetime format, not by
                  // reference.
                  if(format.getFormatId() == NetworkDatatype.DatetimeDataInterchangeFormats.ORIGINAL.getFormatId())
                  {
                      format.setIsComplete(false);  // Force Complete property to be false
                      // Stops after the first match, so at most one format is changed even if
                      // ORIGINAL appeared more than once.
                      break;
                  }
              }
              
      }
      // The same array returns on both paths; for TIMESTAMP12_T it differs only in that its
      // ORIGINAL entry has been marked incomplete.
      return formatPreferences;
      
    }


}
