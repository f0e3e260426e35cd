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

public class MetadataManager implements MetadataConstants
{
	public static final String CUSTOMER_SCHEMA = "CUST";

	static Connection metadataConnection = null;
	
	String serverUrl;
	

	protected static final int db_max_cache_size = TsProperties.getPointbaseCacheSize();
	String db_Url;
	String db_UrlServer;
	/** this member is used for debugging as to what values are we using for the manager */
	protected MetadataManager forDebug;

	@TsStatistic
	public volatile int server_port;

	netServer pbServerObject = null;
	protected boolean databaseStartCalled = false;

	private CustomerDatabaseParams recoveryCustomerDatabaseParams = null;
	
	/** Singleton instance of the  {@link MetadataManager} */
	private static MetadataManager metadataManagerSingleton = getSingletonInstance();
	
	private CustomerDatabaseParams customerDatabaseParams;
	
	/** CustomerDatabaseParams by database name. */
	static Map<String, CustomerDatabaseParams> customerDatabaseParamsMap = new HashMap<String, CustomerDatabaseParams>();
	
	/** Temporary map of recovered CustomerDatabaseParams by database name. */
    static Map<String, CustomerDatabaseParams> recoveryCustomerDatabaseParamsMap = new HashMap<String, CustomerDatabaseParams>();

    protected static final String DEV_PB_URL = "com.galtetix.ts.metadata.pburl";
	protected static final Object LOCK = new Object();

	private boolean encodingInfoInitialized;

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
		// A missing encoding scheme gives null instead of throwing.
		EncodingScheme encodingScheme = getDatabaseDefaultEncodingScheme(dbName);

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
		// Unlike the charset variant, this has no null check, so a default encoding scheme must
		// exist for dbName.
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
		// Same as above: the national encoding scheme must exist for dbName.
		return getDatabaseDataNationalEncodingScheme(dbName).getEncodingName();
	}

	/**
	 * Gets database log national encoding scheme.
	 */
	public EncodingScheme getDatabaseLogNationalEncodingScheme(String dbName)
	{
		return EnvironmentDefaultEncoding.getInstance().getOneDatabaseDefaultEncoding(dbName).
			getDatabaseLogNationalEncodingScheme();
	}

	/**
	 * Gets database log national charset characteristics.
	 */
	public CharsetCharacteristics getDatabaseLogNationalCharsetCharacteristics(String dbName)
	{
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
	 * Runs during class initialization, so the choice between the single-database and
	 * multiple-database manager is fixed for the life of the class.
	 */
	private static MetadataManager getSingletonInstance()
	{
		MetadataManager metadataManagerSingleton = null;
		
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
		return metadataManagerSingleton;
	}

	public CustomerDatabaseParams getCurrentCustomerDatabaseParams() 
	{
		return customerDatabaseParams;
	}

	public String getCurrentCustomerDatabaseName()
	{
		// Requires a customer database to be defined, since customerDatabaseParams is null
		// otherwise.
		return customerDatabaseParams.getName();
	}
	
	/**
	 * Here dbid is ignored, and the current database name is always returned.
	 */
	public String getCustomerDatabaseName(int dbid)
	{
		return customerDatabaseParams.getName();
	}
	
	/**
	 * This class always maps to database id 0.
	 */
	public int getDbIdFromSubscriptionName(String subName)
	{
		return 0;		
	}
	
	public int getDbIdFromDbName(String dbName)
	{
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
		// Set first, so the flag is true even if startup fails later.
		databaseStartCalled = true;
		db_Url ="jdbc:pointbase:embedded:md,database.home="+baseDirectory+",pbembedded.lic=conf/pbembedded.lic,SQLCaching.size=0,cache.size="+db_max_cache_size;
		db_UrlServer ="jdbc:pointbase:server://localhost:PORT/md,database.home="+baseDirectory+",pbembedded.lic=conf/pbembedded.lic,SQLCaching.size=0,cache.size="+db_max_cache_size;
			
		loadDriver();

		forDebug = new MetadataManager(); 
		/* start the pointbase server */ 

		if (! isConfigMode && System.getProperty(DEV_PB_URL)== null)
		{
			Random random = new Random();
			/** if the port number is given in the property file use that if its not try to find open port in interval [1024-5119] */ 
			int notSpecifiedCounter = 0;
			// Limits attempts on random ports only. The counter is raised before the check, so the
			// 4001st failed bind throws. Random ports can repeat, so fewer than 4000 distinct
			// ports may have been tried.
			final int numberOfTries = 4000;
			
			while (true) 
			{
				// The configured port is read again on every pass, so a value of 0 keeps the
				// random search going.
				int mdServerPort = TsProperties.getMDServerPort();
				int port = mdServerPort;
				if(mdServerPort == 0)
				{
					// generate a random port between 1024 and 5119
					port = ((random.nextInt()) & 0xfff) + 1024;
				}
				try 
				{
					pbServerObject = new netServer();
					pbServerObject.startServer(port, false);
					// Puts the chosen port into the PORT placeholder of the server URL. serverUrl
					// and server_port are set only after startServer succeeds.
					serverUrl=db_UrlServer.replaceAll("PORT",String.valueOf(port));
					server_port = port;
					Trace.traceAlways("Pointbase server can be accessed via the following URL: " + serverUrl);
					break;
				} 
				catch (Exception e) 
				{
					// A failure counts as "port in use" only when its message names BindException.
					// Any other failure aborts startup with a RuntimeException.
					if (e.getMessage().indexOf(BindException.class.getName())!=-1)
					{
						LocalizableString errMsg = new LocalizableString(ResourceKey.MetadataManager_cannotStartPointbaseOnPort,
								new Object[] {String.valueOf(port)}, TSUtils.getLocalizableExceptionMessage(e));
						if(mdServerPort == 0)
						{
							// port was not specified
							// try another port
							errMsg.setCause(new LocalizableString(ResourceKey.MetadataManager_cannotStartPointbaseTryNextPort));
							Trace.traceAlways(errMsg);
							if(++notSpecifiedCounter > numberOfTries)
							{
								errMsg = new LocalizableString(ResourceKey.MetadataManager_allPortsTaken);
								throw new EnvironmentUserException(errMsg);
							}
							continue;
						}
						else
						{
							// port was specified, it is used by another process
							// we cannot start in this case
							Trace.traceAlways(errMsg);
							throw new EnvironmentUserException(errMsg, e);
						}
					}
					else
					{
						throw new RuntimeException(new LocalizableString(
								ResourceKey.MetadataManager_cannotStartPointbase).getEnglishString(), e);
					}
				}
			}
		}
		
		// The connection is opened only after any network server has started. Encoding info is
		// skipped in config mode.
		getMetadataDbConnection(isConfigMode);		
		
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
		// Migration runs only when the check above finds neither current metadata nor a database
		// to create.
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
		String url = System.getProperty(DEV_PB_URL, db_Url);
		try
		{
			metadataConnection = createConnection(url, "V228", "<METADATA_PASSWORD>");
		}
		catch (SQLException e)
		{
			// The code treats SQLState ZN006 as a metadata database that must be created. Any
			// other connect failure is swallowed, and the method returns false, which sends the
			// caller to the migration path.
			if ("ZN006".equals(e.getSQLState()))
			{
				metadataCreationNeeded = true;
				returnValue = true;
			}
		}
		
		if (metadataConnection != null)
		{
			boolean metadataCreatedSuccessfully = true;
			ResultSet resultSet = null;
			Statement statement = null;
			try
			{
				statement = metadataConnection.createStatement();
				// If V228.TMPDB can still be queried, the metadata is incomplete. A ZD004 state
				// here means the table is gone, and existing schemas then decide.
				resultSet = statement.executeQuery("SELECT 1 FROM V228.TMPDB");
				resultSet.next();
				resultSet.close();
				// TMPDB still exists, so the metadata is not complete
				metadataCreatedSuccessfully = false;
			}
			catch (SQLException sqe)
			{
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
						// The schema name is escaped so it matches literally in the JDBC pattern.
						String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern("V228", md.getSearchStringEscape());	
						ResultSet tablesResultSet = md.getTables (null, escapedSchemaName, "%", null);
						if (!tablesResultSet.next()) 
						{
							// no metadata for V228, so previous metadata will not be there either
							metadataCreatedSuccessfully = false;
						}
						// check other schemas.
						// assuming that for an empty metadata for V228, the number of available schemas in the DB will be 3.
						ResultSet schemasResultSet = md.getSchemas();
						int numOfSchemas = 0;
						while (schemasResultSet.next())
						{
							numOfSchemas++;
						}
						// More schemas than the baseline mean older metadata that needs migration.
						// The baseline is 4 for DataStage and Kafka and 3 otherwise.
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
				DbUtils.closeResultSet(resultSet);
				DbUtils.closeStatement(statement);
			}

			// True means current metadata was found, so the caller skips migration.
			if (metadataCreatedSuccessfully)
			{
				returnValue = true;
				readCustomerDatabaseParams(metadataConnection, isConfigMode);
			}
		}

		if (returnValue)
		{
			// Metadata tables must exist before loadPropertiesFromPb reads them.
			if (metadataCreationNeeded)
			{
				metadataConnection = openConnection("V228", "<METADATA_PASSWORD>");
				createMetadata(metadataConnection);				
			}
			
			/** load properties on the MetadataManager object */
			TsProperties.loadPropertiesFromPb();
			

			//Maintenance of trace hours should be done after loading properties
			TsTraceControl.startMaintenanceOfTraceHours();


			if (metadataCreationNeeded)
				setInstanceId();
			
			// Customer parameters are re-read and TMPDB is dropped for new metadata, for product
			// code 10 and for Kafka.
			if (metadataCreationNeeded 
			  || TransformationServerProduct.getProduct() == 10
			  || TransformationServerProduct.isKafka())
			{
				if (isCustomerDatabaseDefined())
				{
					customerDatabaseParams = getCustomerDatabaseParams();
				}
				dropTmpDbTable();
			}


			// Recovered parameters override whatever was read from the metadata database. They are
			// used only once.
			if( recoveryCustomerDatabaseParams != null )
			{
				customerDatabaseParams = recoveryCustomerDatabaseParams;
				recoveryCustomerDatabaseParams = null;
			}
			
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

                // After this, only databases already defined get their parameters replaced.
                // Recovered names that are not yet defined are dropped.
                removeNewDbsFromRecoveryParams(newDbs, recoveryCustomerDatabaseParamsMap);
                
			    /**
			     * Use putAll to overwrite the parameters of databases that are already defined.
			     */
			    customerDatabaseParamsMap.putAll(recoveryCustomerDatabaseParamsMap);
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
	    // Compares keys only. A name present in both maps is not returned, even if its parameters
	    // differ.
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
			// The instance id is the current time in milliseconds as a decimal string. It is
			// written only when metadata is newly created.
			String instanceId = String.valueOf(System.currentTimeMillis());
			TsProperties.setInstanceId(instanceId);
		}
		catch (TsPropertyException e)
		{
			// A property write failure is reported as an AssertionError.
			throw new AssertionError();
		}
	}
    
	protected void readCustomerDatabaseParams(Connection connection, boolean isConfigMode)
	{
		ResultSet resultSet = null;
		Statement statement = null;
		try
		{
			statement = connection.createStatement();
			resultSet = statement.executeQuery("SELECT NAME, VALUE FROM PROPERTIES");
			boolean isDatabaseDefined = false;
			String installDir = null;
			String instance = null;
			// The name stays "UNKNOWN" when no customer_database_name row exists.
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
			int databaseId = 0;

			// Unknown property names are ignored. If a name repeats, the last row read wins.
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
					// A non-numeric id throws NumberFormatException, which is not caught here.
					databaseId = Integer.parseInt(propValue);
				}
				else if ("customer_database_instance".equals(propName))
				{
					instance = propValue;
				}
				else if ("customer_database_defined".equals(propName))
				{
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
					// Advanced parameters are stored as newline-separated key=value lines, and
					// blank lines are skipped. The limit of 2 lets values contain '=': "a=b=c"
					// gives key "a" and value "b=c".
					String[] props = propValue.split("\n");
					advancedParams = new Properties();
					for (int i = 0; i < props.length; i++)
					{
						String prop = props[i];
						if (!prop.equals(""))
						{
							String[] propElements = prop.split("=", 2);
							// A line without '=' trips this assert when assertions are enabled.
							// Otherwise the index on the next line throws.
							assert propElements.length == 2 : "error decoding advanced parameters";
							advancedParams.put(propElements[0], propElements[1]);
						}
					}
				}
				else if ("customer_database_user".equals(propName))
				{
					try
					{
						// A value that cannot be decrypted aborts the whole read with an unchecked
						// NecessityException.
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
					// Only values starting with t, T, y or Y count as true, for example "yes" or
					// "True". Every other value is false.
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
					// Only "true", in any case, gives true.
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

			// If the database is not flagged as defined, the current parameters are cleared, even
			// if other customer_database rows were read.
			if (isDatabaseDefined)
			{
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
			// SQL failures leave as the unchecked MetadataPbException.
			throw new MetadataPbException(e);
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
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
		boolean metadataCreationNeeded = false;
		//null unless recovery parameters are present
		CustomerDatabaseParamsSet recoveryCustomerDatabaseParamsSet = getRecoveryCustomerDatabaseParamsSet();
		
		MigrationLatest migration = new MigrationLatest(recoveryCustomerDatabaseParamsSet, false);
		
		try
		{
			metadataConnection = migration.migrate();
			if (metadataConnection != null)
			{
				CustomerDatabaseParamsSet migrationCustomerDatabaseParamsSet = migration.getCustomerDatabaseParamsSet(); 
				// Replaces the whole map with the migration result rather than merging into it.
				customerDatabaseParamsMap = migrationCustomerDatabaseParamsSet.getCustomerDatabaseParamsToDatabaseNameMap();
			
				// In single-database mode the default entry becomes the current parameters. In
				// multiple-database mode the current parameters are left as they were.
				if(!TSUtils.isMultipleDbSupportEnabled())
				{
					customerDatabaseParams = migrationCustomerDatabaseParamsSet.getDefaultSingleCustomerDatabaseParams();
				}
			}
			else
			{
				metadataCreationNeeded = true;
			}

			if (metadataCreationNeeded)
			{
				metadataConnection = openConnection("V228", "<METADATA_PASSWORD>");
				createMetadata(metadataConnection);				
			}

			/** load properties on the MetadataManager object */
			TsProperties.loadPropertiesFromPb();

			//Maintenance of trace hours should be done after loading properties 
			TsTraceControl.startMaintenanceOfTraceHours();

			
			
			if (metadataCreationNeeded)
			{
				setInstanceId();
			}
			
			
			if (metadataCreationNeeded 
					|| TransformationServerProduct.getProduct() == 10
					|| TransformationServerProduct.isKafka())
			{
				if (isCustomerDatabaseDefined())
				{
					customerDatabaseParams = getCustomerDatabaseParams();
				}
			}			

			//finish initialization after the metadata migration has updated the metadata.
			finalizeInit(migration);
			
			if(TSUtils.isMultipleDbSupportEnabled())
			{
				setDatabaseList();
			}
			
			recoveryCustomerDatabaseParamsMap = null;
		}
		catch(CustomerDatabaseException e)
		{
			// Attaches the current parameters so the handler can report which customer database
			// failed.
			e.setCustomerDatabaseParams(customerDatabaseParams);
			throw e;
		}
		catch (MigrationException e)
		{
			Trace.traceAlways(e);
			// The exception is traced first, then rethrown unchecked with its message localized to
			// the default locale.
			throw new RuntimeException(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage(), Locale.getDefault()), e);
		}
	}
	
	private CustomerDatabaseParamsSet getRecoveryCustomerDatabaseParamsSet()
	{
		// Returns null when there is nothing to recover. MigrationLatest receives that null.
		if (!recoveryCustomerDatabaseParamsMap.isEmpty())
		{
			List<CustomerDatabaseParams> recoveryCustomerDatabaseParamsList = new ArrayList<CustomerDatabaseParams>(recoveryCustomerDatabaseParamsMap.values());
			return new CustomerDatabaseParamsSet(recoveryCustomerDatabaseParamsList);
		}
		else
			return null;
	}

	/**
	 * Empty here. It is called only when multiple database support is enabled.
	 */
	protected void setDatabaseList()
	{
	}
}
