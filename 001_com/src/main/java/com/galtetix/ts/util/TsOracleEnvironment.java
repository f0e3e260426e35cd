package com.galtetix.ts.util;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.oracle.OracleCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.OracleCharset;
import com.galtetix.ts.primitive.mbcs.OracleCharsetMapRegistry;
import com.galtetix.ts.primitive.mbcs.OverlappingCharset;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.ThreadDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.ThreadDAOFactory;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VArchiveDestDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VArchiveDestInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VArchiveDestInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.target.apply.oracle.fastload.DirectPathData;
import com.galtetix.ts.util.oracle.OracleCharsetException;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;
import com.galtetix.ts.util.oracle.OracleNativeApi;
import com.galtetix.ts.util.trace.Trace;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.ibm.replication.jdbc.extensions.ExtConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.regex.Pattern;

public abstract class TsOracleEnvironment extends TsEnvironment {

	public static final String Unix_TNSFilePath = "/network/admin";
	public static final String Unix_TNSFileName = "/tnsnames.ora";
	public static final String Windows_TNSFilePath = "\\network\\admin";
	public static final String Windows_TNSFileName = "\\tnsnames.ora";
	public static final int FRACTIONAL_SECONDS_SCALE = 9;
	public static final int TIMESTAMP_FIXED_PART = 30;
	public static final int DATE_FIXED_PART = 11;
	public static final int TIME_FIXED_PART = 19;

	public static final String JAVA_TIMESTAMP_TZ_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSNNNnnn G T";
	public static final String JAVA_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSNNNnnn G";
	public static final String JAVA_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss G";
	public static final String DATETIME_FORMAT = "YYYY-MM-DD HH24:MI:SS";
	public static final String TIMESTAMP_TZ_FORMAT = "YYYY-MM-DD HH24:MI:SS.FF9 BC TZR TZD";

	public static final String TIMESTAMP_FORMAT = "YYYY-MM-DD HH24:MI:SS.FF9 BC";
	public static final String DATE_FORMAT = "YYYY-MM-DD HH24:MI:SS BC";
	public static final String TIME_FORMAT = "HH24:MI:SS.FF9";
	public static final String TIME_TZ_FORMAT = "HH24:MI:SS.FF9 TZR TZD";

	public static final String setTeritory = "ALTER SESSION SET NLS_TERRITORY = 'AMERICA'";
	public static final String setLanguage = "ALTER SESSION SET NLS_LANGUAGE = 'AMERICAN'";
	public static final String setDateLanguage = "ALTER SESSION SET NLS_DATE_LANGUAGE='AMERICAN'";
	public static final String setNumFormat = "ALTER SESSION SET NLS_NUMERIC_CHARACTERS = '.,'";
	public static final String setTimestampTzFormat = "ALTER SESSION SET NLS_TIMESTAMP_TZ_FORMAT = '" + TIMESTAMP_TZ_FORMAT + "'";
	public static final String setTimestampFormat = "ALTER SESSION SET NLS_TIMESTAMP_FORMAT = '" + TIMESTAMP_FORMAT + "'";
	public static final String setTimeFormat = "ALTER SESSION SET NLS_TIME_FORMAT = '" + TIME_FORMAT + "'";
	public static final String setTimeTzFormat = "ALTER SESSION SET NLS_TIME_TZ_FORMAT = '" + TIME_TZ_FORMAT + "'";
	public static final String setDateFormat = "ALTER SESSION SET NLS_DATE_FORMAT = '" + DATE_FORMAT + "'";
	public static final String setDateTimeFormat = "ALTER SESSION SET NLS_DATE_FORMAT = '" + DATETIME_FORMAT + "'";
	public static final String setDateTimeTimeStampFormat = "ALTER SESSION SET NLS_TIMESTAMP_FORMAT = '" + DATETIME_FORMAT + "'";
	public static final String getCompatibility = "SELECT TRIM(BOTH FROM VALUE) FROM V$PARAMETER WHERE NAME='compatible'" ;
	public static final String getLogParallelism = "select value from v$parameter where name in ('_log_parallelism_max', 'log_parallelism')";
	
	/* Query to get the PDB container name on 12C. */
	public static final String get12CPDBName= "select pdb from v$services";
	/* Query to get the Database name */
	public static final String getDBName= "select name from v$database";
	/* Query used to get the information if the database is container database */
	public static final String getCDBYesNo= "select CDB from v$database";
	protected static final String ORA_VERSION_9I = "9.0.1.0";
	protected static final String ORA_VERSION_9I2 = "9.2.0.1";
	protected static final String ORA_VERSION_10G = "10.1.0.2.0";
	protected String srcOraVersion = ORA_VERSION_9I2;
	protected String compatibleOraVersion = srcOraVersion;
	protected int iOraVersion = 9;
	protected int iOraMinorVersion = 0;
	protected int iOraClientVersion = 9;
	protected int iCompVersion = iOraVersion;
	protected int logParallelismMax = 0;
	protected String[] oraClientVersionStrings = null;
	protected String[] oraServerVersionStrings = null;
	private Properties charsetProp = new Properties();
	private boolean bGetOraVersion = false;
	private final String[] requiredWriteAccessPrivs = { "CREATE TABLE", "CREATE ANY TABLE", "CREATE PROCEDURE",
			"CREATE ANY PROCEDURE", "CREATE SEQUENCE", "CREATE ANY SEQUENCE", "CREATE ANY INDEX", "CREATE TABLE",
			"CREATE ANY TABLE", "CREATE TRIGGER", "CREATE ANY TRIGGER", "EXECUTE ANY PROCEDURE", "UNLIMITED TABLESPACE" };
	private final String[] requiredBasicPrivsForTrigger = { "CREATE SESSION", "SELECT ANY SEQUENCE", "SELECT ANY TABLE" };
	private final String[] requiredBasicPrivsForRedo = { "CREATE SESSION", "SELECT ANY TABLE" };
	private final String[] requiredBasicPrivsAbove8i = { "SELECT ANY DICTIONARY" };

	public String getSrcOraVersion() {
		return srcOraVersion;
	}

	public String getCompOraVersion() {
		return compatibleOraVersion;
	}

	public int getLogParallelismMax() {
		return logParallelismMax;
	}

	public int getVersion() {
		return iOraVersion;
	}

	public int getCompatibilityVersion() {
		return iCompVersion;
	}

	public VThreadInfoSet getCachedOracleNodes() {
		return cachedOracleNodes;
	}

	public int getClientVersion() {
		return iOraClientVersion;
	}

	public String[] getOraServerVersionStrings() {
		return oraServerVersionStrings;
	}

	public String[] getOraClientVersionStrings() {
		return oraClientVersionStrings;
	}
	/**
	 * Is version higher than 8.0
	 *
	 * @return true if version is higher than 8.0
	 */
	public boolean isVersionHigherThan8() {
		return (iOraVersion > 8) ? true : false;
	}

	/**
	* Is version higher than 9
	*
	* @return true if version is higher than 9
	*/
	public boolean isVersionHigherThan9() {
		return (iOraVersion > 9) ? true : false;
	}

	/**
	* Check if current Oracle db version is less than 11gr2
	*
	* @return true if version lower than 11gr2
	*/
	public boolean isVersionLowerThan11gr2() {
		return (iOraVersion < 11 || (iOraVersion == 11 && iOraMinorVersion < 2)) ? true : false;
	}
	public boolean isVersion11gr2OrGreater() {
		return (iOraVersion > 11 || (iOraVersion == 11 && iOraMinorVersion >= 2)) ? true : false;
	}

	@Override
	public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
		String oracleURL = "";
		String TNSServerName = customerDatabaseParams.getOraTnsName();
		oracleURL = "jdbc:ibm:replication:oracle:" 
				+ "TNSNamesFile=" + getTnsFileName(customerDatabaseParams)
				+ ";TNSServerName=" + TNSServerName
				+ ";WireProtocolMode=2";   //Use WireProtocolMode 2 always

		String dataDirectSpyAttributes = getSpyTraceURLParameters(customerDatabaseParams);
		if (dataDirectSpyAttributes != null) {
			oracleURL += dataDirectSpyAttributes;
		}

		if(TsProperties.getDataDirectBatchPerformanceWorkaround()) {
			oracleURL += ";BatchPerformanceWorkaround=true";	
		}
		
		if(Trace.isOn())
			Trace.traceAlways("Connection URL: "+ oracleURL);
		return oracleURL;
	}

	@Override
	public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		Connection connection = null;
		try {
			connection = openCustomerDatabaseConnection(customerDatabaseParams, "Load JDBC Encoding");
			CdcJdbcConnection cdcJdbcConn = (CdcJdbcConnection)connection;
			OracleCdcConnection oraConn = (OracleCdcConnection) cdcJdbcConn.getConnectionDelegate();
			ExtConnection extCon = (ExtConnection) oraConn.getConnectionDelegate();
			jdbcNativeEncodingId = Short.parseShort(extCon.getCommunicationCharset());
			databaseNativeEncodingId = getNativeDbEncodingId( customerDatabaseParams, warnings);
			jdbcCommunicationCharset = getJdbcCharset(jdbcNativeEncodingId, databaseNativeEncodingId, customerDatabaseParams, warnings);
			
			if( jdbcNativeEncodingId != databaseNativeEncodingId ) {
				warnings.add(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningJdbcDbCharsetMismatch, new String[] { String.valueOf(databaseNativeEncodingId) }));
			}
			
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} 
		finally {
			DbUtils.closeConnection(connection);
		}
	}
	
	@Override
	public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		Connection connection = null;
		try {
			connection = openCustomerDatabaseConnection(customerDatabaseParams, "Load Metadata");
			CdcJdbcConnection cdcJdbcConn = (CdcJdbcConnection)connection;
			OracleCdcConnection oraConn = (OracleCdcConnection) cdcJdbcConn.getConnectionDelegate();
			ExtConnection extCon = (ExtConnection) oraConn.getConnectionDelegate();
			jdbcNationalEncodingId = Short.parseShort(extCon.getUnicodeCommunicationCharset());
			databaseNationalEncodingId = getNationalNativeDbEncodingId( customerDatabaseParams, warnings);
			jdbcUnicodeCommunicationCharset = getNationalJdbcCharset(jdbcNationalEncodingId, databaseNationalEncodingId, customerDatabaseParams, warnings);
			
			if( jdbcNationalEncodingId != databaseNationalEncodingId ) {
				warnings.add(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningJdbcDbNCharsetMismatch, new String[] { String.valueOf(databaseNationalEncodingId) }));
			}
			
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} 
		finally {
			DbUtils.closeConnection(connection);
		}
	}
	
	/**
	 * @throws NecessityException when the JDBC encoding is not CESU-8 or the same as the database encoding
	 */
	private CharsetCharacteristics getJdbcCharset(final int jdbcEncoding, final int databaseEncoding,final CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) {
		CharsetCharacteristics jdbcCharset = null;
		if( jdbcEncoding == databaseEncoding ) {
			jdbcCharset = CharsetRegistry.findCharsetCharacteristicsByName(TsProperties.getDatabaseDefaultEncoding());
		} else {
			jdbcCharset = getUnsupportedJdbcEncoding( jdbcEncoding, databaseEncoding, customerDatabaseParams, warnings);
		}
		
		return jdbcCharset;
	}
	
	/**
	 * @throws NecessityException when the JDBC encoding is not CESU-8 or the same as the database encoding
	 */
	private CharsetCharacteristics getNationalJdbcCharset(final int jdbcEncoding, final int databaseEncoding,final CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) {
		CharsetCharacteristics jdbcCharset = null;
		if( jdbcEncoding == databaseEncoding ) {
			jdbcCharset = CharsetRegistry.findCharsetCharacteristicsByName(TsProperties.getDatabaseDefaultNationalEncoding());
		} else {
			jdbcCharset = getUnsupportedJdbcEncoding( jdbcEncoding, databaseEncoding, customerDatabaseParams, warnings);
		}
		
		return jdbcCharset;
	}
	
	private CharsetCharacteristics getUnsupportedJdbcEncoding(final int jdbcEncoding, final int databaseEncoding,
			final CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) {
		CharsetCharacteristics jdbcCharset = null;
		if( jdbcEncoding == CESU_8_ORACLE_CHARSET_ID ) {
			jdbcCharset = CharsetRegistry.getCesu8CharsetCharacteristics();
			if( jdbcCharset == null ) {
				jdbcCharset = CharsetRegistry.getUtf8CharsetCharacteristics();
			}
		} else {
			throw new NecessityException("The JDBC driver returns data in an encoding different from database encoding "
					+ "and different from CESU-8. Additional support is needed. JDBC: "+ jdbcEncoding + " DB: " + databaseEncoding);
		}
			return jdbcCharset;
	}
	
	@Override
	public boolean isJdbcCommCharsetDifferent() {
		return jdbcNativeEncodingId != databaseNativeEncodingId;
	}
	
	@Override
	public boolean isJdbcUnicodeCommCharsetDifferent() {
		return jdbcNationalEncodingId != databaseNationalEncodingId;
	}
	
	@Override
	public CharsetCharacteristics getJdbcCommunicationCharset() {
		return jdbcCommunicationCharset;
	}
	
	@Override
	public CharsetCharacteristics getJdbcUnicodeCommunicationCharset() {
		return jdbcUnicodeCommunicationCharset;
	}
	
	@Override
	public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		final String dbEncoding = getDbEncodingFromOracle(customerDatabaseParams, "NLS_CHARACTERSET", warnings);
		warnings = checkForAdditionalDbEncodingWarnings(warnings, dbEncoding);
		return dbEncoding;
	}
	@Override
	public String getDbEncoding(Connection connection, List<LocalizableString> warnings) throws EnvironmentUserException {
		final String dbEncoding = getDbEncodingFromOracle(connection, "NLS_CHARACTERSET", warnings);
		warnings = checkForAdditionalDbEncodingWarnings(warnings, dbEncoding);
		return dbEncoding;
	}
	
	@Override
	public String getDbNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		final String nationalDbEncoding = getDbEncodingFromOracle(customerDatabaseParams, "NLS_NCHAR_CHARACTERSET", warnings);
		warnings = checkForAdditionalDbNationalEncodingWarnings(warnings, nationalDbEncoding);
		return nationalDbEncoding;
	}
	
	@Override
	public String getDbNationalEncoding(Connection connection, List<LocalizableString> warnings) throws EnvironmentUserException {
		final String nationalDbEncoding = getDbEncodingFromOracle(connection, "NLS_NCHAR_CHARACTERSET", warnings);
		warnings = checkForAdditionalDbNationalEncodingWarnings(warnings, nationalDbEncoding);
		return nationalDbEncoding;
	}
	
	private List<LocalizableString> checkForAdditionalDbEncodingWarnings (List<LocalizableString> warnings, final String dbEncoding) {
		CharsetCharacteristics nationalCharsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(dbEncoding);
		if( nationalCharsetCharacteristics == CharsetRegistry.getCesu8CharsetCharacteristics() ) {
			warnings.add(new LocalizableString(ResourceKey.TsOracleEnvironment_Cesu8DbEncodingWarning));
		}
		return warnings; 
	}
	
	private List<LocalizableString> checkForAdditionalDbNationalEncodingWarnings (List<LocalizableString> warnings, final String nationalDbEncoding) {
		CharsetCharacteristics nationalCharsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(nationalDbEncoding);
		if( nationalCharsetCharacteristics == CharsetRegistry.getCesu8CharsetCharacteristics() ) {
			warnings.add(new LocalizableString(ResourceKey.TsOracleEnvironment_Cesu8Warning));
		}
		return warnings; 
	}
	
	@Override
	public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		return getDbCharsetIdFromOracle(customerDatabaseParams, "NLS_CHARACTERSET", warnings);
	}
	
	@Override
	public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		final int charsetId = getNativeDbEncodingId( customerDatabaseParams, warnings);
		final CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByOracleCharsetIdInAll((short)charsetId);
		if( charsetCharacteristics == null ) {
			return getDbCharsetNameFromOracle(customerDatabaseParams, "NLS_CHARACTERSET", warnings);
		}
		
		for(OracleCharset oracleCharset : charsetCharacteristics.getOracleCharsets()) {
			if (oracleCharset.getCharsetId() == charsetId) {
				return oracleCharset.getCharsetName();
			}
		}
		
		//if charsetCharacteristics is found but no charsetId, this indicates problem in OracleCharsets text file or in cache loaded from database
		//In this case check the last changes in these caches!
		throw new NecessityException("An Oracle Charset was not found for oracleCharsetId " + charsetId); 
	}
	
	@Override
	public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		return getDbCharsetIdFromOracle(customerDatabaseParams, "NLS_NCHAR_CHARACTERSET", warnings);
	}
	
	@Override
	public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		final int charsetId = getNationalNativeDbEncodingId( customerDatabaseParams, warnings);
		final CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByOracleCharsetIdInAll((short)charsetId);
		if( charsetCharacteristics == null ) {
			return getDbCharsetNameFromOracle(customerDatabaseParams, "NLS_NCHAR_CHARACTERSET", warnings);
		}
		for(OracleCharset oracleCharset : charsetCharacteristics.getOracleCharsets()) {
			if (oracleCharset.getCharsetId() == charsetId) {
				return oracleCharset.getCharsetName();
			}
		}
		
		//if charsetCharacteristics is found but no charsetId, this indicates problem in OracleCharsets text file or in cache loaded from database
		//In this case check the last changes in these caches!
		throw new NecessityException("An Oracle Charset was not found for oracleCharsetId " + charsetId);
	}
	protected short getDbCharsetIdFromOracle(CustomerDatabaseParams customerDatabaseParams, String parameter
			, List<LocalizableString> warnings) throws EnvironmentUserException {
		Connection connection = null;
		try {
			connection = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
			return getDbCharsetIdFromOracle(connection, parameter, warnings);
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeConnection(connection);
		}
	}
	protected short getDbCharsetIdFromOracle(Connection connection, String parameter, List<LocalizableString> warnings) throws EnvironmentUserException {
		return getDbCharsetIdFromOracle(connection, parameter);
	}
	protected String getDbCharsetNameFromOracle(CustomerDatabaseParams customerDatabaseParams, String parameter
			, List<LocalizableString> warnings) throws EnvironmentUserException {
		String charsetName = null;
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		String statementString = "SELECT VALUE FROM V$NLS_PARAMETERS WHERE PARAMETER = ?";
		try {
			connection = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
			charsetName = null;
			try {
				statement = connection.prepareStatement(statementString);
				statement.setString(1, parameter);
				resultSet = statement.executeQuery();
				if (!resultSet.next()) {
					throw new EnvironmentUserException(
							new LocalizableString(ResourceKey.TsOracleEnvironment_NoResult
									, new String[] { statementString, parameter }));
				}
				charsetName = resultSet.getString(1);
				Trace.traceAlways("Detected encoding charsetName={" + charsetName + "}");
				return charsetName;
			} catch (SQLException e) {
				throw new EnvironmentUserException(e);
			} 
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
			DbUtils.closeConnection(connection);
		}
	}
	private String getDbEncodingFromOracle(CustomerDatabaseParams customerDatabaseParams, String parameter
			, List<LocalizableString> warnings) throws EnvironmentUserException {
		Connection connection = null;
		try {
			connection = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
			return getDbEncodingFromOracle(connection, parameter, warnings);
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}
		finally {
			DbUtils.closeConnection(connection);
		}
	}
	private String getDbEncodingFromOracle(Connection connection, String parameter, List<LocalizableString> warnings)
			throws EnvironmentUserException {
		final short charsetID = getDbCharsetIdFromOracle(connection, parameter, warnings);

		CharsetCharacteristics charSet = CharsetRegistry.findCharsetCharacteristicsByOracleCharsetId(charsetID);
		// Look in the charsets supported by the JVM first, then in all known Oracle charsets
		if (charSet == null) {
			charSet = CharsetRegistry.findCharsetCharacteristicsByOracleCharsetIdInAll(charsetID);
			if (charSet == null)
				throw new UnmappedEncodingException(charsetID);
			else
				throw new JvmUnsupportedEncodingException(charsetID, charSet);

		} else {
			return charSet.getCharset().name();
		}
	}

	public boolean getDbVersion(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
		// The version is only queried once
		if (bGetOraVersion) {
			return true;
		}

		boolean result = false;
		Statement stmt = null;
		ResultSet rs = null;

		bGetOraVersion = true;
		try {
			Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");

			try {
				stmt = tmpDbConnection.createStatement();
				
				rs = stmt.executeQuery("select TRIM(BOTH FROM VERSION) from V$INSTANCE");
				if (false == rs.next()) {
					Trace.traceAlways("DB Version query returns no data, default to " + srcOraVersion + "...");
				} else {
					srcOraVersion = rs.getString(1);
					oraServerVersionStrings = srcOraVersion.split("[.]");
					iOraVersion = Integer.parseInt(oraServerVersionStrings[0]);
					iOraMinorVersion = Integer.parseInt(oraServerVersionStrings[1]);
					Trace.traceAlways("DB Server Version = " + srcOraVersion);
				}
				DbUtils.closeResultSet(rs);

				rs = stmt.executeQuery(getCompatibility);
				if (false == rs.next()) {
					compatibleOraVersion = srcOraVersion;
				} else {
					compatibleOraVersion = rs.getString(1);
					if (compatibleOraVersion == null || compatibleOraVersion.length() == 0)
						compatibleOraVersion = srcOraVersion;
					Trace.traceAlways("Compatible Server Version = " + compatibleOraVersion);
				}
				iCompVersion = Integer.parseInt(compatibleOraVersion.split("[.]")[0]);
				DbUtils.closeResultSet(rs);

				rs = stmt.executeQuery(getLogParallelism);
				if(rs.next()) {
					logParallelismMax = rs.getInt(1);
				}
				DbUtils.closeResultSet(rs);

				result = true;
			} catch (SQLException e) {
				Trace.traceAlways("SQL exception: " + e.getLocalizedMessage());
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(stmt);
				DbUtils.closeConnection(tmpDbConnection);
			}
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}

		FileInputStream in = null;
		try {
			in = new FileInputStream("conf/OracleCharsets.properties");
			charsetProp.load(in);
		} catch (Exception e) {
			if (iOraVersion == 8) {
				Trace.traceAlways("Cannot load OracleCharset.properties.");
				result = false;
			}
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					Trace.trace(e);
				}
		}
		return result;
	}

	public OracleDatabaseVersion getOracleDatabaseVersion() {
		return new OracleDatabaseVersion(iOraVersion, iOraMinorVersion);
	}

	@Override
	public int getDbNCharSize(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
		Connection connection = null;
		try {
			connection = openCustomerDatabaseConnection(customerDatabaseParams, "NcharSize");
			return getDbNCharSize(connection);
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeConnection(connection);
		}
	}

	@Override
	public int getDbNCharSize(Connection connection) throws EnvironmentUserException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		final String sql = "SELECT NLS_CHARSET_DECL_LEN(12, NLS_CHARSET_ID(VALUE)) FROM V$NLS_PARAMETERS WHERE PARAMETER = ?";
		int ncharSize = 1;
		try {
			try {
				statement = connection.prepareStatement(sql);
				statement.setString(1, "NLS_NCHAR_CHARACTERSET");
				resultSet = statement.executeQuery();
				if (!resultSet.next()) {
					throw new EnvironmentUserException(
							new LocalizableString(ResourceKey.TsOracleEnvironment_NoResult
									, new String[] { sql, "NLS_NCHAR_CHARACTERSET" }));
				}
				short bytelen = resultSet.getShort(1);
				Trace.traceAlways("bytelen" + bytelen);

				// translate byte lengths to character lengths
				if (bytelen > 0) {
					ncharSize = 12 / bytelen;
					Trace.traceAlways("ncharsize" + ncharSize);
				}
			} finally {
				DbUtils.closeResultSet(resultSet);
				DbUtils.closeStatement(statement);
			}
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}
		return ncharSize;
	}

	@Override
	public void checkCommonSystemEnvironment() throws EnvironmentUserException {
	}

	@Override
	public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams
			, List<LocalizableString> warnings) throws EnvironmentUserException {

		try {
			if( ! getDbVersion(customerDatabaseParams)) {
				Trace.traceAlways("Can't get db version, default to: " + srcOraVersion);
			}
			oraClientVersionStrings = MetadataManager.getMetadataManager().getOracleClientVersionStrings(customerDatabaseParams.getInstallDir());
			if(oraClientVersionStrings != null)
				iOraClientVersion = Integer.parseInt(oraClientVersionStrings[0]);
			Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");
			Statement stmt = null;
			ResultSet rs = null;
			try {
				stmt = tmpDbConnection.createStatement();
				if (TsProperties.shouldCheckPrivileges()) {
					rs = stmt.executeQuery("SELECT PRIVILEGE FROM SESSION_PRIVS");
					HashSet<String> allPrivs = new HashSet<String>();
					while (rs.next())
						allPrivs.add(rs.getString(1));
					DbUtils.closeResultSet(rs);

					StringBuilder requiredPrivileges = new StringBuilder();
					requiredPrivileges.append(TSUtils.LINE_SEP);
					if ((customerDatabaseParams.getReadOnlyAccessToDb() || hasWriteAccessPrivilege(allPrivs, requiredPrivileges))
							&& hasBasicPrivilege(allPrivs, requiredPrivileges)) {
					} else {
						throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsOracleEnvironment_PrivilegesRequired
								, new String[] { requiredPrivileges.toString() }));
					}
				}

				if(customerDatabaseParams.getName() ==null) {
					String dbName = null;
                    String getDbNameSql ="";
                    TsOracleEnvironment tsOra = (TsOracleEnvironment) TsEnvironment.getEnvironment();
                    // On a 12c or later container database the PDB name is used
                    getDbNameSql = getDBName;
                    if(tsOra.getVersion() >=12) {
                     rs = stmt.executeQuery(getCDBYesNo);
                     if(rs.next()) {
                     String CDBYes =  rs.getString(1);
					if(CDBYes.toUpperCase().equals("YES"))
					{
						getDbNameSql = get12CPDBName;
					}
					}
					DbUtils.closeResultSet(rs);
                    }
					rs = stmt.executeQuery(getDbNameSql);
					if(!rs.next()) {
						Trace.traceAlways("Error! Failed " + getDbNameSql);
						throw new SQLException("Failed to " + getDbNameSql);
					}
					dbName = rs.getString(1);
					DbUtils.closeResultSet(rs);
                    
                    if( null != dbName){
                    customerDatabaseParams.setOracleDatabaseName(dbName.toLowerCase());    
                    }
                    
                   
				}
				setOracleDbTimeZone(customerDatabaseParams);
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(stmt);
				DbUtils.closeConnection(tmpDbConnection);
			}
		} catch (IOException ie) {
			throw new EnvironmentUserException(ie);
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}
	}

	private static final String sqlDbTimeZone = "select DBTIMEZONE from dual";
	private static String dbTimeZoneName = "GMT+00:00";
	private static TimeZone dbTimeZone = TimeZone.getTimeZone("GMT");
	private int databaseNativeEncodingId;
	private int databaseNationalEncodingId;
	private VThreadInfoSet cachedOracleNodes;
	private int jdbcNativeEncodingId;
	private int jdbcNationalEncodingId;
	private CharsetCharacteristics jdbcCommunicationCharset;
	private CharsetCharacteristics jdbcUnicodeCommunicationCharset;

	private static final int CESU_8_ORACLE_CHARSET_ID = 871;
	private static final HashSet<String> EXCLUDED_METADATA_TABLES = new HashSet<>();
	static {
		EXCLUDED_METADATA_TABLES.add("TS_CONFAUD");
		EXCLUDED_METADATA_TABLES.add("TS_DDLAUD");
		EXCLUDED_METADATA_TABLES.add("TS_AUTH");
		EXCLUDED_METADATA_TABLES.add("TS_BOOKMARK");
		EXCLUDED_METADATA_TABLES.add("TS_SQL_EXECAUTH");
		EXCLUDED_METADATA_TABLES.add("TS_REFRESH");
		EXCLUDED_METADATA_TABLES.add("DRSESSIONHISTORY");

		// adding journals
		EXCLUDED_METADATA_TABLES.add("TS_JRN");
		EXCLUDED_METADATA_TABLES.add("TS_JRNCLEANUPTEMP");
		EXCLUDED_METADATA_TABLES.add("TS_JRNLONG");
		EXCLUDED_METADATA_TABLES.add("TS_JRNLSN");
		EXCLUDED_METADATA_TABLES.add("TS_JRNTXS");
		EXCLUDED_METADATA_TABLES.add("TS_JRNUSE");
		EXCLUDED_METADATA_TABLES.add("TS_JRNTXID");
		EXCLUDED_METADATA_TABLES.add("TS_JRNOPID");
		EXCLUDED_METADATA_TABLES.add("TS_JRNCLEANUPLSN");
		EXCLUDED_METADATA_TABLES.add("TS_JRNTXIDREORDER");

	}

	private static final HashSet<String> EXCLUDED_SYSTEM_SCHEMAS = new HashSet<String>();
	static {
		EXCLUDED_SYSTEM_SCHEMAS.add("SYS");
		EXCLUDED_SYSTEM_SCHEMAS.add("SYSTEM");
		EXCLUDED_SYSTEM_SCHEMAS.add("MDSYS");
	}

	private static Pattern EXCLUDED_SYSTEM_TABLES_PATTERN;
	static {
		// products 6 (trigger based) and 8 (redo based)
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER
				|| TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
			EXCLUDED_SYSTEM_TABLES_PATTERN = Pattern.compile("(SYS_IOT_.*)|(BIN\\$.*)");
		} else {
			EXCLUDED_SYSTEM_TABLES_PATTERN = null;
		}
	}

	public static String getOracleDbTimeZoneName() {
		return dbTimeZoneName;
	}

	/**
	 * Get oracle timezone.
	 *
	 * @return the oraDbTimezone
	 */
	public static TimeZone getOracleDbTimeZone() {
		return dbTimeZone;
	}

	private void setOracleDbTimeZone(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
		Connection dbConn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			dbConn = openCustomerDatabaseConnection(customerDatabaseParams, "getDbTimeZone", 1);
			stmt = dbConn.prepareStatement(sqlDbTimeZone);
			rs = stmt.executeQuery();
			if (rs.next()) {
				dbTimeZoneName = rs.getString(1);
				if (dbTimeZoneName == null || dbTimeZoneName.isEmpty()) {
					throw new AssertionError("Not able to get proper DBTIMEZONE from oracle database.");
				}
				
				if(dbTimeZoneName.startsWith("+") || dbTimeZoneName.startsWith("-"))
					dbTimeZoneName = "GMT" + dbTimeZoneName;

				// get the database timezone
				dbTimeZone = TSDateTimeUtils.getTimeZone(dbTimeZoneName);
			}
		} catch (SQLException e) {
			Trace.traceAlways("Failed to retrieve Oracle DBTIMEZONE " + e);
			throw new EnvironmentUserException(e);
		} catch (EnvironmentUserException e) {
			Trace.traceAlways("Failed to retrieve Oracle DBTIMEZONE " + e);
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			DbUtils.closeConnection(dbConn);
		}
	}

	protected boolean hasWriteAccessPrivilege(HashSet allPrivs, StringBuilder missingPrivs) {
		boolean result = true;
		for (int i = 0; i < requiredWriteAccessPrivs.length; i++) {
			if (!allPrivs.contains(requiredWriteAccessPrivs[i])) {
				missingPrivs.append(requiredWriteAccessPrivs[i]);
				missingPrivs.append(TSUtils.LINE_SEP);
				if (true == result)
					result = false;
			}
		}
		return result;
	}

	protected boolean hasBasicPrivilege(HashSet allPrivs, StringBuilder missingPrivs) {
		boolean result = true;
		String[] requiredBasicPrivs = null;

		switch (TransformationServerProduct.getProduct()) {
		case TransformationServerProduct.TSORACLE_TRIGGER: // trigger based product
			requiredBasicPrivs = requiredBasicPrivsForTrigger;
			break;
		case TransformationServerProduct.TSORACLE_REDO: // redo based product
			requiredBasicPrivs = requiredBasicPrivsForRedo;
			break;
		default:
			throw new NecessityException("Add support for " + TransformationServerProduct.getProductName());
		}

		for (int i = 0; i < requiredBasicPrivs.length; i++) {
			if (!allPrivs.contains(requiredBasicPrivs[i])) {
				missingPrivs.append(requiredBasicPrivs[i]);
				missingPrivs.append(TSUtils.LINE_SEP);
				if (true == result)
					result = false;
			}
		}

		if (iOraVersion >= 9)
			for (int i = 0; i < requiredBasicPrivsAbove8i.length; i++) {
				if (!allPrivs.contains(requiredBasicPrivsAbove8i[i])) {
					missingPrivs.append(requiredBasicPrivsAbove8i[i]);
					missingPrivs.append(TSUtils.LINE_SEP);
					if (true == result)
						result = false;
				}
			}
		return result;
	}



	@Override
	public void loadSourceLibraries() throws EnvironmentUserException {
	}

	@Override
	public void loadTargetLibraries() throws EnvironmentUserException {
	}

	@Override
	public void checkSourceSystemEnvironment() throws EnvironmentUserException {
		super.checkSourceSystemEnvironment();
	}

	@Override
	public void checkTargetSystemEnvironment() throws EnvironmentUserException {
	}


	@Override
	public void checkSourceDbEnvironment(MetadataModel metadataModel
			, CustomerDatabaseParams customerDatabaseParams
			, List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException {
		Connection customerDatabaseConnection = null;
		try {
			customerDatabaseConnection = openCustomerDatabaseConnection(customerDatabaseParams
					, "CheckEnvironment");
			final OracleConfigurationMode configurationMode = OracleConfigurationMode.fromTsProperties();
			if (configurationMode == OracleConfigurationMode.DATAGUARD_LOG_SHIPPING) {
				validateDestinationId(customerDatabaseConnection, TsProperties.getOracleArchiveDestinationId());
			}
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeConnection(customerDatabaseConnection);
		}
	}

	private void validateDestinationId(final Connection customerDatabaseConnection, final int destinationId)
			throws EnvironmentUserException {
		final VArchiveDestDAO dao = new VArchiveDestDAO();
		final VArchiveDestInfoSet archiveDestInfoSet = dao.extractDestinations(customerDatabaseConnection);
		final VArchiveDestInfo destination = archiveDestInfoSet.findByDestinationId(destinationId);
		if (destination == null) {
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoArchiveLog_NotFound_destinationid));
		}
		if(!destination.getTarget().isStandby()) {
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoArchiveLog_invalid_destinationid));
		}
	}
	
	@Override
	public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams
			, List<LocalizableString> warnings) throws EnvironmentUserException {
	}

	@Override
	public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
		Connection connection = null;
		return getDbServiceName(connection);
	}

	@Override
	public String getDbServiceName(Connection connection) throws EnvironmentUserException {
		return null;
	}

	@Override
	protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException {
		// Unlock the DataDirect driver
		ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection) connection;
		boolean unlocked = embeddedCon.unlock("IIDRDATADIRECT");

		if (unlocked == false)
			throw new AssertionError();

		connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		alterSession(connection, setTeritory);
		alterSession(connection, setLanguage);
		alterSession(connection, setDateLanguage);
		alterSession(connection, setNumFormat);
		alterSession(connection, setTimestampTzFormat);
		alterSession(connection, setTimestampFormat);
		alterSession(connection, setTimeFormat);
		alterSession(connection, setTimeTzFormat);
		alterSession(connection, setDateFormat);

		Statement stmt = null;
		try {
			if (source_or_target == 1) { // only Source connection should use this
				stmt = connection.createStatement();
				if (TsProperties.getScrapeDbTrace()) {
					for (int i = 0; i < dbTraceOnStmt.size(); i++) {
						stmt.execute(dbTraceOnStmt.get(i));
					}
				} else {
					for (int i = 0; i < dbTraceOffStmt.size(); i++) {
						stmt.execute(dbTraceOffStmt.get(i));
					}
				}
			}
		} finally {
			DbUtils.closeStatement(stmt);
		}

		if (Trace.isOn())
			traceSessionParameters(connection);
	}

	@Override
	protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException {
		// Nothing to adjust for Oracle
	}

	private static boolean alterSession(Connection connection, final String alterSessionStatement) throws SQLException {
		Statement statement = null;
		boolean ret = false;
		try {
			statement = connection.createStatement();
			ret = statement.execute(alterSessionStatement);
		} finally {
			DbUtils.closeStatement(statement);
		}
		return ret;
	}

	public static void traceSessionParameters(Connection connection) {
		Statement traceSessionNlsParameters = null;
		ResultSet rsSessionNlsParameters = null;
		try {
			traceSessionNlsParameters = connection.createStatement();
			rsSessionNlsParameters = traceSessionNlsParameters
					.executeQuery("select parameter,value from nls_session_parameters");
			if (rsSessionNlsParameters != null) {
				StringBuffer nlsSettingsStringBuffer = new StringBuffer();
				while (rsSessionNlsParameters.next()) {
					if (nlsSettingsStringBuffer.length() != 0)
						nlsSettingsStringBuffer.append("|");
					nlsSettingsStringBuffer.append(rsSessionNlsParameters.getString(1));
					nlsSettingsStringBuffer.append("=");
					nlsSettingsStringBuffer.append(rsSessionNlsParameters.getString(2));
				}
				if (nlsSettingsStringBuffer.length() != 0)
					Trace.traceAlways(nlsSettingsStringBuffer.toString());
			}
		} catch (SQLException se) {
			Trace.traceAlways("Could not get session parameters: " + se.getLocalizedMessage());
			return;
		} finally {
			DbUtils.closeResultSet(rsSessionNlsParameters);
			DbUtils.closeStatement(traceSessionNlsParameters);
		}
	}
	
	@Override
	protected void adjustCustomerDatabaseParameters(final Properties connectionProperties, final String connectionName) {
		// The following enables us to use java.sql.Timestamp when getting/setting values in timestamp time zone columns
		connectionProperties.put("FetchTSWTZasTimestamp", "true");

		connectionProperties.put("ApplicationName", "CDC-" + connectionName);
		connectionProperties.put("AccountingInfo", Thread.currentThread().getName());
		connectionProperties.put("CatalogOptions", "0"); // ALLOW ACCESS TO FULL CATALOG
		
		// Start: workaround for exceptions for dates with 0 nano seconds <= 1970
		if(!TsProperties.getDataDirectBindDateForTimestampWithZeroNanos()) {
			connectionProperties.put("useDateBindingForTimestampWithZeroNanos", "false");
		}
		// End: workaround for exceptions for dates with 0 nano seconds <= 1970:
		
		if(!TsProperties.getDataDirectStringParamMustMatchCharCol())
			connectionProperties.put("stringParamsMustMatchCharColumns", "false");
	}

	// Method for checking OCI connection
	protected void checkOciAndThinConnection(CustomerDatabaseParams customerDatabaseParams
			, List<LocalizableString> warnings) throws EnvironmentUserException {
		// We can't assume that an OCI connection works, even if a thin connection
		// works. First get a new table and then perform a select on that to see if we get
		// the same value.

		if(customerDatabaseParams.getReadOnlyAccessToDb()) //no need to create table if no write access to Ora
			return;
		
		Connection thinConnection = null;
		DirectPathData directPathData = DirectPathData.createDirectPathData(0,0);
		String charSetName = (Utils.isBigEndian())? "UTF-16BE" : "UTF-16LE";
		directPathData.setUnicodeEnv(true);
		try {
			thinConnection = openCustomerDatabaseConnection(customerDatabaseParams, "Check THIN Connection");
			// Create the test table and insert the test value
			String schema = customerDatabaseParams.getSchema();
			boolean testTableCreated = MetadataManager.getMetadataManager().createTestTableIfNeeded(thinConnection
					, customerDatabaseParams, schema);

			String testString = Long.toHexString(System.currentTimeMillis());
			MetadataManager.getMetadataManager().insertTestRecord(thinConnection, customerDatabaseParams, schema, testString);
			String sqlQuery = MetadataManager.getMetadataManager().createTestSelect(customerDatabaseParams, schema);

			String userName = customerDatabaseParams.getUser();
			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER)
				userName = DbUtils.escape(userName);
			String password = customerDatabaseParams.getPassword();

			String tnsDescriptor = customerDatabaseParams.getOraTnsName();

			if (tnsDescriptor.equals("")) {
				tnsDescriptor = customerDatabaseParams.getOraTnsDescription();
			}

			ByteBuffer tnsDescriptorBuffer = null;
			ByteBuffer tnsAdminBuffer = null;
			ByteBuffer userNameBuffer = null;
			ByteBuffer passwordBuffer = null;
			ByteBuffer sqlBuffer = null;
			ByteBuffer resultBuffer = null;

			int tnsDescriptorBufferOffset = 0;
			int tnsAdminBufferOffset = 0;
			int userNameBufferOffset = 0;
			int passwordBufferOffset = 0;
			int sqlBufferOffset = 0;
			int resultBufferOffset = 0;

			try {
				// Convert the TNS name to either UTF-16BE or UTF-16LE.
				byte[] tnsDescriptorByte = tnsDescriptor.getBytes(charSetName);

				// Allocate buffer for the tns name. Align at 8 byte boundary.
				tnsDescriptorBuffer = ByteBuffer.allocateDirect(tnsDescriptorByte.length + 8).order(ByteOrder.nativeOrder());
				// Align the buffer to 8-byte
				tnsDescriptorBufferOffset = OracleNativeApi.getBufferOffset(tnsDescriptorBuffer, 8);
				ByteBufferUtility.putBytes(tnsDescriptorBuffer, tnsDescriptorBufferOffset, tnsDescriptorByte);

				String tnsNameFile = TsProperties.getOracleTnsnamesFile();
				String tnsAdminPath = tnsNameFile.substring(0,tnsNameFile.lastIndexOf(File.separator));
				// Convert the TNS admin path to UTF-8.
				byte[] tnsAdminByte = tnsAdminPath.getBytes("UTF-8");
				// Allocate buffer for the tns admin path. Align at 8 byte boundary.
				tnsAdminBuffer = ByteBuffer.allocateDirect(tnsAdminByte.length + 8).order(ByteOrder.nativeOrder());
				// Align the buffer to 8-byte
				tnsAdminBufferOffset = OracleNativeApi.getBufferOffset(tnsAdminBuffer, 8);
				ByteBufferUtility.putBytes(tnsAdminBuffer, tnsAdminBufferOffset, tnsAdminByte);

				// Convert the userName name to either UTF-16BE or UTF-16LE.
				byte[] userNameByte = userName.getBytes(charSetName);
				// Allocate buffer for the userName name. Align at 8 byte boundary.
				userNameBuffer = ByteBuffer.allocateDirect(userNameByte.length + 8).order(ByteOrder.nativeOrder());
				// Align the buffer to 8-byte
				userNameBufferOffset = OracleNativeApi.getBufferOffset(userNameBuffer, 8);
				ByteBufferUtility.putBytes(userNameBuffer, userNameBufferOffset, userNameByte);

				// Convert the password name to either UTF-16BE or UTF-16LE.
				byte[] passwordByte = password.getBytes(charSetName);
				// Allocate buffer for the password name. Align at 8 byte boundary.
				passwordBuffer = ByteBuffer.allocateDirect(passwordByte.length + 8).order(ByteOrder.nativeOrder());
				// Align the buffer to 8-byte
				passwordBufferOffset = OracleNativeApi.getBufferOffset(passwordBuffer, 8);
				ByteBufferUtility.putBytes(passwordBuffer, passwordBufferOffset, passwordByte);

				// Convert the sql statement to either UTF-16BE or UTF-16LE. (No byte order
				// mark)
				byte[] sqlByte = sqlQuery.getBytes(charSetName);
				// Allocate buffer for the sql statement.
				sqlBuffer = ByteBuffer.allocateDirect(sqlByte.length + 2).order(ByteOrder.nativeOrder());
				// Align the buffer to 8-byte
				sqlBufferOffset = OracleNativeApi.getBufferOffset(sqlBuffer, 8);
				ByteBufferUtility.putBytes(sqlBuffer, sqlBufferOffset, sqlByte);

				// Allocate buffer for the result value. Align at 8 byte boundary.
				resultBuffer = ByteBuffer.allocateDirect(testString.length() * 4 + 4).order(ByteOrder.nativeOrder());
				// Align the buffer to 8-byte
				resultBufferOffset = OracleNativeApi.getBufferOffset(resultBuffer, 8);
			} catch (java.io.UnsupportedEncodingException e) {
				throw new EnvironmentUserException(e);
			}

			OracleNativeApi.initializeGlobals();
			
			OracleNativeApi.connectToServer(directPathData.getBuffer(), directPathData.getAlignmentOffset()
					, tnsDescriptorBuffer, tnsDescriptorBufferOffset
					, tnsAdminBuffer, tnsAdminBufferOffset
					, userNameBuffer, userNameBufferOffset
					, passwordBuffer, passwordBufferOffset, Trace.isOn());
				if( directPathData.getReturnCode() != 1 ) {
					if( directPathData.getReturnCode() == -4 /* connected, but with a warning */) {
						warnings.add(new LocalizableString(ResourceKey.TsOracleEnvironment_DBWarning ,directPathData.getErrorMessage() ));
					}
					else {	
						throw new EnvironmentUserException (new LocalizableString(ResourceKey.GeneralEnvironmentException,
								new String[] { directPathData.getErrorMessage() } ));
					}
					
				}
			
			boolean success = OracleNativeApi.connectAndExecuteQuery(directPathData.getBuffer()
					, directPathData.getAlignmentOffset()
					, sqlBuffer, sqlBufferOffset
					, resultBuffer, resultBufferOffset
					, resultBuffer.capacity()
					, true
					);

			if (false == success) {
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsOracleEnvironment_UnableToExecuteQuery));
			}

			resultBuffer.position(resultBufferOffset);
			String returnedString = null;

			try {
				byte[] returnedBytes = new byte[resultBuffer.limit() - resultBufferOffset];
				resultBuffer.get(returnedBytes);
				returnedString = new String(returnedBytes, charSetName);

				for (int i = 0; i < returnedString.length(); i++) {
					if (returnedString.charAt(i) == '\u0000') {
						returnedString = returnedString.substring(0, i);
						break;
					}
				}
			} catch (java.io.UnsupportedEncodingException e) {
				e.printStackTrace();
				System.out.println("UnsupportedEncodingException:" + e.getMessage());
				throw new EnvironmentUserException(e);
			}

			// Drop the test table
			if (testTableCreated) {
				MetadataManager.getMetadataManager().dropTestTable(thinConnection, schema);
			}

			// Compare the result
			if (testString.compareTo(returnedString) != 0) {
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsOracleEnvironment_IncorrectConnectionsSetting));
			}
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeConnection(thinConnection);
			OracleNativeApi.disconnectFromServer(directPathData.getBuffer(), directPathData.getAlignmentOffset());
		}
	}
	public String getCharsetName(int charsetID) throws OracleCharsetException {
		String strName = charsetProp.getProperty(String.valueOf(charsetID));
		if (strName == null)
			throw new OracleCharsetException(new LocalizableString(ResourceKey.OracleCharsetMap_UnexpectedException));

		return strName;
	}

	public short getCharsetID(String charsetName) throws OracleCharsetException {
		Enumeration enm = charsetProp.keys();
		while (enm.hasMoreElements()) {
			String idString = (String) enm.nextElement();
			String strName = charsetProp.getProperty(idString);
			if (0 == strName.compareToIgnoreCase(charsetName)) {
				return Integer.valueOf(idString).shortValue();
			}
		}
		throw new OracleCharsetException(new LocalizableString(ResourceKey.OracleCharsetMap_UnexpectedException));
	}

	@Override
	protected int getDbSystemTimeOffset(Connection dbConnection) throws SQLException 
	{
		Statement statement = dbConnection.createStatement();
		ResultSet resultSet = null;

		int res = 0;
		try{
			resultSet = 
					statement.executeQuery("SELECT (EXTRACT (TIMEZONE_HOUR FROM T))*60 + EXTRACT (TIMEZONE_MINUTE FROM T) FROM "+
							"(SELECT SYSTIMESTAMP AS T FROM DUAL)");
			resultSet.next();
			res = resultSet.getInt(1) * 60 * 1000;
		}
		finally{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
		return res;
	}

	private static String tnsFileName = null;

	public synchronized String getTnsFileName(CustomerDatabaseParams custDbParams) {
		if(tnsFileName == null || tnsFileName.length() < 1) {
			tnsFileName = custDbParams.getOraTnsNameFileLocation();
		}
		if(Trace.isOn())
			Trace.traceAlways(tnsFileName);
		return tnsFileName;
	}
	
	@Override
	public boolean allowedToReplicate(String schema) {
		return !(EXCLUDED_SYSTEM_SCHEMAS.contains(schema));
	}

	@Override
	public boolean allowedToReplicate(String schema, String table) {
		return allowedToReplicate(schema) && !(EXCLUDED_METADATA_TABLES.contains(table)) 
				&& (EXCLUDED_SYSTEM_TABLES_PATTERN == null || !EXCLUDED_SYSTEM_TABLES_PATTERN.matcher(table).matches());
	}

	static private String sqlCharsetId = "SELECT NLS_CHARSET_ID(VALUE) FROM V$NLS_PARAMETERS WHERE PARAMETER = ?";

	private short getDbCharsetIdFromOracle(Connection connection, String parameter) throws EnvironmentUserException {
		short charsetID = 0;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(sqlCharsetId);
			statement.setString(1, parameter);
			resultSet = statement.executeQuery();
			if (!resultSet.next()) {
				throw new EnvironmentUserException(
						new LocalizableString(ResourceKey.TsOracleEnvironment_NoResult
								, new String[] { sqlCharsetId, parameter }));
			}
			charsetID = resultSet.getShort(1);
			Trace.traceAlways("Detected encoding charsetId={" + charsetID + "}");
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
		return charsetID;
	}
	
	@Override
	public List<CharsetOption> getSubstituteCharsets(final int nativeCharsetId, final String nativeCharsetName) {
		List<CharsetOption> substituteList = new ArrayList<CharsetOption>();
		CharsetCharacteristics charsetCharacteristics = null;
		List<CharsetCharacteristics> bestSubstitutesByOracle = null;
		// -1 marks an unknown Oracle charset id
		if( nativeCharsetId != -1 ) {
			charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByOracleCharsetIdInAll( (short)nativeCharsetId );
			bestSubstitutesByOracle = OracleCharsetMapRegistry.findBestSubstitutesByOracleCharsetId((short)nativeCharsetId);
		} else if( !nativeCharsetName.equals("") ) {
			charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByOracleCharsetNameInAll( nativeCharsetName );
			bestSubstitutesByOracle = OracleCharsetMapRegistry.findBestSubstitutesByOracleCharsetName(nativeCharsetName);
		} else {
			throw new NecessityException("Both nativeCharsetId and nativeCharsetName are unknown");
		}
		
		List<OverlappingCharset> overlappingCharsets = null;
		if(null != charsetCharacteristics)
			overlappingCharsets = charsetCharacteristics.getOverlappingCharsets(); 
		
		if (overlappingCharsets != null) {
			for (final OverlappingCharset overlappingCharset : overlappingCharsets) {
				CharsetCharacteristics substituteCharsetCharacteristics = CharsetRegistry
						.findCharsetCharacteristicsByName(overlappingCharset.getCharsetName());
				if(null != substituteCharsetCharacteristics)
				substituteList.add(new CharsetOption(CharsetOption.OptionLevel.BEST_SUBSTITUTE
						, overlappingCharset.getCharsetName(), null != substituteCharsetCharacteristics.getOracleCharset()? (int)substituteCharsetCharacteristics.getOracleCharset().getCharsetId() : -1
								, null != substituteCharsetCharacteristics.getOracleCharset()? substituteCharsetCharacteristics.getOracleCharset().getCharsetName() : ""));
			}
		}
		
		if(bestSubstitutesByOracle != null) {
			for (final CharsetCharacteristics bestSubstituteByOracle : bestSubstitutesByOracle) {
				final CharsetOption charsetOption  =
						new CharsetOption(CharsetOption.OptionLevel.BEST_SUBSTITUTE
								, bestSubstituteByOracle.getCharset().name(), null != bestSubstituteByOracle.getOracleCharset()? (int)bestSubstituteByOracle.getOracleCharset().getCharsetId() : -1
										, null != bestSubstituteByOracle.getOracleCharset()? bestSubstituteByOracle.getOracleCharset().getCharsetName() : "");
				if(!substituteList.contains(charsetOption)) {
					substituteList.add(charsetOption);
				}

			}
		}
		
		SortedMap<String, Charset> availableCharsets = Charset.availableCharsets();
		for (final Map.Entry<String, Charset> entry : availableCharsets.entrySet()) {
			CharsetCharacteristics substituteCharsetCharacteristics = CharsetRegistry
					.findCharsetCharacteristicsByName(entry.getKey());
			// skip Java charsets unknown to the charset registry
			if( null ==  substituteCharsetCharacteristics ) {
				continue;
			}
			if (charsetCharacteristics != null
					&& charsetCharacteristics.isSimilarByteLength(substituteCharsetCharacteristics)) {
				final CharsetOption charsetOption = new CharsetOption(CharsetOption.OptionLevel.SIMILAR_ENCODING_LENGTH
						, substituteCharsetCharacteristics.getCharset().name(), null != substituteCharsetCharacteristics.getOracleCharset()? (int)substituteCharsetCharacteristics.getOracleCharset().getCharsetId() : -1
								, null != substituteCharsetCharacteristics.getOracleCharset()? substituteCharsetCharacteristics.getOracleCharset().getCharsetName() : "");
				if(!substituteList.contains(charsetOption))
					substituteList.add(charsetOption);
			} else {
				final CharsetOption charsetOption = new CharsetOption(CharsetOption.OptionLevel.ALL
						, substituteCharsetCharacteristics.getCharset().name(), null != substituteCharsetCharacteristics.getOracleCharset()? (int)substituteCharsetCharacteristics.getOracleCharset().getCharsetId() : -1
								, null != substituteCharsetCharacteristics.getOracleCharset()? substituteCharsetCharacteristics.getOracleCharset().getCharsetName() : "");
				if(!substituteList.contains(charsetOption))
					substituteList.add(charsetOption);
			}
		}
		
		return substituteList;
	}

	@Override
	public void loadDatabaseMetadata(CustomerDatabaseParams customerDatabaseParams
			, List<LocalizableString> warnings) throws EnvironmentUserException {
		super.loadDatabaseMetadata(customerDatabaseParams, warnings);
	}
	@Override
	public void enrichLoadedDatabaseMetadataDuringInstanceStartup(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		Connection connection = null;
		try {
			connection = openCustomerDatabaseConnection(customerDatabaseParams, "LoadMetadata");
			ThreadDAOFactory daoFactory = new ThreadDAOFactory();
			ThreadDAO threadDao = daoFactory.createThreadDao(connection);
			cachedOracleNodes = threadDao.extractDatabaseThreadInformation();
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeConnection(connection);
		}
	}
	
	public static final List<String> dbTraceOnStmt = Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(
			  "alter session set sql_trace = true"
			, "alter session set events '10046 trace name context forever, level 12'")));
	public static final List<String> dbTraceOffStmt = Collections.unmodifiableList(Arrays.asList(
			  "alter session set sql_trace = false"
			, "alter session set events '10046 trace name context off'"));
}
