package com.galtetix.ts.datatype;

/**
 * This class defines static integer constants for EA datatypes.
 * These are the datatypes for the EA native specific types.
 * For a given EA database the EA JDBC driver/interface constants may differ.
 * <b>This class must be changed for a new EA datatype.</b>
 * These mappings are defined for improving readability.
 * <br><br>
 * All Java static type integers have unique names.
 * If there are two (ie  1 and 2) datatypes which both map to the same Java type integer (ie 12) 
 * then the name of the type is decided alphabetically which one comes first. Ex:<br>
 * 1, alpha  Java type integer 12<br>
 * 2, beta  Java type integer 12<br>
 * Constant name with value 12 is the alpha (CHAR).
 * 
 *
 */

public class EaDatatype {
	/**
	 * These ids must stay unique and stable. The values are not contiguous: 14-16, 20-22, 24, 27,
	 * 72 and 93-96 are unused, and 101 is the highest. DataInterchangeFormat.supportsBcDates
	 * switches on the literals 9 and 26, which equal DATETIME and DATETIMETZ here, so renumbering
	 * either one means changing that switch too.
	 */
	public final static int ALTCHAR = 1;
		// Java Types not defined
	public final static int ALTCLOB = 2;
		// Java Types not defined
	public final static int BINARY = 3;
		// Java Types.BINARY
	public final static int BLOB = 4;
		// Java Types.BLOB
	public final static int BOOLEAN = 5;
		// Java Types.BOOLEAN
	public final static int CHAR = 6;
		// Java Types.CHAR
	public final static int CLOB = 7;
		// Java Types.CLOB
	public final static int DATE = 8;
		// Java Types.DATE
	public final static int DATETIME = 9;
		// Java Types.TIMESTAMP
	public final static int DMYDATE = 10;
		// Java Types not defined
	public final static int EURDATE = 11;
		// Java Types not defined
	public final static int FLOAT = 12;
		// Java Types.FLOAT
	public final static int INT = 13;
		// Java Types.INTEGER
	public final static int DECIMAL = 17;
		// Java Types.DECIMAL
	public final static int TEXTNUMBER = 18;
		// Java Types not defined
	public final static int TIME = 19;
		// Java Types.TIME
	public final static int VARCHAR = 23;
		// Java Types.VARCHAR
	public final static int NUMERIC = 25;
		// Java Types.NUMERIC
	
	
	/*
	 * These are fake types defined for TS.
	 */
	public final static int DATETIMETZ = 26; 
	
	/**
	 * 27 is unused between DATETIMETZ and BIT.
	 */
	public final static int BIT = 28;
		// Java Types.BIT
	
	//The types below are SQL-92 types
	//===========================================================================
	public final static int TINYINT = 29;
		// Java Types.TINYINT
	
	public final static int SMALLINT = 30;
		// Java Types.SMALLINT
	
	public final static int BIGINT = 31;
		// Java Types.BIGINT
	
	public final static int REAL = 32;
		// Java Types.REAL
	
	public final static int DOUBLE = 33;
		// Java Types.DOUBLE
	
	public final static int LONGVARCHAR = 34;
		// Java Types.LONGVARCHAR
	
	public final static int VARBINARY = 35;
		// Java Types.VARBINARY
	
	public final static int LONGVARBINARY = 36;
		// Java Types.LONGVARBINARY
	
	public final static int DISTINCT = 37;
		// Java Types.DISTINCT
	
	public final static int DATALINK = 38;
		// Java Types.DATALINK
	
	public final static int GRAPHIC = 39;
		// Java Types.CHAR
	
	public final static int VARGRAPHIC = 40;
		// Java Types.VARCHAR
	
	public final static int LONGVARGRAPHIC = 41;
		// Java Types.LONGVARCHAR
	
	//===========================================================================

	public final static int V8CHAR = 42;
		// These numbers only for communication between TS and JAVA TSBP
	public final static int V8DOUBLE = 43;
		// These numbers only for communication between TS and JAVA TSBP
	public final static int UNKNOWN = 44;
		// These numbers only for communication between TS and JAVA TSBP
	
	public final static int TIME_WITH_TIME_ZONE = 45;		// not defined
	/**
	 * Ids 45 to 59 form one contiguous block.
	 */
	public final static int TIMESTAMP_WITH_TIME_ZONE = 46;	// not defined
	public final static int INTERVAL_YEAR = 47; 					// not defined
	public static final int INTERVAL_YEAR_TO_MONTH = 48; 			// not defined
	public final static int INTERVAL_MONTH = 49; 					// not defined
	public final static int INTERVAL_DAY = 50; 						// not defined
	public final static int INTERVAL_DAY_TO_HOUR = 51; 				// not defined
	public final static int INTERVAL_DAY_TO_MINUTE = 52; 			// not defined
	public final static int INTERVAL_DAY_TO_SECOND = 53; 			// not defined
	public final static int INTERVAL_HOUR = 54; 					// not defined
	public final static int INTERVAL_HOUR_TO_MINUTE = 55; 			// not defined
	public final static int INTERVAL_HOUR_TO_SECOND = 56; 			// not defined
	public final static int INTERVAL_MINUTE = 57; 					// not defined
	public final static int INTERVAL_MINUTE_TO_SECOND = 58; 		// not defined
	public final static int INTERVAL_SECOND = 59; 					// not defined
	
	/*
	 * Microsoft SQL Server datatypes
	 */
	public final static int MONEY = 60; // TsMoney
	/**
	 * SMALLDATETIME uses the same Java type as DATETIME.
	 */
	public final static int SMALLDATETIME = 61; // Java Types.TIMESTAMP
	public final static int SMALLMONEY = 62; // TsMoney
	
	/**
	 * SQL_VARIANT and ROWVERSION arrive as VARBINARY, so they differ from it only by this id.
	 */
	public final static int SQL_VARIANT = 63; // Retrieved from Microsoft as only a VARBINARY
	public final static int ROWVERSION = 64; // Retrieved from Microsoft as only a VARBINARY, new name for the TIMESTAMP data type
	public final static int UNIQUEIDENTIFIER = 65; 
	public final static int XML = 66;

	// TS identity datatypes are operate as a regular number.
	public final static int BIGINT_IDENTITY = 67;
	/**
	 * The identity ids run 67 to 71 and then jump to 73, leaving 72 unused.
	 */
	public final static int DECIMAL_IDENTITY = 68;
	public final static int INT_IDENTITY = 69;
	public final static int NUMERIC_IDENTITY = 70;
	public final static int SMALLINT_IDENTITY = 71;
	public final static int TINYINT_IDENTITY = 73;
	
	//Sybase ASE
	public final static int SMALL_FLOAT = 82;
	/**
	 * Ids 82 and 83 fill the gap between DATETIME2 at 81 and INTERVAL at 84, even though they are
	 * declared earlier.
	 */
	public final static int UNIVARCHAR = 83;
	
	//MSSqlServer
	public final static int VARBINARY_MAX = 74; //MSSqlServer
	/**
	 * Ids 74 to 76 follow TINYINT_IDENTITY at 73, although they are declared after the Sybase ids.
	 */
	public final static int VARCHAR_MAX = 75; //MSSqlServer
	public final static int NVARCHAR_MAX = 76; //MSSqlServer	

	
	
	//INFORMIX
	/*
	 * These aren't exactly Informix specific types.
	 */
	public static final int DBCS_OPEN = 77;
	/**
	 * The DBCS ids are 77 to 79 and sit next to ROWID at 80.
	 */
	public static final int DBCS_ONLY = 78;
	public static final int DBCS_EITHR = 79;
	
	/*
	 * JDBC type for ORACLE, DB2, & SYBASE.
	 * The type is only used for the key value of table and not columns.
	 */
	public static final int ROWID = 80;

	// These 10 JDBC datatypes were added by TS
	public static final int DATETIME2 = 81; // Sybase
	/**
	 * The ten ids in this group are 81 and 84 to 92. Ids 93 to 96 stay unused before VARCHAR2_BYTE
	 * at 97.
	 */
	public static final int INTERVAL = 84; // Oracle interval year...
	public static final int BIGDATETIME = 85; // Sybase
	public static final int BIGTIME = 86; // Sybase
	public static final int TEXT = 87; // Sybase
	public static final int BYTE = 88; // Sybase
	public static final int INT8 = 89; // Informix
	public static final int SERIAL8 = 90; // Informix
	public static final int SERIAL = 91; // Informix
	public static final int BIGSERIAL = 92; // Informix
	
	/*
	 * Oracle datatype.
	 */
	public static final int VARCHAR2_BYTE = 97;
	
	/*
	 * Oracle datatype.
	 */
	public static final int BINARY_FLOAT = 98;
	
	/*
	 * Oracle datatype.
	 */
	public static final int TIMESTAMP_WITH_LOCAL_TIMEZONE = 99;

	/**
	 * Implemented by using the Jdbc type CHAR
	 */
	public static final int CHAR_BYTE = 100;
	/**
	 * Teradata data type.</br>
	 * Decimal floating point (DECFLOAT) has a range much greater than float, because
	 * DECFLOAT has a larger exponent. Unlike float, DECFLOAT is exact. DECFLOAT has an
	 * exact internal representation, not a floating binary point representation, so it can
	 *	represent values such as 0.3 with complete accuracy.
	 */
	public static final int DECFLOAT = 101;
}
