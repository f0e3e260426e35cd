/*
 * Describes the datatypes of one database dialect as a fixed set of static TsDatatype descriptors,
 * one per ID constant, and the tables that link them to other type systems. DB_DATATYPE_MAP links
 * network datatypes to descriptors, and DB_EXPANSION_MAP names the larger type that character and
 * binary descriptors may widen to. getDatatypeForJdbcInfo translates java.sql.Types codes into the
 * same descriptors. The length helpers switch on a descriptor's ID and accept only a subset of
 * types, throwing NecessityException for the rest. convertDatatypeMbcsDataHandlingOverride swaps
 * string and binary descriptors according to the MBCS data-handling mode.
 */
package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

/**
 * All descriptors and tables are static finals built once at class load, so every method here
 * hands out the very same instances; the identity test result == UNKNOWN_T in
 * getDatatypeForJdbcInfo depends on that.
 */
public class TsPbDatatypes extends TsDatatypesBase
{
	// ---------------------------------------------------------
	// The following declarations define the DATATYPE IDENTIFIERS
	// for each datatype and each datatype format supported by
	// this implementation.
	// ---------------------------------------------------------
	public static final int BINARY            = 1;
	/**
	 * IDs run from 1 to 21 with no gaps or repeats. Each ID is passed as the first constructor
	 * argument of exactly one descriptor below, and the switches in calculateDescribedLength and
	 * calculateLengthInChars compare datatype.getId() against these constants, so changing a value
	 * means checking both places.
	 */
	public static final int BLOB              = 2;
	public static final int BOOLEAN           = 3;
	public static final int CHAR              = 4;
	public static final int CLOB              = 5;
	public static final int DATE              = 6;
	public static final int TIMESTAMP         = 7;
	public static final int FLOAT             = 8;
	public static final int INT               = 9;
	public static final int DECIMAL           = 10;
	public static final int TIME              = 11;
	public static final int VARCHAR           = 12;
	public static final int NUMERIC           = 13;
	public static final int SMALLINT          = 14;
	public static final int BIGINT            = 15;
	public static final int REAL              = 16;
	public static final int DOUBLE            = 17;
	public static final int LONGVARCHAR       = 18;
	public static final int LONGVARBINARY     = 19;
	public static final int VARBINARY         = 20;
	/**
	 * ID of the fallback descriptor that getDatatypeForJdbcInfo returns for unmatched JDBC codes
	 * and that getDatatypeFormat returns for every column.
	 */
	public static final int UNKNOWN           = 21;

	// Datatypes:
	//
	// The BLOB datatype.
	//
	private static final TsDatatype BLOB_T =
		new TsDatatype(BLOB,
					   "BLOB",
					   DatatypeCategory.BINARY,
					   NetworkDataTypeCategory.BLOB,
					   4,
					   false,
					   false,
					   false,
					   true,
					   false,
					   Integer.MAX_VALUE,
					   Integer.MAX_VALUE,
					   0,
					   0,
					   false,
					   true,
					   new TsDatatypeSupport(2),
					   TsDatatype.MbcsUserOverride.SUPPORTED,
					   0);

	//
	// The "BOOLEAN" datatype.
	//
	private static final TsDatatype BOOLEAN_T =
		new TsDatatype(BOOLEAN,
					   "BOOLEAN",
					   DatatypeCategory.BOOLEAN,
					   NetworkDatatype.BOOLEAN,
					   5,
					   false,
					   false,
					   false,
					   false,
					   false,
					   1,
					   1,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "CHAR" datatype.
	//
	private static final TsDatatype CHAR_T =
		new TsDatatype(CHAR,
					   "CHARACTER",
					   DatatypeCategory.STRING,
					   NetworkDataTypeCategory.CHAR,
					   6,
					   true,
					   false,
		               false,
					   false,
					   false,
					   0,
					   4056,
					   0,
					   0,
					   true,
					   false,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "VARCHAR" datatype.
	//
	private static final TsDatatype VARCHAR_T =
		new TsDatatype(VARCHAR,
					   "VARCHAR",
					   DatatypeCategory.STRING,
					   NetworkDataTypeCategory.VARCHAR,
					   23,
					   true,
					   false,
					   false,
					   true,
					   false,
					   0,
					   4056,
					   0,
					   0,
					   true,
					   false,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "CLOB" datatype.
	//
	private static final TsDatatype CLOB_T =
		new TsDatatype(CLOB,
					   "CLOB",
					   DatatypeCategory.STRING,
					   NetworkDataTypeCategory.CLOB,
					   7,
					   false,
					   false,
					   false,
					   true,
					   false,
					   Integer.MAX_VALUE,
					   Integer.MAX_VALUE,
					   0,
					   0,
					   false,
					   true,
					   new TsDatatypeSupport(2),
					   TsDatatype.MbcsUserOverride.SUPPORTED,
					   0);

	//
	// The "DATE" datatype.
	//
	private static final TsDatatype DATE_T =
		new TsDatatype(DATE,
					   "DATE",
					   DatatypeCategory.DATE,
					   NetworkDatatype.DATE,
					   8,
					   false,
					   false,
					   false,
					   false,
					   false,
					   8,
					   10,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "TIME" datatype.
	//
	private static final TsDatatype TIME_T =
		new TsDatatype(TIME,
					   "TIME",
					   DatatypeCategory.TIME,
					   NetworkDatatype.TIME,
					   19,
					   false,
					   false,
					   false,
					   false,
					   false,
					   6,
					   15,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "TIMESTAMP" datatype.
	//
	private static final TsDatatype TIMESTAMP_T =
		new TsDatatype(TIMESTAMP,
					   "TIMESTAMP",
					   DatatypeCategory.DATETIME,
					   NetworkDatatype.DATETIME,
					   9,
					   false,
					   false,
					   false,
					   false,
					   false,
					   29,
					   26,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "DECIMAL" datatype.
	//
	private static final TsDatatype DECIMAL_T =
		new TsDatatype(DECIMAL,
					   "DECIMAL",
		                DatatypeCategory.NUMBER,
		                NetworkDatatype.PACKED,
		                17,
		                true,
		                false,
		                true,
		                false,
		                false,
		                0,
		                38,
		                0,
		                38,
		                true,
		                true,
		                new TsDatatypeSupport(1),
		                TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
		                0);

	//
	// The "DOUBLE PRECISION" datatype.
	//
	private static final TsDatatype DOUBLE_T =
		new TsDatatype(DOUBLE,
					   "DOUBLE PRECISION",
					   DatatypeCategory.NUMBER,
					   NetworkDatatype.FLOAT,
					   33,
					   false,
					   false,
					   false,
					   false,
		               false,
					   8,
					   64,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "FLOAT" datatype.
	//
	private static final TsDatatype FLOAT_T =
		new TsDatatype(FLOAT,
					   "FLOAT",
					   DatatypeCategory.NUMBER,
					   NetworkDatatype.FLOAT,
					   12,
					   false,
					   false,
					   false,
					   false,
					   false,
					   8,
					   64,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "REAL" datatype.
	//
	private static final TsDatatype REAL_T =
		new TsDatatype(REAL,
					   "REAL",
					   DatatypeCategory.NUMBER,
					   NetworkDatatype.FLOAT,
					   32,
					   false,
					   false,
					   false,
					   false,
					   false,
					   4,
					   32,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "INTEGER" datatype.
	//
	private static final TsDatatype INT_T =
		new TsDatatype(INT,
					   "INTEGER",
					   DatatypeCategory.NUMBER,
					   NetworkDatatype.INT,
					   13,
					   false,
					   false,
					   false,
					   false,
					   false,
					   4,
					   10,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "SMALLINT" datatype.
	//
	private static final TsDatatype SMALLINT_T =
		new TsDatatype(SMALLINT,
					   "SMALLINT",
					   DatatypeCategory.NUMBER,
					   NetworkDatatype.INT,
					   30,
					   false,
					   false,
					   false,
					   false,
					   false,
					   2,
					   5,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "NUMERIC" datatype.
	//
	private static final TsDatatype NUMERIC_T =
		new TsDatatype(NUMERIC,
					   "NUMERIC",
		                DatatypeCategory.NUMBER,
		                NetworkDatatype.PACKED,
		                25,
		                true,
		                false,
		                true,
		                false,
		                false,
		                0,
		                38,
		                0,
		                38,
		                true,
		                true,
		                new TsDatatypeSupport(1),
		                TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
		                0);

	//
	// The "BIGINT" datatype.
	//
	private static final TsDatatype BIGINT_T =
		new TsDatatype(BIGINT,
					   "BIGINT",
					   DatatypeCategory.NUMBER,
					   NetworkDatatype.INT,
					   31,
					   false,
					   false,
					   false,
					   false,
					   false,
					   8,
					   19,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The "BINARY" datatype.
	//
	private static final TsDatatype BINARY_T =
		new TsDatatype(BINARY,
					   "BINARY",
					   DatatypeCategory.BINARY,
					   NetworkDataTypeCategory.BINARY,
					   3,
					   true,
					   false,
					   false,
					   false,
					   false,
					   0,
					   Integer.MAX_VALUE,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(1),
					   TsDatatype.MbcsUserOverride.SUPPORTED,
					   0);

	//
	// The "LONGVARCHAR" datatype.
	//
	private static final TsDatatype LONGVARCHAR_T =
		new TsDatatype(LONGVARCHAR,
					   "LONGVARCHAR",
					   DatatypeCategory.STRING,
					   NetworkDataTypeCategory.VARCHAR,
					   34,
					   true,
					   false,
					   false,
					   true,
					   false,
					   0,
					   Integer.MAX_VALUE,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(2),
					   TsDatatype.MbcsUserOverride.SUPPORTED,
					   0);

	//
	// The "LONGVARBINARY" datatype.
	//
	private static final TsDatatype LONGVARBINARY_T =
		new TsDatatype(LONGVARBINARY,
					   "LONGVARBINARY",
					   DatatypeCategory.BINARY,
					   NetworkDataTypeCategory.BLOB,
					   36,
					   true,
					   false,
					   false,
					   true,
					   false,
					   Integer.MAX_VALUE,
					   Integer.MAX_VALUE,
					   0,
					   0,
					   false,
					   true,
					   new TsDatatypeSupport(2),
					   TsDatatype.MbcsUserOverride.SUPPORTED,
					   0);

	//
	// The "VARBINARY" datatype.
	//
	private static final TsDatatype VARBINARY_T =
		new TsDatatype(VARBINARY,
					   "VARBINARY",
					   DatatypeCategory.BINARY,
					   NetworkDataTypeCategory.BINARY,
					   35,
					   true,
					   false,
					   false,
					   true,
					   false,
					   0,
					   Integer.MAX_VALUE,
					   0,
					   0,
		               true,
					   true,
                       new TsDatatypeSupport(2),
                       TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
                       0);

	//
	// The "UNKNOWN" datatype.
	//
	private static final TsDatatype UNKNOWN_T =
		new TsDatatype(UNKNOWN,
					   "Unknown",
					   DatatypeCategory.UNKNOWN,
					   NetworkDatatype.UNSUPPORTED,
					   44,
					   false,
					   false,
					   false,
					   false,
					   false,
					   0,
					   0,
					   0,
					   0,
					   true,
					   true,
					   new TsDatatypeSupport(false, false, false, -1, false, false),
					   TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
					   0);

	//
	// The datatypes supported by this implementation.
	//
	private static final TsDatatype[] DB_DATATYPES =
	    new TsDatatype[]
		{
			BLOB_T,
			BOOLEAN_T,
			CHAR_T,
			VARCHAR_T,
			CLOB_T,
			DATE_T,
			TIME_T,
			TIMESTAMP_T,
			DECIMAL_T,
			DOUBLE_T,
			FLOAT_T,
			REAL_T,
			INT_T,
			SMALLINT_T,
			NUMERIC_T,
			BIGINT_T,
			BINARY_T,
			LONGVARCHAR_T,
			LONGVARBINARY_T,
			VARBINARY_T,
			UNKNOWN_T
		};

	/**
	 * Returns all 21 descriptors, UNKNOWN_T included. The array is ordered as declared in
	 * DB_DATATYPES (BLOB first), not by ID, so no ID can be used as an index into it.
	 */
	@Override
	TsDatatype[] getAllDatatypes() {
		// The shared static array itself is returned, not a copy.
		return DB_DATATYPES;
	}


	// Datatype Maps:
	//
	// The datatype maps used by this implementation.
	//
	private static final DatatypeMapEntry[] DB_DATATYPE_MAP =
	    new DatatypeMapEntry[]
		{
			// FLOAT / DOUBLE
			new DatatypeMapEntry(NetworkDatatype.FLOAT,
		                         DatatypeMapEntry.NATIVE_DATATYPE_ANY,
		                         4,
		                         FLOAT_T),
			new DatatypeMapEntry(NetworkDatatype.FLOAT,
		                         DatatypeMapEntry.NATIVE_DATATYPE_ANY,
		                         -1,
		                         DOUBLE_T),

			// INTEGER
			new DatatypeMapEntry(NetworkDatatype.INT,
		                         DatatypeMapEntry.NATIVE_DATATYPE_ANY,
		                         1,
		                         SMALLINT_T),
			new DatatypeMapEntry(NetworkDatatype.INT,
		                         DatatypeMapEntry.NATIVE_DATATYPE_ANY,
		                         2,
		                         SMALLINT_T),
			new DatatypeMapEntry(NetworkDatatype.INT,
		                         DatatypeMapEntry.NATIVE_DATATYPE_ANY,
		                         4,
		                         INT_T),
			new DatatypeMapEntry(NetworkDatatype.INT,
		                         DatatypeMapEntry.NATIVE_DATATYPE_ANY,
		                         8,
		                         BIGINT_T),

			// DECIMAL / NUMERIC
			new DatatypeMapEntry(NetworkDatatype.DECFLOAT,
		                         DatatypeMapEntry.NATIVE_DATATYPE_ANY,
		                         -1,
		                         NUMERIC_T),
			new DatatypeMapEntry(NetworkDatatype.PACKED,
                                 DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                 -1,
                                 DECIMAL_T),
			new DatatypeMapEntry(NetworkDatatype.ZONED,
	                             DatatypeMapEntry.NATIVE_DATATYPE_ANY,
	                             -1,
	                             NUMERIC_T),

			// BOOLEAN
			new DatatypeMapEntry(NetworkDatatype.BOOLEAN,
					 			 DatatypeMapEntry.NATIVE_DATATYPE_ANY,
					 			 -1,
					 			 BOOLEAN_T),

			// BINARY
			new DatatypeMapEntry(NetworkDatatype.BLOB,
			                     "LONGVARBINARY",
			                     -1,
			                     LONGVARBINARY_T),
			new DatatypeMapEntry(NetworkDatatype.BLOB,
                                 DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                 -1,
                                 BLOB_T),
			new DatatypeMapEntry(NetworkDatatype.BINARY,
                                 "BINARY",
                                 -1,
                                 BINARY_T),
            new DatatypeMapEntry(NetworkDatatype.BINARY,
                                 DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                 -1,
                                 VARBINARY_T),

			// CHAR / VARCHAR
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

			// LOBs
			new DatatypeMapEntry(NetworkDatatype.ALTCLOB,
		                         DatatypeMapEntry.NATIVE_DATATYPE_ANY,
		                         -1,
		                         BLOB_T),
			new DatatypeMapEntry(NetworkDatatype.CLOB,
                                 "LONGVARCHAR",
                                 -1,
			                     LONGVARCHAR_T),
			new DatatypeMapEntry(NetworkDatatype.CLOB,
		                         DatatypeMapEntry.NATIVE_DATATYPE_ANY,
		                         -1,
		                         CLOB_T),

            // DATE / TIMESTAMP / TIME
			new DatatypeMapEntry(NetworkDatatype.DATE,
                                 DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                 -1,
                                 DATE_T),
			new DatatypeMapEntry(NetworkDatatype.DATETIME,
                                 DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                 -1,
                                 TIMESTAMP_T),
			new DatatypeMapEntry(NetworkDatatype.DMYDATE,
                                 DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                 -1,
                                 DATE_T),
			new DatatypeMapEntry(NetworkDatatype.EURDATE,
                                 DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                 -1,
                                 DATE_T),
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
			new DatatypeMapEntry(NetworkDatatype.USADATE,
                                 DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                 -1,
                                 DATE_T),
			new DatatypeMapEntry(NetworkDatatype.YMDDATE,
                                 DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                 -1,
                                 DATE_T),
			new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,
                                 DatatypeMapEntry.NATIVE_DATATYPE_ANY,
                                 -1,
                                 TIMESTAMP_T)
		};

	/**
	 * Several network types appear more than once, with entries differing either in native name or
	 * in the third argument. FLOAT with 4 leads to FLOAT_T and with -1 to DOUBLE_T. INT with 1 or
	 * 2 leads to SMALLINT_T, with 4 to INT_T and with 8 to BIGINT_T. BLOB with the name
	 * "LONGVARBINARY" leads to LONGVARBINARY_T, and with NATIVE_DATATYPE_ANY to BLOB_T.
	 */
	@Override
	DatatypeMapEntry[] getMapEntries() {
		// Eight network date variants lead to DATE_T, three time variants to TIME_T, and DATETIME
		// and DATETIMETZ to TIMESTAMP_T. No entry targets REAL_T or UNKNOWN_T, so those
		// descriptors are reachable only through getDatatypeForJdbcInfo or getDatatypeFormat.
		return DB_DATATYPE_MAP;
	}

	// Datatype Expansion Maps:
	//
	// The datatype expansion maps used by this implementation.
	// These determine whether a datatype should be expanded and
	// if so, to which datatype.
	//
	// All entries in this expansion map should have the same category.
	//
	private static final DatatypeExpansionMapEntry[] DB_EXPANSION_MAP =
	    new DatatypeExpansionMapEntry[]
		{
			// Expand CHAR to CLOB
			new DatatypeExpansionMapEntry(CHAR_T,
			                              CLOB_T),

			// Expand LONGVARCHAR to CLOB
			new DatatypeExpansionMapEntry(LONGVARCHAR_T,
	                                      CLOB_T),

			// Expand VARCHAR to CLOB
			new DatatypeExpansionMapEntry(VARCHAR_T,
		                                  CLOB_T),

			// Expand VARBINARY to BLOB
			new DatatypeExpansionMapEntry(VARBINARY_T,
		                                  BLOB_T),

			// Expand LONGVARBINARY to BLOB
			new DatatypeExpansionMapEntry(LONGVARBINARY_T,
		                                  BLOB_T)
		};

	/**
	 * Each entry keeps the category: CHAR_T, VARCHAR_T and LONGVARCHAR_T (all STRING) widen to
	 * CLOB_T, and VARBINARY_T and LONGVARBINARY_T (both BINARY) widen to BLOB_T. BINARY_T, CLOB_T
	 * and BLOB_T have no entry, so they have no expansion target here. A new entry should pair
	 * descriptors of the same category, as the comment above the table requires.
	 */
	@Override
	DatatypeExpansionMapEntry[] getExpansionMapEntries() {
		// Like the other table getters, this returns the static array itself.
		return DB_EXPANSION_MAP;
	}

	/**
	 * Resolves a java.sql.Types code to one of the static descriptors by a plain switch; only the
	 * code decides the result. The name is used only when reporting an unmatched code.
	 */
	@Override
	TsDatatype getDatatypeForJdbcInfo(int jdbcDatatype, String jdbcDatatypeName, int jdbcColumnLength) {
		// Map between the JDBC Datatypes found in "java.sql.Types" and the
		// corresponding internal representation.
		TsDatatype result;
		// Each supported JDBC code has its own descriptor, even where the network map would merge
		// them. For example, Types.LONGVARBINARY gives LONGVARBINARY_T here, whatever native name
		// the column has.
		switch( jdbcDatatype )
		{
			case Types.BIGINT :
				result = BIGINT_T;
				break;

			case Types.CHAR :
				result = CHAR_T;
				break;
				
			case Types.LONGVARCHAR :
			    result = LONGVARCHAR_T;
				break;

            case Types.VARCHAR :
                result = VARCHAR_T;
				break;

			case Types.BOOLEAN :
				result = BOOLEAN_T;
				break;
				
			case Types.NUMERIC :
				result = NUMERIC_T;
				break;
				
            case Types.DECIMAL :
            	result = DECIMAL_T;
                break;

            case Types.INTEGER :
            	result = INT_T;
                break;
                
            case Types.SMALLINT :
            	result = SMALLINT_T;
                break;

            // Types.FLOAT gives FLOAT_T, and Types.DOUBLE gives DOUBLE_T further down; the two are
            // kept apart even though both descriptors carry NetworkDatatype.FLOAT.
            case Types.FLOAT :
            	result = FLOAT_T;
                break;

            case Types.REAL :
            	result = REAL_T;
                break;

            case Types.DOUBLE :
            	result = DOUBLE_T;
                break;

			case Types.BLOB :
				result = BLOB_T;
				break;

			case Types.LONGVARBINARY :
                result = LONGVARBINARY_T;
                break;

            case Types.VARBINARY :
                result = VARBINARY_T;
                break;

            case Types.BINARY :
                result = BINARY_T;
                break;

			case Types.CLOB :
				result = CLOB_T;
				break;

			case Types.DATE :
        		result = DATE_T;
        		break; 

			case Types.TIMESTAMP :
            	result = TIMESTAMP_T;
				break;   

            case Types.TIME :
                result = TIME_T;
                break;   

            // Not supported
			default :
				// Any code without a case lands here. For example, Types.NVARCHAR or Types.TINYINT
				// gives UNKNOWN_T rather than an exception.
				result = UNKNOWN_T;
				break;
		}
		
		// A reference comparison is enough because the only way to get UNKNOWN_T is the default
		// branch assigning the shared static instance.
		if( result == UNKNOWN_T )
		{
			// The lookup still returns UNKNOWN_T after reporting, so callers must be ready to
			// receive the fallback descriptor.
			reportUnknownDatatype(jdbcDatatype, jdbcDatatypeName);
		}
		
		return result;
	}

	/**
	 * Gives the described length for the types listed in the switch and throws NecessityException
	 * for every other ID. INT, DATE, BLOB, CLOB, BOOLEAN and UNKNOWN are rejected, so callers must
	 * call this only for the accepted types.
	 */
	@Override
	int calculateDescribedLength(TsDatatype datatype,
			int declaredLength)
	{
		int describedLength;

		switch( datatype.getId() )
		{
			// For character and binary types the declared length passes through unchanged: a
			// VARCHAR declared with 100 is described as 100.
			case BINARY :
		    case CHAR :
	        case VARCHAR :
	        case LONGVARCHAR :
	        case LONGVARBINARY :
	        case VARBINARY :
	            describedLength = declaredLength;
	            break;

	        case DECIMAL :
            case NUMERIC :
                // DECIMAL and NUMERIC pass their declared length to the inherited
                // calculateDecimalValueLength, and its result is returned as is.
                describedLength = calculateDecimalValueLength(declaredLength);
                break;

			default :
			    // The message includes the descriptor's name, for example "INTEGER", to show which
			    // type reached this method.
			    throw new NecessityException("Unexpected datatype to calculate the described length for: "+datatype.getName());
		}

		return describedLength;
	}

	/**
	 * The length is computed the same way for any column encoding: this overload forwards datatype
	 * and declaredLength to the two-argument version, so it accepts and rejects exactly the same
	 * types.
	 */
	@Override
	protected int calculateDescribedLength(TsDatatype datatype,
			int declaredLength,
			String columnEncoding)
	{
		return calculateDescribedLength(
									    datatype,
									    declaredLength);
	}

	/**
	 * Converts a byte length to a character length only for CHAR and VARCHAR, counting one
	 * character per byte. For example, 50 bytes gives 50 characters.
	 */
	@Override
	int calculateLengthInChars(TsDatatype datatype,
			                   int lengthInBytes)
	{
		int lengthInChars;

		switch( datatype.getId() )
		{
            case CHAR :
            case VARCHAR :
                lengthInChars = lengthInBytes;
                break;

            // Every other ID throws, including LONGVARCHAR and CLOB, even though they are also
            // STRING-category types.
            default :
                throw new NecessityException("Unexpected datatype to calculate the length in chars for: "+datatype.getName());
		}

		return lengthInChars;
	}

	/**
	 * Returns UNKNOWN_T for any table, schema and column, and, unlike the JDBC lookup, does so
	 * without calling reportUnknownDatatype.
	 */
	@Override
	TsDatatype getDatatypeFormat(String tableName, String schemaName,
			String columnName) {
		// No specific datatype format is determined for columns.
		return UNKNOWN_T;
	}

	/**
	 * Overrides the datatype according to the MBCS auto-mapping data handling:
	 * character data used as-is is handled as VARBINARY, binary data with a
	 * specified encoding is handled as VARCHAR.
	 */
	@Override
	public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType, MbcsAutoMappingDataHandling mappingDataHandling) {

	    // character category used as-is
	    if (tsDataType.getCategory() == DatatypeCategory.STRING && mappingDataHandling == MbcsAutoMappingDataHandling.USE_AS_IS) {
	        // The test uses the descriptor's category, not its ID. Among the descriptors built
	        // here with DatatypeCategory.STRING (CHAR, VARCHAR, CLOB, LONGVARCHAR), any of them, a
	        // CLOB too, becomes VARBINARY_T under USE_AS_IS.
	        return VARBINARY_T;
	    }
	    // binary category converted with the specified encoding
	    if (tsDataType.getCategory() == DatatypeCategory.BINARY && mappingDataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING) {
	        // Descriptors built with DatatypeCategory.BINARY (BLOB, BINARY, LONGVARBINARY,
	        // VARBINARY) all become VARCHAR_T under USE_SPECIFIED_ENCODING. So a BLOB under that
	        // mode is reported as VARCHAR_T, whose descriptor carries 4056 where BLOB_T carries
	        // Integer.MAX_VALUE.
	        return VARCHAR_T;
	    }
	    
	    // Every other pair is returned unchanged. For example, INT_T under USE_AS_IS, or a STRING
	    // type under USE_SPECIFIED_ENCODING, comes back as the same instance that was passed in.
	    return tsDataType;
	}
}
