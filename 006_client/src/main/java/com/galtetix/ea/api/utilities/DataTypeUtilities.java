/*
 * Maps column data types between the forms the client deals with. Native type names go through
 * baseName, which strips a length and normalises case and spaces, before any comparison.
 * getTsNetworkDataType turns a source native type into a network data type code,
 * getEANetworkDataType picks the code nearest to it that the target supports, and
 * getDataStageTypeFromTSNetworkType and getAdjustedDataStageColumnLength describe the column for
 * DataStage. All methods are static and keep no state beyond the constant tables.
 */
package com.galtetix.ea.api.utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data type helpers of the client API. Native data types are told apart by their name (the part
 * before a length in parentheses, in any case); the network data types are the codes the agents
 * exchange column values in.
 */
public class DataTypeUtilities {

    // Network data types
    private static final int ALTCHAR = 1;
    private static final int ALTCLOB = 2;
    private static final int BINARY = 3;
    private static final int BLOB = 4;
    private static final int BOOLEAN = 5;
    private static final int CHAR = 6;
    private static final int CLOB = 7;
    private static final int DATE = 8;
    private static final int DATETIME = 9;
    private static final int FLOAT = 12;
    private static final int INT = 13;
    private static final int PACKED = 17;
    private static final int DECFLOAT = 18;
    private static final int TIME = 19;
    private static final int VARCHAR = 23;
    private static final int ZONED = 25;
    private static final int DATETIMETZ = 26;

    // SQL types of DataStage column definitions
    private static final int SQL_CHAR = 1;
    private static final int SQL_DECIMAL = 3;
    private static final int SQL_INTEGER = 4;
    private static final int SQL_SMALLINT = 5;
    private static final int SQL_DOUBLE = 8;
    private static final int SQL_DATE = 9;
    private static final int SQL_TIME = 10;
    private static final int SQL_TIMESTAMP = 11;
    private static final int SQL_VARCHAR = 12;
    private static final int SQL_LONGVARCHAR = -1;
    private static final int SQL_BINARY = -2;
    private static final int SQL_LONGVARBINARY = -4;
    private static final int SQL_BIGINT = -5;
    private static final int SQL_BIT = -7;
    private static final int SQL_WCHAR = -8;
    private static final int SQL_WLONGVARCHAR = -10;

    /**
     * The datastores of the Java engine report their product, which sets their extended id: the
     * SQL Server engine 16, the event server 17, the DataStage target 18, Netezza 25, the Netezza
     * replication service 27 and Kafka 28.
     */
    private static final String[] PRODUCT_NAMES = { "MSSQL", "ES", "DS", "NETEZZA_CDC", "NETEZZA_RS", "KAFKA" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    /**
     * Parallel to PRODUCT_NAMES: the id at each index belongs to the name at the same index, so
     * both arrays must keep the same length and order.
     */
    private static final int[] PRODUCT_DATABASE_IDS = { 16, 17, 18, 25, 27, 28 };

    /**
     * Holds base names as baseName returns them, upper case with single spaces, so that contains
     * can match them directly.
     */
    private static final List<String> NUMERIC_TYPES = Arrays.asList("SMALLINT", "INTEGER", "INT", "BIGINT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        "TINYINT", "BYTEINT", "MEDIUMINT", "INT2", "INT4", "INT8", "DECIMAL", "DEC", "NUMERIC", "NUMBER", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
        "FLOAT", "REAL", "DOUBLE", "DOUBLE PRECISION", "DECFLOAT", "MONEY", "SMALLMONEY", "SMALLFLOAT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
        "BINARY_FLOAT", "BINARY_DOUBLE", "PACKED", "ZONED"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    /**
     * @return the upper case name of the type without a length or precision in parentheses.
     */
    private static String baseName(String dataType) {
        // A null type gives an empty name rather than an exception.
        if (dataType == null) {
            return ""; //$NON-NLS-1$
        }
        int parenthesis = dataType.indexOf('(');
        // Only the first parenthesised group is cut out and any text after it is kept, so
        // "VARCHAR(20) FOR BIT DATA" becomes "VARCHAR FOR BIT DATA" and "DECIMAL(10,2)" becomes
        // "DECIMAL".
        String name = parenthesis < 0 ? dataType : dataType.substring(0, parenthesis) + dataType.substring(dataType.indexOf(')', parenthesis) + 1);
        // Collapsing runs of white space lets "double   precision" match "DOUBLE PRECISION".
        return name.trim().replaceAll("\\s+", " ").toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return the extended id of a datastore of the Java engine, else the database id.
     */
    public static int getExtendedDatabaseId(int databaseId, String productName) {
        // Matches the product name ignoring case, so "kafka" gives 28; an unknown or null product
        // leaves the database id unchanged.
        for (int i = 0; i < PRODUCT_NAMES.length; i++) {
            if (PRODUCT_NAMES[i].equalsIgnoreCase(productName)) {
                return PRODUCT_DATABASE_IDS[i];
            }
        }
        return databaseId;
    }

    /**
     * @return the names of the numeric native data types.
     */
    public static ArrayList getNumericDataTypes() {
        // Returns a new list on each call, so a caller may change it without touching
        // NUMERIC_TYPES.
        return new ArrayList<String>(NUMERIC_TYPES);
    }

    public static boolean isNumericDataType(String dataType) {
        // Compares the base name only, so "NUMBER(10,0)" and "decimal" are numeric.
        return NUMERIC_TYPES.contains(baseName(dataType));
    }

    /**
     * @param includeDate <code>true</code> to count DATE, which holds a time of day in some
     *            databases.
     * @param includeTimeZone <code>true</code> to count the types with a time zone.
     */
    public static boolean isTimestamp(String dataType, boolean includeDate, boolean includeTimeZone) {
        String name = baseName(dataType);
        if (name.equals("DATE")) { //$NON-NLS-1$
            return includeDate;
        }
        // The time zone forms are checked before the TIMESTAMP prefix below, because "TIMESTAMP
        // WITH TIME ZONE" and "TIMESTAMPTZ" also start with TIMESTAMP and would otherwise count as
        // plain timestamps whatever includeTimeZone says.
        if (name.contains("TIME ZONE") || name.equals("DATETIMEOFFSET") || name.equals("TIMESTAMPTZ")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return includeTimeZone;
        }
        // Any name starting with TIMESTAMP counts, so "TIMESTAMP(6)" reduced to "TIMESTAMP"
        // matches, while "TIME" alone is not a timestamp.
        return name.startsWith("TIMESTAMP") || name.equals("DATETIME") || name.equals("DATETIME2") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            || name.equals("SMALLDATETIME"); //$NON-NLS-1$
    }

    /**
     * @return <code>true</code> for the types whose length is their precision: the timestamps,
     *         sized by their digits of fractions of a second, in every database.
     */
    public static boolean useDataTypePrecision(int databaseId, String dataType) {
        // Excludes DATE and includes the time zone types: "TIMESTAMP(6)" and "DATETIMEOFFSET" give
        // true, "DATE" and "TIME" give false.
        return isTimestamp(dataType, false, true);
    }

    /**
     * @return the network data type a source column of the native type is sent in. A character
     *         column in a multibyte encoding (encoding mode 1 or 2) and the double-byte types
     *         are alternate characters.
     */
    public static int getTsNetworkDataType(int sourceDatabaseId, int targetDatabaseId, String sourceVersion,
            String nativeDataType, int length, int encodingMode) {
        String name = baseName(nativeDataType);
        boolean alternate = encodingMode == 1 || encodingMode == 2;
        // The double-byte types come first because they are alternate characters in every encoding
        // mode.
        if (name.equals("GRAPHIC") || name.equals("VARGRAPHIC") || name.equals("NCHAR") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                || name.equals("NVARCHAR") || name.equals("NVARCHAR2") || name.equals("NATIONAL CHARACTER")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return ALTCHAR;
        }
        if (name.equals("DBCLOB") || name.equals("NCLOB") || name.equals("NTEXT") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                || name.equals("LONG VARGRAPHIC")) { //$NON-NLS-1$
            return ALTCLOB;
        }
        // Binary types are checked before the character types because "VARCHAR FOR BIT DATA" also
        // starts with VARCHAR and would otherwise be sent as character data.
        if (name.equals("BINARY") || name.equals("VARBINARY") || name.equals("RAW") || name.equals("ROWVERSION") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                || name.equals("CHAR FOR BIT DATA") || name.equals("VARCHAR FOR BIT DATA") || name.equals("BYTE")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return BINARY;
        }
        if (name.equals("CHAR") || name.equals("CHARACTER")) { //$NON-NLS-1$ //$NON-NLS-2$
            // Example: CHAR(10) in encoding mode 1 gives ALTCHAR, in mode 0 it gives CHAR.
            return alternate ? ALTCHAR : CHAR;
        }
        if (name.startsWith("VARCHAR") || name.equals("CHARACTER VARYING") || name.equals("CHAR VARYING") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                || name.equals("STRING") || name.equals("SYSNAME")) { //$NON-NLS-1$ //$NON-NLS-2$
            return alternate ? ALTCHAR : VARCHAR;
        }
        if (name.equals("CLOB") || name.equals("TEXT") || name.equals("LONG VARCHAR") || name.equals("LONG") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                || name.equals("LONGTEXT") || name.equals("MEDIUMTEXT")) { //$NON-NLS-1$ //$NON-NLS-2$
            return alternate ? ALTCLOB : CLOB;
        }
        if (name.equals("BLOB") || name.equals("IMAGE") || name.equals("LONG RAW") || name.equals("BYTEA") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                || name.equals("LONG VARBINARY") || name.equals("LONGBLOB")) { //$NON-NLS-1$ //$NON-NLS-2$
            return BLOB;
        }
        if (name.equals("BOOLEAN") || name.equals("BIT") || name.equals("BOOL")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return BOOLEAN;
        }
        if (name.equals("DATE")) { //$NON-NLS-1$
            return DATE;
        }
        if (name.equals("TIME")) { //$NON-NLS-1$
            return TIME;
        }
        // DATE and TIME have already returned, so the first call catches plain timestamps and the
        // second is reached only by the time zone types; "TIMESTAMP WITH TIME ZONE", for example,
        // gives DATETIMETZ.
        if (isTimestamp(name, false, false)) {
            return DATETIME;
        }
        if (isTimestamp(name, false, true)) {
            return DATETIMETZ;
        }
        if (name.equals("DECFLOAT")) { //$NON-NLS-1$
            return DECFLOAT;
        }
        // "DOUBLE PRECISION" matches through the DOUBLE prefix; these types return before the
        // numeric checks below, so they never become PACKED.
        if (name.equals("FLOAT") || name.equals("REAL") || name.startsWith("DOUBLE") || name.equals("SMALLFLOAT") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                || name.equals("BINARY_FLOAT") || name.equals("BINARY_DOUBLE")) { //$NON-NLS-1$ //$NON-NLS-2$
            return FLOAT;
        }
        if (name.equals("NUMERIC") || name.equals("ZONED")) { //$NON-NLS-1$ //$NON-NLS-2$
            return ZONED;
        }
        // Remaining numeric names without INT, such as DECIMAL, NUMBER or MONEY, become PACKED,
        // and those with INT, such as SMALLINT or BYTEINT, fall through to INT.
        if (isNumericDataType(name) && !name.contains("INT")) { //$NON-NLS-1$
            return PACKED;
        }
        if (isNumericDataType(name)) {
            return INT;
        }
        // Any name not recognised above, that of a null type included, is sent as VARCHAR.
        return VARCHAR;
    }

    /**
     * @return the network data type of the target that takes the source type: the same type when
     *         the target supports it, else the nearest it supports (a date or time format for a
     *         date or time, a decimal for a number, a character type for a character type), else
     *         VARCHAR, else the source type.
     */
    public static int getEANetworkDataType(int sourceDatabaseId, int targetDatabaseId, String targetVersion,
            int[] supportedEANetworkDataTypes, int tsNetworkDataType, String sourceNativeDataType, int length) {
        int[] candidates;
        // Each case lists the source type first and then its fallbacks in order of preference; the
        // other codes grouped with DATE and with TIME share those fallbacks.
        switch (tsNetworkDataType) {
            case ALTCHAR: candidates = new int[] {ALTCHAR, CHAR, VARCHAR}; break;
            case ALTCLOB: candidates = new int[] {ALTCLOB, CLOB, VARCHAR}; break;
            case CHAR: candidates = new int[] {CHAR, VARCHAR}; break;
            case CLOB: candidates = new int[] {CLOB, VARCHAR}; break;
            case BLOB: candidates = new int[] {BLOB, BINARY}; break;
            case BOOLEAN: candidates = new int[] {BOOLEAN, INT, CHAR}; break;
            case DATE: case 10: case 11: case 14: case 15: case 16: case 22: case 24:
                candidates = new int[] {tsNetworkDataType, DATE, DATETIME}; break;
            case TIME: case 20: case 21: candidates = new int[] {tsNetworkDataType, TIME}; break;
            case DATETIMETZ: candidates = new int[] {DATETIMETZ, DATETIME}; break;
            case INT: candidates = new int[] {INT, PACKED, ZONED, FLOAT}; break;
            case PACKED: case ZONED: case DECFLOAT:
                candidates = new int[] {tsNetworkDataType, PACKED, ZONED, DECFLOAT, FLOAT}; break;
            default: candidates = new int[] {tsNetworkDataType}; break;
        }
        // Example: an INT source and a target supporting only PACKED and VARCHAR skip INT and
        // return PACKED at the second candidate.
        for (int candidate : candidates) {
            if (isSupported(supportedEANetworkDataTypes, candidate)) {
                return candidate;
            }
        }
        // When neither a candidate nor VARCHAR is supported, as with an empty list, the source
        // type is returned unchanged.
        return isSupported(supportedEANetworkDataTypes, VARCHAR) ? VARCHAR : tsNetworkDataType;
    }

    /**
     * A linear scan; an empty array supports nothing.
     */
    private static boolean isSupported(int[] supported, int type) {
        for (int s : supported) {
            if (s == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the name the target's network data types list the native type under: its name
     *         without a length, upper case.
     */
    public static String getTargetNativeDataType(int eaNetworkDataType, int targetDatabaseId, String targetVersion,
            String targetNativeDataType, int encodingMode) {
        // Example: "varchar2(30)" gives "VARCHAR2".
        return baseName(targetNativeDataType);
    }

    /**
     * @return the SQL type of a DataStage column for the network data type; an integer is sized
     *         by its length in bytes.
     */
    public static int getDataStageTypeFromTSNetworkType(int networkDataType, int length) {
        // The length matters only for INT; every other code maps by type alone.
        switch (networkDataType) {
            case ALTCHAR: return SQL_WCHAR;
            case ALTCLOB: return SQL_WLONGVARCHAR;
            case BINARY: return SQL_BINARY;
            case BLOB: return SQL_LONGVARBINARY;
            case BOOLEAN: return SQL_BIT;
            case CHAR: return SQL_CHAR;
            case CLOB: return SQL_LONGVARCHAR;
            case DATE: case 10: case 11: case 14: case 15: case 16: case 22: case 24: return SQL_DATE;
            case DATETIME: case DATETIMETZ: return SQL_TIMESTAMP;
            case FLOAT: return SQL_DOUBLE;
            // Example: a length of 2 gives SMALLINT, 4 gives INTEGER and 8 gives BIGINT; a length
            // of zero or less also gives SMALLINT.
            case INT: return length <= 2 ? SQL_SMALLINT : length <= 4 ? SQL_INTEGER : SQL_BIGINT;
            case PACKED: case DECFLOAT: case ZONED: return SQL_DECIMAL;
            case TIME: case 20: case 21: return SQL_TIME;
            // VARCHAR and every code not listed above become SQL VARCHAR.
            default: return SQL_VARCHAR;
        }
    }

    /**
     * @return the length DataStage takes for the column: the characters of a double-byte type,
     *         whose length the source gives in bytes, else the length.
     */
    public static int getAdjustedDataStageColumnLength(int databaseId, String nativeDataType, int length) {
        String name = baseName(nativeDataType);
        if (name.equals("GRAPHIC") || name.equals("VARGRAPHIC") || name.equals("LONG VARGRAPHIC") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                || name.equals("DBCLOB")) { //$NON-NLS-1$
            // Integer division rounds an odd byte count down: 20 bytes give 10 characters, and 21
            // also give 10; NCHAR and the other double-byte types not listed keep their length.
            return length / 2;
        }
        return length;
    }
}
