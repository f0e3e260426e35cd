/*
 * Defines integer data type codes as public static final int constants with no behavior. Each name
 * has its own value, running from 1 to 103 with gaps, and none is 0. Because the codes are plain
 * ints rather than an enum, callers can pass any int, so code that switches on these values has to
 * decide for itself what to do with a number not listed here.
 */
package com.galtetix.ts.datatype;

	/**
	 * All members are compile-time constants, so their values are inlined into the classes that
	 * read them; changing a number here takes effect only after every user is recompiled.
	 */
	public class EaDatatype {
	    public static final int ALTCHAR = 1;
	    public static final int ALTCLOB = 2;
	    public static final int BINARY = 3;
	    public static final int BLOB = 4;
	    public static final int BOOLEAN = 5;
	    public static final int CHAR = 6;
	    public static final int CLOB = 7;
	    public static final int DATE = 8;
	    public static final int DATETIME = 9;
	    public static final int DMYDATE = 10;
	    public static final int EURDATE = 11;
	    public static final int FLOAT = 12;
	    public static final int INT = 13;
	    /**
	     * Numbering jumps from 13 to 17 here; 14 to 16 are not assigned, and further on 20 to 22,
	     * 24 and 27 are skipped as well.
	     */
	    public static final int DECIMAL = 17;
	    public static final int TEXTNUMBER = 18;
	    public static final int TIME = 19;
	    public static final int VARCHAR = 23;
	    public static final int NUMERIC = 25;
	    public static final int DATETIMETZ = 26;
	    public static final int BIT = 28;
	    public static final int TINYINT = 29;
	    public static final int SMALLINT = 30;
	    public static final int BIGINT = 31;
	    public static final int REAL = 32;
	    public static final int DOUBLE = 33;
	    public static final int LONGVARCHAR = 34;
	    public static final int VARBINARY = 35;
	    public static final int LONGVARBINARY = 36;
	    public static final int DISTINCT = 37;
	    public static final int DATALINK = 38;
	    public static final int GRAPHIC = 39;
	    public static final int VARGRAPHIC = 40;
	    public static final int LONGVARGRAPHIC = 41;
	    public static final int V8CHAR = 42;
	    public static final int V8DOUBLE = 43;
	    /**
	     * UNKNOWN is 44, not the highest code, so comparing a value against it by order says
	     * nothing about whether that value is a named type.
	     */
	    public static final int UNKNOWN = 44;
	    public static final int TIME_WITH_TIME_ZONE = 45;
	    public static final int TIMESTAMP_WITH_TIME_ZONE = 46;
	    /**
	     * INTERVAL_YEAR through INTERVAL_SECOND fill 47 to 59 without a gap, while the single
	     * INTERVAL code sits apart at 84.
	     */
	    public static final int INTERVAL_YEAR = 47;
	    public static final int INTERVAL_YEAR_TO_MONTH = 48;
	    public static final int INTERVAL_MONTH = 49;
	    public static final int INTERVAL_DAY = 50;
	    public static final int INTERVAL_DAY_TO_HOUR = 51;
	    public static final int INTERVAL_DAY_TO_MINUTE = 52;
	    public static final int INTERVAL_DAY_TO_SECOND = 53;
	    public static final int INTERVAL_HOUR = 54;
	    public static final int INTERVAL_HOUR_TO_MINUTE = 55;
	    public static final int INTERVAL_HOUR_TO_SECOND = 56;
	    public static final int INTERVAL_MINUTE = 57;
	    public static final int INTERVAL_MINUTE_TO_SECOND = 58;
	    public static final int INTERVAL_SECOND = 59;
	    public static final int MONEY = 60;
	    public static final int SMALLDATETIME = 61;
	    public static final int SMALLMONEY = 62;
	    public static final int SQL_VARIANT = 63;
	    public static final int ROWVERSION = 64;
	    public static final int UNIQUEIDENTIFIER = 65;
	    public static final int XML = 66;
	    /**
	     * The identity variants take 67 to 71 and then 73, leaving 72 unassigned.
	     */
	    public static final int BIGINT_IDENTITY = 67;
	    public static final int DECIMAL_IDENTITY = 68;
	    public static final int INT_IDENTITY = 69;
	    public static final int NUMERIC_IDENTITY = 70;
	    public static final int SMALLINT_IDENTITY = 71;
	    public static final int TINYINT_IDENTITY = 73;
	    public static final int VARBINARY_MAX = 74;
	    public static final int VARCHAR_MAX = 75;
	    public static final int NVARCHAR_MAX = 76;
	    public static final int DBCS_OPEN = 77;
	    public static final int DBCS_ONLY = 78;
	    public static final int DBCS_EITHR = 79;
	    public static final int ROWID = 80;
	    public static final int DATETIME2 = 81;
	    public static final int SMALL_FLOAT = 82;
	    public static final int UNIVARCHAR = 83;
	    public static final int INTERVAL = 84;
	    public static final int BIGDATETIME = 85;
	    public static final int BIGTIME = 86;
	    public static final int TEXT = 87;
	    public static final int BYTE = 88;
	    public static final int INT8 = 89;
	    public static final int SERIAL8 = 90;
	    public static final int SERIAL = 91;
	    public static final int BIGSERIAL = 92;

	    /**
	     * 93 to 96 are not assigned; numbering resumes at 97.
	     */
	    public static final int VARCHAR2_BYTE = 97;
	    public static final int BINARY_FLOAT = 98;
	    public static final int TIMESTAMP_WITH_LOCAL_TIMEZONE = 99;
	    public static final int CHAR_BYTE = 100;
	    
	    /**
	     * 103 is the highest code defined.
	     */
	    public static final int DECFLOAT  = 101;	
	    public static final int GEOGRAPHY = 102;
	    public static final int GEOMETRY  = 103;		
	    
	}
