package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * This class is common to all {@link TransformationServerProduct}s. The subclass matching the engine's product is
 * selected when this class is loaded.
 * <p>
 * Operations that are not allowed or required by a product are implemented as no ops in subclasses, or throw
 * {@link NecessityException} if there is no need to override them in the subclass.
 */
public abstract class TsEnvironment {

	private static TsEnvironment environment;
	private static final int DEFAULT_MIN_HEAP_SIZE = 64;

	public static final String SPY_TRACE_ATTRIBUTES = "SpyAttributes";

	/**
	 * Role values passed as source_or_target to adjustCustomerDatabaseConnectionSettings.
	 */
	public static final int SOURCE_TARGET_NOT_SET = 0;
	public static final int SOURCE_ONLY = 1;
	public static final int TARGET_ONLY = 2;
	public static final int SOURCE_AND_TARGET = 3;
	public static final int UNKNOWN_ID = -1;
	public static final String UNKNOWN_VALUE = "";

	/**
	 * When running in a locale with these languages, the product is not supported.
	 */
	private static String[] unsupportedLocales = new String[] { "tr"  /*Turkish*/ 
															   , "az"  /*Azerbaijani*/
															   };

	/**
	 * Private list of DB tables that are common to all TS products and should not be replicated across components
	 */
	private static final HashSet<String> COMMON_EXCLUDED_METADATA_TABLES = new HashSet<String>();

	static {
		// These names are matched by allowedToReplicate(schema, table).
		COMMON_EXCLUDED_METADATA_TABLES.add("TS_CONFAUD");
		COMMON_EXCLUDED_METADATA_TABLES.add("TS_AUTH");
		COMMON_EXCLUDED_METADATA_TABLES.add("TS_BOOKMARK");
		COMMON_EXCLUDED_METADATA_TABLES.add("TS_SQL_EXECAUTH");
		
		COMMON_EXCLUDED_METADATA_TABLES.add("TS_REFRESH");
		COMMON_EXCLUDED_METADATA_TABLES.add("TS_DDLAUD");
	}

	static {
		// binarySearch in isRuntimeLocaleSupported only works on a sorted array, so this sort must
		// run before any lookup. New entries may be added in any order.
		Arrays.sort(unsupportedLocales);

		// Select the environment for the engine's product; there must be a product.
		int product = TransformationServerProduct.getProduct();
		// Runs once, when the class is loaded. An unlisted product code, or -999, throws
		// AssertionError from the static initializer. That surfaces as
		// ExceptionInInitializerError, and every later use of the class fails with
		// NoClassDefFoundError. Codes 15 and 18 share one subclass, as do 19 and 20.
		switch (product) {
			case TransformationServerProduct.TSUDB:
				environment = new TsUdbEnvironment();
				break;

			case TransformationServerProduct.TSPB:
				environment = new TsPbEnvironment();
				break;

			case TransformationServerProduct.TSNEWPRODUCT: 
				throw new AssertionError();

			case TransformationServerProduct.TSTERADATA:
				environment = new TsTdEnvironment();
				break;

			case TransformationServerProduct.TSMSSQL:
                 environment = new TsMssqlEnvironment();
                 break;
                 
            case TransformationServerProduct.TSES:
				environment = new TsEsEnvironment();
				break;

            case TransformationServerProduct.TSORACLE_TRIGGER:
                 environment = new TsOracleTriggerEnvironment();
                 break;
                 
            case TransformationServerProduct.TSSYBASE:
            	environment = new TsSybaseEnvironment();
            	break;
            	
            case TransformationServerProduct.TSORACLE_REDO:
                 environment = new TsOracleRedoEnvironment();
                 break;
                 
             case TransformationServerProduct.TSDS:
            	 environment = new TsDsEnvironment();
            	 break;
            case TransformationServerProduct.TSINFORMIX:
            	environment = new TsInformixEnvironment();
                 break;
                 
            case TransformationServerProduct.TSSQL92:
            	environment = new TsSql92Environment();
                 break;
                 
            case TransformationServerProduct.TSMYSQL:
            	environment = new TsMysqlEnvironment();
                 break;
                 
            case TransformationServerProduct.TSDB2Z:
            	environment = new TsDb2zEnvironment();
            	break;
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
            	environment = new TsNetezzaEnvironment();
                 break;
                 
            case TransformationServerProduct.TSPOSTGRESQL:
            	environment = new TsPostgreSQLEnvironment();
                 break;    
            case TransformationServerProduct.TSKAFKA:
            case TransformationServerProduct.KAFKATXCONSISTENTCONSUMERID:
            	environment = new TsKafkaEnvironment();
            	break;
            default:
                throw new AssertionError();
        }
    }

    /**
     *
     * @return the current {@link TsEnvironment} subclass for the {@link TransformationServerProduct} of the engine.
     */
    public static final TsEnvironment getEnvironment() {
        return environment;
    }

    public static boolean isRuntimeLocaleSupported() {
        // Matches the default locale's language code exactly, read on every call. A negative
        // search result means not found, i.e. the locale is supported.
        return (Arrays.binarySearch(unsupportedLocales, Locale.getDefault().getLanguage()) < 0);
    }

    /**
     * catch Throwable also covers ClassNotFoundException, ClassCastException when the class is not
     * a Driver, linkage errors from native code, and a null class name. The class path and library
     * path are traced because they determine whether the class and its native libraries can be
     * found.
     */
    protected final Driver loadJDBCDriver(String driverClassName) throws EnvironmentUserException {
        try {
            Driver driver = (Driver) Class.forName(driverClassName).newInstance();
            Trace.traceAlways("The driver version for " + driverClassName + " is: Major Version: " + driver.getMajorVersion()
                                                                                                        + " Minor Version: " + driver.getMinorVersion() + " JDBC compliant " + driver.jdbcCompliant());
            return driver;

        } catch (Throwable e) {
            Trace.traceAlways("Driver: " + driverClassName, e);

            String classPath = System.getProperty("java.class.path", "");
            Trace.traceAlways("CLASSPATH=" + classPath);

            String libPath = System.getProperty("java.library.path", "");            
            Trace.traceAlways("LIBPATH=" + libPath);

            // A null class name would otherwise appear as an absent message argument, so the
            // literal text "null" is used.
            driverClassName = driverClassName == null ? "null" : driverClassName;
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsEnvironment_FailLoadJdbcDrive, new Object[] { driverClassName, classPath, libPath, TransformationServerProduct.getProductName() }, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    public abstract void loadCustomerDatabaseDrivers() throws EnvironmentUserException;

    /**
     * Sets up common libraries that needed by the engine, e.g. OS-level libraries.
     * Subclasses that override this should call super.loadCommonLibraries() to ensure these libraries are loaded.
     * @throws EnvironmentUserException
     */
    public void loadCommonLibraries() throws EnvironmentUserException {
    	// Only Windows needs these native libraries. Other platforms load nothing here.
    	if(TSUtils.isWindows())
    	{
    		// Register Windows specific Object Methods for Windows API to be used to fetch OS level details.
    		WindowsUtilitiesApi.loadLibraries();
    	}
    }

    /**
     * Sets up common libraries that are only needed later on after a certain part of the engine startup.
     *
     * While overriding this, It's important to call super.loadCommonLibrariesDeferred() if and after the 
     * subclass has needs for deferred loading of common libraries.
     * @throws EnvironmentUserException
     */
	public void loadCommonLibrariesDeferred() throws EnvironmentUserException {
	}

    public abstract void loadSourceLibraries() throws EnvironmentUserException;

    public abstract void loadTargetLibraries() throws EnvironmentUserException;
    
    /**
     * Opens a short-lived connection only to snapshot the metadata. The connection is always
     * closed, and each call replaces the previous snapshot. This must run before
     * isQueryTimeOutSupported or getCachedDatabaseMetadata.
     */
    public void loadDatabaseMetadata(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		Connection connection = null;
		try {
			connection = openCustomerDatabaseConnection(customerDatabaseParams, "LoadMetadata");
			DatabaseMetaData metaData = connection.getMetaData();
			cachedDatabaseMetadata = new CachedDatabaseMetadata(metaData);
			Trace.traceAlways(cachedDatabaseMetadata.toString());
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeConnection(connection);
		}
    }    
    
	public void enrichLoadedDatabaseMetadataDuringInstanceStartup(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
	}

    /**
	 * Sets the encoding for the jdbc driver. This is required for some JDBC drivers.
	 * 
	 * @throws EnvironmentUserException
	 *             if the encoding cannot be set.
	 */
	public abstract void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException;
   
	public abstract void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException;
	
    /**
     * Check that all requirements common to all products are met, namely for memory and CPU. Does not check any source or target specific requirements.
     * 
     * @throws EnvironmentUserException
     *             if any of the requirements is not met.
     */
    public abstract void checkCommonSystemEnvironment() throws EnvironmentUserException;

    /**
     * When a staging store is used, checks that the configured staging store disk quota fits into the
     * available disk space and the directory's disk quota.
     * Does not check any target specific requirements.
     * 
     * @throws EnvironmentUserException
     *             if any of the requirements is not met.
     */
    public void checkSourceSystemEnvironment() throws EnvironmentUserException {
    	// The space check runs only when disk checking is not skipped, shared scrape is supported,
    	// and a staging store is configured.
    	if (!TSUtils.skipDiskSpaceChecking() &&
    			TransformationServerProduct.isSharedScrapeSupported() &&
    			TsProperties.useStagingStore()) {
    		checkSpaceRequirement();
    	}
    }

    private void checkSpaceRequirement() throws EnvironmentUserException {
    	long stagingStoreDiskQuota = TsProperties.getStagingStoreDiskQuotaGb();
    	StagingStoreDirectoryInfo info = new StagingStoreDirectoryInfo();

    	// Real used and free disk space.  This may exceed more than specified disk quota.
    	if (info.getFreeMb() + info.getUsedMb() < stagingStoreDiskQuota * 1024) {
    		throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsEnvironment_StagingStoreDiskInvalid_LargerThanFree
                   , new String[] { String.valueOf(stagingStoreDiskQuota)
                                   , String.valueOf(info.getFreeMb())
                                   , info.getMountPoint()
                                   , String.valueOf(info.getUsedMb())
                                   , TransformationServerProduct.getProductName() }));
    	}
 
    	// Specified disk quota.  So if Free Mb exceeds quota, but still cannot get larger than what is specified.
    	if (info.getDiskQuota() < stagingStoreDiskQuota * 1024) {
    		throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsEnvironment_StagingStoreDiskInvalid_LargerThanQuota
    				                             , new String[] { String.valueOf(stagingStoreDiskQuota)
                                                               , String.valueOf(info.getDiskQuota())
                                                               , info.getMountPoint() 
                                                               , TransformationServerProduct.getProductName() }));
    	}
    }

    /**
     * Check that all requirements are met, namely for memory and CPU. Should be called only for product that is the target of replication.
     * 
     * @throws EnvironmentUserException
     *             if any of the requirements is not met.
     */
    public abstract void checkTargetSystemEnvironment() throws EnvironmentUserException;

	public abstract void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException;

    /**
     * Checks whether the product can act as a source; if it cannot, checks whether it can act as a target.
     * 
     * @throws EnvironmentUserException
     *             if the product can be neither source nor target.
     * @throws CustomerDatabaseException
     */
    public void checkSrcAndTgtEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException,
                                                                                                                                                                               CustomerDatabaseException {
        // The source checks run first. Target checks run only if a source step failed. If source
        // succeeds, the target environment is never checked. A CustomerDatabaseException from the
        // target checks is not caught here and propagates without the source failure.
        CdcException srcException = null;
        
        try {
            loadSourceLibraries();
            checkSourceSystemEnvironment();
            checkSourceDbEnvironment(metadataModel, customerDatabaseParams, warnings);
        } catch (EnvironmentUserException e) {
            srcException = e;
        } catch (CustomerDatabaseException e) {
            srcException = e;
        }

        if (srcException != null) {
            try {
                loadTargetLibraries();
                checkTargetSystemEnvironment();
                checkTargetDbEnvironment(customerDatabaseParams, warnings);
            } catch (EnvironmentUserException e) {
            	// The source failure is traced only when both roles fail. The thrown exception
            	// carries both localized messages, with the target failure as its cause.
            	Trace.traceAlways(srcException);
            	throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsConfigurationTool_CannotBeSourceOrTarget,
                															new String [] {srcException.getLocalizedMessage(),
                																		   TSUtils.getLocalizedString(
                																				   ResourceKey.MetadataManager_cannotBeSource,
                																				   new Object [] {TransformationServerProduct.getProductName()}),
             															               e.getLocalizedMessage(),
             															               TSUtils.getLocalizedString(
             															               ResourceKey.MetadataManager_cannotBeTarget,
             															            		   new Object [] {TransformationServerProduct.getProductName()})
             															               }
             															), e);
                
            }
        }
    }

    public abstract void checkSourceDbEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException,
                                                                                                                                                                               CustomerDatabaseException;
    /**
     * Throws NecessityException unless a subclass overrides this overload.
     */
    public void checkSourceDbEnvironment(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException{
        throw new NecessityException("Not implemented");
    }
    
    public abstract void checkSourceDbDdlEnvironment(Connection connection, List<LocalizableString> warnings) throws EnvironmentUserException,
                                                                                                                              CustomerDatabaseException;

    public abstract void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException,
                                                                                                                                                                                   CustomerDatabaseException;
    
    public void checkDistributedEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException,
                                                                                                                                                                               CustomerDatabaseException {
    }

    private CachedDatabaseMetadata cachedDatabaseMetadata;

    /**
     * Throws NullPointerException if loadDatabaseMetadata has not run.
     */
    public boolean isQueryTimeOutSupported() {
        return cachedDatabaseMetadata.supportsQueryTimeouts();
    }

    public abstract String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException;

    public String getDbNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
    	// Default implementation falls back to the database encoding.
    	return getDbEncoding(customerDatabaseParams, warnings);
    }
    
    public String getDbNationalEncoding(Connection connection, List<LocalizableString> warnings) throws EnvironmentUserException {
    	// Default implementation falls back to the database encoding.
    	return getDbEncoding(connection, warnings);
    }
    
    public abstract int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException;
    
    public abstract String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException;
 
    public abstract int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException;
    
    public abstract String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException;
    
    /**
     * If the native encoding of the database is not a common encoding, e.g. US7ASCII, a list of substitute encodings
     * that are close to the native encoding is needed.
     * 
     * @param encodingId -- orig encoding ID
     * @param encodingName -- orig encoding name
     * @return -- list of substitute charsets for original encoding
     */
    public abstract List<CharsetOption> getSubstituteCharsets(int encodingId, String encodingName);

    /**
     * Get the subclass specific number of bytes used for NCHAR datatypes. Default is SINGLEBYTE, the rest can override this and 
     * specify whether the product supports using single byte or multi byte encoding.
     */
    public int getDbNCharSize(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
    	// Always passes a null connection. Subclasses that override only the Connection overload
    	// receive null through this path. The default overload ignores the argument and returns 1.
    	Connection connection = null;
    	return getDbNCharSize(connection);
    }
    
    public int getDbNCharSize(Connection connection) throws EnvironmentUserException {
    	return 1;
    }
    
    public void checkMinHeapSize() throws EnvironmentUserException {
		/* make sure there is at least 64 mb max heap size */
		ensureHeapSize(DEFAULT_MIN_HEAP_SIZE);
	}

	private void ensureHeapSize(int heapSize) throws EnvironmentUserException {
		long maxMemory = Runtime.getRuntime().maxMemory();

		// The threshold is 90% of heapSize counted in KB units, i.e. heapSize * 921,600 bytes,
		// which accepts a max heap reported slightly under the requested size. For 64 that is
		// 58,982,400 bytes, about 56 MB. The 1024L literal keeps the product in long arithmetic.
		if (maxMemory < heapSize * 1024L * 900L) {
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsEnvironment_MinimumNotMet, new String[] { String.valueOf(heapSize) }));
		}
	}

    /**
     * Build a url for connecting to the given customer database.
     * 
     * @param customerDatabaseParams
     *            the customer database modelParams to get url of.
     * @return the url of a given customer database.
     */
    public abstract String buildDbUrl(CustomerDatabaseParams customerDatabaseParams);

    public abstract String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException;

    public abstract String getDbServiceName(Connection connection) throws EnvironmentUserException;


    /**
     * Without an explicit role, connections are opened as SOURCE_AND_TARGET.
     */
    public final Connection openCustomerDatabaseConnection(CustomerDatabaseParams customerDatabaseParams, String connectionName) throws SQLException, EnvironmentUserException {
    	String url = buildDbUrl(customerDatabaseParams);
        return openCustomerDatabaseConnection(url, customerDatabaseParams, connectionName, SOURCE_AND_TARGET);
        
    }

    public final Connection openCustomerDatabaseConnection(CustomerDatabaseParams customerDatabaseParams, String connectionName, int source_or_target) throws SQLException, EnvironmentUserException {
    	String url = buildDbUrl(customerDatabaseParams);
        return openCustomerDatabaseConnection(url, customerDatabaseParams, connectionName, source_or_target);
        
    }

	/**
	 * Identical to a normal SOURCE_AND_TARGET connection, plus refresh-specific settings applied
	 * after opening.
	 */
	public final Connection openCustomerDatabaseRefreshConnection(CustomerDatabaseParams customerDatabaseParams, String connectionName) throws SQLException, EnvironmentUserException {
		String url = buildDbUrl(customerDatabaseParams);
		Connection connection = openCustomerDatabaseConnection(url, customerDatabaseParams, connectionName, SOURCE_AND_TARGET);
		adjustCustomerDatabaseRefreshConnectionSettings(connection);
		return connection;
	}

    /**
     * Package-private so subclasses can place the user elsewhere. A null user is skipped because
     * Properties, being a Hashtable, rejects null values.
     */
    void setUsernameInConnectionUrl(Properties properties, String user) {
        if (user != null) {
            properties.put("user", user);
        }
    }

    /**
     * Order of property sources: advanced params are copied first, then user and password
     * overwrite any same-named keys, then adjustCustomerDatabaseParameters can add or override
     * last. The login timeout is set on DriverManager, which is shared across the JVM, so it also
     * applies to other connections opened afterwards.
     */
    final Connection openCustomerDatabaseConnection(String url, CustomerDatabaseParams customerDatabaseParams, String connectionName, int source_or_target) throws SQLException, EnvironmentUserException {
        String user = customerDatabaseParams.getUser();
        String password = customerDatabaseParams.getPassword();

        Connection connection;

        Properties connectionProperties = new Properties();

        Properties advancedParams = customerDatabaseParams.getAdvancedParams();
        if (advancedParams != null) {
            connectionProperties.putAll(advancedParams);
        }

        // User and password are passed to the driver as connection properties.
        setUsernameInConnectionUrl(connectionProperties, user);

        // Skipped when null, for the same reason as the user.
        if (password != null) {
            connectionProperties.put("password", password);
        }

        adjustCustomerDatabaseParameters(connectionProperties, connectionName);

        DriverManager.setLoginTimeout(TsProperties.getCustomerDatabaseConnectionTimeout());
        try {
        	connection = DriverManager.getConnection(url, connectionProperties);
        }
        catch(SQLException e)
        {
        	Trace.traceAlways(TSUtils.getLocalizableExceptionMessage(e), e);
        	
        	if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB)
        	{
        		if (e.getMessage() != null && e.getMessage().contains("UnsatisfiedLinkError"))
        		{
        			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsEnvironment_UnsatisfiedLinkErrorWhenConnectingToUDB,
        																		new String [] {TransformationServerProduct.getProductName()},
        																		TSUtils.getLocalizableExceptionMessage(e)),
        												e);
        		}
        		
        		// More specific UDB error message
                if (TransformationServerProduct.isUDB() && e.getErrorCode() == -4461)
        		{
        			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsEnvironment_UdbFailedToConnectToDB,
																				new String [] {customerDatabaseParams.getName(), customerDatabaseParams.getUser()}),
											        	e);
        			
        		}
        	}
        	// SQLExceptions that match neither product-specific case are rethrown unchanged. An
        	// exception thrown from a catch clause is not caught by the Throwable clause below, so
        	// it is never wrapped.
        	throw e;
        }
        catch(Throwable e)
        {
        	if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC 
        			|| TransformationServerProduct.isNetezzaDR())
        	{
        		throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsEnvironment_NetezzaFailedToConnectToDB), e);
        	}
        	else if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA)
        	{
        		throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsEnvironment_TeradataFailedToConnectToDB), e);
        	}
        	else
        	{
        		throw new EnvironmentUserException(e);
        	}
        }
        // Settings are adjusted on the raw driver connection before it is wrapped. Read-only is
        // applied to the wrapped connection, so it is the last step.
        adjustCustomerDatabaseConnectionSettings(connection, source_or_target);
        Connection cdcConn = wrapCustomerDatabaseConnection(connection, connectionName);
    	if (customerDatabaseParams.getReadOnlyAccessToDb()) {
    		cdcConn.setReadOnly(true);
    	}
        return cdcConn;
    }

    protected abstract Connection wrapCustomerDatabaseConnection(Connection connection,  String connectionName) throws SQLException, EnvironmentUserException;

    protected abstract void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException;

	protected abstract void adjustCustomerDatabaseRefreshConnectionSettings(final Connection connection) throws SQLException, EnvironmentUserException;

	/**
     * Adds to the given Properties object the parameters needed for the underlying database connection.
     * Parameters set in this routine will be added to any parameters that are set in the configuration file
     * 
     * @param connectionProperties
     * @param appName
     */
    protected abstract void adjustCustomerDatabaseParameters(Properties connectionProperties, String appName);

    /**
     * Returns true if the JDBC driver properly reports the number of rows affected by batched statements.
     * Returns false if there are errors in the row counting that prevent the correct number from being returned.
     * Returns true by default.
     */
    public boolean isJdbcBatchReportsValidRowCounter() {
        return true;
    }

    /**
     * Does the JDBC driver report errors accurately enough to guarantee that TS can detect when batches fail
     * causing batched operations that failed and should not be marked in bookmark and cause data loss.
     * 
     * TS may experience data loss on a target when we commit the bookmarks, expecting that all currently processed
     * batches are successful, but actually some just returned an exception from executeBatch.
     * @return true if failed batches may go undetected; false by default.
     */
    public boolean isJdbcBatchCausingDataLoss() {
        return false;
    }

    /**
     * If the product is capable of using JDBC and the JDBC driver is expecting that TS has set some properties, this is the opportunity to configure these.
     * 
     * @return Properties object that will be passed to the JDBC driver.
     */
    public Properties getDefaultDatabaseProperties() {
        return new Properties();
    }

	/**
	 * Tries to get a TimeZone that corresponds to the databases time-zone and DST settings. <br>
	 * <br>
	 * If it fails it instead return a TimeZone that does not use DST and has the offset determined from the database.
	 * <p>
	 * First it tries to get the value from db_system_timezone_override
	 * <p>
	 * If the product overrides queryDbSystemTimeZone(Connection conn), the engine will attempt to invoke that routine.
	 */
	public final TimeZone getDbSystemTimeZone(CustomerDatabaseParams customerDatabaseParams) throws SQLException, EnvironmentUserException {
		// The connection is always closed. SQLExceptions are converted to EnvironmentUserException
		// even though SQLException is still declared.
		Connection dbConnection = null;
		try {
			dbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "GETTIMEZONE");
			return getDbSystemTimeZone(dbConnection);

		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeConnection(dbConnection);
		}
	}

	/**
	 * Tries to get a TimeZone that corresponds to the databases time-zone and DST settings. <br>
	 * <br>
	 * If it fails it instead return a TimeZone that does not use DST and has the offset determined from the database.
	 * <p>
	 * First it tries to get the value from db_system_timezone_override
	 * <p>
	 * If the product overrides queryDbSystemTimeZone(Connection conn), the engine will attempt to invoke that routine.
	 */
	public final TimeZone getDbSystemTimeZone(Connection dbConnection) throws SQLException, EnvironmentUserException {
		// Precedence: the configured override, then the product query, then a bare offset. The
		// offset path can only return the JVM default zone or a fixed-offset zone.
		TimeZone timeZone = TsProperties.getDbSystemTimeZoneOverride();
		if (timeZone != null) {
			Trace.traceAlways("Using db_system_timezone_override:" + timeZone.getID());
			return timeZone;
		}
		timeZone = queryDbSystemTimeZone(dbConnection);
		if (timeZone != null) {
			Trace.traceAlways("Using DB system timezone:" + timeZone.getID());
			return timeZone;
		}

		int offset = getDbSystemTimeOffset(dbConnection);

		// Offsets are in milliseconds and are compared only at the current instant. On a match the
		// JVM default zone is returned, so its DST rules apply to other dates as well.
		if (TimeZone.getDefault().getOffset(Clock.currentTimeMillis()) == offset) {
			Trace.traceAlways("Using time zone offset:" + offset + " Default TimeZone:" + TimeZone.getDefault().getID());
			return TimeZone.getDefault();
		} 

		timeZone = TSDateTimeUtils.getTimeZone(offset);
		Trace.traceAlways("Using time zone offset:" + offset + " TimeZone:" + timeZone.getID());
		return timeZone;
	}

	/**
	 * Returns null unless the property applies to this product and a value is found. The
	 * configured property wins over the advanced connection parameter. The leading ';' lets the
	 * result be appended directly to a URL.
	 */
	protected String getSpyTraceURLParameters(CustomerDatabaseParams customerDatabaseParams) {
        String dataDirectSpyAttributes = null;

        if (TsProperties.DATADIRECT_SPY_ATTRIBUTES.isApplicableToThisProduct()) {
            dataDirectSpyAttributes = TsProperties.getDataDirectSpyAttributes();

            if (dataDirectSpyAttributes == null && customerDatabaseParams.getAdvancedParams() != null) {
                dataDirectSpyAttributes = customerDatabaseParams.getAdvancedParams().getProperty(SPY_TRACE_ATTRIBUTES);
            }
            if (dataDirectSpyAttributes != null) {
                dataDirectSpyAttributes = ";" + SPY_TRACE_ATTRIBUTES + "=" + dataDirectSpyAttributes;
            }
        }
        return dataDirectSpyAttributes;
    }

	/**
	 * Returns null by default; products that can query the database time zone override this.
	 */
	protected TimeZone queryDbSystemTimeZone(Connection dbConnection) throws SQLException {
		return null;
	}

	/**
	 * Must be overridden by products that reach this method.
	 */
	protected int getDbSystemTimeOffset(Connection dbConnection) throws SQLException {
		// Reached from getDbSystemTimeZone only when there is no override and
		// queryDbSystemTimeZone returned null.
		throw new NecessityException("this code should never be executed");
	}

	/**
	 * Rounds half away from zero to a whole minute. Java division truncates toward zero, so
	 * negative offsets need the subtracting branch. Examples: 3,629,999 ms gives 3,600,000;
	 * 3,630,000 gives 3,660,000; -3,630,000 gives -3,660,000.
	 */
	protected final int roundTimeOffset(int timeOffset) {
		// round the offset to account for local time settings with seconds
		int roundedTimeOffset;

		if (timeOffset > 0) {
			roundedTimeOffset = (timeOffset + _HALF_MIN) / _1_MIN * _1_MIN;

		} else if (timeOffset < 0) {
			roundedTimeOffset = (timeOffset - _HALF_MIN) / _1_MIN * _1_MIN;

		} else {
			roundedTimeOffset = 0;
		}
		return roundedTimeOffset;
	}

	private static final int _1_MIN = 60 * 1000;
	private static final int _HALF_MIN = 30 * 1000;

	protected DbTableName bookmarkTableName;

	/**
	 * Lazily built from the first params passed in. Later calls return the same name even if given
	 * params for another database.
	 */
	public DbTableName getBookmarkTable(CustomerDatabaseParams customerDatabaseParams) {
		if (bookmarkTableName == null) {
			bookmarkTableName = DbTableName.getDbTableName(customerDatabaseParams.getName(), customerDatabaseParams.getSchema(), "TS_BOOKMARK");
		}
		return bookmarkTableName;
	}

	public DatabaseVersion getDatabaseVersion() {
		return null;
	}

	public abstract ArrayList<DbTableName> getScrapedSystemTables();

	public abstract boolean allowedToReplicate(String schema);

	/**
	 * The schema rule is checked first, then the common table exclusions. Table names must match
	 * exactly, case included.
	 */
	public boolean allowedToReplicate(String schema, String table) {
		return allowedToReplicate(schema) && !COMMON_EXCLUDED_METADATA_TABLES.contains(table);
	}
	
	public abstract boolean supportsDdlScraping();

	/**
	 * Whether the DB requires index and constraint maintenance when executing DDL.
	 */
	public abstract boolean requiresHistoryMaintenance();

	public abstract boolean isJdbcCommCharsetDifferent();

	public abstract boolean isJdbcUnicodeCommCharsetDifferent();

	public abstract CharsetCharacteristics getJdbcCommunicationCharset();

	public abstract CharsetCharacteristics getJdbcUnicodeCommunicationCharset();

	
	public CachedDatabaseMetadata getCachedDatabaseMetadata() {
		assertLoadMetadataCalled();
		return cachedDatabaseMetadata;
	}

	private void assertLoadMetadataCalled() {
		// Checked only when assertions are enabled; otherwise the caller gets null.
		assert cachedDatabaseMetadata != null: "loadDatabaseMEtadata not called.";
	}

	/**
	 * Whether refresh is performed as a snapshot of the current data. False by default.
	 */
	public boolean refreshAsSnapshot() {
		return false;
	}

	public String getDBSubType() {
		return UNKNOWN_VALUE;
	}

	/**
	 * Save db state meta info into rep repository.
	 * Ex, orig db encoding, orig db endian-ness, jdbc driver info, db id & uuid, ...etc.
	 */
	public abstract void saveDatabaseStateProperties(Connection dbConnection) throws EnvironmentUserException, TsPropertyException;
	
	public abstract String getDbEncoding(Connection connection, List<LocalizableString> warnings) throws EnvironmentUserException;

	/**
	 * Obtain the CustomerDatabaseParams based on a specified JDBC connection.
	 */
	protected CustomerDatabaseParams getCustomerDatabaseParamsFromConnection(Connection connection) throws SQLException {
		// Returns null when the name parsed from the URL is not a key of the metadata manager's
		// map.
		String databaseName = getDatabaseNameFromConnection(connection);
		Map<String,CustomerDatabaseParams> customerDatabaseParamsMap = MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap();
		return customerDatabaseParamsMap.get(databaseName);
	}
	
	/**
	 * Try to get the database name from the JDBC connection.
	 */
	private String getDatabaseNameFromConnection(Connection connection) throws SQLException {
		String connURL = connection.getMetaData().getURL();
		String dbName = null;
		String[] parsedURL = null;
		
		if (connURL.contains("/")) {
			parsedURL = connURL.split("/");
			dbName = parsedURL[parsedURL.length-1];
		}
		else 
		if (connURL.contains(":")) {
			parsedURL = connURL.split(":");
			dbName = parsedURL[parsedURL.length-1];
		}
		else {
			// should never happen
			throw new NecessityException("Failed to extract database name from connection URL.");
		}
		
		if (dbName.contains(":")) {
			dbName = dbName.substring(0, dbName.indexOf(":"));
		}
		
		return dbName;
	}
}
