/*
 * Adapts the generic environment to a Db2 customer database. It loads the JDBC driver and the
 * native library, then probes the database once: version, partition number, DECFLOAT rounding,
 * instance type, per-column CCSID, product type and compatibility mode. The results go into static
 * fields, which static accessors hand to the rest of the program. Source checks confirm log
 * archiving and log-read rights for each journal, and target checks try a real fast load into a
 * scratch table. The version accessors assert that the database version is set, so
 * checkCommonDbEnvironment (or checkEnvWithoutInitLogReadingFilter) must run before them.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.CdcPackaging;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datamanagement.JDBCDb2Session;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.db2.Db2UdbCdcConnection;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsSourcesModel;
import com.galtetix.ts.metadata.model.TsSrcTablesModel;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.OverlappingCharset;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.ScrapedJournalsInternal;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogConfig;
import com.galtetix.ts.scrapers.lift.LogShipperController;
import com.galtetix.ts.target.apply.udb.fastload.BuffersContainerForLoadApi;
import com.galtetix.ts.target.apply.udb.fastload.Db2FastLoadInfo;
import com.galtetix.ts.target.apply.udb.fastload.UDBFastloadApply;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.db2.DB2NativeAPI;
import com.galtetix.ts.util.db2.Db2CompatibilityChecker;
import com.galtetix.ts.util.db2.Db2DatabaseConfigurationExtractor;
import com.galtetix.ts.util.db2.Db2SqlExceptionHandler;
import com.galtetix.ts.util.db2.Db2UdbDatabaseVersion;
import com.galtetix.ts.util.db2.TsUdbDatabaseConnectivity;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;

/**
 * Represents the TS environment which will be created *only* if we are connecting to a Db2 UDB
 * customer database.  
 *
 */
public class TsUdbEnvironment extends TsEnvironment
{
	// Cached version of JDBC driver; initialized in loadCustomerDatabaseDrivers()
	private static String jdbcVersion;
	
	//Indicate whether JDBC Driver DB2PreparedStatement supports the method 'setDBStringAsBytes'
	private static boolean isSetDBStringAsBytesSupported = false;
	
	// Properties for which we choose default values
	private static final String PROGRESSIVE_STREAMING = "progressiveStreaming";
	/**
	 * Both default properties are set only when the legacy JDBC driver is not in use;
	 * getDefaultDatabaseProperties leaves them out otherwise.
	 */
	private static final String FULLY_MATERIALIZED_LOB_DATA = "fullyMaterializeLobData";

	/**
	 * Null until initDatabaseVersionNumber runs. Most version accessors below assert it is
	 * non-null. When assertions are off, a null here surfaces as a NullPointerException from those
	 * accessors instead. isDDLReplicationSupported is the only one that checks for null and
	 * answers false.
	 */
	private static Db2UdbDatabaseVersion databaseVersion = null; 
	/**
	 * Filled by initCurrentPartitionNumber from the CURRENT DBPARTITIONNUM special register.
	 * testFastLoadApi passes it to DB2NativeAPI.connect.
	 */
	private static int currentDbPartitionNum = 0;   //current Db2 partition number

	/**
	 * Per instance, unlike most state here. loadCustomerDatabaseDrivers sets it false with the
	 * legacy driver and true otherwise.
	 */
	private boolean isJdbcBatchReportsValidRowCounter;
	
	// filter flag for the log read API; 2 when table compression support is enabled
	private static long logReadingFilterFlag = 1;

	// dummy table used to test the fast load API
	private static String dummyTable = "DUMMY$$$";
	
	// flag to indicate if this is federated server
	private static boolean isFederatedServer = false;
	
	// currently committed flag
	private static boolean isCurrentlyCommitedOn = false;
	
	//DB2ResultSet in JDBC driver contains getDBTimestamp methods.
	private static boolean isDbTimestampInClassPath = false;
	
	// DECFLOAT rounding mode and math contexts; HALF_EVEN until read from the database
	private static RoundingMode decfloatRoundingMode = RoundingMode.HALF_EVEN;
	/**
	 * Declared after decfloatRoundingMode because static fields initialize in textual order; here
	 * both contexts see HALF_EVEN. If moved above it, they would get a null rounding mode and the
	 * MathContext constructor would throw. initDecfloatRoundingMode rebuilds both contexts
	 * whenever the mode changes, so the three fields stay in step.
	 */
	private static MathContext decfloat16MathContext = new MathContext(16, decfloatRoundingMode);
	private static MathContext decfloat34MathContext = new MathContext(34, decfloatRoundingMode);  

	// The column in SYSCAT that shows the extended row size
	private static final String EXTENDED_ROW_SIZE_COLUMN_NAME = "EXTENDED_ROW_SIZE";
	
	//The column in SYSCAT that shows the column organized value.
	private static final String COLUMN_ORGANIZED_COLUMN_NAME = "TABLEORG";
	
	//The column in SYSCAT that conntains the property flags
	private static final String PROPERTY_COLUMN_NAME = "PROPERTY";
	
	//The SQL string for finding out about particular features of a table.
	private static final String SELECT_SYSCAT_TABLE_PROPS =
		"SELECT " + EXTENDED_ROW_SIZE_COLUMN_NAME + ", " + COLUMN_ORGANIZED_COLUMN_NAME + ", " + PROPERTY_COLUMN_NAME + " FROM SYSCAT.TABLES WHERE TABNAME= ? AND TABSCHEMA = ?";

	//statement for changing refresh behavior
	private static final String ADMIN_SET_MAIN_MODE_PROCEDURE = "call ADMIN_SET_MAINT_MODE(?)";
	
	// admin command to turn on INHIBIT TRIGGER + RI/MQT
	private static final String INHIBIT_TRIG_RI_MQT = "INHIBIT_TRIG_RI_MQT";
	
	// admin command to allow explicit values for columns NOT NULL WITH DEFAULT GENERATED ALWAYS 
	private static final String ALLOWGENERATED = "ALLOWGENERATED";
	
	// admin command to get rid of settings
	private static final String REMOVE_ADMIN_MAINTENANCE_MODE_SETTING = "NONE";
	
	// LOGDDLSTMTS database configuration setting
	private static boolean isLogDdlStmtOn = false;
	// Statement cached for multiple use
	public static final String GET_ORIGINAL_DEFAULT_AND_COLNAME_FOR_COLUMN = "SELECT COLNAME, IMPLICITVALUE," +
			"DEFAULT" +
			" FROM SYSCAT.COLUMNS WHERE TABSCHEMA=? AND TABNAME=? AND COLNO=?";

	/**
	 * Same column list pattern as the single-column statement above, but filtered only by schema
	 * and table, so it yields one row per column of the table.
	 */
	public static final String GET_ORIGINAL_DEFAULTS_FOR_TABLE = "SELECT COLNAME, DEFAULT, IMPLICITVALUE," +
	"DEFAULT" +
	" FROM SYSCAT.COLUMNS WHERE TABSCHEMA=? AND TABNAME=?";

	/*
		REFRESH SQL STATEMENTS 
	*/
	// Special registers used for isolated refresh
	private static final String REGISTER_CURRENT_MAINTAINED_TYPES = "SET CURRENT MAINTAINED TYPES = NONE";
	/**
	 * setRegistersForRefresh runs these two registers in this order on a refresh connection and
	 * then commits.
	 */
	private static final String REGISTER_REFRESH_AGE = "SET CURRENT REFRESH AGE = 0";
	
	// set when no refresh loader path is specified, so JDBC refresh is used
	private boolean forceJdbcRefresh = false;

	/**
	 * Accessor for forceJdbcRefresh property
	 */
	
	public boolean isForceJdbcRefresh() {
		// True only after checkTargetDbEnvironment found fast load allowed but no loader path
		// configured. It is never cleared afterwards.
		return forceJdbcRefresh;
	}

	// cached Oracle compatibility mode of the database
	private static volatile boolean isOracleCompatible = false;
 	
	/*
	* Indicate whether the database is one of the dashDB instance
	* dashDBStr can be:
	* dashDB_local or dashDB managed or dashDB transactional
	*/	 	
	private String dashDBStr = "";
	/**
	 * Starts true. isDashDB sets it false for the column-organized product types, and true again
	 * for the transactional one.
	 */
	private static boolean isDashDBSupportedAsSource = true;
	/**
	 * Set true by isDashDB for any recognized product type whose default table organization is not
	 * ROW.
	 */
	private static boolean isDb2WarehouseColumnOrganized = false; 
	
	/**
	 * Returns dashDBStr: empty unless isDashDB recognized a product type. Every value it assigns
	 * begins with " - ", so callers can append it straight after a database type name.
	 */
	@Override
	public String getDBSubType() 
	{
		return dashDBStr;
	}
	
	//Added for Column Specific CCSID
	private static boolean isColumnSpecificCcsidSupported = false;
	
	/**
	 * Stays true until checkStringUnitsSetting reads the string_units setting during a source
	 * check.
	 */
	private static boolean isDefaultStringUnitsSet = true;

	/**
	 * Enumeration about Db2 Instance types.
	 * DPF instances have more than one members.
	 * Purescale instances have more than one member type.
	 * Everything else is simply nonDPF.
	 *
	 */
	private enum InstanceType
	{
		UNKNOWN,
		DPF,
		NONDPF,
		PURESCALE
	}
	
	/**
	 * Set by initInstanceType during the common database check. isDpfInstance asserts it is no
	 * longer UNKNOWN.
	 */
	private static InstanceType instanceType = InstanceType.UNKNOWN;
	
	@Override
	public void loadCustomerDatabaseDrivers() throws EnvironmentUserException
	{
		// The same property picks both the driver class name and whether batch row counts are
		// trusted, so the two cannot disagree.
		boolean useLegacyJdbcDriver = TsProperties.useLegacyJdbcDriver();

		// determine driver classname from the connectivity information
		TsUdbDatabaseConnectivity connectivity = new TsUdbDatabaseConnectivity();
		String driverClasName = connectivity.getJDbcDriverClassname(useLegacyJdbcDriver);

		if (useLegacyJdbcDriver)
		{
			isJdbcBatchReportsValidRowCounter = false;
		}
		else
		{
			isJdbcBatchReportsValidRowCounter = true;
		}

		// The loaded Driver supplies the versions. The major version alone goes to the native API.
		// jdbcVersion joins major and minor with a dot: major 4 and minor 26 give "4.26".
		Driver driver = loadJDBCDriver(driverClasName);

		// Pass the major JDBC driver version to the native API
		DB2NativeAPI.setJdbcMajorVersion(driver.getMajorVersion());
		
		//Initialize the JDBC driver version
		jdbcVersion = driver.getMajorVersion() + "." + driver.getMinorVersion();
		Trace.traceAlways("JDBC Driver version: " + jdbcVersion);
		
		//init isDbTimestampInClassPath
		checkDbTimestampAvailability();
	}
	
	/**
	 * Sets isDbTimestampInClassPath only when both the DBTimestamp class and
	 * DB2ResultSet.getDBTimestamp(int) resolve. A missing class or method is traced and leaves the
	 * flag at its previous value, which starts false.
	 */
	private void checkDbTimestampAvailability()
	{
		try
		{
			// Loaded first, so a driver without the class stops here, before the reflective method
			// lookup.
			Class.forName("com.ibm.db2.jcc.DBTimestamp");
			
			Class<?> clazz = Class.forName("com.ibm.db2.jcc.DB2ResultSet");
			Method method = clazz.getMethod("getDBTimestamp", int.class);
			if (method != null)
				isDbTimestampInClassPath = true;
			Trace.traceAlways("JDBC API support: com.ibm.db2.jcc.DB2ResultSet.getDBTimestamp() - " + isDbTimestampInClassPath);
		}
		catch (ClassNotFoundException e)
		{
			Trace.trace(e);
			Trace.traceAlways("com.ibm.db2.jcc.DBTimestamp is not found in the current version of the JDBC driver.");
		}
		catch (NoSuchMethodException e)
		{
			Trace.trace(e);
			Trace.traceAlways(" com.ibm.db2.jcc.DB2ResultSet.getDBTimestamp is not found in the current version of the JDBC driver.");
		}
	}
	
	/**
	 * Read by isTimestamp12Supported together with the version check.
	 */
	public static boolean isDbTimestampInClassPath()
	{
		return isDbTimestampInClassPath;
	}
	
	/**
	 * Turns an UnsatisfiedLinkError from loading the native library into the checked
	 * EnvironmentUserException, so callers report it like any other environment failure.
	 */
	@Override
	public void loadCommonLibrariesDeferred() throws EnvironmentUserException
	{
		try
		{
			DB2NativeAPI.loadLibrary();
		}
		catch (UnsatisfiedLinkError e)
		{
			Trace.traceAlways(e);
			throw new EnvironmentUserException(e);
		}
	}
	
	/**
	 * Reads major and minor versions from the driver metadata. The release is the last character
	 * of the product version string: a string ending in '5' gives release 5. If that last
	 * character is not a digit, NumberFormatException is caught and release 0 is stored. The major
	 * and minor values are already set by then.
	 */
	public void initDatabaseVersionNumber(Connection customerDatabaseConnection)
			throws EnvironmentUserException
	{
		// For now, assume any errors retrieving the version are serious
		int majorDbVersion = 0;
		int minorDbVersion = 0;
		try
		{
			majorDbVersion = customerDatabaseConnection.getMetaData().getDatabaseMajorVersion();
			minorDbVersion = customerDatabaseConnection.getMetaData().getDatabaseMinorVersion();
			String productVersion = customerDatabaseConnection.getMetaData().getDatabaseProductVersion();
			int release = Integer.parseInt(productVersion.substring(productVersion.length()-1));
			TsUdbEnvironment.databaseVersion = new Db2UdbDatabaseVersion(majorDbVersion, minorDbVersion, release);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		} catch (NumberFormatException nfe) {
			// the release could not be read from the product version, use 0
			TsUdbEnvironment.databaseVersion = new Db2UdbDatabaseVersion(majorDbVersion, minorDbVersion, 0);
		}
		// Runs on both the normal path and the NumberFormatException path. It is skipped only when
		// an SQLException has been rethrown.
		checkSetDBStringAsBytesSupport();
	}
	
	/**
	 * Reads this connection's partition number into the static field. Any SQLException aborts the
	 * environment check.
	 */
	private void initCurrentPartitionNumber(Connection customerDatabaseConnection) throws EnvironmentUserException
	{
		Statement statement = null;
		ResultSet resultSet = null;
		try
		{
			statement = customerDatabaseConnection.createStatement();
			resultSet = statement.executeQuery("values (current dbpartitionnum)");
			// The VALUES query yields a single row, so the boolean from next() is not consulted
			// before reading column 1.
			resultSet.next();
			TsUdbEnvironment.currentDbPartitionNum = resultSet.getInt(1);
		}
		catch (SQLException e)
		{
			// For now, this is an error
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
	}

	/**
	 * Must run after databaseVersion is set, because isDb2Udb95Pack7OrUp asserts on it. The flag
	 * becomes 2 only when the database is 9.5 fix pack 7 or later and the table-compression
	 * property is enabled; otherwise it is 1.
	 */
	private void initLogReadingFilterFlag()
	{
		if (TsUdbEnvironment.isDb2Udb95Pack7OrUp() && TsProperties.enableLogReadApiTableCompressionSupport())
		{
			TsUdbEnvironment.logReadingFilterFlag = 2;   
		}
		else
		{
			TsUdbEnvironment.logReadingFilterFlag = 1;
		}
	}
	
	public static boolean isLogDdlStmtsOn()
	{
		return isLogDdlStmtOn;
	}
	
	/**
	 * Loads the base class's libraries first, then the Db2 native libraries. Catching Throwable
	 * also turns link errors into EnvironmentUserException.
	 */
	@Override
	public void loadCommonLibraries() throws EnvironmentUserException
	{
		super.loadCommonLibraries();
		
		try
		{
			DB2NativeAPI.loadLibraries(); 
		}
		// note: includes UnsatisifiedLinkError
		catch(Throwable e)
		{
			// Fatal, cannot continue
			throw new EnvironmentUserException(e);
		}
	}
	
	/**
	 * Maps the database code page to a JVM charset name. If the usable registry lookup fails, a
	 * second lookup over all known charsets tells apart a CCSID the registry does not know
	 * (UnmappedEncodingException) from one it knows but the JVM cannot use
	 * (JvmUnsupportedEncodingException).
	 */
	@Override
	public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		int codePage = getNativeDbEncodingId(customerDatabaseParams, warnings);
		CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCcsid(codePage);
		if (charsetCharacteristics == null)
		{
			charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCcsidInAll(codePage);
			if (charsetCharacteristics == null) {
				throw new UnmappedEncodingException(codePage);
			} else {
				throw new JvmUnsupportedEncodingException(codePage, charsetCharacteristics);
			}
		}
		return charsetCharacteristics.getCharset().name();
	}
	
	/**
	 * Builds the database parameters from an open connection and delegates to the parameter-based
	 * overload. Only the SQLException from building the parameters is wrapped here.
	 */
	@Override
	public String getDbEncoding(Connection connection,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		try
		{
			CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsFromConnection(connection);
			return getDbEncoding(customerDatabaseParams, warnings);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}
	
	/**
	 * The parameters are not used. Both overloads end at the connection form, which answers
	 * UTF-16BE whatever the database.
	 */
	@Override
	public String getDbNationalEncoding(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		Connection connection = null;
		return getDbNationalEncoding(connection, warnings);
	}

	@Override
	public String getDbNationalEncoding(Connection connection,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		return CharsetRegistry.getUtf16BeCharsetCharacteristics().getIanaEncodingName();
	}
	
	/**
	 * The code page comes from Db2DatabaseConfigurationExtractor.getDb2CodePage. getDbEncoding
	 * relies on it and fails with this method's exception when the extractor fails.
	 */
	@Override
	public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		try
		{			
			Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
			return extractor.getDb2CodePage(customerDatabaseParams);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}
	
	/**
	 * No native encoding name, national encoding id or national encoding name is reported for Db2:
	 * these three methods return the empty string or -1.
	 */
	@Override
	public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		return "";
	}
	
	@Override
	public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		return -1;
	}
	
	@Override
	public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		return "";
	}

	@Override
	public void checkCommonSystemEnvironment() throws EnvironmentUserException
	{
	}

	/**
	 * Order matters. The environment check sets databaseVersion, which initLogReadingFilterFlag
	 * reads through an asserting version accessor.
	 */
	@Override
	public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		checkEnvWithoutInitLogReadingFilter(customerDatabaseParams);
		//initialize LogReadingFilter after databaseVersion initialized
		initLogReadingFilterFlag();
	}
	
	/**
	 * Opens one connection for all probes and closes it in finally. initDatabaseVersionNumber runs
	 * first because the version check and the compatibility check after the connection is closed
	 * both use databaseVersion. The compatibility check opens its own second connection.
	 */
	public void checkEnvWithoutInitLogReadingFilter(
			CustomerDatabaseParams customerDatabaseParams)
			throws EnvironmentUserException
	{
		Connection customerDatabaseConnection = null;
		
		try
		{
			customerDatabaseConnection = openCustomerDatabaseConnection(customerDatabaseParams, "checkEnvWithoutInitLogReadingFilter");
			
            // obtain and cache the database version
			// Assumes JDBC driver is already loaded and in the CLASSPATH
			initDatabaseVersionNumber(customerDatabaseConnection);
			// isDashDB sets dashDBStr and the product-type flags as a side effect, so it runs for
			// every database, not only when checking is wanted. It returns true for a recognized
			// product type, which skips the minimum version check. It throws
			// CustomerDatabaseException if the enterprise role is missing.
			if (isVersionCheckingEnabled(customerDatabaseConnection))
			{
				checkSupportedDatabaseVersion();
			}
			
			// intializes current DB partition number
			initCurrentPartitionNumber(customerDatabaseConnection);

			// set decfloat rounding mode
			initDecfloatRoundingMode(customerDatabaseConnection);

			// See if we have an DPF instance
			initInstanceType(customerDatabaseConnection);
			
			//check for per-column CCSID
			initIsColumnSpecificCcsidSupported(customerDatabaseConnection);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		catch (CustomerDatabaseException e) 
		{
			throw new EnvironmentUserException(e);
		}
		finally
		{
			// Once this first connection is closed, cacheOracleCompatibilityMode opens its own, so
			// a failure there still surfaces after the probes above have stored their results.
			DbUtils.closeConnection(customerDatabaseConnection);
		}
		// cache whether the database runs in Oracle compatibility mode
		cacheOracleCompatibilityMode(customerDatabaseParams);
	}

	@Override
	public void loadSourceLibraries() throws EnvironmentUserException
	{
	}
	
	@Override
	public void loadTargetLibraries() throws EnvironmentUserException
	{
	}
	
	@Override
	public void checkSourceSystemEnvironment() throws EnvironmentUserException
	{
		super.checkSourceSystemEnvironment();
		
		// Nothing to do 
	}
	
	/**
	 * Checks the refresh loader path only when one is configured: first that it exists, then that
	 * it is a directory, then that it is readable and writable. Each failure has its own resource
	 * key.
	 */
	@Override
	public void checkTargetSystemEnvironment() throws EnvironmentUserException
	{
		// Check here that the refresher load path, if any, exists.
		String fastloadPath = TsProperties.getFastLoadPath();
		
		// A null or empty path passes here. checkTargetDbEnvironment then falls back to JDBC
		// refresh.
		if (fastloadPath != null && !fastloadPath.equals(""))
		{
			File dir = new File(TsProperties.getFastLoadPath());
			if(!dir.exists())
			{
				Trace.traceAlways("Error! Refresh Loader Path refers to a directory that does not exist.");
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.NativeApply_RefreshLoaderPath_doesNotExist));
			}
			if(!dir.isDirectory())
			{
				Trace.traceAlways("Error! Refresh Loader Path must refer to a directory.");
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.NativeApply_RefreshLoaderPath_mustBeDirectory));
			}
			if (!dir.canRead() || !dir.canWrite())
			{
				Trace.traceAlways("Error! Refresh Loader Path derectory must have read/write permission for DB2 instance" +
						" user as well as CDC user.");
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.UDBFastloadApply_FastLoadPathDoesNotHaveReadWritePermission, TransformationServerProduct.getProductName()));
			}
		}
	}
	
	/**
	 * Tries a real load of an empty file into a scratch table. It returns null when every step
	 * succeeded, otherwise a localized error message; it never throws for the caught exception
	 * types. The finally block always tries to remove message files, the native connection, the
	 * scratch table, and, if the properties say so, the data file and the backup directory.
	 */
	private String testFastLoadApi(CustomerDatabaseParams customerDatabaseParams)
	{
		// Unique file name in loaderPath directory
		// 1..Dummy table with 1 integer column gets created.
		// 2..Empty data is prepared and provided as an input to load api
		// 3..The actual SQL tries to move empty data into the dummy table
		// 4..Cleans up the DUMMY table if the test is successful.
		// 5..Deletes data.nul
		String fileName = TsProperties.getFastLoadPath();
		String errorMessage = null;
		ByteBuffer cliConnectionHandles = null;
		String dummyTableName = null;
		
		// A separator is added only when missing: "/tmp/load" and "/tmp/load/" both become
		// "/tmp/load/data.nul".
		if( !fileName.endsWith(File.separator))
			fileName = fileName + File.separator;
		fileName = fileName + "data.nul";
		String backupPath ="";
		String messageFileNameSuffix = null;
		try
		{				
			// Creates or truncates the empty data file. A directory that cannot be written to
			// fails here with FileNotFoundException, which becomes the returned message.
			FileOutputStream fileStream = new FileOutputStream(fileName);
			fileStream.close();
	
			String dbSchema = customerDatabaseParams.getSchema();
			// The schema is escaped and qualifies the fixed table name, giving the form "<escaped
			// schema>.DUMMY$$$". The same string is used for INSERT, CREATE and DROP.
			dummyTableName = (DbUtils.escape(dbSchema, CharsetRegistry.getUtf8CharsetCharacteristics()) + "." + dummyTable);
			String insertString = "INSERT INTO " + dummyTableName;
			String fastloadDataFilesPath="";
			boolean isLogArchMeth1Set = false;
			boolean backupFastload = TsProperties.getBackupFastLoad();
			// Backup mode reads the log-archive setting and creates a backup directory named from
			// the data file name part of the scratch table. Without backup, backupPath stays "",
			// which the cleanup below uses to skip deleting a backup directory.
			if ( backupFastload )
			{
				isLogArchMeth1Set = TsUdbConfig.getInstance().isLogArchMeth1Set();
				//build backup related mutually exclusive values
				String path = UDBFastloadApply.getBackupPath();
				String dataFileName = UDBFastloadApply.generatePartOfDataFileName(
				DbTableName.getDbTableName(customerDatabaseParams.getName(), dbSchema, dummyTable));

				backupPath = path + dataFileName + File.separator;
				new FileAction(new File(backupPath)).mkdir();
			} 
			else
			{
				isLogArchMeth1Set = false;
			}

			// unique number for the message files of simultaneous
			// load api calls are required to prevent each from triggering deletion of the other's.
			messageFileNameSuffix = "_" + String.valueOf(DB2NativeAPI.msgFileNameUniqueNumber.getAndIncrement());
	
			Db2FastLoadInfo db2LoadInfo = new Db2FastLoadInfo();
			// The native buffers are sized from the file name length and carry the scratch table
			// name, the INSERT text, the backup path, an empty data files path and the file type
			// modifiers. The message file suffix ties them to this call.
			BuffersContainerForLoadApi buffersContainer =
				DB2NativeAPI.createBuffersContainerForLoadApi( fileName.length(), dummyTableName, insertString, backupPath, fastloadDataFilesPath
					,db2LoadInfo.generateFileTypeModifiers(), messageFileNameSuffix);
	
			ByteBuffer fileNameBuffer = buffersContainer.getFileNameBuffer();
			
			// Rewinds so the name is written from the start of the native buffer. The name is
			// written as UTF-8 bytes, and the zero byte after it ends the string for the native
			// side.
			fileNameBuffer.rewind();
			byte[] fileNameBytes = CharsetRegistry.getUtf8CharsetCharacteristics().getEncodingConverter().convertToBytes(fileName);
			fileNameBuffer.put(fileNameBytes);
			
			fileNameBuffer.put((byte) 0);
			long[] loadInfo = new long[6];
			// drop the dummy table if it already exists, then create it
			Connection conn=null;
			PreparedStatement query = null;
			Statement statement = null;
			ResultSet resultSet = null;
			// Drops any existing scratch table before creating it, so CREATE does not fail on a
			// leftover from an earlier run. The catalog is searched with the schema upper-cased.
			try {
				conn = openCustomerDatabaseConnection(customerDatabaseParams, "TestFastLoadAPI");
				String SQL = "SELECT * FROM SYSIBM.SYSTABLES WHERE CREATOR = ? AND NAME = ?";
				query = conn.prepareStatement(SQL);
				query.setString(1, dbSchema.toUpperCase());
				query.setString(2, dummyTable);
				resultSet = query.executeQuery();
				statement = conn.createStatement();
				if (resultSet.next()) {
					statement.execute("DROP TABLE " + dummyTableName);
				}
				statement.execute("CREATE TABLE " + dummyTableName + " (I INT)");
			}
			catch (SQLException e) {
				// A failure to drop or create is only traced. The load still runs and reports its
				// own error if the table is missing.
				Trace.traceAlways(e);
			}
			finally {
				DbUtils.closeResultSet(resultSet);
				DbUtils.closeStatement(query);
				DbUtils.closeStatement(statement);
				DbUtils.closeConnection(conn);
			}
			
			// The native load needs its own connection handles on the current partition. A
			// non-null handle buffer later tells the finally block to disconnect.
			int currentPartition = getCurrentDbPartitionNum();
			cliConnectionHandles = DB2NativeAPI.connect(customerDatabaseParams, currentPartition);
			DB2NativeAPI.load(isLogArchMeth1Set, backupFastload, false, buffersContainer, loadInfo, false);
		} catch (FileNotFoundException e) {
			// Each failure kind becomes the returned message. SQL errors go through
			// Db2SqlExceptionHandler so the text is localized.
			errorMessage = e.getLocalizedMessage();
		}catch (IOException e) {
			errorMessage = e.getLocalizedMessage();
		} catch (SQLException e){
			LocalizableString ls = Db2SqlExceptionHandler.handleSqlExceptions(e);
			errorMessage = ls.getLocalizedString();
		} catch (EnvironmentUserException e) {
			errorMessage = e.getLocalizedMessage();
		} finally  {
			// delete the message file
			if (messageFileNameSuffix != null) {
				DB2NativeAPI.deleteLoadMessageFilesWithSuffix(messageFileNameSuffix);
			}

			if(cliConnectionHandles != null) {
				try {
					DB2NativeAPI.disconnect(cliConnectionHandles);
				} catch (SQLException e) {
					Trace.traceAlways(e);
				}
			} 
			// dummyTableName is set before the table is created, so a drop is tried even when
			// creation failed. Errors from that drop are traced and do not replace the returned
			// message.
			if (dummyTableName != null) {
				Connection conn=null;
				Statement stmt = null;
				try {
					conn = openCustomerDatabaseConnection(customerDatabaseParams, "TestFastLoadAPI");
					stmt = conn.createStatement();
					stmt.execute("DROP TABLE " + dummyTableName);
				} catch (EnvironmentUserException e) {
					Trace.traceAlways(e);
				} catch (SQLException e) {
					Trace.traceAlways(e);
				} finally {
					DbUtils.closeStatement(stmt);
					DbUtils.closeConnection(conn);
				}
			}
			if (TsProperties.getDelFastLoadFile()) {
				File file = new File(fileName);
				FileAction action = new FileAction(file);
				action.delete();
			}
			
			// Deletes the backup directory only when the property allows it and backup mode
			// produced a path.
			if (TsProperties.getDelBackupCopy() && !backupPath.equalsIgnoreCase("")) {
				UDBFastloadApply.deldir(backupPath);
			}
		}
		return errorMessage;
	}


	/**
	 * Validates the instance log configuration, records the scraped journals from the metadata,
	 * and then checks each journal's node for log archiving and log-read permission. On 10.1 and
	 * up it also caches LOGDDLSTMTS, and it always caches the currently committed and string units
	 * settings. Every checked failure is rethrown as EnvironmentUserException.
	 */
	@Override
	public void checkSourceDbEnvironment(
			MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
			throws EnvironmentUserException, CustomerDatabaseException
	{
		try
		{
			Db2udbLogConfig db2udbLogConfig = new Db2udbLogConfig("", customerDatabaseParams);
			// validate that instance has correct configuration and facilities to read logs
			if (!db2udbLogConfig.validateInstanceConfiguration(metadataModel, customerDatabaseParams))
			{
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsUdbEnvironment_NoSufficientPrivilege));
			}

			ScrapedJournalsInternal.setScrapedJournals(metadataModel);

			// With log shipper reader packaging, and when the source is not the one that starts
			// the log shipper, the method returns here. That skips the per-journal checks and
			// leaves the cached settings below untouched.
			if (CachedCdcPackaging.getPackaging()==CdcPackaging.LOG_SHIPPER_READER && !LogShipperController.LIFT_IIDR_SOURCE_STARTS_LOG_SHIPPER)
			{	
				return; 
			}

			ScrapedJournalsInternal scrapedJournals = ScrapedJournalsInternal.getScrapedJournals();
			// Each journal's object id, cast to int, is the node number for the configuration and
			// permission checks. The first node that fails stops the loop with an exception.
			for(int journalId = 0; journalId < scrapedJournals.getNumJournals(); journalId++)
			{
				int nodeId = (int)scrapedJournals.getJournal(journalId).getObjectId();
			
				Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
				boolean isLogRetainRecovery = extractor.isDatabaseLogArchMeth1Set(customerDatabaseParams, nodeId);
				if(!isLogRetainRecovery)
				{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsUdbEnvironment_LogRetainNotSet));
				}
				if (!db2udbLogConfig.checkLogReadPermissions(nodeId))
				{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsUdbEnvironment_NoSufficientPrivilege));
				}
			}
			
			// LOGDDLSTMTS is read only on 10.1 and up; on older versions isLogDdlStmtOn keeps its
			// earlier value, which starts false.
			if(TsUdbEnvironment.isDb2Udb101AndUp()) {
				Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
				isLogDdlStmtOn = extractor.isLogDdlStmtsOn(customerDatabaseParams);
			}
			
			checkCurrentCommittedSetting(customerDatabaseParams);
			
			checkStringUnitsSetting(customerDatabaseParams);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		catch (AgentException e)
		{
			throw new EnvironmentUserException(e);
		}
		catch (CdcBookmarkFormatException e) {
			throw new EnvironmentUserException(e);
		}
	}
	
	/**
	 * Takes the journals from Db2udbLogConfig.getSrcJournals instead of from metadata. Unlike the
	 * other overload, it does not validate the instance configuration and does not return early
	 * for log shipper packaging. Only SQLException is wrapped.
	 */
	@Override
	public void checkSourceDbEnvironment(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		try
		{
			Db2udbLogConfig db2udbLogConfig = new Db2udbLogConfig("", customerDatabaseParams); 
			ArrayList<SrcJournal> srcJournalsList = db2udbLogConfig.getSrcJournals(customerDatabaseParams);
			ScrapedJournalsInternal.setScrapedJournals(srcJournalsList);
			ScrapedJournalsInternal scrapedJournals = ScrapedJournalsInternal.getScrapedJournals();			
			for(int journalId = 0; journalId < scrapedJournals.getNumJournals(); journalId++)
			{
				int nodeId = (int)scrapedJournals.getJournal(journalId).getObjectId();
				Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
				boolean isLogRetainRecovery = extractor.isDatabaseLogArchMeth1Set(customerDatabaseParams, nodeId);
				if(!isLogRetainRecovery)
				{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsUdbEnvironment_LogRetainNotSet));
				}
				if (!db2udbLogConfig.checkLogReadPermissions(nodeId))
				{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsUdbEnvironment_NoSufficientPrivilege));
				}
			}
			if(TsUdbEnvironment.isDb2Udb101AndUp()) {
				Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
				isLogDdlStmtOn = extractor.isLogDdlStmtsOn(customerDatabaseParams);
			} 
			
			checkCurrentCommittedSetting(customerDatabaseParams);
			
			checkStringUnitsSetting(customerDatabaseParams);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}

	
	/**
	 * With fast load disallowed, neither the test nor forceJdbcRefresh is touched. With it
	 * allowed, an empty path forces JDBC refresh and a set path must pass testFastLoadApi. The
	 * federation setting is cached in every case.
	 */
	@Override
	public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
			throws EnvironmentUserException, CustomerDatabaseException
	{
		boolean allowFastLoad = TsProperties.getAllowFastLoad();
		if ( allowFastLoad )
		{
			String fastloadPath =
				TsProperties.getFastLoadPath();

			// if it's not specified, use JDBC refresh
			if ( fastloadPath == null || fastloadPath.equals("") )
			{
				Trace.traceAlways("Refresh loader path not specified.  Use JDBC refresh.");
				forceJdbcRefresh =true;
			}
			else
			{
				String errMsg = testFastLoadApi(customerDatabaseParams);
				if (errMsg != null) {
					Trace.traceAlways("Error! Fast Load API test failed. Check <CDC installation>/instance/<instance name>/log/LOADMSG... file for more info.");
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.UDBFastloadApply_FastLoadApiTestFailed, new Object[] {errMsg}));
				}
			}
		}
		
		checkFederatedServerSetting(customerDatabaseParams);
	}

	/**
	 * Version checking is off only for a recognized product type from isDashDB; any exception from
	 * that probe propagates.
	 */
	private boolean isVersionCheckingEnabled(Connection customerDatabaseConnection) throws SQLException,
																						   CustomerDatabaseException,
																						   EnvironmentUserException
	{
		boolean isVersionCheckingEnabledForThisConnection = true;

		if (isDashDB(customerDatabaseConnection))
		{
			isVersionCheckingEnabledForThisConnection = false;
		}

		return isVersionCheckingEnabledForThisConnection;
	}
	
	public static boolean isDashDBSupportedAsSource()
	{
		return isDashDBSupportedAsSource;
	}
	
	public static boolean isDb2WarehouseColumnOrganized()
	{
		return isDb2WarehouseColumnOrganized;
	}

	
	/**
	 * Finds the product type. A null type means none was found: it returns false and no field is
	 * changed. Otherwise the enterprise role must exist, or CustomerDatabaseException is thrown. A
	 * ROW default table organization marks the transactional kind, allowed as a source. Any other
	 * organization marks it column organized and not allowed as a source, and DASH or DASHDB picks
	 * dashDBStr.
	 */
	private boolean isDashDB(Connection customerDatabaseConnection) throws SQLException,
			  															   CustomerDatabaseException,
			  															   EnvironmentUserException
	{
		// Return true if this database is a recognized DashDB product
		String dashDBType = null;
		boolean isDashDB = false;
		boolean isDashDBTxn = false;
		// First detect the product type
		dashDBType = extractDbType(customerDatabaseConnection);
		if(dashDBType!=null) {
			ensureEnterpriseDashDB(customerDatabaseConnection);
			isDashDBTxn= checkDashDbTransaction(customerDatabaseConnection);
			isDashDB = true;
			if(isDashDBTxn) {
				isDashDBSupportedAsSource = true;
				Trace.traceAlways("Installed product is DashDB Transactional");
				dashDBStr = " - dashDB_Transactional";
			}
			else {
				// These two flags are set before the type string is matched, so they stay set even
				// on the branch that returns false.
				isDb2WarehouseColumnOrganized = true;
				isDashDBSupportedAsSource = false;
				if (dashDBType.equals("DASH")) {
					Trace.traceAlways("Installed product is DashDB Local");
					dashDBStr = " - dashDB_Local"; 
				}
				else if (dashDBType.equals("DASHDB")) {
					Trace.traceAlways("Installed product is DashDB Managed");
					dashDBStr = " - dashDB";
				}
				else {
					isDashDB = false;
					Trace.traceAlways("DashDB Type couldn't be recognized");
				}
			}
		}
		return isDashDB;
	}
	
	/**
	 * True when SYSIBMADM.DBCFG has a dft_table_org entry whose value is ROW; no row means false.
	 */
	private boolean checkDashDbTransaction(Connection customerDatabaseConnection) throws SQLException, CustomerDatabaseException, EnvironmentUserException
	{
		Statement statement = null;
		ResultSet resultSet = null;
		boolean isDashDBTxn=false;
		
		// The environment queries are sent via jdbc
		String selectDashDBType = "SELECT VALUE FROM SYSIBMADM.DBCFG WHERE NAME='dft_table_org' AND VALUE='ROW'";
		try
		{
			statement = customerDatabaseConnection.createStatement();
			resultSet = statement.executeQuery(selectDashDBType);
			if (resultSet.next()) {
				isDashDBTxn = true;
			}
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
		return isDashDBTxn;
	}
	
	/**
	 * Returns INSTALLED_PROD from the first matching row, or null if neither product type is
	 * installed. Statement and result set are closed even when the query fails.
	 */
	private String extractDbType(Connection customerDatabaseConnection) throws SQLException, CustomerDatabaseException, EnvironmentUserException
	{
		Statement statement = null;
		ResultSet resultSet = null;
		String dashDBType=null;
		// The environment queries are sent via jdbc
		String selectProdType = "SELECT INSTALLED_PROD FROM SYSIBMADM.ENV_PROD_INFO WHERE INSTALLED_PROD='DASHDB' OR INSTALLED_PROD='DASH'";
		try
		{
		statement = customerDatabaseConnection.createStatement();
		resultSet = statement.executeQuery(selectProdType);
		
		if (resultSet.next())
		{
			dashDBType = resultSet.getString("INSTALLED_PROD");
		}
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
		return dashDBType;
	}
	
	/**
	 * Succeeds only when the DASHDB_ENTERPRISE_USER role exists in SYSIBM.SYSROLES; otherwise it
	 * throws, which ends isDashDB and the environment check.
	 */
	private void ensureEnterpriseDashDB(Connection customerDatabaseConnection) throws SQLException, CustomerDatabaseException, EnvironmentUserException
	{
		Statement statement = null;
		ResultSet resultSet = null;
		
		// The environment queries are sent via jdbc
		String selectString = "SELECT * FROM SYSIBM.SYSROLES WHERE ROLENAME = 'DASHDB_ENTERPRISE_USER'";
		try
		{
		statement = customerDatabaseConnection.createStatement();
		resultSet = statement.executeQuery(selectString);
		
		if (!resultSet.next())
		{
			throw new CustomerDatabaseException(new LocalizableString(ResourceKey.TsUdbEnvironment_DashdbNotEnterprise, new String[] {TransformationServerProduct.getProductName()}));
		}
		if(Trace.isOn()) {
			Trace.traceAlways("Enteprise Version of dashDB Detected");
		}
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
	}

	/**
	 * URL building is delegated to TsUdbDatabaseConnectivity, the same helper that chose the
	 * driver class.
	 */
	@Override
	public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams)
	{
		TsUdbDatabaseConnectivity connectivity = new TsUdbDatabaseConnectivity();
		return connectivity.buildDbUrl(customerDatabaseParams);
	}
	
	/**
	 * Db2 reports no service name: both overloads end at the connection form, which returns null.
	 */
	@Override
	public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		Connection connection = null;
		return getDbServiceName(connection);
	}
	
	@Override
	public String getDbServiceName(Connection connection) throws EnvironmentUserException
	{
		return null;
	}
	
	/**
	 * Source and target connections get the same settings, READ COMMITTED with autocommit on; the
	 * int argument does not change them.
	 */
	@Override
	protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException {
		// Change to Read Committed
		connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		connection.setAutoCommit(true);
	}
	
	@Override
	protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException, EnvironmentUserException
	{
		// set the special registers for refresh
		setRegistersForRefresh(connection);
	}

	
	/**
	 * The client information is "TS-" plus the connection name, cut to 255 characters. A
	 * 260-character name gives 263 characters, which are cut to the first 255.
	 */
	@Override
	protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName)
	{
		// It is used to uniquely identify this application to the customer database
		
		// In Udb we can have a maximum of 255 characters here.
		String clientName = "TS-" + connectionName;
		if (clientName.length() > 255)
		{
			clientName = clientName.substring(0, 255);
		}
		connectionProperties.put("clientApplicationInformation", clientName);
	}
	
	/**
	 * Each customer connection is wrapped in Db2UdbCdcConnection before the generic
	 * CdcJdbcConnection factory, so callers get the Db2-specific behaviour.
	 */
	@Override
	protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) throws SQLException
	{
		return CdcJdbcConnection.createConnection(new Db2UdbCdcConnection(connection, connectionName));
	}
	
	// This method is used to determine if the rowcount value reported by a batch element conveys
	// valid information about the number of rows affecte by the corresponding database operation 
	@Override
	public boolean isJdbcBatchReportsValidRowCounter()
	{
		return isJdbcBatchReportsValidRowCounter;
	}
	
	/**
	 * Builds a new Properties object on each call, so callers may change it. With the legacy
	 * driver it is empty.
	 */
	@Override
	public Properties getDefaultDatabaseProperties()
	{		
		Properties dbProps = new Properties();

		if (!TsProperties.useLegacyJdbcDriver())
		{
			dbProps.setProperty(PROGRESSIVE_STREAMING, "2");
			dbProps.setProperty(FULLY_MATERIALIZED_LOB_DATA, "false");
		}
		
		return dbProps;
	}


	/**
	 * Converts the signed HHMMSS CURRENT_TIMEZONE value to milliseconds; seconds are dropped. For
	 * -53000: sign -1, abs 53000, hours 5, minutes 530-500=30, so -(5*60+30)*60*1000 = -19800000.
	 * A zero value gives sign 0 and offset 0. The finally block also commits, ending the read even
	 * on failure.
	 */
	@Override
	protected int getDbSystemTimeOffset(Connection dbConnection) throws SQLException
	{
		// Returns, in milliseconds, the offset of the database's system time
		// from the UTC time.
		
		Statement statement = null;
		ResultSet resultSet = null;
		try
		{
			statement = dbConnection.createStatement();
			// The current time zone is returned as a signed number of the form HHMMSS
			resultSet = statement.executeQuery("SELECT CURRENT_TIMEZONE FROM SYSIBM.SYSDUMMY1");
			resultSet.next();
			
			int formattedTimezoneOffset = resultSet.getInt(1);
			
			int sign = Integer.signum(formattedTimezoneOffset);
			int abs = Math.abs(formattedTimezoneOffset);
			int hours = abs/10000;
			int min = (abs/100) - hours*100;
			
			return sign*(hours*60 + min)*60*1000;
			
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
			DbUtils.commitConnection(dbConnection);
		}
	}

	
	/**
	 * <p>
	 * Retrieves the database version.
	 */
	@Override
	public Db2UdbDatabaseVersion getDatabaseVersion()
	{
		return databaseVersion;
	}
	
	public static int getCurrentDbPartitionNum()
	{
		return currentDbPartitionNum;
	}

	/**
	 * Requires initDatabaseVersionNumber first. A version before MINIMUM_SUPPORTED_VERSION throws
	 * with the found version, the minimum and the product name.
	 */
	private void checkSupportedDatabaseVersion() throws EnvironmentUserException
	{
		assert databaseVersion != null : "The database version has not been initialized";  
		if(databaseVersion.isBefore(Db2UdbDatabaseVersion.MINIMUM_SUPPORTED_VERSION))
		{
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsUdbEnvironment_DatabaseVersionTooOld, 
					new String[] {databaseVersion.toString(), Db2UdbDatabaseVersion.MINIMUM_SUPPORTED_VERSION.toString(), TransformationServerProduct.getProductName()}));
		}
	}

	/**
	 * Fixed answers for Db2: a new empty list of scraped system tables on each call; the methods
	 * below allow every schema to be replicated, support DDL scraping and need no history
	 * maintenance.
	 */
	@Override
	public ArrayList<DbTableName> getScrapedSystemTables()
	{
		return new ArrayList<DbTableName>();
	}

	@Override
	public boolean allowedToReplicate(String schema)
	{
		return true;
	}

	@Override
	public boolean supportsDdlScraping()
	{
		return true;
	}

	@Override
	public boolean requiresHistoryMaintenance() {
		// Native JDBC apply of UDB DB2 does not need to do history maintenance
		return false;
	}
	
	/**
	 * True for 9.7 itself or anything reported as 9.8 and up. Like the other asserting accessors,
	 * it needs databaseVersion set by the common database check.
	 */
	public static boolean isDb2Udb97AndUp()
	{
		assert databaseVersion != null;
		return (databaseVersion.isDb2Udb97() || databaseVersion.isDb2Udb98AndUp());
	}
	
	public static boolean isDb2Udb98AndUp()
	{
		assert databaseVersion != null;
		return databaseVersion.isDb2Udb98AndUp();
	}
	
	/**
	 * When the installed product lacks Db2 support, this returns false before touching
	 * databaseVersion, so it can be called when no Db2 database was ever probed. The 10.1.2 and
	 * 10.5 checks below do the same; the 11.1 checks do not.
	 */
	public static boolean isDb2Udb101AndUp()
	{
		// If we are installed without DB2 support
		if (!TransformationServerProduct.isUDB()) {
			return false;
		}
		assert databaseVersion != null;
		return databaseVersion.isDb2Udb101AndUp();
	}

	public static boolean isDb2Udb1012AndUp()
	{
		if (!TransformationServerProduct.isUDB())
		{
			return false;
		}
		assert databaseVersion != null;
		return databaseVersion.isDb2Udb1012AndUp();
	}
	
	public static boolean isDb2Udb105AndUp()
	{
		if (!TransformationServerProduct.isUDB()) {
			return false;
		}
		assert databaseVersion != null;
		return databaseVersion.isDb2Udb105AndUp();
	}
	/**
	 * @return True, if this database version is 11.1.1.1 or higher.
	 */
	public static boolean isDb2Udb1111AndUp()
	{
		assert databaseVersion != null;
		return databaseVersion.isDb2Udb1111AndUp();
	}
	
	public static boolean isDb2Udb111AndUp()
	{
		assert databaseVersion != null;
		return databaseVersion.isDb2Udb111AndUp();
	}
	
	/**
	 * Ties compression support to the active log-read filter. With flag 1, 9.7 and up is required;
	 * with flag 2, 9.5 fix pack 7 and up is enough. Since initLogReadingFilterFlag sets 2 only on
	 * 9.5 fix pack 7 and up, the second clause is then always true.
	 */
	public static boolean isTableCompressionSupported()
	{
		assert databaseVersion != null;
		return ((isDb2Udb97AndUp())
		&& (logReadingFilterFlag == 1))
		|| (databaseVersion.isDb2Udb95Pack7AndUp()
		&& (logReadingFilterFlag== 2));
	}
	
	public static boolean isDb2Udb95Pack7OrUp()
	{
		assert databaseVersion != null;
		return databaseVersion.isDb2Udb95Pack7AndUp();
	}

	public static long getLogReadingFilterFlag()
	{
		return logReadingFilterFlag;
	}
	
	/**
	 * Counts scraped journals: more than one means several partitions are read. isDpfInstance
	 * instead uses the member count from initInstanceType, so the two can differ.
	 */
	public static boolean isDpf() {
		return ScrapedJournals.getScrapedJournals().getNumJournals() > 1;
	}
	
	public static boolean isDpfInstance() {
		assert instanceType != InstanceType.UNKNOWN;
		return instanceType == InstanceType.DPF;
	}
	
	/**
	 * The passed connection is not used. LOGDDLSTMTS is read using the metadata manager's current
	 * database parameters, and when it is off an exception with the product name is thrown.
	 */
	@Override
	public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection,
											List<LocalizableString> warnings) 
												throws EnvironmentUserException, CustomerDatabaseException
	{		
		MetadataManager.getMetadataManager().getCustomerDatabaseParams();
		boolean logDdlStmtOn = false;
		try
		{
			Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
			logDdlStmtOn = extractor.isLogDdlStmtsOn(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
			// Check if LOGDDLSTMTS is turned on.. this is required for DDL scraping
			if(!logDdlStmtOn)
			{
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsUdbEnvironment_noLogDdlStmts, new String [] {TransformationServerProduct.getProductName()}));
			}
		}
		catch (SQLException e)
		{
			// For now, this is an error
			throw new EnvironmentUserException(e);
		}
	}
	
	/**
	 * Uses reflection so the code runs with drivers with or without
	 * DB2PreparedStatement.setDBStringAsBytes(int, byte[], int). Any lookup failure leaves the
	 * flag false, and the result is always traced. initDatabaseVersionNumber calls it.
	 */
	public static void checkSetDBStringAsBytesSupport()
	{
		try
		{
			Class<?> clazz = Class.forName("com.ibm.db2.jcc.DB2PreparedStatement");
			
			try
			{
				Method method = clazz.getMethod("setDBStringAsBytes", new Class[] {int.class, byte[].class, int.class});
				if (method != null)
					isSetDBStringAsBytesSupported = true;
			}
			catch (NoSuchMethodException e)
			{
				isSetDBStringAsBytesSupported = false;
			}
		}
		catch (ClassNotFoundException e)
		{
			isSetDBStringAsBytesSupported = false;
		}
		
		Trace.traceAlways("JDBC API support: com.ibm.db2.jcc.DB2PreparedStatement.setDBStringAsBytes() - " + isSetDBStringAsBytesSupported);
	}

	public static boolean isSetDBStringAsBytesSupported()
	{
		return isSetDBStringAsBytesSupported;
	}

	public static String getJDBCVersion()
	{
		return jdbcVersion;
	}
	
	/**
	 * Builds the substitute list in three tiers. First come the native charset's overlapping
	 * charsets that the registry knows, as BEST_SUBSTITUTE. Then every JVM charset the registry
	 * knows comes as SIMILAR_ENCODING_LENGTH when its byte length is similar to the native one,
	 * otherwise as ALL. An option already in the list, by CharsetOption equality, is not added
	 * again. An unknown native id gives no best substitutes and puts every known charset in ALL.
	 */
	@Override
	public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName)
	{
		List<CharsetOption> substituteList = new ArrayList<CharsetOption>();
		
		// Take the predefined values. This should only be the first entry, but more as one wouldn't hurt
		CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCcsidInAll(nativeCharsetId);
		List<OverlappingCharset> overlappingCharsets = null;
		if (charsetCharacteristics != null)
			overlappingCharsets = charsetCharacteristics.getOverlappingCharsets();
		
		if (overlappingCharsets != null)
		{
			for (OverlappingCharset overlappingCharset : overlappingCharsets)
			{
				CharsetCharacteristics substituteCharsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(overlappingCharset.getCharsetName());
				if (null != substituteCharsetCharacteristics)
					substituteList.add(
						new CharsetOption(CharsetOption.OptionLevel.BEST_SUBSTITUTE, overlappingCharset.getCharsetName(), substituteCharsetCharacteristics.getCcsid(), ""));
			}
		}
		
		SortedMap<String, Charset> availableCharsets = Charset.availableCharsets();
		for ( Map.Entry<String, Charset> entry : availableCharsets.entrySet() )
		{
			CharsetCharacteristics substituteCharsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(entry.getKey());
			if (null == substituteCharsetCharacteristics)
				continue;
			
			if (charsetCharacteristics != null && charsetCharacteristics.isSimilarByteLength(substituteCharsetCharacteristics))
			{
				CharsetOption charsetOption = 
					new CharsetOption(CharsetOption.OptionLevel.SIMILAR_ENCODING_LENGTH,
									  substituteCharsetCharacteristics.getCharset().name(),
									  substituteCharsetCharacteristics.getCcsid(),
									  "");
				
				if (substituteList.contains(charsetOption))
					continue;
				
				substituteList.add(charsetOption);
			}
			else
			{
				CharsetOption charsetOption = 
					new CharsetOption(CharsetOption.OptionLevel.ALL,
									  substituteCharsetCharacteristics.getCharset().name(),
									  substituteCharsetCharacteristics.getCcsid(),
									  "");
				
				if (substituteList.contains(charsetOption))
					continue;
				
				substituteList.add(charsetOption);
			}
		}
		
		return substituteList;
	}

	/**
	 * Caches whether the database is federated for isFederatedServer; runs on every target check.
	 */
	private void checkFederatedServerSetting(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		try
		{
			Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
			isFederatedServer = extractor.isFederatedDatabase(customerDatabaseParams);
			Trace.traceAlways("Federated server:" + isFederatedServer);
		}
		catch (SQLException e)
		{
			// For now, this is an error
			throw new EnvironmentUserException(e);
		}
	}

	/**
	 * Caches the currently committed setting read by the extractor; runs during both source
	 * checks.
	 */
	private void checkCurrentCommittedSetting(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		try
		{
			Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
			isCurrentlyCommitedOn = extractor.isCurrentCommittedOn(customerDatabaseParams);
			Trace.traceAlways("Currently Committed on:" + isCurrentlyCommitedOn);
		}
		catch (SQLException e)
		{
			// For now, this is an error
			throw new EnvironmentUserException(e);
		}
	}	
	
	/**
	 * Caches whether string units are at the SYSTEM default. Failure is traced with the setting
	 * name before being wrapped.
	 */
	private void checkStringUnitsSetting(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		try
		{
			Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
			isDefaultStringUnitsSet = extractor.isDefaultStringUnitsSet(customerDatabaseParams);
			Trace.traceAlways("String units set to default (SYSTEM)? :" + isDefaultStringUnitsSet);
		}
		catch (SQLException e)
		{
			Trace.traceAlways("Error getting database configuration 'string_units'");
			throw new EnvironmentUserException(e);
		}
	}	
	
	public static boolean isDefaultStringUnitsSet()
	{
		return isDefaultStringUnitsSet;
	}

	public static boolean isCurrentlyCommittedOn()
	{
		return isCurrentlyCommitedOn;
	}
	
	public static boolean isFederatedServer()
	{
		return isFederatedServer;
	}
	
	/**
	 * Always false before 10.1. Otherwise it opens and closes its own connection with the metadata
	 * manager's parameters and reads TEMPORALTYPE. "B" or "S" counts as system temporal; any other
	 * value, or no row, does not.
	 */
	public static boolean isSystemTemporalTable(String tableSchema, String tableName) throws EnvironmentUserException, SQLException
	{
		// A table counts as system temporal if its TEMPORALTYPE is "B" or "S"
		boolean isSystemTemporal = false;
		
		if (isDb2Udb101AndUp())
		{
			Connection dbConnection = null;
			PreparedStatement dbStmt = null;
			ResultSet rs = null;
			String selectTemporalType = "SELECT TEMPORALTYPE FROM SYSCAT.TABLES WHERE TABSCHEMA = ? AND TABNAME=?";
			try
			{
				// Retrieve a connection and an open session with the current database 
				dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "isSysmTemporal");
				dbStmt = dbConnection.prepareStatement(selectTemporalType);
				dbStmt.setString(1, tableSchema);
				dbStmt.setString(2, tableName);
							
				rs = dbStmt.executeQuery();
				if (rs.next()) 
				{			
					String temporalType = rs.getString(1);
					isSystemTemporal = (temporalType.equals("B") || temporalType.equals("S")) ? true : false;
				}
			}
			finally
			{
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(dbStmt);
				DbUtils.closeConnection(dbConnection);
			}
		}
		
		return isSystemTemporal;
	}
	
	/**
	 * Looks up the base table whose system period ('S') names this history table. It returns null
	 * before 10.1 or when no row matches. The result carries DefaultDb.DEFAULTDB, not the current
	 * database name, and the connection it opens is closed in finally.
	 */
	public static DbTableName getBaseTableName(String tableSchema, String tableName) throws EnvironmentUserException, SQLException
	{
		if (!isDb2Udb101AndUp())
		{
			return null;
		}
		
		Connection dbConnection = null;
		PreparedStatement dbStmt = null;
		ResultSet rs = null;
		// Retrieve the base table name of a given history table
		String selectPeriods = "SELECT TABSCHEMA, TABNAME FROM SYSCAT.PERIODS WHERE PERIODTYPE='S' AND HISTORYTABSCHEMA=? AND HISTORYTABNAME=?";
		try
		{
			dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "isHistory");
			dbStmt = dbConnection.prepareStatement(selectPeriods);
			dbStmt.setString(1, tableSchema);
			dbStmt.setString(2, tableName);
			
			rs = dbStmt.executeQuery();
			String schema = null;
			String tabname = null;
			if (rs.next()) 
			{			
				schema = rs.getString(1);
				tabname = rs.getString(2);
			}
			else
			{
				return null;
			}
			
			return DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schema, tabname);
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(dbStmt);
			DbUtils.closeConnection(dbConnection);
		}
	}
	
	/**
	 * Resolves the history table from metadata, not the catalog, looking up database id 0. An
	 * empty temporal schema means no history table and gives null, as do pre-10.1 versions, a null
	 * name and a missing metadata row.
	 */
	public static DbTableName getHistoryTableFromMd(MetadataModel metadataModel, DbTableName baseTableName, String tableType)
	{	
		if (isDb2Udb101AndUp() && baseTableName != null)
		{
			TsTables table = metadataModel.getTsTablesModel().queryByDbTableName(0, baseTableName.getSchemaName(), baseTableName.getTableName(), tableType);
			DbTableName historyTableName = null; 
			if (table != null) {
				String temporalTableSchema = table.getTemporaltableschema();
				String temporalTableName = table.getTemporaltablename();
				if(temporalTableSchema.equals(""))
					return null;
				historyTableName = DbTableName.getDbTableName(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName(), temporalTableSchema, temporalTableName);
			}
			return historyTableName;
		}
		
		return null;
	}
	
	/**
	 * Scans every metadata table for the first one whose temporal schema and name both match the
	 * history table. The cost grows with the number of tables, and null means no match.
	 */
	public static DbTableName getBaseTableFromMd(MetadataModel metadataModel, DbTableName historyTableName, String tableType)
	{	
		if (isDb2Udb101AndUp() && historyTableName != null)
		{
			ArrayList<TsTables> tables = metadataModel.getTsTablesModel().queryAll();
			for (TsTables table: tables) {
				String temporalTAbleSchema = table.getTemporaltableschema();	
				if (temporalTAbleSchema.equals(historyTableName.getSchemaName())) {		
					String temporalTableName = table.getTemporaltablename();
					if (temporalTableName.equals(historyTableName.getTableName())) {
						return DbTableName.getDbTableName(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName(),
														  table.getSchemaname(),
														  table.getTablename());
					}			
				}
			}
			
			return null;
		}
		
		return null;
	}
	
	/**
	 * Uses the caller's connection, which it commits but does not close. The history schema is
	 * trimmed, and a null schema or no SYSTEM_TIME period row gives null.
	 */
	public static DbTableName getHistoryTable(Connection dbConnection, String baseTableSchema, String baseTableName) throws SQLException, EnvironmentUserException
	{
		if (!isDb2Udb101AndUp())
		{
			return null;
		}
		
		PreparedStatement dbStmt = null;
		ResultSet rs = null;
		DbTableName dbTableName = null;
		// Retrieve the history table name of a given base table
		String selectPeriods = "SELECT HISTORYTABSCHEMA, HISTORYTABNAME FROM SYSCAT.PERIODS WHERE PERIODNAME='SYSTEM_TIME' AND TABSCHEMA=? AND TABNAME=? ";
		try
		{
			dbStmt = dbConnection.prepareStatement(selectPeriods);
			dbStmt.setString(1, baseTableSchema);
			dbStmt.setString(2, baseTableName);
			
			rs = dbStmt.executeQuery();
			if (rs.next()) 
			{			
				String historyTabShcema = rs.getString(1);
				if (historyTabShcema != null)
				{
					historyTabShcema = historyTabShcema.trim();
					String historTabName = rs.getString(2);
					dbTableName = DbTableName.getDbTableName(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName(), historyTabShcema, historTabName);
				}
				else
				{
					return null;
				}
			}
			
			return dbTableName;
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(dbStmt);
			DbUtils.commitConnection(dbConnection);
		}
	}
	
	/**
	 * Cross-links the pair: the history table takes the base table's temporal name as its own name
	 * and the base name as its temporal name. Each table points to the other, and the history
	 * aliases become "UNKNOWN".
	 */
	public static void initHistoryTableStructure(Table baseTable, Table historyTable)
	{
		// Link structures together for later interpretation purposes. Change History type.
		historyTable.setTemporalTableType(TsTables.Temporaltabletype.HISTORY_TABLE);
		historyTable.setDbTableName(baseTable.getTemporalDbTableName());
		historyTable.setSchemaAlias("UNKNOWN");
		historyTable.setNameAlias("UNKNOWN");
		historyTable.setTemporalDbTableName(baseTable.getDbTableName());
		historyTable.setTemporalTable(baseTable);
		baseTable.setTemporalTable(historyTable);
	}
	
	/**
	 * The session is marked as having temporal history disabled only after the procedure call and
	 * the commit both succeed. A failure leaves the flag unchanged.
	 */
	public static void disableTemporalHistory(MetaDataSession session) throws SQLException
	{
		Statement stmt = null;
		try
		{
			Connection conn = session.getDbConnection();
			stmt = conn.createStatement();
			stmt.execute("call SYSPROC.SET_MAINT_MODE_RECORD_NO_TEMPORALHISTORY()");
			conn.commit();
			((JDBCDb2Session) session.getJDBCSession()).setIsTemporalHistoryDisabled(true);
		}
		finally
		{
			DbUtils.closeStatement(stmt);
		}
	}
	
	/**
	 * Only on 10.1.2 and up, per isMaintenanceModeApplicable. It passes
	 * "INHIBIT_TRIG_RI_MQT,ALLOWGENERATED" to the procedure. The global environment must be a
	 * TsUdbEnvironment, or the cast throws ClassCastException.
	 */
	public static void setMaintenanceMode(Connection connection) throws SQLException
	{
		TsUdbEnvironment environ = (TsUdbEnvironment) TsEnvironment.getEnvironment();
		if (environ.isMaintenanceModeApplicable())
		{
			PreparedStatement stmt = null;
			try
			{
				String settings = INHIBIT_TRIG_RI_MQT + "," + ALLOWGENERATED;
				stmt = connection.prepareStatement(ADMIN_SET_MAIN_MODE_PROCEDURE);
				stmt.setString(1, settings);
				stmt.execute();
			}
			finally
			{
				DbUtils.closeStatement(stmt);
			}
		}
	}
	
	/**
	 * Reverses setMaintenanceMode by passing NONE to the same procedure, under the same version
	 * condition, so set and remove stay paired.
	 */
	public static void removeMaintenanceMode(Connection connection) throws SQLException
	{
		TsUdbEnvironment environ = (TsUdbEnvironment) TsEnvironment.getEnvironment();
		if (environ.isMaintenanceModeApplicable())
		{
			CallableStatement callable = null;
			try
			{
				String settings = REMOVE_ADMIN_MAINTENANCE_MODE_SETTING;
				callable = connection.prepareCall(ADMIN_SET_MAIN_MODE_PROCEDURE);
				callable.setString(1, settings);
				callable.execute();
			}
			finally
			{
				DbUtils.closeStatement(callable);
			}
		}
	}
	/**
	 * Returns the table type of the first source table of the given subscription,
	 * or the rule based type if there is none.
	 * @param model
	 * @param subName
	 */
	public SubscribedTableType getTableTypeOfSubscription(MetadataModel model, String subName)
	{
		SubscribedTableType type; 
		TsSourcesModel sourcesModel = model.getTsSourcesModel();
		TsSources sources = sourcesModel.queryBySrcSysId(subName);
		if (sources != null)
		{
			TsSrcTablesModel tsSrcTablesModel = model.getTsSrcTablesModel();
			List<TsSrcTables> tables = tsSrcTablesModel.queryBySrcId(sources.getSrcid());
			// Only the first source table decides the type. A missing source or an empty table
			// list both fall back to the rule based type.
			if (tables != null && tables.size() > 0)
			{
				TsSrcTables table = tables.get(0);
				type = SubscribedTableType.fromInt(table.getTableType());
			}
			else
			{
				type = SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE;
			}
		}
		else
		{
			type = SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE;
		}
		return type;
	}
	
	/**
     * Timestamp12 supported for:
     * 1. UDB version >= 0970
     * 2. Jar file that included DB2ResultSet.getDBTimestamp exists
     */
    
    public static boolean isTimestamp12Supported()
    {
    	// Needs both a 9.7 or later database and the getDBTimestamp driver support found by
    	// checkDbTimestampAvailability; calling it before the version is set trips the assertion.
    	return isDb2Udb97AndUp() && isDbTimestampInClassPath();
    }
    
    /**
     * The reverse of getHistoryTable: it finds the base table from a history table through
     * SYSTEM_TIME. The caller's connection is neither committed nor closed, and the schema is
     * trimmed.
     */
    public static DbTableName getBaseTable(Connection dbConnection, String historyTableSchema, String historyTableName) throws SQLException, EnvironmentUserException
	{
		if (!isDb2Udb101AndUp())
		{
			return null;
		}
		
		PreparedStatement dbStmt = null;
		ResultSet rs = null;
		DbTableName dbTableName = null;
		// Retrieve the base table name of a given history table
		String selectPeriods = "SELECT TABSCHEMA, TABNAME FROM SYSCAT.PERIODS WHERE PERIODNAME='SYSTEM_TIME' AND HISTORYTABSCHEMA=? AND HISTORYTABNAME=? ";
		try
		{
			dbStmt = dbConnection.prepareStatement(selectPeriods);
			dbStmt.setString(1, historyTableSchema);
			dbStmt.setString(2, historyTableName);

			rs = dbStmt.executeQuery();
			if (rs.next()) 
			{			
				String tabShcema = rs.getString(1);

				if (tabShcema != null)
				{
					tabShcema = tabShcema.trim();
					String tabName = rs.getString(2);
					dbTableName = DbTableName.getDbTableName(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName(), tabShcema, tabName);
				}
				else
				{
					return null;
				}
			}

			return dbTableName;
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(dbStmt);
		}
			
	}

    /**
     * Checks if a system period column flag is in use for the given column flags.
     *
     * @param flags set of flags to query
     * @return true if any system period columns flags exist false otherwise.
     */
    public static boolean isSystemPeriodColumns(EnumSet<?> flags)
    {
        boolean isSystemPeriodColumns = false;
        // A null or empty set returns false at once. Otherwise any of ROW_BEGIN, ROW_END or
        // TRANSACTIONID_COLUMN makes it true.
        if ( (null != flags) && (!flags.isEmpty()) )
        {
            if (flags.contains(Db2ColumnFlags.ROW_BEGIN) || flags.contains(Db2ColumnFlags.ROW_END) || flags.contains(Db2ColumnFlags.TRANSACTIONID_COLUMN))
            {
                isSystemPeriodColumns = true;
            }
        }
        else
        {
            return false;
        }
        return isSystemPeriodColumns;
    }

    /**
     * Maps a table space id and table id to a name with an uncommitted (UR) read. An SQLException
     * is traced and gives null. The caller's connection is always committed in finally, and a
     * commit failure is only traced.
     */
    public static DbTableName queryDbTableName(Connection connection, int tableSpaceid, int tableId)
    {
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
        DbTableName name = null;
        String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        try
        {
            stmt = connection.prepareStatement("SELECT TABSCHEMA, TABNAME FROM SYSCAT.TABLES WHERE TBSPACEID=? AND TABLEID = ? WITH UR");
            stmt.setInt(1, tableSpaceid);
            stmt.setInt(2, tableId);
            
            resultSet = stmt.executeQuery();
            if (resultSet.next())
            {
                String schema = resultSet.getString(1);
                schema = schema.trim();
                String tableName = resultSet.getString(2);
                name = DbTableName.getDbTableName(dbName, schema, tableName);
            }
        }
        catch (SQLException e)
        {
            Trace.traceAlways(e);
        }
        finally
        {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(stmt);

            try
            {
                connection.commit();
            }
            catch (SQLException e)
            {
                Trace.traceAlways(e);
            }
        }
		
        return name;
    }
    
	/**
	 * Only SQLException is absorbed, leaving HALF_EVEN. The name left after the prefix must match
	 * a RoundingMode constant exactly: ROUND_HALF_UP gives HALF_UP. Both math contexts are rebuilt
	 * after the mode is stored.
	 */
	private void initDecfloatRoundingMode(Connection customerDatabaseConnection) throws EnvironmentUserException
	{
		Statement statement = null;
		ResultSet resultSet = null;
		try
		{
			statement = customerDatabaseConnection.createStatement();
			resultSet = statement.executeQuery("SELECT CURRENT DECFLOAT ROUNDING MODE FROM SYSIBM.SYSDUMMY1");
			resultSet.next();
			String roundingModeAsString = resultSet.getString(1);
			Trace.traceAlways("DB2 database decfloat rounding mode: " + roundingModeAsString);
			// strip the "ROUND_" prefix to get the RoundingMode name
			roundingModeAsString = roundingModeAsString.substring(6);
			decfloatRoundingMode = RoundingMode.valueOf(roundingModeAsString);
			decfloat16MathContext = new MathContext(16, decfloatRoundingMode);
			decfloat34MathContext = new MathContext(34, decfloatRoundingMode);
		}
		catch (SQLException sqe)
		{
			// Just use the default rounding mode
			Trace.traceAlways("Getting DB2 decfloat rounding mode failed.  Just use the default", sqe);
			return;
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
	}
	
	/**
	 * Counts members per member type. One row with a count above 1 is DPF, and one row with a
	 * count of 1 is NONDPF. Two or more rows, meaning several member types, is PURESCALE. No rows
	 * throws. instanceType is set to NONDPF before the query, so a failure leaves it NONDPF, not
	 * UNKNOWN.
	 */
	private void initInstanceType(Connection customerDatabaseConnection) throws EnvironmentUserException
	{
		try
		{
			Statement statement = customerDatabaseConnection.createStatement();
			ResultSet resultSet = null;
			try
			{
				// If this is a DPF instance, then there will be more than one member of a single type
				// If this is a Purescale instance, then there will be more than one member type
				// Otherwise, it is a single partition instance
				instanceType = InstanceType.NONDPF;
				resultSet = statement.executeQuery("select member_type, count(*) as number_of_members " +
						"from table(SYSPROC.DB_MEMBERS()) as members " +
						"group by member_type");
				if (!resultSet.next())
				{
					// There must be at least one row
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsUdbEnvironment_NoDb2InstanceTypeInfo));
				}
				
				// Is this DPF or Purescale?
				int numberOfMembers = resultSet.getInt(2);
				// More than one row means a Purescale instance
				if (!resultSet.next())
				{
					if (numberOfMembers > 1)
					{
						instanceType = InstanceType.DPF;
						Trace.traceAlways("Multinode Database Instance detected (DPF or MPP).");
					}
					else
					{
						Trace.traceAlways("Non-DPF instance detected.");
					}
				}
				else
				{
					instanceType = InstanceType.PURESCALE;
					Trace.traceAlways("Purescale instance detected.");
				}
			}
			finally
			{
				DbUtils.closeResultSet(resultSet);
				DbUtils.closeStatement(statement);
			}
		}
		catch (SQLException sqe)
		{
			Trace.traceAlways("Getting DB2 instance type failed.", sqe);
			throw new EnvironmentUserException(sqe);
		}
	}
	
	public static RoundingMode getDecfloatRoundingMode()
	{
		return decfloatRoundingMode;
	}
	
	/**
	 * The two contexts use 16 and 34 digits of precision, with whatever rounding mode
	 * initDecfloatRoundingMode last stored.
	 */
	public static MathContext getDecfloat16MathContext()
	{
		return decfloat16MathContext;
	}

	public static MathContext getDecfloat34MathContext()
	{
		return decfloat34MathContext;
	}
	
	/**
	 * The only version accessor that tolerates an unset version: it answers false instead of
	 * asserting.
	 */
	public static boolean isDDLReplicationSupported()
	{
		if (databaseVersion == null)
		{
			return false;
		}
		
		return databaseVersion.isDb2Udb101AndUp();
	}
	
	/**
	 * True only when the cached version reports isDb2Udb105; like the other accessors it needs the
	 * version set.
	 */
	public boolean isKepler()
	{
		return getDatabaseVersion().isDb2Udb105();
	}
	
	/**
	 * Queries only on 10.5 and up. Below that, or when no row matches, it returns the defaults:
	 * not extended, not column organized, null property. Extended row is 'Y' and column organized
	 * is 'C', both compared without case. The caller's connection is committed after the statement
	 * is closed, whatever the outcome.
	 */
	public Db2Table getDb2Table(Connection connection, String schema, String tableName) throws SQLException
	{
		final String COLUMN_ORGANIZED_VALUE = "C";
		final String EXTENDED_ROW_VALUE = "Y";
		PreparedStatement ps = null;
		ResultSet rs = null;
		Db2Table properties = new Db2Table();
		try
		{
			// the table properties are only queried for 10.5 and up
			if (isDb2Udb105AndUp())
			{
				ps = connection.prepareStatement(SELECT_SYSCAT_TABLE_PROPS);
				ps.setString(1, tableName);
				ps.setString(2, schema);
				rs = ps.executeQuery();
				if (rs.next())
				{
					String retrievedExRowValue = rs.getString(EXTENDED_ROW_SIZE_COLUMN_NAME);
					String retrievedColOrgValue = rs.getString(COLUMN_ORGANIZED_COLUMN_NAME);
					String property = rs.getString(PROPERTY_COLUMN_NAME);
					properties.setIsExtendedRow(EXTENDED_ROW_VALUE.equalsIgnoreCase(retrievedExRowValue));
					properties.setIsColumnOrganized(COLUMN_ORGANIZED_VALUE.equalsIgnoreCase(retrievedColOrgValue));
					properties.setProperty(property);
				}
			}
			return properties;
		}
		finally
		{
			closeStatementAndResultSet(ps, rs);
			commitAfterClosingStatementAndResultSet(connection);
		}
	}
	
	/**
	 * Commit failures are traced only, so they never replace the method's result or its exception.
	 */
	private static void commitAfterClosingStatementAndResultSet(Connection connection)
	{
		try
		{
			if (connection != null)
			{
				connection.commit();
			}
		}
		catch (Exception e)
		{
			Trace.traceAlways("Problem committing.", e);
		}
	}
	
	private static void closeStatementAndResultSet(PreparedStatement ps, ResultSet rs)
	{
		DbUtils.closeResultSet(rs);
		DbUtils.closeStatement(ps);
	}
	
	public boolean isMaintenanceModeApplicable()
	{
		return isDb2Udb1012AndUp();
	}
	
	/**
	 * Mutable holder of the three SYSCAT.TABLES properties that getDb2Table fills.
	 */
	public static class Db2Table
	{
		private boolean isExtendedRow;
		private boolean isColumnOrganized;
		private String property;
		
		public void setIsExtendedRow(boolean isExtendedRow)
		{
			this.isExtendedRow = isExtendedRow;
		}
		
		public void setIsColumnOrganized(boolean isColumnOrganized)
		{
			this.isColumnOrganized = isColumnOrganized;
		}
		
		public boolean isColumnOrganized()
		{
			return this.isColumnOrganized;
		}
		
		public boolean isExtendedRowSize()
		{
			return this.isExtendedRow;
		}
		
		public void setProperty(String property)
		{
			this.property = property;
		}
		/**
		 * Reads the 23rd character (index 22) of the PROPERTY string. A 30-character value with
		 * 'Y' there gives true, while a 22-character, blank or null value gives false.
		 */
		public boolean isReplicationMaintainedMQT()
		{
			final int mqtFlagPosition = 23;
			final int mqtFlagIndex = mqtFlagPosition -1;
			final char isMqtMarker = 'Y';
			if (null == property)
			{
				return false;
			}
			
			if (property.trim().isEmpty())
			{
				return false;
			}
			
			if (property.length() < mqtFlagPosition)
			{
				return false;
			}
			return property.charAt(mqtFlagIndex) == isMqtMarker;
		}
	}
	
	/**
	 * Identifies a Db2 rules based column: the source table is a rule based
	 * subscribed table and the target column is computed.
	 * 
	 * @param sourceTable
	 * @param tgtColumn
	 * @return true if the column is a rules based column
	 */
	public static boolean isRulesBasedColumn(TsSrcTables sourceTable, TsColumns tgtColumn)
	{
		boolean isDb2RulesBasedColumn = false;
		if (!TransformationServerProduct.isUDB()) {
			return false;
		}
		SubscribedTableType  type 	 = SubscribedTableType.fromInt(sourceTable.getTableType());
		if (type == SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE) {
			// Applies only to rule based source tables; the target column counts when its computed
			// flag equals "Y" in any case.
			boolean isGeneratedAlways = tgtColumn.getComputed().equalsIgnoreCase("Y"); 
			if (isGeneratedAlways) {
				isDb2RulesBasedColumn = true;
			}
		}
		return isDb2RulesBasedColumn;
	}
	
	/**
	 * Builds the table option for the db2look arguments. "ORDERS" gives "-e  -t ORDERS". "MY TAB"
	 * has whitespace, so each whitespace character becomes '_' and "-tw" is used: "-e  -tw
	 * MY_TAB".
	 */
	public static String getDb2LookParameterString(String tabName)
	{
		String db2LookParamString = "-e ";
		if (hasWhiteSpace(tabName)) {
			tabName = tabName.replaceAll("\\s", "_");
			db2LookParamString += " -tw ";
		} else {
			db2LookParamString += " -t ";
		}
		db2LookParamString += tabName;
		return db2LookParamString;
	}
	
	/**
	 * Stops at the first whitespace character; an empty string has none and gives false.
	 */
	protected static boolean hasWhiteSpace(String text) {
		boolean hasWhiteSpace = false;
		int length = text.length();
		for (int i=0; i<length; i++) {
			if (Character.isWhitespace(text.charAt(i))) {
				hasWhiteSpace = true;
				break;
			}
		}
		return hasWhiteSpace;
	}

	@Override
	public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException
	{
	}
	
	@Override
	public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException
	{
	}
	
	/**
	 * Db2 has no separate JDBC communication charsets: both flags are false, and both getters
	 * below throw NecessityException, so callers must test the flags first.
	 */
	@Override
	public boolean isJdbcCommCharsetDifferent()
	{
		return false;
	}
	
	@Override
	public boolean isJdbcUnicodeCommCharsetDifferent()
	{
		return false;
	}

	@Override
	public CharsetCharacteristics getJdbcCommunicationCharset()
	{
		throw new NecessityException("JDBC comminication charset not applicable");
	}

	@Override
	public CharsetCharacteristics getJdbcUnicodeCommunicationCharset()
	{
		throw new NecessityException("JDBC national comminication charset not applicable");
	}
	
	@Override
	public void saveDatabaseStateProperties(
			Connection customerDatabaseConnection) throws EnvironmentUserException, TsPropertyException
	{
	}


	/**
	 * Enables or disables intra partition parallelism for the session's connection.
	 */
	public void setIntraParallel(MetaDataSession session, boolean enableIntraParallel) throws SQLException
	{
		
			CallableStatement stmt = null;
			String intraParallel = "NO";
			Connection connection = session.getDbConnection();
			
			if (enableIntraParallel)
				intraParallel = "YES";
				
			// The session's intra-parallel flag is updated only after the procedure call and the
			// commit succeed, so a failure leaves it showing the previous state.
			try
			{
				stmt = connection.prepareCall("CALL SYSPROC.ADMIN_SET_INTRA_PARALLEL(?)");
				stmt.setString(1, intraParallel);
			    stmt.executeUpdate();
			    connection.commit();
			    Trace.traceAlways("Set intra partition parallelism: CALL SYSPROC.ADMIN_SET_INTRA_PARALLEL(" + intraParallel + ")");
			    ((JDBCDb2Session) session.getJDBCSession()).setIsIntraParallelEnabled(enableIntraParallel);
			} 
			finally 
			{
				DbUtils.closeStatement(stmt);
			}
	}

	/**
	 * Sets both refresh registers on one statement and commits. Any SQLException is traced and
	 * rethrown as EnvironmentUserException, so the refresh connection is not used with the default
	 * register values.
	 */
	public static void setRegistersForRefresh(Connection dbConnection) throws EnvironmentUserException
	{
		Statement stmt = null;
		
		try
		{
			stmt = dbConnection.createStatement();
			stmt.execute(REGISTER_CURRENT_MAINTAINED_TYPES);
			stmt.execute(REGISTER_REFRESH_AGE);
			dbConnection.commit();
			Trace.traceAlways("DB2 registers set successfully to disable routing to MQT when not in sync with source table.");
		}
		catch (SQLException e)
		{
			Trace.traceAlways("Error setting DB2 registers, refresh will happen from MQT. ", e);
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeStatement(stmt);
		}
	}

	/**
	 * Each call opens a new MetadataModel and closes it in finally. It looks the table up with
	 * type "S", and a missing row or property gives false.
	 */
	public boolean isReplicationMaintainedMQT(DbTableName tableName, CustomerDatabaseParams databaseParams)
	{
		boolean isReplicationMaintainedMQT = false;
		MetadataModel metadataModel = new MetadataModel();
		try
		{
			TsTables tsTables = metadataModel.getTsTablesModel().queryByDbTableName(databaseParams.getDatabaseId(), tableName.getSchemaName(), tableName.getTableName(), "S");
			if (tsTables != null && tsTables.getProperty() != null)
			{
				isReplicationMaintainedMQT = tsTables.getProperty().isRMMQT();
			}
		}
		finally
		{
			metadataModel.close();
		}
		return isReplicationMaintainedMQT;
	}
	
	/**
	 * Any checker answer other than NO or UNKNOWN counts as compatible. The checker is given
	 * databaseVersion, so this must run after initDatabaseVersionNumber. The connection opened
	 * here is closed in finally.
	 */
	private void cacheOracleCompatibilityMode(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException 
	{
		Connection conn = null;
		
		try {
			conn = openCustomerDatabaseConnection(customerDatabaseParams, "Check for Oracle Compatibility Mode");
			Db2CompatibilityChecker checker = new Db2CompatibilityChecker();
			Db2CompatibilityChecker.Compatible oracleCompatible = null;
			oracleCompatible = checker.isCompatible(conn, databaseVersion);
			if (oracleCompatible != Db2CompatibilityChecker.Compatible.NO && oracleCompatible != Db2CompatibilityChecker.Compatible.UNKNOWN) {
				isOracleCompatible = true;
			} else {
				isOracleCompatible = false;
			}
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeConnection(conn);
		}
	}
	
	/**
	 * Returns a boolean indicating if the database this engine runs against is in
	 * Oracle compatibility mode, as cached by the environment check.
	 * @return true, if the database is in Oracle compatibility mode
	 */
	public static boolean isInOracleCompatibilityMode()
	{
		return isOracleCompatible;
	}
	
	/**
	 * Reset to false first, so a rerun cannot keep an earlier true. Only a registry value equal to
	 * YES, in any case, enables it. An SQLException is traced and leaves it false without failing
	 * the environment check.
	 */
	private void initIsColumnSpecificCcsidSupported(Connection customerDatabaseConnection)
	{	
	   	String columnSpecificCcsidEnabledString = "SELECT REG_VAR_ON_DISK_VALUE FROM TABLE(ENV_GET_REG_VARIABLES(-1)) WHERE REG_VAR_NAME = 'DB2_ENABLE_MULTIPLE_CCSIDS'";
		isColumnSpecificCcsidSupported = false;
		Statement stmt = null;
		ResultSet rs = null; 		   	
   		try
    	{
   			stmt = customerDatabaseConnection.createStatement();
   			rs = stmt.executeQuery(columnSpecificCcsidEnabledString);
			if (rs.next())
			{
				String regVarValue = rs.getString(1);	
				if (regVarValue.equalsIgnoreCase("YES"))
				{
					isColumnSpecificCcsidSupported = true;				
					Trace.traceAlways("Db2 per-column CCSID is supported.");
				}
			}
    	}
		catch (SQLException sqe)
    	{
			Trace.traceAlways(" Could not retrieve the value of the internal registry variable DB2_ENABLE_MULTIPLE_CCSIDS that indicates if a per-column CCSID is supported. Assuming false." , sqe);
    		return;
    	}
    	finally
    	{
    		DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
    	}
	}

	public static boolean isColumnSpecificCcsidSupported() 
	{
		return isColumnSpecificCcsidSupported;
	}

}
