package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.postgresql.PostgreSQLCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLCreateRepSlotDao;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLDBEncodingDao;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLDBPermissionDao;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLDatabaseConfig;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLDatabaseConfigDao;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLDatabaseVersionDao;
import com.galtetix.ts.util.postgresql.PostgreSQLDatabaseVersion;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Source-only PostgreSQL environment: the target-side hooks below do nothing, and the check
 * methods open their own short-lived connections rather than reusing one.
 */
@SuppressWarnings({ "nls" })
public class TsPostgreSQLEnvironment extends TsEnvironment
{
	/**
	 * Required wal_level setting, compared case-insensitively
	 */
	private static final String MIN_WAL_LEVEL_CONFIG_REQUIRED = "LOGICAL";
	// minimum number of replication slots we want
	private static final int MIN_REPLICATION_SLOTS_REQUIRED = 5; 
	// minimum number of wal senders we want
    private static final int MIN_WAL_SENDERS_REQUIRED = 1;
    
    // Null until setDbVersion runs; checkSourceDbEnvironment fills it on demand.
    private PostgreSQLDatabaseVersion dbVersion;
	
	// Checks run in a fixed order and the first shortfall throws, so the user sees one problem at
	// a time. An SQLException is wrapped in EnvironmentUserException. The method never returns
	// false; it either returns true or throws.
	public boolean checkDatabaseSettings(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		try (Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment"))
		{		
			PostgreSQLDatabaseConfigDao dbConfig = new PostgreSQLDatabaseConfigDao();
			PostgreSQLDatabaseConfig databaseConfig = dbConfig.extractDatabaseConfig(tmpDbConnection);
			
            if(databaseConfig.getMinWalSenders() < MIN_WAL_SENDERS_REQUIRED)
            {
                LocalizableString cause = new LocalizableString(ResourceKey.PostgreSQLEnvironment_MinimumWALSendersNeeded, new Object[]{MIN_WAL_SENDERS_REQUIRED});
                throw new EnvironmentUserException(cause);
            }
            
            if(databaseConfig.getMinReplicationSlots() < MIN_REPLICATION_SLOTS_REQUIRED)
            {
                LocalizableString cause = new LocalizableString(ResourceKey.PostgreSQLEnvironment_MinimumReplicationSlotsNeeded, new Object[]{MIN_REPLICATION_SLOTS_REQUIRED});
                throw new EnvironmentUserException(cause);
            }                  
			
            // wal_level must be exactly "logical", in any letter case. A higher numeric setting
            // cannot satisfy a text comparison.
            if(!databaseConfig.getMinWalLevel().equalsIgnoreCase(MIN_WAL_LEVEL_CONFIG_REQUIRED))
            {
            	LocalizableString cause = new LocalizableString(ResourceKey.PostgreSQLEnvironment_MinimumWALLevelNeeded);
            	throw new EnvironmentUserException(cause);
            }
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		return true;
	}
	
	@Override
	public DbTableName getBookmarkTable(CustomerDatabaseParams param)
	{
		// Built on first call and cached in the inherited field, so later calls ignore their
		// parameter.
		if (bookmarkTableName == null)
		{
			bookmarkTableName = DbTableName.getDbTableName(param.getName(), param.getSchema(), 
					"ts_bookmark");
		}
		
		return bookmarkTableName;
	}
	
	@Override
	public void loadCustomerDatabaseDrivers() throws EnvironmentUserException
	{
		loadJDBCDriver("org.postgresql.Driver");
	}

	@Override
	public void loadSourceLibraries() throws EnvironmentUserException
	{
		super.loadCommonLibraries();
	}

	@Override
	public void loadTargetLibraries() throws EnvironmentUserException
	{
		// Not Supported
	}

	@Override
	public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException 
	{
	    // not used by PostgreSQL
	}

	@Override
	public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException
	{
	    // not used by PostgreSQL
	}
	
	@Override
	public void checkCommonSystemEnvironment() throws EnvironmentUserException
	{
		//- Not required
	}

	@Override
	public void checkTargetSystemEnvironment()  throws EnvironmentUserException 
	{
		//- Not required
	}

	// Always throws; there is no path that returns.
	public void throwTargetNotSupportedException() throws EnvironmentUserException
	{
	    throw new EnvironmentUserException(
	            new LocalizableString(ResourceKey.TsPostgreSQLEnvironment_NotATarget, TransformationServerProduct.getProductNameWithDatabase()));
	}
	
	@Override
	public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException
	{
	    //-Do nothing
	}

	@Override
	public void checkSourceDbEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException
	{
		// The version is read once per instance and then reused, even if later calls pass
		// different parameters.
		if (dbVersion == null)
		{
			setDbVersion(customerDatabaseParams);
		}

		// Any version this check rejects stops everything before settings are read. The message
		// reports "9.6" as the required level.
		if (!getPostgreSQLDatabaseVersion().isVersionHigherThan96())
		{
			LocalizableString cause = new LocalizableString(ResourceKey.PostgreSQLEnvironment_DatabaseVersionNotSupported, new Object[]{"9.6"});
			throw new EnvironmentUserException(cause);
		}
		
		// Settings, then permissions, then slot creation: the slot is attempted only after the
		// first two pass. Each step opens and closes its own connection, so a full check can open
		// four connections including the version lookup.
		checkDatabaseSettings(customerDatabaseParams);
		checkUserPermission(customerDatabaseParams);
		checkReplicationSlot(customerDatabaseParams);
	}
	
	/**
	 * Checks the permissions of the configured database user
	 * @param customerDatabaseParams
	 * @throws EnvironmentUserException
	 */
	public void checkUserPermission(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		try (Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment"))
		{		       
            PostgreSQLDBPermissionDao dbPermissionDao = new PostgreSQLDBPermissionDao();
            String result = dbPermissionDao.checkUserPermission(tmpDbConnection, customerDatabaseParams.getUser());
            // Only a result of "T" or "t" counts as having the permission; any other string,
            // including an empty one, throws.
            if(!result.equalsIgnoreCase("T"))
            {
                LocalizableString cause = new LocalizableString(ResourceKey.PostgreSQLEnvironment_MissingPermission, new Object[]{customerDatabaseParams.getUser()});
                throw new EnvironmentUserException(cause);
            }
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}
	
	/**
	 * Checks that a replication slot named after the schema can be created.
	 * @param customerDatabaseParams
	 * @throws EnvironmentUserException
	 */
	
	public void checkReplicationSlot(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		try (Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment"))
		{		       
			// For example, schema "sales" gives slot name "sales_shared_cdc".
			String slotName = customerDatabaseParams.getSchema()+ "_" + "shared_cdc";

			PostgreSQLCreateRepSlotDao repSlotDao = new PostgreSQLCreateRepSlotDao();
			String result = repSlotDao.createReplicationSlot(tmpDbConnection, slotName);
            // The DAO must echo back the same slot name, ignoring case; any other value is treated
            // as a failure.
            if(!result.equalsIgnoreCase(slotName))
            {
                LocalizableString cause = new LocalizableString(ResourceKey.PostgreSQLEnvironment_DatabaseError, new Object[]{customerDatabaseParams.getUser()});
                throw new EnvironmentUserException(cause);
            }
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}
	
	public PostgreSQLDatabaseVersion getPostgreSQLDatabaseVersion()
	{
		return dbVersion;
	}	
	
	public void setDbVersion(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		try (Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment"))
		{
			PostgreSQLDatabaseVersionDao dbVersionDao = new PostgreSQLDatabaseVersionDao();
			dbVersion = dbVersionDao.extractDbVersion(tmpDbConnection);  
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}
	
	@Override
	public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection, List<LocalizableString> warnings)
			throws EnvironmentUserException, CustomerDatabaseException 
	{
		// Not Supported
	}

	@Override
	public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException 
	{

		// Not Supported
	}

	@Override
	public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException 
	{
		try (Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment"))
		{
			PostgreSQLDBEncodingDao dbEncoding = new PostgreSQLDBEncodingDao();
			return dbEncoding.extractDbEncoding(tmpDbConnection, customerDatabaseParams.getName());
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}

	@Override
	public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException 
	{
		// No native encoding id is reported; the name methods below return an empty string.
		return -1;
	}

	@Override
	public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException 
	{
		return "";
	}

	@Override
	public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException 
	{
		return -1; 
	}

	@Override
	public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException 
	{
		return ""; 
	}

	@Override
	public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName) 
	{
		// Not used by PostgreSQL
		return null;
	}

	@Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams)
    {
        String host = customerDatabaseParams.getHost();
        if (host == null || host.length() == 0)
        {
            host = "localhost";
        }
        String url = "jdbc:postgresql://" + host + ":" + customerDatabaseParams.getPort() + "/" + customerDatabaseParams.getName();
        String dataDirectSpyAttributes = getSpyTraceURLParameters(customerDatabaseParams);
        // Spy attributes already carry their own ";SpyAttributes=" prefix, so nothing else is
        // added here.
        if (dataDirectSpyAttributes != null)
        {
            url+= dataDirectSpyAttributes;
        }
        return url;
    }
	
    @Override
    protected String getSpyTraceURLParameters(CustomerDatabaseParams customerDatabaseParams)
    {
        String dataDirectSpyAttributes = null;

        // The TS property takes precedence over the "SpyAttributes" advanced parameter. Null is
        // returned when neither is set or the property does not apply to this product.
        if (TsProperties.DATADIRECT_SPY_ATTRIBUTES.isApplicableToThisProduct())
        {
            //    - Is it set as a TS property?
            dataDirectSpyAttributes = TsProperties.getDataDirectSpyAttributes();
            if (dataDirectSpyAttributes == null && customerDatabaseParams.getAdvancedParams() != null)
            {
                dataDirectSpyAttributes = customerDatabaseParams.getAdvancedParams().getProperty("SpyAttributes");
            }

            if (dataDirectSpyAttributes != null)
            {
                dataDirectSpyAttributes = ";SpyAttributes=" + dataDirectSpyAttributes;
            }
        }
        return dataDirectSpyAttributes;
    }

	@Override
	public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		return null;
	}

	@Override
	public String getDbServiceName(Connection connection) throws EnvironmentUserException
	{
		return null;
	}

	/**
	 * Override to add context specific wrapping if necessary
	 * @param connection
	 * @param connectionName
	 * @return The original or wrapped connection
	 * @throws SQLException 
	 */	
	@Override
	protected java.sql.Connection wrapCustomerDatabaseConnection(
			Connection connection, String connectionName) throws SQLException, EnvironmentUserException {

		// Place the PostgreSQL supplement on top of a generic wrapped connection
		return CdcJdbcConnection.createConnection(new PostgreSQLCdcConnection(connection, connectionName));
	}

	/**
	 * Override to add DB specific adjustments to newly opened connections
	 * @param connection
	 * @param source_or_target
	 * @throws SQLException 
	 */
	@Override
	protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException 	
	{
	    // Applied to every connection; source_or_target is not consulted.
	    connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
	}	
	
	@Override
	protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException, EnvironmentUserException {
	    // Not used by PostgreSQL
	}	
	
	@Override
	protected void adjustCustomerDatabaseParameters(java.util.Properties connectionProperties, String connectionName)
	{
        String prodName = "CDC";
        // For example, connection name "CheckEnvironment" gives ApplicationName
        // "CDC-CheckEnvironment", which the driver reports to the server as application_name.
        connectionProperties.put("ApplicationName", prodName + "-" + connectionName);
	}	

	/**
	 * Should be implemented once for each DBMS, providing the list of tables that are
	 * actively used by the scrape task
	 * @return an ArrayList of DbTableName's
	 */
	@Override
	public ArrayList<DbTableName> getScrapedSystemTables()
	{
	    // A new empty list on every call: no PostgreSQL system tables are reported as scraped.
	    return new ArrayList<DbTableName>();
	}
	
	/**
	 * Some DBMS have the right to list schemas with read/write access only.
	 * In this case, we let the operator replicate everything.
	 * But for some DBMS , we have to check if the login used by the target
	 * is able to access tables in the target schema 
	 * @param schema
	 * @return true
	 */
	@Override
	public boolean allowedToReplicate(String schema) 
	{
	    return true;
	}
	
	
	/**
	 * Override to indicate whether Scraper code to load DDL information from DBMS-specific catalogs should be executed 
	 * @return false
	 */
	@Override
	public boolean supportsDdlScraping()
	{
	    return false;
	}
	
	/**
	 * Override to indicate whether this database requires time-based maintenance of the metadata state
	 * @return false
	 */
	@Override
	public boolean requiresHistoryMaintenance()
	{
	    return false;
	}

	/**
	 * Some DBs allow changing the JDBC communication CHARSET via connect-properties.
	 * When 2 different CHARSETs are used in a transaction, it can throw an error 
	 * @return true if using 2 CHARSETs
	 */
	@Override
	public boolean isJdbcCommCharsetDifferent()
	{
		return false;
	}

	/**
	 * Some DBs allow changing the JDBC communication UNICODE CHARSET via connect-properties.
	 * When 2 different UNICODE CHARSETs are used in a transaction, it can throw an error 
	 * @return true if using 2 UNICODE CHARSETs
	 */
	@Override
	public boolean isJdbcUnicodeCommCharsetDifferent()
	{
		return false;
	}
	
	/**
	 * Some DBs allow changing the JDBC communication CHARSET via connect-properties.
	 * When 2 different CHARSETs are used in a transaction, it can throw an error 
	 * @return JDBC_TCP_CHARSET, if not required use null
	 */
	@Override
	public CharsetCharacteristics getJdbcCommunicationCharset()
	{
		return null;
	}

	/**
	 * Some DBs allow changing the JDBC communication UNICODE CHARSET via connect-properties.
	 * When 2 different UNICODE CHARSETs are used in a transaction, it can throw an error 
	 * @return JDBC_TCP_UNICODE_CHARSET, if not required use null
	 */
	@Override
	public CharsetCharacteristics getJdbcUnicodeCommunicationCharset()
	{
		return null;
	}

    /**
     * For environments that are states, this is the place where these state
     * properties are written
     * @param customerDatabaseConnection already opened customer database connection
     */
	@Override
    public void saveDatabaseStateProperties(Connection customerDatabaseConnection)
                throws EnvironmentUserException, TsPropertyException
    {
        //-Do nothing here
    }
	
    @Override
    public String getDbEncoding(Connection connection, List<LocalizableString> warnings) throws EnvironmentUserException
    {
        //- Not required here
        return null;
    }

	/**
	 * Return the offset of the default time zone at the current system clock value.
	 * @param dbConnection not used
	 * @return offset from UTC in milliseconds 
	 * @throws SQLException 
	 */
	@Override
	protected int getDbSystemTimeOffset(Connection dbConnection) throws SQLException 
	{
		// This is the JVM default zone, not the server's; the connection is ignored. The offset
		// includes daylight saving at this moment: a zone at UTC+2 gives 7200000.
		return TimeZone.getDefault().getOffset(Clock.currentTimeMillis());
	}
}
