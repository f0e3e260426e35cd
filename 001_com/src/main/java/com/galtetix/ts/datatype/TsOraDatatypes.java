/*
 * Describes Oracle's column types to the rest of the system. Each static TsDatatype entry is
 * reached in up to four ways: through DB_DATATYPES by name (findByName, getDataTypeByNativeName),
 * through DB_DATATYPE_MAP from a network type, through DB_EXPANSION_MAP as a large object
 * counterpart, and through getDatatypeForJdbcInfo from JDBC metadata. The switch-based helpers key
 * on the integer ids, so an entry's id decides its length rules and whether it counts as LONG,
 * LOB, journal-carried or unknown. All tables are static and handed out without copying.
 */
package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

/**
 * Datatype definitions for Oracle. Covers the types it can describe, the map from network types
 * to them, the mapping from JDBC metadata, and length rules for character, binary, number and
 * timestamp columns.
 * <p>
 * The ids are the ones the redo and trigger scrapers, the JDBC and fast load appliers and the
 * table creation switch on. Oracle keeps the length of NUMBER and FLOAT columns as a binary
 * precision, which BINARY_TO_DECIMAL_PRECISION_FACTOR turns into decimal digits.
 */
public class TsOraDatatypes extends TsDatatypesBase
{
   /**
    * These ids are passed to the TsDatatype constructors and used as case labels by the callers.
    * Each must stay distinct.
    */
   public static final int BLOB = 2;
   /**
    * Ids run from 2 to 31 without gaps, and DB_DATATYPES lists the entries in this same order.
    */
   public static final int CHAR = 3;
   public static final int CLOB = 4;
   public static final int DATE = 5;
   public static final int TIMESTAMP = 6;
   public static final int FLOAT = 7;
   public static final int INTEGER = 8;
   public static final int NUMBER = 9;
   public static final int VARCHAR2 = 10;
   public static final int REAL = 11;
   public static final int LONG = 12;
   /**
    * Checked by isUnknown and isDataInJournalTable; calculateDescribedLength has no case for it
    * and throws.
    */
   public static final int UNKNOWN = 13;
   /**
    * Both time zone timestamps have their own ids but share the fraction digit rule of TIMESTAMP;
    * only TIMESTAMP_TZ adds room for the offset.
    */
   public static final int TIMESTAMP_TZ = 14;
   public static final int TIMESTAMP_LTZ = 15;
   /**
    * The intervals have no length case, and no network type maps to them; they are reached by name
    * or by the driver codes.
    */
   public static final int INTERVAL_YM = 16;
   public static final int INTERVAL_DS = 17;
   public static final int RAW = 18;
   public static final int NCHAR = 19;
   public static final int NVARCHAR2 = 20;
   public static final int NCLOB = 21;
   /**
    * XMLTYPE counts as neither LOB nor LONG in the helpers below, yet its value is not carried in
    * the journal.
    */
   public static final int XMLTYPE = 22;
   public static final int LONG_RAW = 23;
   /**
    * ROWID values are carried in the change data, since isDataInJournalTable has no case for
    * ROWID.
    */
   public static final int ROWID = 24;
   /** NUMBER declared without precision and scale: a decimal floating point number. */
   public static final int NUMBER_FLOAT = 25;
   /**
    * The map sends a network INT of length 1 or 2 to SMALLINT, length 4 to INTEGER, 8 to BIGINT
    * and any other length to NUMBER.
    */
   public static final int SMALLINT = 26;
   public static final int BIGINT = 27;
   /**
    * Reached by their Oracle names, by the native names in the FLOAT map entries, or by the driver
    * codes 100 and 101.
    */
   public static final int BINARY_FLOAT = 28;
   public static final int BINARY_DOUBLE = 29;
   /** CHAR and VARCHAR2 with byte length semantics. */
   public static final int CHAR_BYTE = 30;
   /**
    * The byte-semantics variants are chosen from the map only through the native names CHAR BYTE
    * and VARCHAR2 BYTE; they share every length rule with their plain counterparts.
    */
   public static final int VARCHAR2_BYTE = 31;

   /**
    * log10(2): the number of decimal digits per binary digit of an Oracle FLOAT precision.
    */
   public static final double BINARY_TO_DECIMAL_PRECISION_FACTOR = 0.30103;

   /**
    * Oracle dictionary type codes (col$.type#) of the types that cannot be captured: REF, BFILE,
    * CFILE, object, nested table, VARRAY and UROWID.
    */
   private static final int[] UNSUPPORTED_ORACLE_TYPES = { 111, 114, 115, 121, 122, 123, 208 };

   /**
    * Passed for the six large object types where the bounded character and binary types pass 2000
    * or 4000.
    */
   private static final int LARGE_OBJECT_MAX_SIZE = Integer.MAX_VALUE;

   /**
    * The catch-all for network CHAR; the expansion map widens it to CLOB_T.
    */
   private static final TsDatatype CHAR_T = new TsDatatype(CHAR, "CHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.CHAR, 6,
         true, false, false, false, false, 0, 2000, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   /**
    * The catch-all for network VARCHAR and the target of JDBC VARCHAR; also what binary non-LOB
    * data becomes under USE_SPECIFIED_ENCODING.
    */
   private static final TsDatatype VARCHAR2_T = new TsDatatype(VARCHAR2, "VARCHAR2", DatatypeCategory.STRING, NetworkDataTypeCategory.VARCHAR, 23,
         true, false, false, true, false, 0, 4000, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   private static final TsDatatype CHAR_BYTE_T = new TsDatatype(CHAR_BYTE, "CHAR BYTE", "CHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.CHAR, 100,
         true, false, false, false, false, 0, 2000, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   private static final TsDatatype VARCHAR2_BYTE_T = new TsDatatype(VARCHAR2_BYTE, "VARCHAR2 BYTE", "VARCHAR2", DatatypeCategory.STRING, NetworkDataTypeCategory.VARCHAR, 97,
         true, false, false, true, false, 0, 4000, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   /**
    * Reached from network CHAR or ALTCHAR only with native name NCHAR; its described length
    * doubles, or triples for an encoding other than UTF-16.
    */
   private static final TsDatatype NCHAR_T = new TsDatatype(NCHAR, "NCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.NCHAR, 39,
         true, false, false, false, false, 0, 2000, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   /**
    * Takes the whole rest of ALTCHAR, fixed-length data included, plus VARCHAR with native name
    * NVARCHAR2.
    */
   private static final TsDatatype NVARCHAR2_T = new TsDatatype(NVARCHAR2, "NVARCHAR2", DatatypeCategory.STRING, NetworkDataTypeCategory.NVARCHAR, 40,
         true, false, false, true, false, 0, 4000, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   /**
    * One of the two types isLongType names; JDBC LONGVARCHAR maps here.
    */
   private static final TsDatatype LONG_T = new TsDatatype(LONG, "LONG", DatatypeCategory.STRING, NetworkDataTypeCategory.CLOB, 34,
         false, false, false, true, false, 0, LARGE_OBJECT_MAX_SIZE, 0, 0, false, true, new TsDatatypeSupport(2), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   /**
    * Target of the expansions of the four byte character types and of binary LOBs under
    * USE_SPECIFIED_ENCODING.
    */
   private static final TsDatatype CLOB_T = new TsDatatype(CLOB, "CLOB", DatatypeCategory.STRING, NetworkDataTypeCategory.CLOB, 7,
         false, false, false, true, false, 0, LARGE_OBJECT_MAX_SIZE, 0, 0, false, true, new TsDatatypeSupport(3), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   /**
    * Target of the NCHAR and NVARCHAR2 expansions and of network ALTCLOB.
    */
   private static final TsDatatype NCLOB_T = new TsDatatype(NCLOB, "NCLOB", DatatypeCategory.STRING, NetworkDataTypeCategory.NCLOB, 2,
         false, false, false, true, false, 0, LARGE_OBJECT_MAX_SIZE, 0, 0, false, true, new TsDatatypeSupport(3), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   /**
    * Unlike LONG, CLOB and NCLOB it passes MbcsUserOverride.NOT_SUPPORTED; reached from network
    * CLOB with native name XML or XMLTYPE.
    */
   private static final TsDatatype XMLTYPE_T = new TsDatatype(XMLTYPE, "XMLTYPE", DatatypeCategory.STRING, NetworkDataTypeCategory.XML, 66,
         false, false, false, true, false, 0, LARGE_OBJECT_MAX_SIZE, 0, 0, false, false, new TsDatatypeSupport(2), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * Target of network BINARY and of JDBC BINARY and VARBINARY; expands to BLOB_T.
    */
   private static final TsDatatype RAW_T = new TsDatatype(RAW, "RAW", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 35,
         true, false, false, true, false, 0, 2000, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   /**
    * Reached from network BLOB only with native name LONG RAW; the second type isLongType names.
    */
   private static final TsDatatype LONG_RAW_T = new TsDatatype(LONG_RAW, "LONG RAW", DatatypeCategory.BINARY, NetworkDataTypeCategory.BLOB, 36,
         false, false, false, true, false, 0, LARGE_OBJECT_MAX_SIZE, 0, 0, false, true, new TsDatatypeSupport(2), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   /**
    * Catch-all for network BLOB and what character LOBs become under USE_AS_IS.
    */
   private static final TsDatatype BLOB_T = new TsDatatype(BLOB, "BLOB", DatatypeCategory.BINARY, NetworkDataTypeCategory.BLOB, 4,
         false, false, false, true, false, 0, LARGE_OBJECT_MAX_SIZE, 0, 0, false, true, new TsDatatypeSupport(3), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   /**
    * Catch-all of the number group: network INT of an unlisted length, PACKED, ZONED and BOOLEAN
    * all map here, as does a JDBC NUMBER with non-zero length.
    */
   private static final TsDatatype NUMBER_T = new TsDatatype(NUMBER, "NUMBER", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 17,
         true, false, true, false, false, 0, 38, -84, 127, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * Only network DECFLOAT and a NUMBER of length 0 lead here.
    */
   private static final TsDatatype NUMBER_FLOAT_T = new TsDatatype(NUMBER_FLOAT, "NUMBER_FLOAT", "NUMBER", DatatypeCategory.NUMBER, NetworkDatatype.DECFLOAT, 18,
         false, false, false, false, false, 0, 38, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * Catch-all for network FLOAT; JDBC FLOAT and DOUBLE both land here.
    */
   private static final TsDatatype FLOAT_T = new TsDatatype(FLOAT, "FLOAT", DatatypeCategory.NUMBER, NetworkDatatype.DECFLOAT, 12,
         true, false, false, false, false, 0, 38, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * Network FLOAT of length 4 and JDBC REAL map here.
    */
   private static final TsDatatype REAL_T = new TsDatatype(REAL, "REAL", DatatypeCategory.NUMBER, NetworkDatatype.DECFLOAT, 32,
         false, false, false, false, false, 0, 18, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype INTEGER_T = new TsDatatype(INTEGER, "INTEGER", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 13,
         false, false, false, false, false, 0, 38, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype SMALLINT_T = new TsDatatype(SMALLINT, "SMALLINT", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 30,
         false, false, false, false, false, 0, 38, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype BIGINT_T = new TsDatatype(BIGINT, "BIGINT", "NUMBER(19)", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 31,
         false, false, false, false, false, 0, 19, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype BINARY_FLOAT_T = new TsDatatype(BINARY_FLOAT, "BINARY_FLOAT", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT, 98,
         false, false, false, false, false, 4, 4, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype BINARY_DOUBLE_T = new TsDatatype(BINARY_DOUBLE, "BINARY_DOUBLE", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT, 33,
         false, false, false, false, false, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * An Oracle DATE holds a time of day, so it travels as a timestamp without fractions.
    */
   private static final TsDatatype DATE_T = new TsDatatype(DATE, "DATE", DatatypeCategory.DATETIME, NetworkDatatype.DATETIME, 9,
         false, false, false, false, false, 19, 19, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * The length of the timestamps is their number of fraction digits, 0 to 9.
    */
   private static final TsDatatype TIMESTAMP_T = new TsDatatype(TIMESTAMP, "TIMESTAMP", DatatypeCategory.DATETIME, NetworkDatatype.DATETIME, 9,
         true, true, false, false, false, 0, 9, 0, 9, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * Only this timestamp travels as DATETIMETZ and maps back from it.
    */
   private static final TsDatatype TIMESTAMP_TZ_T = new TsDatatype(TIMESTAMP_TZ, "TIMESTAMP WITH TIME ZONE", DatatypeCategory.DATETIME, NetworkDatatype.DATETIMETZ, 46,
         true, true, false, false, false, 0, 9, 0, 9, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * Travels as plain DATETIME, and the map turns DATETIME into TIMESTAMP_T, so a network type
    * never leads back here.
    */
   private static final TsDatatype TIMESTAMP_LTZ_T = new TsDatatype(TIMESTAMP_LTZ, "TIMESTAMP WITH LOCAL TIME ZONE", DatatypeCategory.DATETIME, NetworkDatatype.DATETIME, 99,
         true, true, false, false, false, 0, 9, 0, 9, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * Intervals travel as their character form, e.g. +02-11 and +03 04:05:06.123456789.
    */
   private static final TsDatatype INTERVAL_YM_T = new TsDatatype(INTERVAL_YM, "INTERVAL YEAR TO MONTH", DatatypeCategory.STRING, NetworkDatatype.VARCHAR, 48,
         false, false, false, false, false, 13, 13, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * Reached by the name INTERVAL DAY TO SECOND or the driver's code -104.
    */
   private static final TsDatatype INTERVAL_DS_T = new TsDatatype(INTERVAL_DS, "INTERVAL DAY TO SECOND", DatatypeCategory.STRING, NetworkDatatype.VARCHAR, 53,
         false, false, false, false, false, 29, 29, 0, 9, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * A ROWID travels as its 18 character text form.
    */
   private static final TsDatatype ROWID_T = new TsDatatype(ROWID, "ROWID", DatatypeCategory.STRING, NetworkDatatype.CHAR, 80,
         false, false, false, false, false, 18, 18, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * Returned for types that no entry describes; getDatatypeForJdbcInfo reports it through
    * reportUnknownDatatype.
    */
   private static final TsDatatype UNKNOWN_T = new TsDatatype(UNKNOWN, "UNKNOWN", DatatypeCategory.UNKNOWN, NetworkDatatype.UNSUPPORTED, 44,
         false, false, false, false, false, 0, 0, 0, 0, true, true,
         new TsDatatypeSupport(false, false, false, -1, false, false), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

   /**
    * Lists each type exactly once, in id order: getDataTypeByNativeName takes the first entry
    * whose SQL name matches, so NUMBER_T answers for NUMBER and CHAR_T for CHAR.
    */
   private static final TsDatatype[] DB_DATATYPES =
   {
      BLOB_T, CHAR_T, CLOB_T, DATE_T, TIMESTAMP_T, FLOAT_T, INTEGER_T, NUMBER_T, VARCHAR2_T, REAL_T, LONG_T, UNKNOWN_T,
      TIMESTAMP_TZ_T, TIMESTAMP_LTZ_T, INTERVAL_YM_T, INTERVAL_DS_T, RAW_T, NCHAR_T, NVARCHAR2_T, NCLOB_T, XMLTYPE_T,
      LONG_RAW_T, ROWID_T, NUMBER_FLOAT_T, SMALLINT_T, BIGINT_T, BINARY_FLOAT_T, BINARY_DOUBLE_T, CHAR_BYTE_T, VARCHAR2_BYTE_T
   };

   /**
    * Returns the shared static array, not a copy, so callers must not modify it.
    */
   TsDatatype[] getAllDatatypes()
   {
      return DB_DATATYPES;
   }

   /**
    * Entries that share a network type are grouped together; narrower entries (a native type or a
    * length) come before the catch-all of the group.
    */
   private static final DatatypeMapEntry[] DB_DATATYPE_MAP =
   {
      new DatatypeMapEntry(NetworkDatatype.FLOAT, "BINARY_FLOAT", -1, BINARY_FLOAT_T),
      new DatatypeMapEntry(NetworkDatatype.FLOAT, "BINARY_DOUBLE", -1, BINARY_DOUBLE_T),
      new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, REAL_T),
      new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, FLOAT_T),
      new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1, SMALLINT_T),
      new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 2, SMALLINT_T),
      new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, INTEGER_T),
      new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, BIGINT_T),
      new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMBER_T),
      new DatatypeMapEntry(NetworkDatatype.PACKED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMBER_T),
      new DatatypeMapEntry(NetworkDatatype.ZONED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMBER_T),
      new DatatypeMapEntry(NetworkDatatype.DECFLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMBER_FLOAT_T),
      new DatatypeMapEntry(NetworkDatatype.BOOLEAN, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMBER_T),
      new DatatypeMapEntry(NetworkDatatype.BINARY, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, RAW_T),
      new DatatypeMapEntry(NetworkDatatype.BLOB, "LONG RAW", -1, LONG_RAW_T),
      new DatatypeMapEntry(NetworkDatatype.BLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BLOB_T),
      new DatatypeMapEntry(NetworkDatatype.CHAR, "NCHAR", -1, NCHAR_T),
      new DatatypeMapEntry(NetworkDatatype.CHAR, "CHAR BYTE", -1, CHAR_BYTE_T),
      new DatatypeMapEntry(NetworkDatatype.CHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CHAR_T),
      new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "NCHAR", -1, NCHAR_T),
      new DatatypeMapEntry(NetworkDatatype.ALTCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NVARCHAR2_T),
      new DatatypeMapEntry(NetworkDatatype.VARCHAR, "NVARCHAR2", -1, NVARCHAR2_T),
      new DatatypeMapEntry(NetworkDatatype.VARCHAR, "VARCHAR2 BYTE", -1, VARCHAR2_BYTE_T),
      new DatatypeMapEntry(NetworkDatatype.VARCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR2_T),
      new DatatypeMapEntry(NetworkDatatype.CLOB, "XML", -1, XMLTYPE_T),
      new DatatypeMapEntry(NetworkDatatype.CLOB, "XMLTYPE", -1, XMLTYPE_T),
      new DatatypeMapEntry(NetworkDatatype.CLOB, "LONG", -1, LONG_T),
      new DatatypeMapEntry(NetworkDatatype.CLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CLOB_T),
      new DatatypeMapEntry(NetworkDatatype.ALTCLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NCLOB_T),
      new DatatypeMapEntry(NetworkDatatype.DATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.DMYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.EURDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.ISODATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.JULDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.MDYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.USADATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.YMDDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.DATETIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
      new DatatypeMapEntry(NetworkDatatype.DATETIMETZ, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_TZ_T),
      new DatatypeMapEntry(NetworkDatatype.TIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
      new DatatypeMapEntry(NetworkDatatype.TIMESEP, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
      new DatatypeMapEntry(NetworkDatatype.TIMEUSA, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T)
   };

   /**
    * Returns the shared static map, not a copy, so callers must not modify it.
    */
   DatatypeMapEntry[] getMapEntries()
   {
      return DB_DATATYPE_MAP;
   }

   /**
    * Pairs each bounded character or binary type with its large object: the four byte character
    * types with CLOB_T, the national ones with NCLOB_T, RAW_T with BLOB_T. Numbers, dates and the
    * large types themselves have no entry.
    */
   private static final DatatypeExpansionMapEntry[] DB_EXPANSION_MAP =
   {
      new DatatypeExpansionMapEntry(CHAR_T, CLOB_T),
      new DatatypeExpansionMapEntry(VARCHAR2_T, CLOB_T),
      new DatatypeExpansionMapEntry(CHAR_BYTE_T, CLOB_T),
      new DatatypeExpansionMapEntry(VARCHAR2_BYTE_T, CLOB_T),
      new DatatypeExpansionMapEntry(NCHAR_T, NCLOB_T),
      new DatatypeExpansionMapEntry(NVARCHAR2_T, NCLOB_T),
      new DatatypeExpansionMapEntry(RAW_T, BLOB_T)
   };

   /**
    * Hands out the static array itself, like getMapEntries, so callers must not change it.
    */
   DatatypeExpansionMapEntry[] getExpansionMapEntries()
   {
      return DB_EXPANSION_MAP;
   }

   /**
    * Maps JDBC column metadata to one of these datatypes. The Oracle driver names every type by
    * its Oracle name, with the precisions in parentheses (TIMESTAMP(6) WITH TIME ZONE,
    * INTERVAL DAY(2) TO SECOND(6)) and XMLTYPE as SYS.XMLTYPE, so the name decides. A NUMBER
    * without precision (length 0) is NUMBER_FLOAT, a FLOAT of binary precision 63 is REAL.
    * Without a known name, the JDBC code decides.
    */
   TsDatatype getDatatypeForJdbcInfo(int jdbcType, String jdbcTypeName, int jdbcColumnLength)
   {
      TsDatatype tsDatatype = null;
      // Every parenthesised part is removed, then the name is trimmed and uppercased: TIMESTAMP(6)
      // WITH TIME ZONE becomes TIMESTAMP WITH TIME ZONE, which findByName matches.
      String name = (jdbcTypeName == null) ? "" : jdbcTypeName.replaceAll("\\([^)]*\\)", "").trim().toUpperCase();
      // Only one leading SYS. is cut, after uppercasing, so sys.xmltype also becomes XMLTYPE.
      if (name.startsWith("SYS."))
      {
         name = name.substring(4);
      }
      // Handled before findByName because that lookup alone would always give NUMBER_T:
      // NUMBER(10,2) with length 10 gives NUMBER_T, a bare NUMBER with length 0 gives
      // NUMBER_FLOAT_T.
      if (name.equals("NUMBER"))
      {
         tsDatatype = (jdbcColumnLength == 0) ? NUMBER_FLOAT_T : NUMBER_T;
      }
      else if (name.equals("FLOAT"))
      {
         // Likewise findByName would give only FLOAT_T, so REAL_T is picked here by the precision.
         tsDatatype = (jdbcColumnLength == 63) ? REAL_T : FLOAT_T;
      }
      else
      {
         // An exact, case-sensitive match on getName, which works because of the uppercasing above
         // and the uppercase entry names; a miss leaves null for the JDBC code switch.
         tsDatatype = findByName(name);
      }

      if (tsDatatype == null)
      {
         // Reached only when the name matched nothing; the JDBC code then decides alone, and the
         // length matters only for NUMERIC and DECIMAL.
         switch (jdbcType)
         {
         case Types.CHAR:
            tsDatatype = CHAR_T;
            break;
         case Types.VARCHAR:
            tsDatatype = VARCHAR2_T;
            break;
         case Types.NCHAR:
            tsDatatype = NCHAR_T;
            break;
         case Types.NVARCHAR:
            tsDatatype = NVARCHAR2_T;
            break;
         case Types.LONGVARCHAR:
            tsDatatype = LONG_T;
            break;
         case Types.NUMERIC:
         case Types.DECIMAL:
            // Same length 0 rule as a named NUMBER.
            tsDatatype = (jdbcColumnLength == 0) ? NUMBER_FLOAT_T : NUMBER_T;
            break;
         case Types.FLOAT:
         case Types.DOUBLE:
            // DOUBLE does not reach BINARY_DOUBLE_T; only its name or the driver code 101 does.
            tsDatatype = FLOAT_T;
            break;
         case Types.REAL:
            tsDatatype = REAL_T;
            break;
         case Types.DATE:
            tsDatatype = DATE_T;
            break;
         case Types.TIMESTAMP:
            tsDatatype = TIMESTAMP_T;
            break;
         case Types.BINARY:
         case Types.VARBINARY:
            tsDatatype = RAW_T;
            break;
         case Types.LONGVARBINARY:
            tsDatatype = LONG_RAW_T;
            break;
         case Types.BLOB:
            tsDatatype = BLOB_T;
            break;
         case Types.CLOB:
            tsDatatype = CLOB_T;
            break;
         case Types.NCLOB:
            tsDatatype = NCLOB_T;
            break;
         case Types.SQLXML:
            tsDatatype = XMLTYPE_T;
            break;
         case Types.ROWID:
            tsDatatype = ROWID_T;
            break;
         // the Oracle driver's own codes
         case -101:
            tsDatatype = TIMESTAMP_TZ_T;
            break;
         case -102:
            tsDatatype = TIMESTAMP_LTZ_T;
            break;
         case -103:
            tsDatatype = INTERVAL_YM_T;
            break;
         case -104:
            tsDatatype = INTERVAL_DS_T;
            break;
         case 100:
            tsDatatype = BINARY_FLOAT_T;
            break;
         case 101:
            tsDatatype = BINARY_DOUBLE_T;
            break;
         default:
            // Any other code, for example Types.ARRAY or Types.STRUCT, yields UNKNOWN_T.
            tsDatatype = UNKNOWN_T;
            break;
         }
      }
      // Compares references, so only UNKNOWN_T itself is reported; it is still returned.
      if (tsDatatype == UNKNOWN_T)
      {
         reportUnknownDatatype(jdbcType, jdbcTypeName);
      }
      // UNKNOWN_T is returned, not null, so callers tell it apart with isUnknown or by its id.
      return tsDatatype;
   }

   /**
    * The entry whose name equals the given one, or null.
    */
   private static TsDatatype findByName(String name)
   {
      // Scans DB_DATATYPES in id order and returns the first exact match of getName; unlike
      // getDataTypeByNativeName it reports a miss as null, so the caller can fall back to the JDBC
      // code.
      for (TsDatatype datatype : DB_DATATYPES)
      {
         if (datatype.getName().equals(name))
         {
            return datatype;
         }
      }
      return null;
   }

   /**
    * Character and binary types return the length unchanged, the national character types
    * twice it. The number types get the length of their text form, and the timestamps 19
    * characters plus a point and the fraction digits (TIMESTAMP WITH TIME ZONE 6 more for the
    * offset). Any other id throws NecessityException.
    */
   int calculateDescribedLength(TsDatatype tsDatatype, int length)
   {
      switch (tsDatatype.getId())
      {
      case CHAR:
      case VARCHAR2:
      case CHAR_BYTE:
      case VARCHAR2_BYTE:
      case LONG:
      case CLOB:
      case NCLOB:
      case XMLTYPE:
      case RAW:
      case LONG_RAW:
      case BLOB:
         return length;
      case NCHAR:
      case NVARCHAR2:
         // An NVARCHAR2 of 100 characters is described as 200.
         return length * 2;
      case NUMBER:
      case INTEGER:
      case SMALLINT:
      case BIGINT:
         // The integer types and NUMBER share one inherited helper, the floating types another.
         return calculateDecimalValueLength(length);
      case FLOAT:
      case REAL:
      case NUMBER_FLOAT:
         return calculateTextNumberLength(length);
      case TIMESTAMP:
      case TIMESTAMP_LTZ:
         // TIMESTAMP with 6 fraction digits gives 19 + 6 + 1 = 26, with 0 digits just 19;
         // TIMESTAMP WITH TIME ZONE with 3 digits gives 25 + 3 + 1 = 29.
         return (length == 0) ? 19 : 19 + length + 1;
      case TIMESTAMP_TZ:
         return (length == 0) ? 25 : 25 + length + 1;
      default:
         // DATE, the intervals, ROWID, BINARY_FLOAT, BINARY_DOUBLE and UNKNOWN all land here, so
         // callers must not pass them.
         throw new NecessityException("Unexpected datatype to calculate the described length for: " + tsDatatype.getName());
      }
   }

   /**
    * For the national character types the encoding decides the bytes per character: 2 for
    * UTF-16, else up to 3. Every other type ignores it.
    */
   protected int calculateDescribedLength(TsDatatype tsDatatype, int length, String encoding)
   {
      // Only NCHAR and NVARCHAR2 with a known encoding take this path: NVARCHAR2 of 10 gives 20
      // for UTF-16BE but 30 for UTF-8. The prefix test is case-sensitive, so utf-16 counts as 3
      // bytes per character, and a null encoding falls back to the doubling.
      if ((tsDatatype.getId() == NCHAR || tsDatatype.getId() == NVARCHAR2) && encoding != null)
      {
         return encoding.startsWith("UTF-16") ? length * 2 : length * 3;
      }
      // Every other type keeps the rules and exceptions of the two-argument form.
      return calculateDescribedLength(tsDatatype, length);
   }

   /**
    * One character per byte for CHAR and VARCHAR2, two bytes per character for NCHAR and
    * NVARCHAR2. Any other id throws NecessityException.
    */
   int calculateLengthInChars(TsDatatype tsDatatype, int lengthInBytes)
   {
      switch (tsDatatype.getId())
      {
      case CHAR:
      case VARCHAR2:
      case CHAR_BYTE:
      case VARCHAR2_BYTE:
         return lengthInBytes;
      case NCHAR:
      case NVARCHAR2:
         // Integer division: 7 bytes of NVARCHAR2 give 3 characters, dropping the odd byte.
         return lengthInBytes / 2;
      default:
         // Large objects, LONG, RAW and all non-character types throw here.
         throw new NecessityException("Unexpected datatype to calculate the length in chars for: " + tsDatatype.getName());
      }
   }

   /**
    * Ignores all three names and always returns UNKNOWN_T.
    */
   TsDatatype getDatatypeFormat(String tableName, String schemaName, String columnName)
   {
      return UNKNOWN_T;
   }

   @Override
   public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType, MbcsAutoMappingDataHandling mappingDataHandling)
   {
      // Character data used as-is becomes binary; binary data with an encoding becomes character.
      // Large objects stay large objects.
      if (tsDataType.getCategory() == DatatypeCategory.STRING && mappingDataHandling == MbcsAutoMappingDataHandling.USE_AS_IS)
      {
         // Only category and handling are checked, so XMLTYPE and LONG convert too, whichever way
         // isLob answers for them; the length of the source type plays no part in the choice.
         return tsDataType.isLob() ? BLOB_T : RAW_T;
      }
      else if (tsDataType.getCategory() == DatatypeCategory.BINARY && mappingDataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING)
      {
         return tsDataType.isLob() ? CLOB_T : VARCHAR2_T;
      }
      // Every other pairing, including number and datetime types, comes back unchanged.
      return tsDataType;
   }

   /**
    * The datatype whose Oracle name (as in DBA_TAB_COLUMNS.DATA_TYPE) is the given one, ignoring
    * case; UNKNOWN_T when none is.
    */
   public static TsDatatype getDataTypeByNativeName(String nativeName)
   {
      // Strips parenthesised parts but keeps case and any SYS. prefix: VARCHAR2(30) becomes
      // VARCHAR2 and matches VARCHAR2_T. A null name stays null, which equalsIgnoreCase never
      // matches, so the result is UNKNOWN_T.
      String name = (nativeName == null) ? null : nativeName.replaceAll("\\([^)]*\\)", "").trim();
      for (TsDatatype datatype : DB_DATATYPES)
      {
         // Compares getNameForSqlStatement, not getName as findByName does.
         if (datatype.getNameForSqlStatement().equalsIgnoreCase(name))
         {
            return datatype;
         }
      }
      return UNKNOWN_T;
   }

   /**
    * LONG and LONG RAW: at most one per table, bound after all other columns.
    */
   public static boolean isLongType(TsDatatype tsDatatype)
   {
      // Tested by id; XMLTYPE and the LOBs are not LONG types.
      return tsDatatype.getId() == LONG || tsDatatype.getId() == LONG_RAW;
   }

   /**
    * BLOB, CLOB and NCLOB.
    */
   public static boolean isLobType(TsDatatype tsDatatype)
   {
      // LONG, LONG RAW and XMLTYPE are excluded, though isDataInJournalTable treats them like
      // these three.
      return tsDatatype.getId() == BLOB || tsDatatype.getId() == CLOB || tsDatatype.getId() == NCLOB;
   }

   /**
    * Whether a column's value is carried in the change data itself: the trigger journal table or
    * the row image of the redo record. The large objects, the LONG types and XMLTYPE are not
    * (their values are read from the table by rowid), nor is a type not known.
    */
   public static boolean isDataInJournalTable(TsDatatype tsDatatype)
   {
      switch (tsDatatype.getId())
      {
      case BLOB:
      case CLOB:
      case NCLOB:
      case LONG:
      case LONG_RAW:
      case XMLTYPE:
      case UNKNOWN:
         return false;
      // Every other id, ROWID, the intervals and the timestamps included, is carried in the change
      // data.
      default:
         return true;
      }
   }

   /**
    * Whether the Oracle type code names a type that cannot be captured (REF, BFILE, CFILE, object
    * types, collections, UROWID). Columns of such types are hidden.
    */
   public static boolean isOracleUnsupported(int oracleType)
   {
      // A linear scan over seven codes; any code not listed, negative ones included, counts as
      // supported.
      for (int unsupported : UNSUPPORTED_ORACLE_TYPES)
      {
         if (unsupported == oracleType)
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Tests the id, not the reference, so unlike the check in getDatatypeForJdbcInfo any datatype
    * with id UNKNOWN counts.
    */
   public static boolean isUnknown(TsDatatype tsDatatype)
   {
      return tsDatatype.getId() == UNKNOWN;
   }
}
