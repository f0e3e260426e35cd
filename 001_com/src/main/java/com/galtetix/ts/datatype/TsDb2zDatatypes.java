/*
 * Describes one database platform's column types to the rest of the datatype layer and converts
 * between them and other representations. A fixed set of TsDatatype descriptors, each keyed by an
 * int id constant, is exposed through getAllDatatypes. DB_DATATYPE_MAP ties network datatypes to
 * those descriptors, and DB_EXPANSION_MAP pairs each character, bit-data or graphic type with a
 * large-object type. getDatatypeForJdbcInfo resolves JDBC metadata to a descriptor, falling back
 * to the registry by name and finally to UNKNOWN_T. The length calculations, the DECFLOAT length
 * check, the MBCS override and the interchange-format preferences all switch on a descriptor's id
 * or compare against these same static instances, so the identity of the descriptors matters.
 */
package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

/**
 * Subclass of TsDatatypesBase that supplies this platform's tables and overrides; every field it
 * declares is static and final, so the descriptors and arrays are shared by all instances.
 */
public class TsDb2zDatatypes extends TsDatatypesBase
{
    /**
     * Ids stored in each descriptor and compared against dataType.getId() in the switch statements
     * below. They must stay distinct, because a repeated value would give duplicate case labels
     * and the class would not compile. The values 8 and 24 are not used.
     */
    public static final int DBCLOB = 1;
    public static final int CHARACTER_FOR_BIT = 2;
    public static final int BLOB = 3;
    public static final int CHAR = 4;
    public static final int CLOB = 5;
    public static final int DATE = 6;
    public static final int TIMESTAMP = 7;
    public static final int INT = 9;
    public static final int DECIMAL = 10;
    public static final int TIME = 11;
    public static final int VARCHAR = 12;
    public static final int SMALLINT = 13;
    public static final int BIGINT = 14;
    public static final int REAL = 15;
    public static final int DOUBLE = 16;
    public static final int VARCHAR_FOR_BIT = 17;
    public static final int GRAPHIC = 18;
    public static final int VARGRAPHIC = 19;
    /**
     * Id of the fallback descriptor that getDatatypeForJdbcInfo returns when JDBC metadata cannot
     * be resolved.
     */
    public static final int UNKNOWN = 20;
    public static final int XML = 21;
    public static final int DECFLOAT = 22;
    public static final int ROWID = 23;
    public static final int BINARY = 25;
    public static final int VARBINARY = 26;
    public static final int TIMESTAMP_WITH_TIME_ZONE = 27;


    /**
     * Each descriptor passes its id constant and display name first, then a category and a network
     * type or network category, followed by positional flags and numbers whose meaning is defined
     * in TsDatatype. These instances are shared, and later code compares them with ==, for example
     * det == UNKNOWN_T and srcDbColumnType == DECFLOAT_T, so a second instance built for the same
     * type would not match those checks.
     */
    private static final TsDatatype BLOB_T                              = new TsDatatype(BLOB             , "BLOB"                      , DatatypeCategory.BINARY, NetworkDataTypeCategory.BLOB    , 4 , true,  false, false, true , false,  0, Integer.MAX_VALUE, 0, 0, false, true,  new TsDatatypeSupport(3)          , TsDatatype.MbcsUserOverride.SUPPORTED,           0                                                               );
    private static final TsDatatype CHAR_T                              = new TsDatatype(CHAR             , "CHAR"                      , DatatypeCategory.STRING, NetworkDataTypeCategory.CHAR    , 6 , true,  false, false, false, false,  0, 255           , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.SUPPORTED,           0                                                               );
    private static final TsDatatype VARCHAR_T                           = new TsDatatype(VARCHAR          , "VARCHAR"                   , DatatypeCategory.STRING, NetworkDataTypeCategory.VARCHAR , 23, true,  false, false, true , false,  0, 32704         , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.SUPPORTED,           0                                                               );
    private static final TsDatatype CLOB_T                              = new TsDatatype(CLOB             , "CLOB"                      , DatatypeCategory.STRING, NetworkDataTypeCategory.CLOB    , 7 , true,  false, false, true , false,  0, Integer.MAX_VALUE, 0, 0, false, false, new TsDatatypeSupport(3)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    /**
     * DBCLOB_T carries 1073741823 where BLOB_T and CLOB_T carry Integer.MAX_VALUE. Doubling
     * 1073741823 in calculateDescribedLength gives 2147483646, which still fits in an int.
     */
    private static final TsDatatype DBCLOB_T                            = new TsDatatype(DBCLOB           , "DBCLOB"                    , DatatypeCategory.STRING, NetworkDataTypeCategory.NCLOB   , 2 , true,  false, false, true , false,  0, 1073741823    , 0, 0, false, false, new TsDatatypeSupport(true,  true,       true,                      3,                      true,      true),  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    /**
     * DATE_T, TIME_T, TIMESTAMP_T and the number rows pass NetworkDatatype constants, whereas the
     * string and binary rows pass NetworkDataTypeCategory values.
     */
    private static final TsDatatype DATE_T                              = new TsDatatype(DATE             , "DATE"                      , DatatypeCategory.DATE, NetworkDatatype.DATE                               , 8 , false, false, false, false, false, 10, 10            , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    private static final TsDatatype TIME_T                              = new TsDatatype(TIME             , "TIME"                      , DatatypeCategory.TIME, NetworkDatatype.TIME                              , 19, false, false, false, false, false, 8 , 8             , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    private static final TsDatatype TIMESTAMP_T                         = new TsDatatype(TIMESTAMP        , "TIMESTAMP"                 , DatatypeCategory.DATETIME, NetworkDatatype.DATETIME                               , 9 , false, false, false, false, false, 32, 32            , 0, 12, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    private static final TsDatatype DECIMAL_T                           = new TsDatatype(DECIMAL          , "DECIMAL"                   , DatatypeCategory.NUMBER, NetworkDatatype.PACKED                              , 17, true,  false, true,  false, false, 0,  31,            0, 31, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    private static final TsDatatype DOUBLE_T                            = new TsDatatype(DOUBLE           , "DOUBLE"                    , DatatypeCategory.NUMBER, NetworkDatatype.FLOAT                              , 33, false, false, false, false, false, 8, 53             , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    private static final TsDatatype REAL_T                              = new TsDatatype(REAL             , "REAL"                      , DatatypeCategory.NUMBER, NetworkDatatype.FLOAT                              , 32, false, false, false, false, false, 4, 21             , 0, 0, true , true,  new TsDatatypeSupport(true,  true,       true,                      1,                      true,      true),  TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    /**
     * The display name here is INTEGER, while the id constant is INT.
     */
    private static final TsDatatype INT_T                               = new TsDatatype(INT              , "INTEGER"                   , DatatypeCategory.NUMBER, NetworkDatatype.INT                              , 13, false, false, false, false, false, 4, 10             , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    private static final TsDatatype SMALLINT_T                          = new TsDatatype(SMALLINT         , "SMALLINT"                  , DatatypeCategory.NUMBER, NetworkDatatype.INT                              , 30, false, false, false, false, false, 2, 5              , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    /**
     * VARCHAR_FOR_BIT_T, CHARACTER_FOR_BIT_T and ROWID_T pass an extra string after the display
     * name (VARCHAR, CHARACTER, ROWID), so they use a different TsDatatype constructor from the
     * other rows.
     */
    private static final TsDatatype VARCHAR_FOR_BIT_T                   = new TsDatatype(VARCHAR_FOR_BIT  , "VARCHAR FOR BIT DATA"      , "VARCHAR"  , DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 35, true, false, false, true , false,  0, 32704         , 0, 0, true , true, new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.SUPPORTED,           0                                                               );
    private static final TsDatatype CHARACTER_FOR_BIT_T                 = new TsDatatype(CHARACTER_FOR_BIT, "CHARACTER FOR BIT DATA"  , "CHARACTER", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 3 , true, false, false, false, false,  0, 255           , 0, 0, true , true, new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.SUPPORTED,           0                                                               );
    private static final TsDatatype VARBINARY_T                         = new TsDatatype(VARBINARY        , "VARBINARY"                 , DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 35, true, false, false, true , false,  0, 32672         , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.SUPPORTED,           0                                                               );
    private static final TsDatatype BINARY_T                            = new TsDatatype(BINARY           , "BINARY"                    , DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 3 , true, false, false, false, false,  0, 255           , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.SUPPORTED,           0                                                               );
    private static final TsDatatype BIGINT_T                            = new TsDatatype(BIGINT           , "BIGINT"                    , DatatypeCategory.NUMBER, NetworkDatatype.INT                              , 31, false, false, false, false, false, 8, 19             , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    /**
     * GRAPHIC_T carries 127 where CHAR_T carries 255. Likewise VARGRAPHIC_T below carries 16352
     * where VARCHAR_T carries 32704, exactly half, which matches the factor of two that
     * calculateLengthInChars divides by for graphic types.
     */
    private static final TsDatatype GRAPHIC_T                           = new TsDatatype(GRAPHIC          , "GRAPHIC"                   , DatatypeCategory.STRING, NetworkDataTypeCategory.NCHAR   , 39, true, false, false, false, false,  0, 127           , 0, 0, true , false, new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    private static final TsDatatype VARGRAPHIC_T                        = new TsDatatype(VARGRAPHIC       , "VARGRAPHIC"                , DatatypeCategory.STRING, NetworkDataTypeCategory.NVARCHAR, 40, true, false, false, true , false,  0, 16352         , 0, 0, true , false, new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    private static final TsDatatype TIMESTAMP_WITH_TIME_ZONE_T          = new TsDatatype(TIMESTAMP_WITH_TIME_ZONE, "TIMESTAMP WITH TIME ZONE",  DatatypeCategory.DATETIME ,NetworkDatatype.DATETIMETZ                              ,46 , false, false, false, false, false, 38, 38            , 0, 12, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    private static final TsDatatype ROWID_T                             = new TsDatatype(ROWID            , "ROWID"                     , "ROWID"    , DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 35, false, false,  false, true , false,  22, 22           , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.SUPPORTED,           0                                                               );
    /**
     * UNKNOWN_T is the fallback result of getDatatypeForJdbcInfo and the fixed result of
     * getDatatypeFormat. Its support object is built with every flag false and -1.
     */
    private static final TsDatatype UNKNOWN_T                           = new TsDatatype(UNKNOWN          , "UNKNOWN"                   , DatatypeCategory.UNKNOWN, NetworkDatatype.UNSUPPORTED                               , 44, false, false, false, false, false,  0,  0            , 0, 0, true , true,  new TsDatatypeSupport(false, false,      false,                     -1,                     false,     false), TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    private static final TsDatatype XML_T                               = new TsDatatype(XML              , "XML"                       , DatatypeCategory.STRING, NetworkDataTypeCategory.XML,    66, false, false, false, true , false,   0, Integer.MAX_VALUE, 0, 0, false, false, new TsDatatypeSupport(2)               , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );
    private static final TsDatatype DECFLOAT_T                          = new TsDatatype(DECFLOAT         , "DECFLOAT"                  , DatatypeCategory.NUMBER, NetworkDatatype.DECFLOAT                              ,101, true, false, false, false, false,  0, 34             , 0, 0, true , true,  new TsDatatypeSupport(1)          , TsDatatype.MbcsUserOverride.NOT_SUPPORTED,       0                                                               );



    /**
     * Holds all 25 descriptors, one for each id constant. getAllDatatypes hands out this same
     * array rather than a copy, so writing into the result changes it for every caller.
     */
    private static final TsDatatype[] DB_DATATYPES = {
            BLOB_T,
            CHAR_T,
            VARCHAR_T,
            CLOB_T,
            DBCLOB_T,
            DATE_T,
            TIME_T,
            TIMESTAMP_T,
            DECIMAL_T,
            DOUBLE_T,
            REAL_T,
            INT_T,
            SMALLINT_T,
            VARCHAR_FOR_BIT_T,
            CHARACTER_FOR_BIT_T,
            VARBINARY_T,
            BINARY_T,
            BIGINT_T,
            GRAPHIC_T,
            VARGRAPHIC_T,
            TIMESTAMP_WITH_TIME_ZONE_T,
            ROWID_T,
            UNKNOWN_T,
            XML_T,
            DECFLOAT_T,
    };

    @Override
    TsDatatype[] getAllDatatypes()
    {
        return DB_DATATYPES;
    }



    /**
     * Each row maps a network datatype, a native type name or the NATIVE_DATATYPE_ANY wildcard,
     * and a third value (-1 in most rows) to a target descriptor. Within each network type, the
     * rows that name a native type come before the wildcard row. The FLOAT and INT rows differ
     * only in the third value: INT with 1 or 2 gives SMALLINT_T, 4 gives INT_T and 8 gives
     * BIGINT_T. BOOLEAN lands on SMALLINT_T, and both PACKED and ZONED land on DECIMAL_T.
     */
    private static final DatatypeMapEntry[] DB_DATATYPE_MAP =
            {
                    new DatatypeMapEntry(NetworkDatatype.FLOAT , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , 4                                             , REAL_T ),
                    new DatatypeMapEntry(NetworkDatatype.FLOAT , "DOUBLE"                                          , -1                                            , DOUBLE_T ),
                    new DatatypeMapEntry(NetworkDatatype.FLOAT , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DOUBLE_T ),
                    new DatatypeMapEntry(NetworkDatatype.INT , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , 1                                             , SMALLINT_T ),
                    new DatatypeMapEntry(NetworkDatatype.INT , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , 2                                             , SMALLINT_T ),
                    new DatatypeMapEntry(NetworkDatatype.INT , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , 4                                             , INT_T ),
                    new DatatypeMapEntry(NetworkDatatype.INT , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , 8                                             , BIGINT_T ),
                    new DatatypeMapEntry(NetworkDatatype.DECFLOAT , "DECFLOAT"                                        , -1                                            , DECFLOAT_T ),
                    new DatatypeMapEntry(NetworkDatatype.DECFLOAT , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DECFLOAT_T ),
                    new DatatypeMapEntry(NetworkDatatype.PACKED , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DECIMAL_T ),
                    new DatatypeMapEntry(NetworkDatatype.ZONED , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DECIMAL_T ),
                    new DatatypeMapEntry(NetworkDatatype.BOOLEAN  , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , SMALLINT_T ),
                    new DatatypeMapEntry(NetworkDatatype.BLOB  , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , BLOB_T ),
                    new DatatypeMapEntry(NetworkDatatype.BINARY  , "CHAR"                                            , -1                                            , CHARACTER_FOR_BIT_T ),
                    new DatatypeMapEntry(NetworkDatatype.BINARY  , "CHAR FOR BIT DATA"                               , -1                                            , CHARACTER_FOR_BIT_T ),
                    new DatatypeMapEntry(NetworkDatatype.BINARY  , "BINARY"                                          , -1                                            , BINARY_T ),
                    new DatatypeMapEntry(NetworkDatatype.BINARY  , "VARCHAR FOR BIT DATA"                            , -1                                            , VARCHAR_FOR_BIT_T ),
                    new DatatypeMapEntry(NetworkDatatype.BINARY  , "VARBINARY"                                       , -1                                            , VARBINARY_T ),
                    new DatatypeMapEntry(NetworkDatatype.BINARY  , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , VARBINARY_T ),
                    new DatatypeMapEntry(NetworkDatatype.ALTCHAR  , "GRAPHIC"                                         , -1                                            , GRAPHIC_T ),
                    new DatatypeMapEntry(NetworkDatatype.ALTCHAR  , "VARGRAPHIC"                                      , -1                                            , VARGRAPHIC_T ),
                    new DatatypeMapEntry(NetworkDatatype.ALTCHAR  , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , VARGRAPHIC_T ),
                    new DatatypeMapEntry(NetworkDatatype.CHAR  , "GRAPHIC"                                         , -1                                            , GRAPHIC_T ),
                    new DatatypeMapEntry(NetworkDatatype.CHAR  , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , CHAR_T ),
                    new DatatypeMapEntry(NetworkDatatype.VARCHAR , "VARGRAPHIC"                                      , -1                                            , VARGRAPHIC_T ),
                    new DatatypeMapEntry(NetworkDatatype.VARCHAR , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , VARCHAR_T ),
                    new DatatypeMapEntry(NetworkDatatype.ALTCLOB  , "XML"                                             , -1                                            , XML_T ),
                    new DatatypeMapEntry(NetworkDatatype.ALTCLOB  , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DBCLOB_T ),
                    new DatatypeMapEntry(NetworkDatatype.CLOB  , "XML"                                             , -1                                            , XML_T ),
                    new DatatypeMapEntry(NetworkDatatype.CLOB  , "DBCLOB"                                          , -1                                            , DBCLOB_T ),
                    new DatatypeMapEntry(NetworkDatatype.CLOB  , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , CLOB_T ),
                    new DatatypeMapEntry(NetworkDatatype.DATE  , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DATE_T),
                    new DatatypeMapEntry(NetworkDatatype.DATETIME  , "TIMESTAMP WITH TIME ZONE"                        , -1                                            , TIMESTAMP_WITH_TIME_ZONE_T),
                    new DatatypeMapEntry(NetworkDatatype.DATETIME  , "DATETIMEOFFSET"                                  , -1                                            , TIMESTAMP_WITH_TIME_ZONE_T),
                    new DatatypeMapEntry(NetworkDatatype.DATETIME  , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , TIMESTAMP_T ),
                    new DatatypeMapEntry(NetworkDatatype.DMYDATE , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DATE_T ),
                    new DatatypeMapEntry(NetworkDatatype.EURDATE , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DATE_T ),
                    new DatatypeMapEntry(NetworkDatatype.ISODATE , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DATE_T ),
                    new DatatypeMapEntry(NetworkDatatype.JULDATE , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DATE_T ),
                    new DatatypeMapEntry(NetworkDatatype.MDYDATE , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DATE_T ),
                    new DatatypeMapEntry(NetworkDatatype.TIME , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , TIME_T ),
                    new DatatypeMapEntry(NetworkDatatype.TIMESEP , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , TIME_T ),
                    new DatatypeMapEntry(NetworkDatatype.TIMEUSA , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , TIME_T ),
                    new DatatypeMapEntry(NetworkDatatype.USADATE , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DATE_T ),
                    new DatatypeMapEntry(NetworkDatatype.YMDDATE , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , DATE_T ),
                    new DatatypeMapEntry(NetworkDatatype.DATETIMETZ , DatatypeMapEntry.NATIVE_DATATYPE_ANY              , -1                                            , TIMESTAMP_T ),
            };

    /**
     * Returns the shared DB_DATATYPE_MAP array itself.
     */
    @Override
    DatatypeMapEntry[] getMapEntries()
    {
        return DB_DATATYPE_MAP;
    }

    /**
     * Picks a descriptor first by the java.sql.Types code and then, for codes shared by several
     * native types, by the exact type name; jdbcColumnLength is not read. Name comparisons use
     * equals and are case-sensitive, except under Types.OTHER. jdbcDatatypeName must be non-null
     * in any branch that inspects it, because calling equals on null throws NullPointerException.
     */
    @Override
    public TsDatatype getDatatypeForJdbcInfo(int jdbcDatatype, String jdbcDatatypeName, int jdbcColumnLength)
    {
        TsDatatype det;
        switch (jdbcDatatype)
        {
            case Types.BLOB:
            {
                det = BLOB_T;
            }
            break;
            // Types.CLOB is shared by DBCLOB, XML and plain CLOB columns, so the name decides. Any
            // other name, including a lowercase dbclob, falls through to CLOB_T.
            case Types.CLOB:
            {
                if (jdbcDatatypeName.equals("DBCLOB"))
                {
                    det = DBCLOB_T;
                }
                else if (jdbcDatatypeName.equals("XML"))
                {
                    det = XML_T;
                }
                else
                {
                    det = CLOB_T;
                }
            }
            break;
            // GRAPHIC columns report Types.CHAR, so they are split out by name; every other name
            // gives CHAR_T.
            case Types.CHAR:
            {
                if (jdbcDatatypeName.equals("GRAPHIC"))
                {
                    det = GRAPHIC_T;
                }
                else
                {
                    det = CHAR_T;
                }
            }
            break;
            case Types.DATE:
            {
                det = DATE_T;
            }
            break;
            case Types.TIMESTAMP:
            {
                det = TIMESTAMP_T;
            }
            break;
            case Types.INTEGER:
            {
                det = INT_T;
            }
            break;
            // Only the exact uppercase name DECFLOAT is split from DECIMAL here, whereas under
            // Types.OTHER any letter case matches.
            case Types.DECIMAL:
            {
                if (jdbcDatatypeName.equals("DECFLOAT"))
                {
                    det = DECFLOAT_T;
                }
                else
                {
                    det = DECIMAL_T;
                }
            }
            break;
            case Types.TIME:
            {
                det = TIME_T;
            }
            break;
            // Types.VARCHAR is also reported for VARGRAPHIC and for the two timestamp names. For
            // example, a VARCHAR code with the name TIMESTAMP WITH TIME ZONE resolves to
            // TIMESTAMP_WITH_TIME_ZONE_T, not VARCHAR_T.
            case Types.VARCHAR:
            {
                if (jdbcDatatypeName.equals("VARGRAPHIC"))
                {
                    det = VARGRAPHIC_T;
                }
                else if (jdbcDatatypeName.equals("TIMESTAMP"))
                {
                    det = TIMESTAMP_T;
                }
                else if (jdbcDatatypeName.equals("TIMESTAMP WITH TIME ZONE"))
                {
                    det = TIMESTAMP_WITH_TIME_ZONE_T;
                }
                else
                {
                    det = VARCHAR_T;
                }
            }
            break;
            case Types.SMALLINT:
            {
                det = SMALLINT_T;
            }
            break;
            case Types.BIGINT:
            {
                det = BIGINT_T;
            }
            break;
            // Only the exact names VARBINARY and ROWID are singled out; every other name under
            // this code becomes VARCHAR_FOR_BIT_T.
            case Types.VARBINARY:
            {
                if (jdbcDatatypeName.equals("VARBINARY"))
                {
                    det = VARBINARY_T;
                }
                else
                {
                    if (jdbcDatatypeName.equals("ROWID"))
                    {
                        det = ROWID_T;
                    }
                    else
                    {
                        det = VARCHAR_FOR_BIT_T;
                    }
                }
            }
            break;
            // Only the exact name BINARY gives BINARY_T; any other name under this code is treated
            // as CHARACTER_FOR_BIT_T.
            case Types.BINARY:
            {
                if (jdbcDatatypeName.equals("BINARY"))
                {
                    det = BINARY_T;
                }
                else
                {
                    det = CHARACTER_FOR_BIT_T;
                }
            }
            break;
            // The DOUBLE and FLOAT codes both map to DOUBLE_T; only Types.REAL gives REAL_T.
            case Types.DOUBLE:
            case Types.FLOAT:
            {
                det = DOUBLE_T;
            }
            break;
            case Types.REAL:
            {
                det = REAL_T;
            }
            break;
            // Names are matched ignoring case, so xml or Decfloat still resolve. Any other name
            // under Types.OTHER becomes UNKNOWN_T, which triggers reportUnknownDatatype below.
            case Types.OTHER:
            {
                if (jdbcDatatypeName.equalsIgnoreCase("XML"))
                {
                    det = XML_T;
                }
                else if (jdbcDatatypeName.equalsIgnoreCase("DECFLOAT"))
                {
                    det = DECFLOAT_T;
                }
                else
                {
                    det = UNKNOWN_T;
                }
            }
            break;
            // Codes not listed above are resolved by name in TsDatatypeRegistry. The full string
            // is tried first; if that finds nothing, the part after the last dot is tried with
            // outer quotes removed. For example, "MYSCHEMA"."MYTYPE" is retried as MYTYPE.
            default:
            {
                det = TsDatatypeRegistry.getDatatypeByName(jdbcDatatypeName);
                if (det == null)
                {
                    det = TsDatatypeRegistry.getDatatypeByName(extractTypeNameFromFullJdbcTypeName(jdbcDatatypeName));
                }
                break;
            }
        }

        // Only the registry lookups in the default branch can leave det null; every explicit case
        // assigns a descriptor.
        if (det == null)
        {
            det = UNKNOWN_T;
        }

        // The report runs both when the lookup failed and when a case chose UNKNOWN_T directly, so
        // an unmatched Types.OTHER name is reported too.
        if (det == UNKNOWN_T)
        {
            reportUnknownDatatype(jdbcDatatype, jdbcDatatypeName);
        }

        return det;
    }

    /**
     * Strips one pair of double quotes only when the string both starts and ends with one. "ABC"
     * becomes ABC, but a string quoted on one side only, such as "ABC, is returned unchanged.
     */
    private static String removeQuotes(String fullname)
    {
        String name = fullname;
        if (name.startsWith("\"") && name.endsWith("\""))
        {
            name = name.substring(1, name.length() - 1);
        }
        return name;
    }

    /**
     * Takes everything after the last dot, then strips surrounding quotes. Because the test is dot
     * > 0, a dot at index 0 is not treated as a separator, and a name without dots is only
     * unquoted. Example: for "S"."T" the last dot is at index 3, substring(4, 7) yields "T", and
     * removing the quotes gives T.
     */
    public static String extractTypeNameFromFullJdbcTypeName(String fullname)
    {
        String typeName = fullname;
        int dot = fullname.lastIndexOf('.');
        if (dot > 0)
        {
            typeName = typeName.substring(dot + 1, fullname.length());
        }
        typeName = removeQuotes(typeName);
        return typeName;
    }

    /**
     * Keeps everything before the first dot, then strips quotes. With three parts, A.B.C gives A
     * here, while extractTypeNameFromFullJdbcTypeName gives C. Without a dot, the whole string,
     * unquoted, is returned as the schema. Example: "S"."T" has its first dot at index 3, so
     * substring(0, 3) gives "S" and the result is S.
     */
    public static String extractTypeSchemaFromFullJdbcTypeName(String fullname)
    {
        String typeSchema = fullname;

        int dot = fullname.indexOf('.');
        if (dot > 0)
        {
            typeSchema = typeSchema.substring(0, dot);
        }
        typeSchema = removeQuotes(typeSchema);
        return typeSchema;
    }

    /**
     * Converts a byte length to the length described for a column, chosen by the descriptor's id.
     * Ids with no case here, such as INT, SMALLINT, BIGINT, REAL, DOUBLE, TIME, ROWID and UNKNOWN,
     * throw NecessityException, so callers may only pass the listed types.
     */
    @Override
    int calculateDescribedLength(TsDatatype dataType, int byteLength)
    {
        switch (dataType.getId())
        {
            case BLOB:
            case CHAR:
            case CLOB:
            case VARCHAR:
            case CHARACTER_FOR_BIT:
            case VARCHAR_FOR_BIT:
            case BINARY:
            case VARBINARY:
            case TIMESTAMP_WITH_TIME_ZONE:
            case XML:
            case DECFLOAT:
            {
                // Single-byte character, binary, XML, DECFLOAT and timestamp-with-zone lengths are
                // described in bytes unchanged.
                return byteLength;
            }
            case DBCLOB:
            case GRAPHIC:
            case VARGRAPHIC:
            {
                // Graphic types double the length: a GRAPHIC of 10 bytes is described as 20.
                return byteLength * 2;
            }
            case DATE:
            case TIMESTAMP:
            case DECIMAL:
            {
                // Integer division drops the remainder, so a DECIMAL of 9 bytes is described as 4,
                // and 8 bytes also give 4.
                return byteLength/2;
            }

            default:
            {
                throw new NecessityException("Unexpected datatype to calculate the described length for: " + dataType.getName());
            }
        }
    }

    /**
     * Encoding-aware overload that ignores encoding and delegates, so it returns the same result
     * as the two-argument form for every encoding.
     */
    @Override
    protected int calculateDescribedLength(TsDatatype datatype, int byteLength, String encoding)
    {
        return calculateDescribedLength(datatype, byteLength);
    }

    /**
     * Derives a character count from a byte length. CHAR and VARCHAR count one byte per character,
     * and the graphic types count two bytes per character, so a VARGRAPHIC of 10 bytes is 5
     * characters and one of 11 bytes also gives 5. Every other id, including CLOB, BLOB and the
     * binary types, throws NecessityException.
     */
    @Override
    int calculateLengthInChars(TsDatatype dataType, int byteLength)
    {
        switch (dataType.getId())
        {
            case CHAR:
            case VARCHAR:
            {
                return byteLength;
            }
            case DBCLOB:
            case GRAPHIC:
            case VARGRAPHIC:
            {
                return byteLength/2;
            }
            default:
            {
                throw new NecessityException("Unexpected datatype to calculate the length in chars for: " + dataType.getName());
            }
        }
    }

    /**
     * Returns UNKNOWN_T for every table, schema and column; no per-column lookup is made for this
     * platform.
     */
    @Override
    TsDatatype getDatatypeFormat(String tableName, String schemaName, String columnName)
    {
        return UNKNOWN_T;
    }

    /**
     * Only DECFLOAT gets an extra length check on top of the superclass result. The check tests
     * the id of the returned descriptor, not that of inDataType.
     */
    @Override
    protected TsDatatype getDeDatatypeWithLength(TsDatatype inDataType, String inDataTypeName, int inLength) throws CdcDerivedExpressionException {

        // Call in super class which returns the correct TsDatatype
        TsDatatype retDataType = super.getDeDatatypeWithLength(inDataType, inDataTypeName, inLength);

        // Datatype length check for columns of type DECFLOAT
        // The only valid length values are 16 or 34
        if (retDataType.getId() == DECFLOAT &&
                inLength != 16 && inLength != 34){
            // The message receives the requested type name and the rejected length; a DECFLOAT of
            // length 8, for instance, is reported with 8. Every other type passes through with
            // whatever the superclass returned.
            throw new CdcDerivedExpressionException(new LocalizableString(ResourceKey.DMMDAccessLayer_InvalidDatatypeWithLength,
                    new String[]{inDataTypeName, String.valueOf(inLength)}));
        }

        return retDataType;

    }

    /**
     * Switches a type between character and bit-data form according to the MBCS handling choice.
     * Any STRING-category descriptor, including CLOB_T, GRAPHIC_T or XML_T, becomes
     * VARCHAR_FOR_BIT_T under USE_AS_IS. Any BINARY-category descriptor, including BLOB_T or
     * ROWID_T, becomes VARCHAR_T under USE_SPECIFIED_ENCODING. Every other combination returns the
     * input unchanged, so VARCHAR_FOR_BIT_T under USE_AS_IS stays as it is.
     */
    @Override
    public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType, MbcsAutoMappingDataHandling mappingDataHandling)
    {
        if (tsDataType.getCategory() == DatatypeCategory.STRING &&
                   mappingDataHandling == MbcsAutoMappingDataHandling.USE_AS_IS)
            return VARCHAR_FOR_BIT_T;

        if (tsDataType.getCategory() == DatatypeCategory.BINARY &&
                mappingDataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING)
            return VARCHAR_T;

        return tsDataType;
    }

    /**
     * Starts from NetworkDatatype's default format list for networkType and adjusts it in two
     * cases; srcDbColumnType and sizeInBytes only matter for DECFLOAT. For DATETIME, the ORIGINAL
     * entry is flagged incomplete and the list itself is returned. For a DECFLOAT_T source of 8 or
     * 16 bytes, one format is removed. Every other network type gets the defaults unchanged.
     */
    @Override
    public DataInterchangeFormat[] getSrcDataInterchangeFormatPreferences(int networkType, TsDatatype srcDbColumnType, int sizeInBytes) {

        DataInterchangeFormat[] defaultFormatPreferences = NetworkDatatype.getSupportedDataInterchangeFormats(networkType);
        DataInterchangeFormat[] formatPreferences;

        // Datetime network type: mark the original format as incomplete
        if (networkType == NetworkDatatype.DATETIME)
        {
            formatPreferences = defaultFormatPreferences;
            // The loop stops at the first ORIGINAL entry. If none is present, the defaults fall
            // through to the final return without any flag being changed.
            for (DataInterchangeFormat dii : defaultFormatPreferences) {
                if (dii.getFormatId() == NetworkDatatype.DatetimeDataInterchangeFormats.ORIGINAL.getFormatId()) {
                    // The flag is set on the format object obtained from the default list, not on
                    // a copy made here.
                    dii.setIsComplete(false);
                    return formatPreferences;
                }
            }
        }
        else if (networkType == NetworkDatatype.DECFLOAT)
        {

            // 8 byte DECFLOAT: drop the DECFLOAT_34 format
            if (srcDbColumnType == DECFLOAT_T && sizeInBytes == 8)
            {
                // The new array has one slot fewer, so the defaults must contain exactly one
                // DECFLOAT_34 entry: with none, the last copy would write past the end, and with
                // two, a slot would stay null. TEXTNUMBER is kept but flagged incomplete. For
                // instance, defaults of DECFLOAT_16, DECFLOAT_34, TEXTNUMBER would give
                // DECFLOAT_16, TEXTNUMBER.
                formatPreferences = new DataInterchangeFormat[defaultFormatPreferences.length-1];
                int i = 0;
                for (DataInterchangeFormat dii : defaultFormatPreferences) {
                    if (dii.getFormatId() != NetworkDatatype.DecfloatDataInterchangeFormats.DECFLOAT_34.getFormatId())
                        formatPreferences[i++] = dii;
                    if (dii.getFormatId() == NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER.getFormatId())
                        dii.setIsComplete(false);
                }
            }
            // 16 byte DECFLOAT: drop the DECFLOAT_16 format
            else if (srcDbColumnType == DECFLOAT_T && sizeInBytes == 16)
            {
                // Same as the 8-byte branch, but DECFLOAT_16 is dropped instead, under the same
                // rule that the defaults hold exactly one such entry. Any other size, or a source
                // other than DECFLOAT_T, keeps the full default list.
                formatPreferences = new DataInterchangeFormat[defaultFormatPreferences.length-1];
                int i = 0;
                for (DataInterchangeFormat dii : defaultFormatPreferences) {
                    if (dii.getFormatId() != NetworkDatatype.DecfloatDataInterchangeFormats.DECFLOAT_16.getFormatId())
                        formatPreferences[i++] = dii;
                    if (dii.getFormatId() == NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER.getFormatId())
                        dii.setIsComplete(false);
                }
            }
            else {
                formatPreferences = defaultFormatPreferences;
            }
        }
        else {
            formatPreferences = defaultFormatPreferences;
        }
        return formatPreferences;
    }

    /**
     * Pairs the fixed and varying character, bit-data and graphic descriptors with a large-object
     * descriptor: CHAR and VARCHAR with CLOB, the two FOR BIT DATA types with BLOB, and GRAPHIC
     * and VARGRAPHIC with DBCLOB. BINARY_T and VARBINARY_T have no entry.
     */
    private static final DatatypeExpansionMapEntry[] DB_EXPANSION_MAP =
            {
                    new DatatypeExpansionMapEntry(CHAR_T                      , CLOB_T   ),
                    new DatatypeExpansionMapEntry(VARCHAR_T                   , CLOB_T   ),
                    new DatatypeExpansionMapEntry(CHARACTER_FOR_BIT_T         , BLOB_T   ),
                    new DatatypeExpansionMapEntry(VARCHAR_FOR_BIT_T           , BLOB_T   ),
                    new DatatypeExpansionMapEntry(GRAPHIC_T                   , DBCLOB_T ),
                    new DatatypeExpansionMapEntry(VARGRAPHIC_T                , DBCLOB_T )
            };

    /**
     * Returns the shared expansion array itself.
     */
    @Override
    DatatypeExpansionMapEntry[] getExpansionMapEntries()
    {
        return DB_EXPANSION_MAP;
    }
}
