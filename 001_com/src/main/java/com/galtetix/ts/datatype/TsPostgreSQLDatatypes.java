/*
 * Describes PostgreSQL column types as shared TsDatatype descriptors and hands them to the
 * TsDatatypesBase logic through package-private getters. The descriptors are built once as static
 * finals. DB_DATATYPES lists them for enumeration, DB_DATATYPE_MAP chooses a target descriptor
 * from a network datatype, a native type name and a length, and DB_EXPANSION_MAP pairs VARCHAR
 * with TEXT. getDatatypeForJdbcInfo turns JDBC column metadata into a descriptor and falls back to
 * UNKNOWN_T. The length helpers switch on the descriptor id and throw NecessityException for ids
 * they do not handle.
 */
package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

public class TsPostgreSQLDatatypes extends
		TsDatatypesBase {
	/**
	 * Each id must equal the first constructor argument of its descriptor below, because
	 * calculateDescribedLength and calculateLengthInChars switch on getId() against these
	 * constants.
	 */
	public static final int SMALLINT = 1;
	public static final int INTEGER = 2;
	public static final int BIGINT = 3;
	public static final int NUMERIC = 5;
	public static final int REAL = 6;
	public static final int DOUBLE = 7;
	public static final int CHAR = 8;
	public static final int VARCHAR = 9;
	public static final int TEXT = 10;
	public static final int MONEY = 11;
	public static final int BOOLEAN = 12;
	public static final int BYTEA = 13;
	public static final int TIME = 14;
	public static final int XML = 15;
	public static final int DATE = 16;
	public static final int TIMESTAMP = 17;
	public static final int BIT = 18;
	public static final int TIMESTAMP_WITH_TIME_ZONE = 21;
	public static final int UNKNOWN = 100;
	/**
	 * Descriptors are singletons returned by reference, so callers get the same instance for a
	 * type each time, and getDatatypeForJdbcInfo can test for UNKNOWN_T with ==.
	 */
	private static final TsDatatype SMALLINT_T = new TsDatatype(1, "SMALLINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 30, false, false, false, false, false, 2, 2, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype INT_T = new TsDatatype(2, "INTEGER", DatatypeCategory.NUMBER, NetworkDatatype.INT, 13, false, false, false, false, false, 4, 4, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype BIGINT_T = new TsDatatype(3, "BIGINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 31, false, false, false, false, false, 8, 8, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype NUMERIC_T = new TsDatatype(5, "NUMERIC", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 25, true, false, true, false, false, 0, 31, 0, 31, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype REAL_T = new TsDatatype(6, "REAL", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT, 32, false, false, false, false, false, 4, 4, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype DOUBLE_T = new TsDatatype(7, "DOUBLE", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT, 33, false, false, false, false, false, 8, 8, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype CHAR_T = new TsDatatype(8, "CHARACTER", DatatypeCategory.STRING, NetworkDataTypeCategory.CHAR, 6, true, false, false, false, false, 0, 254, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype VARCHAR_T = new TsDatatype(9, "CHARACTER VARYING", DatatypeCategory.STRING, NetworkDataTypeCategory.VARCHAR, 23, true, false, false, true, false, 0, 32672, 0, 0, true, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	/**
	 * TEXT_T is never a target in DB_DATATYPE_MAP, so it is reached only through a name match in
	 * getDatatypeForJdbcInfo or through the VARCHAR-to-TEXT expansion entry.
	 */
	private static final TsDatatype TEXT_T = new TsDatatype(10, "TEXT", DatatypeCategory.STRING, NetworkDataTypeCategory.VARCHAR, 23, false, false, false, true, false, 2147483647, 2147483647, 0, 0, false, false, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype MONEY_T = new TsDatatype(11, "MONEY", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 60, false, false, false, false, false, 8, 8, 2, 2, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype BOOLEAN_T = new TsDatatype(12, "BOOLEAN", DatatypeCategory.BOOLEAN, NetworkDatatype.BOOLEAN, 5, false, false, false, false, false, 1, 1, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype BYTEA_T = new TsDatatype(13, "BYTEA", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 3, true, false, false, true, false, 0, 2147483647, 0, 0, false, true, new TsDatatypeSupport(3), TsDatatype.MbcsUserOverride.SUPPORTED, 0);
	private static final TsDatatype DATE_T = new TsDatatype(16, "DATE", DatatypeCategory.DATE, NetworkDatatype.DATE, 8, false, false, false, false, false, 10, 10, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype TIME_T = new TsDatatype(14, "TIME", DatatypeCategory.TIME, NetworkDatatype.TIME, 19, false, false, false, false, false, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype TIMESTAMP_T = new TsDatatype(17, "TIMESTAMP", DatatypeCategory.DATETIME, NetworkDatatype.DATETIME, 9, false, false, false, false, false, 29, 26, 6, 6, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype TIMESTAMP_WITH_TIME_ZONE_T = new TsDatatype(21, "TIMESTAMP WITH TIME ZONE", DatatypeCategory.DATETIME, NetworkDatatype.DATETIMETZ, 46, false, false, false, false, false, 38, 38, 0, 12, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype XML_T = new TsDatatype(15, "XML", DatatypeCategory.STRING, NetworkDataTypeCategory.XML, 66, false, false, false, true, false, 0, 2147483647, 0, 0, false, true, new TsDatatypeSupport(2), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	private static final TsDatatype BIT_T = new TsDatatype(18, "BIT", DatatypeCategory.NUMBER, NetworkDatatype.BOOLEAN, 28, false, false, false, false, false, 1, 1, 0, 0, true, true, new TsDatatypeSupport(1), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	/**
	 * UNKNOWN_T is left out of DB_DATATYPES, so getAllDatatypes never lists it; it comes back only
	 * as the fallback of getDatatypeForJdbcInfo and from getDatatypeFormat.
	 */
	private static final TsDatatype UNKNOWN_T = new TsDatatype(100, "UNKNOWN", DatatypeCategory.UNKNOWN, NetworkDatatype.UNSUPPORTED, 44, false, false, false, false, false, 0, 0, 0, 0, true, true, new TsDatatypeSupport(false, false, false, -1, false, false), TsDatatype.MbcsUserOverride.NOT_SUPPORTED, 0);
	/**
	 * For FLOAT there is a length-4 entry giving REAL_T, plus a "DOUBLE"-named entry and a
	 * catch-all entry that both give DOUBLE_T. For INT, lengths 1 and 2 both give SMALLINT_T, 4
	 * gives INT_T and 8 gives BIGINT_T, so an INT of length 2 lands on SMALLINT_T. CLOB named XML
	 * or XMLTYPE gives XML_T and any other CLOB gives BYTEA_T. Every date variant gives DATE_T,
	 * and every time variant gives TIME_T. TEXT_T, MONEY_T, BIT_T and TIMESTAMP_WITH_TIME_ZONE_T
	 * are never targets.
	 */
	private static final DatatypeMapEntry[] DB_DATATYPE_MAP = {new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, REAL_T), new DatatypeMapEntry(NetworkDatatype.FLOAT, "DOUBLE", -1, DOUBLE_T), new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DOUBLE_T), new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1, SMALLINT_T), new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 2, SMALLINT_T), new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, INT_T), new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, BIGINT_T), new DatatypeMapEntry(NetworkDatatype.PACKED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMERIC_T), new DatatypeMapEntry(NetworkDatatype.ZONED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMERIC_T), new DatatypeMapEntry(NetworkDatatype.BOOLEAN, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BOOLEAN_T), new DatatypeMapEntry(NetworkDatatype.BLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BYTEA_T), new DatatypeMapEntry(NetworkDatatype.BINARY, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BYTEA_T), new DatatypeMapEntry(NetworkDatatype.ALTCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR_T), new DatatypeMapEntry(NetworkDatatype.CHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CHAR_T), new DatatypeMapEntry(NetworkDatatype.VARCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR_T), new DatatypeMapEntry(NetworkDatatype.ALTCLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BYTEA_T), new DatatypeMapEntry(NetworkDatatype.CLOB, "XML", -1, XML_T), new DatatypeMapEntry(NetworkDatatype.CLOB, "XMLTYPE", -1, XML_T), new DatatypeMapEntry(NetworkDatatype.CLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BYTEA_T), new DatatypeMapEntry(NetworkDatatype.DATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.DMYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.EURDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.ISODATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.JULDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.MDYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.USADATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.YMDDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.TIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T), new DatatypeMapEntry(NetworkDatatype.TIMESEP, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T), new DatatypeMapEntry(NetworkDatatype.TIMEUSA, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T), new DatatypeMapEntry(NetworkDatatype.DATETIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T), new DatatypeMapEntry(NetworkDatatype.DATETIMETZ, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIMESTAMP_T), new DatatypeMapEntry(NetworkDatatype.DECFLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMERIC_T), new DatatypeMapEntry(NetworkDatatype.BOOLEAN, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BOOLEAN_T), new DatatypeMapEntry(NetworkDatatype.BINARY, "BYTEA", -1, BYTEA_T)};
	/**
	 * Holds every descriptor except UNKNOWN_T; getAllDatatypes hands out this same array rather
	 * than a new one.
	 */
	private static final TsDatatype[] DB_DATATYPES = {CHAR_T, VARCHAR_T, TEXT_T, DOUBLE_T, REAL_T, INT_T, BYTEA_T, SMALLINT_T, NUMERIC_T, BIGINT_T, MONEY_T, BOOLEAN_T, DATE_T, TIME_T, TIMESTAMP_T, TIMESTAMP_WITH_TIME_ZONE_T, XML_T, BIT_T};

	TsDatatype[] getAllDatatypes() {
		return DB_DATATYPES;
	}

	/**
	 * Returns the shared static map array itself; the lookup over these entries happens in the
	 * base class.
	 */
	DatatypeMapEntry[] getMapEntries() {
		return TsPostgreSQLDatatypes.DB_DATATYPE_MAP;
	}
	/**
	 * The only expansion pair links VARCHAR_T to TEXT_T; no other descriptor has an entry here.
	 */
	private static final DatatypeExpansionMapEntry[] DB_EXPANSION_MAP = {new DatatypeExpansionMapEntry(TsPostgreSQLDatatypes.VARCHAR_T, TsPostgreSQLDatatypes.TEXT_T)};

	DatatypeExpansionMapEntry[] getExpansionMapEntries() {
		return DB_EXPANSION_MAP;
	}

	/**
	 * Name matches run first and override the numeric JDBC code, so a column reported as TEXT or
	 * MONEY never reaches the switch. jdbcDatatypeName must be non-null, since equals is called on
	 * it directly. "TIMESTAMP WITH TIME ZONE" is matched case-sensitively, while TEXT,
	 * MONEY, XML and BYTEA ignore case.
	 */
	TsDatatype getDatatypeForJdbcInfo(int jdbcDatatype, String jdbcDatatypeName, int jdbcColumnLength) {
		// Left without an initial value because every branch below, including the switch default,
		// assigns it.
		TsDatatype datatype;
		if (jdbcDatatypeName.equalsIgnoreCase("TEXT")) {
			datatype = TEXT_T;
		} else if (jdbcDatatypeName.equalsIgnoreCase("MONEY")) {
			datatype = MONEY_T;
		} else if ( jdbcDatatypeName.equalsIgnoreCase("XML") ) {
			datatype = XML_T;
		} else if ( jdbcDatatypeName.equalsIgnoreCase("BYTEA") ) {
			datatype = BYTEA_T;
		} else if ( jdbcDatatypeName.equals("TIMESTAMP WITH TIME ZONE") ) {
			datatype = TIMESTAMP_WITH_TIME_ZONE_T;
		} else {
			// Reached only when no name matched. Types.DECIMAL and Types.NUMERIC both give
			// NUMERIC_T. Codes that are not listed fall to UNKNOWN_T, for example Types.BLOB or
			// Types.BINARY, so bytea is recognised only by its name above.
			switch (jdbcDatatype) {
				case Types.CHAR:
					datatype = CHAR_T;
					break;
				case Types.REAL:
					datatype = REAL_T;
					break;
				case Types.DOUBLE:
					datatype = DOUBLE_T;
					break;
				case Types.BOOLEAN:
					datatype = BOOLEAN_T;
					break;
				// Types.BIT gets its own descriptor, separate from BOOLEAN_T, even though both use
				// the BOOLEAN network datatype.
				case Types.BIT:
					datatype = BIT_T;
					break;
				case Types.BIGINT:
					datatype = BIGINT_T;
					break;
				case Types.SMALLINT:
					datatype = SMALLINT_T;
					break;
				case Types.INTEGER:
					datatype = INT_T;
					break;
				case Types.DECIMAL:
					datatype = NUMERIC_T;
					break;
				case Types.NUMERIC:
					datatype = NUMERIC_T;
					break;
				case Types.VARCHAR:
					datatype = VARCHAR_T;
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
				default:
					datatype = UNKNOWN_T;
			}
		}
		if (datatype == null) datatype = UNKNOWN_T;
		// The inherited reportUnknownDatatype receives both the raw JDBC code and the name, so
		// every UNKNOWN_T result is reported before it is returned.
		if (datatype == UNKNOWN_T) reportUnknownDatatype(jdbcDatatype, jdbcDatatypeName);
		return datatype;
	}

	/**
	 * NUMERIC, CHAR and VARCHAR go through the inherited calculateDecimalValueLength. DATE and
	 * TIMESTAMP halve the declared length with integer division, so 20 becomes 10 and 21 also
	 * becomes 10. Any other id, such as TEXT, BYTEA or UNKNOWN, throws NecessityException, so
	 * callers must pass only these five types.
	 */
	int calculateDescribedLength(TsDatatype datatype, int declaredLength) {
		switch (datatype.getId()) {
			case NUMERIC:
			case CHAR:
			case VARCHAR:
				return calculateDecimalValueLength(declaredLength);
			case DATE:
			case TIMESTAMP:
				return declaredLength / 2;
		}
		throw new NecessityException("Unexpected datatype to calculate the described length for: " + datatype.getName());
	}

	/**
	 * The encoding argument is ignored; the result is the same as the two-argument overload for
	 * any encoding.
	 */
	protected int calculateDescribedLength(
		TsDatatype datatype, int declaredLength, String encoding) {
	  return calculateDescribedLength(datatype, declaredLength);
	}

	/**
	 * For CHAR, VARCHAR and TEXT the character count is taken to equal the byte count, so 40 bytes
	 * gives 40 chars. NUMERIC is accepted by calculateDescribedLength but is not accepted here,
	 * and it throws like any other unlisted id.
	 */
	int calculateLengthInChars(TsDatatype datatype, int lengthInBytes) {
		switch (datatype.getId()) {
			case CHAR:
			case VARCHAR:
			case TEXT:
				return lengthInBytes;
		}
		throw new NecessityException("Unexpected datatype to calculate the length in chars for: " + datatype.getName());
	}

	/**
	 * All three arguments are ignored and UNKNOWN_T is returned for every column, without calling
	 * reportUnknownDatatype.
	 */
	TsDatatype getDatatypeFormat(String tableName, String schemaName, String columnName) {
		return UNKNOWN_T;
	}

	/**
	 * Delegates unchanged to the base implementation; a CdcDerivedExpressionException thrown there
	 * propagates to the caller.
	 */
	protected TsDatatype getDeDatatypeWithLength(TsDatatype inDataType, String inDataTypeName, int inLength) throws CdcDerivedExpressionException {
		return super.getDeDatatypeWithLength(inDataType, inDataTypeName, inLength);
	}

	/**
	 * Returns the given descriptor as it is, whatever mappingDataHandling says, so no MBCS-driven
	 * substitution takes place for these types.
	 */
	public TsDatatype convertDatatypeMbcsDataHandlingOverride( TsDatatype tsDataType, MbcsAutoMappingDataHandling mappingDataHandling ) {
		return tsDataType;
	}

	/**
	 * Only networkType affects the result; srcDbColumnType and sizeInBytes are ignored, and the
	 * array from NetworkDatatype.getSupportedDataInterchangeFormats is returned directly.
	 */
	public DataInterchangeFormat[] getSrcDataInterchangeFormatPreferences(
		int networkType, TsDatatype srcDbColumnType, int sizeInBytes) {
		DataInterchangeFormat[] defaultFormatPreferences =
			NetworkDatatype.getSupportedDataInterchangeFormats(networkType);
		return defaultFormatPreferences;
	}
}
