package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

// Datatype definitions for DB2 z
public class TsDb2zDatatypes extends TsDatatypesBase
{
// DB datatype IDs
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
public static final int SMALLINT = 13;
public static final int BIGINT = 14;
public static final int REAL = 15;
public static final int DOUBLE = 16;
public static final int VARBINARY = 17;
public static final int GRAPHIC = 18;
public static final int VARGRAPHIC = 19;
public static final int UNKNOWN = 20;

public static final int XML = 21;

public static final int DECFLOAT = 22;

public static final int ROWID = 23;


/**
 * BLOB and CLOB share the Integer.MAX_VALUE maximum but differ in foldability, support level and
 * MBCS override.
 */
private static final TsDatatype BLOB_T =
   new TsDatatype(BLOB,
                  "BLOB",               // datatype name
                  DatatypeCategory.BINARY,
                  NetworkDataTypeCategory.BLOB, // data category
                  4,                    // datatype char length
                  true,                 // has length
                  false,                // has scale
                  false,                // Integral datatype
                  true,                 // is large datatype
                  false,
                  0,                    // default length for a BLOB column
                  Integer.MAX_VALUE,    // maximum BLOB column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  false,                // does not support casting
                  true,                 // is foldable
                   new TsDatatypeSupport(3),
                  TsDatatype.MbcsUserOverride.SUPPORTED,
                  0);

private static final TsDatatype CHAR_T =
   new TsDatatype(CHAR,
                  "CHARACTER",          // datatype name
                  DatatypeCategory.STRING,
                  NetworkDataTypeCategory.CHAR, // data category
                  6,                    // datatype char length
                  true,                 // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  0,                    // Default length for a CHAR column
                  255,                  // maximum CHAR column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.SUPPORTED,
                  0);

/**
 * This is also what MBCS conversion returns for category 6 under USE_SPECIFIED_ENCODING.
 */
private static final TsDatatype VARCHAR_T =
   new TsDatatype(VARCHAR,
                  "VARCHAR",            // datatype name
                  DatatypeCategory.STRING,
                  NetworkDataTypeCategory.VARCHAR, // data category
                  23,                   // datatype char length
                  true,                 // has length
                  false,                // has scale
                  false,                // Integral datatype
                  true,                 // is large datatype
                  false,
                  0,                    // Default length for a VARCHAR column
                  32704,                // maximum VARCHAR column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.SUPPORTED,
                  0);

private static final TsDatatype CLOB_T =
   new TsDatatype(CLOB,
                  "CLOB",               // datatype name
                  DatatypeCategory.STRING,
                  NetworkDataTypeCategory.CLOB, // data category
                  7,                    // datatype char length
                  true,                 // has length
                  false,                // has scale
                  false,                // Integral datatype
                  true,                 // is large datatype
                  false,
                  0,                    // Default length for a CLOB column
                  Integer.MAX_VALUE,    // maximum CLOB column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  false,                // does not support casting
                  false,                // is foldable
                  new TsDatatypeSupport(3),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

/**
 * The maximum of 1073741823 characters is the largest that still fits in an int once
 * calculateDescribedLength doubles it.
 */
private static final TsDatatype DBCLOB_T =
   new TsDatatype(DBCLOB,
                  "DBCLOB",             // datatype name
                  DatatypeCategory.STRING,
                  NetworkDataTypeCategory.NCLOB,// data category
                  2,                    // datatype char length
                  true,                 // has length
                  false,                // has scale
                  false,                // Integral datatype
                  true,                 // is large datatype
                  false,
                  0,                    // default length for a DBCLOB column
                  1073741823,           // maximum DBCLOB column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  false,                // does not support casting
                  false,                // is foldable
                  new TsDatatypeSupport(true, true, true, 3, true, true),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

private static final TsDatatype DATE_T =
   new TsDatatype(DATE,
                  "DATE",               // datatype name
                  DatatypeCategory.DATE,
                  NetworkDatatype.DATE,                    // data category
                  8,                    // datatype char length
                  false,                // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  10,                   // default length for a DATE column
                  10,                   // maximum DATE column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

private static final TsDatatype TIME_T =
   new TsDatatype(TIME,
                  "TIME",               // datatype name
                  DatatypeCategory.TIME,
                  NetworkDatatype.TIME,                   // data category
                  19,                   // datatype char length
                  false,                // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  8,                    // default length for a TIME column
                  8,                    // maximum TIME column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

// Allow 6 digits after the decimal point
private static final TsDatatype TIMESTAMP_T =
   new TsDatatype(TIMESTAMP,
                  "TIMESTAMP",          // datatype name
                  DatatypeCategory.DATETIME,
                  NetworkDatatype.DATETIME,                    // data category
                  9,                    // datatype char length
                  false,                // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  29,                   // default length for a TIMESTAMP column
                  26,                   // maximum TIMESTAMP column length
                  6,                    // default scale for the datatype
                  6,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

// Allow a default length of 0 for DECIMAL datatype
private static final TsDatatype DECIMAL_T =
   new TsDatatype(DECIMAL,
                  "DECIMAL",            // datatype name
                  DatatypeCategory.NUMBER,
                  NetworkDatatype.PACKED,                   // data category
                  17,                   // datatype char length
                  true,                 // has length
                  false,                // has scale
                  true,                 // Integral datatype
                  false,                // is large datatype
                  false,
                  0,                    // default length for a DECIMAL column
                  31,                   // maximum DECIMAL column length
                  0,                    // default scale for the datatype
                  31,                   // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

private static final TsDatatype DOUBLE_T =
   new TsDatatype(DOUBLE,
                  "DOUBLE",             // datatype name
                  DatatypeCategory.NUMBER,
                  NetworkDatatype.FLOAT,                   // data category
                  33,                   // datatype char length
                  false,                // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  53,                   // default length for a DOUBLE column
                  53,                   // maximum DOUBLE column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

private static final TsDatatype FLOAT_T =
   new TsDatatype(FLOAT,
                  "FLOAT",              // datatype name
                  DatatypeCategory.NUMBER,
                  NetworkDatatype.FLOAT,                   // data category
                  12,                   // datatype char length
                  false,                // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  53,                   // default length for a FLOAT column
                  53,                   // maximum FLOAT column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

private static final TsDatatype REAL_T =
   new TsDatatype(REAL,
                  "REAL",               // datatype name
                  DatatypeCategory.NUMBER,
                  NetworkDatatype.FLOAT,                   // data category
                  32,                   // datatype char length
                  false,                // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  21,                   // default length for a REAL column
                  21,                   // maximum REAL column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(true, true, true, 1, true, true),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

private static final TsDatatype INT_T =
   new TsDatatype(INT,
                  "INTEGER",            // datatype name
                  DatatypeCategory.NUMBER,
                  NetworkDatatype.INT,                   // data category
                  13,                   // datatype char length
                  false,                // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  10,                   // default length for an INT column
                  10,                   // maximum INT column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

private static final TsDatatype SMALLINT_T =
   new TsDatatype(SMALLINT,
                  "SMALLINT",           // datatype name
                  DatatypeCategory.NUMBER,
                  NetworkDatatype.INT,                   // data category
                  30,                   // datatype char length
                  false,                // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  5,                    // default length for a SMALLINT column
                  5,                    // maximum SMALLINT column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

/**
 * VARBINARY_T and BINARY_T use the constructor form that takes a second name string after the
 * datatype name. Both have category NetworkDataTypeCategory.BINARY and are told apart by the
 * large-datatype flag and the maximum length.
 */
private static final TsDatatype VARBINARY_T =
   new TsDatatype(VARBINARY,
                  "VARCHAR FOR BIT DATA",// datatype name
                  "VARCHAR",
                  DatatypeCategory.BINARY,
                  NetworkDataTypeCategory.BINARY, // data category
                  35,                   // datatype char length
                  true,                 // has length
                  false,                // has scale
                  false,                // Integral datatype
                  true,                 // is large datatype
                  false,
                  0,                    // Default length for a VARCHAR column
                  32704,                // maximum VARCHAR column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.SUPPORTED,
                  0);

private static final TsDatatype BINARY_T =
   new TsDatatype(BINARY,
                  "CHARACTER FOR BIT DATA", // datatype name
                  "CHARACTER",
                  DatatypeCategory.BINARY,
                  NetworkDataTypeCategory.BINARY, // data category
                  3,                    // datatype char length
                  true,                 // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  0,                    // Default length for a CHAR column
                  255,                  // maximum CHAR column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.SUPPORTED,
                  0);

private static final TsDatatype BIGINT_T =
   new TsDatatype(BIGINT,
                  "BIGINT",             // datatype name
                  DatatypeCategory.NUMBER,
                  NetworkDatatype.INT,                   // data category
                  31,                   // datatype char length
                  false,                // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  19,                   // default length for a BIGINT column
                  19,                   // maximum BIGINT column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

/**
 * The maximum of 127 characters doubles to 254 bytes in calculateDescribedLength.
 */
private static final TsDatatype GRAPHIC_T =
   new TsDatatype(GRAPHIC,
                  "GRAPHIC",            // datatype name
                  DatatypeCategory.STRING,
                  NetworkDataTypeCategory.NCHAR, // data category
                  39,                   // datatype char length
                  true,                 // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  0,                    // default length for a GRAPHIC column
                  127,                  // maximum GRAPHIC column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  false,                // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

/**
 * The maximum of 16352 doubles to 32704 bytes, the same as the VARCHAR maximum.
 */
private static final TsDatatype VARGRAPHIC_T =
   new TsDatatype(VARGRAPHIC,
                  "VARGRAPHIC",         // datatype name
                  DatatypeCategory.STRING,
                  NetworkDataTypeCategory.NVARCHAR, // data category
                  40,                   // datatype char length
                  true,                 // has length
                  false,                // has scale
                  false,                // Integral datatype
                  true,                 // is large datatype
                  false,
                  0,                    // default length for a VARGRAPHIC column
                  16352,                // maximum VARGRAPHIC column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  false,                // is foldable
                  new TsDatatypeSupport(1),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

/**
 * This is the fallback for any unrecognised JDBC type and the constant answer of
 * getDatatypeFormat. Its support object is built with -1 and all flags false.
 */
private static final TsDatatype UNKNOWN_T =
   new TsDatatype(UNKNOWN,
                  "UNKNOWN",            // datatype name
                  DatatypeCategory.UNKNOWN,
                  NetworkDatatype.UNSUPPORTED,                    // data category
                  44,                   // datatype char length
                  false,                // has length
                  false,                // has scale
                  false,                // Integral datatype
                  false,                // is large datatype
                  false,
                  0,                    // default length for an UNKNOWN column
                  0,                    // maximum UNKNOWN column length
                  0,                    // default scale for the datatype
                  0,                    // maximum scale for the datatype
                  true,                 // does support casting
                  true,                 // is foldable
                  new TsDatatypeSupport(false, false, false,
                                        -1, false, false),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

private static final TsDatatype XML_T =
   new TsDatatype(XML,
                  "XML",               //datatype name
                  DatatypeCategory.STRING,
                  NetworkDataTypeCategory.XML,// data category
                  66,                  // datatype char length
                  false,               // has length
                  false,               // has scale
                  false,               // Integral datatype
                  true,                // is large datatype
                  false,
                  0,                   // default length for a XML column
                  Integer.MAX_VALUE,   // maximum XML column length
                  0,                   // default scale for the datatype
                  0,                   // maximum scale for the datatype
                  false,               // does not support casting
                  true,                // is foldable
                  new TsDatatypeSupport(2),
                  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                  0);

/**
 * The maximum length of 34 matches the larger of the two lengths that getDeDatatypeWithLength
 * accepts.
 */
private static final TsDatatype DECFLOAT_T =
    new TsDatatype(DECFLOAT,
                   "DECFLOAT",           // datatype name
                   DatatypeCategory.NUMBER,
                   NetworkDatatype.DECFLOAT,                   // data category
                   101,                  // datatype char length
                   true,                 // has length
                   false,                // has scale
                   false,                // Integral datatype
                   false,                // is large datatype
                   false,
                   0,                    // default length for a DECFLOAT column
                   34,                   // maximum DECFLOAT column length
                   0,                    // default scale for the datatype
                   0,                    // maximum scale for the datatype
                   true,                 // does support casting
                   true,                 // is foldable
                   new TsDatatypeSupport(1),
                   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                   0);

/**
 * Each definition appears once. The ID constants match the first constructor argument of each
 * definition, and those IDs are what the switches below test.
 */
private static final TsDatatype[] DB_DATATYPES = {
   BLOB_T, CHAR_T, VARCHAR_T, CLOB_T, DBCLOB_T, DATE_T, TIME_T,
   TIMESTAMP_T, DECIMAL_T, DOUBLE_T, FLOAT_T, REAL_T, INT_T, SMALLINT_T, VARBINARY_T,
   BINARY_T, BIGINT_T, GRAPHIC_T, VARGRAPHIC_T, UNKNOWN_T, XML_T, DECFLOAT_T};

@Override
TsDatatype[] getAllDatatypes()
{
   // This is the shared static array, not a copy, so writing into it changes it for every caller.
   return DB_DATATYPES;
}

/**
 * Each entry is matched on the data category used in the definitions above (12 for REAL_T,
 * DOUBLE_T and FLOAT_T; 13 for SMALLINT_T, INT_T and BIGINT_T; 18 for DECFLOAT_T), then on a
 * native name, then on a length, where -1 gives no length.
 */
private static final DatatypeMapEntry[] DB_DATATYPE_MAP = {
   new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                         21,
                         REAL_T),
   new DatatypeMapEntry(NetworkDatatype.FLOAT, "DOUBLE", -1,
                         DOUBLE_T),
   new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         FLOAT_T),
   new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                         1,
                         SMALLINT_T),
   new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                         2,
                         SMALLINT_T),
   new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                         10,
                         INT_T),
   new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                         19,
                         BIGINT_T),
   new DatatypeMapEntry(NetworkDatatype.DECFLOAT, "DECFLOAT", -1,
                         DECFLOAT_T),
   new DatatypeMapEntry(NetworkDatatype.DECFLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         DECFLOAT_T),
   new DatatypeMapEntry(NetworkDatatype.PACKED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         DECIMAL_T),
   new DatatypeMapEntry(NetworkDatatype.BOOLEAN, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         SMALLINT_T),
   new DatatypeMapEntry(NetworkDatatype.BLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         BLOB_T),
   new DatatypeMapEntry(NetworkDatatype.BINARY, "CHAR", -1,
                         BINARY_T),
   new DatatypeMapEntry(NetworkDatatype.BINARY, "CHAR FOR BIT DATA", -1,
                         BINARY_T),
   new DatatypeMapEntry(NetworkDatatype.BINARY, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         VARBINARY_T),
   new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "GRAPHIC", -1,
                         GRAPHIC_T),
   new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "VARGRAPHIC", -1,
                         VARGRAPHIC_T),
   new DatatypeMapEntry(NetworkDatatype.ALTCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         VARGRAPHIC_T),
   new DatatypeMapEntry(NetworkDatatype.CHAR, "GRAPHIC", -1,
                         GRAPHIC_T),
   new DatatypeMapEntry(NetworkDatatype.CHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         CHAR_T),
   new DatatypeMapEntry(NetworkDatatype.VARCHAR, "VARGRAPHIC", -1,
                         VARGRAPHIC_T),
   new DatatypeMapEntry(NetworkDatatype.VARCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         VARCHAR_T),
   new DatatypeMapEntry(NetworkDatatype.ALTCLOB, "XML", -1,
                         XML_T),
   new DatatypeMapEntry(NetworkDatatype.ALTCLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         DBCLOB_T),

   new DatatypeMapEntry(NetworkDatatype.CLOB, "XML", -1,
                         XML_T),
   new DatatypeMapEntry(NetworkDatatype.CLOB, "DBCLOB", -1,
                         DBCLOB_T),
   new DatatypeMapEntry(NetworkDatatype.CLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         CLOB_T),

   new DatatypeMapEntry(NetworkDatatype.DATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         DATE_T),

   new DatatypeMapEntry(NetworkDatatype.DATETIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         TIMESTAMP_T),

   new DatatypeMapEntry(NetworkDatatype.DMYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         DATE_T),

   new DatatypeMapEntry(NetworkDatatype.EURDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         DATE_T),

   new DatatypeMapEntry(NetworkDatatype.ISODATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         DATE_T),

   new DatatypeMapEntry(NetworkDatatype.JULDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         DATE_T),

   new DatatypeMapEntry(NetworkDatatype.MDYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         DATE_T),

   new DatatypeMapEntry(NetworkDatatype.TIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         TIME_T),

   new DatatypeMapEntry(NetworkDatatype.TIMESEP, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         TIME_T),

   new DatatypeMapEntry(NetworkDatatype.TIMEUSA, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         TIME_T),

   new DatatypeMapEntry(NetworkDatatype.USADATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         DATE_T),

   new DatatypeMapEntry(NetworkDatatype.YMDDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         DATE_T),

   new DatatypeMapEntry(NetworkDatatype.DATETIMETZ, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1,
                         TIMESTAMP_T),

   };

@Override
DatatypeMapEntry[] getMapEntries()
{
   // This is the shared static array, not a copy.
   return DB_DATATYPE_MAP;
}

// No expansion mapping for z datatypes
private static final DatatypeExpansionMapEntry[] DB_DATATYPEEXPANSION_MAP = null;

@Override
DatatypeExpansionMapEntry[] getExpansionMapEntries()
{
   // Callers get null here rather than an empty array.
   return DB_DATATYPEEXPANSION_MAP;
}


@Override
public TsDatatype getDatatypeForJdbcInfo(int jdbcDatatype,
                                         String jdbcDatatypeName,
                                         int jdbcColumnLength)
{
   TsDatatype datatype;

   // Names are checked before the JDBC type code. A column named GRAPHIC or VARGRAPHIC resolves by
   // name whatever code it reports. These comparisons are case-sensitive, and a null name throws
   // NullPointerException.
   if (jdbcDatatypeName.equals("GRAPHIC"))
   {
      datatype = GRAPHIC_T;
   }
   else if (jdbcDatatypeName.equals("VARGRAPHIC"))
   {
      datatype = VARGRAPHIC_T;
   }
   else if (jdbcDatatypeName.equals("VARCHAR FOR BIT DATA"))
   {
      datatype = VARBINARY_T;
   }
   else
   {
      switch (jdbcDatatype)
      {
         case Types.CHAR:
         {
            datatype = CHAR_T;
            break;
         }
         case Types.VARCHAR:
         {
            datatype = VARCHAR_T;
            break;
         }
         case Types.BINARY:
         {
            datatype = BINARY_T;
            break;
         }
         case Types.VARBINARY:
         {
            datatype = VARBINARY_T;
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
         case Types.TIMESTAMP:
         {
            datatype = TIMESTAMP_T;
            break;
         }
         case Types.DECIMAL:
         {
            datatype = DECIMAL_T;
            break;
         }
         case Types.FLOAT:
         {
            datatype = FLOAT_T;
            break;
         }
         case Types.DOUBLE:
         {
            datatype = DOUBLE_T;
            break;
         }
         case Types.REAL:
         {
            datatype = REAL_T;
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
         case Types.BIGINT:
         {
            datatype = BIGINT_T;
            break;
         }
         case Types.BLOB:
         {
            datatype = BLOB_T;
            break;
         }
         case Types.CLOB:
         {
            // The match on DBCLOB is case-sensitive. Any other CLOB name becomes CLOB_T.
            if (jdbcDatatypeName.equals("DBCLOB"))
            {
               datatype = DBCLOB_T;
            }
            else
            {
               datatype = CLOB_T;
            }
            break;
         }
         case Types.OTHER:
         {
            // XML and DECFLOAT are only recognised under Types.OTHER, and their names match
            // case-insensitively. Any other OTHER name becomes UNKNOWN_T and is reported below.
            if (jdbcDatatypeName.equalsIgnoreCase("XML"))
            {
               // set to XML datatype
               datatype = XML_T;
            }
            else if (jdbcDatatypeName.equalsIgnoreCase("DECFLOAT"))
            {
               datatype = DECFLOAT_T;
            }
            else
            {
               datatype = UNKNOWN_T;
            }
            break;
         }
         // Type codes not listed above, such as NCHAR or LONGVARCHAR, are resolved only by name
         // through the registry.
         default:
         {
            // Try to get datatypes from registry
            datatype = TsDatatypeRegistry.getDatatypeByName(jdbcDatatypeName);

            if (datatype == null)
            {
               datatype = TsDatatypeRegistry.getDatatypeByName(extractTypeNameFromFullJdbcTypeName(jdbcDatatypeName));
            }

            break;
         }
      }
   }

   // A registry miss ends here, so this method never returns null.
   if (datatype == null)
   {
      // By default we'll set this to be unknown
      datatype = UNKNOWN_T;
   }

   // Every path that ends in UNKNOWN_T is reported, including an unrecognised Types.OTHER name,
   // with the original code and name.
   if (datatype == UNKNOWN_T)
   {
      // Report the unknown datatype
      reportUnknownDatatype(jdbcDatatype, jdbcDatatypeName);
   }

   return datatype;
}


private static String removeQuotes(String s)
{
   // A quote is removed only when it is present at both ends, and only one pair is removed. For
   // example, "AB" gives AB, "A""B" gives A""B, and "" gives an empty string.
   if (s.startsWith("\"") && s.endsWith("\""))
   {
      s = s.substring(1, s.length() - 1);
   }

   return s;
}


public static String extractTypeNameFromFullJdbcTypeName(String fullJdbcTypeName)
{
   String s = fullJdbcTypeName;

   // The last dot is used, so for "SYSIBM"."T1" the part after it, "T1", is unquoted to T1. A name
   // with no dot is returned whole, unquoted.
   int i = fullJdbcTypeName.lastIndexOf('.');
   // A dot at index 0 is not treated as a separator, so .T1 is returned as is.
   if (i > 0)
   {
      // Remove the schema name and the dot
      s = s.substring(i + 1, fullJdbcTypeName.length());
   }

   // Remove quotes if necessary
   s = removeQuotes(s);

   return s;
}


public static String extractTypeSchemaFromFullJdbcTypeName(String fullJdbcTypeName)
{
   String s = fullJdbcTypeName;

   // The first dot is used. Without a dot the whole input comes back unquoted, so a bare type name
   // is returned in the schema's place. A null input throws NullPointerException.
   int i = fullJdbcTypeName.indexOf('.');
   if (i > 0)
   {
      // Remove the type name
      s = s.substring(0, i);
   }

   // Remove quotes if necessary
   s = removeQuotes(s);

   return s;
}


@Override
int calculateDescribedLength(TsDatatype datatype, int declaredLength)
{


   int describedLength;

   switch (datatype.getId())
   {
      case BINARY:
      case BLOB:
      case CHAR:
      case CLOB:
      case VARCHAR:
      case VARBINARY:
      case XML:
         // The declared length passes through unchanged, so the Integer.MAX_VALUE maxima of BLOB,
         // CLOB and XML cannot overflow here.
         describedLength = declaredLength;
         break;
      case GRAPHIC:
      case VARGRAPHIC:
      case DBCLOB:
         // Two bytes per declared character. For example, VARGRAPHIC(100) gives 200. The DBCLOB
         // maximum of 1073741823 doubles to 2147483646, which still fits in an int.
         describedLength = declaredLength * 2;
         break;
      case DATE:
      case TIMESTAMP:
      case DECIMAL:
         // Integer division rounds odd lengths down. For example, DECIMAL(31) gives 15, a DATE
         // length of 10 gives 5, and a TIMESTAMP length of 26 gives 13.
         describedLength = declaredLength / 2;
         break;
      case DECFLOAT:
         // Any declared length up to 16 gives 8 bytes, and anything larger gives 16. For example,
         // DECFLOAT(16) gives 8 and DECFLOAT(34) gives 16.
         if (declaredLength <= 16)
            describedLength = 8;
         else
            describedLength = 16;
         break;
      default:
         // INT, SMALLINT, BIGINT, FLOAT, DOUBLE, REAL, TIME and UNKNOWN reach this branch. Callers
         // must only pass the IDs listed above.
         throw new AssertionError();
   }

   return describedLength;
}

// The host encoding is not used for z datatypes
@Override
protected int calculateDescribedLength(TsDatatype datatype, int declaredLength, String hostEncodingName)
{
  return calculateDescribedLength(datatype, declaredLength);
}


@Override
int calculateLengthInChars(TsDatatype datatype, int lengthInBytes)
{

   int lengthInChars;

   switch (datatype.getId())
   {
      case GRAPHIC:
      case VARGRAPHIC:
      case DBCLOB:
         // This is the inverse of the doubling in calculateDescribedLength. 200 bytes give 100
         // characters, and an odd count such as 201 also gives 100.
         lengthInChars = lengthInBytes / 2;
         break;
      case CHAR:
      case VARCHAR:
         lengthInChars = lengthInBytes;
         break;
      default:
         // Only graphic and character types can be converted. Any other ID, including CLOB, BINARY
         // and the numeric types, fails here.
         throw new AssertionError();
   }

   return lengthInChars;
}


// not needed for z datatypes
@Override
TsDatatype getDatatypeFormat(String tableName, String schemaName, String columnName)
{
   return UNKNOWN_T;
}

@Override
protected TsDatatype getDeDatatypeWithLength(TsDatatype inDataType, String inDataTypeName, int inLength)
      throws CdcDerivedExpressionException
{
   // The base class runs first, so any exception it throws comes before the DECFLOAT length check.
   // Its result must be non-null, because getId is called on it.
   TsDatatype retDataType = super.getDeDatatypeWithLength(inDataType, inDataTypeName, inLength);
   if (retDataType.getId() == DECFLOAT)
   {
      // DECFLOAT accepts only 16 or 34. calculateDescribedLength turns these into 8 and 16 bytes,
      // the only sizes that getSrcDataInterchangeFormatPreferences handles.
      if (inLength != 16 && inLength != 34)
      {
         throw new CdcDerivedExpressionException(new LocalizableString(
                                                                       ResourceKey.DMMDAccessLayer_InvalidDatatypeWithLength,
                                                                       new String[] {
                                                                            inDataTypeName,
                                                                            String.valueOf(inLength)}
                                       ));
      }
   }

   return retDataType;
}


@Override
public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType,
                                                          MbcsAutoMappingDataHandling mappingDataHandling)
{
   // Only the category and the handling mode are compared, so any type with category 5 becomes
   // VARBINARY_T under USE_AS_IS, whatever its declared length.
   if ((tsDataType.getCategory() == DatatypeCategory.STRING) &&
      (mappingDataHandling == MbcsAutoMappingDataHandling.USE_AS_IS))
   {
      return VARBINARY_T;
   }

   // Category 6 types become VARCHAR_T only under USE_SPECIFIED_ENCODING. Every other combination
   // returns the input object itself.
   if ((tsDataType.getCategory() == DatatypeCategory.BINARY) &&
      (mappingDataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING))
   {
      return VARCHAR_T;
   }

   return tsDataType;
}


@Override
public DataInterchangeFormat[] getSrcDataInterchangeFormatPreferences(int networkType, TsDatatype srcDbColumnType, int sizeInBytes)
{
   DataInterchangeFormat[] defaultFormatPreferences =
      NetworkDatatype.getSupportedDataInterchangeFormats(networkType);
   DataInterchangeFormat[] formatPreferences = defaultFormatPreferences;

   switch (networkType)
   {
   // 9 is the data category given to TIMESTAMP_T above. Only the first ORIGINAL entry is marked
   // incomplete, and the list itself is returned unchanged.
   case NetworkDatatype.DATETIME:
      for (DataInterchangeFormat format : defaultFormatPreferences)
      {
         if (format.getFormatId() == NetworkDatatype.DatetimeDataInterchangeFormats.ORIGINAL
            .getFormatId())
         {
            format.setIsComplete(false);
            break;
         }
      }
      break;
   // 18 is the data category given to DECFLOAT_T above. Any other size, or any other column type,
   // falls through with the default list.
   case NetworkDatatype.DECFLOAT:
      // Both branches compare by identity with DECFLOAT_T, so another TsDatatype object with the
      // DECFLOAT ID does not match and gets the defaults unchanged. The sizes 8 and 16 are what
      // calculateDescribedLength gives for DECFLOAT(16) and DECFLOAT(34).
      if (srcDbColumnType == DECFLOAT_T && sizeInBytes == 8)
      {
         // Do not support DECFLOAT_34
         formatPreferences = new DataInterchangeFormat[defaultFormatPreferences.length - 1];

         int i = 0;
         for (DataInterchangeFormat format : defaultFormatPreferences)
         {
            if (format.getFormatId() != NetworkDatatype.DecfloatDataInterchangeFormats.DECFLOAT_34
               .getFormatId())
            {
               formatPreferences[i++] = format;
            }
            // TEXTNUMBER stays in the list in its original position but is marked incomplete. The
            // other kept formats keep their order.
            if (format.getFormatId() == NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER
               .getFormatId())
            {
               // For TEXT format, may not always provide enough digits
               format.setIsComplete(false);
            }
         }
      }
      else if (srcDbColumnType == DECFLOAT_T && sizeInBytes == 16)
      {
         // Do not support DECFLOAT_16
         formatPreferences = new DataInterchangeFormat[defaultFormatPreferences.length - 1];
         int i = 0;
         for (DataInterchangeFormat format : defaultFormatPreferences)
         {
            if (format.getFormatId() != NetworkDatatype.DecfloatDataInterchangeFormats.DECFLOAT_16
               .getFormatId())
            {
               formatPreferences[i++] = format;
            }
            if (format.getFormatId() == NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER
               .getFormatId())
            {
               // For TEXT format, may not always provide enough digits
               format.setIsComplete(false);
            }
         }
      }

      break;
   default:
   // No special handling
   }

   // For network types other than 9 and 18 this is the unmodified default array.
   return formatPreferences;
}

}
