package com.galtetix.ts.metadata;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.history.SubscriptionHistoryDatabase;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgSetConfigInfo;
import com.galtetix.ts.metadata.migration.MigrationLatest;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.stage.StageDbManager;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsNetezzaEnvironment;
import com.galtetix.ts.util.trace.Trace;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class MetadataManager implements MetadataConstants{

	// The metadata db connection
	static Connection metadataConnection = null;
	protected boolean databaseStartCalled = false;

    // Implicit customer database
    private CustomerDatabaseParams customerDatabaseParams;
    
    /**
     * This map is static, so every manager instance shares the same map.
     */
    static Map<String, CustomerDatabaseParams> customerDatabaseParamsMap = new HashMap<>();
    
    /**
     * Products 10 and Kafka register the job-path database. Product 5 registers the stage
     * database. Other products change nothing. Load warnings are traced, never thrown.
     */
    public void setImplicitCustomerDatabase(MsgSetConfigInfo.Request requestContent) throws CustomerDatabaseException  {
        try {
            ArrayList<LocalizableString> warnings = new ArrayList<>();
            if (TransformationServerProduct.getProduct() == 10 || TransformationServerProduct.isKafka()) {
                // Commits pending work first, so the commit after the update covers only the new
                // customer database record.
                metadataConnection.commit();
                String dsJobPath = requestContent.getDsJobPath();
                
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
                if (warnings.size() != 0) {
                    Trace.traceAlways(TSUtils.chainLocalizableString(warnings));
                }
                setNewCustomerDatabase(customerDatabaseParams, metadataConnection);
                setImplicitDbEncoding(customerDatabaseParams);
                metadataConnection.commit();
            }
            if  (TransformationServerProduct.getProduct() == 5)  {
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

                    setNewCustomerDatabase(customerDatabaseParams, stageConnection);
                    setImplicitDbEncoding(customerDatabaseParams);
                    // The stage connection commits before the metadata connection. If the second
                    // commit fails, the stage changes stay committed.
                    stageConnection.commit();
                    metadataConnection.commit();
            }

        } catch (EnvironmentUserException e) {
            // Environment errors surface as CustomerDatabaseException and SQL errors as
            // MetadataPbException.
            throw new CustomerDatabaseException(e);
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }

    }

	/**
	 * Stores the default and national encodings detected for the database. A property failure
	 * becomes an unchecked NecessityException.
	 */
	protected void setImplicitDbEncoding(CustomerDatabaseParams customerDatabaseParams) {
	    try {
	        setDetectedDatabaseDefaultEncoding(customerDatabaseParams.getName(), TsEnvironment.getEnvironment().getDbEncoding(customerDatabaseParams, null));
	        setDetectedDatabaseDefaultNationalEncoding(customerDatabaseParams.getName(), TsEnvironment.getEnvironment().getDbNationalEncoding(customerDatabaseParams, null));
	    } catch (TsPropertyException e) {
	        throw new NecessityException(e);
	    } catch (EnvironmentUserException e) { 
	        // Can't happen, because we're doing this just after loading.
	        throw new NecessityException(e);
        }
	}

    /**
     * Only element 0 of the array is read. If a local-address retry connects, element 0 is
     * replaced with the params that worked, so the caller sees the new host. Every failure,
     * including the Netezza driver check, reaches the caller as CustomerDatabaseException.
     */
    public Connection openCustomerDbConnection(CustomerDatabaseParams[] customerDatabaseParamsArray, String connectionName)  throws CustomerDatabaseException {
		try {
		    CustomerDatabaseParams customerDatabaseParams = customerDatabaseParamsArray[0];
		
            Connection connection1 = null;
            try {
                connection1 = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, connectionName);    
            } catch (SQLException sqlx) {
                // Only these two connection-failure states trigger the local-address retry. Any
                // other state is traced and rethrown unchanged.
                if (    "08S01".equals(sqlx.getSQLState())             // Communication link failure
                     || "08001".equals(sqlx.getSQLState()) )  {       // Unable to establish connection

                    // Retry with each local network address as the host
                    try {
                        String url = TsEnvironment.getEnvironment().buildDbUrl(customerDatabaseParams);
                        boolean foundNewUrl = false;
                        
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
	                    // Interfaces and addresses are tried in the order the platform lists them,
	                    // stopping at the first that connects.
	                    while (!foundNewUrl && networkInterfaces.hasMoreElements()) {
	                        NetworkInterface networkInterface = networkInterfaces.nextElement();
	                        Enumeration<InetAddress> ipAddresses = networkInterface.getInetAddresses();
	                        while (!foundNewUrl && ipAddresses.hasMoreElements()) {
	                            InetAddress ipAddress = ipAddresses.nextElement();
	                            
	                            String hostAddress = ipAddress.getHostAddress();
	                            // This copies the original params with the host replaced by the
	                            // local address. The slot that setImplicitCustomerDatabase fills
	                            // with the job path is passed as null here.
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
	                            String testUrl = TsEnvironment.getEnvironment().buildDbUrl(testParams);
	                            // Skip addresses that produce the same URL as the failed attempt,
	                            // so that URL is never retried.
	                            if (testUrl.equals(url)) {
	                                continue;
	                            }
                          
	                            try {
                                    connection1 = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(testParams, connectionName);
                               
                                    // Success!
                                    customerDatabaseParamsArray[0] = testParams;
                                    foundNewUrl = true;
	                            } catch (SQLException testsqlx) {
	                                Trace.traceAlways("Connection failed with alternate URL " + testUrl, testsqlx);
	                            }

	                        }
	                    }
	                    // When no alternate address connects, the original exception is rethrown
	                    // rather than the last alternate's.
	                    if (!foundNewUrl) {
	                        throw sqlx;
	                    }
                    } catch (SocketException sx ) {
                        throw sqlx;    // original error
                    } catch (Throwable sx) {
                        // Any failure while enumerating, including a null enumeration when the
                        // host has no interfaces, rethrows the original exception.
                        throw sqlx;
                    }
                } else {
                    Trace.traceAlways("Original connection failed with SQL state " + sqlx.getSQLState(), sqlx);
                    throw sqlx;
                }

            }

            // Netezza - check the JDBC driver
            Connection connection = connection1;
            // Product 15 requires a supported JDBC driver version. The environment is cast to
            // TsNetezzaEnvironment for the check.
            if (TransformationServerProduct.getProduct() == 15) {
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
            return connection1;

		} catch (Throwable e) {
            throw new CustomerDatabaseException(e);
		}

	}
    
    /**
     * This manager handles a single database, so database-to-subscription mapping is a no-op.
     */
    public boolean isMultipleDbMetadataManager()  {
        return false;
    }
    
    public void addSubDbMapping(String newName, String targetdbname) {};
    
    /**
     * Validate that a database to subscription mapping is valid  
     * @throws AgentException  If invalid
     */
    public void validateDatabaseToSubscriptionMapping(String currentDb, String subName) throws AgentException {
        // nothing to validate for a single database
    };    
    
    public Map<String, CustomerDatabaseParams> getCustomerDatabaseParamsMap()  {
        return customerDatabaseParamsMap;
    }

    public String getAllDatabaseNames() {
        return customerDatabaseParams.getName();
    }
    
    public String getAllUserNames() {
        return customerDatabaseParams.getUser();
    }
    
    public String getAllSchemaNames() {
        return customerDatabaseParams.getSchema();
    }
    
    /**
     * startDatabase must have run first, otherwise this throws AssertionError.
     */
    public void updateInstanceName() throws CustomerDatabaseException {
        assertDatabaseStartCalled();
        updateInstanceName(metadataConnection, customerDatabaseParamsMap);
    }
    
    protected void updateInstanceName(Connection pbConnection, Map<String, CustomerDatabaseParams> customerDatabaseParamsMap) throws CustomerDatabaseException {
        for (CustomerDatabaseParams param : customerDatabaseParamsMap.values()) {
            // Nothing is written when no customer database is defined or access is read-only. The
            // loop ends at the first entry that does not keep metadata tables in the customer
            // database.
            if (!isCustomerDatabaseDefined() || !param.usesMetadataTablesInCustomerDb() || TsProperties.isReadOnlyAccessToDb()) {
                break;
            }
            updateInstanceName(param);
        }
    }
    
    /**
     * Opens its own connection and always closes it, even when the update fails.
     */
    protected void updateInstanceName(CustomerDatabaseParams customerDatabaseParams) throws CustomerDatabaseException {
        CustomerDatabaseParams[] customerDatabaseParamsArray = new CustomerDatabaseParams[] {customerDatabaseParams};
        Connection connection = openCustomerDbConnection(customerDatabaseParamsArray, "Update Instance Name");
        Statement statement = null;
        try {
            String schema = customerDatabaseParams.getSchema();
            
            // If customer database has ts metadata with an instance name different from the current one, update metadata with the new name.
            CustomerDbMetadataInfo customerDatabaseMetadataInfo = getCustomerDatabaseMetadataInfo(customerDatabaseParams, connection, schema);
            
            String instanceName = TSUtils.getInstance();
            // The row is rewritten only when metadata exists and its instance name differs from
            // the current one.
            if (customerDatabaseMetadataInfo.hasTsMetadata() && !customerDatabaseMetadataInfo.getInstance().equals(instanceName)) {
                String sql = null;
                // In MessageFormat a doubled single quote prints one literal quote, so this yields
                // "UPDATE <schema>.TS_AUTH SET VAL = <quoted name> WHERE PROP = 'INSTANCENAME'".
                String sqlFormat = "UPDATE {0}.TS_AUTH SET VAL = {1} WHERE PROP = ''INSTANCENAME''";
                Object[] arguments = new Object[] {DbUtils.escape(schema), DbUtils.quoteString(instanceName) };
                sql = java.text.MessageFormat.format(sqlFormat, arguments);
                    
                // Databases supporting neither schema nor catalog use the unqualified table name
                CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata(); 
                // && binds tighter than ||, so product 22 always uses the unqualified table name,
                // whatever the schema and catalog support.
                if (!cachedDatabaseMetadata.supportsSchema()  
                      && !cachedDatabaseMetadata.supportsCatalog()
                     || (TransformationServerProduct.getProduct() == 22) ) {
                    sqlFormat = "UPDATE TS_AUTH SET VAL = {0} WHERE PROP = ''INSTANCENAME''" ;
                    arguments = new Object[]{ DbUtils.quoteString(instanceName) };
                    sql = java.text.MessageFormat.format(sqlFormat, arguments);
                }
                // Auto-commit makes the update permanent without an explicit commit.
                connection.setAutoCommit(true);
                statement = connection.createStatement();
                statement.executeUpdate(sql);  
            }
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeStatement(statement);
            DbUtils.closeConnection(connection);
        }
    }

	/**
	 * The configuration directory is "conf" under the instance directory.
	 */
	public void startDatabase(boolean isConfigMode) throws TsPropertyFileRecoveredException, CustomerDatabaseException {
	    String confDir = TSUtils.getInstanceDir() + File.separator + "conf";
	    try {
            startDatabase(confDir, isConfigMode);
        } catch (EnvironmentUserException e) {
            throw new CustomerDatabaseException(e);
        }

	}

	protected void dropTmpDbTable() {
	    // Drop the TMPDB table
		try {
			Statement statement = metadataConnection.createStatement();
			try {
				statement.executeUpdate("DROP TABLE TMPDB");
			} catch (SQLException e) {
				// A missing table is not an error, so the drop can run repeatedly.
				if (!"ZD007".equals(e.getSQLState())) { // ZD007: table does not exist
					throw new MetadataPbException(e);
				}
			}
			statement.close();
            metadataConnection.commit();
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		}
	}

	/**
	 * The TMPDB table is dropped before the previous metadata versions are deleted.
	 */
	protected void finalizeInit(MigrationLatest migration) {
		dropTmpDbTable();
		migration.deletePreviousMetadataVersions();
	}

    /**
     * A missing driver class becomes an unchecked RuntimeException.
     */
    public static void loadDriver() {
        try {
           Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

	/**
	 * This does nothing if the database was never started or the pburl system property is set. The
	 * metadata connection is closed before SHUTDOWN FORCE runs on a separate admin connection. A
	 * shutdown error is only traced, and the event log, history and monitoring statistics are
	 * still closed.
	 */
	public void shutdownDatabase() {
		if (!databaseStartCalled) {
			return;
		}
		if (System.getProperty("com.galtetix.ts.metadata.pburl") != null) {
			return;
		}
		Statement stmt = null;
		try {
			Connection connection = newAdminConnection();
            if (metadataConnection != null) {  // may not have been opened
                metadataConnection.close();
            }
			stmt = connection.createStatement();
			stmt.execute("SHUTDOWN FORCE"); // shut down the database
		} catch (SQLException e) {
			Trace.traceAlways("Error shutting down Pointbase", e);
		} finally {
			DbUtils.closeStatement(stmt);
		}
		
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
            monStats.shutdownNicely();
        }
	}

	/**
	 * This throws whether or not JVM assertions are enabled.
	 */
	protected void assertDatabaseStartCalled() {
		if (!databaseStartCalled) {
			throw new AssertionError();
		}
	}

	/**
	 * This closes only the metadata connection. It leaves the database and the other stores
	 * running, and is skipped when the pburl property is set.
	 */
	public void shutdownPointBaseOnly() {
		if (System.getProperty("com.galtetix.ts.metadata.pburl") != null) {
			return;
		}

		DbUtils.closeConnection(metadataConnection);
	}

}
