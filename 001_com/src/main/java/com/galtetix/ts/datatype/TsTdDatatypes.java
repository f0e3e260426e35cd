/*
 * Holds a fixed catalog of column datatype descriptors for one database dialect, plus the rules
 * that translate between them and other type systems. Descriptors are built once as static
 * constants. getAllDatatypes and several map entries choose among them using a version flag read a
 * single time at class load, so the choice never changes while the JVM runs. JDBC column metadata
 * is resolved to a descriptor first by type name and then by java.sql.Types id, falling back to
 * UNKNOWN_T and reporting it. Length helpers switch on the descriptor id to turn a declared length
 * into a described, loader or character length, and they throw for ids they do not cover.
 */
package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.util.TsTdEnvironment;

/**
 * Supplies the dialect-specific tables and length rules through the overridden hooks of
 * TsDatatypesBase; every field is static, so all instances answer identically.
 */
public class TsTdDatatypes extends TsDatatypesBase {
    
    /**
     * Descriptor ids from 1 to 36, each distinct. Each is passed as the first constructor argument
     * of its descriptor and is a case label that every length method matches through getId(), so
     * renumbering one changes which branch that descriptor takes.
     */
    public static final int 
            BINARY = 1,
            BLOB = 2,
            CHAR = 3,
            CLOB = 4,
            DATE = 5,
            TIMESTAMP = 6,
            INT = 7,
            DECIMAL = 8,
            TIME = 9,
            VARCHAR = 10,
            TINYINT = 11,
            SMALLINT = 12,
            FLOAT = 13,
            VARBINARY = 14,
            GRAPHIC = 15,
            VARGRAPHIC = 16,
            LONGVARGRAPHIC = 17,
            UNKNOWN = 18,
            TIME_WITH_TIME_ZONE = 19,
            TIMESTAMP_WITH_TIME_ZONE = 20,
            INTERVAL_YEAR = 21,
            INTERVAL_YEAR_TO_MONTH = 22,
            INTERVAL_MONTH = 23,
            INTERVAL_DAY = 24, 
            INTERVAL_DAY_TO_HOUR = 25,
            INTERVAL_DAY_TO_MINUTE = 26,
            INTERVAL_DAY_TO_SECOND = 27,
            INTERVAL_HOUR = 28,
            INTERVAL_HOUR_TO_MINUTE = 29,
            INTERVAL_HOUR_TO_SECOND = 30,
            INTERVAL_MINUTE = 31,
            INTERVAL_MINUTE_TO_SECOND = 32,
            INTERVAL_SECOND = 33,
            LONGVARCHAR = 34,
            NUMBER = 35,
            NUMBER_FLOATINGPOINT = 36;
    
    /**
     * Compared with String.equals in the three-argument calculateDescribedLength. Only this exact
     * spelling keeps character lengths undoubled, so an alias such as "ISO8859_1" or a lowercase
     * "iso-8859-1" is treated as a multibyte encoding.
     */
    public static final String LATIN_ENC = "ISO-8859-1";
    /**
     * Resolved during class initialization by asking CharsetRegistry for its platform UTF-16
     * charset and taking Charset.name(), the canonical name. An exception there fails class
     * initialization, and with it every use of this class.
     */
    public static final String UNICODE_ENC = CharsetRegistry.getUtf16CurrentPlatformCharsetCharacteristics().getCharset().name();
    /**
     * This and the next two are standard Java charset names, so they can be handed to
     * Charset.forName or a String constructor as they stand.
     */
    public static final String KANJISJIS_ENC = "JIS_X0201";
    public static final String GRAPHIC_ENC = "UTF-16BE";
    public static final String KANJI1_ENC = "EUC-JP";

    /**
     * Used with String.matches, which must match the whole name, so text before TIMESTAMP or after
     * ZONE makes the test fail. The .* lets precision text through, so "TIMESTAMP(6) WITH TIME
     * ZONE" matches, and the escaped spaces match literal spaces.
     */
    public static final String TimeStampZonePattern = "TIMESTAMP.*WITH\\ TIME\\ ZONE";
    /**
     * Because .* can also absorb "STAMP", this pattern would match timestamp-with-zone names too.
     * It is only tested inside the Types.TIME branch, so names reported as Types.TIMESTAMP never
     * reach it.
     */
    public static final String TimeZonePattern = "TIME.*WITH\\ TIME\\ ZONE";

    public static final int MAX_TIMESTAMPWITH_TIMEZONE_LENGTH = 32;

    /**
     * Initialized before the descriptor arrays and DB_DATATYPE_MAP below, which depend on it.
     * Static fields initialize in textual order, so declaring this later would leave it false
     * while those tables are built.
     */
    private static final boolean TD_VERSION_14_AND_ABOVE = TsTdEnvironment.isTD14AndAbove();
    
    /**
     * Serves three roles that must stay in step. It is the precision given to
     * NUMBER_FLOATINGPOINT_T, the JDBC column length that marks a NUMERIC column as floating point
     * in getDatatypeForJdbcInfo, and the fixed length both calculateDescribedLength overloads
     * return for that descriptor.
     */
    private static final int MAX_JDBC_NUMBER_LENGTH = 40;
    
    /**
     * Each descriptor is built once and shared by every lookup, which is what makes identity
     * checks such as datatype == UNKNOWN_T reliable. All but BLOB_T, CLOB_T and UNKNOWN_T pass
     * identical TsDatatypeSupport arguments and true for useforunloadcreatetable; those three
     * differ in both. NUMBER_FLOATINGPOINT_T uses a constructor taking the extra name "NUMBER"
     * after its display name. BINARY_T and VARBINARY_T add two trailing arguments marked mbcs.
     */
    private static final TsTdDatatype 
    INT_T = 
            new TsTdDatatype(
                    INT, "INTEGER", DatatypeCategory.NUMBER, NetworkDatatype.INT, 13, // regular int
                    false, 
                    false, 
                    false, 
                    false, 
                    4, // binary padded to 4 bytes
                    10, // number precision
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    false, 
                    4)
    ,
    SMALLINT_T = 
            new TsTdDatatype(
                    SMALLINT, "SMALLINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 30, // small int
                    false, 
                    false, 
                    false, 
                    false, 
                    2 , // binary padded to 2 bytes
                    5, // width
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    false, 
                    2)
    ,
    FLOAT_T = 
            new TsTdDatatype(
                    FLOAT, "FLOAT", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT, 33, // float
                    false, 
                    false, 
                    false, 
                    false, 
                    8, // binary padded to 8 bytes
                    15, //width
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    false, 
                    8)
    ,
    DECIMAL_T = 
            new TsTdDatatype(
                    DECIMAL, "DECIMAL", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 17, // decimal
                    true, 
                    true, 
                    false, 
                    false, 
                    0, 
                    18, //Precision
                    0, // Scale
                    18, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    false, 
                    0)
    ,
    NUMBER_T = 
            new TsTdDatatype(
                    NUMBER, "NUMBER", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 17, // number
                    true, 
                    true, 
                    false, 
                    false, 
                    0, 
                    38, //Precision 
                    0, // Scale
                    18, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    false, 
                    0)
    , 
    NUMBER_FLOATINGPOINT_T = 
            new TsTdDatatype(
            		NUMBER_FLOATINGPOINT, "NUMBER FLOATING POINT", "NUMBER", DatatypeCategory.NUMBER, NetworkDatatype.DECFLOAT, 18,
                    false, 
                    false, 
                    false, 
                    false, 
                    0, 
                    MAX_JDBC_NUMBER_LENGTH, //Precision 
                    0, // Scale
                    18, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    false, 
                    0)
    ,
    CHAR_T = 
            new TsTdDatatype(
                    CHAR, "CHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.CHAR, 6,  // char
                    true, 
                    false, 
                    false, 
                    false, 
                    0, 
                    0xFA00, // 64000
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    0)
    ,
    VARCHAR_T = 
            new TsTdDatatype(
                    VARCHAR, "VARCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.VARCHAR, 23,  // varchar
                    true, 
                    false, 
                    true, 
                    false, 
                    0, // min-length
                    0xFA00, //64000, // max-length
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    0)
    ,
    LONGVARCHAR_T = 
            new TsTdDatatype(
                    LONGVARCHAR, "LONG VARCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.CHAR, 34,  // long varchar
                    false, 
                    false, 
                    true, 
                    false, 
                    0, // min-length
                    0xFA00, // max-length
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    0)
    ,
    DATE_T = 
            new TsTdDatatype(
                    DATE, "DATE", DatatypeCategory.DATE, NetworkDatatype.DATE, 8, // date
                    false, 
                    false, 
                    false, 
                    false, 
                    8, // size
                    10, // yyyy-mm-dd
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    false, 
                    4)
     ,
     TIME_T = new TsTdDatatype(
                    TIME, "TIME", DatatypeCategory.TIME, NetworkDatatype.TIME, 19, // time
                    true, 
                    false, 
                    false, 
                    false, 
                    0,
                    30,
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    0)
     ,
     TIMESTAMP_T = 
            new TsTdDatatype(
                    TIMESTAMP, "TIMESTAMP", DatatypeCategory.DATETIME, NetworkDatatype.DATETIME, 9, // timestamp
                    true, 
                    false, 
                    false, 
                    false, 
                    0, 
                    58,
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    0)
    ,
    BINARY_T = 
            new TsTdDatatype(
                    BINARY, "BYTE", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 3,  // byte
                    true, 
                    false, 
                    false, 
                    false, 
                    0, // min length
                    0x7D00, // 32000, max length
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    false, 
                    0,
                    true,  // mbcs
                    TsDatatype.MbcsUserOverride.SUPPORTED
                    )
    ,
    VARBINARY_T = 
            new TsTdDatatype(
                    VARBINARY, "VARBYTE", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 35,  // byte varying
                    true, 
                    false, 
                    true, 
                    false, 
                    0, // min length
                    0x7D00, // 32000, max length
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    false, 
                    0,
                    true,  // mbcs
                    TsDatatype.MbcsUserOverride.SUPPORTED
                    )
    ,
    GRAPHIC_T = 
            new TsTdDatatype(
                    GRAPHIC, "GRAPHIC", DatatypeCategory.STRING, NetworkDataTypeCategory.NCHAR, 39, // KANJI
                    true, 
                    false, 
                    false, 
                    false, 
                    0, 
                    0x7D00, // 32000, max length
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true,
                    0)
    ,
    VARGRAPHIC_T = 
            new TsTdDatatype(
                    VARGRAPHIC, "VARGRAPHIC", DatatypeCategory.STRING, NetworkDataTypeCategory.NVARCHAR, 40, // KANJI varying
                    true, 
                    false, 
                    true, 
                    false, 
                    0,
                    0x7D00, // 32000, max length
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true,
                    0)
	,
	LONGVARGRAPHIC_T = 
	    new TsTdDatatype(
	    	LONGVARGRAPHIC, "LONG VARGRAPHIC", DatatypeCategory.STRING, NetworkDataTypeCategory.NVARCHAR, 41, // KANJI varying
	        false, 
	        false, 
	        true, 
	        false, 
	        0,
	        0x7D00, // 32000, max length
	        0, 
	        0, 
	        true, // useforunloadcreatetable
	        new TsDatatypeSupport(false, false, false, 1, true, true),
	        true,
	        0
	)
        ,
    TINYINT_T = 
            new TsTdDatatype(
                    TINYINT, "BYTEINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 29,  // byteint (tinyint)
                    false, 
                    false, 
                    false, 
                    false, 
                    1, // binary padded to 1 bytes
                    3, // width
                    0, 
                    0, 
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    false, 
                    1)
    ,
    INTERVAL_YEAR_T = 
            new TsTdDatatype(
                    INTERVAL_YEAR, "INTERVAL YEAR", DatatypeCategory.NUMBER, NetworkDatatype.INT, 47,
                    true, 
                    false, 
                    false, 
                    false, 
                    4, // binary padded to 4 bytes
                    4, // width
                    0, //scale
                    0,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    4)
    ,
    INTERVAL_YEAR_TO_MONTH_T = 
            new TsTdDatatype(
            		INTERVAL_YEAR_TO_MONTH, "INTERVAL YEAR TO MONTH", DatatypeCategory.STRING, NetworkDatatype.CHAR, 48,
                    true, 
                    false, 
                    false, 
                    false, 
                    10, // binary padded to 10 bytes
                    10, // width
                    0, //scale
                    0,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    10)
    ,
    INTERVAL_MONTH_T = 
            new TsTdDatatype(
            		INTERVAL_MONTH, "INTERVAL MONTH", DatatypeCategory.NUMBER, NetworkDatatype.INT, 49,
                    true, 
                    false, 
                    false, 
                    false, 
                    4, // binary padded to 4 bytes
                    4, // width
                    0, //scale
                    0,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    4)
    ,
    INTERVAL_DAY_T = 
            new TsTdDatatype(
            		INTERVAL_DAY, "INTERVAL DAY", DatatypeCategory.NUMBER, NetworkDatatype.INT, 50,
                    true, 
                    false, 
                    false, 
                    false, 
                    4, // binary padded to 4 bytes
                    4, // width
                    0, //scale
                    0,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    4)
    ,
    INTERVAL_DAY_TO_HOUR_T = 
            new TsTdDatatype(
            		INTERVAL_DAY_TO_HOUR, "INTERVAL DAY TO HOUR", DatatypeCategory.STRING, NetworkDatatype.CHAR, 51,
                    true, 
                    false, 
                    false, 
                    false, 
                    7, // binary padded to 7 bytes
                    7, // width
                    0, //scale
                    0,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    7)
    ,
    INTERVAL_DAY_TO_MINUTE_T = 
            new TsTdDatatype(
            		INTERVAL_DAY_TO_MINUTE, "INTERVAL DAY TO MINUTE", DatatypeCategory.STRING, NetworkDatatype.CHAR, 52,
                    true, 
                    false, 
                    false, 
                    false, 
                    10, // binary padded to 10 bytes
                    10, // width
                    0, //scale
                    0,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    10)
    ,
    INTERVAL_DAY_TO_SECOND_T = 
            new TsTdDatatype(
            		INTERVAL_DAY_TO_SECOND, "INTERVAL DAY TO SECOND", DatatypeCategory.STRING, NetworkDatatype.CHAR, 53,
                    true, 
                    true, 
                    false, 
                    false, 
                    20, // binary padded to 20 bytes
                    20, // width
                    0, //scale
                    6,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    20)
    , 
    INTERVAL_HOUR_T = 
            new TsTdDatatype(
            		INTERVAL_HOUR, "INTERVAL HOUR", DatatypeCategory.NUMBER, NetworkDatatype.INT, 54,
                    true, 
                    false, 
                    false, 
                    false, 
                    4, // binary padded to 4 bytes
                    4, // width
                    0, //scale
                    0,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    4)
    ,
    INTERVAL_HOUR_TO_MINUTE_T = 
            new TsTdDatatype(
            		INTERVAL_HOUR_TO_MINUTE, "INTERVAL HOUR TO MINUTE", DatatypeCategory.STRING, NetworkDatatype.CHAR, 55,
                    true, 
                    false, 
                    false, 
                    false, 
                    7, // binary padded to 7 bytes
                    7, // width
                    0, //scale
                    0,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    7)
    ,
    INTERVAL_HOUR_TO_SECOND_T = 
            new TsTdDatatype(
            		INTERVAL_HOUR_TO_SECOND, "INTERVAL HOUR TO SECOND", DatatypeCategory.STRING, NetworkDatatype.CHAR, 56,
                    true, 
                    true, 
                    false, 
                    false, 
                    17, // binary padded to 17 bytes
                    17, // width
                    0, //scale
                    6,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    17)
    ,
    INTERVAL_MINUTE_T = 
            new TsTdDatatype(
            		INTERVAL_MINUTE, "INTERVAL MINUTE", DatatypeCategory.NUMBER, NetworkDatatype.INT, 57,
                    true, 
                    false, 
                    false, 
                    false, 
                    4, // binary padded to 4 bytes
                    4, // width
                    0, //scale
                    0,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    4)
    ,
    INTERVAL_MINUTE_TO_SECOND_T = 
            new TsTdDatatype(
            		INTERVAL_MINUTE_TO_SECOND, "INTERVAL MINUTE TO SECOND", DatatypeCategory.STRING, NetworkDatatype.CHAR, 58,
                    true, 
                    true, 
                    false, 
                    false, 
                    14, // binary padded to 14 bytes
                    14, // width
                    0, //scale
                    6,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    14)
    ,
    INTERVAL_SECOND_T = 
            new TsTdDatatype(
            		INTERVAL_SECOND, "INTERVAL SECOND", DatatypeCategory.NUMBER, NetworkDatatype.INT, 59,
                    true, 
                    true, 
                    false, 
                    false, 
                    4, // binary padded to 4 bytes
                    11, // width
                    0, //scale
                    6,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    4)
    ,
    TIME_WITH_TIME_ZONE_T =
            new TsTdDatatype(
            		TIME_WITH_TIME_ZONE, "TIME WITH TIME ZONE", DatatypeCategory.TIME, NetworkDatatype.TIME, 45,
                    true, 
                    false, 
                    false, 
                    false, 
                    29,
                    26,
                    0, //scale
                    0,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    26)
    ,
    TIMESTAMP_WITH_TIME_ZONE_T =
            new TsTdDatatype(
            		TIMESTAMP_WITH_TIME_ZONE, "TIMESTAMP WITH TIME ZONE", DatatypeCategory.DATETIME, NetworkDatatype.DATETIMETZ, 46,
                    true, 
                    false, 
                    false, 
                    false, 
                    0,
                    64,
                    0, //scale
                    0,
                    true, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 1, true, true), 
                    true, 
                    0)
    ,
    BLOB_T = 
            new TsTdDatatype(
                    BLOB, "BLOB", DatatypeCategory.UNKNOWN, NetworkDataTypeCategory.BLOB, 4,  // blob
                    true, 
                    false, 
                    true, 
                    false, 
                    0, 
                    2097088000, 
                    0, 
                    0, 
                    false, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 2, false, false), 
                    false, 
                    0)
    ,
    CLOB_T = 
            new TsTdDatatype(
                    CLOB, "CLOB", DatatypeCategory.UNKNOWN, NetworkDataTypeCategory.CLOB, 7,  // clob
                    true, 
                    false, 
                    true, 
                    false, 
                    0, 
                    2097088000, 
                    0, 
                    0, 
                    false, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, 2, false, false), 
                    true, 
                    0)
    ,
    UNKNOWN_T = 
            new TsTdDatatype(
                    UNKNOWN, "UNKNOWN", DatatypeCategory.UNKNOWN, NetworkDatatype.UNSUPPORTED, 44,  // unknown (like clob)
                    false, 
                    false, 
                    true, 
                    false, 
                    0, 
                    0, 
                    0, 
                    0, 
                    false, // useforunloadcreatetable
                    new TsDatatypeSupport(false, false, false, -1, false, false), 
                    true, 
                    0);


    /**
     * The list for versions below 14: 34 descriptors, the same as DB_DATATYPES_14_AND_ABOVE
     * without NUMBER_T and NUMBER_FLOATINGPOINT_T.
     */
    private static final TsDatatype[] DB_DATATYPES_13 = new TsDatatype[]{INT_T, SMALLINT_T, FLOAT_T, DECIMAL_T, CHAR_T,
        VARCHAR_T, DATE_T, TIME_T, TIMESTAMP_T, BINARY_T, VARBINARY_T, GRAPHIC_T, VARGRAPHIC_T, LONGVARGRAPHIC_T,
    	LONGVARCHAR_T, TINYINT_T, INTERVAL_YEAR_T, INTERVAL_YEAR_TO_MONTH_T, INTERVAL_MONTH_T, INTERVAL_DAY_T, 
    	INTERVAL_DAY_TO_HOUR_T, INTERVAL_DAY_TO_MINUTE_T, INTERVAL_DAY_TO_SECOND_T, INTERVAL_HOUR_T, 
    	INTERVAL_HOUR_TO_MINUTE_T, INTERVAL_HOUR_TO_SECOND_T, INTERVAL_MINUTE_T, INTERVAL_MINUTE_TO_SECOND_T,
    	INTERVAL_SECOND_T, TIME_WITH_TIME_ZONE_T, TIMESTAMP_WITH_TIME_ZONE_T, BLOB_T, CLOB_T, UNKNOWN_T};

    /**
     * 36 descriptors. NUMBER_T and NUMBER_FLOATINGPOINT_T sit right after DECIMAL_T, and the rest
     * keep the order of the older list.
     */
    private static final TsDatatype[] DB_DATATYPES_14_AND_ABOVE = new TsDatatype[]{INT_T, SMALLINT_T, FLOAT_T, DECIMAL_T,
    	NUMBER_T, NUMBER_FLOATINGPOINT_T, CHAR_T, VARCHAR_T, DATE_T, TIME_T, TIMESTAMP_T, BINARY_T, VARBINARY_T,
        GRAPHIC_T, VARGRAPHIC_T, LONGVARGRAPHIC_T, LONGVARCHAR_T, TINYINT_T, INTERVAL_YEAR_T, INTERVAL_YEAR_TO_MONTH_T,
        INTERVAL_MONTH_T, INTERVAL_DAY_T, INTERVAL_DAY_TO_HOUR_T, INTERVAL_DAY_TO_MINUTE_T, INTERVAL_DAY_TO_SECOND_T,
        INTERVAL_HOUR_T, INTERVAL_HOUR_TO_MINUTE_T, INTERVAL_HOUR_TO_SECOND_T, INTERVAL_MINUTE_T,
        INTERVAL_MINUTE_TO_SECOND_T, INTERVAL_SECOND_T, TIME_WITH_TIME_ZONE_T, TIMESTAMP_WITH_TIME_ZONE_T, BLOB_T,
        CLOB_T, UNKNOWN_T};
    /**
     * Returns the static array itself rather than a copy, so a caller writing into it changes the
     * list for every later caller. Which array comes back is fixed by the flag read at class load.
     */
    @Override
    TsDatatype[] getAllDatatypes(){
        if (TD_VERSION_14_AND_ABOVE) {
            return DB_DATATYPES_14_AND_ABOVE;
        } else {
            return DB_DATATYPES_13;
        }
    }

    /**
     * Each entry pairs a network datatype, a native type name or NATIVE_DATATYPE_ANY, and a length
     * or -1 with the descriptor to use. INT appears with lengths 1, 2, 4 and 8, so the width picks
     * TINYINT_T, SMALLINT_T or INT_T, and 8 also lands on INT_T. PACKED and ZONED each appear
     * twice: on version 14 and above the first entry names NUMBER_T and the later one DECIMAL_T,
     * while on older versions both name DECIMAL_T. Entries naming a graphic type precede the ANY
     * entries for ALTCHAR, CHAR and VARCHAR.
     */
    private static final DatatypeMapEntry[] DB_DATATYPE_MAP = new DatatypeMapEntry[]{
    	new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, FLOAT_T),
		new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1, TINYINT_T),
    	new DatatypeMapEntry(NetworkDatatype.DECFLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, (TD_VERSION_14_AND_ABOVE)? NUMBER_FLOATINGPOINT_T : DECIMAL_T),
    	new DatatypeMapEntry(NetworkDatatype.PACKED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, (TD_VERSION_14_AND_ABOVE)? NUMBER_T : DECIMAL_T),
    	new DatatypeMapEntry(NetworkDatatype.ZONED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, (TD_VERSION_14_AND_ABOVE)? NUMBER_T : DECIMAL_T),
    	new DatatypeMapEntry(NetworkDatatype.BOOLEAN, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1, TINYINT_T),
    	new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 2, SMALLINT_T),
    	new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, INT_T),
    	new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, INT_T),
    	new DatatypeMapEntry(NetworkDatatype.PACKED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DECIMAL_T),
    	new DatatypeMapEntry(NetworkDatatype.ZONED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DECIMAL_T),
    	new DatatypeMapEntry(NetworkDatatype.BOOLEAN, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CHAR_T),
    	new DatatypeMapEntry(NetworkDatatype.BLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARBINARY_T),
    	new DatatypeMapEntry(NetworkDatatype.BINARY, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARBINARY_T),
    	new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "GRAPHIC", -1, GRAPHIC_T),
    	new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "VARGRAPHIC", -1, VARGRAPHIC_T),
    	new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "LONG VARGRAPHIC", -1, LONGVARGRAPHIC_T),
    	new DatatypeMapEntry(NetworkDatatype.ALTCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARGRAPHIC_T),
    	
    	new DatatypeMapEntry(NetworkDatatype.CHAR, "GRAPHIC", -1, GRAPHIC_T),
    	new DatatypeMapEntry(NetworkDatatype.VARCHAR, "VARGRAPHIC", -1, VARGRAPHIC_T),
    	new DatatypeMapEntry(NetworkDatatype.VARCHAR, "LONG VARGRAPHIC", -1, LONGVARGRAPHIC_T),
    	new DatatypeMapEntry(NetworkDatatype.CHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CHAR_T),

    	new DatatypeMapEntry(NetworkDatatype.VARCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR_T),
    	new DatatypeMapEntry(NetworkDatatype.ALTCLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARBINARY_T),
    	new DatatypeMapEntry(NetworkDatatype.CLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR_T),

    	new DatatypeMapEntry(NetworkDatatype.DATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
    	new DatatypeMapEntry(NetworkDatatype.DATETIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
    	new DatatypeMapEntry(NetworkDatatype.DMYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
    	new DatatypeMapEntry(NetworkDatatype.EURDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
    	new DatatypeMapEntry(NetworkDatatype.ISODATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
    	new DatatypeMapEntry(NetworkDatatype.JULDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
    	new DatatypeMapEntry(NetworkDatatype.MDYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
    	
   		new DatatypeMapEntry(NetworkDatatype.TIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T),
   		new DatatypeMapEntry(NetworkDatatype.TIMESEP, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
   		new DatatypeMapEntry(NetworkDatatype.TIMEUSA, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
   		new DatatypeMapEntry(NetworkDatatype.USADATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
   		new DatatypeMapEntry(NetworkDatatype.YMDDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
   		new DatatypeMapEntry(NetworkDatatype.DATETIMETZ, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_WITH_TIME_ZONE_T)
    };
	
    /**
     * Returns the shared table directly; its PACKED, ZONED and DECFLOAT targets were fixed by the
     * version flag at class load. The table sends BOOLEAN of length 1 to TINYINT_T and other
     * BOOLEANs to CHAR_T. It sends CLOB to VARCHAR_T and ALTCLOB to VARBINARY_T. Every date or
     * time variant other than DATE, TIME and DATETIMETZ goes to TIMESTAMP_T.
     */
    @Override
    DatatypeMapEntry[] getMapEntries() {
        return DB_DATATYPE_MAP;
    }
    
    
    
    /**
     * Pairs each fixed-limit string or byte descriptor with the large-object descriptor of the
     * same kind: CHAR_T and VARCHAR_T with CLOB_T, BINARY_T and VARBINARY_T with BLOB_T. The
     * graphic and LONG VARCHAR descriptors have no entry.
     */
    private static final DatatypeExpansionMapEntry[] DB_EXPANSION_MAP = new DatatypeExpansionMapEntry[]{
			new DatatypeExpansionMapEntry(CHAR_T, CLOB_T), 
			new DatatypeExpansionMapEntry(VARCHAR_T, CLOB_T), 
			new DatatypeExpansionMapEntry(BINARY_T, BLOB_T), 
			new DatatypeExpansionMapEntry(VARBINARY_T, BLOB_T)
	};
    /**
     * Returns the shared array itself, not a copy.
     */
    @Override
    DatatypeExpansionMapEntry[] getExpansionMapEntries() {
        return DB_EXPANSION_MAP;
    }

    
    /**
     * Resolves JDBC column metadata to a descriptor. The GRAPHIC and VARGRAPHIC names are checked
     * first with case-sensitive equals, so they win whatever the type id. Everything else goes
     * through the switch on the java.sql.Types id, where a few ids also inspect the name. The name
     * must not be null, since equals is called on it before the switch. jdbcColumnLength matters
     * only for NUMERIC.
     */
    @Override
    TsDatatype getDatatypeForJdbcInfo(int jdbcDatatype, String jdbcDatatypeName, int jdbcColumnLength) {    	
        TsDatatype datatype;
        
	// LONG VARGRAPHIC is checked with the other names reported as Types.OTHER
        if (jdbcDatatypeName.equals("GRAPHIC")){
        	datatype = GRAPHIC_T;
        } else if (jdbcDatatypeName.equals("VARGRAPHIC")){
        	datatype = VARGRAPHIC_T;
        } else {
		    // Datatypes processed by ID (as received from JDBC)
		    switch (jdbcDatatype) {
			// From here through FLOAT, each id maps to a single descriptor without looking at the
			// name or length, except NUMERIC, TIME and TIMESTAMP.
			case Types.TINYINT: // 
			    datatype = TINYINT_T;
			    break;
			case Types.INTEGER: 
			    datatype = INT_T;
			    break;
			case Types.VARBINARY: // 
			    datatype = VARBINARY_T;
			    break;
			case Types.BINARY: // 
			    datatype = BINARY_T;
			    break;
			case Types.SMALLINT: // 
			    datatype = SMALLINT_T;
			    break;
			// Types.DECIMAL always gives DECIMAL_T, even on version 14 and above; only NUMERIC
			// reaches the NUMBER descriptors.
			case Types.DECIMAL: // DECIMAL
			    datatype = DECIMAL_T;
			    break;
			case Types.NUMERIC: // NUMBER
				// A length of exactly 40 selects the floating-point form, so length 40 gives
				// NUMBER_FLOATINGPOINT_T while 38 or 41 gives NUMBER_T. The version flag is not
				// consulted here.
				if (jdbcColumnLength == MAX_JDBC_NUMBER_LENGTH) {
					datatype = NUMBER_FLOATINGPOINT_T;
				} else {
					datatype = NUMBER_T;
				}
			    break;
			case Types.DATE: // 
			    datatype = DATE_T;
			    break;
			case Types.TIME: // 
			    // For example, "TIME(6) WITH TIME ZONE" gives TIME_WITH_TIME_ZONE_T, while
			    // "TIME(6)" or a lowercase "time with time zone" falls to TIME_T because matches
			    // is case-sensitive.
			    if (jdbcDatatypeName.matches(TimeZonePattern)) {
				datatype = TIME_WITH_TIME_ZONE_T;
			    } else {
				datatype = TIME_T;
			    }			
			    break;
			case Types.TIMESTAMP: // 
			    // A TIMESTAMP id whose name equals DATE_T's name, ignoring case, is read as
			    // DATE_T. This check runs before the zone pattern, so "date" or "DATE" never
			    // reaches it.
			    if (jdbcDatatypeName.equalsIgnoreCase(DATE_T.getName())) {
				datatype = DATE_T;
			    } 
			    else if (jdbcDatatypeName.matches(TimeStampZonePattern)) {
				datatype = TIMESTAMP_WITH_TIME_ZONE_T;
			    }
			    else {
				// Any other name, such as "TIMESTAMP(6)", gives TIMESTAMP_T.
				datatype = TIMESTAMP_T;
			    }			
			    break;
			case Types.CHAR: 
			    datatype = CHAR_T;
			    break;
			case Types.VARCHAR: 
			    datatype = VARCHAR_T;
			    break;
			case Types.LONGVARCHAR: // 
			    datatype = LONGVARCHAR_T;
			    break;
			case Types.FLOAT: 
			    datatype = FLOAT_T;
			    break;
			// Names are compared exactly and case-sensitively. The thirteen INTERVAL names and the
			// three graphic names are recognized; anything else, such as "INTERVAL DAY(2)" or a
			// lowercase name, becomes UNKNOWN_T.
			case Types.OTHER:
				if (jdbcDatatypeName.equals("INTERVAL YEAR")){
					datatype = INTERVAL_YEAR_T;
				} else if (jdbcDatatypeName.equals("INTERVAL YEAR TO MONTH")){
					datatype = INTERVAL_YEAR_TO_MONTH_T;
				} else if (jdbcDatatypeName.equals("INTERVAL MONTH")){
					datatype = INTERVAL_MONTH_T;
				} else if (jdbcDatatypeName.equals("INTERVAL DAY")){
					datatype = INTERVAL_DAY_T;
				} else if (jdbcDatatypeName.equals("INTERVAL DAY TO HOUR")){
					datatype = INTERVAL_DAY_TO_HOUR_T;
				} else if (jdbcDatatypeName.equals("INTERVAL DAY TO MINUTE")){
					datatype = INTERVAL_DAY_TO_MINUTE_T;
				} else if (jdbcDatatypeName.equals("INTERVAL DAY TO SECOND")){
					datatype = INTERVAL_DAY_TO_SECOND_T;
				} else if (jdbcDatatypeName.equals("INTERVAL HOUR")){
					datatype = INTERVAL_HOUR_T;
				} else if (jdbcDatatypeName.equals("INTERVAL HOUR TO MINUTE")){
					datatype = INTERVAL_HOUR_TO_MINUTE_T;
				} else if (jdbcDatatypeName.equals("INTERVAL HOUR TO SECOND")){
					datatype = INTERVAL_HOUR_TO_SECOND_T;
				} else if (jdbcDatatypeName.equals("INTERVAL MINUTE")){
					datatype = INTERVAL_MINUTE_T;
				} else if (jdbcDatatypeName.equals("INTERVAL MINUTE TO SECOND")){
					datatype = INTERVAL_MINUTE_TO_SECOND_T;
				} else if (jdbcDatatypeName.equals("INTERVAL SECOND")){
					datatype = INTERVAL_SECOND_T;
				} 
				else if (jdbcDatatypeName.equals("GRAPHIC")){
					datatype = GRAPHIC_T;
				} else if (jdbcDatatypeName.equals("VARGRAPHIC")){
					datatype = VARGRAPHIC_T;
				} else if (jdbcDatatypeName.equals("LONG VARGRAPHIC")){
					datatype = LONGVARGRAPHIC_T;
				}	    	
				else{		
					datatype = UNKNOWN_T;
				}
				break;
			case -98: // BLOB
					datatype = BLOB_T;
				break;	
			case -99: // CLOB
				datatype = CLOB_T;
				break;
			// Any id not listed, including Types.BIGINT or Types.DOUBLE, ends as UNKNOWN_T.
			default:
			    datatype = UNKNOWN_T;
		    }
	    }
		
	    // UNKNOWN_T is tested by identity, which works because each descriptor is one shared
	    // constant. The untouched JDBC id and name are handed to reportUnknownDatatype so it
	    // receives exactly what arrived, and UNKNOWN_T is returned once that call returns
	    // normally.
	    if (datatype == UNKNOWN_T) { // pass original information
	        reportUnknownDatatype(jdbcDatatype, jdbcDatatypeName);
	    } 
	    return datatype;
    }

    /**
     * This overload takes no encoding, so the character types come out the same whatever the
     * data's encoding. NUMBER and DECIMAL defer to calculateDecimalValueLength, so their result is
     * whatever that helper gives for the precision.
     */
    @Override
    int calculateDescribedLength(TsDatatype datatype, int declaredLength) {
    	// returns the described length in bytes; in other words, basically the calculated loader length int number of bytes,
    	// except that it does not include the two bytes of length for varchar types
        switch (datatype.getId()) {
            case BINARY: 
            case BLOB: 
            case CHAR: 
            case CLOB:
            case TIMESTAMP: 
            case TIMESTAMP_WITH_TIME_ZONE:
            case TIME:
            case VARCHAR: 
            case VARBINARY:
                // These types return the declared length as is, so CHAR(50) gives 50 even for text
                // that needs two bytes per character.
                return declaredLength;
            case NUMBER: 
            case DECIMAL: 
            	return calculateDecimalValueLength( declaredLength);
            case GRAPHIC: 
            case VARGRAPHIC: 
            case LONGVARGRAPHIC:
                // Graphic lengths count two-byte characters, so VARGRAPHIC(100) describes as 200
                // bytes.
                return declaredLength * 2;
            case NUMBER_FLOATINGPOINT:
            	// The declared length is ignored, so this branch always yields 40.
            	return MAX_JDBC_NUMBER_LENGTH;            	
            default:
                // INT, SMALLINT, FLOAT, DATE, TINYINT, LONGVARCHAR, TIME_WITH_TIME_ZONE, UNKNOWN
                // and every interval reach this branch and throw NecessityException.
                throw new NecessityException("Unexpected datatype to calculate the described length for: "
                         + datatype.getName());
        }
    }

    
    /**
     * Unlike the two-argument overload, this one also covers LONGVARCHAR and lets the encoding
     * decide for both the character and the graphic types.
     */
    @Override
    protected int calculateDescribedLength(TsDatatype datatype,	int declaredLength, String encoding) {
    	// returns length in number of characters, taking encoding into account
    	// basically the calculated loader length in number of bytes / 2 if non-binary, except for numeric types
		switch (datatype.getId()) {
			case BLOB: 
			case BINARY:
			case VARBINARY:
			case TIMESTAMP_WITH_TIME_ZONE:	
            case TIMESTAMP:
            case TIME:
			    // Byte and temporal types return the declared length, and the encoding is never
			    // read for them, so it may even be null here.
			    return declaredLength;
			case CHAR:
			case GRAPHIC:
			case VARGRAPHIC:
			case LONGVARGRAPHIC:    
			case VARCHAR:
			case LONGVARCHAR: 
			case CLOB:
					// Exact-match test: with "UTF-8", VARCHAR(50) gives 100, and with "ISO-8859-1"
					// it gives 50. Graphic kinds follow the same rule here, so under Latin-1 they
					// are not doubled, unlike in the two-argument overload. A null encoding throws
					// NullPointerException at this call.
					if (!encoding.equals(LATIN_ENC)) {
						//non-single byte encoding, multiplying the length by 2
						return declaredLength * 2;
					} else
						return declaredLength;// as declared
		
			case NUMBER:
			case DECIMAL:
				// Same delegation as the two-argument overload, so numeric lengths do not depend
				// on the encoding.
				return calculateDecimalValueLength(declaredLength);
			case NUMBER_FLOATINGPOINT:
				return MAX_JDBC_NUMBER_LENGTH;
    
			default:
				// INT, SMALLINT, FLOAT, DATE, TINYINT, TIME_WITH_TIME_ZONE, UNKNOWN and every
				// interval land here.
				throw new NecessityException(
				        "Unexpected datatype to calculate the length in chars for: " + datatype.getName());
		}
	}

    
    /**
     * @param datatype
     *         datatype of the column
     * @param declaredLength
     *         declared length of a column (Precision, or else size), or Length
     */
    static int calculateLoaderLength(TsTdDatatype datatype, int declaredLength) {
        // Holds the payload size before the optional two-byte prefix is added at the end; every
        // case that does not throw assigns it.
        int length;
        // INT and SMALLINT throw AssertionError outright. Any id not listed, such as FLOAT, DATE,
        // TINYINT, LONGVARCHAR, UNKNOWN or an interval, throws the same way through the default.
        switch (datatype.getId()) {
            case INT:
            case SMALLINT:
                throw new AssertionError();
            case DECIMAL: 
            	// Precision is bucketed into a power-of-two byte width: 1–2 digits give 1 byte,
            	// 3–4 give 2, 5–9 give 4, 10–18 give 8, and 19 or more give 16. For example,
            	// DECIMAL(12) gives 8, and a zero or negative declared length also lands in the
            	// 1-byte bucket.
            	if( declaredLength < 3){
            		length = 1;
            	}
            	else if( declaredLength < 5){
            		length = 2;
            	}
            	else if( declaredLength < 10){
            		length = 4;
            	}
                else if( declaredLength < 19){
                    length = 8;
                }
            	else{
            		length = 16; // precision over 18
            	}
            	break; 
            // Traced through the formula below, 5 digits give (6/2)+3 = 6 and 38 digits give
            // (39/2)+3 = 22. Integer division makes 4 digits give (5/2)+3 = 5, the same as 3
            // digits.
            case NUMBER:        
                /* Return size of bytes needed for PACKED BYTE representation, plus three bytes
                 */
            	/* for n digits = (d/ 2)+1 bytes, for even number of digits
            	 *  for odd number of digits = (d + 1)/ 2 bytes
            	 *  where d  = number of digits 
            	 *         n  = number of bytes
            	 */            	
                length = ((declaredLength + 1)/ 2) + 3; 
        		break;
            // These pass the declared length through; for VARCHAR(100) the prefix step below makes
            // it 102 when the descriptor reports variable length.
            case CHAR:
            case VARCHAR:
            case CLOB:
            case BINARY:
            case VARBINARY:
            case BLOB:
            case TIME: 
            case TIMESTAMP: 
            case TIMESTAMP_WITH_TIME_ZONE:
            	length = declaredLength; 
            	break;
        		/* encoded length is doubled here to take into account that the declared length of graphic datatypes indicates
        		 * the length in "doublebyte" characters
        		 */
        	case GRAPHIC:
        	// LONG VARGRAPHIC(10), for example, becomes 20 here before any prefix.
        	case VARGRAPHIC:
        	case LONGVARGRAPHIC:
        		length = declaredLength * 2;
                break;
            case NUMBER_FLOATINGPOINT:
            	// A fixed 20, independent of declaredLength and different from the 40 the
            	// described-length methods return for the same descriptor.
            	length = 20;
            	break;
			default:
                throw new AssertionError();
        }
        // Added after the switch, so it applies on top of whichever case ran: a variable-length
        // VARGRAPHIC(10) ends at 20 + 2 = 22.
        if (datatype.isVariableLength()) {
            length = length + 2; // Prepends 2 bytes that contain the length of the data
        }
        return length;
    }


    
    /**
     * Converts a byte length back to characters for the string kinds. CHAR and VARCHAR map one to
     * one, while LONGVARCHAR, CLOB and every non-string id throw AssertionError.
     */
    @Override
    int calculateLengthInChars(TsDatatype datatype, int lengthInBytes) {
    	int length;
        switch (datatype.getId()) {
            case CHAR: // length in bytes
                length = lengthInBytes;
                break;
            case VARCHAR: 
                length = lengthInBytes;
                break;
            case GRAPHIC:  // NCHAR: length in double bytes
        	case VARGRAPHIC: // NVARCHAR: length in double bytes
        	case LONGVARGRAPHIC:
                // Integer division drops an odd trailing byte, so 101 bytes give 50 characters and
                // 200 bytes map back to 100, the inverse of the graphic doubling elsewhere.
                length = lengthInBytes / 2;
                break;
            default:
                throw new AssertionError();
        }
        return length;
    }


    /**
     * Ignores all three arguments and always returns UNKNOWN_T. Unlike getDatatypeForJdbcInfo, it
     * does not call reportUnknownDatatype, so nothing is reported.
     */
    @Override
    TsDatatype getDatatypeFormat(String tableName, String schemaName, String columnName) {
        return UNKNOWN_T;
    }

    /**
     * Moves a descriptor between the character and byte families according to the handling mode.
     * Only STRING with USE_AS_IS and BINARY with USE_SPECIFIED_ENCODING change; every other
     * pairing, including a null mode, returns the argument unchanged, while a null descriptor
     * throws at getCategory.
     */
    @Override
	public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType,
			MbcsAutoMappingDataHandling mappingDataHandling) {
    	
    	// category 5 holds the character types, category 6 the byte types
    	if (tsDataType.getCategory() == DatatypeCategory.STRING && mappingDataHandling == MbcsAutoMappingDataHandling.USE_AS_IS) {
    		// Any STRING-category descriptor maps here, not only CHAR and VARCHAR, so GRAPHIC_T
    		// and string-category intervals such as INTERVAL_DAY_TO_HOUR_T also become
    		// VARBINARY_T. The shared descriptor is returned, so no declared length travels with
    		// it.
    		return TsTdDatatypes.VARBINARY_T;
    	} else if (tsDataType.getCategory() == DatatypeCategory.BINARY && mappingDataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING) {
    		// BINARY_T and VARBINARY_T both become VARCHAR_T. BLOB_T is built with
    		// DatatypeCategory.UNKNOWN, so it falls through to the unchanged return.
    		return TsTdDatatypes.VARCHAR_T;
    	} else {
    		// Numeric, date, time and UNKNOWN-category descriptors such as BLOB_T and CLOB_T
    		// always come back as passed, whatever the mode.
    		return tsDataType;
    	}
	}
}
