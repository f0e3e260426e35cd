/*
 * Defines a fixed catalog of column datatype descriptors for one SQL dialect, plus the lookup
 * tables and conversions that the TsDatatypesBase machinery consults. The descriptors are built
 * once as static constants and shared through three arrays: the full catalog, a map keyed by
 * network datatype, and an expansion map. getDatatypeForJdbcInfo turns JDBC column metadata into a
 * descriptor, and the two length methods then derive lengths from the JDBC size for that
 * descriptor. isIdentity and the MBCS override work from the same constants. The integer IDs must
 * stay in step with the switch cases, because each length method throws for any ID it does not
 * list.
 */
package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

public class  TsInformixDatatypes extends TsDatatypesBase
{
   /**
    * Integer IDs carried by each descriptor and returned by getId(); the length methods switch on
    * these values, so they must stay distinct.
    */
   public static final int CHAR = 1;
   public static final int VARCHAR = 2;
   public static final int LONGVARCHAR = 3;
   public static final int NCHAR = 5;
   public static final int NVARCHAR = 6;
   public static final int TEXT = 7;
   public static final int INT = 8;
   public static final int SERIAL = 9;
   public static final int SMALLINT = 10;
   public static final int INT8 = 11;
   public static final int SERIAL8 = 12;
   public static final int DECIMAL = 13;
   public static final int MONEY = 14;
   public static final int NUMERIC = 15;
   public static final int FLOAT = 16;
   public static final int REAL = 17;
   public static final int DATE = 18;
   public static final int TIMESTAMP = 19;
   public static final int TIME = 20;
   public static final int BOOLEAN = 21;
   public static final int BYTE = 22;
   public static final int BLOB = 23;
   public static final int CLOB = 24;
   public static final int UNKNOWN = 25;
   public static final int CHARACTER = 26;
   public static final int BIGINT = 27;
   public static final int BIGSERIAL = 28;
   /**
    * Used as both length arguments of the TEXT, BYTE, BLOB and CLOB descriptors, so large objects
    * take the largest int as their size.
    */
   private static final int LARGE_OBJECT_MAX_SIZE = Integer.MAX_VALUE;
   /**
    * Character and binary descriptors pass a NetworkDataTypeCategory value, while numeric and date
    * descriptors pass a NetworkDatatype value. The meaning of the other positional arguments is
    * set by the TsDatatype constructor.
    */
   private static final TsDatatype CHAR_T = new  TsDatatype(CHAR, "CHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.CHAR, 6,
         true, false, false, false, false, 0, 32767, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype VARCHAR_T = new  TsDatatype(VARCHAR, "VARCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.VARCHAR, 23,
         true, false, false, true, false, 0, 255, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype LONGVARCHAR_T = new  TsDatatype(LONGVARCHAR, "LVARCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.VARCHAR,
         34, true, false, false, true, false, 0,32739, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype NCHAR_T = new  TsDatatype(NCHAR, "NCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.NCHAR, 39,
         true, false, false, false, false, 0, 32767, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype NVARCHAR_T = new  TsDatatype(NVARCHAR, "NVARCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.NVARCHAR, 40,
         true, false, false, true, false, 0, 255, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype TEXT_T = new  TsDatatype(TEXT, "TEXT", DatatypeCategory.STRING, NetworkDataTypeCategory.CLOB, 87,
      false, false , false, true, false, LARGE_OBJECT_MAX_SIZE, LARGE_OBJECT_MAX_SIZE, 0, 0,
      false, true, new TsDatatypeSupport(true, true, true, 2, false, true), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype INT_T = new  TsDatatype(INT, "INTEGER", DatatypeCategory.NUMBER, NetworkDatatype.INT, 13,
         false, false, false, false, false, 4, 4, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * SERIAL, SERIAL8 and BIGSERIAL use the NUMBER_IDENTITY category, and isIdentity recognises
    * these three by their native names.
    */
   private static final TsDatatype SERIAL_T = new  TsDatatype(SERIAL, "SERIAL", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT,
      91, false, false, false, false, false, 4, 10, 0, 0,
      true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype SMALLINT_T = new  TsDatatype(SMALLINT, "SMALLINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 30,
         false, false, false, false, false, 2, 2, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype INT8_T = new  TsDatatype(INT8, "INT8", DatatypeCategory.NUMBER, NetworkDatatype.INT, 89,
         false, false, false, false, false, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1),
         TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype SERIAL8_T = new  TsDatatype(SERIAL8, "SERIAL8", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT,
      90, false, false, false, false,
           false, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype DECIMAL_T = new  TsDatatype(DECIMAL, "DECIMAL", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 17,
         true, false, true, false, false, 0, 16, 0, 31, true, true, new TsDatatypeSupport(1),
         TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype NUMERIC_T = new  TsDatatype(NUMERIC, "NUMERIC", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 25,
         true, false, true, false, false, 0, 16, 0, 31, true, true, new TsDatatypeSupport(1),
         TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype MONEY_T = new  TsDatatype(MONEY, "MONEY", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 60,
         true, false, true, false, false, 0, 16, 0, 31, true, true, new TsDatatypeSupport(1),
         TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype FLOAT_T = new  TsDatatype(FLOAT, "FLOAT", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT, 12,
         false, false, false, false, false, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1),
         TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype REAL_T = new  TsDatatype(REAL, "SMALLFLOAT", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT, 32,
         false, false, false, false, false, 4, 4, 0, 0, true, true, new TsDatatypeSupport(1),
         TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype BIGINT_T = new  TsDatatype(BIGINT, "BIGINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 31,
      false, false, false, false, false, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1),
           TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype BIGSERIAL_T = new  TsDatatype(BIGSERIAL, "BIGSERIAL", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT,
      92, false, false, false, false, false, 8, 8, 0, 0,
      true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype DATE_T = new  TsDatatype(DATE, "DATE", DatatypeCategory.DATE, NetworkDatatype.DATE, 8,
         false, false, false, false, false, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1),
         TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * The TIME id is stored under a DATETIME qualifier as its native name, and isIdentity-style
    * name comparisons must use that full string.
    */
   private static final TsDatatype TIME_T = new  TsDatatype(TIME, "DATETIME HOUR TO SECOND", DatatypeCategory.TIME, NetworkDatatype.TIME, 19,
         false, false, false, false, false, 6, 6, 0, 0, true, true, new TsDatatypeSupport(1),
         TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype TIMESTAMP_T = new TsDatatype(TIMESTAMP, "DATETIME YEAR TO FRACTION(5)", DatatypeCategory.DATETIME, NetworkDatatype.DATETIME,
      9, false, false, false, false,
      false, 29, 26, 6, 6, true, true, new TsDatatypeSupport(1),
      TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   private static final TsDatatype BOOLEAN_T = new  TsDatatype(BOOLEAN, "BOOLEAN", DatatypeCategory.NUMBER, NetworkDatatype.BOOLEAN,
      28, false, false, false, false, false, 1, 1, 0, 0,
      true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * BYTE and BLOB are the two descriptors marked MbcsUserOverride.SUPPORTED. BYTE is also the
    * descriptor returned when character data is used as-is in
    * convertDatatypeMbcsDataHandlingOverride.
    */
   private static final TsDatatype BYTE_T = new  TsDatatype(BYTE, "BYTE", DatatypeCategory.BINARY, NetworkDataTypeCategory.BLOB, 88,
      false, false, false, true, false, LARGE_OBJECT_MAX_SIZE, LARGE_OBJECT_MAX_SIZE, 0, 0,
      false, true, new TsDatatypeSupport(true, true, true, 2, false, true), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   private static final TsDatatype BLOB_T = new  TsDatatype(BLOB, "BLOB", DatatypeCategory.BINARY, NetworkDataTypeCategory.BLOB, 4,
         false, false, false, true, false, LARGE_OBJECT_MAX_SIZE, LARGE_OBJECT_MAX_SIZE, 0, 0,
         false, true, new TsDatatypeSupport(2), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
   private static final TsDatatype CLOB_T = new  TsDatatype(CLOB, "CLOB", DatatypeCategory.STRING, NetworkDataTypeCategory.CLOB, 7,
         false, false, false, true, false, LARGE_OBJECT_MAX_SIZE, LARGE_OBJECT_MAX_SIZE, 0, 0,
            false, false, new TsDatatypeSupport(2), 
      TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * Fallback descriptor, returned for Types.OTHER and by getDatatypeFormat.
    * getDatatypeForJdbcInfo reports it whenever it is the result.
    */
   private static final TsDatatype UNKNOWN_T = new  TsDatatype(UNKNOWN, "UNKNOWN", DatatypeCategory.UNKNOWN, NetworkDatatype.UNSUPPORTED, 
      44, false, false, false, false,
      false, 0, 0, 0, 0, true, true,
      new TsDatatypeSupport(false, false, false, -1, false, false), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
   /**
    * Lists each of the 26 descriptors exactly once. A new descriptor must be added here, or
    * getAllDatatypes will not expose it.
    */
   private static final TsDatatype [] DB_DATATYPES = 
   {
      CHAR_T, VARCHAR_T, LONGVARCHAR_T, NCHAR_T, NVARCHAR_T, TEXT_T, INT_T, SERIAL_T, SMALLINT_T, 
      INT8_T, SERIAL8_T, DECIMAL_T, NUMERIC_T, MONEY_T, FLOAT_T, REAL_T, BIGINT_T, BIGSERIAL_T, DATE_T, TIMESTAMP_T, 
      TIME_T, BOOLEAN_T, BYTE_T, BLOB_T, CLOB_T, UNKNOWN_T    
   };

   /**
    * Returns the shared static array itself rather than a copy, so callers must not modify it.
    */
   TsDatatype[] getAllDatatypes()
   {
      return DB_DATATYPES;
   }
   
   
   /**
    * Each entry gives a network datatype, a native name or NATIVE_DATATYPE_ANY, a length and the
    * target descriptor. For example, INT with length 4 and native name SERIAL gives SERIAL_T,
    * while any other 4-byte INT gives INT_T. INT lengths 1 and 2 both give SMALLINT_T. Named
    * entries sit ahead of the catch-all for the same key, so keep that order when adding entries.
    */
   private static final DatatypeMapEntry[] DB_DATATYPE_MAP = 
   {
      new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, REAL_T),
      new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, FLOAT_T),
      new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1, SMALLINT_T),
      new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 2, SMALLINT_T),
      new DatatypeMapEntry(NetworkDatatype.INT, "SERIAL", 4, SERIAL_T),
      new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, INT_T),
      new DatatypeMapEntry(NetworkDatatype.INT, "INT8", 8, INT8_T),
      new DatatypeMapEntry(NetworkDatatype.INT, "BIGSERIAL", 8, BIGSERIAL_T),
      new DatatypeMapEntry(NetworkDatatype.INT, "SERIAL8", 8, SERIAL8_T),
      new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, BIGINT_T),
      new DatatypeMapEntry(NetworkDatatype.DECFLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DECIMAL_T),
      new DatatypeMapEntry(NetworkDatatype.PACKED, "MONEY", -1, MONEY_T),
      new DatatypeMapEntry(NetworkDatatype.PACKED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DECIMAL_T),
      new DatatypeMapEntry(NetworkDatatype.ZONED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DECIMAL_T),
      new DatatypeMapEntry(NetworkDatatype.BOOLEAN, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BOOLEAN_T),
      new DatatypeMapEntry(NetworkDatatype.BINARY, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BLOB_T),
      new DatatypeMapEntry(NetworkDatatype.BLOB, "BYTE", -1, BYTE_T),
      new DatatypeMapEntry(NetworkDatatype.BLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BLOB_T),
      new DatatypeMapEntry(NetworkDatatype.CHAR, "NCHAR", -1, NCHAR_T),
      new DatatypeMapEntry(NetworkDatatype.CHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CHAR_T),
      new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "NCHAR", -1, NCHAR_T), 
      new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "NVARCHAR", -1, NVARCHAR_T),
      new DatatypeMapEntry(NetworkDatatype.ALTCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NVARCHAR_T),
      new DatatypeMapEntry(NetworkDatatype.VARCHAR, "LVARCHAR", -1, LONGVARCHAR_T),
      new DatatypeMapEntry(NetworkDatatype.VARCHAR, "NVARCHAR", -1, NVARCHAR_T),
      new DatatypeMapEntry(NetworkDatatype.VARCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR_T), // Do not use LONGVARCHAR
      new DatatypeMapEntry(NetworkDatatype.CLOB, "TEXT", -1, TEXT_T),
      new DatatypeMapEntry(NetworkDatatype.CLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CLOB_T),
      new DatatypeMapEntry(NetworkDatatype.ALTCLOB, "TEXT", -1, TEXT_T),
      new DatatypeMapEntry(NetworkDatatype.ALTCLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NCHAR_T),
      new DatatypeMapEntry(NetworkDatatype.DMYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.EURDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.ISODATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.JULDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.MDYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.USADATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.YMDDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.DATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
      new DatatypeMapEntry(NetworkDatatype.DATETIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
      new DatatypeMapEntry(NetworkDatatype.DATETIMETZ, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
      new DatatypeMapEntry(NetworkDatatype.TIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T),
      new DatatypeMapEntry(NetworkDatatype.TIMESEP, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T),
      new DatatypeMapEntry(NetworkDatatype.TIMEUSA, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T)
      
   };
   /**
    * Hands out the shared map array; the base class performs the matching against it.
    */
   DatatypeMapEntry[] getMapEntries()
   {
      return DB_DATATYPE_MAP;
   }
   
   
   /**
    * Each entry pairs a source descriptor with the descriptor it expands to: CHAR and VARCHAR go
    * to CLOB, and NVARCHAR goes to NCHAR.
    */
   private static final DatatypeExpansionMapEntry[] DB_EXPANSION_MAP =
   {
      new DatatypeExpansionMapEntry(CHAR_T, CLOB_T),
      new DatatypeExpansionMapEntry(VARCHAR_T, CLOB_T),
      new DatatypeExpansionMapEntry(NVARCHAR_T, NCHAR_T),
   };
   
   /**
    * Returns the shared expansion array without copying it.
    */
   DatatypeExpansionMapEntry[] getExpansionMapEntries()
   {
      return DB_EXPANSION_MAP;
   }
   
   /**
    * Dispatches first on the java.sql.Types code, then narrows by the driver's type name, compared
    * without regard to case. For example, Types.BIGINT with name "serial8" gives SERIAL8_T, while
    * Types.BIGINT with "int8" or any unmatched name gives INT8_T.
    */
   TsDatatype getDatatypeForJdbcInfo(int jdbcType, String jdbcTypeName, int jdbcColumnLength)
   {
      TsDatatype tsDatatype = null;
      switch (jdbcType)
      {
      case Types.INTEGER:
         // For the INTEGER, BIGINT, NUMERIC/DECIMAL, VARCHAR, LONGVARCHAR and CHAR codes,
         // jdbcTypeName must be non-null, because equalsIgnoreCase is called on it.
         if (jdbcTypeName.equalsIgnoreCase("serial"))
         {
            tsDatatype = SERIAL_T;
         }
         else
         {
            tsDatatype = INT_T;
         }
         break;
      // FLOAT and DOUBLE both map to the 8-byte FLOAT_T; only Types.REAL yields the 4-byte REAL_T.
      case Types.FLOAT:
      case Types.DOUBLE:
         tsDatatype = FLOAT_T;
         break;
      case Types.SMALLINT:
         tsDatatype = SMALLINT_T;
         break;
      // Names are checked in order: bigserial, then serial8, then bigint. Anything else, including
      // "int8", falls to INT8_T.
      case Types.BIGINT:
         if (jdbcTypeName.equalsIgnoreCase("bigserial"))
         {
            tsDatatype = BIGSERIAL_T;
         }
         else if (jdbcTypeName.equalsIgnoreCase("serial8"))
         {
            tsDatatype = SERIAL8_T;
         }
         else if (jdbcTypeName.equalsIgnoreCase("bigint"))
         {
            tsDatatype = BIGINT_T;
         }
         else
         {
            tsDatatype = INT8_T;
         }
         break;
      case Types.REAL:
         tsDatatype = REAL_T;
         break;
      case Types.NUMERIC:
      // Both JDBC codes resolve to DECIMAL_T unless the name is "money", so this path never
      // returns NUMERIC_T.
      case Types.DECIMAL:
         if (jdbcTypeName.equalsIgnoreCase("money"))
         {
            tsDatatype = MONEY_T;
         }
         else
         {
            tsDatatype = DECIMAL_T;
         }
         break;
      case Types.VARCHAR:
         if (jdbcTypeName.equalsIgnoreCase("nvarchar"))
         {
            tsDatatype = NVARCHAR_T;
         }
         else
         {
            tsDatatype = VARCHAR_T;
         }
         break;
      // A LONGVARCHAR column named "text" becomes TEXT_T; any other name becomes LVARCHAR.
      case Types.LONGVARCHAR:
         if (jdbcTypeName.equalsIgnoreCase("text"))
         {
            tsDatatype = TEXT_T;
         }
         else
         {
            tsDatatype = LONGVARCHAR_T;
         }
      break;
      case Types.CHAR:
         if (jdbcTypeName.equalsIgnoreCase("nchar"))
         {
            tsDatatype = NCHAR_T;
         }
         else
         {
            tsDatatype = CHAR_T;
         }
         break;
      case Types.DATE:
         tsDatatype = DATE_T;
         break;
      case Types.TIME:
         tsDatatype = TIME_T;
         break;
      case Types.TIMESTAMP:
         tsDatatype = TIMESTAMP_T;
         break;
      // Long binary columns are treated as BYTE rather than BLOB; Types.BLOB has its own case
      // below.
      case Types.LONGVARBINARY : 
         tsDatatype = BYTE_T;
         break;
      case Types.BOOLEAN : 
         tsDatatype = BOOLEAN_T;
         break;
      case Types.BLOB: 
         tsDatatype = BLOB_T;
         break;
      case Types.CLOB: 
         tsDatatype = CLOB_T;
         break;
      case Types.OTHER:
         tsDatatype = UNKNOWN_T;
         break;
      // Codes without a case here are resolved by name through the registry instead of by code.
      default:
         tsDatatype = TsDatatypeRegistry.getDatatypeByName(jdbcTypeName);
         break;   
      }
      // Reporting depends on the result rather than the branch, so it also covers a registry
      // lookup that yields this same instance. The descriptor is still returned after the report.
      if (tsDatatype == UNKNOWN_T)
      {
         reportUnknownDatatype(jdbcType, jdbcTypeName);
      }
      return tsDatatype;
   }
   
   /**
    * String and binary types take the JDBC size unchanged, so VARCHAR with size 100 gives 100.
    * DECIMAL, MONEY and NUMERIC derive their length from the size via calculateDecimalValueLength.
    * Any other ID, such as INT or DATE, throws NecessityException, so callers must only pass these
    * nine types.
    */
   int calculateDescribedLength(TsDatatype tsDatatype, int jdbcSize)
   {
      int describedLength = 0;
      switch (tsDatatype.getId())
      {
      case CHAR :
      case VARCHAR :
      case LONGVARCHAR :
      case NCHAR :
      case NVARCHAR :
      case TEXT :
      case BYTE :
      case BLOB :
      case CLOB : 
         describedLength = jdbcSize;
         break;
      case DECIMAL :
      case MONEY  :
      case NUMERIC : 
         describedLength = calculateDecimalValueLength(jdbcSize);
         break;
      default :
         throw new NecessityException("Unexpected datatype to calculate the described length for: " + tsDatatype.getName());
      }
      return describedLength;
   }

   /**
    * Variant that takes an encoding; it gives the same result as the two-argument form whatever
    * the encoding.
    */
   protected int calculateDescribedLength(TsDatatype datatype, int declaredLength, String encoding)
   {
      return calculateDescribedLength(datatype, declaredLength);
   }
   
   /**
    * NCHAR and NVARCHAR halve the size using integer division, so 21 gives 10. The other listed
    * types keep the size unchanged.
    */
   int calculateLengthInChars(TsDatatype tsDatatype, int jdbcSize)
   {
      int lengthInChars = 0;
      switch (tsDatatype.getId())
      {
      case NCHAR :
      case NVARCHAR :
         lengthInChars = jdbcSize / 2;
         break;
      case CHAR :
      case VARCHAR :
      case LONGVARCHAR :
      // MONEY is not listed here, although calculateDescribedLength accepts it, so a MONEY
      // descriptor reaches the default case and throws.
      case TEXT : 
      case DECIMAL :
      case NUMERIC :
      case BYTE :
      case BLOB :
      case CLOB :
         lengthInChars = jdbcSize;
         break;
      default :
         throw new NecessityException("Unexpected datatype to calculate the length in chars for: " + tsDatatype.getName());
      }
      return lengthInChars;
   }

   /**
    * Ignores all three arguments and gives UNKNOWN_T for every column.
    */
   TsDatatype getDatatypeFormat(String tableName, String schemaName, String columnName)
   {
      return UNKNOWN_T;
   }
   
   /**
    * Matches the column's native type name exactly, including case, against the three serial
    * names. So "serial" in lower case gives false, and a null native type also gives false.
    */
   public static boolean isIdentity(ColumnIF columnIF)
   {
      return SERIAL_T.getName().equals(columnIF.getNativeType()) ||
         SERIAL8_T.getName().equals(columnIF.getNativeType()) ||
         BIGSERIAL_T.getName().equals(columnIF.getNativeType());
   }

   /**
    * Decides by category rather than by ID, so TEXT and CLOB used as-is also become BYTE_T, and
    * BLOB with a specified encoding becomes VARCHAR_T. Any other combination of category and
    * handling returns the input descriptor unchanged.
    */
   @Override
   public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType, MbcsAutoMappingDataHandling mappingDataHandling)
   {
      // Character data used as-is becomes binary; binary data with an encoding becomes character
      if ( tsDataType.getCategory() == DatatypeCategory.STRING &&
              mappingDataHandling == MbcsAutoMappingDataHandling.USE_AS_IS )
      {
         return BYTE_T;
      }
      else if ( tsDataType.getCategory() == DatatypeCategory.BINARY &&
              mappingDataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING )
      {
    	  return VARCHAR_T;
      }
      return tsDataType;
   }
}
