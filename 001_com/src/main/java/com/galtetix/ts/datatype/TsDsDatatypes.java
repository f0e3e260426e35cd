/*
 * Describes the column datatypes of one host type and how they map to and from other type systems.
 * Twenty-one integer ids each get one static TsDatatype descriptor. The overriding accessors
 * expose these descriptors through shared static tables: the full list, a map from network
 * datatypes to descriptors, and an expansion map from string and binary types to LOB types. JDBC
 * lookup, MBCS data-handling conversion and the length calculations all return or inspect these
 * same instances, and the class compares them by reference. The length methods accept only the ids
 * they switch on and throw NecessityException for any other.
 */
package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

/**
 * Class TsDsDatatypes. Datatype definitions and mappings for this host type.
 */
public class TsDsDatatypes extends TsDatatypesBase {

	/**
	 * These ids are this class's own numbering from 1 to 21, matched against TsDatatype.getId() in
	 * the length methods. They are not java.sql.Types codes: CHAR is 4 here, while Types.CHAR is 1
	 * and Types.INTEGER is 4. Never pass one kind where the other is expected.
	 */
	public static final int BINARY = 1;
	public static final int BLOB = 2;
	public static final int BOOLEAN = 3;
	public static final int CHAR = 4;
	public static final int CLOB = 5;
	public static final int DATE = 6;
	public static final int TIMESTAMP = 7;
	public static final int FLOAT = 8;
	public static final int INT = 9;
	public static final int DECIMAL = 10;
	public static final int TIME = 11;
	public static final int VARCHAR = 12;
	public static final int NUMERIC = 13;
	public static final int SMALLINT = 14;
	public static final int BIGINT = 15;
	public static final int REAL = 16;
    public static final int DOUBLE = 17;
    public static final int LONGVARCHAR = 18;
    public static final int LONGVARBINARY = 19;
    public static final int VARBINARY = 20;
	public static final int UNKNOWN = 21;

	
	/**
	 * Every descriptor below passes the same TsDatatypeSupport arguments,
	 * MbcsUserOverride.NOT_SUPPORTED and a trailing 0. BLOB_T, CLOB_T and LONGVARBINARY_T are the
	 * only ones with Integer.MAX_VALUE in both of the first two integers after the five booleans,
	 * and false as the first of the two booleans that follow the four integers.
	 */
	private static final TsDatatype BLOB_T =
		new TsDatatype(TsDsDatatypes.BLOB, "BLOB", DatatypeCategory.BINARY,
				NetworkDataTypeCategory.BLOB, 4, false, false, false, true,
				false, Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0, false, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
    /**
     * BOOLEAN_T is the target of both Types.BOOLEAN in the JDBC lookup and NetworkDatatype.BOOLEAN
     * in the map.
     */
    private static final TsDatatype BOOLEAN_T =
		new TsDatatype(TsDsDatatypes.BOOLEAN, "BOOLEAN", DatatypeCategory.BOOLEAN,
				NetworkDatatype.BOOLEAN, 5, false, false, false,
				false, false, 1, 1, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	/**
	 * The name string here is "CHARACTER", unlike the constant name. CHAR_T and VARCHAR_T differ
	 * only in network category, the integer after it (6 versus 23) and the fourth boolean. That
	 * boolean is true for VARCHAR_T, CLOB_T, BLOB_T, LONGVARCHAR_T, LONGVARBINARY_T and
	 * VARBINARY_T, and false for the rest.
	 */
	private static final TsDatatype CHAR_T =
		new TsDatatype(TsDsDatatypes.CHAR, "CHARACTER", DatatypeCategory.STRING,
				NetworkDataTypeCategory.CHAR, 6, true, false, false, false,
				false, 0, 4056, 0, 0, true,	true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype VARCHAR_T =
		new TsDatatype(TsDsDatatypes.VARCHAR, "VARCHAR", DatatypeCategory.STRING,
				NetworkDataTypeCategory.VARCHAR, 23, true, false, false, true,
				false, 0, 4056, 0, 0, true,	true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype CLOB_T =
		new TsDatatype(TsDsDatatypes.CLOB, "CLOB", DatatypeCategory.STRING,
				NetworkDataTypeCategory.CLOB, 7, false, false, false, true,
				false, Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0, false, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	/**
	 * DATE_T, TIME_T and TIMESTAMP_T each receive several network date or time formats in
	 * DB_DATATYPE_MAP, so the resulting descriptor does not record which format variant it came
	 * from.
	 */
	private static final TsDatatype DATE_T =
		new TsDatatype(TsDsDatatypes.DATE, "DATE", DatatypeCategory.DATE, NetworkDatatype.DATE, 8,
				false, false, false, false, false, 8, 10, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype TIME_T =
		new TsDatatype(TsDsDatatypes.TIME, "TIME", DatatypeCategory.TIME, NetworkDatatype.TIME, 19,
				false, false, false, false, false, 6, 15, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype TIMESTAMP_T =
		new TsDatatype(TsDsDatatypes.TIMESTAMP, "TIMESTAMP", DatatypeCategory.DATETIME, NetworkDatatype.DATETIME, 9,
				false, false, false, false, false, 29, 26, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
    /**
     * DECIMAL_T and NUMERIC_T are built from the same values apart from id, name and the integer
     * after the network type (17 versus 25). Both pass NetworkDatatype.PACKED here, while the map
     * sends PACKED to DECIMAL_T and ZONED to NUMERIC_T.
     */
    private static final TsDatatype DECIMAL_T =
		new TsDatatype(TsDsDatatypes.DECIMAL, "DECIMAL", DatatypeCategory.NUMBER,
				NetworkDatatype.PACKED, 17, true, false,
				true, false, false, 0, 38, 0, 38, true,
				true, new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	/**
	 * DOUBLE_T and FLOAT_T are built from identical values except id and name, so only getId() or
	 * identity tells them apart. REAL_T differs from both in the two integers 4 and 32.
	 */
	private static final TsDatatype DOUBLE_T =
		new TsDatatype(TsDsDatatypes.DOUBLE, "DOUBLE PRECISION", DatatypeCategory.NUMBER,
				NetworkDatatype.FLOAT, 12, false, false, false, false,
				false, 8, 64, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype FLOAT_T =
		new TsDatatype(TsDsDatatypes.FLOAT, "FLOAT", DatatypeCategory.NUMBER,
				NetworkDatatype.FLOAT, 12, false, false, false, false,
				false, 8, 64, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype REAL_T =
		new TsDatatype(TsDsDatatypes.REAL, "REAL", DatatypeCategory.NUMBER,
				NetworkDatatype.FLOAT, 12, false, false, false, false,
				false, 4, 32, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	/**
	 * INT_T, SMALLINT_T and BIGINT_T share NetworkDatatype.INT and the integer 13. They differ
	 * only in the first two integers after the booleans: 4 and 10, 2 and 5, and 8 and 19.
	 */
	private static final TsDatatype INT_T =
		new TsDatatype(TsDsDatatypes.INT, "INTEGER", DatatypeCategory.NUMBER, NetworkDatatype.INT, 13,
				false, false, false, false, false, 4, 10, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
    private static final TsDatatype SMALLINT_T =
		new TsDatatype(TsDsDatatypes.SMALLINT, "SMALLINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 13,
				false, false, false, false, false, 2, 5, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype NUMERIC_T =
		new TsDatatype(TsDsDatatypes.NUMERIC, "NUMERIC", DatatypeCategory.NUMBER, NetworkDatatype.PACKED,
				25, true, false, true, false, false, 0, 38, 0, 38, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype BIGINT_T =
		new TsDatatype(TsDsDatatypes.BIGINT, "BIGINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 13,
				false, false, false, false, false, 8, 19, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);	
	/**
	 * BINARY_T and VARBINARY_T differ only in id, name and the fourth boolean.
	 */
	private static final TsDatatype BINARY_T =
		new TsDatatype(TsDsDatatypes.BINARY, "BINARY", DatatypeCategory.BINARY,
				NetworkDataTypeCategory.BINARY, 4, true, false,	false, false,
				false, 0, Integer.MAX_VALUE, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	/**
	 * LONGVARCHAR_T shares the integer 7 with CLOB_T but takes 0 rather than Integer.MAX_VALUE as
	 * the first of its four integers. Unlike CHAR_T and VARCHAR_T, it has no entry in the
	 * expansion map.
	 */
	private static final TsDatatype LONGVARCHAR_T =
		new TsDatatype(TsDsDatatypes.LONGVARCHAR, "LONGVARCHAR", DatatypeCategory.STRING,
				NetworkDatatype.VARCHAR, 7, true, false,	false, true, false, 0, Integer.MAX_VALUE, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
    private static final TsDatatype LONGVARBINARY_T =
		new TsDatatype(TsDsDatatypes.LONGVARBINARY, "LONGVARBINARY", DatatypeCategory.BINARY,
				NetworkDataTypeCategory.BLOB, 4, false, false, false, true,
				false, Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0, false, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
    private static final TsDatatype VARBINARY_T =
		new TsDatatype(TsDsDatatypes.VARBINARY, "VARBINARY", DatatypeCategory.BINARY,
				NetworkDataTypeCategory.BINARY, 4, true, false,	false, true, false,
				0, Integer.MAX_VALUE, 0, 0, true, true,
				new TsDatatypeSupport(false, false, false, -1, false, true),
				TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
    /**
     * Fallback descriptor returned by the JDBC lookup's default case and by getDatatypeFormat. No
     * entry in DB_DATATYPE_MAP targets it, and its id makes both length methods throw.
     */
    private static final TsDatatype UNKNOWN_T =
            new TsDatatype(TsDsDatatypes.UNKNOWN, "UNKNOWN", DatatypeCategory.UNKNOWN, NetworkDatatype.UNSUPPORTED, 44,
                           false, false, false, false, false, 0, 0, 0, 0, true, true,
                           new TsDatatypeSupport(false, false, false, -1, false, true),
                           TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);

	/**
	 * Holds each of the 21 descriptors exactly once, in declaration order rather than id order. A
	 * new descriptor must be added here as well as given an id.
	 */
	private static final TsDatatype[] DB_DATATYPES = {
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

	@Override
	TsDatatype[] getAllDatatypes() {
		// The same array instance is returned on every call.
		return DB_DATATYPES;
	}

	/**
	 * Each entry pairs a network datatype, a native type name or NATIVE_DATATYPE_ANY, and an
	 * integer (1, 2, 4, 8 or -1) with a target descriptor. Within one network type, entries with a
	 * specific name or integer are listed before the catch-all entry. For example, CLOB with
	 * "LONGVARCHAR" comes before CLOB with ANY, and FLOAT with 4 before FLOAT with -1. INT has
	 * entries only for 1, 2, 4 and 8, with both 1 and 2 going to SMALLINT_T. ALTCHAR goes to
	 * VARCHAR_T rather than CHAR_T.
	 */
	private static final DatatypeMapEntry[] DB_DATATYPE_MAP = {
		new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, FLOAT_T),
		new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DOUBLE_T),
		new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1, SMALLINT_T),
		new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 2, SMALLINT_T),
		new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, INT_T),
		new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, BIGINT_T),
		new DatatypeMapEntry(NetworkDatatype.DECFLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, FLOAT_T),
		new DatatypeMapEntry(NetworkDatatype.DECFLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DOUBLE_T),
		new DatatypeMapEntry(NetworkDatatype.PACKED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DECIMAL_T),
		new DatatypeMapEntry(NetworkDatatype.ZONED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMERIC_T),
		new DatatypeMapEntry(NetworkDatatype.BOOLEAN, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BOOLEAN_T),
		new DatatypeMapEntry(NetworkDatatype.BLOB, "LONGVARBINARY", -1, LONGVARBINARY_T),
		new DatatypeMapEntry(NetworkDatatype.BLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BLOB_T),
		new DatatypeMapEntry(NetworkDatatype.BINARY, "BINARY", -1, BINARY_T),
		new DatatypeMapEntry(NetworkDatatype.BINARY, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARBINARY_T),
		new DatatypeMapEntry(NetworkDatatype.ALTCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.CHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CHAR_T),
		new DatatypeMapEntry(NetworkDatatype.VARCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.ALTCLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CLOB_T),
		new DatatypeMapEntry(NetworkDatatype.CLOB, "LONGVARCHAR", -1, LONGVARCHAR_T),
		new DatatypeMapEntry(NetworkDatatype.CLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CLOB_T),
		new DatatypeMapEntry(NetworkDatatype.DATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.DATETIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T),
		new DatatypeMapEntry(NetworkDatatype.DMYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.EURDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.ISODATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.JULDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.MDYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.TIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T),
		new DatatypeMapEntry(NetworkDatatype.TIMESEP, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T),
		new DatatypeMapEntry(NetworkDatatype.TIMEUSA, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T),
		new DatatypeMapEntry(NetworkDatatype.USADATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.YMDDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T),
		new DatatypeMapEntry(NetworkDatatype.DATETIMETZ, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T)
	};

	@Override
	DatatypeMapEntry[] getMapEntries() {
		// The same array instance is returned on every call.
		return DB_DATATYPE_MAP;
	}

	/**
	 * Pairs each of CHAR_T and VARCHAR_T with CLOB_T, and each of BINARY_T and VARBINARY_T with
	 * BLOB_T. Every pair stays within one DatatypeCategory.
	 */
	private static final DatatypeExpansionMapEntry[] DB_EXPANSION_MAP = {
		new DatatypeExpansionMapEntry(CHAR_T, CLOB_T),
		new DatatypeExpansionMapEntry(VARCHAR_T, CLOB_T),
		new DatatypeExpansionMapEntry(BINARY_T, BLOB_T),
		new DatatypeExpansionMapEntry(VARBINARY_T, BLOB_T)
	};

	@Override	
	DatatypeExpansionMapEntry[] getExpansionMapEntries() {
		return DB_EXPANSION_MAP;
	}

	/**
	 * Picks a descriptor from the java.sql.Types code alone; the type name is used only when
	 * reporting an unknown code. For example, Types.INTEGER gives INT_T and Types.NUMERIC gives
	 * NUMERIC_T. The mapping runs the opposite way from this class's own ids.
	 */
	@Override
	TsDatatype getDatatypeForJdbcInfo(int jdbcDatatype,
			String jdbcDatatypeName, int jdbcColumnLength) {
		TsDatatype datatype;

		switch (jdbcDatatype) {
		case Types.BINARY:
			datatype = BINARY_T;
			break;
		case Types.BLOB:
			datatype = BLOB_T;
			break;
		case Types.BOOLEAN:
			datatype = BOOLEAN_T;
			break;
		case Types.CHAR:
			datatype = CHAR_T;
			break;
		case Types.CLOB:
			datatype = CLOB_T;
			break;
		case Types.DATE:
			datatype = DATE_T;
			break;
		case Types.TIME:
			datatype = TIME_T;
			break;
		case Types.TIMESTAMP:
			datatype = TIMESTAMP_T;
			break;
		case Types.DECIMAL:
		    datatype = DECIMAL_T;
		    break;
		case Types.DOUBLE:
            datatype = DOUBLE_T;
            break;
		case Types.FLOAT:
			datatype = FLOAT_T;
			break;
		case Types.INTEGER:
			datatype = INT_T;
			break;
        case Types.NUMERIC: 
            datatype = NUMERIC_T;
            break;
		case Types.REAL:
            datatype = REAL_T;
            break;
        case Types.SMALLINT:
            datatype = SMALLINT_T;
            break;
		case Types.BIGINT:
			datatype = BIGINT_T;
			break;
		case Types.VARCHAR:
			datatype = VARCHAR_T;
			break;
		case Types.LONGVARCHAR:
		    datatype = LONGVARCHAR_T;
		    break;
		case Types.LONGVARBINARY:
		    datatype = LONGVARBINARY_T;
		    break;
		case Types.VARBINARY:
		    datatype = VARBINARY_T;
		    break;
		// Any code not listed above, such as Types.TINYINT, Types.NCHAR or Types.ARRAY, lands
		// here.
		default:
			datatype = UNKNOWN_T;
			break;
		}

		// Reference equality is enough because UNKNOWN_T is assigned only in the default case.
		// Once the report call returns, the method still returns UNKNOWN_T.
		if (datatype == UNKNOWN_T)
			reportUnknownDatatype(jdbcDatatype, jdbcDatatypeName);

		return datatype;
	}

	/**
	 * Switches on this class's ids, not on java.sql.Types codes. The BINARY, CHAR, VARCHAR,
	 * LONGVARCHAR, LONGVARBINARY and VARBINARY ids return the declared length unchanged, so
	 * VARCHAR declared as 100 gives 100. DECIMAL and NUMERIC delegate to the inherited
	 * calculateDecimalValueLength.
	 */
	@Override
	int calculateDescribedLength(TsDatatype datatype, int declaredLength) {
		switch (datatype.getId()) {
		case BINARY:
		case CHAR:
		case VARCHAR:
		case LONGVARCHAR:
		case LONGVARBINARY:
		case VARBINARY:
			return declaredLength;
		case DECIMAL:
		case NUMERIC:
			return calculateDecimalValueLength(declaredLength);
		}
		// Reached for BLOB, CLOB, BOOLEAN, the date, time and other numeric ids, and UNKNOWN. The
		// message carries the descriptor's name so the offending type shows up in the exception.
		throw new NecessityException(
			"Unexpected datatype to calculate the described length for: "
				+ datatype.getName());
	}

    /**
     * The result does not depend on encoding: this simply forwards to the two-argument form, so it
     * accepts and rejects the same ids.
     */
    @Override
	protected int calculateDescribedLength(TsDatatype datatype, int declaredLength, String encoding) {
		return calculateDescribedLength(datatype, declaredLength);
	}

	
	/**
	 * For CHAR and VARCHAR the character count equals the byte count, so 40 bytes give 40
	 * characters. LONGVARCHAR and CLOB are not accepted and reach the throw.
	 */
	@Override
	int calculateLengthInChars(TsDatatype datatype, int lengthInBytes) {
		switch (datatype.getId()) {
		case CHAR:
		case VARCHAR:
			return lengthInBytes;
		}
		throw new NecessityException(
			"Unexpected datatype to calculate the length in chars for: "
				+ datatype.getName());
	}

	@Override
	TsDatatype getDatatypeFormat(
		String tableName,
		String schemaName,
		String columnName){
		// Returns UNKNOWN_T for any table, schema and column, without the report call the JDBC
		// lookup makes.
		return UNKNOWN_T;
	}

	/**
	 * Switches between string and binary descriptors according to the MBCS data-handling choice. A
	 * STRING-category type with USE_AS_IS becomes VARBINARY_T, so CLOB_T and CHAR_T both turn into
	 * VARBINARY_T. A BINARY-category type with USE_SPECIFIED_ENCODING becomes VARCHAR_T, so BLOB_T
	 * turns into VARCHAR_T. Any other combination, including every non-string and non-binary type,
	 * comes back unchanged. A null tsDataType fails at getCategory().
	 */
	@Override
	public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType, MbcsAutoMappingDataHandling mappingDataHandling) {
		if ((tsDataType.getCategory() == DatatypeCategory.STRING) && (mappingDataHandling == MbcsAutoMappingDataHandling.USE_AS_IS))
			return VARBINARY_T;
		else if ((tsDataType.getCategory() == DatatypeCategory.BINARY) && (mappingDataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING))
			return VARCHAR_T;
		else
			return tsDataType;
	}
}
