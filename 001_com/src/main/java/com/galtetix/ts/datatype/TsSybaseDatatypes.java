/*
 * Describes the Sybase datatypes known to the datatypes framework and maps other type descriptions
 * onto them. A static block builds one TsDatatype per type. It then groups them into three
 * version-specific lists and builds the network-type map and the expansion map. The database
 * version is read once at class load through the environment and the metadata manager. It selects
 * the list that getAllDatatypes returns and decides how 8-byte integers and the BIGDATETIME and
 * BIGTIME names map. Columns described by JDBC metadata are matched by type name first and by JDBC
 * type code second. The length helpers convert between declared lengths, byte lengths and
 * character counts using a per-instance national character size that is fetched on first use.
 */
package com.galtetix.ts.datatype;

import java.sql.Types;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.TsDatatype.MbcsUserOverride;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsSybaseEnvironment;
import com.galtetix.ts.util.sybase.SybaseDatabaseVersion;
import com.galtetix.ts.util.trace.Trace;

public class TsSybaseDatatypes extends TsDatatypesBase {
	/**
	 * Bytes per NCHAR/NVARCHAR character for the current customer database, with -1 meaning not
	 * yet loaded. Both length helpers fill it on first call, and the value is then kept for the
	 * life of this instance.
	 */
	private int ncharSize = -1;
	/**
	 * Datatype ids. calculateDescribedLength and calculateLengthInChars switch on datatype.getId()
	 * against these constants. Each value equals the leading constructor argument of the matching
	 * TsDatatype in the static block, for example 16 for BIGINT and 25 for BIGINT IDENTITY.
	 */
	public static final int NCHAR = 1;
	public static final int UNITEXT = 2;
	public static final int BINARY = 3;
	public static final int IMAGE = 4;
	public static final int CHAR = 5;
	public static final int TEXT = 6;
	public static final int DATETIME = 7;
	public static final int FLOAT = 8;
	public static final int INT = 9;
	public static final int DECIMAL = 10;
	public static final int VARCHAR = 11;
	public static final int NUMERIC = 12;
	public static final int BIT = 13;
	public static final int TINYINT = 14;
	public static final int SMALLINT = 15;
	public static final int BIGINT = 16;
	public static final int REAL = 17;
	public static final int VARBINARY = 18;
	public static final int NVARCHAR = 19;
	public static final int UNKNOWN = 20;
	public static final int MONEY = 21;
	public static final int SMALLDATETIME = 22;
	public static final int SMALLMONEY = 23;
	public static final int ROWVERSION = 24;
	public static final int BIGINT_IDENTITY = 25;
	public static final int INT_IDENTITY = 26;
	public static final int NUMERIC_IDENTITY = 27;
	public static final int SMALLINT_IDENTITY = 28;
	public static final int TINYINT_IDENTITY = 29;
	public static final int DATE = 30;
	public static final int TIME = 31;
	public static final int UNICHAR = 32;
	public static final int UNIVARCHAR = 33;
	public static final int SMALL_FLOAT = 34;
	public static final int BIGDATETIME = 35;
	public static final int BIGTIME = 36;
	/**
	 * Static initializers run in textual order, so this runs before everything else below.
	 * getDatabaseVersion also assigns the field itself, and the value it returns is stored again
	 * here. The field stays null when the version cannot be read or parsed.
	 */
	private static SybaseDatabaseVersion databaseVersion = getDatabaseVersion();
	/**
	 * Fixed at class load. It is false when the version is unknown, and in that case the
	 * BIGDATETIME and BIGTIME map entries fall back to DATETIME_T and TIME_T.
	 */
	private static final boolean SUPPORTS_BIGTIME_BIGDATETIME = databaseVersion != null && databaseVersion.isSybaseVersion155AndUp();
	/**
	 * Chosen in the static block from the environment's JDBC charset check. Only CHAR_T and
	 * VARCHAR_T use it; every other type hard-codes its MbcsUserOverride.
	 */
	private static final MbcsUserOverride MCBS_OVERRIDE_FOR_CHAR;
	private static final TsDatatype BIGINT_T;
	private static final TsDatatype BIGINT_IDENTITY_T;
	private static final TsDatatype BINARY_T;
	private static final TsDatatype BIT_T;
	private static final TsDatatype CHAR_T;
	private static final TsDatatype DATETIME_T;
	private static final TsDatatype DECIMAL_T;
	private static final TsDatatype FLOAT_T;
	private static final TsDatatype SMALL_FLOAT_T;
	private static final TsDatatype IMAGE_T;
	private static final TsDatatype INT_T;
	private static final TsDatatype INT_IDENTITY_T;
	private static final TsDatatype MONEY_T;
	private static final TsDatatype NCHAR_T;
	private static final TsDatatype UNICHAR_T;
	private static final TsDatatype UNITEXT_T;
	private static final TsDatatype NUMERIC_T;
	private static final TsDatatype NUMERIC_IDENTITY_T;
	private static final TsDatatype NVARCHAR_T;
	private static final TsDatatype UNIVARCHAR_T;
	private static final TsDatatype REAL_T;
	private static final TsDatatype ROWVERSION_T;
	private static final TsDatatype SMALLDATETIME_T;
	private static final TsDatatype SMALLINT_T;
	private static final TsDatatype SMALLINT_IDENTITY_T;
	private static final TsDatatype SMALLMONEY_T;
	private static final TsDatatype TEXT_T;
	private static final TsDatatype TINYINT_T;
	private static final TsDatatype TINYINT_IDENTITY_T;
	private static final TsDatatype VARBINARY_T;
	private static final TsDatatype VARCHAR_T;
	private static final TsDatatype UNKNOWN_T;
	private static final TsDatatype DATE_T;
	private static final TsDatatype TIME_T;
	private static final TsDatatype BIGDATETIME_T;
	private static final TsDatatype BIGTIME_T;
	/**
	 * Candidate results for getAllDatatypes. The 15.5-and-up list is the 15.0 list plus
	 * BIGDATETIME_T and BIGTIME_T. The list for other versions also leaves out BIGINT_T,
	 * BIGINT_IDENTITY_T and UNITEXT_T. Each list ends with UNKNOWN_T.
	 */
	private static final TsDatatype[] DB_DATATYPES_155AndUp;
	private static final TsDatatype[] DB_DATATYPES_150;
	private static final TsDatatype[] DB_DATATYPES_Other;

	/**
	 * Asks the environment, which is cast to TsSybaseEnvironment, for the version string of the
	 * customer database and parses it into the static field. Either checked exception is printed,
	 * and the field keeps its earlier value, possibly null. Callers may ignore the return value
	 * because the field is updated directly.
	 */
	private static SybaseDatabaseVersion getDatabaseVersion() {
		String version = "";

		try {
			version = ((TsSybaseEnvironment) TsEnvironment.getEnvironment()).getVersion(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
			databaseVersion = SybaseDatabaseVersion.parse(version);
		} catch (EnvironmentUserException e) {
			e.printStackTrace();
		} catch (DataParseException e) {
			e.printStackTrace();
		}

		return databaseVersion;
	}

	@Override
	TsDatatype[] getAllDatatypes() {
		TsDatatype[] versionSpecificDataTypes = null;
		// Retries the version lookup when class loading could not set it. getDatabaseVersion
		// writes the static field, so the checks below see the result.
		if (databaseVersion == null) {
			getDatabaseVersion();
		}

		if (databaseVersion.isSybaseVersion155AndUp()) {
			versionSpecificDataTypes = DB_DATATYPES_155AndUp;
		} else if (databaseVersion.isSybaseVersion150()) {
			versionSpecificDataTypes = DB_DATATYPES_150;
		} else {
			versionSpecificDataTypes = DB_DATATYPES_Other;
		}

		return versionSpecificDataTypes;
	}

	private static final DatatypeMapEntry[] DB_DATATYPE_MAP;

	/**
	 * Builds the table used to map network datatypes, optionally narrowed by a native type name
	 * and a byte length (-1 where no length is given), onto Sybase datatypes. It is called once
	 * from the static block, after every *_T field is assigned, because each entry captures those
	 * references when the array is created.
	 */
	private static final DatatypeMapEntry[] getDbDatatypeMap() {
		String version = "";

		try {
			version = ((TsSybaseEnvironment) TsEnvironment.getEnvironment()).getVersion(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
			String[] tokens = version.split("/");
			if (tokens.length > 1) {
				version = tokens[1];
			}
		} catch (EnvironmentUserException e) {
			;
		}

		// 8-byte integers map to BIGINT from 15.0 on, to NUMERIC on older servers
		DatatypeMapEntry bigIntDataTypeMap = null;
		if (databaseVersion == null) {
			getDatabaseVersion();
		}

		// The 15.5-and-up and 15.0 tiers give the same BIGINT_T entry. NUMERIC_T is used only when
		// the version is null or older than 15.0.
		if (databaseVersion != null && databaseVersion.isSybaseVersion155AndUp()) {
			bigIntDataTypeMap = new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, BIGINT_T);
		} else if (databaseVersion != null && databaseVersion.isSybaseVersion150()) {
			bigIntDataTypeMap = new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, BIGINT_T);
		} else {
			bigIntDataTypeMap = new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, NUMERIC_T);
		}

		// For each network type, entries that name a specific native type come before the
		// catch-all NATIVE_DATATYPE_ANY entry. For example, PACKED with DECIMAL, MONEY or
		// SMALLMONEY each has its own entry, and any other PACKED type goes to NUMERIC_T. INT is
		// split by byte length: 1 and 2 give SMALLINT_T (TINYINT names give TINYINT_T), 4 gives
		// INT_T, and 8 uses the version-dependent entry. The BIGDATETIME and BIGTIME entries
		// depend on SUPPORTS_BIGTIME_BIGDATETIME.
		return new DatatypeMapEntry[]{new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, REAL_T), new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, SMALL_FLOAT_T), new DatatypeMapEntry(NetworkDatatype.FLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 8, FLOAT_T), new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 1, SMALLINT_T), new DatatypeMapEntry(NetworkDatatype.INT, "TINYINT", 2, TINYINT_T), new DatatypeMapEntry(NetworkDatatype.INT, "TINYINT IDENTITY", 2, TINYINT_T), new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 2, SMALLINT_T), new DatatypeMapEntry(NetworkDatatype.INT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, 4, INT_T), bigIntDataTypeMap, new DatatypeMapEntry(NetworkDatatype.DECFLOAT, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMERIC_T), new DatatypeMapEntry(NetworkDatatype.PACKED, "DECIMAL", -1, DECIMAL_T), new DatatypeMapEntry(NetworkDatatype.PACKED, "MONEY", -1, MONEY_T), new DatatypeMapEntry(NetworkDatatype.PACKED, "SMALLMONEY", -1, SMALLMONEY_T), new DatatypeMapEntry(NetworkDatatype.PACKED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMERIC_T), new DatatypeMapEntry(NetworkDatatype.ZONED, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NUMERIC_T), new DatatypeMapEntry(NetworkDatatype.BOOLEAN, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, BIT_T), new DatatypeMapEntry(NetworkDatatype.BLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, IMAGE_T), new DatatypeMapEntry(NetworkDatatype.BINARY, "BINARY", -1, BINARY_T), new DatatypeMapEntry(NetworkDatatype.BINARY, "TIMESTAMP", -1, ROWVERSION_T), new DatatypeMapEntry(NetworkDatatype.BINARY, "VARBINARY", -1, VARBINARY_T), new DatatypeMapEntry(NetworkDatatype.BINARY, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARBINARY_T), new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "NCHAR", -1, NCHAR_T), new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "UNICHAR", -1, UNICHAR_T), new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "NVARCHAR", -1, NVARCHAR_T), new DatatypeMapEntry(NetworkDatatype.ALTCHAR, "UNIVARCHAR", -1, UNIVARCHAR_T), new DatatypeMapEntry(NetworkDatatype.ALTCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, NVARCHAR_T), new DatatypeMapEntry(NetworkDatatype.CHAR, "NCHAR", -1, NCHAR_T), new DatatypeMapEntry(NetworkDatatype.CHAR, "UNICHAR", -1, UNICHAR_T), new DatatypeMapEntry(NetworkDatatype.VARCHAR, "NVARCHAR", -1, NVARCHAR_T), new DatatypeMapEntry(NetworkDatatype.VARCHAR, "UNIVARCHAR", -1, UNIVARCHAR_T), new DatatypeMapEntry(NetworkDatatype.CHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, CHAR_T), new DatatypeMapEntry(NetworkDatatype.VARCHAR, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, VARCHAR_T), new DatatypeMapEntry(NetworkDatatype.ALTCLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, UNITEXT_T), new DatatypeMapEntry(NetworkDatatype.CLOB, "UNITEXT", -1, UNITEXT_T), new DatatypeMapEntry(NetworkDatatype.CLOB, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TEXT_T), new DatatypeMapEntry(NetworkDatatype.DATETIME, "DATETIME", -1, DATETIME_T), new DatatypeMapEntry(NetworkDatatype.DATETIME, "SMALLDATETIME", -1, SMALLDATETIME_T), new DatatypeMapEntry(NetworkDatatype.DATETIME, "BIGDATETIME", -1, SUPPORTS_BIGTIME_BIGDATETIME ? BIGDATETIME_T : DATETIME_T), new DatatypeMapEntry(NetworkDatatype.DATETIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATETIME_T), new DatatypeMapEntry(NetworkDatatype.DMYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.EURDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.ISODATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.JULDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.MDYDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.TIMESEP, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T), new DatatypeMapEntry(NetworkDatatype.TIMEUSA, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T), new DatatypeMapEntry(NetworkDatatype.USADATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.YMDDATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.DATETIMETZ, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATETIME_T), new DatatypeMapEntry(NetworkDatatype.DATE, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, DATE_T), new DatatypeMapEntry(NetworkDatatype.TIME, "BIGTIME", -1, SUPPORTS_BIGTIME_BIGDATETIME ? BIGTIME_T : TIME_T), new DatatypeMapEntry(NetworkDatatype.TIME, DatatypeMapEntry.NATIVE_DATATYPE_ANY, -1, TIME_T)};
	}

	@Override
	DatatypeMapEntry[] getMapEntries() {
		// Returns the array built once in the static block, so the map reflects the version seen
		// at class load.
		return DB_DATATYPE_MAP;
	}

	private static final DatatypeExpansionMapEntry[] DB_EXPANSION_MAP;

	@Override
	DatatypeExpansionMapEntry[] getExpansionMapEntries() {
		// Used when a value is too long for its base type. Character, binary and national types
		// widen to TEXT_T, IMAGE_T and UNITEXT_T respectively.
		return DB_EXPANSION_MAP;
	}

	@Override
	TsDatatype getDatatypeForJdbcInfo(int jdbcDatatype, String jdbcDatatypeName, int jdbcColumnLength) {
		TsDatatype datatype;
		if (jdbcDatatypeName.equalsIgnoreCase("TEXT")) {
			datatype = TEXT_T;
		} else if (jdbcDatatypeName.equalsIgnoreCase("IMAGE")) {
			datatype = IMAGE_T;
		} else if (jdbcDatatypeName.equalsIgnoreCase("NCHAR")) {
			datatype = NCHAR_T;
		} else if (jdbcDatatypeName.equalsIgnoreCase("NVARCHAR")) {
			datatype = NVARCHAR_T;
		} else if (jdbcDatatypeName.equalsIgnoreCase("UNICHAR")) {
			datatype = UNICHAR_T;
		} else if (jdbcDatatypeName.equalsIgnoreCase("UNIVARCHAR")) {
			datatype = UNIVARCHAR_T;
		} else if (jdbcDatatypeName.equalsIgnoreCase("UNITEXT")) {
			datatype = UNITEXT_T;
		} else if (jdbcDatatypeName.equalsIgnoreCase("TIMESTAMP")) {
			datatype = ROWVERSION_T;
		} else if (jdbcDatatypeName.equalsIgnoreCase("BIGDATETIME")) {
			datatype = BIGDATETIME_T;
		} else if (jdbcDatatypeName.equalsIgnoreCase("BIGTIME")) {
			datatype = BIGTIME_T;
		} else {
			// Reached only when the name matched none of the checks above. Within each code, an
			// IDENTITY name picks the identity variant. For example, Types.INTEGER with "int
			// identity" gives INT_IDENTITY_T, and with "int" gives INT_T.
			switch (jdbcDatatype) {
			case Types.NCHAR:
				datatype = UNICHAR_T;
				break;
			case Types.NVARCHAR:
				datatype = UNIVARCHAR_T;
				break;
			case Types.BIT:
				datatype = BIT_T;
				break;
			case Types.TINYINT:
				if (jdbcDatatypeName.equalsIgnoreCase("TINYINT IDENTITY")) {
					datatype = TINYINT_IDENTITY_T;
				} else {
					datatype = TINYINT_T;
				}
				break;
			case Types.BIGINT:
				if (jdbcDatatypeName.equalsIgnoreCase("BIGINT IDENTITY")) {
					datatype = BIGINT_IDENTITY_T;
				} else {
					datatype = BIGINT_T;
				}
				break;
			case Types.LONGVARBINARY:
				datatype = IMAGE_T;
				break;
			case Types.VARBINARY:
				datatype = VARBINARY_T;
				break;
			case Types.BINARY:
				datatype = BINARY_T;
				break;
			case Types.LONGVARCHAR:
				datatype = TEXT_T;
				break;
			case Types.CHAR:
				if (jdbcDatatypeName.equalsIgnoreCase("NCHAR")) {
					datatype = NCHAR_T;
				} else {
					datatype = CHAR_T;
				}
				break;
			case Types.NUMERIC:
				if (jdbcDatatypeName.equalsIgnoreCase("NUMERIC IDENTITY")) {
					datatype = NUMERIC_IDENTITY_T;
				} else {
					datatype = NUMERIC_T;
				}
				break;
			case Types.DECIMAL:
				// Decided by name first, otherwise by the reported column length
				if (jdbcDatatypeName.equalsIgnoreCase("DECIMAL")) {
					datatype = DECIMAL_T;
				} else if (jdbcDatatypeName.equalsIgnoreCase("MONEY")) {
					datatype = MONEY_T;
				} else if (20 == jdbcColumnLength) {
					datatype = BIGINT_T;
				} else if (19 == jdbcColumnLength) {
					datatype = MONEY_T;
				} else {
					datatype = SMALLMONEY_T;
					if (10 != jdbcColumnLength) {
						Trace.traceAlways("jdbcColumnLength=" + jdbcColumnLength);
					}
				}
				break;
			case Types.INTEGER:
				if (jdbcDatatypeName.equalsIgnoreCase("INT IDENTITY")) {
					datatype = INT_IDENTITY_T;
				} else {
					datatype = INT_T;
				}
				break;
			case Types.SMALLINT:
				if (jdbcDatatypeName.equalsIgnoreCase("SMALLINT IDENTITY")) {
					datatype = SMALLINT_IDENTITY_T;
				} else {
					datatype = SMALLINT_T;
				}
				break;
			case Types.FLOAT:
				// A 4-byte FLOAT becomes SMALL_FLOAT_T. Any other length, including 8, becomes
				// FLOAT_T.
				datatype = jdbcColumnLength == 4 ? SMALL_FLOAT_T : FLOAT_T;
				break;
			case Types.REAL:
				datatype = REAL_T;
				break;
			case Types.DOUBLE:
				datatype = FLOAT_T;
				break;
			case Types.VARCHAR:
				if (jdbcDatatypeName.equalsIgnoreCase("NVARCHAR")) {
					datatype = NVARCHAR_T;
				} else {
					datatype = VARCHAR_T;
				}
				break;
			case Types.DATE:
				datatype = DATE_T;
				break;
			case Types.TIME:
				datatype = TIME_T;
				break;
			case Types.TIMESTAMP:
				if (jdbcDatatypeName.equalsIgnoreCase("SMALLDATETIME")) {
					datatype = SMALLDATETIME_T;
				} else {
					datatype = DATETIME_T;
				}
				break;
			case Types.NCLOB:
				datatype = UNITEXT_T;
				break;
			default:
				datatype = UNKNOWN_T;
			}
		}

		// Every code that matches no case ends here and is passed to the base class's
		// unknown-datatype reporting before UNKNOWN_T is returned.
		if (datatype == UNKNOWN_T) {
			reportUnknownDatatype(jdbcDatatype, jdbcDatatypeName);
		}

		return datatype;
	}

	@Override
	int calculateDescribedLength(TsDatatype datatype, int declaredLength) {
		// The lookup uses whichever customer database is current on the first call. That value is
		// cached in the field.
		if (this.ncharSize == -1) {
			this.ncharSize = MetadataManager.getMetadataManager().getDatabaseNCharSize(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
		}

		switch (datatype.getId()) {
		case NCHAR:
		case NVARCHAR:
			return declaredLength * this.ncharSize;
		case BINARY:
		case CHAR:
		case VARCHAR:
		case VARBINARY:
		case DATE:
			return declaredLength;
		case DECIMAL:
		case NUMERIC:
		case NUMERIC_IDENTITY:
			return calculateDecimalValueLength(declaredLength);
		case UNICHAR:
		case UNIVARCHAR:
			return declaredLength * 2;
		default:
			throw new NecessityException("Unexpected datatype to calculate the described length for: " + datatype.getName());
		}
	}

	@Override
	protected int calculateDescribedLength(TsDatatype datatype, int declaredLength, String encoding) {
		// The encoding is ignored, and Sybase lengths depend only on the datatype and the cached
		// national character size.
		return this.calculateDescribedLength(datatype, declaredLength);
	}

	@Override
	int calculateLengthInChars(TsDatatype datatype, int lengthInBytes) {
		if (this.ncharSize == -1) {
			this.ncharSize = MetadataManager.getMetadataManager().getDatabaseNCharSize(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
		}

		switch (datatype.getId()) {
		case NCHAR:
		case NVARCHAR:
			return lengthInBytes / this.ncharSize;
		case CHAR:
		case VARCHAR:
			return lengthInBytes;
		case UNICHAR:
		case UNIVARCHAR:
			return lengthInBytes / 2;
		default:
			throw new NecessityException("Unexpected datatype to calculate the length in chars for: " + datatype.getName());
		}
	}

	@Override
	TsDatatype getDatatypeFormat(String tableName, String schemaName, String columnName) {
		return UNKNOWN_T;
	}

	public static boolean isIdentity(ColumnIF columnIF) {
		// Matches the column's native type string exactly, with case-sensitive equals, against the
		// names of the five identity types. "INT IDENTITY" gives true, while "int identity" or
		// plain "INT" give false.
		return INT_IDENTITY_T.getName().equals(columnIF.getNativeType()) || SMALLINT_IDENTITY_T.getName().equals(columnIF.getNativeType()) || BIGINT_IDENTITY_T.getName().equals(columnIF.getNativeType()) || TINYINT_IDENTITY_T.getName().equals(columnIF.getNativeType()) || NUMERIC_IDENTITY_T.getName().equals(columnIF.getNativeType());
	}

	@Override
	public TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType, MbcsAutoMappingDataHandling mappingDataHandling) {
		if (tsDataType.getCategory() == DatatypeCategory.STRING && mappingDataHandling == MbcsAutoMappingDataHandling.USE_AS_IS) {
			return VARBINARY_T;
		} else {
			return tsDataType.getCategory() == DatatypeCategory.BINARY && mappingDataHandling == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING ? VARCHAR_T : tsDataType;
		}
	}

	static {
		// Must be set before CHAR_T and VARCHAR_T are built, because both constructors read it.
		MCBS_OVERRIDE_FOR_CHAR = TsEnvironment.getEnvironment().isJdbcCommCharsetDifferent() ? MbcsUserOverride.NOT_SUPPORTED : MbcsUserOverride.SUPPORTED;
		BIGINT_T = new TsDatatype(16, "BIGINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 31, false, false, false, false, false, 8, 19, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 191);
		BIGINT_IDENTITY_T = new TsDatatype(25, "BIGINT IDENTITY", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT, 67, false, false, false, false, false, 8, 19, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 191);
		BINARY_T = new TsDatatype(3, "BINARY", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 3, true, false, false, false, false, 0, 8000, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.SUPPORTED, 45);
		BIT_T = new TsDatatype(13, "BIT", DatatypeCategory.NUMBER, NetworkDatatype.BOOLEAN, 28, false, false, false, false, false, 1, 1, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 50);
		CHAR_T = new TsDatatype(5, "CHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.CHAR, 6, true, false, false, false, false, 0, 8000, 0, 0, true, true, new TsDatatypeSupport(1), MCBS_OVERRIDE_FOR_CHAR, 47);
		DATETIME_T = new TsDatatype(7, "DATETIME", DatatypeCategory.DATETIME, NetworkDatatype.DATETIME, 9, false, false, false, false, false, 29, 23, 3, 3, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 61);
		DECIMAL_T = new TsDatatype(10, "DECIMAL", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 17, true, false, true, false, false, 0, 38, 0, 38, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 55);
		FLOAT_T = new TsDatatype(8, "FLOAT", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT, 12, false, false, false, false, false, 8, 15, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 62);
		SMALL_FLOAT_T = new TsDatatype(34, "SMALLFLOAT", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT, 82, false, false, false, false, false, 4, 7, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 62);
		// IMAGE_T and TEXT_T take Integer.MAX_VALUE as their length bound, while UNITEXT_T below
		// uses 1073741823. These three are built with TsDatatypeSupport(2), where the other types
		// here use TsDatatypeSupport(1).
		IMAGE_T = new TsDatatype(4, "IMAGE", DatatypeCategory.BINARY, NetworkDataTypeCategory.BLOB, 4, false, false, false, true, false, Integer.MAX_VALUE, 2147483647, 0, 0, false, true, new TsDatatypeSupport(2), MbcsUserOverride.SUPPORTED, 34);
		INT_T = new TsDatatype(9, "INT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 13, false, false, false, false, false, 4, 4, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 56);
		INT_IDENTITY_T = new TsDatatype(26, "INT IDENTITY", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT, 69, false, false, false, false, false, 4, 4, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 56);
		MONEY_T = new TsDatatype(21, "MONEY", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 60, false, false, false, false, false, 19, 19, 4, 4, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 60);
		NCHAR_T = new TsDatatype(1, "NCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.NCHAR, 1, true, false, false, false, false, 0, 4000, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.SUPPORTED, 47);
		UNICHAR_T = new TsDatatype(32, "UNICHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.NCHAR, 39, true, false, false, false, false, 0, 4000, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.SUPPORTED, 135);
		UNITEXT_T = new TsDatatype(2, "UNITEXT", DatatypeCategory.STRING, NetworkDataTypeCategory.NCLOB, 2, false, false, false, true, false, 1073741823, 1073741823, 0, 0, false, false, new TsDatatypeSupport(2), MbcsUserOverride.NOT_SUPPORTED, 174);
		NUMERIC_T = new TsDatatype(12, "NUMERIC", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 25, true, false, true, false, false, 0, 38, 0, 38, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 63);
		NUMERIC_IDENTITY_T = new TsDatatype(27, "NUMERIC IDENTITY", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.PACKED, 70, true, false, false, false, false, 0, 38, 0, 38, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 63);
		NVARCHAR_T = new TsDatatype(19, "NVARCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.NVARCHAR, 40, true, false, false, true, false, 0, 4000, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.SUPPORTED, 39);
		UNIVARCHAR_T = new TsDatatype(33, "UNIVARCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.NVARCHAR, 83, true, false, false, true, false, 0, 4000, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.SUPPORTED, 155);
		REAL_T = new TsDatatype(17, "REAL", DatatypeCategory.NUMBER, NetworkDatatype.FLOAT, 32, false, false, false, false, false, 4, 7, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 59);
		ROWVERSION_T = new TsDatatype(24, "TIMESTAMP", DatatypeCategory.BINARY, NetworkDatatype.BINARY, 64, false, false, false, false, true, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 61);
		SMALLDATETIME_T = new TsDatatype(22, "SMALLDATETIME", DatatypeCategory.DATETIME, NetworkDatatype.DATETIME, 61, false, false, false, false, false, 29, 16, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 58);
		SMALLINT_T = new TsDatatype(15, "SMALLINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 30, false, false, false, false, false, 2, 5, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 52);
		SMALLINT_IDENTITY_T = new TsDatatype(28, "SMALLINT IDENTITY", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT, 71, false, false, false, false, false, 2, 5, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 52);
		SMALLMONEY_T = new TsDatatype(23, "SMALLMONEY", DatatypeCategory.NUMBER, NetworkDatatype.PACKED, 62, false, false, false, false, false, 10, 10, 4, 4, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 122);
		TEXT_T = new TsDatatype(6, "TEXT", DatatypeCategory.STRING, NetworkDataTypeCategory.CLOB, 7, false, false, false, true, false, Integer.MAX_VALUE, 2147483647, 0, 0, false, false, new TsDatatypeSupport(2), MbcsUserOverride.NOT_SUPPORTED, 35);
		TINYINT_T = new TsDatatype(14, "TINYINT", DatatypeCategory.NUMBER, NetworkDatatype.INT, 29, false, false, false, false, false, 2, 3, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 48);
		TINYINT_IDENTITY_T = new TsDatatype(29, "TINYINT IDENTITY", DatatypeCategory.NUMBER_IDENTITY, NetworkDatatype.INT, 73, false, false, false, false, false, 2, 3, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 48);
		VARBINARY_T = new TsDatatype(18, "VARBINARY", DatatypeCategory.BINARY, NetworkDataTypeCategory.BINARY, 35, true, false, false, true, false, 0, 8000, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.SUPPORTED, 37);
		VARCHAR_T = new TsDatatype(11, "VARCHAR", DatatypeCategory.STRING, NetworkDataTypeCategory.VARCHAR, 23, true, false, false, true, false, 0, 8000, 0, 0, true, true, new TsDatatypeSupport(1), MCBS_OVERRIDE_FOR_CHAR, 39);
		// The catch-all returned for unrecognised JDBC types and by getDatatypeFormat. Its length
		// bounds are 0 and its TsDatatypeSupport is built from explicit arguments.
		UNKNOWN_T = new TsDatatype(20, "UNKNOWN", DatatypeCategory.UNKNOWN, NetworkDatatype.UNSUPPORTED, 44, false, false, false, false, false, 0, 0, 0, 0, true, true, new TsDatatypeSupport(false, false, false, -1, false, false), MbcsUserOverride.NOT_SUPPORTED, 0);
		DATE_T = new TsDatatype(30, "DATE", DatatypeCategory.DATE, NetworkDatatype.DATE, 8, false, false, false, false, false, 8, 8, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 49);
		TIME_T = new TsDatatype(31, "TIME", DatatypeCategory.TIME, NetworkDatatype.TIME, 19, false, false, false, false, false, 6, 6, 0, 0, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 51);
		BIGDATETIME_T = new TsDatatype(35, "BIGDATETIME", DatatypeCategory.DATETIME, NetworkDatatype.DATETIME, 85, false, false, false, false, false, 29, 26, 6, 6, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 189);
		BIGTIME_T = new TsDatatype(36, "BIGTIME", DatatypeCategory.TIME, NetworkDatatype.DATETIME, 86, false, false, false, false, false, 29, 26, 6, 6, true, true, new TsDatatypeSupport(1), MbcsUserOverride.NOT_SUPPORTED, 190);
		// These lists reference the *_T fields, so they must be assigned after every constructor
		// call above.
		DB_DATATYPES_155AndUp = new TsDatatype[]{BIGINT_T, BIGINT_IDENTITY_T, BINARY_T, BIT_T, CHAR_T, DATE_T, DATETIME_T, DECIMAL_T, FLOAT_T, SMALL_FLOAT_T, IMAGE_T, INT_T, INT_IDENTITY_T, MONEY_T, NCHAR_T, UNITEXT_T, NUMERIC_T, NUMERIC_IDENTITY_T, NVARCHAR_T, REAL_T, SMALLDATETIME_T, SMALLINT_T, SMALLINT_IDENTITY_T, SMALLMONEY_T, ROWVERSION_T, TEXT_T, TIME_T, TINYINT_T, TINYINT_IDENTITY_T, UNICHAR_T, UNIVARCHAR_T, VARBINARY_T, VARCHAR_T, BIGDATETIME_T, BIGTIME_T, UNKNOWN_T};
		DB_DATATYPES_150 = new TsDatatype[]{BIGINT_T, BIGINT_IDENTITY_T, BINARY_T, BIT_T, CHAR_T, DATE_T, DATETIME_T, DECIMAL_T, FLOAT_T, SMALL_FLOAT_T, IMAGE_T, INT_T, INT_IDENTITY_T, MONEY_T, NCHAR_T, UNITEXT_T, NUMERIC_T, NUMERIC_IDENTITY_T, NVARCHAR_T, REAL_T, SMALLDATETIME_T, SMALLINT_T, SMALLINT_IDENTITY_T, SMALLMONEY_T, ROWVERSION_T, TEXT_T, TIME_T, TINYINT_T, TINYINT_IDENTITY_T, UNICHAR_T, UNIVARCHAR_T, VARBINARY_T, VARCHAR_T, UNKNOWN_T};
		DB_DATATYPES_Other = new TsDatatype[]{BINARY_T, BIT_T, CHAR_T, DATE_T, DATETIME_T, DECIMAL_T, FLOAT_T, SMALL_FLOAT_T, IMAGE_T, INT_T, INT_IDENTITY_T, MONEY_T, NCHAR_T, NUMERIC_T, NUMERIC_IDENTITY_T, NVARCHAR_T, REAL_T, SMALLDATETIME_T, SMALLINT_T, SMALLINT_IDENTITY_T, SMALLMONEY_T, ROWVERSION_T, TEXT_T, TIME_T, TINYINT_T, TINYINT_IDENTITY_T, UNICHAR_T, UNIVARCHAR_T, VARBINARY_T, VARCHAR_T, UNKNOWN_T};
		// Runs last among the lists, after every *_T field it references is assigned. It also uses
		// SUPPORTS_BIGTIME_BIGDATETIME, which the field initializers set earlier.
		DB_DATATYPE_MAP = getDbDatatypeMap();
		DB_EXPANSION_MAP = new DatatypeExpansionMapEntry[]{new DatatypeExpansionMapEntry(CHAR_T, TEXT_T), new DatatypeExpansionMapEntry(VARCHAR_T, TEXT_T), new DatatypeExpansionMapEntry(BINARY_T, IMAGE_T), new DatatypeExpansionMapEntry(VARBINARY_T, IMAGE_T), new DatatypeExpansionMapEntry(NCHAR_T, UNITEXT_T), new DatatypeExpansionMapEntry(NVARCHAR_T, UNITEXT_T), new DatatypeExpansionMapEntry(UNICHAR_T, UNITEXT_T), new DatatypeExpansionMapEntry(UNIVARCHAR_T, UNITEXT_T)};
	}
}
