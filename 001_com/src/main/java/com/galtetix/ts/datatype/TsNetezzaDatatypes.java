package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

/**
 * Netezza native datatype class.
 */
public class TsNetezzaDatatypes extends TsDatatypesBase {
	public static final int CHAR 				= 1;
	public static final int VARCHAR 			= 2;
	public static final int NCHAR 				= 3;
	public static final int NVARCHAR 			= 4;
	public static final int BYTEINT 			= 5;
	public static final int SMALLINT 			= 6;
	public static final int INT 				= 7;
	public static final int BIGINT 			    = 8;
	public static final int FLOAT 				= 9;
	public static final int REAL 				= 10;
	public static final int DOUBLE 			    = 11;
	public static final int NUMERIC			    = 12;
	public static final int DECIMAL			    = 13;
	public static final int DATE 				= 14;
	public static final int TIME 				= 15;
	public static final int TIMESTAMP 			= 16;
	public static final int BOOLEAN 			= 17;
	public static final int VARCHAR_MAX 		= 18;
	public static final int NVARCHAR_MAX 		= 19;
	public final static int UNKNOWN 			= 20;

	public final static int VARBINARY 			= 21;
	public final static int BINARY 				= 22;
	
	/**
	 * These reuse the values 21 and 22 of VARBINARY and BINARY, so a switch on the datatype id
	 * cannot tell the FOR BIT DATA names from the binary ones. Any new id must avoid 1 to 23 to
	 * stay distinct from every constant here.
	 */
	public static final int VARCHAR_FOR_BIT_DATA = 21;
	public static final int CHAR_FOR_BIT_DATA 	 = 22;
	
	/**
	 * VARBINARY2 is the only binary id that is not shared with a FOR BIT DATA constant.
	 */
	public static final int VARBINARY2 = 23;

	public static final TsDatatype CHAR_T = new TsDatatype(CHAR, "CHARACTER",
	/* dbCategory */DatatypeCategory.STRING,
	/* baseDatatypeCat */NetworkDataTypeCategory.CHAR,
	/* networkDatatypeCategory */6,
	/* hasCpmSupport */true,
	/* isPrecisionDatatype */false,
	/* hasFixedLength */false,
	/* hasVariableLengthPrefix*/ false,
	/* isXmlType */false,
	/* semanticLevelDescribedLength */0,
	/* maxLength */64000,
	/* defaultLength */0,
	/* defaultLength with policy context */0,
	/* hasAsciiOnlyRepresentation */true,
	/* isDefaultChosenOverClob */true,
	new TsDatatypeSupport(1),
	TsDatatype.MbcsUserOverride.SUPPORTED,
	0);
	
	private static final TsDatatype BINARY_T = new TsDatatype(BINARY, "CHARACTER FOR BIT DATA", "CHARACTER",
			/* dbCategory */DatatypeCategory.BINARY,
			/* baseDatatypeCat */NetworkDataTypeCategory.BINARY,
			/* networkDatatypeCategory */3,
			/* hasCpmSupport */true,
			/* isPrecisionDatatype */false,
			/* hasFixedLength */false,
			/* hasVariableLengthPrefix*/ false,
			/* isXmlType */false,
			/* semanticLevelDescribedLength */0,
			/* maxLength */64000,
			/* defaultLength */0,
			/* defaultLength with policy context */0,
			/* hasAsciiOnlyRepresentation */true,
			/* isDefaultChosenOverClob */true,
			new TsDatatypeSupport(1),
			TsDatatype.MbcsUserOverride.SUPPORTED,
			0);
	
	private static final TsDatatype VARBINARY_T = new TsDatatype(VARBINARY, "VARCHAR FOR BIT DATA", "VARCHAR",
			/* dbCategory */DatatypeCategory.BINARY,
			/* baseDatatypeCat */NetworkDataTypeCategory.BINARY,
			/* networkDatatypeCategory */35,
			/* hasCpmSupport */true,
			/* isPrecisionDatatype */false,
			/* hasFixedLength */false,
			/* hasVariableLengthPrefix*/ true,
			/* isXmlType */false,
			/* semanticLevelDescribedLength */0,
			/* maxLength */64000,
			/* defaultLength */0,
			/* defaultLength with policy context */0,
			/* hasAsciiOnlyRepresentation */true,
			/* isDefaultChosenOverClob */true,
			new TsDatatypeSupport(1),
			TsDatatype.MbcsUserOverride.SUPPORTED,
			0);

	public static final TsDatatype VARCHAR_T = new TsDatatype(VARCHAR, "VARCHAR",
			/* dbCategory */DatatypeCategory.STRING,
			/* baseDatatypeCat */NetworkDataTypeCategory.VARCHAR,
			/* networkDatatypeCategory */23,
			/* hasCpmSupport */true,
			/* isPrecisionDatatype */false,
			/* hasFixedLength */false,
			/* hasVariableLengthPrefix*/ true,
			/* isXmlType */false,
			/* semanticLevelDescribedLength */0,
			/* maxLength */64000,
			/* defaultLength */0,
			/* defaultLength with policy context */0,
			/* hasAsciiOnlyRepresentation */true,
			/* isDefaultChosenOverClob */true,
			new TsDatatypeSupport(1),
			TsDatatype.MbcsUserOverride.SUPPORTED,
			0);

	/**
	 * maxLength 16000 times the 4 bytes per character used in calculateDescribedLength gives
	 * 64000. That is the same byte limit as CHAR_T and VARCHAR_T.
	 */
	private static final TsDatatype NCHAR_T = new TsDatatype(NCHAR, "NCHAR",
			/*dbCategory*/ DatatypeCategory.STRING,
			/*baseDatatypeCat*/ NetworkDataTypeCategory.NCHAR,
			/*networkDatatypeCategory*/ 1,
			/*hasCpmSupport*/ true,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 0,
			/*maxLength*/ 16000,
			/* defaultLength */ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
			0);

	private static final TsDatatype NVARCHAR_T = new TsDatatype(NVARCHAR, "NVARCHAR",
			/*dbCategory*/ DatatypeCategory.STRING,
			/*baseDatatypeCat*/ NetworkDataTypeCategory.NVARCHAR,
			/*networkDatatypeCategory*/ 40,
			/*hasCpmSupport*/ true,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ true,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 0,
			/*maxLength*/ 16000,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 
			0);

	private static final TsDatatype DATE_T = new TsDatatype(DATE, "DATE",
			/*dbCategory*/ DatatypeCategory.DATE,
			/*baseDatatypeCat*/ NetworkDatatype.DATE, 
			/*networkDatatypeCategory*/ 8,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 8,
			/*maxLength*/ 8,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 
			0);

	private static final TsDatatype TIME_T = new TsDatatype(TIME, "TIME",
			/*dbCategory*/ DatatypeCategory.TIME,
			/*baseDatatypeCat*/ NetworkDatatype.TIME, 
			/*networkDatatypeCategory*/ 19,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 6,
			/*maxLength*/ 6,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 
			0);

	private static final TsDatatype TIMESTAMP_T = new TsDatatype(TIMESTAMP, "TIMESTAMP",
			/*dbCategory*/ DatatypeCategory.DATETIME,
			/*baseDatatypeCat*/ NetworkDatatype.DATETIME, 
			/*networkDatatypeCategory*/ 9,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 29,
			/*maxLength*/ 26,
			/*defaultLength*/ 6,
			/* defaultLength with policy context */ 6,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
            TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 
            0);

	private static final TsDatatype DOUBLE_T = new TsDatatype(DOUBLE, "DOUBLE PRECISION",
			/*dbCategory*/ DatatypeCategory.NUMBER,
			/*baseDatatypeCat*/ NetworkDatatype.FLOAT, 
			/*networkDatatypeCategory*/ 33,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 8,
			/*maxLength*/ 8,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 
			0);

    private static final TsDatatype FLOAT_T = new TsDatatype(FLOAT, "FLOAT",
			/*dbCategory*/ DatatypeCategory.NUMBER, 
			/*baseDatatypeCat*/ NetworkDatatype.FLOAT, 
			/*networkDatatypeCategory*/ 12,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 8,
			/*maxLength*/ 8,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 
			0);

	private static final TsDatatype REAL_T = new TsDatatype(REAL, "REAL",
			/*dbCategory*/ DatatypeCategory.NUMBER,
			/*baseDatatypeCat*/ NetworkDatatype.FLOAT, 
			/*networkDatatypeCategory*/ 32, 
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 4,
			/*maxLength*/ 4,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 
			0);

	private static final TsDatatype INT_T = new TsDatatype(INT, "INTEGER",
			/*dbCategory*/ DatatypeCategory.NUMBER,
			/*baseDatatypeCat*/ NetworkDatatype.INT,
			/*networkDatatypeCategory*/ 13,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 4,
			/*maxLength*/ 4,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
			0);

	private static final TsDatatype BYTEINT_T = new TsDatatype(BYTEINT, "BYTEINT",
			/*dbCategory*/ DatatypeCategory.NUMBER,
			/*baseDatatypeCat*/ NetworkDatatype.INT,
			/*networkDatatypeCategory*/ 29,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 2,
			/*maxLength*/ 2,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
			0);

	private static final TsDatatype SMALLINT_T = new TsDatatype(SMALLINT, "SMALLINT",
			/*dbCategory*/ DatatypeCategory.NUMBER,
			/*baseDatatypeCat*/ NetworkDatatype.INT,
			/*networkDatatypeCategory*/ 30,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 2,
			/*maxLength*/ 2,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
			0);

	private static final TsDatatype NUMERIC_T = new TsDatatype(NUMERIC, "NUMERIC",
			/*dbCategory*/ DatatypeCategory.NUMBER,
			/*baseDatatypeCat*/ NetworkDatatype.PACKED,
			/*networkDatatypeCategory*/ 25,
			/*hasCpmSupport*/ true,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ true,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 0,
			/*maxLength*/ 38,   
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 38,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
			0);

	private static final TsDatatype DECIMAL_T = new TsDatatype(DECIMAL, "DECIMAL",
			/*dbCategory*/ DatatypeCategory.NUMBER,
			/*baseDatatypeCat*/ NetworkDatatype.PACKED,
			/*networkDatatypeCategory*/ 17,
			/*hasCpmSupport*/ true,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ true,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 0,
			/*maxLength*/ 38,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 38,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
			0);

	private static final TsDatatype BIGINT_T = new TsDatatype(BIGINT, "BIGINT",
			/*dbCategory*/ DatatypeCategory.NUMBER,
			/*baseDatatypeCat*/ NetworkDatatype.INT,
			/*networkDatatypeCategory*/ 31,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 8,
			/*maxLength*/ 8,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
			0);

	private static final TsDatatype BOOLEAN_T = new TsDatatype(BOOLEAN, "BOOLEAN",
			/*dbCategory*/ DatatypeCategory.BOOLEAN,
			/*baseDatatypeCat*/ NetworkDatatype.BOOLEAN,
			/*networkDatatypeCategory*/ 28,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 1,
			/*maxLength*/ 1,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(1), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
			0);

	/**
	 * UNKNOWN_T is the only entry built with the six-argument TsDatatypeSupport. It is also what
	 * getDatatypeFormat and Types.OTHER return.
	 */
	private static final TsDatatype UNKNOWN_T = new TsDatatype(UNKNOWN, "UNKNOWN",
			/*dbCategory*/ DatatypeCategory.UNKNOWN,
			/*baseDatatypeCat*/ NetworkDatatype.UNSUPPORTED,
			/*networkDatatypeCategory*/ 44,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ false,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 0,
			/*maxLength*/ 0,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ true,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(false, false, false, -1, false, false), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 
			0);

	/**
	 * The name carries the 64000 limit. Keep it equal to maxLength below.
	 */
	private static final TsDatatype VARCHAR_MAX_T = new TsDatatype(VARCHAR_MAX, "VARCHAR(64000)",
			/*dbCategory*/ DatatypeCategory.STRING,
			/*baseDatatypeCat*/ NetworkDataTypeCategory.CLOB,
			/*networkDatatypeCategory*/ 7, 
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ true,
			/*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 0,
			/*maxLength*/ 64000,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ false,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(2), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
			0);

	/**
	 * The name carries the 16000 character limit. Keep it equal to maxLength, which is 64000 bytes
	 * at 4 bytes per character.
	 */
	private static final TsDatatype NVARCHAR_MAX_T = new TsDatatype(NVARCHAR_MAX, "NVARCHAR(16000)",
			/*dbCategory*/ DatatypeCategory.STRING,
			/*baseDatatypeCat*/ NetworkDataTypeCategory.NCLOB,
			/*networkDatatypeCategory*/ 2,
			/*hasCpmSupport*/ false,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ true,
            /*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 0,
			/*maxLength*/ 16000,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ false,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(2), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
			0);

	private static final TsDatatype VARBINARY_T2 = new TsDatatype(VARBINARY2, "VARBINARY",
			/*dbCategory*/ DatatypeCategory.BINARY,
			/*baseDatatypeCat*/ NetworkDataTypeCategory.BLOB, 
			/*networkDatatypeCategory*/ 4, 
			/*hasCpmSupport*/ true,
			/*isPrecisionDatatype*/ false,
			/*hasFixedLength*/ false,
			/*hasVariableLengthPrefix*/ true,
            /*isXmlType*/ false,
			/*semanticLevelDescribedLength*/ 0,
			/*maxLength*/ 64000,
			/*defaultLength*/ 0,
			/* defaultLength with policy context */ 0,
			/*hasAsciiOnlyRepresentation*/ false,
			/*isDefaultChosenOverClob*/ false,
			new TsDatatypeSupport(2), 
			TsDatatype.MbcsUserOverride.NOT_SUPPORTED,
			0);

	/**
	 * Every TsDatatype defined above must be listed here to be returned by getAllDatatypes.
	 * UNKNOWN_T is included, so callers can receive it.
	 */
	private static final TsDatatype[] DB_DATATYPES = {
			VARBINARY_T2, VARBINARY_T, BINARY_T,
			CHAR_T, VARCHAR_T, NCHAR_T, NVARCHAR_T,
			BYTEINT_T, SMALLINT_T, INT_T, BIGINT_T, FLOAT_T, REAL_T,
			DOUBLE_T, NUMERIC_T, DECIMAL_T, DATE_T, TIME_T, TIMESTAMP_T,
			BOOLEAN_T, VARCHAR_MAX_T, NVARCHAR_MAX_T, UNKNOWN_T
	};
	
	/**
	 * The static array is returned itself, not a copy. A caller that writes into it changes the
	 * table for every user of this class. The same holds for the map arrays returned below.
	 */
	@Override
	TsDatatype[] getAllDatatypes() {
		return DB_DATATYPES;
	}

	/**
	 * Entries are grouped by their leading category number. For categories 12 and 13 the third
	 * argument separates targets by size. Under 12, 4 picks REAL_T and -1 picks DOUBLE_T. Under
	 * 13, 1, 2, 4 and 8 pick BYTEINT_T, SMALLINT_T, INT_T and BIGINT_T. Within a category, entries
	 * naming a specific native type come before the NATIVE_DATATYPE_ANY entries. Several ANY
	 * entries may list alternative targets for the same category.
	 */
	private static final DatatypeMapEntry[] DB_DATATYPE_MAP = new DatatypeMapEntry[] {
		new DatatypeMapEntry(NetworkDatatype.FLOAT,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, REAL_T),
		new DatatypeMapEntry(NetworkDatatype.FLOAT,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DOUBLE_T),
		new DatatypeMapEntry(NetworkDatatype.INT,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1, BYTEINT_T),
		new DatatypeMapEntry(NetworkDatatype.INT,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, 2, SMALLINT_T),
		new DatatypeMapEntry(NetworkDatatype.INT,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, INT_T),
		new DatatypeMapEntry(NetworkDatatype.INT,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, BIGINT_T),

		new DatatypeMapEntry(NetworkDatatype.CLOB,		"DBCLOB",		-1, NVARCHAR_MAX_T),
		new DatatypeMapEntry(NetworkDatatype.CLOB,		"NCLOB",		-1, NVARCHAR_MAX_T),
		new DatatypeMapEntry(NetworkDatatype.CLOB,		"NVARCHAR(MAX)",-1, NVARCHAR_MAX_T),
		new DatatypeMapEntry(NetworkDatatype.CLOB,		"NTEXT",		-1, NVARCHAR_MAX_T),
		new DatatypeMapEntry(NetworkDatatype.CLOB,		"UNITEXT",		-1, NVARCHAR_MAX_T),

		new DatatypeMapEntry(NetworkDatatype.CLOB,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR_MAX_T),
		new DatatypeMapEntry(NetworkDatatype.CLOB,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NVARCHAR_MAX_T),
		new DatatypeMapEntry(NetworkDatatype.CLOB,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NVARCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.CLOB,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR_T),

		new DatatypeMapEntry(NetworkDatatype.BINARY,		"CHAR",			-1, BINARY_T),
		new DatatypeMapEntry(NetworkDatatype.BINARY,		"CHAR FOR BIT DATA", -1, BINARY_T),
		new DatatypeMapEntry(NetworkDatatype.BINARY,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARBINARY_T),
		new DatatypeMapEntry(NetworkDatatype.CLOB,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CHAR_T),
		new DatatypeMapEntry(NetworkDatatype.CLOB,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.ALTCLOB,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NVARCHAR_MAX_T),
		new DatatypeMapEntry(NetworkDatatype.ALTCLOB,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.ALTCLOB,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NVARCHAR_T),

		new DatatypeMapEntry(NetworkDatatype.DECFLOAT,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMERIC_T),
		new DatatypeMapEntry(NetworkDatatype.PACKED,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DECIMAL_T),
		new DatatypeMapEntry(NetworkDatatype.ZONED,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMERIC_T),

		new DatatypeMapEntry(NetworkDatatype.BOOLEAN,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BOOLEAN_T),
		new DatatypeMapEntry(NetworkDatatype.BLOB,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARBINARY_T2),

		new DatatypeMapEntry(NetworkDatatype.CHAR,		"GRAPHIC",		-1, NCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.CHAR,		"NCHAR",		-1, NCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.CHAR,		"UNICHAR",		-1, NCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.CHAR,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CHAR_T),
		new DatatypeMapEntry(NetworkDatatype.CHAR,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.ALTCHAR,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NVARCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.ALTCHAR,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NCHAR_T),

		new DatatypeMapEntry(NetworkDatatype.VARCHAR,	"VARGRAPHIC",	-1, NVARCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.VARCHAR,	"LONG VARGRAPHIC",-1, NVARCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.VARCHAR,	"NVARCHAR2",	-1, NVARCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.VARCHAR,	"NVARCHAR",		-1, NVARCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.VARCHAR,	"UNIVARCHAR",	-1, NVARCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.VARCHAR,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.VARCHAR,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NVARCHAR_T),

		new DatatypeMapEntry(NetworkDatatype.DATE,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.DATETIME,		DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T), 
		new DatatypeMapEntry(NetworkDatatype.DATETIMETZ,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
		new DatatypeMapEntry(NetworkDatatype.DMYDATE,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), 
		new DatatypeMapEntry(NetworkDatatype.EURDATE,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.ISODATE,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), 
		new DatatypeMapEntry(NetworkDatatype.JULDATE,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.MDYDATE,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.TIME,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T),
		new DatatypeMapEntry(NetworkDatatype.TIMESEP,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T),
		new DatatypeMapEntry(NetworkDatatype.TIMEUSA,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T),
		new DatatypeMapEntry(NetworkDatatype.USADATE,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.YMDDATE,	DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T)
	};

	@Override
	DatatypeMapEntry[] getMapEntries() {
		return DB_DATATYPE_MAP;
	}

	/**
	 * Each character type expands to the MAX type of its own family. CHAR_T and VARCHAR_T expand
	 * to VARCHAR_MAX_T; NCHAR_T and NVARCHAR_T expand to NVARCHAR_MAX_T. No binary type has an
	 * expansion.
	 */
	private static final DatatypeExpansionMapEntry[] DB_EXPANSION_MAP = new DatatypeExpansionMapEntry[] {
		new DatatypeExpansionMapEntry(CHAR_T,	VARCHAR_MAX_T),
		new DatatypeExpansionMapEntry(VARCHAR_T,VARCHAR_MAX_T),
		new DatatypeExpansionMapEntry(NCHAR_T,	NVARCHAR_MAX_T),
		new DatatypeExpansionMapEntry(NVARCHAR_T,NVARCHAR_MAX_T)
	};
	
	@Override
	DatatypeExpansionMapEntry[] getExpansionMapEntries() {
		return DB_EXPANSION_MAP;
	}

	/**
	 * Alternative lookup via database datatype information from the JDBC metadata. 
	 * 
	 *  @param jdbcDatatype
	 *  	one of the <code>java.sql.Types.*</code> values
	 *  @param jdbcDatatypeName
	 *  @param jdbcColumnLength
	 */
	@Override
	TsDatatype getDatatypeForJdbcInfo(final int jdbcDatatype, final String jdbcDatatypeName, final int jdbcColumnLength) {
        final TsDatatype datatype;
		switch (jdbcDatatype) {
		case Types.TINYINT: 	datatype = BYTEINT_T; break;
		case Types.BIGINT: 		datatype = BIGINT_T; break;
		// jdbcDatatypeName must not be null for Types.CHAR and Types.VARCHAR, because
		// equalsIgnoreCase is called on it. Only a name equal to "NCHAR", ignoring case, selects
		// NCHAR_T; every other name gives CHAR_T.
		case Types.CHAR: 		datatype = jdbcDatatypeName.equalsIgnoreCase(NCHAR_T.getName()) ? NCHAR_T : CHAR_T; break;
		case Types.NUMERIC: 	datatype = NUMERIC_T; break;
		// JDBC DECIMAL maps to NUMERIC_T, never to DECIMAL_T.
		case Types.DECIMAL: 	datatype = NUMERIC_T; break;
		case Types.INTEGER: 	datatype = INT_T; break;
		case Types.SMALLINT: 	datatype = SMALLINT_T; break;
		case Types.FLOAT: 		datatype = FLOAT_T; break;
		case Types.REAL: 		datatype = REAL_T; break;
		case Types.DOUBLE: 		datatype = DOUBLE_T; break;
		// Same rule as for CHAR: only a name equal to "NVARCHAR", ignoring case, gives NVARCHAR_T.
		case Types.VARCHAR: 	datatype = jdbcDatatypeName.equalsIgnoreCase(NVARCHAR_T.getName()) ? NVARCHAR_T : VARCHAR_T; break;
		case Types.BOOLEAN:		datatype = BOOLEAN_T; break;
		case Types.DATE: 		datatype = DATE_T; break;
		case Types.TIME: 		datatype = TIME_T; break;
		case Types.TIMESTAMP: 	datatype = TIMESTAMP_T; break;
		case Types.OTHER:		datatype = UNKNOWN_T; break;
		// Codes not listed above are resolved by name alone. jdbcDatatype and jdbcColumnLength
		// play no part in this branch.
		default: 				datatype = TsDatatypeRegistry.getDatatypeByName(jdbcDatatypeName);
		}
		// The comparison is by reference, so only this class's UNKNOWN_T instance is reported.
		// Types.OTHER always reaches the report. The default branch reaches it only if the
		// registry returns that same instance.
		if (datatype == UNKNOWN_T)
			reportUnknownDatatype(jdbcDatatype, jdbcDatatypeName);
		return datatype;
	}


    /**
     * Returns the length in bytes for a declared length. CHAR, VARCHAR and VARBINARY2 count one
     * byte per declared unit. Any id not listed throws NecessityException instead of returning a
     * guess.
     */
    @Override
    int calculateDescribedLength(final TsDatatype datatype, final int declaredLength)
    {
        switch (datatype.getId())
        {
        	case CHAR: 		// intentionally fall-through
        	case VARCHAR:  	// intentionally fall-through
        	case VARBINARY2: return declaredLength;
			case NCHAR:		// intentionally fall-through
            // Four bytes are counted per national character, so a declared NVARCHAR(100) is
            // described as 400 bytes. This must stay the inverse of calculateLengthInChars, which
            // divides by 4.
            case NVARCHAR:  return declaredLength * 4;
            // NUMERIC and DECIMAL (the PACKED map entry) reach calculateDecimalValueLength. The
            // other numeric, date and binary types fall to the default and throw.
            // getDatatypeForJdbcInfo maps JDBC DECIMAL to NUMERIC_T.
            case DECIMAL:	// intentionally fall-through
            case NUMERIC: return calculateDecimalValueLength(declaredLength);
            default: throw new NecessityException("Unexpected datatype to calculate the described length for: " + datatype.getName());
        }
    }

    /**
     * Only the four character types are accepted. VARBINARY2 is accepted by
     * calculateDescribedLength but throws here.
     */
    @Override
    int calculateLengthInChars(final TsDatatype datatype, final int lengthInBytes)
    {
        switch (datatype.getId())
        {
        case CHAR: // intentionally fall-through
        	case VARCHAR: return lengthInBytes; 
        case NCHAR: // intentionally fall-through
        // Integer division drops the remainder: 400 bytes gives 100 characters, and 403 bytes also
        // gives 100.
        case NVARCHAR: return lengthInBytes / 4;
        default: throw new NecessityException("Unexpected datatype to calculate the length in chars for: " + datatype.getName());
        }
    }

    /**
     * No column format lookup is done; the datatype is always reported as unknown.
     */
    @Override
    TsDatatype getDatatypeFormat(String tableName, String schemaName, String columnName)
    {
    	return UNKNOWN_T;
    }

 	/**
 	 * Swaps character and binary handling according to the MBCS setting. tsDataType must not be
 	 * null, since getCategory is called on it. Any other combination, including a null
 	 * mappingDataHandling, returns the input unchanged.
 	 */
 	@Override
	public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType, MbcsAutoMappingDataHandling mappingDataHandling)
	{
		TsDatatype newDatatype = tsDataType;
		// Category 5 is used by the character datatypes above, category 6 by the binary ones.
		if (tsDataType.getCategory() == DatatypeCategory.STRING && mappingDataHandling == MbcsAutoMappingDataHandling.USE_AS_IS)
		{
			// With USE_AS_IS, every category-5 type becomes VARBINARY_T. That includes NCHAR_T,
			// NVARCHAR_T and both MAX types.
			newDatatype = VARBINARY_T;
		}
		else if (tsDataType.getCategory() == DatatypeCategory.BINARY && mappingDataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING)
		{
			// Category 6 covers BINARY_T and VARBINARY_T2 as well as VARBINARY_T. With
			// USE_SPECIFIED_ENCODING, all of them become VARCHAR_T.
			newDatatype = VARCHAR_T;
		}
		return newDatatype;
	}

}
