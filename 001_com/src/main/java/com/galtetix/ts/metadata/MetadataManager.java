/*
 * Runs the embedded PointBase metadata store of one instance and keeps the settings of the
 * customer database that the instance works against. startDatabase builds the embedded and server
 * JDBC URLs, may start a network server on a free port, and then calls getMetadataDbConnection.
 * That call opens the store, creating or migrating it as needed, and fills the static
 * metadataConnection, the customerDatabaseParams field and customerDatabaseParamsMap. Customer
 * settings move between TsProperties, those fields and the TS_AUTH table in the customer database,
 * which records the instance that owns the metadata there. Encoding detection, charset overrides,
 * Sybase archive rows, alert rows, remote reader rows and table checksums build on that state.
 * Most public methods require startDatabase to have run first, and LOCK serialises writes of the
 * customer settings and of the archive table.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.migration.MigrationException;
import com.galtetix.ts.metadata.migration.MigrationLatest;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.EnvironmentDefaultEncoding;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsTraceControl;
import com.galtetix.ts.util.trace.Trace;
import com.pointbase.net.netServer;
import java.net.BindException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.history.SubscriptionHistoryDatabase;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgSetConfigInfo;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.stage.StageDbManager;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsNetezzaEnvironment;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.Enumeration;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.migration.Migration6_0_0;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.scrapers.bookmark.BookmarkHeader;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.JvmUnsupportedEncodingException;
import com.galtetix.ts.util.UnmappedEncodingException;
import com.galtetix.ts.util.UnsupportedEncodingException;
import com.galtetix.common.util.Utils;
import com.galtetix.ts.metadata.generated.MountPointOverride;
import com.galtetix.ts.metadata.generated.TsSybaseArchives;
import com.galtetix.ts.metadata.model.MountPointOverrideModel;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerLogConfig;
import com.galtetix.ts.scrapers.sybasescraper.archivelog.SybaseArchiveFilePersistentInfo;
import com.galtetix.ts.util.TsUdbEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.Date;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.OracleReaderConfigInfo;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.event.EventCategory;
import com.galtetix.ts.event.EventZone;
import com.galtetix.ts.event.Notification;
import com.galtetix.ts.eventlog.NotificationManager;
import com.galtetix.ts.metadata.generated.TsAlertHandlers;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.monitoragent.epds.debug.PerformanceStatistics;
import com.galtetix.ts.reader.messages.AgentEnvironment;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.Comparator;
import com.galtetix.ts.dbmetadata.DbMetadataAccess;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.DbTableName;
import java.util.regex.Pattern;

/**
 * Holds the DDL and the seed rows for the metadata store. createMetadata is protected, so it is
 * reached from subclasses or from code in this package. It uses the Connection the caller passes
 * in and never closes it, so the caller keeps ownership of that connection and its auto-commit
 * setting.
 *
 * Entry point used by command line tools to manage product metadata: the test record in the
 * TS_AUTH table, schema validation, DDL checksums, the instance job queue mapping, Oracle client
 * detection and per-database settings that are kept in TsProperties.
 */
public class MetadataManager implements MetadataConstants
{
	/**
	 * Same text as the schema that createDatabase creates for TSDS and Kafka products and that
	 * setImplicitCustomerDatabase passes as the schema of its implicit database. Both of those
	 * places write the literal rather than this constant, so renaming the schema means changing
	 * all three.
	 */
	public static final String CUSTOMER_SCHEMA = "CUST";

	// The metadata db connection
	static Connection metadataConnection = null;
	
	/**
	 * Holds db_UrlServer with the PORT token replaced by the port the network server bound to. It
	 * stays null in config mode, when the DEV_PB_URL system property is set, or before
	 * startDatabase has run.
	 */
	String serverUrl;
	

	/**
	 * Read once while the class is initialised, so TsProperties must already answer
	 * getPointbaseCacheSize at that point. The value is appended as cache.size to both the
	 * embedded URL and the server URL that startDatabase builds.
	 */
	protected static final int db_max_cache_size = TsProperties.getPointbaseCacheSize();
 
	
	//**********************************************************
	// Config data 
	//**********************************************************
	String db_Url;
	/**
	 * Template for the network server URL. The literal token PORT in it is replaced once a port
	 * has been bound. It stays null, like db_Url, until startDatabase runs.
	 */
	String db_UrlServer;
	/** this member is used for debugging as to what values are we using for the manager */
	protected MetadataManager forDebug;

	/**
	 * Written once, right after the network server starts. Being volatile, other threads read the
	 * bound port without locking. It keeps the int default 0 when no server was started.
	 */
	@TsStatistic
	public volatile int server_port;

	/**
	 * Replaced by a fresh netServer on every bind attempt in startDatabase, so after a successful
	 * start it refers to the server that actually listens.
	 */
	netServer pbServerObject = null;
	/**
	 * Set as the first step of startDatabase, before anything there can fail. After a failed
	 * start, assertDatabaseStartCalled therefore still passes and shutdownDatabase still tries to
	 * shut down.
	 */
	protected boolean databaseStartCalled = false;

	/**
	 * One-shot override filled by setRecoveryParams. getMetadataDbConnectionWithoutMigration
	 * copies it into customerDatabaseParams and then sets it back to null, so it is used at most
	 * once per call to setRecoveryParams.
	 */
	private CustomerDatabaseParams recoveryCustomerDatabaseParams = null;
	
	/** Singleton instance of the  {@link MetadataManager} */
	private static MetadataManager metadataManagerSingleton = getSingletonInstance();
	
	/** the current database params */
	private CustomerDatabaseParams customerDatabaseParams;
	
    
	/**
	 * Static, so every MetadataManager instance shares one map from database name to params.
	 * Static initialisers run in textual order, so this map is still null while
	 * getSingletonInstance runs above; a subclass constructor reached from there must not touch
	 * it. getMetadataDbConnectionWithMigration replaces the whole map with the one the migration
	 * produced.
	 */
	static Map<String, CustomerDatabaseParams> customerDatabaseParamsMap = new HashMap<String, CustomerDatabaseParams>();
	
	/** Temporary map of recovered CustomerDatabaseParams by database name. */
    static Map<String, CustomerDatabaseParams> recoveryCustomerDatabaseParamsMap = new HashMap<String, CustomerDatabaseParams>();

    /**
     * When this system property is set, startDatabase starts no network server, connections use
     * its value instead of db_Url, and both shutdown methods return early. The shutdown methods
     * and openConnection spell out the same property name as a literal instead of using this
     * constant.
     */
    protected static final String DEV_PB_URL = "com.galtetix.ts.metadata.pburl";
	// Guards access to the stored Sybase archive information
	protected static final Object LOCK = new Object();

	/** true if the DatabaseLibrary is initialized. */
	private boolean encodingInfoInitialized;

	/**
	 * Protected, so outside code goes through getMetadataManager. startDatabase still creates a
	 * plain extra instance for forDebug through this constructor.
	 */
	protected MetadataManager()
	{
	}

	/**
	 * Initializes encoding info. Subclasses may override this method.
	 */
	protected void initEncodingInfo()
	{
	}

	/**
	 * Gets system conversation code page for older server engines.
	 */
	public int getSystemConversationCodePageForOlderEngines(String dbName)
	{
		// Looks up the per-database entry that EnvironmentDefaultEncoding keeps under dbName and
		// returns one value of it. The getters below follow the same pattern for the other
		// encoding values.
		return EnvironmentDefaultEncoding.getInstance().getOneDatabaseDefaultEncoding(dbName).
			getSystemConversationCodePageForOlderEngines();
	}

	/**
	 * Gets system data code page for older server engines.
	 */
	public int getSystemDataCodePageForOlderEngines(String dbName)
	{
		return EnvironmentDefaultEncoding.getInstance().getOneDatabaseDefaultEncoding(dbName).
			getSystemDataCodePageForOlderEngines();
	}

	/**
	 * Gets database default encoding scheme.
	 */
	public EncodingScheme getDatabaseDefaultEncodingScheme(String dbName)
	{
		return EnvironmentDefaultEncoding.getInstance().getOneDatabaseDefaultEncoding(dbName).
			getDatabaseDefaultEncodingScheme();
	}

	/**
	 * Gets database default charset characteristics.
	 */
	public CharsetCharacteristics getDatabaseDefaultCharsetCharacteristics(String dbName)
	{
		// The scheme comes from the same per-database entry as in
		// getDatabaseDefaultEncodingScheme.
		EncodingScheme encodingScheme = getDatabaseDefaultEncodingScheme(dbName);

		// A database without a default scheme yields null here instead of an exception.
		if ( encodingScheme == null )
		{
			return null;
		}
		else
		{
			return encodingScheme.getCharsetCharacteristics();
		}
	}

	/**
	 * Gets database default local encoding name.
	 */
	public String getDatabaseDefaultEncodingName(String dbName)
	{
		// Unlike the charset getter above, the scheme is not tested for null here. Callers may use
		// this method only when a default scheme is known to exist, otherwise a
		// NullPointerException is thrown.
		return getDatabaseDefaultEncodingScheme(dbName).getEncodingName();
	}

	/**
	 * Gets database data national encoding scheme.
	 */
	public EncodingScheme getDatabaseDataNationalEncodingScheme(String dbName)
	{
		return EnvironmentDefaultEncoding.getInstance().getOneDatabaseDefaultEncoding(dbName).
			getDatabaseDataNationalEncodingScheme();
	}

	/**
	 * Gets database data national charset characteristics.
	 */
	public CharsetCharacteristics getDatabaseDataNationalCharsetCharacteristics(String dbName)
	{
		// Same lookup as getDatabaseDataNationalEncodingScheme. The null case below mirrors
		// getDatabaseDefaultCharsetCharacteristics.
		EncodingScheme encodingScheme = getDatabaseDataNationalEncodingScheme(dbName);

		if ( encodingScheme == null )
		{
			return null;
		}
		else
		{
			return encodingScheme.getCharsetCharacteristics();
		}
	}

	/**
	 * Gets database data national encoding name.
	 */
	public String getDatabaseDataNationalEncodingName(String dbName)
	{
		// No null check on the scheme, so a database without a national data scheme throws a
		// NullPointerException here.
		return getDatabaseDataNationalEncodingScheme(dbName).getEncodingName();
	}

	/**
	 * Gets database log national encoding scheme.
	 */
	public EncodingScheme getDatabaseLogNationalEncodingScheme(String dbName)
	{
		// Reads the log national scheme from the same per-database entry that the other encoding
		// getters use.
		return EnvironmentDefaultEncoding.getInstance().getOneDatabaseDefaultEncoding(dbName).
			getDatabaseLogNationalEncodingScheme();
	}

	/**
	 * Gets database log national charset characteristics.
	 */
	public CharsetCharacteristics getDatabaseLogNationalCharsetCharacteristics(String dbName)
	{
		// Null when no log national scheme is defined for dbName, the same as the data national
		// case.
		EncodingScheme encodingScheme = getDatabaseLogNationalEncodingScheme(dbName);

		if ( encodingScheme == null )
		{
			return null;
		}
		else
		{
			return encodingScheme.getCharsetCharacteristics();
		}
	}
	
	/**
	 * Runs once, during class initialisation through the field initialiser, so both product checks
	 * are evaluated only once. A later change to those settings does not swap the instance.
	 */
	private static MetadataManager getSingletonInstance()
	{
		MetadataManager metadataManagerSingleton = null;
		
		// Both conditions are needed for the multi-database subclass. Multiple database support on
		// any other product still gets the plain class.
		if( TSUtils.isMultipleDbSupportEnabled() &&
			TransformationServerProduct.isNetezza() )
		{
			metadataManagerSingleton = new MetadataManagerMultipleDb();
		}
		else
		{
			metadataManagerSingleton = new MetadataManager();
		}

		return metadataManagerSingleton;			
	}

	/**
	 * Returns singleton instance of the {@link MetadataManager}. An instance of
	 * {@link MetadataManagerMultipleDb} is returned if multiple database support is enabled on Netezza.
	 */
	public static MetadataManager getMetadataManager() 
	{
		// Never null, since the field is filled during class initialisation. Every caller shares
		// this one object and its instance fields.
		return metadataManagerSingleton;
	}

	/**
	 * Null when no customer database is defined, because readCustomerDatabaseParams stores null in
	 * that case.
	 */
	public CustomerDatabaseParams getCurrentCustomerDatabaseParams() 
	{
		return customerDatabaseParams;
	}

	public String getCurrentCustomerDatabaseName()
	{
		// Throws a NullPointerException when no customer database is defined, because the field is
		// then null.
		return customerDatabaseParams.getName();
	}
	
	public String getCustomerDatabaseName(int dbid)
	{
		// dbid is not used in this class: every id maps to the one current database.
		return customerDatabaseParams.getName();
	}
	
	public int getDbIdFromSubscriptionName(String subName)
	{
		// Always 0 in this class. That matches the databaseId default of 0 in
		// readCustomerDatabaseParams and the id 0 that most params built in this class carry.
		return 0;		
	}
	
	public int getDbIdFromDbName(String dbName)
	{
		// Returns 0 for any name, the same single-database rule as getDbIdFromSubscriptionName.
		return 0;
	}

	/**
	 * Create or start an embedded PB database synchronously.
	 * 
	 * @param baseDirectory
	 * 			the directory where to store the files for the PB database
	 * @param isConfigMode
	 * 			is config mode TS is started
	 * 
	 * @throws CustomerDatabaseException 
	 * 			if customer database cannot be accessed
	 */
	public void startDatabase(String baseDirectory, boolean isConfigMode)
			throws TsPropertyFileRecoveredException, CustomerDatabaseException, EnvironmentUserException
	{
		// Set before any step that can throw, so later calls that require a started database are
		// allowed even after a partial start.
		databaseStartCalled = true;
		// Embedded URL for in-process access. SQLCaching.size=0 and the cache.size from
		// db_max_cache_size are passed straight to the driver through the URL options.
		db_Url ="jdbc:pointbase:embedded:md,database.home="+baseDirectory+",pbembedded.lic=conf/pbembedded.lic,SQLCaching.size=0,cache.size="+db_max_cache_size;
		// The PORT text is replaced further down with the port that was actually bound, giving the
		// URL through which other processes can reach the same store.
		db_UrlServer ="jdbc:pointbase:server://localhost:PORT/md,database.home="+baseDirectory+",pbembedded.lic=conf/pbembedded.lic,SQLCaching.size=0,cache.size="+db_max_cache_size;
			
		// Registers the driver class, which must happen before any DriverManager.getConnection
		// call that openConnection or createConnection makes.
		loadDriver();

		// A separate, plain instance rather than the singleton, so its URL fields and
		// connection-related fields stay at their defaults.
		forDebug = new MetadataManager(); 
		/* start the pointbase server */ 

		if (! isConfigMode && System.getProperty(DEV_PB_URL)== null)
		{
			// Unseeded and created per call, so the random ports differ between runs. It is only
			// used when no port is configured.
			Random random = new Random();
			/** if the port number is given in the property file use that if its not try to find open port in interval [1024-5119] */ 
			int notSpecifiedCounter = 0;
			// Limits only the bind failures on random ports. The 4001st such failure throws,
			// because the counter is incremented before it is compared with this value.
			final int numberOfTries = 4000;
			
			while (true) 
			{
				// Re-read on every pass, so the choice between a configured port and a random one
				// is made anew for each attempt.
				int mdServerPort = TsProperties.getMDServerPort();
				int port = mdServerPort;
				// A configured value of 0 means no fixed port.
				if(mdServerPort == 0)
				{
					// generate a random port between 1024 and 5119
					port = ((random.nextInt()) & 0xfff) + 1024;
				}
				try 
				{
					// A new server object for each attempt, so a failed bind does not leave the
					// previous object in this field for the next try.
					pbServerObject = new netServer();
					pbServerObject.startServer(port, false);
					serverUrl=db_UrlServer.replaceAll("PORT",String.valueOf(port));
					server_port = port;
					Trace.traceAlways("Pointbase server can be accessed via the following URL: " + serverUrl);
					break;
				} 
				catch (Exception e) 
				{
					// A bind failure is recognised only by the class name of
					// java.net.BindException appearing in the message text. Every other failure
					// goes to the RuntimeException branch.
					if (e.getMessage().indexOf(BindException.class.getName())!=-1)
					{
						LocalizableString errMsg = new LocalizableString(ResourceKey.MetadataManager_cannotStartPointbaseOnPort,
								new Object[] {String.valueOf(port)}, TSUtils.getLocalizableExceptionMessage(e));
						// The random-port case retries. A configured port that is busy ends the
						// start at once, because another port would not match the configuration.
						if(mdServerPort == 0)
						{
							// port was not specified
							// try another port
							errMsg.setCause(new LocalizableString(ResourceKey.MetadataManager_cannotStartPointbaseTryNextPort));
							Trace.traceAlways(errMsg);
							// The counter grows only here, so failures on a configured port never
							// count towards numberOfTries.
							if(++notSpecifiedCounter > numberOfTries)
							{
								errMsg = new LocalizableString(ResourceKey.MetadataManager_allPortsTaken);
								throw new EnvironmentUserException(errMsg);
							}
							// Goes back to the top of the loop, which draws a new random port.
							continue;
						}
						else
						{
							// port was specified, it is used by another process
							// we cannot start in this case
							Trace.traceAlways(errMsg);
							// The original exception is kept as the cause. The loop is left by
							// this throw.
							throw new EnvironmentUserException(errMsg, e);
						}
					}
					else
					{
						// Any failure other than a bind failure becomes unchecked, carrying the
						// English text of the localized message and the original exception.
						throw new RuntimeException(new LocalizableString(
								ResourceKey.MetadataManager_cannotStartPointbase).getEnglishString(), e);
					}
				}
			}
		}
		
		// Runs in every mode, including config mode and the DEV_PB_URL case in which no server was
		// started.
		getMetadataDbConnection(isConfigMode);		
		
		// Config mode skips the encoding setup hook, which in this class does nothing and may be
		// overridden by subclasses.
		if(!isConfigMode)
		{
			initEncodingInfo();
		}
			
	}

	/**
	 * This method is called typically once on startup to read the metadata available in the
	 * metadata database and start necessary migration tasks.
	 * 
	 * @throws CustomerDatabaseException 
	 * 			if customer database cannot be accessed.
	 */
	public void getMetadataDbConnection(boolean isConfigMode) throws CustomerDatabaseException, TsPropertyFileRecoveredException
	{
		// The call without migration returns true when it finished the setup itself: either the
		// database did not exist and was created, or the metadata looked current. Any other
		// result, such as a leftover TMPDB, extra schemas or an unexpected connect error, sends
		// the call through the migration path.
		boolean isMigrationNeeded = !getMetadataDbConnectionWithoutMigration(isConfigMode);

		if (isMigrationNeeded)
			getMetadataDbConnectionWithMigration(isConfigMode);
	}
	
	/**
	 * get a connection to the Metadata db and create it if it doesnt yet exist.
	 */
	protected synchronized boolean getMetadataDbConnectionWithoutMigration(boolean isConfigMode)
			throws TsPropertyFileRecoveredException, CustomerDatabaseException
	{
		boolean metadataCreationNeeded = false;
		boolean returnValue = false;
		// The DEV_PB_URL system property, when set, replaces the embedded URL.
		String url = System.getProperty(DEV_PB_URL, db_Url);
		try
		{
			// Tries the existing store first with the engine user. A failure other than ZN006 is
			// dropped here, leaving metadataConnection at its earlier value, which is null on the
			// first call.
			metadataConnection = createConnection(url, "V228", "<METADATA_PASSWORD>");
		}
		catch (SQLException e)
		{
			// ZN006 is the state for which openConnection creates the database, so here it marks a
			// store that has to be created from scratch.
			if ("ZN006".equals(e.getSQLState()))
			{
				// Creating means no migration, so the return value is true as well.
				metadataCreationNeeded = true;
				returnValue = true;
			}
		}
		
		// Skipped when the connection failed, including the ZN006 case, because the checks below
		// need an open store.
		if (metadataConnection != null)
		{
			// Starts as true and can only be set to false below, so any failed check makes the
			// method return false.
			boolean metadataCreatedSuccessfully = true;
			ResultSet resultSet = null;
			Statement statement = null;
			try
			{
				statement = metadataConnection.createStatement();
				// createMetadata creates TMPDB first and dropTmpDbTable removes it last, so a
				// readable TMPDB means an earlier setup did not finish.
				resultSet = statement.executeQuery("SELECT 1 FROM V228.TMPDB");
				resultSet.next();
				// Closing here and again in the finally block relies on DbUtils.closeResultSet
				// accepting a result set that is already closed.
				resultSet.close();
				// TMPDB still exists, so the metadata is not complete
				metadataCreatedSuccessfully = false;
			}
			catch (SQLException sqe)
			{
				// Only SQL state ZD004 from the TMPDB probe leads to the deeper check. Every other
				// error marks the metadata as not current.
				if ("ZD004".equals(sqe.getSQLState()))
				{
					// Metadata for V228 schema may already exist but not updated, so need to check if any metadata 
					// exists but just not the TMPDB table already updated before.
					// If there is, then it is an older version of metadata. The number of schemas in the DB will
					// be an indication of existence of older metadata. 
					try
					{
						// check if there is metadata for the V228 schema existing in the DB
						DatabaseMetaData md = metadataConnection.getMetaData ();
						// getTables takes a search pattern in which _ and % are wildcards, so the
						// name is escaped with the driver's escape string to match only V228
						// literally.
						String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern("V228", md.getSearchStringEscape());	
						// Null catalog, the escaped schema, and % for any table name: this lists
						// every table of V228, and any row at all counts as existing metadata.
						ResultSet tablesResultSet = md.getTables (null, escapedSchemaName, "%", null);
						// No V228 table means the store holds no metadata of this kind, so the
						// migration path takes over.
						if (!tablesResultSet.next()) 
						{
							// no metadata for V228, so previous metadata will not be there either
							metadataCreatedSuccessfully = false;
						}
						// check other schemas.
						// assuming that for an empty metadata for V228, the number of available schemas in the DB will be 3.
						ResultSet schemasResultSet = md.getSchemas();
						// Counts every schema in the store. More than the limits below means
						// schemas from another metadata layout are present.
						int numOfSchemas = 0;
						while (schemasResultSet.next())
						{
							numOfSchemas++;
						}
						// These products accept one schema more than the others before the store
						// counts as older metadata. For example, 4 schemas pass here but fail for
						// any other product, where more than 3 fails.
						if(TransformationServerProduct.isDataStage() || TransformationServerProduct.isKafka())
						{
							if(numOfSchemas > 4)
								metadataCreatedSuccessfully = false;
						}
						else if(numOfSchemas > 3)
						{
							metadataCreatedSuccessfully = false;
						}

					}
					catch (SQLException sqe2)
					{
						// Metadata for V228 schema not existing
						metadataCreatedSuccessfully = false;
					} 
				}
				else
				{
					// any other error
					metadataCreatedSuccessfully = false;
				}
			}
			finally
			{
				// Runs on both the success and the error path. Both helpers are called for objects
				// that may already be closed or null.
				DbUtils.closeResultSet(resultSet);
				DbUtils.closeStatement(statement);
			}

			if (metadataCreatedSuccessfully)
			{
				returnValue = true;
				// Fills customerDatabaseParams from the PROPERTIES table only when the metadata
				// looked current. isConfigMode is passed but not read by that method.
				readCustomerDatabaseParams(metadataConnection, isConfigMode);
			}
		}

		// True both for a fresh store and for current metadata. For false nothing below runs and
		// the caller migrates.
		if (returnValue)
		{
			if (metadataCreationNeeded)
			{
				// openConnection creates the database, the engine user and its schema when they
				// are missing, which is what the ZN006 case needs.
				metadataConnection = openConnection("V228", "<METADATA_PASSWORD>");
				// Builds all tables and seed rows on the new connection, starting with TMPDB.
				createMetadata(metadataConnection);				
			}
			
			/** load properties on the MetadataManager object */
			TsProperties.loadPropertiesFromPb();
			

			//Maintenance of trace hours should be done after loading properties
			TsTraceControl.startMaintenanceOfTraceHours();


			// An instance id is issued only for a brand-new store. Existing stores keep theirs,
			// which TS_AUTH rows in customer databases are compared against.
			if (metadataCreationNeeded)
				setInstanceId();
			
			// TSDS and Kafka products reload the params and drop TMPDB on every start, not only on
			// creation.
			if (metadataCreationNeeded 
			  || TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS
			  || TransformationServerProduct.isKafka())
			{
				// isCustomerDatabaseDefined asserts that startDatabase ran and then reads
				// TsProperties. Only with a defined database are the params rebuilt from
				// TsProperties.
				if (isCustomerDatabaseDefined())
				{
					// getCustomerDatabaseParams also stores its result in the field and in
					// customerDatabaseParamsMap.
					customerDatabaseParams = getCustomerDatabaseParams();
				}
				// Dropping TMPDB marks the setup as finished, so the next start passes the TMPDB
				// probe. A missing table (ZD007) is accepted.
				dropTmpDbTable();
			}


			// Params from setRecoveryParams win over anything read above, and they are used only
			// once.
			if( recoveryCustomerDatabaseParams != null )
			{
				customerDatabaseParams = recoveryCustomerDatabaseParams;
				recoveryCustomerDatabaseParams = null;
			}
			
			// Only a defined database with params goes into the shared map. A recovered set
			// replaces the entry of the same name.
			if( isCustomerDatabaseDefined() &&  customerDatabaseParams != null )
			{
			    customerDatabaseParamsMap.put(customerDatabaseParams.getName(), customerDatabaseParams);
			}

			/**
			 * Merge recoveryCustomerDatabaseParamsMap, but only if it has entries.
			 */           
			if (recoveryCustomerDatabaseParamsMap.size() > 0 && !metadataCreationNeeded)
			{
			    /**
			     * Implementation will do the following:
			     * - first compare actual map and recovery map and build set of names that appear in recovery parameter
			     * list, but not in currently defined CustomerDatabaseParamsMap.
			     * - remove then these entries from recoveryCustomerDatabaseParamsMap
			     * - do putAll on remaining recoveryCustomerDatabaseParamsMap
			     */
                Set<String> newDbs = getNewDbNamesToBeAdded(customerDatabaseParamsMap, recoveryCustomerDatabaseParamsMap);

                // Example: current map {A}, recovery map {A', B}. newDbs is {B}, the recovery map
                // shrinks to {A'}, and putAll below replaces A with A'. B is never added.
                removeNewDbsFromRecoveryParams(newDbs, recoveryCustomerDatabaseParamsMap);
                
			    /**
			     * Use putAll to overwrite the parameters of databases that are already defined.
			     */
			    customerDatabaseParamsMap.putAll(recoveryCustomerDatabaseParamsMap);
			    // Emptied so that the next call does not merge the same entries again.
			    recoveryCustomerDatabaseParamsMap.clear();
			}
		}
		
		return returnValue;
	}

    /**
     * Removes the given database names from the recovery parameters.
     */
    private void removeNewDbsFromRecoveryParams(Set<String> newDbs, Map<String, CustomerDatabaseParams> recoveryParams)
    {
        // Each name that the recovery map does not contain is ignored by Map.remove.
        for (String db : newDbs)
        {
            recoveryParams.remove(db);
        }
    }
	
	/**
	 * Returns the database names in future that are not in present.
	 */
	private Set<String> getNewDbNamesToBeAdded(Map<String, CustomerDatabaseParams> present, 
	                                           Map<String, CustomerDatabaseParams> future)
	{
	    // Names in future but not in present. The present map is only read, never changed.
	    Set<String> newDbNamesToBeAdded = new HashSet<String>();
	    
	    for (String key : future.keySet())
	    {
	        if (!present.containsKey(key))
	        {
	            newDbNamesToBeAdded.add(key);
	        }
	    }
	    
	    return newDbNamesToBeAdded;
	}

	/**
	 * set the instance id: metadata creation happened - its a completely new ts instance
	 * throws AssertionError if there is a problem with the Pointbase backend
	 */
	protected static void setInstanceId() throws AssertionError
	{
		try
		{
			// The current time in milliseconds as a decimal string. addDbTables writes this value
			// as INSTANCEID into TS_AUTH, and checkMetadata compares it with that row.
			String instanceId = String.valueOf(System.currentTimeMillis());
			TsProperties.setInstanceId(instanceId);
		}
		catch (TsPropertyException e)
		{
			// The TsPropertyException is not attached, so the stack trace ends here.
			throw new AssertionError();
		}
	}
    
	/**
	 * Builds the single customer database params from the name/value rows of PROPERTIES. Each
	 * known name fills one local variable. Unknown names are skipped, and isConfigMode is not
	 * read.
	 */
	protected void readCustomerDatabaseParams(Connection connection, boolean isConfigMode)
	{
		ResultSet resultSet = null;
		Statement statement = null;
		try
		{
			statement = connection.createStatement();
			// Only NAME and VALUE are read and there is no ORDER BY, so when several rows share a
			// name, for example one per subscription, the last row returned wins.
			resultSet = statement.executeQuery("SELECT NAME, VALUE FROM PROPERTIES");
			boolean isDatabaseDefined = false;
			String installDir = null;
			String instance = null;
			// Used as the name when no customer_database_name row exists, the same default that
			// setImplicitCustomerDatabase passes explicitly.
			String name = "UNKNOWN";
			String host = null;
			String port = null;
			Properties advancedParams = null;
			String user = null;
			String password = null;
			String schema = null;
			String oraTnsNameFileLocation = null;
			String oraTnsName = null;
			String oraTnsDescription = null;
			boolean oraSid = false;
			String sybaseOcs = null;
			String ifmxSvrName = null;
			String ifmxConnectionManagerGroupName = null;
			String ifmxSqlhFile = null;
			String solidServerName = null;
			String netezzaServerName = null;
			boolean readOnlyDbAccess = false;
			boolean archiveModeOnly = false;
			String connectionUrl = null;
			String driverClassName = null;
			// Stays 0 without a customer_database_id row, the id that the lookups of this class
			// return.
			int databaseId = 0;

			while (resultSet.next())
			{
				String propName = resultSet.getString(1);
				String propValue = resultSet.getString(2);
				if ("customer_database_install_dir".equals(propName))
				{
					installDir = propValue;
				}
				else if ("customer_database_id".equals(propName))
				{
					// A non-numeric value throws NumberFormatException, which is not a
					// SQLException and so passes through the catch below.
					databaseId = Integer.parseInt(propValue);
				}
				else if ("customer_database_instance".equals(propName))
				{
					instance = propValue;
				}
				else if ("customer_database_defined".equals(propName))
				{
					// Boolean.parseBoolean gives true only for the text true, ignoring case.
					// Anything else, including null, leaves the database undefined.
					isDatabaseDefined = Boolean.parseBoolean(propValue);
				}
				else if ("customer_database_name".equals(propName))
				{
					name = propValue;
				}
				else if ("customer_database_host".equals(propName))
				{
					host = propValue;
				}
				else if ("customer_database_port".equals(propName))
				{
					port = propValue;
				}
				else if ("customer_database_advanced_params".equals(propName))
				{
					// The value holds one key=value pair per line. For example, "a=1\nb=x=y\n"
					// gives a=1 and b=x=y, because the split below stops after the first equals
					// sign. Empty lines are skipped.
					String[] props = propValue.split("\n");
					advancedParams = new Properties();
					for (int i = 0; i < props.length; i++)
					{
						String prop = props[i];
						if (!prop.equals(""))
						{
							String[] propElements = prop.split("=", 2);
							// Checked only when assertions are enabled. Without them, a line that
							// has no equals sign fails with ArrayIndexOutOfBoundsException on the
							// next line.
							assert propElements.length == 2 : "error decoding advanced parameters";
							advancedParams.put(propElements[0], propElements[1]);
						}
					}
				}
				else if ("customer_database_user".equals(propName))
				{
					try
					{
						// Stored user names are encrypted and encoded. A value that cannot be
						// decrypted aborts the whole read with an unchecked NecessityException.
						user = TsEncryptor.decodeAndDecrypt(propValue);
					}
					catch (TsDecryptionException e)
					{
						throw new NecessityException(e);
					}
				}
				else if ("customer_database_password".equals(propName))
				{
					try
					{
						// Decrypted the same way as the user name, with the same unchecked
						// failure.
						password = TsEncryptor.decodeAndDecrypt(propValue);
					}
					catch (TsDecryptionException e)
					{
						throw new NecessityException(e);
					}
				}
				else if ("metadata_schema".equals(propName))
				{
					schema = propValue;
				}
				else if ("oracle_tnsnames_file".equals(propName))
				{
					oraTnsNameFileLocation = propValue;
				}
				else if ("oracle_tns_name".equals(propName))
				{
					oraTnsName = propValue;
				}
				else if ("oracle_tns_description".equals(propName))
				{
					oraTnsDescription = propValue;
				}
				else if ("oracle_name_sid".equals(propName))
				{
					// True when the value starts with t, T, y or Y, so true, Yes and y all count.
					oraSid = propValue.matches("[tTyY].*");
				}
				else if ("sybase_ocs".equals(propName))
				{
					sybaseOcs = propValue;
				}
				else if ("informix_svrname".equals(propName))
				{
					ifmxSvrName = propValue;
				}
				else if ("informix_connection_manager_group".equals(propName))
				{
					ifmxConnectionManagerGroupName = propValue;
				}
				else if ("informix_sqlh_file".equals(propName))
				{
					ifmxSqlhFile = propValue;
				}
				else if ("netezza_servername".equals(propName))
				{
					netezzaServerName = propValue;
				}
				else if ("read_only_access_to_db".equals(propName))
				{
					// Boolean.valueOf follows the same rule as parseBoolean: only true, in any
					// case, is true.
					readOnlyDbAccess = Boolean.valueOf(propValue);
				}
				else if ("oracle_archive_logs_only".equals(propName))
				{
					archiveModeOnly = Boolean.valueOf(propValue);
				}
				else if ("connection_url".equals(propName))
				{
					connectionUrl = propValue;
				}
				else if ("driver_class_name".equals(propName))
				{
					driverClassName = propValue;
				}
			}

			// Even when other rows exist, params are built only when the defined flag was true.
			// Otherwise the field is set to null.
			if (isDatabaseDefined)
			{
				// The DS job path is passed as null, because PROPERTIES rows are not searched for
				// it.
				customerDatabaseParams = new CustomerDatabaseParams(databaseId, installDir,
                                                                instance, name, host, port, 
                                                                advancedParams, user, password, 
                                                                schema, oraTnsNameFileLocation,
                                                                oraTnsName, oraTnsDescription, 
                                                                oraSid, sybaseOcs, ifmxSvrName,
                                                                ifmxConnectionManagerGroupName, 
                                                                ifmxSqlhFile, netezzaServerName,
																readOnlyDbAccess, archiveModeOnly, null, connectionUrl,
																driverClassName);
			}
			else
			{
				customerDatabaseParams = null;
			}
			
		}
		catch (SQLException e)
		{
			// Unchecked, so callers of the start path do not have to declare SQLException.
			throw new MetadataPbException(e);
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			// Runs even when a NecessityException or NumberFormatException ends the loop early.
			DbUtils.closeStatement(statement);
		}
	}

	/**
	 * get a connection to the Metadata db, migrating the metadata or creating it if it doesnt yet exist.
	 * 
	 * @throws TsPropertyFileRecoveredException
	 */
	protected synchronized void getMetadataDbConnectionWithMigration(boolean isConfigMode) 
	  	throws TsPropertyFileRecoveredException, CustomerDatabaseException
	{
		// Set only when the migration found nothing to migrate. From then on the method behaves
		// like a first start.
		boolean metadataCreationNeeded = false;
		//null unless recovery parameters are present
		CustomerDatabaseParamsSet recoveryCustomerDatabaseParamsSet = getRecoveryCustomerDatabaseParamsSet();
		
		// Receives the recovered params, or null when there are none.
		MigrationLatest migration = new MigrationLatest(recoveryCustomerDatabaseParamsSet, false);
		
		try
		{
			// Returns an open connection to migrated metadata, or null when there was no metadata
			// to migrate.
			metadataConnection = migration.migrate();
			if (metadataConnection != null)
			{
				CustomerDatabaseParamsSet migrationCustomerDatabaseParamsSet = migration.getCustomerDatabaseParamsSet(); 
				// Replaces the shared static map as a whole with the map built by the migration,
				// dropping any entries put there earlier.
				customerDatabaseParamsMap = migrationCustomerDatabaseParamsSet.getCustomerDatabaseParamsToDatabaseNameMap();
			
				// In single-database mode the field takes the migration's default entry. In
				// multi-database mode it is left unchanged here.
				if(!TSUtils.isMultipleDbSupportEnabled())
				{
					// This is the value that the single-database getters of this class return from
					// now on.
					customerDatabaseParams = migrationCustomerDatabaseParamsSet.getDefaultSingleCustomerDatabaseParams();
				}
			}
			else
			{
				metadataCreationNeeded = true;
			}

			if (metadataCreationNeeded)
			{
				// Same create-and-connect path as in getMetadataDbConnectionWithoutMigration, used
				// when migrate returned null.
				metadataConnection = openConnection("V228", "<METADATA_PASSWORD>");
				// Runs the full DDL and seed script on the new store, starting with TMPDB.
				createMetadata(metadataConnection);				
			}

			/** load properties on the MetadataManager object */
			TsProperties.loadPropertiesFromPb();

			//Maintenance of trace hours should be done after loading properties 
			TsTraceControl.startMaintenanceOfTraceHours();

			
			
			// Only a newly created store gets a fresh instance id.
			if (metadataCreationNeeded)
			{
				setInstanceId();
			}
			
			
			// Same product rule as in the path without migration: TSDS and Kafka reload the params
			// on every start. Unlike that path, TMPDB is dropped later, in finalizeInit.
			if (metadataCreationNeeded 
					|| TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS
					|| TransformationServerProduct.isKafka())
			{
				// The check reads TsProperties, which were loaded from the store a few steps
				// earlier.
				if (isCustomerDatabaseDefined())
				{
					customerDatabaseParams = getCustomerDatabaseParams();
				}
			}			

			//finish initialization after the metadata migration has updated the metadata.
			finalizeInit(migration);
			
			// The list hook is a no-op in this class.
			if(TSUtils.isMultipleDbSupportEnabled())
			{
				// Only called with multiple database support enabled, after finalizeInit has
				// finished the migration.
				setDatabaseList();
			}
			
			// The recovery entries were handed to MigrationLatest and are not merged again in this
			// path.
			recoveryCustomerDatabaseParamsMap = null;
		}
		catch(CustomerDatabaseException e)
		{
			// Attaches the params known at the time of failure, which may still be null, so the
			// caller can report which database failed.
			e.setCustomerDatabaseParams(customerDatabaseParams);
			throw e;
		}
		catch (MigrationException e)
		{
			Trace.traceAlways(e);
			// Traces the migration failure and rethrows it unchecked, using the message localized
			// recursively in the default locale and the original as cause.
			throw new RuntimeException(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage(), Locale.getDefault()), e);
		}
	}
	
	/**
	 * Null signals to MigrationLatest that there is nothing to recover. A non-empty map is copied
	 * into a list of its values.
	 */
	private CustomerDatabaseParamsSet getRecoveryCustomerDatabaseParamsSet()
	{
		if (!recoveryCustomerDatabaseParamsMap.isEmpty())
		{
			List<CustomerDatabaseParams> recoveryCustomerDatabaseParamsList = new ArrayList<CustomerDatabaseParams>(recoveryCustomerDatabaseParamsMap.values());
			return new CustomerDatabaseParamsSet(recoveryCustomerDatabaseParamsList);
		}
		else
			return null;
	}

	/**
	 * Hook, called only in multi-database mode. It does nothing in this class.
	 */
	protected void setDatabaseList()
	{
	}

    
    /**
     * Registers a customer database without user input for TSDS, Kafka and TSES products. Each
     * branch builds fixed params, loads their metadata, stores them through setNewCustomerDatabase
     * and commits. Other products pass through without any effect.
     */
    public void setImplicitCustomerDatabase(MsgSetConfigInfo.Request requestContent) throws CustomerDatabaseException  {
        try {
            ArrayList<LocalizableString> warnings = new ArrayList<>();
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS || TransformationServerProduct.isKafka()) {
                // Commits any pending work on the metadata connection first, so the writes below
                // start in a new transaction.
                metadataConnection.commit();
                String dsJobPath = requestContent.getDsJobPath();
                
                // Database id 0, name UNKNOWN, the metadata store's own user V228 and schema CUST,
                // which createDatabase created for these products. The DS job path is the only
                // value taken from the request.
                CustomerDatabaseParams customerDatabaseParams =
                  new CustomerDatabaseParams(
                    0,
                    null,
                    null,
                    "UNKNOWN",
                    null,
                    null,
                    null,
                    "V228",
                    "DM330",
                    "CUST", 
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    false,
                    dsJobPath,
                    null,
                    null // driver
                );
                
                // Read customer database metadata right away.
                TsEnvironment.getEnvironment().loadDatabaseMetadata(customerDatabaseParams, warnings);
                // Warnings are only traced, never returned, because the request has no way to
                // carry them back.
                if (warnings.size() != 0) {
                    Trace.traceAlways(TSUtils.chainLocalizableString(warnings));
                }
                // Writes TS_AUTH only when these params use metadata tables in the customer
                // database, then saves them to TsProperties and to the shared map.
                setNewCustomerDatabase(customerDatabaseParams, metadataConnection);
                // Must follow the metadata load two statements up, since encoding detection reads
                // what that load prepared.
                setImplicitDbEncoding(customerDatabaseParams);
                // Makes the TsProperties writes on the metadata connection permanent.
                metadataConnection.commit();
            }
            // TSES uses the stage database as its customer database. Name UNKNOWN, user and
            // password stage, schema STAGE.
            if  (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES)  {
                // The stage connection is obtained from StageDbManager and is not closed here.
                Connection stageConnection = StageDbManager.getConnection();

                CustomerDatabaseParams customerDatabaseParams =
                   new CustomerDatabaseParams(
                     0,
                     null,
                     null,
                     "UNKNOWN",
                     null,
                     null,
                     null,
                     "stage",
                     "stage",
                     "STAGE", 
                     null,
                     null,
                     null,
                     false,
                     null,
                     null,
                     null,
                     null,
                     null,
                     false,
                     false,
                     null,
                     null,
                     null  // driver
                );

                // Read customer database metadata right away.
                TsEnvironment.getEnvironment().loadDatabaseMetadata(customerDatabaseParams, warnings);
                if (warnings.size() != 0) {
                    Trace.traceAlways(TSUtils.chainLocalizableString(warnings));
                }

                    // TS_AUTH rows, if any, go to the stage database through its own connection.
                    setNewCustomerDatabase(customerDatabaseParams, stageConnection);
                    setImplicitDbEncoding(customerDatabaseParams);
                    // Commits the stage connection first and the metadata connection second. A
                    // failure between the two leaves only the stage side committed.
                    stageConnection.commit();
                    metadataConnection.commit();
            }

        } catch (EnvironmentUserException e) {
            // An environment failure during the metadata load becomes a CustomerDatabaseException.
            throw new CustomerDatabaseException(e);
        } catch (SQLException e) {
            // SQL failures from commits or table writes become unchecked MetadataPbException.
            throw new MetadataPbException(e);
        }

    }

	/**
	 * Detects both default encodings and saves them under the database name. A null warnings list
	 * is passed to the detection calls.
	 */
	protected void setImplicitDbEncoding(CustomerDatabaseParams customerDatabaseParams) {
	    try {
	        // The detected default encoding name is saved through
	        // setDetectedDatabaseDefaultEncoding, which in this class writes a global TsProperties
	        // value and ignores the name.
	        setDetectedDatabaseDefaultEncoding(customerDatabaseParams.getName(), TsEnvironment.getEnvironment().getDbEncoding(customerDatabaseParams, null));
	        setDetectedDatabaseDefaultNationalEncoding(customerDatabaseParams.getName(), TsEnvironment.getEnvironment().getDbNationalEncoding(customerDatabaseParams, null));
	    } catch (TsPropertyException e) {
	        // A property write that fails is treated as impossible and rethrown unchecked.
	        throw new NecessityException(e);
	    } catch (EnvironmentUserException e) { 
	        // Can't happen, because we're doing this just after loading.
	        throw new NecessityException(e);
        }
	}

    /**
     * The array is an in/out argument. Element 0 is read, and on success through another address
     * it is replaced by a copy with that address as host, so callers read element 0 afterwards to
     * learn which params worked.
     */
    public Connection openCustomerDbConnection(CustomerDatabaseParams[] customerDatabaseParamsArray, String connectionName)  throws CustomerDatabaseException {
		try {
		    // Only the first element is used. Later elements are ignored.
		    CustomerDatabaseParams customerDatabaseParams = customerDatabaseParamsArray[0];
		
            Connection connection1 = null;
            try {
                // First attempt with the params exactly as given.
                connection1 = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, connectionName);    
            } catch (SQLException sqlx) {
                // Only these two states start the retry over local addresses. Any other SQL
                // failure is traced and rethrown at once.
                if (    "08S01".equals(sqlx.getSQLState())             // Communication link failure
                     || "08001".equals(sqlx.getSQLState()) )  {       // Unable to establish connection

                    // Retry with each local network address as the host
                    try {
                        // The URL of the original params, so that an address producing the same
                        // URL is not tried a second time.
                        String url = TsEnvironment.getEnvironment().buildDbUrl(customerDatabaseParams);
                        boolean foundNewUrl = false;
                        
                        // Every local network interface, in the order the platform reports them.
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
	                    // The outer and inner loops both stop at the first address that connects.
	                    while (!foundNewUrl && networkInterfaces.hasMoreElements()) {
	                        NetworkInterface networkInterface = networkInterfaces.nextElement();
	                        Enumeration<InetAddress> ipAddresses = networkInterface.getInetAddresses();
	                        while (!foundNewUrl && ipAddresses.hasMoreElements()) {
	                            InetAddress ipAddress = ipAddresses.nextElement();
	                            
	                            String hostAddress = ipAddress.getHostAddress();
	                            // A copy of the original params that differs only in the host and
	                            // in the DS job path, which is set to null.
	                            CustomerDatabaseParams testParams =
	                                new CustomerDatabaseParams(
	                                    customerDatabaseParams.getDatabaseId(),
	                                    customerDatabaseParams.getInstallDir(),
	                                    customerDatabaseParams.getInstance(),
	                                    customerDatabaseParams.getName(),
	                                    hostAddress,
	                                    customerDatabaseParams.getPort(),
	                                    customerDatabaseParams.getAdvancedParams(),
	                                    customerDatabaseParams.getUser(),
	                                    customerDatabaseParams.getPassword(),
	                                    customerDatabaseParams.getSchema(),
	                                    customerDatabaseParams.getOraTnsNameFileLocation(),
	                                    customerDatabaseParams.getOraTnsName(),
	                                    customerDatabaseParams.getOraTnsDescription(),
	                                    customerDatabaseParams.isOraSid(),
	                                    customerDatabaseParams.getSybaseOcs(),
	                                    customerDatabaseParams.getIfmxSvrName(),
	                                    customerDatabaseParams.getIfmxConnectionManagerGroupName(),
	                                    customerDatabaseParams.getIfmxSqlhFile(),
	                                    customerDatabaseParams.getNetezzaServerName(),
	                                    customerDatabaseParams.getReadOnlyAccessToDb(),  // readonly
	                                    customerDatabaseParams.getArchiveOnlyMode(),  
	                                    null,
	                                    customerDatabaseParams.getConnectionUrl(),
	                                    customerDatabaseParams.getDriverClassName()
	                                );
	                            // Builds the URL through the same environment method as the
	                            // baseline, so equal strings mean the attempt would repeat the
	                            // first one.
	                            String testUrl = TsEnvironment.getEnvironment().buildDbUrl(testParams);
	                            if (testUrl.equals(url)) {
	                                continue;
	                            }
                          
	                            try {
                                    // The first address that connects wins. Its params are stored
                                    // back in the caller's array.
                                    connection1 = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(testParams, connectionName);
                               
                                    // Success!
                                    customerDatabaseParamsArray[0] = testParams;
                                    // Ends both loops, so no further addresses are tried.
                                    foundNewUrl = true;
	                            } catch (SQLException testsqlx) {
	                                // Failures on alternate addresses are only traced. The loop
	                                // goes on with the next address.
	                                Trace.traceAlways("Connection failed with alternate URL " + testUrl, testsqlx);
	                            }

	                        }
	                    }
	                    if (!foundNewUrl) {
	                        // Every address failed or was skipped, so the first failure is
	                        // reported, not the last.
	                        throw sqlx;
	                    }
                    } catch (SocketException sx ) {
                        // An error while listing interfaces also reports the first connection
                        // failure.
                        throw sqlx;    // original error
                    } catch (Throwable sx) {
                        // Any other problem during the retry, including an unchecked one, likewise
                        // surfaces as the first SQL failure.
                        throw sqlx;
                    }
                } else {
                    // The SQL state is traced before rethrowing, to tell these failures apart from
                    // the retried ones.
                    Trace.traceAlways("Original connection failed with SQL state " + sqlx.getSQLState(), sqlx);
                    throw sqlx;
                }

            }

            // Netezza - check the JDBC driver
            Connection connection = connection1;
            // For NetezzaCDC the driver version is checked on the open connection, and a version
            // that does not fit aborts the call.
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
                // Major, minor and the full version string are all passed to isValidJdbcDriver.
                // The full string also goes into the error message.
                int major = connection.getMetaData().getDriverMajorVersion();
                int minor = connection.getMetaData().getDriverMinorVersion();
                String version = connection.getMetaData().getDriverVersion();
                TsNetezzaEnvironment environ = (TsNetezzaEnvironment)TsEnvironment.getEnvironment();
                boolean isValidJdbcDriver = environ.isValidJdbcDriver(major, minor, version);
                if (!isValidJdbcDriver) {
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.NetezzaJDBCDriver_wrongVersion, new String[] { version,
                            TransformationServerProduct.getProductNameWithDatabase() }));
                }
            }
            // The connection belongs to the caller, who must close it.
            return connection1;

		} catch (Throwable e) {
            // Every failure, SQL or environment, checked or unchecked, reaches the caller as a
            // CustomerDatabaseException.
            throw new CustomerDatabaseException(e);
		}

	}

    
    /**
     * Lets callers choose single- or multi-database behaviour without type checks. In this class
     * the answer is always false.
     */
    public boolean isMultipleDbMetadataManager()  {
        return false;
    }

    /**
     * No mapping is kept with a single database, so this call does nothing.
     */
    public void addSubDbMapping(String newName, String targetdbname) {};

    
    /**
     * Validate that a database to subscription mapping is valid  
     * @throws AgentException  If invalid
     */
    public void validateDatabaseToSubscriptionMapping(String currentDb, String subName) throws AgentException {
        // nothing to validate for a single database
    };

    public Map<String, CustomerDatabaseParams> getCustomerDatabaseParamsMap()  {
        // The live shared map, not a copy. Changes made by callers are seen by every other user of
        // the map.
        return customerDatabaseParamsMap;
    }

    public String getAllDatabaseNames() {
        // With one database, the list of all names is that one name. A NullPointerException is
        // thrown when none is defined.
        return customerDatabaseParams.getName();
    }

    public String getAllUserNames() {
        // Same single-database rule, returning the user of the current params.
        return customerDatabaseParams.getUser();
    }

    public String getAllSchemaNames() {
        // Same rule, returning the schema of the current params.
        return customerDatabaseParams.getSchema();
    }

    
    public void updateInstanceName() throws CustomerDatabaseException {
        // The map and connection used below exist only after startDatabase.
        assertDatabaseStartCalled();
        // Uses the static metadata connection and the shared map. The overload below does not read
        // the connection.
        updateInstanceName(metadataConnection, customerDatabaseParamsMap);
    }

    protected void updateInstanceName(Connection pbConnection, Map<String, CustomerDatabaseParams> customerDatabaseParamsMap) throws CustomerDatabaseException {
        // Loops over every known database.
        for (CustomerDatabaseParams param : customerDatabaseParamsMap.values()) {
            // The loop ends, rather than skips, at the first entry that fails a check. The defined
            // flag and read-only access are global and stop it at once, before any database is
            // touched.
            if (!isCustomerDatabaseDefined() || !param.usesMetadataTablesInCustomerDb() || TsProperties.isReadOnlyAccessToDb()) {
                break;
            }
            // Opens and closes its own connection for each database.
            updateInstanceName(param);
        }
    }

    
    protected void updateInstanceName(CustomerDatabaseParams customerDatabaseParams) throws CustomerDatabaseException {
        // Wrapped in an array only to satisfy openCustomerDbConnection. The params it may
        // substitute are not used afterwards.
        CustomerDatabaseParams[] customerDatabaseParamsArray = new CustomerDatabaseParams[] {customerDatabaseParams};
        // Opened here and closed in this method's finally block.
        Connection connection = openCustomerDbConnection(customerDatabaseParamsArray, "Update Instance Name");
        Statement statement = null;
        try {
            String schema = customerDatabaseParams.getSchema();
            
            // If customer database has ts metadata with an instance name different from the current one, update metadata with the new name.
            CustomerDbMetadataInfo customerDatabaseMetadataInfo = getCustomerDatabaseMetadataInfo(customerDatabaseParams, connection, schema);
            
            // The name under which this instance runs now. It is compared with the INSTANCENAME
            // row.
            String instanceName = TSUtils.getInstance();
            // Only rewrites when TS metadata is present and the stored name differs. A missing
            // INSTANCENAME row leaves a null name and throws a NullPointerException on equals.
            if (customerDatabaseMetadataInfo.hasTsMetadata() && !customerDatabaseMetadataInfo.getInstance().equals(instanceName)) {
                String sql = null;
                // MessageFormat turns the doubled quotes into single ones, giving WHERE PROP =
                // 'INSTANCENAME'.
                String sqlFormat = "UPDATE {0}.TS_AUTH SET VAL = {1} WHERE PROP = ''INSTANCENAME''";
                // The schema is escaped as an identifier and the name quoted as a SQL string
                // literal.
                Object[] arguments = new Object[] {DbUtils.escape(schema), DbUtils.quoteString(instanceName) };
                sql = java.text.MessageFormat.format(sqlFormat, arguments);
                    
                // Databases supporting neither schema nor catalog use the unqualified table name
                CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata(); 
                // And binds tighter than or: the unqualified form is used when the database has
                // neither schemas nor catalogs, or for TSMYSQL in any case.
                if (!cachedDatabaseMetadata.supportsSchema()  
                      && !cachedDatabaseMetadata.supportsCatalog()
                     || (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMYSQL) ) {
                    sqlFormat = "UPDATE TS_AUTH SET VAL = {0} WHERE PROP = ''INSTANCENAME''" ;
                    arguments = new Object[]{ DbUtils.quoteString(instanceName) };
                    sql = java.text.MessageFormat.format(sqlFormat, arguments);
                }
                // Auto-commit makes the update permanent without a commit call, on a connection
                // that this method closes right after.
                connection.setAutoCommit(true);
                statement = connection.createStatement();
                statement.executeUpdate(sql);  
            }
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeStatement(statement);
            // Closes the connection even when the update failed, since this method opened it.
            DbUtils.closeConnection(connection);
        }
    }

	public void startDatabase(boolean isConfigMode) throws TsPropertyFileRecoveredException, CustomerDatabaseException {
	    // The embedded store lives in the conf folder under the instance directory.
	    String confDir = TSUtils.getInstanceDir() + File.separator + "conf";
	    try {
            startDatabase(confDir, isConfigMode);
        } catch (EnvironmentUserException e) {
            // Converts the environment error of the port search into the exception type this
            // overload declares.
            throw new CustomerDatabaseException(e);
        }

	}

	protected void dropTmpDbTable() {
	    // Drop the TMPDB table
		try {
			// Uses the shared metadata connection, which must be open here.
			Statement statement = metadataConnection.createStatement();
			try {
				// Unqualified, so it resolves in the connection's current schema, where
				// createMetadata created TMPDB.
				statement.executeUpdate("DROP TABLE TMPDB");
			} catch (SQLException e) {
				// A missing table counts as done, so the drop can run more than once without
				// failing.
				if (!"ZD007".equals(e.getSQLState())) { // ZD007: table does not exist
					throw new MetadataPbException(e);
				}
			}
			statement.close();
            // Needed because createConnection turns auto-commit off.
            metadataConnection.commit();
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		}
	}

	protected void finalizeInit(MigrationLatest migration) {
		// Drops TMPDB before the migration removes older metadata versions, so a failure there
		// still leaves the store marked as set up.
		dropTmpDbTable();
		// Removes the metadata versions that the migration has replaced.
		migration.deletePreviousMetadataVersions();
	}

    public static void loadDriver() {
        try {
           // Loading the class registers the driver with DriverManager as a side effect of its
           // static initialisation.
           Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
        } catch (ClassNotFoundException e) {
            // Without the driver nothing in this class can work, so the failure is made unchecked.
            throw new RuntimeException(e);
        }
    }

	public void shutdownDatabase() {
		// Nothing was started, so there is nothing to stop.
		if (!databaseStartCalled) {
			return;
		}
		// With an external store given by the system property, the process does not own that store
		// and leaves it running.
		if (System.getProperty("com.galtetix.ts.metadata.pburl") != null) {
			return;
		}
		Statement stmt = null;
		try {
			// The admin connection is opened before the shared one is closed, so the shutdown
			// command still has a session.
			Connection connection = newAdminConnection();
            if (metadataConnection != null) {  // may not have been opened
                metadataConnection.close();
            }
			stmt = connection.createStatement();
			// Stops the whole embedded database, which ends every open connection to it.
			stmt.execute("SHUTDOWN FORCE"); // shut down the database
		} catch (SQLException e) {
			// A failed shutdown is only traced. The other stores are closed below regardless.
			Trace.traceAlways("Error shutting down Pointbase", e);
		} finally {
			DbUtils.closeStatement(stmt);
		}
		
		// Each of these singletons may not exist in this process, hence the null checks.
		EventLogDatabase eventLogDb =  EventLogDatabase.getInstance();
		if (eventLogDb != null) {
			eventLogDb.close();
		}
		SubscriptionHistoryDatabase subHistDb = SubscriptionHistoryDatabase.getInstance();
		if (subHistDb != null) {
			subHistDb.close();
		}
		
        MonitoringStatistics monStats =  MonitoringStatistics.getInstance();
        if (monStats != null) {
            // Statistics are shut down last, after the event and history stores.
            monStats.shutdownNicely();
        }
	}

	protected void assertDatabaseStartCalled() {
		if (!databaseStartCalled) {
			// Thrown directly, not through an assert statement, so the check also holds when
			// assertions are disabled.
			throw new AssertionError();
		}
	}

	public void shutdownPointBaseOnly() {
		// Same rule as in shutdownDatabase: an external store is left alone.
		if (System.getProperty("com.galtetix.ts.metadata.pburl") != null) {
			return;
		}

		// Closes only the shared connection. The database engine and the network server keep
		// running.
		DbUtils.closeConnection(metadataConnection);
	}

    // Creates the metadata schema on the connection, seeds the initial system parameter rows
    // and commits.
    protected void createMetadata(Connection conn) {
        try {
            // Table names are unqualified, so every object lands in the connection's current
            // schema. TMPDB comes first because its presence is what
            // getMetadataDbConnectionWithoutMigration reads as an unfinished setup. The closing
            // commit makes the tables permanent before the seed rows are inserted.
            DbUtils.runSqlStatements(
                conn,
               "create table tmpdb(col integer);" +
               "create table properties (name varchar(80) not null,subscription varchar(128) not null,schema varchar(128) not null,table varchar(128) not null,value varchar(1024) not null,constraint properties_pk primary key (name,subscription,schema,table));" +
               "create index properties_i on properties (name);" +
               "create table ts_system_parm (parmname varchar(30) not null,parmvalue varchar(50) not null,constraint ts_system_parm_pk primary key (parmname));" +
               "create table ts_alert_handlers (zoneID integer not null,categoryID integer not null,agttype varchar(1) not null,subscription varchar(128) not null,channelid integer not null,isenabled varchar(1) not null,parameter varchar(512) null,constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid));" +
               "create table ts_mesid_filter (selectstatus varchar(1) not null,agttype varchar(1) not null,messageID varchar(500) not null,part integer not null,constraint ts_mesid_filter_pk primary key (agttype,part));" +
               "create table ts_tables (tableid integer not null,dbid integer not null,description varchar(50) null,schemaalias varchar(30) null,tablealias varchar(30) null,schemaname varchar(260) not null,tablename varchar(260) not null,tabletype varchar(1) not null,checksum varchar(30) not null,codingscheme varchar(128) null,suppllogname varchar(128) null,journalPath varchar(45) null,rfrshldrrcvrsql clob(2147483647) null,temporaltablename varchar(260) not null,temporaltableschema varchar(260) not null,temporaltabletype integer not null,organization integer not null,property integer not null,constraint ts_tables_pk primary key (tableid),constraint ts_tables_b unique (dbid,schemaname,tablename,tabletype));" +
               "create table ts_columns (tableid integer not null,columnid integer not null,columnname varchar(255) not null,comment varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,length_in_bytes integer not null,scale integer not null,uniquekeyseq integer not null,nullable varchar(1) not null,computed varchar(1) not null,variablelen varchar(1) not null,overridetype varchar(30) null,overrideformat varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,flags integer not null,default_defined boolean not null,constraint ts_columns_pk primary key (tableid,columnid),constraint ts_columns_b unique (tableid,columnname));" +
               "create table ts_aged_tables (schemaname varchar(50) not null,tablename varchar(50) not null,constraint ts_aged_tables_pk primary key (schemaname,tablename));" +
               "create table ts_es_jdbc_connections (jdbcid integer not null,jdbcconnectname varchar(255) not null,description varchar(255) null,jdbcdriver varchar(255) not null,jdbcjar varchar(255) not null,jdbcurl varchar(255) not null,jdbcuserid varbinary(255) null,jdbcpassword varbinary(255) null,jdbcschema varchar(255) null,constraint ts_es_jdbc_connections primary key (jdbcconnectname));" +
               "create table ts_additional_libraries (location varchar(255) not null,type varchar(5) not null,column_order integer not null,constraint ts_additional_libraries primary key (location));" +
               "create table ts_xml_mq_connect (mqconnectid integer not null,mqconnectname varchar(255) not null,description varchar(255) null,destinationtype varchar(1) not null,jndiinitialcontext varchar(255) null,jndiurl varchar(255) null,jndiuserid varbinary(255) null,jndipassword varbinary(255) null,jmsfactoryname varchar(255) null,jmsfactoryclass varchar(255) null,jmsuserid varbinary(255) null,jmspassword varbinary(255) null,constraint ts_xml_mq_connect_pk primary key (mqconnectid));" +
               "create table ts_xml_mq (mqid integer not null,mqconnectid integer not null,mqname varchar(255) not null,description varchar(255) null,jmsdestqueue varchar(255) null,jmsreplyqueue varchar(255) null,persistent integer null,transacted integer null,jmstype varchar(30) null,jmspriority integer null,jmstimetolive integer null,constraint ts_xml_mq_pk primary key (mqid));" +
               "create table table_names_identity (table_id integer not null,db_id integer not null,schema_name varchar(260) not null,table_name varchar(260) not null,table_type varchar(1) not null,constraint src_table_names_identity_pk primary key (table_id),constraint table_names_identity_name_idx unique (db_id,schema_name,table_name,table_type));"+
               "create table unique_id (table_name varchar(100) not null,next_id integer not null,constraint unique_id_pk primary key (table_name));"+
               "create table database_connection_info (database_name varchar(255) not null,parameter_name varchar(80) not null,parameter_value varchar(1024) not null,constraint customer_database_params_i primary key (database_name,parameter_name));" +
               "create table mssql_archive_log_host (archive_log_host_id integer not null,host varchar(1024) not null,port integer not null,constraint MssqlArchiveLogHost_PK primary key (archive_log_host_id),constraint MssqlArchiveLogHost_HostPortUnique unique (host,port));" +
               "create table ts_targets (tgtid integer not null,tgtname varchar(128) not null,tgtsysdesc varchar(50) null,srcsysid varchar(128) not null,srcsysdesc varchar(50) not null,renamepending varchar(1) null,oldsrcsysid varchar(128) null,oldsrcsysdesc varchar(50) null,tgtsystype varchar(18) null,tgtversion varchar(10) null,tgtdbtype varchar(30) not null,tgtdbinstance varchar(255) not null,tgtdbuser varbinary(255) not null,tgtdbpassword varbinary(255) not null,nextseqid integer not null,commitlevel varchar(1) null,siteid integer not null,listenerid integer not null,relatedorig varchar(1024) not null,refwhileactive varchar(1) not null,dftrepltype varchar(1) not null,ispersistent varchar(1) not null,persistentstatus integer not null,workload integer not null,mbcs_state integer not null,ruleschanged boolean not null,temporaltype integer not null,commstype integer not null,minimizeNetworkLoad boolean not null,constraint ts_targets_pk primary key (tgtid),constraint ts_targets_b unique (tgtname));" +
               "create table ts_sites (siteid integer not null,localhost varchar(255) not null,localport integer not null,remotehost varchar(255) not null,remoteport integer not null,constraint ts_sites_pk primary key (siteid));" +
               "create table ts_tgt_tables (targetid integer not null,tableid integer not null,refreshgroup integer not null,refreshseq integer not null,selectiontype varchar(1) not null,expression varchar(3000) null,updatemethod varchar(1) not null,repltype varchar(1) not null,updatestatus varchar(1) not null,requiredescribe varchar(1) null,refwhileactive varchar(1) not null,version varchar(30) null,preventrecur varchar(1) not null,mbcs_automapping_on integer not null,constraint ts_tgt_tables_pk primary key (targetid,tableid));" +
               "create table ts_tgt_columns (targetid integer not null,tableid integer not null,columnid integer not null,selectiontype varchar(1) not null,unicode_is integer not null,srcencmtd integer not null,srcccsid varchar(128) not null,srcencnme varchar(128) not null,srcenctyp integer not null,src_mbcs_handling integer not null,tgtencmtd integer not null,tgtccsid varchar(128) not null,tgtencnme varchar(128) not null,tgtenctyp integer not null,constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid));" +
               "create table ts_drv_columns (targetid integer not null,tableid integer not null,columnid integer not null,evalsequence integer not null,columnname varchar(128) not null,description varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,scale integer not null,nullable varchar(1) not null,expression varchar(3000) not null,selectiontype varchar(1) not null,ordernumber integer null,constraint ts_drv_columns_pk primary key (targetid,tableid,columnid),constraint ts_drv_columns_b unique (targetid,tableid,columnname));" +
               "create table ts_tgt_rest_services (restid integer not null,targetid integer not null,remotehost varchar(255) not null,remoteport integer not null,encrypted boolean not null,service integer not null,protocol integer not null,constraint ts_tgt_rest_services_pk primary key (restid));" +
               "create table ts_tgt_rest_services_options (targetid integer not null,restid integer not null,name varchar(30) not null,value varchar(2096) not null,constraint ts_tgt_rest_services_options_pk primary key (targetid,restid,name));" +
               "create table src_catalog_tables (id integer not null,history_table_id integer null,schemaalias varchar(30) null,tablealias varchar(30) null,checksum varchar(30) not null,suppllogname varchar(128) null,journalPath varchar(45) null,constraint ts_tables_pk primary key (id));"+
               "create table src_catalog_columns (table_id integer not null,column_position integer not null,columnalias varchar(30) not null,constraint ts_columns_pk primary key (table_id,column_position));"+
               "create table src_shared_scrape_participants (subscription_id integer not null,constraint src_shared_scrape_participants_pk primary key (subscription_id));"+
               "create table src_head_of_change_log (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_head_of_change_log_pk primary key (journal_id));"+
               "create table src_slap (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_slap_pk primary key (journal_id));"+
               "create table src_created_tables (subscription_id integer not null,table_id integer not null,constraint src_created_tables_pk primary key (subscription_id,table_id));"+
               "create table src_described_tables (subscription_id integer not null,table_id integer not null,described_schema_name varchar(260) not null,described_table_name varchar(260) not null,described_comment varchar(260) not null,described_version varchar(26) not null,before_image_flag boolean not null,multi_member_flag boolean not null,replication_method integer not null,source_table_type integer not null,constraint src_described_tables_pk primary key (subscription_id,table_id),constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name));"+
               "create table src_described_columns (subscription_id integer not null,table_id integer not null,column_position integer not null,described_name varchar(260) not null,described_comment varchar(50) not null,ccsid varchar(128) not null,encoding_name varchar(128) not null,network_datatype integer not null,length integer not null,precision integer not null,scale integer not null,nullable boolean not null,lob_length_known boolean null,date_time_separator varchar(5) null,native_datatype varchar(50) null,flags integer not null,constraint src_described_columns_pk primary key (subscription_id,table_id,column_position));"+
               "create table src_journal (id integer not null,object_id bigint not null,name varchar(128) not null,deleted boolean not null,start_bookmark varbinary(256) not null,constraint src_journal_pk primary key (id),constraint src_journal_i1 unique (name));"+
               "create table src_subscription_bookmarks (subscription_id integer not null,bookmark_type integer not null,described_table_id integer not null,journal_id integer not null,journal_bookmark varbinary(256) not null,kafka_partition integer null,kafka_offset bigint null,constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,described_table_id,journal_id));"+
               "create table src_subscription_rule_sets (id integer not null,subscription_id integer not null,current boolean not null,ruleset_name varchar(128) not null,ddl_only boolean not null,schema_name varchar(260) not null,constraint src_subscription_rule_sets_pk primary key (id,current),constraint src_subscription_rule_sets_i1 unique (subscription_id,current,ruleset_name));"+
               "create table src_subscription_rules (ruleset_id integer not null,subscription_id integer not null,current boolean not null,rule_type integer not null,rule_match integer not null,pattern varchar(260) not null);"+
               "create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);"+
               "create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);" +
               "create table src_subscription_rules_static (subscription_id integer not null,table_id integer not null,current boolean not null,flag integer not null,constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id));"+
               "create table src_history_checkpoint_positions (scraper_id integer not null,journal_id integer not null,current_position varbinary(128) not null,commit_position varbinary(128) not null,constraint src_history_checkpoint_positions_pk primary key (scraper_id,journal_id));"+
               "create table src_history_checkpoint_versions (scraper_id integer not null,version_id integer not null,constraint src_history_checkpoint_versions_pk primary key (scraper_id,version_id));"+
               "create table src_history_checkpoint_rule_sets (id integer not null,scraper_id integer not null,schema_name varchar(260) not null,constraint src_history_checkpoint_rule_sets_pk primary key (id));"+
               "create index src_history_checkpoint_rule_sets_i1 on src_history_checkpoint_rule_sets (scraper_id);"+
               "create table src_history_checkpoint_rules (ruleset_id integer not null,rule_type integer not null,rule_match integer not null,pattern varchar(260) not null);"+
               "create index src_history_checkpoint_rules_i1 on src_history_checkpoint_rules (ruleset_id);" +
               "create table src_history_encodings (id integer not null,name varchar(128) not null,constraint src_history_encodings_pk primary key (id),constraint src_history_encodings_i1 unique (name));"+
               "create table src_history_schema_names (id integer not null,name varchar(260) not null,constraint src_history_schema_names_pk primary key (id),constraint src_history_schema_names_i1 unique (name));"+
               "create table src_history_table_names (id integer not null,schema_name_id integer not null,name varchar(260) not null,constraint src_history_table_names_pk primary key (id),constraint src_history_table_names_i1 unique (schema_name_id,name));"+
               "create table src_history_column_names (id integer not null,table_name_id integer not null,name varchar(260) not null,constraint src_history_column_names_pk primary key (id),constraint src_history_column_names_i1 unique (table_name_id,name));"+
               "create table src_history_column_comments (id integer not null,table_name_id integer not null,comment varchar(260) not null,constraint src_history_column_comments_pk primary key (id),constraint src_history_column_comments_i1 unique (table_name_id,comment));"+
               "create table src_history_column_current_default (id integer not null,table_name_id integer not null,default_value varchar(2048) not null,constraint src_history_column_current_default_pk primary key (id),constraint src_history_column_current_default_i1 unique (table_name_id,default_value));"+
               "create table src_history_column_initial_default (id integer not null,table_name_id integer not null,default_value varchar(2048) not null,constraint src_history_column_initial_default_pk primary key (id),constraint src_history_column_initial_default_i1 unique (table_name_id,default_value));"+
               "create table src_history_interval (version_id integer not null,journal_id integer not null,doubt_period_before boolean not null,from_current_position varbinary(128) not null,from_commit_position varbinary(128) not null,to_current_position varbinary(128) not null,to_commit_position varbinary(128) not null,from_position_time timestamp not null,to_position_time timestamp not null,doubt_period_after boolean not null,constraint src_history_interval_pk primary key (version_id,journal_id));"+
               "create table src_history_tables (version_id integer not null,object_id bigint not null,table_name_id integer not null,altered_from_version_id integer not null,created_in_version_id integer not null,next_version_id integer not null,compression integer not null,constraint src_history_tables_pk primary key (version_id),constraint src_history_tables_i2 unique (table_name_id,next_version_id));"+
               "create index src_history_tables_i1 on src_history_tables (object_id);"+
               "create index src_history_tables_i3 on src_history_tables (altered_from_version_id);"+
               "create table src_history_schemas (version_id integer not null,object_id bigint not null,schema_name_id integer not null,next_version_id integer not null,constraint src_history_schemas_pk primary key (version_id));"+
               "create index src_history_schemas_i1 on src_history_schemas (object_id);" +
               "create index src_history_schemas_i2 on src_history_schemas (schema_name_id);" +
               "create table src_history_columns (table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,column_name_id integer not null,column_position integer not null,column_physical_position integer not null,column_flags integer not null,hidden boolean not null,comment_id integer not null,current_default_id integer not null,initial_default_id integer not null,datatype integer not null,length integer not null,length2 integer not null,precision integer not null,scale integer not null,size_in_log integer not null,offset_in_log integer not null,max_inline_length integer not null,nullable boolean not null,computed boolean not null,key boolean not null,encoding_id integer not null,db_specific1 integer not null,db_specific2 integer not null,constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id));"+
               "create table src_history_indexes (index_id integer not null,table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,object_id bigint not null,is_primary boolean not null,is_unique boolean not null,is_disabled boolean not null,constraint src_history_indexes_pk primary key (index_id),constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id));"+
               "create table src_history_index_columns (table_name_id integer not null,index_id integer not null,column_id integer not null,column_position integer not null);"+
               "create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);"+
               "create table src_history_table_children (table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,child_object_id bigint not null,child_object_type integer not null,constraint src_history_table_children_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type));"+
               "create table src_history_bookmark_tables (table_name_id integer not null,version_id integer not null,next_version_id integer not null,constraint src_history_bookmark_tables_pk primary key (version_id),constraint src_history_bookmark_tables_i1 unique (next_version_id));"+
               "create table src_scraper_mode (scraper_id integer not null,mode integer not null,constraint src_scraper_mode_pk primary key (scraper_id));"+
               "create table src_dynamic_refresh_tables (subscription_id integer not null,table_id integer not null,refreshgroup integer not null,refreshseq integer not null,refreshtype varchar(1) null,constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id));"+
               "create table src_dynamic_parked_tables (subscription_id integer not null,current boolean not null,table_id integer not null,constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id));"+
               "create table ts_range_sql (tgtname varchar(260) not null,tgtid integer not null,path varchar(260) not null,tablename varchar(260) not null,tableid integer not null,srcsqlclause varchar(1000) null,tgtsqlclause varchar(1000) null,enablesql varchar(1) not null,constraint ts_range_sql_pk primary key (tgtname,path,tablename));" +
               "create table ts_sybase_archives (id integer not null,filename varchar(255) not null,fileLastModified bigint not null,valid boolean not null,fromPosition varchar(24) null,toPosition varchar(24) null,prevTruncTime varchar(16) null,truncTime varchar(16) null,fromTime timestamp null,toTime timestamp null,error_key varchar(500) null,error_params varbinary(3000) null,constraint ts_sybase_archives_i primary key (id));"+
               "create table ts_oracle_archives (threadId integer not null,archiveLog varchar(513) not null,sequence bigint not null,constraint ts_oracle_archives_pk primary key (threadId,sequence));"+
               "create table ts_oracle_reader_config (name varchar(100) not null,host varchar(200) not null,engine_address varchar(200) null,port varchar(50) not null,oracle_home varchar(500) not null,tns varchar(100) not null,asm_home varchar(500) not null,asm_user varchar(100) not null,asm_password varchar(100) not null,constraint ts_oracle_reader_config_pk primary key (host,port));"+
               "create index ts_oracle_reader_config_i on ts_oracle_reader_config (name);"+
               "create table mount_point_override (mount_point varchar(256) not null,mount_point_override varchar(256) not null,constraint mount_point_pk primary key (mount_point));"+
               // Tables referencing Source
               "create table ts_sources (srcid integer not null,srcsysid varchar(128) not null,srcsysdesc varchar(50) null,serialnum varchar(50) null,srcsystype varchar(18) null,callbackinfo varchar(255) null,callbacktype varchar(18) null,probthresh integer null,warnthresh integer null,latencyind varchar(1) null,dsthreshrows integer null,dsthreshseconds integer null,dstruncclob integer null,dstruncblob integer null,dsrecordcount boolean null,exitroutine varchar(255) null,exitparameter varchar(1024) null,temporaltype integer not null,targetdbname varchar(255) not null,fastapplystrategy integer not null,constraint ts_sources_pk primary key (srcid),constraint ts_sources_b unique (srcsysid));"+
               "create table ts_src_tables (srcid integer not null,srctableid integer not null,dbtype varchar(18) null,tablepath varchar(130) not null,tablename varchar(260) not null,description varchar(50) null,checksum varchar(13) null,srcconstraint varchar(255) null,repltype varchar(1) null,updatemethod varchar(1) null,mbcs_automapping_on integer not null,table_type integer not null,source_table_type integer not null,constraint ts_src_tables_pk primary key (srctableid),constraint ts_src_tables_name unique (srcid,tablepath,tablename));"+
               "create table ts_src_columns (srctableid integer not null,columnid integer not null,columnname varchar(255) not null,description varchar(50) null,nativetype varchar(30) null,networkdatatype integer not null,maxsize integer not null,length integer null,scale integer null,uniquekeyseq integer null,nullable varchar(1) not null,variablelen varchar(1) null,format varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,columnalias varchar(30) null,flags integer not null,constraint ts_src_columns_pk primary key (srctableid,columnid),constraint ts_src_columns_b unique (srctableid,columnname));"+
               "create table version (srcid integer not null,srctableid integer not null,major integer not null,minor integer not null,fix_pack integer not null,tfe varchar(50) not null,label varchar(50) not null,timestamp timestamp not null,constraint version_pk primary key (srctableid));"+
               "create table ts_sql_statement (srctableid integer not null,tgttableid integer not null,statementtype integer not null,statement clob(2147483647) null,constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype));"+
               "create table ts_user_exits (srctableid integer not null,tgttableid integer not null,exitroutine varchar(255) not null,exitparameter varchar(1024) not null,publisheroperation varchar(1) not null,tsoperation varchar(1) null,point varchar(1) not null,msg varchar(1) null,constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point));"+
               "create table ts_assignment (srctableid integer not null,tgttableid integer not null,rowid varchar(255) not null,assigntype integer not null,cdrresmtd integer not null,cdrvcc varchar(128) null,idxlib varchar(128) not null,idxname varchar(128) not null,idxmode integer not null,reassign_pending boolean not null,structureChanges integer not null,onStructureChangeError integer not null,onDMLChangeError integer not null,constraint ts_assignment_pk primary key (srctableid,tgttableid));"+
               "create table ts_mbr_assign (srctableid integer not null,tgttableid integer not null,membername varchar(10) not null,memberid varchar(255) not null,constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername));"+
               "create table ts_col_assign (srctableid integer not null,tgttableid integer not null,columnid integer not null,mappingtype integer not null,srccolumnname varchar(255) null,expression varchar(3000) null,sumtype integer null,sckey integer not null,cdrdetind varchar(1) null,tgtcolencnme varchar(128) not null,tgtcol_mbcs_handling integer not null,constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid));"+
               "create table ts_translation (srctableid integer not null,tgttableid integer not null,columnid integer not null,valuetype varchar(18) not null,oldvalue varchar(128) not null,newvalue varchar(128) not null,constraint ts_translation_idx primary key (srctableid,tgttableid,columnid,oldvalue));"+
                "create table ts_virtual_bookmark (srcsysid varchar(128) not null,statustype varchar(18) not null,statusid varchar(90) not null,statusinfo varchar(254) null,constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid));"+
               "create table ts_xml_assignment (srctableid integer not null,tgttableid integer not null,retry integer null,waittime integer null,mqid integer not null,constraint ts_xml_assignment_pk primary key (srctableid,tgttableid));"+
               "create table ts_xml_tables (tableid integer not null,datemodified timestamp null,mapfile clob(2147483647) null,constraint ts_xml_tables_pk primary key (tableid));"+
               "create table ts_ds_connection_info (srcsysid varchar(128) not null,project_name varchar(54) null,job_name varchar(255) null,connection_method integer not null,connection_key varchar(120) null,time_out integer null,threshold_rows integer null,threshold_seconds integer null,truncate_clob integer null,truncate_blob integer null,record_count boolean null,auto_start boolean not null,web_hdfs_auth_type integer not null,connection_url varchar(255) null,connection_user varchar(255) null,connection_pwd varchar(255) null,connection_keytab varchar(255) null,constraint ts_ds_connection_info_pk primary key (srcsysid));"+
              "commit;");

            // Initial values of the id counters
            DbUtils.runSqlStatements(
                conn,
                "insert into ts_system_parm (parmname, parmvalue) values ('NEXTSRCID', '1');"+
                "insert into ts_system_parm (parmname, parmvalue) values ('NEXTSRCTABLEID', '1');"+
                "insert into ts_system_parm (parmname, parmvalue) values ('NEXTDBMSID', '0');"+
                "insert into ts_system_parm (parmname, parmvalue) values ('NEXTSITEID', '1');"+
                "insert into ts_system_parm (parmname, parmvalue) values ('NEXTTARGETID', '1');"+
                "insert into ts_system_parm (parmname, parmvalue) values ('NEXTMQCONNECTID','1');"+
                "insert into ts_system_parm (parmname, parmvalue) values ('NEXTMQID','1');"+
                "insert into ts_system_parm (parmname, parmvalue) values ('NEXTJDBCID', '1');"+
                "commit;");

            // The id counters are stored as text. Each starts at 1, except NEXTDBMSID, which
            // starts at 0. Both scripts already end with commit. This extra commit closes the
            // transaction on the connection itself.
            conn.commit();
        } catch (SQLException ex) {
            // Any failure of the script becomes unchecked, leaving a partly built store that still
            // contains TMPDB.
            throw new MetadataPbException(ex);
        }
    }

	
	
	
	//**********************************************************
	// JDBC connection to the TS metadata repository
	//**********************************************************
	/**
	 * protected Connection openConnection(String user, String password)
	 **/
    protected Connection openConnection(String user, String password)
    {
    	String dbUrl;
    	
    	// The system property overrides the embedded URL, the same as in the start path.
    	dbUrl = System.getProperty("com.galtetix.ts.metadata.pburl", db_Url);

 		//********************************************
		// Try to connect
    	//********************************************
		{
	        Connection adminConnection = null;
	        // The admin connection is opened only when the user or the database has to be created.
	        // The finally block closes it.
	        Connection userConnection  = null;

	        try
	        {
	        	// The normal path: the user exists and the store answers.
	        	userConnection = createConnection(dbUrl, user, password);
	        }

	        catch(SQLException e)
	        {
	            // If the engine user doesn't exist, create it
	            if( "ZD020".equals(e.getSQLState()) &&
	            	"V228".equals(user))
	            {
	                // Create user and schema
	                adminConnection = createUser(adminConnection);
	                // createUser is given null, so it opens its own admin connection.
	                try
	                {
	                	userConnection = createConnection(dbUrl, user, password);
	                }
	                catch(SQLException se)
	                {
	                	// The reported error is the first failure, not the one from the retry.
	                	throw new MetadataPbException(e);
	                }
	            }

	            // If the database doesn't exist, create it and the user
	            else if( "ZN006".equals(e.getSQLState()))
	            {
	                // Create database, user and schema
	                adminConnection = createDatabase(dbUrl);
		            // Reuses the admin connection that createDatabase returned, so the new user is
		            // created on the fresh store.
		            adminConnection = createUser(adminConnection);
	                try
	                {
	                	userConnection = createConnection(dbUrl, user, password);
	                }
	                catch(SQLException se)
	                {
	                	// As above, the first failure is the one reported.
	                	throw new MetadataPbException(e);
	                }
	            }

	            // Otherwise it's an error
	            else 
	            {
	            	// Any other SQL state ends the call.
	            	throw new MetadataPbException(e);
	            }

	        }
	        finally
	        {
	        	// Close the admin connection if it was opened
	            if (adminConnection != null)
	            {
	            	// The finally block also closes the admin connection when the retry threw, so
	            	// creating the user never leaves it open.
	            	DbUtils.closeConnection(adminConnection);
	            }
	        }
	    
	        // Auto-commit is off, as createConnection sets it, so the caller must commit.
	        return userConnection;
		}
	}

    /**
     * private Connection createDatabase(String dbUrl)
     **/
    private Connection createDatabase(String dbUrl)
    {
        Connection adminConnection = null;
        Statement  statement       = null;

        try
        {
            // The ,new suffix tells the driver to create the store. The initial system credentials
            // are valid only on a fresh store, before the password change further down.
            adminConnection = createConnection(dbUrl+",new", "PBSYSADMIN", "PBSYSADMIN");
            // The statement is closed in finally. The connection is handed to the caller.
            statement = adminConnection.createStatement();
            
			// Change database PUBLIC password
			statement.execute("ALTER USER PBPUBLIC PASSWORD PUBLIC_PWD_PLACEHOLDER");
            
            // Read-only support user
            statement.execute("CREATE USER SUPPORT PASSWORD SUPPORT DEFAULT ROLE READALL");
            // The support user only gets the read role, so it can query but not change metadata.
            statement.execute("GRANT READALL TO SUPPORT");
            
            // Create the metadata manager role
			statement.execute("CREATE ROLE MDMANAGER");

			// The extra schema CUST is owned by MDMANAGER for these products. It is the schema the
			// implicit customer database of setImplicitCustomerDatabase uses.
			if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS || TransformationServerProduct.isKafka())
			{
				statement.execute("CREATE SCHEMA CUST AUTHORIZATION MDMANAGER");
			}
						
			// Commits the new objects before the admin password changes.
			adminConnection.commit();
			
			// Change db PBSYSADMIN password
			statement.execute("ALTER USER PBSYSADMIN PASSWORD ADMIN_PWD_PLACEHOLDER");
			
            adminConnection.commit();
            // Returned open. openConnection passes it to createUser and closes it in its finally
            // block.
            return adminConnection;
        }
        catch(SQLException e)
        {
        	throw new MetadataPbException(e);
        }
        finally
        {
        	// Only the statement is closed. The connection must stay open for the caller.
        	DbUtils.closeStatement(statement);
        }
    }

     
	/**
	 * protected Connection createConnection(String dbUrl, String user, String password)
	 **/
	protected Connection createConnection(String dbUrl, String user, String password)
	throws SQLException
	{
		// Uses whatever driver is registered for the URL, the one loadDriver registered.
		Connection connection = DriverManager.getConnection(dbUrl, user, password);
		// Every connection from here runs with auto-commit off, which is why the methods of this
		// class commit explicitly.
		connection.setAutoCommit(false);
		return connection;
	}

    /**
     * private Connection createUser(Connection adminConnection)
     **/
    private Connection createUser(Connection adminConnection)
    {
        Statement  statement = null;

        try
        {
            // On the path for a missing user no admin connection exists yet, so one is opened
            // here.
            if (adminConnection == null)
            {
                adminConnection = newAdminConnection();
            }
            statement = adminConnection.createStatement();
            // The engine user gets the MDMANAGER role that createDatabase created, so that role
            // must exist first.
            statement.execute("CREATE USER V228 PASSWORD ENGINE_PWD_PLACEHOLDER DEFAULT ROLE MDMANAGER");
            statement.execute("GRANT MDMANAGER TO V228");
            // The schema named after the user, in which the unqualified tables of createMetadata
            // are created.
            statement.execute("CREATE SCHEMA V228 AUTHORIZATION V228");
            adminConnection.commit();
            // Returned open. openConnection closes it in its finally block.
            return adminConnection;
        }
        catch(SQLException e)
        {
        	// The SQL failure is rethrown unchecked.
        	throw new MetadataPbException(e);
        }
        finally
        {
        	DbUtils.closeStatement(statement);
        }
    }

	/**
	 * public Connection newPbConnection()
	 **/
	public Connection newPbConnection()
	{
		// Only valid after startDatabase, since db_Url is unset before.
		assertDatabaseStartCalled();
		return openConnection("V228", "ENGINE_PWD_PLACEHOLDER");
	}

	/**
	 * public Connection newAdminConnection()
	 **/
	public Connection newAdminConnection()
	{
		// Has no start check, because shutdownDatabase and createUser also call it.
		return openConnection("PBSYSADMIN", "ADMIN_PWD_PLACEHOLDER");
	}

	

	
	//**********************************************************
	// Check TS credentials for authentication
	//**********************************************************	
	public void checkAuthentication(String user, String password, String dbName) 
	throws AgentException
	{
        // In this class the database name is ignored and the current params are used.
        CustomerDatabaseParams customerDatabaseParams=getCustomerDatabaseParamsForDb(dbName);
        checkAuthentication(user, password, customerDatabaseParams);
	}

	protected void checkAuthentication(String user, String password, CustomerDatabaseParams customerDatabaseParams) 
		throws AgentException
	{
		// Requires the metadata store, since the checks read TsProperties.
		assertDatabaseStartCalled();
		
		try
		{
			// Check for blank user
			if(user == null || user.equals(""))
			{
				throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_userNameRequired));
			}
	
			// These products authenticate against the configured DS password
			if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS ||
					TransformationServerProduct.isKafka())
			{
				// These products compare against a stored, encrypted password instead of a
				// database login.
				checkDsAuthentication(user, password);
			}
			else if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL)
			{
				// When credentials are configured, the login is checked with the supplied
				// password. Otherwise only the existence of the login is checked.
				String configuredUser = customerDatabaseParams.getUser();
				String configuredPassword = customerDatabaseParams.getPassword();
				
				// Both values must be present. A configured user without a password falls back to
				// the existence check.
				if(configuredUser != null && configuredPassword != null)
				{
					// check against configured credentials
					checkAuthentication(customerDatabaseParams, user, password);
				}
				else
				{
					// check that the login is defined in the database
					checkUserExists(customerDatabaseParams, user);
				}
			}
			else
			{
				// Check password against customer database
                checkAuthentication(customerDatabaseParams,user,password);
			}
		}
		catch(SQLException e)
		{
			// Any SQL failure, including a failed connect with wrong credentials, counts as failed
			// authentication.
			Trace.traceAlways(e);
			throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_authenticationFailed, 
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch(EnvironmentUserException e)
		{
			// Environment failures get the same authentication-failed message with their own
			// cause.
			Trace.traceAlways(e);
			throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_authenticationFailed, 
					e.getLocalizableMessage()), e);
		}
	}

    
    /** 
     * private void checkDsAuthentication(String user, String password)
     */
    private void checkDsAuthentication(String user, String password)
                                    throws AgentException
    {
        // Get password from the TS properties
        String encryptedDsPassword = TsProperties.getDsPassword();
        // Without a stored password, no login can succeed, so the caller is told that
        // authentication is not set up.
        if (encryptedDsPassword == null)
        {
            throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_authenticationNotSetUp));
        }
        
        // Decrypt the stored password
        String dsPassword;
        try
        {
			// A stored value that cannot be decrypted fails the login with that cause.
			dsPassword = TsEncryptor.decodeAndDecrypt(encryptedDsPassword);
		}
		catch (TsDecryptionException e)
		{
			throw new AgentException(e);
		}

        // Authenticate
        if ("tsuser".equals(user) &&
            password.equals(dsPassword))
        {
            // Success
        }
        else
        {
            // The same message for a wrong user or a wrong password.
            throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_authenticationFailed));
        }
    }

	private void checkUserExists(CustomerDatabaseParams customerDatabaseParams, String userToValidate)
	throws SQLException, AgentException, EnvironmentUserException
	{
		// Connects with the configured params, not with the user being checked.
		Connection dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "CheckAuth");
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try
		{
			// suser_sid returns the login's security id, or NULL for an unknown login, so this
			// single call answers whether the login exists.
			preparedStatement = dbConnection.prepareStatement("select suser_sid(?)");
			preparedStatement.setString(1, userToValidate); 
			rs = preparedStatement.executeQuery();
			
			if(rs.next())
			{
				// Read as bytes because the SID is binary.
				byte suserSid[] = rs.getBytes(1); //SID value of the login
				if(null != suserSid)  //a non-NULL result means the login is known to the database
				{
					return ;  
				}
			}
			// Reached when no row came back or the SID was NULL.
			throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_authenticationFailed));
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(preparedStatement);
			// Closes everything in reverse order of opening, including on the early return.
			DbUtils.closeConnection(dbConnection);
		}
	}

	private void checkAuthentication(CustomerDatabaseParams customerDatabaseParams, String user, String password) 
	throws SQLException, EnvironmentUserException
	{
		// Connects with the supplied user and password, so a successful connect is itself the
		// password check.
		Connection dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
				getDbParamsForUser(customerDatabaseParams,user,password), "CheckAuth");
		try 
		{
			// With metadata tables in the customer database, the user must also be able to read
			// TS_AUTH.
			if(customerDatabaseParams.usesMetadataTablesInCustomerDb())
			{
				Statement statement = dbConnection.createStatement();
				String sqlQuery = null;

				// Create a query selecting any column from any row
				{
                    // The schema is escaped with the database name as key, so it is quoted the way
                    // that database expects.
                    String sqlFormat = "SELECT * FROM {0}.TS_AUTH"; 
                    Object[] arguments   = {DbUtils.escape(customerDatabaseParams.getSchema(),customerDatabaseParams.getName())};
				    sqlQuery = java.text.MessageFormat.format(sqlFormat, arguments);

					// The cached metadata tells whether the database qualifies table names with a
					// schema or catalog.
					CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

					// If there is no schema, access the table directly
				    if( (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) ==false || 
					    TransformationServerProduct.getProduct() == TransformationServerProduct.TSMYSQL)
				    {
				        // Used when neither schemas nor catalogs are supported, or for TSMYSQL.
				        sqlQuery = "SELECT * FROM TS_AUTH"; 
				    }
				}

				// Execute the query
				ResultSet rs = statement.executeQuery(sqlQuery);
				
				// The user is authenticated if the query succeeds
				rs.next();
	
				// Closed only on success. On failure the connection is closed in finally, which
				// ends its open statements too.
				rs.close();
				statement.close();
			}
		} 
		finally 
		{
			// The connection was opened here, so it is closed here in all cases.
			DbUtils.closeConnection(dbConnection);
		}
	}

	
	/**
	 * private CustomerDatabaseParams getDbParamsForUser(CustomerDatabaseParams customerDatabaseParams, 
	 *												     String user, String password)
	 */
	private CustomerDatabaseParams getDbParamsForUser(CustomerDatabaseParams customerDatabaseParams, 
			                                          String user, String password)
	{
		// A copy of the params with the caller's user and password, id 0 and no DS job path.
		return new CustomerDatabaseParams(0,
				customerDatabaseParams.getInstallDir(),
				 customerDatabaseParams.getInstance(),
				 customerDatabaseParams.getName(),
				 customerDatabaseParams.getHost(),
				 customerDatabaseParams.getPort(),
				 customerDatabaseParams.getAdvancedParams(),
				 user,
				 password,
				 customerDatabaseParams.getSchema(),
				 customerDatabaseParams.getOraTnsNameFileLocation(),
				 customerDatabaseParams.getOraTnsName(),
				 customerDatabaseParams.getOraTnsDescription(),
				 customerDatabaseParams.isOraSid(),
				 customerDatabaseParams.getSybaseOcs(),
				 customerDatabaseParams.getIfmxSvrName(),
				 customerDatabaseParams.getIfmxConnectionManagerGroupName(),
				 customerDatabaseParams.getIfmxSqlhFile(),
				 customerDatabaseParams.getNetezzaServerName(),
				 customerDatabaseParams.getReadOnlyAccessToDb(),
				 customerDatabaseParams.getArchiveOnlyMode(),
				 null,
				 customerDatabaseParams.getConnectionUrl(),
				 customerDatabaseParams.getDriverClassName()
		);
				 
	}

	//**********************************************************
	// Check customer database 
	//**********************************************************	
	public boolean isCustomerDatabaseDefined()
	{
		// The defined flag lives in TsProperties, which is only loaded after the store has
		// started.
		assertDatabaseStartCalled();
		return TsProperties.isCustomerDatabaseDefined();
	}

		
	/**
	 * Check the metadata stored in the customer database (if any).
	 * Make sure we aren't connecting with a different TS than
	 * the TS which originally stored the metadata or moved/renamed
	 * this TS
	 * 
	 * public MetadataStatus checkMetadata()
	 * 
	 * @return a MetadataStatus indicating the result of the check. Will never be null.
	 * @throws SQLException if an unexpected error occurred while trying to access the PB metadata in
	 *         the customer database
	 * @throws CustomerDatabaseException 
	 **/
	public MetadataStatus checkMetadata() throws SQLException, CustomerDatabaseException
	{		
		// Needs the loaded instance id and customer settings.
		assertDatabaseStartCalled();
		final MetadataStatus result = new MetadataStatus();
		
		// Outside remote reader and Kafka consumer modes this is null only when no database is
		// defined, in which case the first test below short-circuits and the null is never
		// dereferenced.
		final CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParams();
		
		// If we don't use the customer database to store metadata we aren't worried about being in
		// a different instance dir
		if(!isCustomerDatabaseDefined() || !customerDatabaseParams.usesMetadataTablesInCustomerDb())
		{
			// Without metadata tables in the customer database there is no TS_AUTH to compare, so
			// the result is not corrupted.
			result.setCorrupted(false);
			return result;
		}
		
    	// The id this instance wrote into TS_AUTH when it set the database up.
    	final String pbInstanceId = TsProperties.getInstanceId();
    	final String schema = customerDatabaseParams.getSchema();
			
        // openCustomerDbConnection may replace element 0, but the original params are used below.
        final CustomerDatabaseParams []customerDatabaseParamsArray = new CustomerDatabaseParams[1];
		customerDatabaseParamsArray[0] = customerDatabaseParams;
    	final Connection dbConnection =
    		openCustomerDbConnection(customerDatabaseParamsArray, "Metadata Check");
		CustomerDbMetadataInfo customerDatabaseMetadataInfo = null;
		try
		{
    	     // Reads the TS_AUTH rows on a connection that is closed right after, whatever the
    	     // outcome.
    	     customerDatabaseMetadataInfo =
			    getCustomerDatabaseMetadataInfo(customerDatabaseParams, dbConnection, schema);
		}
		finally
		{
			DbUtils.closeConnection(dbConnection);
		}
		
		// A missing INSTANCEID row leaves the id null, which does not equal the instance id, so
		// that case is also reported as corrupted.
		if(!pbInstanceId.equals(customerDatabaseMetadataInfo.getId()))
		{
			result.setCorrupted(true);
			// The message text depends on which TS_AUTH rows were found, as chosen in
			// getDetailedErrorMesssage.
			result.setDetailedMessage(getDetailedErrorMesssage(customerDatabaseMetadataInfo));
		}
		else
		{
			result.setCorrupted(false);
		}
		
        return result;
	}

	
	/**
	 * public LocalizableString getDetailedErrorMesssage(CustomerDbMetadataInfo customerDatabaseMetadataInfo)
	 **/
	public LocalizableString getDetailedErrorMesssage(CustomerDbMetadataInfo customerDatabaseMetadataInfo)
	{
		// Like the other public checks, it requires a started store.
		assertDatabaseStartCalled();
		LocalizableString result;
			
		// No metadata, or metadata without an id, gives the generic message with only the product
		// name.
		if(!customerDatabaseMetadataInfo.hasTsMetadata() || 
		   customerDatabaseMetadataInfo.getId() == null)
		{
			result = new LocalizableString(ResourceKey.MetadataManager_cannotStart, 
				TransformationServerProduct.getProductName());
		}
		else if(customerDatabaseMetadataInfo.getDir() != null)
		{
			// With an install directory on record, the message names the directory, version, user
			// and time that TS_AUTH holds.
			result = new LocalizableString(ResourceKey.MetadataManager_cannotStartDetailed,
					new Object[] {customerDatabaseMetadataInfo.getDir(),
			 		              customerDatabaseMetadataInfo.getVersion(),
				                  customerDatabaseMetadataInfo.getUser(),
				                  customerDatabaseMetadataInfo.getTime(),
				                  TransformationServerProduct.getProductName()});
		}
		else
		{
			// Use the shorter message
			result = new LocalizableString(ResourceKey.MetadataManager_cannotStart2,
					                        TransformationServerProduct.getProductName());
		}
		
		// Never null: one of the three branches always assigns a message.
		return result;
	}

	
	/**
	* public CustomerDbMetadataInfo getCustomerDatabaseMetadataInfo(CustomerDatabaseParams param, Connection dbConnection, String schema)
	 **/
	public CustomerDbMetadataInfo getCustomerDatabaseMetadataInfo(CustomerDatabaseParams param, 
			Connection dbConnection, 
			String schema)
	throws SQLException, CustomerDatabaseException
	{
		// Callable only after start, since the SQL forms depend on the loaded environment.
		assertDatabaseStartCalled();
		// Start by assuming metadata is present and there is no table conflict
        final CustomerDbMetadataInfo result = new CustomerDbMetadataInfo();
        // Starts optimistic. The branches below clear the flag or set a conflict.
        result.setHasTsMetadata(true);
        result.setTableConflict(false);

        boolean tsAuthExists;
        boolean tsTableExists;
        
		// Access the database
		final Statement statement = dbConnection.createStatement();
		// Escaping uses UTF-8 characteristics here, not the database's own encoding.
		final CharsetCharacteristics charsetCharacteristics = CharsetRegistry.getUtf8CharsetCharacteristics();
		
		// tableExists runs a SELECT, so any failure counts as absent.
		tsAuthExists = tableExists(statement, schema, "TS_AUTH", charsetCharacteristics);
		
		//Check other TS tables - just as indication for conflict
		tsTableExists =
				tableExists(statement, schema, "TS_BOOKMARK", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_CONFAUD", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_DDLAUD", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_DIRECTCONNECT", charsetCharacteristics)||
				tableExists(statement, schema, "TS_FLATFILE", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_HDFS", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_CLOUDANT", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_WEB_HDFS", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_JRN", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_JRNCLEANUPTEMP", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_JRNLONG", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_JRNLSN", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_JRNTXS", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_JRNUSE", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_JRNTXID", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_JRNOPID", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_JRNCLEANUPLSN", charsetCharacteristics) ||
				tableExists(statement, schema, "TS_JRNTXIDREORDER", charsetCharacteristics);

		// The || chain stops at the first table found. Those names are the marker tables that
		// addDbTables creates, plus the journal tables created for the trigger product.
		if(tsAuthExists)
		{
			try
			{
				String sqlQuery = null;
					
		    	// Create a query selecting the properties
				{
					// Selects only PROP and VAL, the two columns that createTestTableIfNeeded and
					// addDbTables create.
					String sqlFormat = "SELECT PROP, VAL FROM {0}.TS_AUTH";

					CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

					// If there is no schema, access the table directly
					if( (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) ==false || 
					    TransformationServerProduct.getProduct() == TransformationServerProduct.TSMYSQL)
					{
						// The unqualified form has no {0}, so the escaped schema passed below is
						// simply not used.
						sqlFormat = "SELECT PROP, VAL FROM TS_AUTH";
					}

					Object[] arguments   = {DbUtils.escape(schema,charsetCharacteristics)};
					// With the doubled-quote rule of MessageFormat not involved here, {0} becomes
					// the escaped schema name.
					sqlQuery = java.text.MessageFormat.format(sqlFormat, arguments);
				}
				    				
				// Execute the query
				final ResultSet resultSet = statement.executeQuery(sqlQuery);

				// Reads every row and keeps the last value of each known property.
				for(;resultSet.next();)
				{
					String prop = resultSet.getString(1);
					String val = resultSet.getString(2);
						
					if ("INSTANCEID".equals(prop))
					{
						result.setId(val);
					}
					else if ("INSTANCENAME".equals(prop))
					{
						result.setInstance(val);
					}
					else if ("INSTALLDIR".equals(prop))
					{
						result.setDir(val);
					}
		    		else if("INSTALLTIME".equals(prop))
		    		{
						result.setTime(val);
					}
					else if("INSTALLVER".equals(prop))
					{
						result.setVersion(val);
					}
					else if("INSTALLUSER".equals(prop))
					{
						result.setUser(val);
					}
					else if("TEMPORARY".equals(prop))
					{
						// A TEMPORARY row means the table came from createTestTableIfNeeded, not
						// from a real setup, so it reports no metadata and stops reading at once.
						result.setHasTsMetadata(false);
						break;
					}
					
			    }
				
				// Not reached when the query throws. The statement close at the end of the method
				// then also ends its result set.
				DbUtils.closeResultSet(resultSet);
			}
			catch(SQLException e)
			{
				// TS_AUTH exists but cannot be read as expected, so it is treated as a foreign
				// table that must not be overwritten.
				result.setHasTsMetadata(false);
				result.setTableConflict(true);
			}
		}
		else
		{
			// Without TS_AUTH, metadata counts as present only when none is expected in the
			// customer database. Example: params that use metadata tables and no TS_AUTH give
			// false.
			result.setHasTsMetadata(!param.usesMetadataTablesInCustomerDb());
			if(tsTableExists)
			{
				// Other marker tables without TS_AUTH point to a half-removed or foreign setup.
				result.setTableConflict(true);
			}
		}
		statement.close();
		
		// Example: TS_AUTH with INSTANCEID and no TEMPORARY row gives metadata present and no
		// conflict. No TS_AUTH but TS_BOOKMARK present gives a conflict.
		return result;
	}

	
	/**
	 * private boolean tableExists(Statement statement, 
	 * 							   String schema, 
	 * 							   String tableName,
	 * 							   CharsetCharacteristics charsetCharacteristics)
	 **/
	private boolean tableExists(Statement statement, 
								String schema, 
								String tableName,
								CharsetCharacteristics charsetCharacteristics)
	{
		// Probes for a table by selecting from it rather than reading the catalog, so it works the
		// same way on every database.
		String sqlQuery = null;
		{
			final String sqlFormat = "SELECT * FROM {0}.{1}";
			// The table name is inserted as given, without escaping. Only the schema is escaped.
			final Object[] arguments   = {DbUtils.escape(schema,charsetCharacteristics),tableName};
			sqlQuery = java.text.MessageFormat.format(sqlFormat, arguments);
			
        	CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
			
        	// If there is no schema, access the table directly
        	if( (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) ==false || 
        		TransformationServerProduct.getProduct() == TransformationServerProduct.TSMYSQL)
			{
        		// Unqualified for databases without schema or catalog support and for TSMYSQL.
        		sqlQuery = "SELECT * FROM " + tableName;
			}
		}
		
		boolean tableExists = false;
		ResultSet resultSet = null;
		try
		{
			// Execute the query
			resultSet = statement.executeQuery(sqlQuery);
			// Fetching a row is not needed to prove the table exists. An empty table also counts
			// as existing.
			resultSet.next();
			tableExists = true;
		}
		catch(SQLException e)
		{
			// Any SQL error, including missing permissions, is read as a missing table.
			tableExists = false;
			// The failed query may leave the transaction aborted;
			// roll back to leave the connection in a clean state
            if(TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC || TransformationServerProduct.isNetezzaDR())
            {
            	try
            	{
            	  // For these products a failed query is followed by a rollback before the next
            	  // probe runs on the same connection. A failure of the rollback itself is
            	  // ignored.
            	  statement.getConnection().rollback();
            	}
            	catch(SQLException ex)
            	{
        		}
            }
		}
		finally
		{
			// Closes the result set of a successful probe. The statement belongs to the caller and
			// is reused.
			DbUtils.closeResultSet(resultSet);
		}
		
		return tableExists;
	}

	
    //****************************************************************
	// Set customer database configuration
	//****************************************************************	
	/**
	 * public void setCustomerDatabaseParameters(CustomerDatabaseParams customerDatabaseParams)
	 **/
	public void setCustomerDatabaseParameters(CustomerDatabaseParams customerDatabaseParams)
	{
		// Writes into TsProperties, which exist only after start.
		assertDatabaseStartCalled();
		String databaseName=customerDatabaseParams.getName();
		// The same lock as getCustomerDatabaseParams, so a reader there never sees a half-written
		// set of values.
		synchronized (LOCK)
		{
				try
				{
					// The defined flag is written first. Readers under the lock still see all
					// values together.
					TsProperties.setCustomerDatabaseDefined(true);
		    		TsProperties.setCustomerDatabaseName(databaseName);
		    		TsProperties.setCustomerDatabaseHost(customerDatabaseParams.getHost());
		    		TsProperties.setCustomerDatabasePort(customerDatabaseParams.getPort());
		    		// Properties are written as a whole object. readCustomerDatabaseParams expects
		    		// key=value lines when reading them from PROPERTIES.
		    		TsProperties.setCustomerDatabaseAdvancedParams(customerDatabaseParams.getAdvancedParams());
		    		
		    		// user and password are stored encrypted; a null value clears the stored one
		    		String user = customerDatabaseParams.getUser();
		    		if(user != null)
		    		{
		    			// Stored encrypted and encoded. getCustomerDatabaseParams reverses this
		    			// with decodeAndDecrypt.
		    			String encryptedUser = TsEncryptor.encryptAndEncode(user);
		    			TsProperties.setCustomerDatabaseUser(encryptedUser);
		    		}
		    		else
		    		{
		    			// A null user clears the stored value rather than keeping an old one.
		    			TsProperties.setCustomerDatabaseUser( null);
		    		}
		    		
		    		String password = customerDatabaseParams.getPassword();
		    		if(password != null)
		    		{
		    			String encryptedPassword = TsEncryptor.encryptAndEncode(password);
		    			TsProperties.setCustomerDatabasePassword(encryptedPassword);
		    		}
		    		else
		    		{
		    			// Same clearing rule for the password.
		    			TsProperties.setCustomerDatabasePassword(null);
		    		}
		    		
		    		TsProperties.setMetadataSchema(customerDatabaseParams.getSchema());
		    		TsProperties.setCustomerDatabaseInstallDir(customerDatabaseParams.getInstallDir());
		    		TsProperties.setOracleTnsName(customerDatabaseParams.getOraTnsName());
		    		TsProperties.setOracleTnsDescription(customerDatabaseParams.getOraTnsDescription());
		    		TsProperties.setOracleNameSid(customerDatabaseParams.isOraSid());
		    		TsProperties.setDbInstance(customerDatabaseParams.getInstance());
		    		TsProperties.setSybaseOcs(customerDatabaseParams.getSybaseOcs());
		    		TsProperties.setIfmxSvrName((customerDatabaseParams.getIfmxSvrName()));
		    		TsProperties.setIfmxConnectionManagerGroupName((customerDatabaseParams.getIfmxConnectionManagerGroupName()));
		    		TsProperties.setIfmxSqlhFile(customerDatabaseParams.getIfmxSqlhFile());
		    		TsProperties.setReadOnlyDbAccess(customerDatabaseParams.getReadOnlyAccessToDb()); 
		    		
		    		// The tnsnames file location is stored only for this product, matching the
		    		// condition under which getCustomerDatabaseParams reads it back.
		    		if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
		    		{
		    			TsProperties.setOracleTnsnamesFile(customerDatabaseParams.getOraTnsNameFileLocation());
		    		}

		    		// Archive-only mode is stored only where the product supports it. Elsewhere
		    		// getCustomerDatabaseParams reports false.
		    		if(TransformationServerProduct.isArchiveOnlyModeSupported())
		    		{
						TsProperties.setArchiveLogsOnly(customerDatabaseParams.getArchiveOnlyMode());		
		    		}
		    		
		    		TsProperties.setDsJobPath(customerDatabaseParams.getDsJobPath());
		    		
					// The connection URL and driver class are kept only for the SQL92 product.
					if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92)
					{
			    		TsProperties.setConnectionUrl(customerDatabaseParams.getConnectionUrl());
			    		TsProperties.setDriverClassName(customerDatabaseParams.getDriverClassName());
					}
		    		
				}
				catch(TsPropertyException e)
				{
					// A property write that fails is treated as a programming error and thrown as
					// AssertionError with the cause.
					throw new AssertionError(e);
				}
			}
		// Updated outside the lock, after all properties have been written.
		customerDatabaseParamsMap.put(databaseName, customerDatabaseParams);
	}

	/**
	 * This is a simple interface which should be implemented by UI.
	 */
	public interface UserInteractions {
		/**
		 * To proceed.
		 * 
		 * @param customerDbMetadataInfo
		 *            customer database metadata existing status
		 * @return true if proceeding is confirmed by user
		 */
		public abstract boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo);

        /**
         * Call the console to determine if the user wants to create a schema on the customer database.
         * @return true if the user agrees to create the schema.
         */
		public abstract boolean createSchema(String schema);

		/**
		 * Upgrade/migrate the metadata to the latest schema
		 *
		 * @return true if the upgrade/migrate is to be done. False means we
		 * don't migrate -- not an error -- but we probably can't proceed.
		 */
		public abstract boolean migrateV5();

        /**
         * Call to user interface to determine what to do when an encoding is not supported.
         * @param encoding The encoding that might default to something else.
         * @param defaultEncoding The default that we would go with.
         * @return The information about the encoding that has been configured.
         */
		public abstract OverriddenEncoding getOverriddenEncoding(UnsupportedCharset encoding,
                                                                 UnsupportedCharset defaultEncoding);
	}

	/**
	 * Verifies a changed customer database configuration: checks that its metadata
	 * belongs to this instance, re-checks the environment and refreshes the
	 * detected encodings.
	 *
	 * @return the params returned by opening the customer database connection
	 */
	public CustomerDatabaseParams
	verifyOneCustomerDatabaseChange(MetadataModel model, CustomerDatabaseParams newCustomerDatabaseParams, List<LocalizableString> warnings, UserInteractions commitConfirmation)
		throws CustomerDatabaseException, AgentException {
		assertDatabaseStartCalled();
		// The id written into TS_AUTH of every customer database this instance set up.
		String instanceId = TsProperties.getInstanceId();

		// Taken from the given params, not from the copy that openCustomerDbConnection may return.
		String schema = newCustomerDatabaseParams.getSchema();

		CustomerDatabaseParams[] customerDatabaseParamsArray = {newCustomerDatabaseParams};
		// Opened for the whole check and closed in the outer finally block.
		Connection dbConnection = openCustomerDbConnection(customerDatabaseParamsArray, "Verify Customer Database Info");

		// old holds the params that actually connected: the given ones, or a copy with a local
		// address as host. The environment calls below use it.
		CustomerDatabaseParams old = customerDatabaseParamsArray[0];
		UnsupportedEncodingException defaultDatabaseException = null;
		UnsupportedEncodingException defaultNationalDatabaseException = null;

		Statement statement = null;
		ResultSet rs = null;

		try {
			TsEnvironment environment = TsEnvironment.getEnvironment();
			// The environment must know this database before the schema check and the encoding
			// calls.
			environment.loadDatabaseMetadata(old, warnings);

			// Null confirmation, so a missing schema is reported as an error without asking the
			// user.
			validateMetadataSchema(old, null);

			// If we don't support schema/catalog then we use instance name.
			CachedDatabaseMetadata meta = environment.getCachedDatabaseMetadata();
			// Databases without schema or catalog use the instance name in place of a schema, so
			// its length is checked.
			if (!(meta.supportsSchema()) && !(meta.supportsCatalog())) {
                validateInstanceNameAsSchema();
			}

			if (newCustomerDatabaseParams.usesMetadataTablesInCustomerDb()) {
				// Only opened when metadata tables live in the customer database. It is closed in
				// the outer finally block.
				statement = dbConnection.createStatement();


				// Verify that this TS is "for" the metadata.
				String query = null;
				// find out if the database metadata belongs to this instance
				query = "SELECT VAL FROM {0}.TS_AUTH WHERE PROP = ''INSTANCEID''";

				// The schema is escaped without a database key, unlike in addDbTables.
				Object[] arguments = {DbUtils.escape(schema)};
				// The doubled quotes of the format become single ones, giving WHERE PROP =
				// 'INSTANCEID'.
				query = MessageFormat.format(query, arguments);

				// Without schema or catalog support the table name is not qualified.
				if (!meta.supportsSchema() && !meta.supportsCatalog()) {
					// The unqualified form is used only for databases without schema or catalog
					// support. TSMYSQL is not treated separately here.
					query = "SELECT VAL FROM TS_AUTH WHERE PROP = 'INSTANCEID'";
				}

				// Keeps the cause of a failed query, so the ownership error below can explain it.
				LocalizableString sqlExCause = null;
				try {
				    rs = statement.executeQuery(query);
				} catch(SQLException sqe) {
				    sqlExCause = TSUtils.getLocalizableExceptionMessage(sqe);
				}
				// rs is null when the query failed. The same error is raised for a failed query,
				// an empty result, or an id from another instance.
				if (rs == null || !rs.next()
				    || !instanceId.equals(rs.getString(1))) {
					LocalizableString cdbExString = new LocalizableString(
					    ResourceKey.MetadataManager_metadataNotForThisInstance,
					    schema, TransformationServerProduct.getProductName());
					if(sqlExCause!=null)
					    cdbExString.setCause(sqlExCause);
					// Ends the verification. The finally block closes the connection.
					throw new CustomerDatabaseException(cdbExString);
				}
			}

			try {
				// Loads the metadata again, then runs the common environment checks on it.
				environment.loadDatabaseMetadata(old, warnings);
				environment.checkCommonDbEnvironment(old, warnings);
				// Deferred common libraries are loaded only after the common checks pass.
				environment.loadCommonLibrariesDeferred();
			} catch (EnvironmentUserException e) {
		        throw new CustomerDatabaseException(e);
			}

			// Source checks only run on products that can act as a source.
			if (TransformationServerProduct.isSourceSupported()) {
				try {
					environment.loadSourceLibraries();
					environment.checkSourceSystemEnvironment();
					environment.checkSourceDbEnvironment(model, old, warnings);
				} catch (EnvironmentUserException e) {
					// A failed source check downgrades to a warning. The database may still serve
					// as a target.
					Trace.traceAlways(e);
					LocalizableString ls = new LocalizableString(
						ResourceKey.MetadataManager_cannotBeSource,
						new Object[] { TransformationServerProduct.getProductName() },
						e.getLocalizableMessage());
					warnings.add(ls);
				}
			}

			// Target checks are skipped for read-only access, since such a database cannot receive
			// changes.
			if (TransformationServerProduct.isTargetSupported() && !newCustomerDatabaseParams.getReadOnlyAccessToDb()) {
				try {
					environment.loadTargetLibraries();
					environment.checkTargetSystemEnvironment();
					environment.checkTargetDbEnvironment(old, warnings);
				} catch (EnvironmentUserException e) {
					LocalizableString ls = new LocalizableString(
						ResourceKey.MetadataManager_cannotBeTarget,
						new Object[] { TransformationServerProduct.getProductName() },
						e.getLocalizableMessage());
					// A failed target check is only a warning here, even for products that cannot
					// be a source, unlike checkDbEnvironmentAndEncoding.
					warnings.add(ls);
				}
			}

			// Saved values come from TsProperties, and detected values from the live database.
			int nativePosId = getDetectedNativeDatabaseDefaultEncodingId(old.getName());
			int detectedNativePosId = environment.getNativeDbEncodingId(old, warnings);
			String nativeName = getDetectedNativeDatabaseDefaultEncodingName(old.getName());
			String detectedNativeName = environment.getNativeDbEncodingName(old, warnings);

			// Example: saved id 5 and detected id 5 with a saved name of null gives no change. The
			// same ids with names UTF8 and UTF-8 count as a change.
			if(isDefaultDatabaseEncodingChanged(nativePosId, detectedNativePosId, nativeName, detectedNativeName)) {
				Connection con = null;
				try {
					// A second connection to the database, opened under the name JDBC Driver
					// Encoding and closed in the finally block of this step.
					con = environment.openCustomerDatabaseConnection(newCustomerDatabaseParams, "JDBC Driver Encoding");
					String databaseEncoding = environment.getDbEncoding(old, warnings);
					try{
					// The fresh encoding is saved before the driver encoding is reloaded, because
					// the reload uses it.
					setDetectedDatabaseDefaultEncoding(old.getName(), databaseEncoding);
					environment.loadJdbcDriverEncoding(old, warnings);
					} catch (TsPropertyException ex) {
						// Detection should only produce valid names, so a rejected property write
						// is treated as impossible.
						throw new NecessityException("Encoding Detection can only provide valid encodings. Otherwise the code should throw UnmappedEncodingException or JvmUnsupportedEncodingException", ex);
					}
				} catch (UnmappedEncodingException ex){
					// An unsupported encoding does not end the check. It is kept for
					// handleEncodingOverride below.
					defaultDatabaseException = ex;
				} catch (JvmUnsupportedEncodingException ex){
					defaultDatabaseException = ex;
				} finally {
					// Also closes the TS_AUTH result set and statement. The outer finally block
					// closes them again.
					DbUtils.closeResultSet(rs);
					DbUtils.closeStatement(statement);
					DbUtils.closeConnection(con);
				}
			}

			// Here nationalDetectedPosId holds the saved value and nationalNativePosId the one
			// detected now, and the names further down follow the same order.
			int nationalDetectedPosId = getNationalNativeDatabaseDefaultEncodingId(
				old.getName());
			int nationalNativePosId = environment.getNationalNativeDbEncodingId(old, warnings);
			String nationalDetectedName = getNationalNativeDatabaseDefaultEncodingName(
				old.getName());
			String nationalNativeName = environment.getNationalNativeDbEncodingName(old, warnings);


			// The saved values are passed first, matching the parameter order of
			// isNationalEncodingChanged.
			if(isNationalEncodingChanged(nationalDetectedPosId, nationalNativePosId, nationalDetectedName, nationalNativeName)) {
				Connection con = null;
				try{
				con = environment.openCustomerDatabaseConnection(newCustomerDatabaseParams, "JDBC Driver Encoding");
				String databaseEncoding = environment.getDbNationalEncoding(old, warnings);
				// Saved under the given params' name, which equals old's name because the copy
				// keeps it.
				setDetectedDatabaseDefaultNationalEncoding(newCustomerDatabaseParams.getName(), databaseEncoding);
				environment.loadJdbcDriverNationalEncoding(old, warnings);
				}
				catch (TsPropertyException ex){
					throw new NecessityException("Encoding Detection can only provide valid encodings. Otherwise the code should throw UnmappedEncodingException or JvmUnsupportedEncodingException", ex);

				} catch (UnmappedEncodingException ex){
					// Kept for the override step, the same as for the default encoding.
					defaultNationalDatabaseException = ex;
				} catch (JvmUnsupportedEncodingException ex){
					defaultNationalDatabaseException = ex;
				} finally {
					// Only the extra connection is closed here.
					DbUtils.closeConnection(con);
				}
			}

			// The return value is not checked, so a user who cancels the override still completes
			// the verification.
			handleEncodingOverride(
				defaultDatabaseException, defaultNationalDatabaseException,
				commitConfirmation, environment, warnings, newCustomerDatabaseParams);

			// Stores the native ids and names detected now, so the next verification compares
			// against them.
			setDatabaseNativeDetectedEncoding(environment, old, warnings);

			int nCharSize = environment.getDbNCharSize(newCustomerDatabaseParams);
			try {
				// The NCHAR size write is allowed to fail.
				setDatabaseNCharSize(newCustomerDatabaseParams.getName(), nCharSize);
			} catch (TsPropertyException e) { /* ignored: the NCHAR size is left unset */}
		} catch (EnvironmentUserException e) {
			// Environment errors surface as customer database errors.
			throw new CustomerDatabaseException(e);
		} catch (SQLException e) {
			 throw new CustomerDatabaseException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(statement);
			// The main connection opened at the start is always closed.
			DbUtils.closeConnection(dbConnection);
		}
		// The params that connected, which may carry a different host than the ones passed in.
		return old;
	}

	/**
	 * Verify customer database change for every database in the map.
	 */
	public void verifyCustomerDatabaseChange(MetadataModel model, Map<String, CustomerDatabaseParams> newCustomerDatabaseParamsMap, List<LocalizableString> warnings, UserInteractions commitConfirmation)
		throws CustomerDatabaseException, AgentException {
		// Stops at the first database whose verification throws. The ones before it stay verified.
		for (CustomerDatabaseParams cur : newCustomerDatabaseParamsMap.values()) {
			verifyOneCustomerDatabaseChange(model, cur, warnings, commitConfirmation);
		}
	}

	/**
	 * To know if the national encoding is the same as the saved one. The names are only compared
	 * when the saved name is not null.
	 * @param savedNationalNativeDbEncodingId The saved national native database encoding id.
	 * @param currentNationalNativeDbEncodingId The current detected national native database encoding id.
	 * @param savedNationalNativeDbEncodingName The saved national native database encoding name.
	 * @param currentNationalNativeDbEncodingName The current detected national native database encoding name.
	 * @return true if they are different, false otherwise.
	 */
	protected boolean isNationalEncodingChanged(int savedNationalNativeDbEncodingId, int currentNationalNativeDbEncodingId, String savedNationalNativeDbEncodingName, String currentNationalNativeDbEncodingName) {
		// And binds tighter than or: the ids differ, or a saved name exists and differs. Example:
		// ids 5 and 5, saved name null and detected UTF8 gives false, because a null saved name is
		// never compared.
		return ((savedNationalNativeDbEncodingId != currentNationalNativeDbEncodingId) ||
				(savedNationalNativeDbEncodingName != null) &&
					(!savedNationalNativeDbEncodingName.equals(currentNationalNativeDbEncodingName)));
	}

	/**
	 * To know if the default database encoding is the same as the saved one. The names are only compared
	 * when the saved name is not null.
	 * @param savedCharacterDbEncodingId The saved database encoding id.
	 * @param currentCharacterDbEncodingId The current detected database encoding id.
	 * @param savedCharacterDbEncodingName The saved database encoding name.
	 * @param currentCharacterDbEncodingName The current detected database encoding name.
	 * @return true if they are different, false otherwise.
	 */
	protected boolean isDefaultDatabaseEncodingChanged(int savedCharacterDbEncodingId, int currentCharacterDbEncodingId, String savedCharacterDbEncodingName, String currentCharacterDbEncodingName) {
		// The default encoding uses the same comparison rule as the national one.
		return isNationalEncodingChanged(savedCharacterDbEncodingId, currentCharacterDbEncodingId, savedCharacterDbEncodingName, currentCharacterDbEncodingName);
	}

	/**
	 * Add or change configuration for customer database.
	 *
	 * @return Whether or not the MetadataManager changed.
	 */
	public boolean setNewCustomerDatabase(MetadataModel model, CustomerDatabaseParams newCustomerDatabaseParams, List<LocalizableString> warnings, UserInteractions commitConfirmation)
		throws CustomerDatabaseException, MigrationException, AgentException {
		// Every path here reads TsProperties, so the store must be started.
		assertDatabaseStartCalled();
		CustomerDatabaseParams[] customerDatabaseParamsArray = {newCustomerDatabaseParams};
		// Connects, possibly through a local address, so the handling below uses params that are
		// known to work.
		Connection dbConnection = openCustomerDbConnection(customerDatabaseParamsArray, "ConfigAccess");

		// The possibly host-substituted copy is what gets stored.
		CustomerDatabaseParams old = customerDatabaseParamsArray[0];

		boolean result = true;
		try{
			// Receives the connection. The finally block closes it whatever that method does.
			result = handleNewCustomerDatabase(model, dbConnection, old, warnings,commitConfirmation);
		} finally {
			DbUtils.closeConnection(dbConnection);
		}
		// False when the user declined a step.
		return result;
	}

	/**
	 * Handling new customer database with the connection passed in.
	 * @param dbConnection the customer db connection.
	 *
	 * @return true if the database handling is completed successfully
	 */
	public boolean handleNewCustomerDatabase(MetadataModel model, Connection dbConnection,
		CustomerDatabaseParams newCustomerDatabaseParams, List<LocalizableString> warnings, UserInteractions commitConfirmation)
		throws CustomerDatabaseException, AgentException {

		try {
			TsEnvironment environment = TsEnvironment.getEnvironment();
			// The environment must know the database before the state can be saved.
			environment.loadDatabaseMetadata(newCustomerDatabaseParams, warnings);

			// Save the database state before the environment is verified.
			environment.saveDatabaseStateProperties(dbConnection);

			// Registered before any of the checks below, so the map and current params keep these
			// values even when the method later returns false or throws.
			customerDatabaseParamsMap.put(newCustomerDatabaseParams.getName(), newCustomerDatabaseParams);
			customerDatabaseParams = newCustomerDatabaseParams;

			String schema = newCustomerDatabaseParams.getSchema();
			// A null schema is caught only with assertions enabled. Otherwise the SQL built later
			// names a null schema.
			assert (schema != null);

			// disable auto commit.
			dbConnection.setAutoCommit(false);
			// Auto-commit is off for this reading, so the TS_AUTH work further down can stay in
			// one transaction.
			CustomerDbMetadataInfo customerDbMetadataInfo = getCustomerDatabaseMetadataInfo(newCustomerDatabaseParams,
				dbConnection, schema);

			CachedDatabaseMetadata meta = environment.getCachedDatabaseMetadata();
			// The instance name acts as schema in this case, so its length is checked against the
			// metadata column size.
			if (!(meta.supportsSchema()) && !(meta.supportsCatalog()) || TransformationServerProduct.getProduct() == TransformationServerProduct.TSMYSQL) {
				validateInstanceNameAsSchema();
			}

			// Marker tables without a readable TS_AUTH belong to another setup and are never
			// overwritten.
			if (customerDbMetadataInfo.isTableConflict()) {
				throw new CustomerDatabaseException(
					new LocalizableString(ResourceKey.TsInstanceConfigurationDialog_CanNotOverwriteTables,
						TransformationServerProduct.getProductName()));
			}

			// False means the user cancelled an encoding override. Nothing has been written to the
			// customer database yet.
			if (!checkDbEnvironmentAndEncoding(model, newCustomerDatabaseParams, warnings, commitConfirmation)) return false;

			// Only databases that hold metadata tables can already carry metadata of this instance
			// type.
			if (newCustomerDatabaseParams.usesMetadataTablesInCustomerDb()) {
				boolean v6MetadataExists = customerDbMetadataInfo.hasTsMetadata();
				// Existing metadata is overwritten only after the user agrees.
				if (v6MetadataExists) {
					// ask the user if we should override!
					if (!commitConfirmation.overrideTargetTables(customerDbMetadataInfo)) {
						// user chose not to override.
						return false;
					}
				}
			}

			// A set of one database, used by both migration classes.
			CustomerDatabaseParamsSet customerDatabaseParamsSet = new CustomerDatabaseParamsSet(
				newCustomerDatabaseParams);
			// Used only to ask whether older properties are still present.
			Migration6_0_0 migration = new Migration6_0_0(customerDatabaseParamsSet, true);
			// migrate if still have v5 properties
			if (migration.canMigrate() && commitConfirmation.migrateV5()) {
				// The migration writes the database setup itself, so setNewCustomerDatabase is not
				// called on this path.
				MigrationLatest migrationLatest = new MigrationLatest(customerDatabaseParamsSet, true);
				Connection returnDbConnection;
				try {
					returnDbConnection = migrationLatest.migrate();
				} catch (MetadataPbException e) {
					// A store failure during migration is traced and reported as a
					// MigrationException.
					Trace.traceAlways(e);
					throw new MigrationException(TSUtils.getLocalizableExceptionMessage(e));
				}
				// A null connection here is caught only with assertions enabled.
				assert (returnDbConnection != null);
				// The migration opened this connection. Only closing it is left.
				DbUtils.closeConnection(returnDbConnection);
			} else {
				// Writes TS_AUTH, which also commits or leaves rows pending per addDbTables, then
				// saves the properties.
				setNewCustomerDatabase(newCustomerDatabaseParams, dbConnection);
				// The TS_AUTH inserts run with auto-commit off, so this commit makes them visible.
				dbConnection.commit();
			}
			// Runs on both paths, after the setup is stored.
			setRefreshInUnicode(newCustomerDatabaseParams);
			return true;
		} catch (EnvironmentUserException e) {
			throw new CustomerDatabaseException(e);
		} catch (SQLException e) {
			throw new CustomerDatabaseException(e);
		} catch (CdcException e) {
			// Other product errors surface as agent errors, not as database errors.
			throw new AgentException(e);
		}
	}

	private void validateInstanceNameAsSchema() throws AgentException {
		// The name under which this instance runs.
		String instanceName = TSUtils.getInstance();
		// Equals the varchar(260) size of the schema name columns in createMetadata.
		final int MAX_SCHEMA_LENTH_IN_METADATA = 260;
		// Example: a 261-character name fails, and the message shows the name, 261 and 260.
		if (instanceName.length() > MAX_SCHEMA_LENTH_IN_METADATA) {
			throw new AgentException(new LocalizableString(
				ResourceKey.MetadataManager_InstanceNameTooLong,
				new String[] { instanceName,
					String.valueOf(instanceName.length()),
				String.valueOf(MAX_SCHEMA_LENTH_IN_METADATA) }));
		}
	}

	protected void setRefreshInUnicode(
		CustomerDatabaseParams newCustomerDatabaseParams) {
		// Only the two products whose client version decides the flag are affected.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER
			|| TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
			// The install directory is passed as the client home whose binary is probed.
			setRefreshInUnicodeParameter(newCustomerDatabaseParams.getInstallDir());
		}
	}

	/**
	 * Check if DB env and encoding is working
	 */
	protected boolean checkDbEnvironmentAndEncoding(MetadataModel model, CustomerDatabaseParams newCustomerDatabaseParams,
		List<LocalizableString> warnings, UserInteractions commitConfirmation) throws CustomerDatabaseException {
		TsEnvironment environment = TsEnvironment.getEnvironment();
		try {
		    // Common checks and libraries come before encoding detection, which needs them.
		    environment.checkCommonDbEnvironment(newCustomerDatabaseParams, warnings);
		    environment.loadCommonLibrariesDeferred();
		    // False only when the user cancelled an override. The caller then stops without
		    // writing.
		    if (!detectDatabaseEncoding(newCustomerDatabaseParams, warnings, commitConfirmation, environment)) {
			   return false;
		    }
		    int nCharSize = environment.getDbNCharSize(newCustomerDatabaseParams);
			try {
				// A failure to store the NCHAR size is allowed, leaving it unset.
				setDatabaseNCharSize(newCustomerDatabaseParams.getName(), nCharSize);
			} catch (TsPropertyException e) { /* ignored: the NCHAR size is left unset */	}

		    // Builds a header sized for the current version, writes it big-endian into the byte
		    // array and stores those bytes as a property.
		    BookmarkHeader bookmarkHeader = BookmarkHeader.constructBookmarkHeader();
		    byte[] header = new byte[bookmarkHeader.getSizeForCurrentVersion()];
		    ByteArrayDecoderBE outBuffer = ByteArrayDecoderBE.wrapBE(header);
		    bookmarkHeader.writeObject(outBuffer);
		    try {
		        TsProperties.setBookmarkHeader(header);
		    } catch (TsPropertyException ex) {
		    	// A rejected header write is treated as impossible.
		    	throw new NecessityException(ex);
		    }
		} catch (EnvironmentUserException e) {
		    throw new CustomerDatabaseException(e);
		}

		// encodingInfoInitialized is read but not set in this class, so the hook runs on every
		// call unless a subclass sets the flag.
		if (!encodingInfoInitialized) initEncodingInfo();

		// Ok, DataBase and Encodings should all be loaded.
    	List<LocalizableString> tmpList = new ArrayList<LocalizableString>();
    	try {
    		// Warnings from this combined check go to a scratch list that is then dropped. Only
    		// its exception matters.
    		environment.checkSrcAndTgtEnvironment(model, newCustomerDatabaseParams, tmpList);
    	} catch (EnvironmentUserException e) {
    		throw new CustomerDatabaseException(e);
    	}

		// Source checks, only on products that support a source.
		if (TransformationServerProduct.isSourceSupported()) {
		    try {
			environment.loadSourceLibraries();
			environment.checkSourceSystemEnvironment();
			environment.checkSourceDbEnvironment(model, newCustomerDatabaseParams, warnings);
		    } catch (EnvironmentUserException e) {
		    	// The cause is added first, then the line saying that this product cannot be a
		    	// source.
		    	warnings.add(e.getLocalizableMessage());
			warnings.add(new LocalizableString(ResourceKey.MetadataManager_cannotBeSource, TransformationServerProduct.getProductName()));
		    }
		    // With multiple databases, the source role is reported as unavailable even when the
		    // checks passed.
		    if (TSUtils.isMultipleDbSupportEnabled()) {
		    	warnings.add(new LocalizableString(ResourceKey.MetadataManager_MultipleDbSupportEnabled));
		    	warnings.add(new LocalizableString(ResourceKey.MetadataManager_cannotBeSource, TransformationServerProduct.getProductName()));
		    }
		}

		// Read-only access rules out the target role without running the target checks.
		if (newCustomerDatabaseParams.getReadOnlyAccessToDb()) {
			warnings.add(new LocalizableString(ResourceKey.MetadataManager_readOnlyDbAccess));
			warnings.add(new LocalizableString(ResourceKey.MetadataManager_cannotBeTarget, TransformationServerProduct.getProductName()));
		} else {
		    try {
			environment.loadTargetLibraries();
			environment.checkTargetSystemEnvironment();
			environment.checkTargetDbEnvironment(newCustomerDatabaseParams, warnings);
		    } catch (EnvironmentUserException e) {
				warnings.add(e.getLocalizableMessage());
				warnings.add(new LocalizableString(ResourceKey.MetadataManager_cannotBeTarget, TransformationServerProduct.getProductName()));
				// For a product that can only be a target, a failed target check is fatal.
				// Otherwise it stays a warning.
				if (!TransformationServerProduct.isSourceSupported()) {
					throw new CustomerDatabaseException(e);
				}
		    }
		}
		// True once every check either passed or became a warning.
		return true;
	}

	protected boolean detectDatabaseEncoding(CustomerDatabaseParams newCustomerDatabaseParams, List<LocalizableString> warnings, UserInteractions commitConfirmation, TsEnvironment environment)
		throws EnvironmentUserException {
		UnsupportedEncodingException defaultDatabaseException = null;
		UnsupportedEncodingException defaultNationalDatabaseException = null;

		Connection con = null;

		try {
			// This connection is closed in the finally block. The environment calls below take the
			// params, not the connection.
			con = environment.openCustomerDatabaseConnection(newCustomerDatabaseParams,
					"JDBC Driver Encoding");

			try{
			// Detects the default encoding, saves it and reloads the driver encoding, in that
			// order.
			String databaseEncoding = environment.getDbEncoding(newCustomerDatabaseParams, warnings);
			setDetectedDatabaseDefaultEncoding(newCustomerDatabaseParams.getName(), databaseEncoding);
			environment.loadJdbcDriverEncoding(newCustomerDatabaseParams, warnings);
			} catch (TsPropertyException ex) {
				throw new NecessityException("Encoding Detection can only provide valid encodings. Otherwise the code should throw UnmappedEncodingException or JvmUnsupportedEncodingException", ex);
			} catch (UnmappedEncodingException ex){
				// An unsupported or unmapped default encoding is kept for the override step
				// instead of failing.
				defaultDatabaseException = ex;
			} catch (JvmUnsupportedEncodingException ex){
				defaultDatabaseException = ex;
			}

			try {
			// Same three steps for the national encoding, independent of how the first block went.
			String databaseEncoding = environment.getDbNationalEncoding(newCustomerDatabaseParams, warnings);
			setDetectedDatabaseDefaultNationalEncoding(newCustomerDatabaseParams.getName(), databaseEncoding);
			environment.loadJdbcDriverNationalEncoding(newCustomerDatabaseParams, warnings);
			} catch (TsPropertyException ex) {
				throw new NecessityException("Encoding Detection can only provide valid encodings. Otherwise the code should throw UnmappedEncodingException or JvmUnsupportedEncodingException", ex);
			} catch (UnmappedEncodingException ex){
				defaultNationalDatabaseException = ex;
			} catch (JvmUnsupportedEncodingException ex){
				defaultNationalDatabaseException = ex;
			}

			// Lets the user pick substitutes for whatever failed. A cancel returns false to the
			// caller.
			if (!handleEncodingOverride(defaultDatabaseException, defaultNationalDatabaseException,
				commitConfirmation, environment, warnings, newCustomerDatabaseParams)) {
				return false;
			}

			// The native ids and names are saved only after any override has been accepted.
			setDatabaseNativeDetectedEncoding(environment, newCustomerDatabaseParams, warnings);

		} catch (SQLException e) {
			// A failed connect becomes an environment error.
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeConnection(con);
		}
		// True when both encodings were detected or their overrides were accepted.
		return true;
	}

	public static boolean handleEncodingOverride(UnsupportedEncodingException defenc_exc, UnsupportedEncodingException defencndb_exc,
	                                             UserInteractions userInteractions, TsEnvironment tsEnvironment, List<LocalizableString> warnings,
	                                             CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
		UnsupportedCharset charsetInputVal = null;
		UnsupportedCharset nationalCharsetInputVal = null;

		// Nothing failed, so no user interaction is needed.
		if (defenc_exc == null && defencndb_exc == null) {
			return true;
		}

		// Generic message, replaced below when the exception type tells more.
		LocalizableString msg = new LocalizableString(ResourceKey.MetadataManager_ErrorDetectingEncoding);

		// Builds the prompt entry for the default encoding: a message by exception type plus the
		// substitute charsets for its native id and name.
		if (defenc_exc != null) {
			if (defenc_exc instanceof JvmUnsupportedEncodingException) {
				msg = new LocalizableString(ResourceKey.MetadataManager_ErrorDetectingDefaultEncodingJVM);
			}
			else if (defenc_exc instanceof UnmappedEncodingException) {
				msg = new LocalizableString(ResourceKey.MetadataManager_ErrorDetectingDefaultEncodingMapping);
			}
			// Substitutes are looked up by the native id and name carried in the exception.
			List<CharsetOption> charsets = tsEnvironment.getSubstituteCharsets(defenc_exc.getNativeEncodingId(), defenc_exc.getNativeEncodingName());
			charsetInputVal = new UnsupportedCharset(msg, defenc_exc.getNativeEncodingId(), defenc_exc.getNativeEncodingName(), defenc_exc.getIANAName(),
			                                         charsets, UnsupportedCharset.CharsetRegion.DEFAULT_DATABASE_ENCODING);
		}

		// Same steps for the national encoding. Its msg starts from whatever the default branch
		// set, so a national exception of another type reuses that message.
		if (defencndb_exc != null) {
			if (defencndb_exc instanceof JvmUnsupportedEncodingException) {
				msg = new LocalizableString(ResourceKey.MetadataManager_ErrorDetectingNationalEncodingJVM);
			}
			else if (defencndb_exc instanceof UnmappedEncodingException) {
				msg = new LocalizableString(ResourceKey.MetadataManager_ErrorDetectingNationalEncodingMapping);
			}
			List<CharsetOption> charsets = tsEnvironment.getSubstituteCharsets(defencndb_exc.getNativeEncodingId(), defencndb_exc.getNativeEncodingName());
			nationalCharsetInputVal = new UnsupportedCharset(msg, defencndb_exc.getNativeEncodingId(), defencndb_exc.getNativeEncodingName(), defencndb_exc.getIANAName(),
			                                                 charsets, UnsupportedCharset.CharsetRegion.NATIONAL_DATABASE_ENCODING);
		}

		// Any refusal by the user ends here with false.
		if (!processUserOverride(userInteractions, charsetInputVal, nationalCharsetInputVal)) {
			return false;
		}

		// Reloads only the driver encodings whose detection failed, now that an override has been
		// stored.
		if (defenc_exc != null) {
			// Reload the JDBC driver encoding now that the default encoding is set
			tsEnvironment.loadJdbcDriverEncoding(customerDatabaseParams, warnings);
		}
		if (defencndb_exc != null) {
			// Reload the JDBC driver national encoding now that the national default encoding is set
			tsEnvironment.loadJdbcDriverNationalEncoding(customerDatabaseParams, warnings);
		}
		// Reached only after the user accepted every needed substitute.
		return true;
	}

	private static boolean processUserOverride(UserInteractions userInteractions, UnsupportedCharset charsetInputVal, UnsupportedCharset nationalCharsetInputVal) {
		// One call asks for both encodings. A null input means that encoding needs no choice.
		OverriddenEncoding userOverriddenEncodings = userInteractions.getOverriddenEncoding(charsetInputVal, nationalCharsetInputVal);

		// If the user provided overridden values for the charsets, i.e not null, then the user has accepted this overridden default encoding.
		if ((userOverriddenEncodings.getDatabaseEncoding() == null) && charsetInputVal != null
		    || (userOverriddenEncodings.getNationalDatabaseEncoding() == null) && nationalCharsetInputVal != null) {
			// A needed encoding that came back null counts as a refusal. Example: the default
			// failed and the user returned null for it gives false, even if the national one was
			// given.
			return false; // the user cancelled
		}

		if (charsetInputVal != null) {
			// Saved only for encodings that actually failed, under the user-override property.
			checkAndSetOverriddenEncoding(userOverriddenEncodings.getDatabaseEncoding(), TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_CHARACTER_ENCODING);
		}
		if (nationalCharsetInputVal != null) {
			checkAndSetOverriddenEncoding(userOverriddenEncodings.getNationalDatabaseEncoding(), TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING);
		}
		// True after all needed overrides were saved.
		return true;
	}

	private static void checkAndSetOverriddenEncoding(String userOverriddenEncoding, TsPropertyDef propDef) {
		// Null or unknown encodings are rejected with an unchecked error, since no override may be
		// stored without a valid charset.
		if ((null == userOverriddenEncoding) || (!CharsetRegistry.isEncodingSupported(userOverriddenEncoding))) {
			throw new RuntimeException("Instance can not be created with the overridden encoding {" + userOverriddenEncoding + "}");
		}
		try {
			// A global value: the subscription and table arguments are null.
			TsProperties.setValue(propDef, null, null, userOverriddenEncoding);
		}
		catch (TsPropertyException e) {
			throw new NecessityException("CDC only has to provide options that are supported and would pass validation.", e);
		}
	}

	protected void setDatabaseNativeDetectedEncoding(TsEnvironment tsEnvironment, CustomerDatabaseParams CustomerDatabaseParameters, List<LocalizableString> warnings)
	    throws EnvironmentUserException {
		// -1 means not detected. Such values are skipped rather than stored.
		int v = tsEnvironment.getNativeDbEncodingId(CustomerDatabaseParameters, warnings);
		if (v != -1) {
			try {
				setDetectedNativeDatabaseDefaultEncodingId(CustomerDatabaseParameters.getName(), v);
			}
			catch (TsPropertyException e) {
				throw new NecessityException("CDC detected setDetectedNativeDatabaseDefaultEncodingId " + v + " that was not accepted by product validation. ", e);
			}
		}

		String s = tsEnvironment.getNativeDbEncodingName(CustomerDatabaseParameters, warnings);
		// Null and empty names are skipped.
		if (s != null && !s.equals("")) {
			try {
				setDetectedNativeDatabaseDefaultEncodingName(CustomerDatabaseParameters.getName(), s);
			}
			catch (TsPropertyException e) {
				throw new NecessityException("CDC detected setDetectedNativeDatabaseDefaultEncodingName " + s + " that was not accepted by product validation.", e);
			}
		}

		v = tsEnvironment.getNationalNativeDbEncodingId(CustomerDatabaseParameters, warnings);
		// The same -1 rule for the national id.
		if (v != -1) {
			try {
				setNationalDetectedNativeDatabaseDefaultEncodingId(CustomerDatabaseParameters.getName(), v);
			}
			catch (TsPropertyException e) {
				throw new NecessityException("CDC detected setNationalDetectedNativeDatabaseDefaultEncodingId " + v + " that was not accepted by product validation.", e);
			}
		}

		s = tsEnvironment.getNationalNativeDbEncodingName(CustomerDatabaseParameters, warnings);
		// Unlike the default name, the national name is not tested for null, so the environment
		// must return a non-null string here.
		if (!s.equals("")) {
			try {
				setNationalDetectedNativeDatabaseDefaultEncodingName(CustomerDatabaseParameters.getName(), s);
			}
			catch (TsPropertyException e) {
				throw new NecessityException("CDC detected setNationalDetectedNativeDatabaseDefaultEncodingName " + s + " that was not accepted by product validation.", e);
			}
		}
	}

	private void setNewCustomerDatabase(CustomerDatabaseParams CustomerDatabaseParameters, Connection dbConnection)
	    throws SQLException, EnvironmentUserException {

		// TS_AUTH and the marker tables are only written when metadata lives in the customer
		// database.
		if (CustomerDatabaseParameters.usesMetadataTablesInCustomerDb()) {
			String instanceId = TsProperties.getInstanceId();
			// Writes the tables with the current instance id, which checkMetadata compares later.
			addDbTables(dbConnection, CustomerDatabaseParameters, instanceId);
		}
		// Saved for every product, whether or not tables were written.
		setCustomerDatabaseParameters(CustomerDatabaseParameters);
	}

	protected void addDbTables(Connection dbConnection, CustomerDatabaseParams CustomerDatabaseParams, String instanceid)
	    throws SQLException, EnvironmentUserException {

		// Guards direct calls. setNewCustomerDatabase already checks the same condition.
		if (!CustomerDatabaseParams.usesMetadataTablesInCustomerDb())
			return;

		// create Ts tables in the database provided by the user
		String schema = CustomerDatabaseParams.getSchema();
		// dropTable escapes by itself, so it gets the raw name. The escaped name is for the
		// statements built here.
		String unescapedSchema = schema;
		String schema_key = CustomerDatabaseParams.getName();
		// Escaped with the database name as key, so quoting follows that database's rules.
		schema = DbUtils.escape(schema, schema_key);

		int product = TransformationServerProduct.getProduct();

		// The factory returns the table builder for the current product, writing into the escaped
		// schema.
		CustomerDbMetadataTypes cstDbMetadata = DatabaseSpecificObjectFactory.newCustomerDbMetadataTypes(schema);

		// TS_AUTH is dropped and recreated; it stores information about the instance.
		dbConnection.setAutoCommit(true);
		Statement stmt = null;
		PreparedStatement insertTsAuth = null;
		String SQL = null;
		try {
			// One statement serves all drops and creates. Auto-commit makes each of them final at
			// once.
			stmt = dbConnection.createStatement();
			// Informix uses its own drop helper. Every other product uses dropTable, which ignores
			// a missing table.
			if (product == TransformationServerProduct.TSINFORMIX) {
				DbUtils.dropTable4IDS(CustomerDatabaseParams, stmt, "TS_AUTH");
			}
			else {
				dropTable(stmt, unescapedSchema, "TS_AUTH");
			}
			cstDbMetadata.createTableTS_AUTH(stmt);
			// NetezzaDR gets only TS_AUTH, without the bookmark and audit tables.
			if (product != TransformationServerProduct.NetezzaDR) {
				if (product == TransformationServerProduct.TSINFORMIX) {
					DbUtils.dropTable4IDS(CustomerDatabaseParams, stmt, "TS_BOOKMARK");
				}
				else {
					dropTable(stmt, unescapedSchema, "TS_BOOKMARK");
				}
				cstDbMetadata.createTableTS_BOOKMARK(stmt);
				// The alter step is skipped for Informix and SQL92.
				if (product != TransformationServerProduct.TSINFORMIX && product != TransformationServerProduct.TSSQL92) {
					cstDbMetadata.alterTableTS_BOOKMARK(stmt);
				}

				dropTable(stmt, unescapedSchema, "TS_CONFAUD");
				cstDbMetadata.createTableTS_CONFAUD(stmt);
			}

			// The DDL audit table exists only for TSORACLE_REDO and for the DB2 level that
			// isDb2Udb101AndUp accepts.
			if (product == TransformationServerProduct.TSORACLE_REDO || TsUdbEnvironment.isDb2Udb101AndUp()) {
				dropTable(stmt, unescapedSchema, "TS_DDLAUD");
				cstDbMetadata.createTableTS_DDLAUD(stmt);
			}

			// TSDS gets these single-column marker tables. getCustomerDatabaseMetadataInfo checks
			// the same names to spot tables left by an earlier setup.
			if (product == TransformationServerProduct.TSDS) {
				dropTable(stmt, unescapedSchema, "TS_FLATFILE");
				SQL = "CREATE TABLE {0}.TS_FLATFILE(X INT)";
				Object[] objs = { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);

				dropTable(stmt, unescapedSchema, "TS_DIRECTCONNECT");
				SQL = "CREATE TABLE {0}.TS_DIRECTCONNECT(X INT)";
				objs = new Object[] { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);

				dropTable(stmt, unescapedSchema, "TS_HDFS");
				SQL = "CREATE TABLE {0}.TS_HDFS(X INT)";
				objs = new Object[] { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);

				dropTable(stmt, unescapedSchema, "TS_CLOUDANT");
				SQL = "CREATE TABLE {0}.TS_CLOUDANT(X INT)";
				objs = new Object[] { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);

				dropTable(stmt, unescapedSchema, "TS_WEB_HDFS");
				SQL = "CREATE TABLE {0}.TS_WEB_HDFS(X INT)";
				objs = new Object[] { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);
			}

			else if (product == TransformationServerProduct.TSORACLE_TRIGGER) {
				// The trigger product needs its journal tables, created in the journal schema
				// chosen by TsProperties.
				addOracleTriggerLogTables(dbConnection, unescapedSchema);
			}
			else if (product == TransformationServerProduct.TSKAFKA) {
				// The Kafka product gets its own single marker table.
				dropTable(stmt, unescapedSchema, "TS_KAFKA");
				SQL = "CREATE TABLE {0}.TS_KAFKA(X INT)";
				Object[] objs = { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);
			}


			// populate TS_AUTH with the instance information, for every product

			dbConnection.setAutoCommit(false);

			// Auto-commit was turned off just before, so the six inserts stay pending until the
			// caller commits.
			String SQLForTsAuth = null;
			SQLForTsAuth = "INSERT INTO " + schema + ".TS_AUTH(PROP, VAL) VALUES(?, ?)";
			CachedDatabaseMetadata databaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

			// without schema or catalog support the table name is not qualified
			if (databaseMetadata.supportsSchema() || databaseMetadata.supportsCatalog())

			{
				// Even with schema support, TSMYSQL uses the unqualified name.
				if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMYSQL)
				{
					SQLForTsAuth = "INSERT INTO TS_AUTH(PROP, VAL) VALUES(?, ?)";
				}
			}
			else {
				// Databases without schema or catalog support also use the unqualified name.
				SQLForTsAuth = "INSERT INTO TS_AUTH(PROP, VAL) VALUES(?, ?)";
			}

			// One prepared statement reused for all six property rows.
			insertTsAuth = dbConnection.prepareStatement(SQLForTsAuth);
			insertTsAuth.setString(1, "INSTANCEID");
			// The instance id that checkMetadata and verifyOneCustomerDatabaseChange compare
			// against.
			insertTsAuth.setString(2, instanceid);
			insertTsAuth.executeUpdate();
			insertTsAuth.setString(1, "INSTANCENAME");
			// The instance name that updateInstanceName keeps current.
			insertTsAuth.setString(2, TSUtils.getInstance());
			insertTsAuth.executeUpdate();
			insertTsAuth.setString(1, "INSTALLDIR");
			insertTsAuth.setString(2, TSUtils.getInstallDirForMetadata());
			insertTsAuth.executeUpdate();
			insertTsAuth.setString(1, "INSTALLTIME");
			// Date.toString gives the local time in the default JVM format.
			insertTsAuth.setString(2, new Date().toString());
			insertTsAuth.executeUpdate();
			insertTsAuth.setString(1, "INSTALLVER");
			// A fixed version label, read back as INSTALLVER by getCustomerDatabaseMetadataInfo.
			insertTsAuth.setString(2, "V11R4M0T1");
			insertTsAuth.executeUpdate();
			insertTsAuth.setString(1, "INSTALLUSER");
			// The OS user running the process, taken from the JVM system property.
			insertTsAuth.setString(2, System.getProperty("user.name"));
			insertTsAuth.executeUpdate();
			stmt.close();
			insertTsAuth.close();
		}
		finally {
			// Runs even after the explicit closes above, which relies on DbUtils accepting closed
			// statements.
			DbUtils.closeStatement(stmt);
			DbUtils.closeStatement(insertTsAuth);
		}
	}

	private void dropTable(Statement stmt, String schema, String table) {
		// Builds and runs a DROP TABLE. Any SQL failure, such as a missing table, is only traced,
		// so callers may drop tables that were never created.
		String SQL = null;
		Object[] objs = null;
		String msg = null;
		try {
			SQL = "DROP TABLE {0}.{1}";
			// Escaped with UTF-8 characteristics. The table name is used as given.
			objs = new Object[] { DbUtils.escape(schema, CharsetRegistry.getUtf8CharsetCharacteristics()), table };
			msg = MessageFormat.format(SQL, objs);

			CachedDatabaseMetadata databaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

			// Qualified by schema only when the database supports schemas or catalogs and the
			// product is not TSMYSQL.
			if (databaseMetadata.supportsSchema() || databaseMetadata.supportsCatalog())

			{
				if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMYSQL)
				{
					msg = "DROP TABLE " + table;
				}
			}
			else {
				msg = "DROP TABLE " + table;
			}
			// The exact statement is traced before it runs.
			Trace.trace(msg);
			stmt.executeUpdate(msg);
		}
		catch (SQLException e1) {
			Trace.traceAlways(e1);
		}
	}

	private void addOracleTriggerLogTables(Connection con, String schema) throws EnvironmentUserException, SQLException {
		// The journal schema may differ from the metadata schema. TsProperties decides.
		String actualSchema = TsProperties.getJournalSchema(schema);
		// The statement made here is passed on and not closed in this method.
		OracleTriggerLogConfig.createJRNTables(con.createStatement(), actualSchema);
	}

	public boolean saveSybaseArchiveInfo(List<SybaseArchiveFilePersistentInfo> allArchiveInfo) {
		// Stays true unless an IOException occurs.
		boolean success = true;
		// Own model for this call, closed in finally.
		MetadataModel model = new MetadataModel();
		try {
			// Serialises with flushSybaseArchiveInfo, so ids and deletions do not interleave.
			synchronized (LOCK) {
				int nextId = 0;
				ArrayList<TsSybaseArchives> archivesList = model.getTsSybaseArchivesModel().queryAll();
				for (TsSybaseArchives existingFile : archivesList) {
					// nextId becomes the highest stored id. New rows get the values above it.
					nextId = Math.max(nextId, existingFile.getId());
				}
				for (SybaseArchiveFilePersistentInfo newFile : allArchiveInfo) {
					// Files already marked as not to be saved are skipped in both passes.
					if (!newFile.needSave()) {
						continue;
					}
					String fileName = newFile.getFileName();
					// Names longer than the 255 characters of the filename column are never
					// stored.
					if(fileName.length()>255){
						Trace.traceAlways("File name for " + fileName + " is too long and this file will not be saved in metadata database!");
						newFile.setSaveToPB(false);
						continue;
					}
					long lastModified = newFile.getFileLastModified();
					for (TsSybaseArchives existingFile : archivesList) {
						// A file counts as already saved when both name and last-modified time
						// match a stored row.
						if (lastModified == existingFile.getFilelastmodified() && fileName.equals(existingFile.getFilename())) {
							newFile.setSaveToPB(false);
							break;
						}
					}
				}
				// The row count before inserts, raised by one for each insert below.
				int numOfArchives = archivesList.size();
				for (SybaseArchiveFilePersistentInfo archiveInfo : allArchiveInfo) {
					// The first pass may have cleared needSave for duplicates and long names.
					if (!archiveInfo.needSave()) {
						continue;
					}
					String fileName = archiveInfo.getFileName();
					long fileLastModified = archiveInfo.getFileLastModified();
					boolean valid = archiveInfo.isValid();
					byte[] fromPosition = archiveInfo.getFromPosition();
					byte[] toPosition = archiveInfo.getToPosition();
					byte[] prevTruncTime = archiveInfo.getPrevTruncTime();
					byte[] truncTime = archiveInfo.getTruncTime();
					Timestamp fromTime = archiveInfo.getFromTime();
					Timestamp toTime = archiveInfo.getToTime();
					LocalizableString errorMessage = archiveInfo.getError();

					String error_key = null;
					byte[] error_params = null;
					if (errorMessage != null) {
						error_key = errorMessage.getKeyString();
						// Only message parameters are serialised. The key is stored as text.
						if (errorMessage.getParameters() != null) {
							error_params = encodeMessageParms(errorMessage.getParameters());
							// Larger than the 3000-byte error_params column, so the parameters are
							// dropped and only the key is kept.
							if (error_params.length > 3000) {
								// too large to store
								error_params = null;
							}
						}
					}

					// Only the first 12 bytes of a position and the first 8 of a truncation time
					// are kept. As hex that is 24 and 16 characters, the sizes of those columns.
					String fromPositionHex = fromPosition == null ? null : Utils.hexData(fromPosition, 0, 12);
					String toPositionHex = toPosition == null ? null : Utils.hexData(toPosition, 0, 12);
					String prevTruncTimeHex = prevTruncTime == null ? null : Utils.hexData(prevTruncTime, 0, 8);
					String truncTimeHex = truncTime == null ? null : Utils.hexData(truncTime, 0, 8);

					TsSybaseArchives addingArchive = new TsSybaseArchives();
					// Ids rise by one per insert, so the newest rows have the highest ids.
					nextId++;
					addingArchive.setId(nextId);
					addingArchive.setFilename(fileName);
					addingArchive.setFilelastmodified(fileLastModified);
					addingArchive.setValid(valid);
					addingArchive.setFromposition(fromPositionHex);
					addingArchive.setToposition(toPositionHex);
					addingArchive.setPrevtrunctime(prevTruncTimeHex);
					addingArchive.setTrunctime(truncTimeHex);
					addingArchive.setFromtime(fromTime);
					addingArchive.setTotime(toTime);
					addingArchive.setErrorKey(error_key);
					addingArchive.setErrorParams(error_params);

					// Queued in the model, made final by the commit below.
					model.getTsSybaseArchivesModel().insert(addingArchive);
					numOfArchives++;
				}
				long maxArchivesToKeep = TsProperties.getMaxArchives();
				// Pruning starts only at more than 110 percent of the limit. Example: limit 100
				// and 111 rows is more than 110, so rows with ids up to nextId minus 100 are
				// deleted. With nextId 150 that means ids up to 50.
				if (numOfArchives > 1.1 * maxArchivesToKeep) {
					// remove old archives to keep only the most recent ones
					for (TsSybaseArchives removingArchive : archivesList) {
						if (removingArchive.getId() <= nextId - maxArchivesToKeep) {
							model.getTsSybaseArchivesModel().delete(removingArchive);
						}
					}
				}
				// Commits inserts and deletions together.
				model.commit();
			}
		}
		catch (IOException ioe) {
			Trace.traceAlways(ioe);
			// Only serialising the error parameters throws IOException here. The whole save is
			// then not committed.
			success = false;
		}
		finally {
			// Closes the model on every path.
			model.close();
		}
		return success;
	}

	public void flushSybaseArchiveInfo(MetadataModel model) {
		synchronized (LOCK) {
			// Deletes through the caller's model without committing, so the caller decides when
			// the change becomes final.
			model.getTsSybaseArchivesModel().deleteAll();
		}
	}

	public void saveMountPointOverrides(MetadataModel model, String[] mountpoints, String[] overrides) {
		// A single row object is refilled for every pair, so insert must not keep a reference to
		// it.
		MountPointOverride row = new MountPointOverride();
		MountPointOverrideModel mpModel = model.getMountPointOverrideModel();
		// The old overrides are removed first, so the arrays replace the stored set completely.
		mpModel.deleteAll();

		// overrides must be at least as long as mountpoints, or the loop fails with an index
		// error.
		for (int i = 0; i < mountpoints.length; i++) {
			row.setMountPoint(mountpoints[i]);
			row.setMountPointOverride(overrides[i]);
			mpModel.insert(row);
		}
	}

	private byte[] encodeMessageParms(Object[] messageParms) throws IOException {
		// Java serialisation of the whole array. Every element must be Serializable, otherwise
		// NotSerializableException, an IOException, reaches the caller.
		ByteArrayOutputStream bostr = new ByteArrayOutputStream();
		ObjectOutputStream ostr = new ObjectOutputStream(bostr);
		ostr.writeObject(messageParms);
		ostr.flush();
		return bostr.toByteArray();
	}

    private Object[] decodeMessageParms(byte[] encodedParms)
            throws IOException, ClassNotFoundException {
        // Null or empty input gives an empty array, so rows without stored parameters decode
        // without error.
        if (encodedParms != null && encodedParms.length > 0) {
            ByteArrayInputStream bistr = new ByteArrayInputStream(encodedParms);
            ObjectInputStream oistr = new ObjectInputStream(bistr);
            // The cast assumes the bytes came from encodeMessageParms.
            return (Object[]) oistr.readObject();
        }
        return new Object[0];
    }

/**
 * <p>Method name: loadSybaseArchiveInfo</p>
 * <p>Description: load archive files from ts_sybasearchive table</p>
 * @return List<SybaseArchiveFilePersistentInfo> archivesList
 */
    public List<SybaseArchiveFilePersistentInfo> loadSybaseArchiveInfo(){
        // Own model, closed in finally.
        MetadataModel metadataModel = new MetadataModel();
        List<SybaseArchiveFilePersistentInfo> archives = new ArrayList<SybaseArchiveFilePersistentInfo>();
        try {
            for(TsSybaseArchives archive : metadataModel.getTsSybaseArchivesModel().queryAll()){
                String fileName = archive.getFilename();
                long fileLastModified = archive.getFilelastmodified();
                boolean valid = archive.getValid();
                String fromPositionString = archive.getFromposition();
                String toPositionString = archive.getToposition();
                String prevTruncTimeString = archive.getPrevtrunctime();
                String truncTimeString = archive.getTrunctime();
                Timestamp fromTime = archive.getFromtime();
                Timestamp toTime = archive.getTotime();
                // Built even when no error was stored, in which case the key is null and the
                // parameters are empty.
                LocalizableString error = new LocalizableString(archive.getErrorKey(),
                        decodeMessageParms(archive.getErrorParams()));
                // Utils.byteData reverses the hexData encoding used when saving.
                byte[] fromPosition = Utils.byteData(fromPositionString);
                byte[] toPosition = Utils.byteData(toPositionString);
                byte[] prevTruncTime = Utils.byteData(prevTruncTimeString);
                byte[] truncTime = Utils.byteData(truncTimeString);
                SybaseArchiveFilePersistentInfo info = new SybaseArchiveFilePersistentInfo(fileName, fileLastModified, valid, fromPosition, toPosition,
                        prevTruncTime, truncTime, fromTime, toTime, error);
                archives.add(info);
            }
        } catch (IOException e) {
            // A decoding failure stops the loop and returns the rows read so far.
            Trace.traceAlways(e);
        } catch (ClassNotFoundException e) {
            Trace.traceAlways(e);
        } finally {
            metadataModel.close();
        }
        return archives;
    }

    public CustomerDatabaseParams getCustomerDatabaseParamsForDb(String dbName) {
        
        // dbName is ignored, and the current params are returned for any name.
        return customerDatabaseParams;
       
    }

    
    /* The following lookups ignore the subscription and always answer with the single
     * customer database configured for this instance.
     *  */
    
    public CustomerDatabaseParams getTargetCustomerDatabaseParamsForSub(String subName) {
        // Returns the current params for every subscription, as the note above says.
        return customerDatabaseParams;
    }

    public String getTargetDatabaseNameForSub(String subName){
        // Throws a NullPointerException when no database is defined.
        return customerDatabaseParams.getName();
        
    }

    public String getTargetDatabaseNameForSubDuringConfig(String subName){
        // Same answer during configuration as at run time.
        return customerDatabaseParams.getName();
        
    }

    public CustomerDatabaseParams getSourceCustomerDatabaseParamsForSub(String subName) {
        // The source side is the same single database.
        return customerDatabaseParams;
    }

    public String getSourceDatabaseNameForSub(String subName) {
        // Same single-name rule as the target lookups.
        return customerDatabaseParams.getName();
    }

    public String getSourceDatabaseNameForSub(int subId) {
        // The id is ignored like the name.
        return customerDatabaseParams.getName();
    }

    public String[] getAllDatabaseNameArray(){
        // An array of length 1 holding the current name.
        return new String[]{customerDatabaseParams.getName()};
    }

    public CustomerDatabaseParams getCustomerDatabaseParams() {
        
     // Remote Reader 
        // In remote reader mode the CDB params come from the agent environment
         if (TSUtils.isRemoteReader()) {
        	 // In remote reader mode the stored properties are not consulted at all.
        	 return AgentEnvironment.getEnvironment().getCustomerDatabaseParams();
         }
             
        // PD kAFKA Tx consistent 
       if (TransformationServerProduct.isKafkaTxConsistentConsumer()) {
            // A new object on every call, with no credentials and the product's name as database
            // name. The field and the map are left untouched, and no start check is made.
            return new CustomerDatabaseParams(
                    0,
                    TsProperties.getCustomerDatabaseInstallDir(),
                    TsProperties.getCustomerDatabaseInstance(),
                    TransformationServerProduct.getProductNameWithDatabase(),
                    TsProperties.getCustomerDatabaseHost(),
                    TsProperties.getCustomerDatabasePort(),
                    TsProperties.getCustomerDatabaseAdvancedParams(),
                    null, // user
                    null, // password
                    TsProperties.getMetadataSchema(), 
                    (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO
                    		?TsProperties.getOracleTnsnamesFile()
                    		:null),
                    TsProperties.getOracleTnsName(), TsProperties.getOracleTnsDescription(),
                    TsProperties.isOracleNameSid(), TsProperties.getSybaseOcs(), TsProperties.getIfmxSvrName(),
                    TsProperties.getIfmxConnectionManagerGroupName(), TsProperties.getIfmxSqlhFile(),TsProperties.getNetezzaServerName(),
                    TsProperties.isReadOnlyAccessToDb(),
                    (TransformationServerProduct.isArchiveOnlyModeSupported()? TsProperties.getArchiveLogsOnly() : false),
                    TsProperties.getDsJobPath(),TsProperties.getConnectionUrl(),
                    TsProperties.getDriverClassName());
        } else {
            // Every other mode reads the stored properties, which need a started store.
            assertDatabaseStartCalled();
            synchronized (LOCK) {
                // customer DB parameters may not have been set yet
                if (TsProperties.isCustomerDatabaseDefined()) {

                    // Both values are still encrypted here.
                    String user = TsProperties.getCustomerDatabaseUser();
                    String password = TsProperties.getCustomerDatabasePassword();
                    
                    try {
                   	 if(user!=null) user = TsEncryptor.decodeAndDecrypt(user);
                   	}
                   	catch (TsDecryptionException e) {
                   		// The encoded value is traced to help diagnose the decryption failure.
                   		Trace.traceAlways("Encoded User name : " +user);			    				
                   		throw new AssertionError(new RuntimeException( 
                   				new LocalizableString(ResourceKey.MetadataManager_userDecryptionFailed).getEnglishString(),e)); 
                   	}
                    
                    try {
                   	 // Decrypted the same way as the user. A null password stays null.
                   	 if(password!=null) password = TsEncryptor.decodeAndDecrypt(password);
                   	}
                   	catch (TsDecryptionException e) {
                   		Trace.traceAlways("Encoded password could not be decrypted");			    				
                   		throw new AssertionError(new RuntimeException( 
                   				new LocalizableString(ResourceKey.MetadataManager_passwordDecryptionFailed).getEnglishString(),e)); 
                   	}
                   	

                    String customerDatabaseName = TsProperties.getCustomerDatabaseName();
                    // Rebuilt from the properties on every call, and it replaces the current
                    // field, so changes written through setCustomerDatabaseParameters show up
                    // here.
                    customerDatabaseParams = new CustomerDatabaseParams(0, TsProperties.getCustomerDatabaseInstallDir(),
                            TsProperties.getCustomerDatabaseInstance(), customerDatabaseName,
                            TsProperties.getCustomerDatabaseHost(), TsProperties.getCustomerDatabasePort(),
                            TsProperties.getCustomerDatabaseAdvancedParams(), user, password,
                            TsProperties.getMetadataSchema(), 
                            (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO
                            		?TsProperties.getOracleTnsnamesFile()
                            		:null),
                            TsProperties.getOracleTnsName(), TsProperties.getOracleTnsDescription(),
                            TsProperties.isOracleNameSid(), TsProperties.getSybaseOcs(),
                            TsProperties.getIfmxSvrName(), TsProperties.getIfmxConnectionManagerGroupName(),
                            TsProperties.getIfmxSqlhFile(),TsProperties.getNetezzaServerName(),
                            TsProperties.isReadOnlyAccessToDb(),
                            (TransformationServerProduct.isArchiveOnlyModeSupported()? TsProperties.getArchiveLogsOnly() : false),
                            TsProperties.getDsJobPath(),TsProperties.getConnectionUrl(),
                            TsProperties.getDriverClassName());
                    // Adds the two default encodings, which the constructor does not take.
                    customerDatabaseParams.setDatabaseDefaultCharacterEncoding(TsProperties.getDatabaseDefaultEncoding());
                    customerDatabaseParams.setDatabaseDefaultNationalCharacterEncoding(TsProperties.getDatabaseDefaultNationalEncoding());
                    // put in customerDatabaseParamsMap, keyed by database name
                    customerDatabaseParamsMap.put(customerDatabaseName, customerDatabaseParams);
                    // The returned object is also the one now held in the field and in the map.
                    return customerDatabaseParams;
                } else {
                    // Returns null without touching the field when no database is defined.
                    return null;
                }
            }
        }
    }

    public void saveRemoteReadersConfig(MetadataModel metadataModel, List<InstanceInfo> readers) {
    	// A null list leaves the stored readers unchanged, unlike an empty list, which deletes
    	// them all.
    	if (readers == null)
    		return;
    	
    	// Checked after the null test, so a null list passes even before start.
    	assertDatabaseStartCalled();
    	// Uses the same lock as the customer settings, so reader updates do not interleave with
    	// them.
    	synchronized(LOCK) {
    		RemoteReaderMetadataManager readerMetadataManager = new RemoteReaderMetadataManager();
    		
    		// Get already configured readers and find those missing from the given list
    		List<OracleReaderConfigInfo> existingReaderConfigurations = readerMetadataManager.getConfiguredReaders(metadataModel);
    		// Readers stored but missing from the new list are removed.
    		List<OracleReaderConfigInfo> removedReaders = readerMetadataManager.getDeletedReaders(existingReaderConfigurations, readers);
    		
    		// If any existing readers have been removed, delete them
    		if (null != removedReaders && removedReaders.size() > 0)
    		{
    			readerMetadataManager.deleteConfiguredReaders(metadataModel, removedReaders);
    		}
    		
    		// Each listed reader is updated when it exists and inserted otherwise. No commit is
    		// made here.
    		for (InstanceInfo readerConfig : readers) {
    			if (readerMetadataManager.isReaderExists(metadataModel, readerConfig)) {
    				readerMetadataManager.updateReaderConfig(metadataModel, readerConfig);
    			} else {
    				readerMetadataManager.insertReaderConfig(metadataModel, readerConfig);
    			}
    		}
    	}
    }

    /**
     * Creates a backup of metadata and returns a File object representing the backup folder.
     */
    public File backup() {
        // The backup is taken through an admin connection to the running store.
        assertDatabaseStartCalled();
        // The next free b<N> folder under conf/backup.
        File backupFolder = getBackupFolder();
        // Fails when the folder already exists or cannot be created, so an existing backup is
        // never overwritten.
        if (!backupFolder.mkdirs())
            throw new MetadataPbException(new LocalizableString(
                    ResourceKey.MetadataManager_cannotCreateBackupDirectories));
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = newAdminConnection();
            stmt = connection.createStatement();
            // The folder path is passed in double quotes inside the command.
            stmt.execute("BACKUP DATABASE PARAM=\"" + backupFolder.getPath() + "\"");
            // Copies the properties file next to the database backup.
            backupTsProperties(backupFolder);
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeStatement(stmt);
            // The admin connection is opened and closed here.
            DbUtils.closeConnection(connection);
        }
        return backupFolder;
    }

    private void backupTsProperties(File backupFolder) {
        // A missing properties file is not an error. The backup then holds only the database.
        File propFile = new File(TSUtils.getInstanceDir(), "conf/ts.properties");
        if (!propFile.exists())
            return;
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Read and written as UTF-8.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(propFile),
                    CharsetRegistry.getUtf8CharsetCharacteristics().getCharset()));
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(backupFolder,
                    propFile.getName())), CharsetRegistry.getUtf8CharsetCharacteristics().getCharset()));
            String line = null;
            String lineSparator = System.getProperty("line.separator");
            // Copies line by line, so every line, including the last, ends with the platform line
            // separator whatever it ended with before.
            while ((line = bufferedReader.readLine()) != null) {
                bufferedWriter.write(line + lineSparator);
            }
        } catch (IOException e) {
            // An I/O error is traced and leaves a partial copy. The database backup is still
            // returned.
            Trace.traceAlways(e);
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Trace.traceAlways(e);
                }
            }
            if (null != bufferedWriter) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    Trace.traceAlways(e);
                }
            }
        }
    }

    /**
     * Implements backup folder numbering logic: if there is "backup/b1" and "backup/b2", the
     * next folder will be "backup/b3".
     */
    private File getBackupFolder() {
        File instanceDir = TSUtils.getInstanceDir();
        // conf/backup under the instance directory.
        File baseBackupDir = new File(instanceDir, "conf/backup");
        FileAction action = new FileAction(baseBackupDir);
        // Ensure base backup directory exists, or else nothing can be read from
        // it
        action.mkdirs();
        // list returns names only, including files, in no set order.
        String[] dirList = baseBackupDir.list();
        // list() returns null if the directory does not exist or cannot be read
        if(dirList == null)
        	throw new NecessityException (baseBackupDir.getAbsolutePath() + " is not a directory or IO error occurred");
        
    	// Starts at 1, so an empty backup folder gives b1.
    	int nextDir = 1;
        for (int i = 0; i < dirList.length; i++) {
            String backupDir = dirList[i];
            // Skip files not matching the pattern
            if (!backupDir.matches("b[0-9]+"))
                continue;
            try {
                // A name with too many digits for an int throws NumberFormatException, which the
                // catch below ignores.
                int existingDir = Integer.parseInt(backupDir.substring(1));
                // Takes the highest number plus one, so gaps are not reused.
                nextDir = Math.max(nextDir, existingDir + 1);
            } catch (NumberFormatException e) {
                // Ignore - file with name that matches the regexp
                // should be convertible to integer, but just in case
            }
        }
        return new File(baseBackupDir, "b" + nextDir);
    }

    public synchronized void setRecoveryParams(CustomerDatabaseParams customerDatabaseParams)
            throws CustomerDatabaseException {
        // Only stored. The next getMetadataDbConnectionWithoutMigration applies it once.
        recoveryCustomerDatabaseParams = customerDatabaseParams;
    }

/**
 * <p>Method name: getNotifications</p>
 * <p>Description: get notifications from ts_alerthandlers table</p>
 * @return Notification []
 */
    public Notification[] getNotifications(MetadataModel metadataModel) {
        List<Notification> result = new ArrayList<Notification>();
        boolean userExitEnabled = false;
        String userExit = "";
        boolean mailEnabled = false;
        String mailHost = "";
        String mailAccount = "";
        String submitterAddress = "";
        String submitterPassword = "";
        // All alert rows are loaded and sorted in memory.
        ArrayList<TsAlertHandlers> rows = metadataModel.getTsAlertHandlersModel().queryAll();
        //sort the rows by eventzone/category/agenttype/subscription/channelid
        Collections.sort(rows,
            new Comparator<TsAlertHandlers>() {
                public int compare(TsAlertHandlers alert1, TsAlertHandlers alert2) {
                    if (alert1.getZoneid() != alert2.getZoneid()) {
                        // Ascending by zone, then category, agent type, subscription and channel,
                        // so channel 1 of a key comes right before channel 2 of the same key.
                        return alert1.getZoneid() - alert2.getZoneid();
                    }
                    if (alert1.getCategoryid() != alert2.getCategoryid()) {
                        return alert1.getCategoryid() - alert2.getCategoryid();
                    }
                    if (!alert1.getAgttype().equals(alert2.getAgttype())) {
                        return alert1.getAgttype().compareTo(alert2.getAgttype());
                    }
                    if (!alert1.getSubscription().equals(alert2.getSubscription())) {
                        return alert1.getSubscription().compareTo(alert2.getSubscription());
                    }
                    if (alert1.getChannelid() != alert2.getChannelid()) {
                        return alert1.getChannelid() - alert2.getChannelid();
                    }
                    return 0;
                }
            }
        );         
        for(TsAlertHandlers resultSet : rows){
            int zoneId = resultSet.getZoneid();
            int categoryId = resultSet.getCategoryid();
            // Agent type 0 is the source side.
            boolean isSource = "0".equals(resultSet.getAgttype()) ? true : false;
            String subscription = resultSet.getSubscription();
            int channelId = resultSet.getChannelid();
            // Channel 1 holds the mail settings. Any other channel holds the user exit.
            boolean isMail = channelId == 1;
            boolean isEnabled = "1".equals(resultSet.getIsenabled()) ? true : false;
            String parameter = resultSet.getParameter();
            // Zone ids are looked up per side, because the same id can mean different zones for
            // source and target.
            EventZone zone = EventZone.getZoneById(zoneId, isSource);
            EventCategory category = EventCategory.getCategoryById(categoryId);
            if (isMail) {
                // With limit -1 empty trailing parts are kept. Example: host\naccount gives 2
                // parts, and host\naccount\naddress\npassword gives 4.
                String []split = parameter.split("\n", -1);
                mailHost = split[0];
                mailAccount = split[1];
                // The submitter fields are taken only when all 4 parts are present. Otherwise the
                // values from an earlier row remain.
                if (split.length == 4) {
                    submitterAddress = split[2];
                    submitterPassword = split[3];
                }
                // The mail and user-exit values live outside the loop, so each notification takes
                // the latest values seen so far.
                mailEnabled = isEnabled;
            } else {
                userExit = parameter;
                userExitEnabled = isEnabled;
            }
            // Channel 2 rows emit a notification that combines the user exit of this row with the
            // mail values remembered from the preceding channel 1 row.
            if (channelId == 2) {
                Notification notification = new Notification(zone,
                    category,
                    isSource,
                    "".equals(subscription) ? null : subscription,
                    userExitEnabled,
                    userExit,
                    mailEnabled,
                    mailHost,
                    mailAccount,
                    submitterAddress,
                    submitterPassword);
                result.add(notification);
            }            
        }
        // Sized exactly to the list, so the array has no trailing nulls.
        return result.toArray(new Notification[result.size()]);
    }

/**
 * <p>Method name: replaceGlobalNotifications</p>
 * <p>Description: replace the global rows of ts_alerthandlers table</p>
 * @param Notification[] globalAlerts
 * @param MetadataModel metadataModel
 */
    public void replaceGlobalNotifications(Notification[] globalAlerts, MetadataModel metadataModel) {
        // Only checked with assertions enabled.
        assert globalAlerts != null;
        // Removes the global rows (empty subscription) of both agent types before inserting the
        // new set.
        metadataModel.getTsAlertHandlersModel().deleteByAgentTypeAndSubscription("0", "");
        metadataModel.getTsAlertHandlersModel().deleteByAgentTypeAndSubscription("1", "");
        for (int i = 0; i < globalAlerts.length; i++) {
            Notification alert = globalAlerts[i];
            String agentType = alert.isSourceAgent() ? "0" : "1";
            // Null becomes the empty subscription, the form of the global rows deleted above.
            String subscription = alert.getSubscription() == null ? "" : alert.getSubscription();
            // Each side stores its own zone id.
            int zoneId = alert.isSourceAgent() ? alert.getZone().getSourceId() : alert.getZone()
                    .getTargetId();
            int categoryId = alert.getCategory().getId();
            TsAlertHandlers row = new TsAlertHandlers();
            row.setAgttype(agentType);
            row.setSubscription(subscription);
            row.setZoneid(zoneId);
            row.setCategoryid(categoryId);
            row.setChannelid(1);
            row.setIsenabled(alert.isMailEnabled() ? "1" : "0");
            // Only host and account are stored. getNotifications then finds 2 parts and keeps the
            // submitter fields empty.
            row.setParameter(alert.getMailHost() + "\n" + alert.getMailAccount());
            metadataModel.getTsAlertHandlersModel().insert(row);
            // The same row object is reused for the second insert, with only channel, flag and
            // parameter changed.
            row.setChannelid(2);
            row.setIsenabled(alert.isUserExitEnabled() ? "1" : "0");
            row.setParameter(alert.getUserExit());
            // Nothing is committed here. The caller's model decides.
            metadataModel.getTsAlertHandlersModel().insert(row);
        }
    }

    public int getSubscriptionId(String subscription, MetadataModel metadataModel) {

        // Looked up by subscription name.
        TsTargets tsTargets = metadataModel.getTsTargetsModel().queryBySubName(subscription);
        if (tsTargets == null) {
            // -1 signals an unknown subscription.
            return -1;
        }
        return tsTargets.getTgtid();
    }

/**
 * <p>Method name: subscriptionNameChanged</p>
 * <p>Description: update event log, statistics, history and ts_alerthandlers table</p>
 * @param boolean isSource
 * @param String oldName
 * @param String newName
 * @param MetadataModel metadataModel
 */
    public void subscriptionNameChanged(boolean isSource, String oldName, String newName,
                                        MetadataModel metadataModel) {
        // The boolean is turned into the role that the event and history stores expect.
        SubscriptionRole role = SubscriptionRole.forBooleanValue(isSource);
        EventLogDatabase.getInstance().subscriptionNameChanged(role, oldName, newName);
        MonitoringStatistics.getInstance().subscriptionNameChanged(isSource, oldName, newName);
        // A history store that cannot rename is ignored. The other stores are already renamed.
        try {
            SubscriptionHistoryDatabase.getInstance().subscriptionNameChanged(role, oldName,
                                                                              newName);
        } catch (AgentException e) {
            // SubscriptionHistoryDatabase subscription name not changed
        }
        try {
            // Only rows of the matching agent type and old name are renamed.
            for (TsAlertHandlers row : metadataModel.getTsAlertHandlersModel().queryByAgentTypeAndSubscription((isSource ? "0" : "1"), oldName)) {
                row.setSubscription(newName);
                metadataModel.getTsAlertHandlersModel().update(row);
            }
            // The rollback in finally then finds nothing left to undo after a successful commit,
            // and undoes the updates when the loop threw.
            metadataModel.commit();
        } finally {
            metadataModel.rollback();
        }
        // In-memory notifications are renamed last, after the stored rows.
        NotificationManager.subscriptionNameChanged(isSource, oldName, newName);
    }

/**
 * <p>Method name: subscriptionDeleted</p>
 * <p>Description: delete event log, statistics, history and ts_alerthandlers rows of the subscription</p>
 * @param boolean isSource
 * @param String subscription
 * @param MetadataModel metadataModel
 * @throws AgentException
 */
    public void subscriptionDeleted(boolean isSource, String subscription, MetadataModel metadataModel) throws AgentException {
        SubscriptionRole role = SubscriptionRole.forBooleanValue(isSource);
        // Removes the subscription from every store in turn. A failure in the history store throws
        // AgentException and stops the remaining steps.
        EventLogDatabase.getInstance().subscriptionDeleted(role, subscription);
        MonitoringStatistics maStats = MonitoringStatistics.getInstance();
        maStats.subscriptionDeleted(role, subscription);
        PerformanceStatistics perfStats = PerformanceStatistics.getInstance();
        perfStats.subscriptionDeleted(role, subscription);
        SubscriptionHistoryDatabase historyDb = SubscriptionHistoryDatabase.getInstance();
        historyDb.subscriptionDeleted(role, subscription);
        // The alert rows are deleted through the caller's model and not committed here.
        metadataModel.getTsAlertHandlersModel().deleteByAgentTypeAndSubscription(isSource ? "0"
                : "1", subscription);
        NotificationManager.subscriptionDeleted(isSource, subscription);
    }

    public boolean isSourceSubscriptionDefined() {
        MetadataModel metadataModel = new MetadataModel();
        try {
            // True as soon as any row exists. Every row is loaded to count them.
            return metadataModel.getTsTargetsModel().queryAll().size() > 0;
        }finally{
            metadataModel.close();
        }

    }

    public String getMetadataUrl() {
        assertDatabaseStartCalled();
        // Always the embedded URL, even when the DEV_PB_URL system property overrides it for
        // connections.
        return db_Url;
    }

    public boolean createTestTableIfNeeded(Connection connection, CustomerDatabaseParams customerDatabaseParams,
            String schema) throws SQLException {
        // Closed in finally on every path.
        Statement statement = connection.createStatement();
        String dbName = customerDatabaseParams.getName();
        try {
            // nothing to do if the test table already exists
            if (tableExists(statement, schema, "TS_AUTH", null))
                return false;
            // The same two columns as the real TS_AUTH created by the product-specific builder.
            String sqlFormat = "CREATE TABLE {0}.TS_AUTH(PROP VARCHAR(255) NOT NULL, VAL VARCHAR(255) NOT NULL)";
            Object[] arguments = { DbUtils.escape(schema, dbName) };
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);
            statement.executeUpdate(sqlQuery);
            // The TEMPORARY row makes getCustomerDatabaseMetadataInfo report no metadata for this
            // table.
            sqlFormat = "INSERT INTO {0}.TS_AUTH(PROP, VAL) VALUES(''TEMPORARY'', ''1'')";
            arguments = new String[] { DbUtils.escape(schema, dbName) };
            sqlQuery = MessageFormat.format(sqlFormat, arguments);
            statement.executeUpdate(sqlQuery);
            // True only when this call created the table, so the caller knows it has to drop it
            // again.
            return true;
        } finally {
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Insert a record into the TS_AUTH table. The existing test record is removed. This avoids trying to avoid
     * overwriting a record and having a false positive.
     * @param connection A connection used to talk to the customer database.
     * @param schema The name of the schema under which the table resides. This may include the catalog if applicable.
     * @param testString The test string to be inserted into the test table.
     */
    public void insertTestRecord(Connection connection,
                                 CustomerDatabaseParams customerDatabaseParams,
                                 String schema,
                                 String testString) throws SQLException {
        String sqlFormat;
        String sqlQuery;
        Object[] arguments;
        // Closed in finally. The caller's auto-commit setting decides when the changes become
        // final.
        Statement statement = connection.createStatement();
        try {
            // Delete the test record from the TS_AUTH table.
            sqlFormat = "DELETE FROM {0}.TS_AUTH WHERE PROP = ''TESTSTRING''";
            // Only {0} appears in this format, so testString, the second argument, is ignored.
            arguments = new Object[]{DbUtils.escape(schema, customerDatabaseParams.getName()), testString};
            sqlQuery = MessageFormat.format(sqlFormat, arguments);
            // Removes any earlier test row, so the select afterwards cannot return an old value.
            statement.executeUpdate(sqlQuery);

            // Insert the test record into the TS_AUTH table.
            sqlFormat = "INSERT INTO {0}.TS_AUTH(PROP, VAL) VALUES(''TESTSTRING'', {1})";
            // The value is quoted as a string literal, so it can contain quotes.
            arguments = new String[]{DbUtils.escape(schema, customerDatabaseParams.getName()),
                                     DbUtils.quoteString(testString)};
            sqlQuery = MessageFormat.format(sqlFormat, arguments);
            statement.executeUpdate(sqlQuery);
        } finally {
            DbUtils.closeStatement(statement);
        }

    }

    /**
     * Create a SELECT statement used to read the test record.
     * @param param
     * @param schema
     * @return The SELECT statement
     * @throws SQLException
     */
    public String createTestSelect(CustomerDatabaseParams param, String schema) throws SQLException {
        // The doubled quotes produce PROP = 'TESTSTRING'.
        String sqlFormat = "SELECT VAL FROM {0}.TS_AUTH WHERE PROP = ''TESTSTRING''";
        Object[] arguments = new Object[]{DbUtils.escape(schema, param.getName())};
        // Example: schema S gives SELECT VAL FROM S.TS_AUTH WHERE PROP = 'TESTSTRING', with S
        // escaped for the database.
        return MessageFormat.format(sqlFormat, arguments);
    }

    /**
     * Select contents of the TS_AUTH table.
     * @param connection A connection used to talk to the customer database.
     * @param schema The name of the schema under which the table resides. This may include the catalog if applicable.
     * @return The content read from a test table.
     */
    public String selectTestRecord(Connection connection, CustomerDatabaseParams param, String schema) throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        try {
            String sqlQuery = createTestSelect(param, schema);
            resultSet = statement.executeQuery(sqlQuery);
            if (!resultSet.next()) {
                // No row returns null, the same as a failed query.
                return null;
            }
            return resultSet.getString(1);
        } catch (SQLException e) {
            Trace.traceAlways(e);
            // SQL errors are traced and returned as null, so callers see a missing record, not an
            // exception.
            return null;
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Delete the test table from the customer database.
     * @param connection A connection used to talk to the customer database.
     * @param schema The name of the schema under which the table resides.
     * @throws SQLException
     */
    public void dropTestTable(Connection connection, String schema) throws SQLException {
        Statement statement = connection.createStatement();
        try {
            // dropTable traces and ignores SQL errors, so only createStatement can throw here.
            dropTable(statement, schema, "TS_AUTH");
        } finally {
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Validate that the schema is available on the database.
     * @param customerDatabaseParams The database participating in the replication.
     * @param commitConfirmation Used to ask the user whether a missing schema should be created. May be null.
     * @throws AgentException if the schema is missing, not expected, or could not be validated.
     */
    protected void validateMetadataSchema(CustomerDatabaseParams customerDatabaseParams,
                                          UserInteractions commitConfirmation) throws AgentException {
        // Only checked with assertions enabled.
        assert customerDatabaseParams != null;
        String suppliedSchema = customerDatabaseParams.getSchema();

        // Product 16 may work with databases that support neither schemas nor catalogs.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92) {

            // A blank or whitespace-only schema counts as not provided.
            boolean isSchemaProvided = (suppliedSchema != null && !suppliedSchema.trim().equals(""));

            // We must have details to talk to the database that can tell us if the catalog or schema is supported.
            CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

            // A database with schemas or catalogs needs a schema. One without them must not be
            // given one.
            if (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) {
                // Raise an error in case the schema was not supplied.
                if (!isSchemaProvided) {
                    // The schema must be provided.
                    throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_schemaNotProvided,
                                                                    new String[]{TransformationServerProduct.getProductName()}));
                }
            } else {
                // Raise an error in case the schema was supplied.
                if (isSchemaProvided) {
                    // We do no expect the schema to be provided.
                    throw new AgentException(
                            new LocalizableString(ResourceKey.MetadataManager_schemaProvided));
                }

                // the schema is not provided and we do not need one for this product/database configuration, return
                return;
            }
        }

        // Opened for the schema list and closed in finally.
        Connection dbConnection = null;
        try {
            dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams,
                "SCHEMA_VALIDATOR");

            // All schemas, with no catalog filter.
            ArrayList<String> schemas = DbMetadataAccess.getInstance().getSchemas(null, dbConnection);

            for (String schema : schemas) {
                // Product 15 takes the first schema found.
                if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
                    // NetezzaCDC takes the first listed schema and writes it into the params,
                    // whatever was supplied.
                    customerDatabaseParams.setSchemaName(schema);
                    return;
                }
                
                // An exact, case-sensitive match with a listed name.
                if (suppliedSchema.equals(schema)) {
                    return;
                }
            }

            // Only TSUDB with an interactive confirmation offers to create a missing schema.
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB
                    && commitConfirmation != null) {
                // The schema was not found; offer to create it.
                if (commitConfirmation.createSchema(suppliedSchema)) {
                    // The user agreed. The schema is treated as valid here without being created
                    // by this method.
                    return;
                } else {
                    // The user declined to create the schema.
                    throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_schemaNotExist,
                            suppliedSchema));
                }
            }

            // the schema was not found.
            throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_schemaNotExist,
                    suppliedSchema));
        } catch (EnvironmentUserException e) {
            // Connection problems surface as agent errors.
            throw new AgentException(e);
        } catch (SQLException e) {
            throw new AgentException(e);
        } finally {
            // Closes even when no connection was opened, which relies on the helper accepting
            // null.
            DbUtils.closeConnection(dbConnection);
        }

    }

    /**
     * Decides whether the given table is including a critical DB table change. This method compares the
     * recorded checksum in metadata model with the given current table's from DB.
     * @param metadataModel current metadata model
     * @param dbConnection connection to source DB
     * @param dbId ID of database, which the tables belong to
     * @param dbTableName full name of table in DB
     * @return true if given table is including a critical DB table change, false otherwise.
     */
    public boolean isCriticalTableChange(MetadataModel metadataModel, Connection dbConnection, int dbId,
        DbTableName dbTableName) {
        // With DDL awareness off, or where heterogeneous DDL sources are supported, no change
        // counts as critical.
        if (!TsProperties.isDdlAwarenessOn() || TsProperties.isHeterogeneousDdlSourceSupported()) {
            return false;
        }

        // Falls back to the history table checksum, and then to 0, when the table is not recorded.
        long recordedChecksum = getRecordedTableChecksum(metadataModel, dbId, dbTableName);
        long currentChecksum = DatabaseSpecificObjectFactory.newTableChecksumCalculator()
            .calculateCompatibleTableChecksum(metadataModel, dbConnection, dbTableName);
        // Any difference counts as critical. Example: a recorded 0 for an unknown table and any
        // nonzero current checksum gives true.
        return currentChecksum != recordedChecksum;
    }

    /**
     * Gets recorded Checksum of the history table for the given table.
     * @param metadataModel current metadata model
     * @param dbId ID of database, which the tables belong to
     * @param dbTableName full name of table in DB
     * @return recorded Checksum of the history table for the given table, or 0, original table or history table
     * is not included in metadata.
     */
    private long getRecordedHistoryTableChecksum(MetadataModel metadataModel, int dbId, DbTableName dbTableName) {
        // Products without temporal tables have no history tables to search.
        if (!TransformationServerProduct.supportsTemporalTable()) {
            return 0;
        }

        // Only table type P rows of this database are searched.
        ArrayList<TsTables> tables = metadataModel.getTsTablesModel().queryByTableType(
            dbId, "P");

        long crc = 0;
        for (TsTables table : tables) {
            // Matches when the recorded temporal schema and name equal the given table.
            if (table.getTemporaltableschema().equals(dbTableName.getSchemaName())
                && table.getTemporaltablename().equals(dbTableName.getTableName())) {
                // Checksums are stored as text and parsed as long. A non-numeric value throws
                // NumberFormatException.
                crc = Long.parseLong(table.getChecksum());
                break;
            }
        }
        return crc;
    }

    /**
     * Gets recorded Checksum of the given table from metadata model.
     * @param metadataModel current metadata model
     * @param dbId ID of database, which the tables belong to
     * @param dbTableName full name of table in DB
     * @return recorded Checksum of the given table or history table from metadata model.
     */
    private long getRecordedTableChecksum(MetadataModel metadataModel, int dbId, DbTableName dbTableName) {
        long crc;
        // Exact lookup by database id, schema, name and type P.
        TsTables table = metadataModel.getTsTablesModel().queryByDbTableName(
            dbId, dbTableName.getSchemaName(), dbTableName.getTableName(), "P");
        if (table != null) {
            crc = Long.parseLong(table.getChecksum());
        } else {
            crc = getRecordedHistoryTableChecksum(metadataModel, dbId, dbTableName);
        }

        return crc;
    }

    /**
     * Get current table Checksum of full describe table
     * @param dbConnection connection to source DB
     * @param dbTableName full name of table in DB
     * @return current table Checksum from DB.
     */
    public long getCurrentTableChecksum(Connection dbConnection, DbTableName dbTableName) {
        // The full checksum, not the compatible one that isCriticalTableChange compares.
        return DatabaseSpecificObjectFactory.newTableChecksumCalculator().calculateFullTableChecksum(dbConnection,
            dbTableName);
    }

    /**
     * Get current table Checksum of described table imported the provided info.
     * @param columnNum total column number
     * @param dbColumnNames array of column name
     * @param dbDataType array of data type
     * @param dbPrecision array of precision
     * @param dbScale array of scale
     * @return current table Checksum from DB.
     */
    public long getDescribedTableChecksum(int columnNum, String[] dbColumnNames, String[] dbDataType,
        int[] dbPrecision, int[] dbScale) {
        // Computed from the column arrays given, without touching a database.
        return DatabaseSpecificObjectFactory.newTableChecksumCalculator().calculateDescribedTableChecksum(
            columnNum, dbColumnNames, dbDataType, dbPrecision, dbScale);
    }

    /**
     * Update the instance mappings stored in the JOBQLIST table of the product library. It is used to configure the
     * JOBQ of the instance.
     * 
     * @param customerDatabaseParams may be null in which case only the Job Queue Name and Job Queue library are
     *            changed.
     * @param as400JobQueueName The new Job Queue Name. Null if unchanged.
     * @param as400JobQueueLibrary the new JOB Queue Library. Null if unchanged.
     */
    public void updateInstanceMappings(CustomerDatabaseParams customerDatabaseParams,
                                       String as400JobQueueName,
                                       String as400JobQueueLibrary) {
        // Only checked with assertions enabled.
        assert TSUtils.isOS400();

        String jobQueueName = as400JobQueueName;
        String jobQueueLibrary = as400JobQueueLibrary;
        // The job queue table is qualified by the product's native library.
        String productLibrary = TSUtils.getNativeLibraryName();
        Connection dbConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            // With params, the customer database is used and its schema validated. Without them, a
            // local connection is opened.
            if (customerDatabaseParams != null) {
                CustomerDatabaseParams[] customerDatabaseParamsArray = new CustomerDatabaseParams[]{customerDatabaseParams};
                dbConnection = openCustomerDbConnection(customerDatabaseParamsArray, "Update Mapping");

                CustomerDatabaseParams newCustomerDatabaseParams = customerDatabaseParamsArray[0];

                // Make sure that the schema is valid.
                validateMetadataSchema(newCustomerDatabaseParams, null);
            } else {
                // A local connection with ISO date format.
                dbConnection = DriverManager.getConnection("jdbc:as400://localhost;date format=iso");

            }
            Trace.traceAlways(as400JobQueueName + as400JobQueueLibrary + productLibrary);
            // Auto-commit, so the delete and insert below take effect one by one.
            dbConnection.setAutoCommit(true);
            statement = dbConnection.createStatement();

            // See if there is a record in the instance mapping table.
            String sqlFormat = "SELECT * FROM {0}.JOBQLIST WHERE INSTANCE= {1}";
            String sqlInstance = TSUtils.getInstance();
            // The library name is inserted as given. Only the instance name is quoted.
            Object[] selectArguments = new Object[]{productLibrary, DbUtils.quoteString(sqlInstance)};
            String sqlQuery = MessageFormat.format(sqlFormat, selectArguments);
            resultSet = statement.executeQuery(sqlQuery);
            // The column positions are looked up once, before the first row is read.
            int jobQueueNameColumnIndex = resultSet.findColumn("JOBQ");
            int jobQueueLibraryColumnIndex = resultSet.findColumn("JOBQLIB");
            if (resultSet.next()) {
                String previousJobQueueName = resultSet.getString(jobQueueNameColumnIndex);
                String previousJobQueueLibrary = resultSet.getString(jobQueueLibraryColumnIndex);

                // There is already a record. Fill in any null fields from the previous value.
                if (jobQueueName == null) {
                    jobQueueName = previousJobQueueName;
                }
                if (jobQueueLibrary == null) {
                    jobQueueLibrary = previousJobQueueLibrary;
                }
                statement = dbConnection.createStatement();

                // Delete the existing record in the instance mapping table.
                sqlFormat = "DELETE FROM {0}.JOBQLIST WHERE INSTANCE= {1}";
                Object[] deleteArguments = new Object[]{productLibrary, DbUtils.quoteString(sqlInstance)};
                sqlQuery = MessageFormat.format(sqlFormat, deleteArguments);
                // The old row is deleted and a new one inserted, rather than updated.
                statement.executeUpdate(sqlQuery);
            } else {
                // With no existing row, at least one of the two values should be given. This is
                // only checked with assertions enabled.
                assert ((as400JobQueueName != null) | (as400JobQueueLibrary != null));
            }

            // Insert the new entry into the instance mapping table.
            sqlFormat = "INSERT INTO {0}.JOBQLIST(INSTANCE, JOBQ, JOBQLIB) VALUES({1}, {2}, {3})";
            // Example: instance A with queue Q and library L gives INSERT INTO
            // <library>.JOBQLIST(INSTANCE, JOBQ, JOBQLIB) VALUES('A', 'Q', 'L').
            Object[] arguments = new Object[]{productLibrary,
                                              DbUtils.quoteString(sqlInstance),
                                              DbUtils.quoteString(jobQueueName),
                                              DbUtils.quoteString(jobQueueLibrary)};
            sqlQuery = MessageFormat.format(sqlFormat, arguments);
            statement.executeUpdate(sqlQuery);
        } catch (RuntimeException e) {
            // Unchecked errors are rethrown unchanged.
            throw e;
        } catch (Exception e) {
            // This works on a best effort basis.
            Trace.traceAlways(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
            // Every resource is closed, whether or not the update worked.
            DbUtils.closeConnection(dbConnection);
        }
    }

    /**
     * Set the REFRESH_IN_UNICODE parameter.
     * @param oracleHome The value of the ORACLE_HOME environment variable.
     */
    public void setRefreshInUnicodeParameter(String oracleHome) {
        try {
            // Oracle clients supporting MBCS.
            if (isClientVersionSupportsMBCS(oracleHome)) {
                // Clients that support MBCS get true.
                TsProperties.setValue(TsProperties.REFRESH_IN_UNICODE, null, null, "true");
            } else {
                // Older version.
                TsProperties.setValue(TsProperties.REFRESH_IN_UNICODE, null, null, "false");
            }
        } catch (TsPropertyException e) {
            // Property errors are only traced, leaving the old flag in place.
            Trace.traceAlways(e);
        } catch (IOException e) {
            // A failed version probe is also only traced.
            Trace.traceAlways(e);
        }

    }

    /**
     * Decide if an Oracle version is newer than a desired version.
     * @param versionToBeCompared The Oracle version that we want to compare to
     *            oracleVersion.
     * @param oracleVersion The Orcle version used as a threshold value.
     * @return true if versionToBeCompared is at least as new as oracleVersion.
     */
    public boolean isOracleVersionNewer(String[] versionToBeCompared, int[] oracleVersion) {
        //Check major version number
        if (Integer.parseInt(versionToBeCompared[0]) > oracleVersion[0]) {
            // Compares the first four parts in order, and the first unequal part decides. Both
            // arrays need at least four parts, and the first array must hold numeric text.
            return true;
        } else if (Integer.parseInt(versionToBeCompared[0]) < oracleVersion[0]) {
            return false;
        }

        //Check minor version number
        if (Integer.parseInt(versionToBeCompared[1]) > oracleVersion[1]) {
            return true;
        } else if (Integer.parseInt(versionToBeCompared[1]) < oracleVersion[1]) {
            return false;
        }

        //Check minor+1 version number
        if (Integer.parseInt(versionToBeCompared[2]) > oracleVersion[2]) {
            return true;
        } else if (Integer.parseInt(versionToBeCompared[2]) < oracleVersion[2]) {
            return false;
        }

        //Check point version number
        if (Integer.parseInt(versionToBeCompared[3]) >= oracleVersion[3]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides if the Oracle client being used is of a version that supports MBCS.
     * @param oracleHome the value of the environment variable ORACLE_HOME
     * @return true if the Oracle client supports MBCS.
     */
    public boolean isClientVersionSupportsMBCS(String oracleHome) throws IOException {
        // Null means the version could not be read.
        String[] majorMinorVersions = getOracleClientVersionStrings(oracleHome);
        if ((majorMinorVersions != null) && (majorMinorVersions.length >= 2)) {
            // Non-numeric parts throw NumberFormatException.
            int majorVersion = Integer.parseInt(majorMinorVersions[0]);
            int minorVersion = Integer.parseInt(majorMinorVersions[1]);

            if (majorVersion == 9) { //Check for Major version of the string
                return isOracleVersionNewer(majorMinorVersions, new int[]{9, 2, 0, 7});
            } else if (majorVersion == 10 && minorVersion == 1) {
                return isOracleVersionNewer(majorMinorVersions, new int[]{10, 1, 0, 5});
            } else if (majorVersion == 10 && minorVersion == 2) {
                return isOracleVersionNewer(majorMinorVersions, new int[]{10, 2, 0, 1});
            } else if (majorVersion > 10) {
                return isOracleVersionNewer(majorMinorVersions, new int[]{11, 0, 0, 0});
            } else {
                // Major versions below 9, and other 10.x lines, are treated as not supporting
                // MBCS.
                return false;
            }
        }
        return false;
    }

    /**
     * Gets version string of the Oracle client.
     * @return Oracle client version string.
     */
    public String[] getOracleClientVersionStrings(String oracleHome) throws IOException {
        BufferedReader inStream = null;
        try {
            // A null home skips the probe and returns null.
            if (oracleHome != null) {
                // Run sqlplus to detect the version.
                String sqlPlus = oracleHome + File.separator + "bin" + File.separator + "sqlplus";
                CdcProcessBuilder processBuilder = new CdcProcessBuilder(new String[]{sqlPlus, "-version"});
                // The output stream must not be consumed automatically, because this method reads
                // it.
                processBuilder.setAutoConsumeProcessOutputStream(false);
                Process theProcess = processBuilder.start();
                // Read with the JVM default encoding.
                inStream = new BufferedReader(new InputStreamReader(theProcess.getInputStream(),
                    Charsets.JVM_DEFAULT_ENCODING));
                String versionLine = null;
                // Parse through output until at the version number, which look like this 8.1.7.
                while ((versionLine = inStream.readLine()) != null) {
                    versionLine = versionLine.trim();
                    if (versionLine.length() == 0) {
                        continue;
                    }
                    // Splits on runs of whitespace. Example: Release 10.2.0.1.0 Production gives
                    // three tokens, of which the second matches.
                    String[] version = versionLine.split("[\\s]+");
                    for (int i = 0; i < version.length; i++) {
                        // The first token made only of digits and dots wins, giving for example
                        // 10, 2, 0, 1 and 0.
                        if (Pattern.matches("[\\d\\.]+", version[i])) {
                            return version[i].split("[\\.]");
                        }
                    }
                }
            }
        } finally {
            // The reader is closed on every path.
            if (inStream != null) {
                inStream.close();
            }
        }
        // No matching token, or no home, gives null.
        return null;
    }

    /**
     * @return the a List of the Remote Reader objects.
     */
    public List<OracleReaderConfigInfo> getRemoteOracleRemoteReaders() {
        // Own model, closed in finally.
        MetadataModel metadataModel = new MetadataModel();
        try {
            RemoteReaderMetadataManager readerMetadataManager = new RemoteReaderMetadataManager();
            return readerMetadataManager.getConfiguredReaders(metadataModel);
        } finally {
            metadataModel.close();

        }
    }

    /**
     * Read the configuration for all Remote Readers.
     */
    public List<InstanceInfo> getRemoteReadersConfig(MetadataModel metadataModel) {
        List<InstanceInfo> remoteReadersConfig = new ArrayList<InstanceInfo>();
        RemoteReaderMetadataManager readerMetadataManager = new RemoteReaderMetadataManager();
        // Reads the stored reader rows through the caller's model.
        List<OracleReaderConfigInfo> oracleRemoteReaders = readerMetadataManager.getConfiguredReaders(metadataModel);
        for (OracleReaderConfigInfo configuredReader : oracleRemoteReaders) {
            InstanceInfo instanceInfo = new InstanceInfo();

            // Copies seven of the stored fields into the instance info. Other fields keep their
            // defaults.
            instanceInfo.setName(configuredReader.getName());
            instanceInfo.setReaderHost(configuredReader.getHost());
            instanceInfo.setTcpPort(configuredReader.getPort());
            instanceInfo.setDbInstallDir(configuredReader.getOracleHome());
            instanceInfo.setOraTnsName(configuredReader.getTns());
            instanceInfo.setAsmHome(configuredReader.getAsmOracleHome());
            instanceInfo.setAsmUser(configuredReader.getAsmUser());
            remoteReadersConfig.add(instanceInfo);
        }

        return remoteReadersConfig;
    }

    /**
     * Sets the number of bytes used by the national character datatypes.
     * @param databaseName The name of the database connection.
     * @param charSize The number of bytes used to encoded Unicode characters.
     */
    public void setDatabaseNCharSize(String databaseName, int charSize) throws TsPropertyException {
        // The database name is ignored, and one global value is kept in TsProperties.
        TsProperties.setDatabaseNCharSize(charSize);
    }

    /**
     * Gets the number of bytes used by the national character datatypes.
     * @param databaseName The name of the database connection.
     * @return charSize The number of bytes used to encoded Unicode characters.
     */
    public int getDatabaseNCharSize(String databaseName) {
        // Same global value for any name.
        return TsProperties.getDatabaseNCharSize();
    }

    /**
     * Set the default encoding detected on a database.
     * @param databaseName The name of the database connection.
     * @param encodingId The identification of the encoding.
     */
    public void setDetectedNativeDatabaseDefaultEncodingId(String databaseName,
                                                           int encodingId) throws TsPropertyException {
        // A single global property, whatever the name.
        TsProperties.setDetectedNativeDatabaseDefaultEncodingId(encodingId);
    }

    /**
     * Gets the encoding identifier used by a Multi byte character set (MBCS) database. This does not include setting for
     * NCHAR columns, tables, or fields.
     * @param databaseName The name of the database connection.
     * @return the encoding identifier of the default encoding configured for the native encoding of a database.
     */
    public int getDetectedNativeDatabaseDefaultEncodingId(String databaseName) {
        // Global value, the name ignored.
        return TsProperties.getDetectedNativeDatabaseDefaultEncodingId();
    }

    /**
     * Set the default encoding detected on a database for national data.
     * @param databaseName The name of the database connection.
     * @param encodingId The identification of the encoding.
     */
    public void setNationalDetectedNativeDatabaseDefaultEncodingId(String databaseName,
                                                                   int encodingId) throws TsPropertyException {
        // Global national id, the name ignored.
        TsProperties.setNationalDetectedNativeDatabaseDefaultEncodingId(encodingId);
    }

    /**
     * Gets the encoding identifier used by a Multi byte character set (MBCS) database to store data for national
     * columns,
     * table, or database fields
     * @param databaseName The name of the database connection.
     * @return the encoding identifier of the default encoding configured for the national encoding of a database.
     */
    public int getNationalNativeDatabaseDefaultEncodingId(String databaseName) {
        // Read from the same global property as the setter above writes.
        return TsProperties.getNationalNativeDatabaseDefaultEncodingId();
    }

    /**
     * Set the default encoding detected on a database.
     * @param databaseName The name of the database connection.
     * @param encodingName The name of the encoding.
     * @throws A {@link TsPropertyException} if the property could not be written.
     */
    public void setDetectedNativeDatabaseDefaultEncodingName(String databaseName,
                                                             String encodingName) throws TsPropertyException {
        // Global name, as for the id.
        TsProperties.setDetectedNativeDatabaseDefaultEncodingName(encodingName);

    }

    /**
     * Gets the name of the encoding used by a Multi byte character set (MBCS) database. This does not take into account
     * any granularity like a table, column, or field.
     * @param databaseName The name of the database connection.
     * @return the name of the default encoding configured for the native encoding of a database.
     */
    public String getDetectedNativeDatabaseDefaultEncodingName(String databaseName) {
        // The name argument is ignored here too.
        return TsProperties.getDetectedNativeDatabaseDefaultEncodingName();
    }

    /**
     * Set the default encoding detected on a database for national data.
     * @param databaseName The name of the database connection.
     * @param encodingName The name of the encoding.
     * @throws A {@link TsPropertyException} if the property could not be written.
     */
    public void setNationalDetectedNativeDatabaseDefaultEncodingName(String databaseName,
                                                                     String encodingName) throws TsPropertyException {
        // Global national name.
        TsProperties.setNationalDetectedNativeDatabaseDefaultEncodingName(encodingName);
    }

    /**
     * Gets the name of the encoding used by a Multi byte character set (MBCS) database for
     * encoding national data. This does not take into account any granularity like a table, column, or field.
     * @param databaseName The name of the database connection.
     * @return the name of the default encoding configured for the national encoding of a database.
     */
    public String getNationalNativeDatabaseDefaultEncodingName(String databaseName) {
        // Same single value for every database.
        return TsProperties.getNationalNativeDatabaseDefaultEncodingName();
    }

    /**
     * Gets a name representing the default encoding used by a database.
     * @param databaseName the name of the database.
     * @return the name of the encoding.
     */
    public String getDatabaseDefaultEncoding(String databaseName) {
        // Global default encoding.
        return TsProperties.getDatabaseDefaultEncoding();
    }

    /**
     * Gets a name representing the default encoding used by a database to store national data.
     * @param databaseName the name of the database.
     * @return the name of the encoding.
     */
    public String getDatabaseDefaultNationalEncoding(String databaseName) {
        // Global national default encoding.
        return TsProperties.getDatabaseDefaultNationalEncoding();
    }

    /**
     * This method saves the encoding for a database.
     * @param databaseName the name of the database.
     * @param encoding the encoding detected.
     */
    public void setDetectedDatabaseDefaultEncoding(String databaseName, String encoding) throws TsPropertyException {
        // Stored globally. setImplicitDbEncoding and detectDatabaseEncoding call this right after
        // detection.
        TsProperties.setDetectedDatabaseDefaultEncoding(encoding);
    }

    /**
     * This method saves the encoding used to store national data for a database.
     * @param databaseName the name of the database.
     * @param encoding the encoding detected.
     */
    public void setDetectedDatabaseDefaultNationalEncoding(String databaseName,
                                                           String encoding) throws TsPropertyException {
        // Stored globally, like the default encoding.
        TsProperties.setDetectedDatabaseDefaultNationalEncoding(encoding);
    }

    /**
     * Add database name to the list of the pending/added customer database. Does nothing here.
     * @param dbParams the supplied db parameter by customer
     */
    public void addNewDbToPendingDbs(CustomerDatabaseParams dbParams) {
    }

    /**
     * Gets the set of the pending/added customer database
     * @return always null here
     */
    public Set<String> getPendingDbsSet() {
        // Null rather than an empty set, so callers must check for null.
        return null;
    }

    /**
     * This method sets the value of a parameter and writes it to its configuration file.
     * @param tsPropertyDef The meta-data for this property.
     * @param databaseName the subscription the value applies to.
     * @param tableName the name of the table. If empty, a global value.
     * @param value The value of the parameter.
     * @param dataModel not used here.
     * @throws {@link TsPropertyException} is raised when the parameter does not exist or is readonly
     */
    public void setPropertyValue(TsPropertyDef tsPropertyDef,
                                 String databaseName,
                                 DbTableName tableName,
                                 String value,
                                 MetadataModel dataModel) throws TsPropertyException {

        // Unlike the encoding setters, the database and table names are passed on. dataModel is
        // not used.
        TsProperties.setValue(tsPropertyDef, databaseName, tableName, value);

    }

    /**
     * This method resets the value of the parameter and writes it to its configuration file.
     * @param tsPropertyDef The meta-data for this property.
     * @param tableName The full qualified table name (schema name + table name).
     * @param dataModel not used here.
     * @throws {@link TsPropertyException} is raised when the parameter does not exist or is readonly
     */
    public void resetToDefault(TsPropertyDef tsPropertyDef,
                               String databaseName,
                               DbTableName tableName,
                               MetadataModel dataModel) throws TsPropertyException {
        // Same pass-through as setPropertyValue, leaving dataModel unused.
        TsProperties.resetToDefault(tsPropertyDef, databaseName, tableName);
    }
}
