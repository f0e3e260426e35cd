package com.galtetix.ts.metadata;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class MetadataManager  implements MetadataConstants
{
 
	
	//**********************************************************
	// Config data 
	//**********************************************************
	String db_Url;
	static Map<String,CustomerDatabaseParams> customerDatabaseParamsMap = new HashMap<String,CustomerDatabaseParams>();
	protected static final Object LOCK = new Object();
	
	
	
	//**********************************************************
	// JDBC connection to the TS metadata repository
	//**********************************************************
	/**
	 * protected Connection openConnection(String user, String password)
	 **/
    protected Connection openConnection(String user, String password)
    {
    	String dbUrl;
    	
    	dbUrl = System.getProperty("com.galtetix.ts.metadata.pburl", db_Url);

 		//********************************************
		// Try to connect
    	//********************************************
		{
	        Connection adminConnection = null;
	        Connection userConnection  = null;

	        try
	        {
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
	                try
	                {
	                	userConnection = createConnection(dbUrl, user, password);
	                }
	                catch(SQLException se)
	                {
	                	throw new MetadataPbException(e);
	                }
	            }

	            // If the database doesn't exist, create it and the user
	            else if( "ZN006".equals(e.getSQLState()))
	            {
	                // Create database, user and schema
	                adminConnection = createDatabase(dbUrl);
		            adminConnection = createUser(adminConnection);
	                try
	                {
	                	userConnection = createConnection(dbUrl, user, password);
	                }
	                catch(SQLException se)
	                {
	                	throw new MetadataPbException(e);
	                }
	            }

	            // Otherwise it's an error
	            else 
	            {
	            	throw new MetadataPbException(e);
	            }

	        }
	        finally
	        {
	        	// Close the admin connection if it was opened
	            if (adminConnection != null)
	            {
	            	DbUtils.closeConnection(adminConnection);
	            }
	        }
	    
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
            adminConnection = createConnection(dbUrl+",new", "PBSYSADMIN", "PBSYSADMIN");
            statement = adminConnection.createStatement();
            
			// Change database PUBLIC password
			statement.execute("ALTER USER PBPUBLIC PASSWORD PUBLIC_PWD_PLACEHOLDER");
            
            // Read-only support user
            statement.execute("CREATE USER SUPPORT PASSWORD SUPPORT DEFAULT ROLE READALL");
            statement.execute("GRANT READALL TO SUPPORT");
            
            // Create the metadata manager role
			statement.execute("CREATE ROLE MDMANAGER");

			if(TransformationServerProduct.getProduct() == 10 || TransformationServerProduct.isKafka())
			{
				statement.execute("CREATE SCHEMA CUST AUTHORIZATION MDMANAGER");
			}
						
			adminConnection.commit();
			
			// Change db PBSYSADMIN password
			statement.execute("ALTER USER PBSYSADMIN PASSWORD ADMIN_PWD_PLACEHOLDER");
			
            adminConnection.commit();
            return adminConnection;
        }
        catch(SQLException e)
        {
        	throw new MetadataPbException(e);
        }
        finally
        {
        	DbUtils.closeStatement(statement);
        }
    }
     
	/**
	 * protected Connection createConnection(String dbUrl, String user, String password)
	 **/
	protected Connection createConnection(String dbUrl, String user, String password)
	throws SQLException
	{
		Connection connection = DriverManager.getConnection(dbUrl, user, password);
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
            if (adminConnection == null)
            {
                adminConnection = newAdminConnection();
            }
            statement = adminConnection.createStatement();
            statement.execute("CREATE USER V228 PASSWORD ENGINE_PWD_PLACEHOLDER DEFAULT ROLE MDMANAGER");
            statement.execute("GRANT MDMANAGER TO V228");
            statement.execute("CREATE SCHEMA V228 AUTHORIZATION V228");
            adminConnection.commit();
            return adminConnection;
        }
        catch(SQLException e)
        {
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
		assertDatabaseStartCalled();
		return openConnection("V228", "ENGINE_PWD_PLACEHOLDER");
	}


	/**
	 * public Connection newAdminConnection()
	 **/
	public Connection newAdminConnection()
	{
		return openConnection("PBSYSADMIN", "ADMIN_PWD_PLACEHOLDER");
	}

	

	
	//**********************************************************
	// Check TS credentials for authentication
	//**********************************************************	
	public void checkAuthentication(String user, String password, String dbName) 
	throws AgentException
	{
        CustomerDatabaseParams customerDatabaseParams=getCustomerDatabaseParamsForDb(dbName);
        checkAuthentication(user, password, customerDatabaseParams);
	}
	
	protected void checkAuthentication(String user, String password, CustomerDatabaseParams customerDatabaseParams) 
		throws AgentException
	{
		assertDatabaseStartCalled();
		
		try
		{
			// Check for blank user
			if(user == null || user.equals(""))
			{
				throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_userNameRequired));
			}
	
			// These products authenticate against the configured DS password
			if(TransformationServerProduct.getProduct() == 10 ||
					TransformationServerProduct.isKafka())
			{
				checkDsAuthentication(user, password);
			}
			else if(TransformationServerProduct.getProduct() == 4)
			{
				String configuredUser = customerDatabaseParams.getUser();
				String configuredPassword = customerDatabaseParams.getPassword();
				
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
			Trace.traceAlways(e);
			throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_authenticationFailed, 
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch(EnvironmentUserException e)
		{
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
        if (encryptedDsPassword == null)
        {
            throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_authenticationNotSetUp));
        }
        
        // Decrypt the stored password
        String dsPassword;
        try
        {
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
            throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_authenticationFailed));
        }
    }   
	
	private void checkUserExists(CustomerDatabaseParams customerDatabaseParams, String userToValidate)
	throws SQLException, AgentException, EnvironmentUserException
	{
		Connection dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "CheckAuth");
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try
		{
			preparedStatement = dbConnection.prepareStatement("select suser_sid(?)");
			preparedStatement.setString(1, userToValidate); 
			rs = preparedStatement.executeQuery();
			
			if(rs.next())
			{
				byte suserSid[] = rs.getBytes(1); //SID value of the login
				if(null != suserSid)  //a non-NULL result means the login is known to the database
				{
					return ;  
				}
			}
			throw new AgentException(new LocalizableString(ResourceKey.MetadataManager_authenticationFailed));
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(preparedStatement);
			DbUtils.closeConnection(dbConnection);
		}
	}
	
	
	private void checkAuthentication(CustomerDatabaseParams customerDatabaseParams, String user, String password) 
	throws SQLException, EnvironmentUserException
	{
		Connection dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
				getDbParamsForUser(customerDatabaseParams,user,password), "CheckAuth");
		try 
		{
			if(customerDatabaseParams.usesMetadataTablesInCustomerDb())
			{
				Statement statement = dbConnection.createStatement();
				String sqlQuery = null;

				// Create a query selecting any column from any row
				{
                    String sqlFormat = "SELECT * FROM {0}.TS_AUTH"; 
                    Object[] arguments   = {DbUtils.escape(customerDatabaseParams.getSchema(),customerDatabaseParams.getName())};
				    sqlQuery = java.text.MessageFormat.format(sqlFormat, arguments);

					CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

					// If there is no schema, access the table directly
				    if( (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) ==false || 
					    TransformationServerProduct.getProduct() == 22)
				    {
				        sqlQuery = "SELECT * FROM TS_AUTH"; 
				    }
				}

				// Execute the query
				ResultSet rs = statement.executeQuery(sqlQuery);
				
				// The user is authenticated if the query succeeds
				rs.next();
	
				rs.close();
				statement.close();
			}
		} 
		finally 
		{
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
		assertDatabaseStartCalled();
		final MetadataStatus result = new MetadataStatus();
		
		final CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParams();
		
		// If we don't use the customer database to store metadata we aren't worried about being in
		// a different instance dir
		if(!isCustomerDatabaseDefined() || !customerDatabaseParams.usesMetadataTablesInCustomerDb())
		{
			result.setCorrupted(false);
			return result;
		}
		
    	final String pbInstanceId = TsProperties.getInstanceId();
    	final String schema = customerDatabaseParams.getSchema();
			
        final CustomerDatabaseParams []customerDatabaseParamsArray = new CustomerDatabaseParams[1];
		customerDatabaseParamsArray[0] = customerDatabaseParams;
    	final Connection dbConnection =
    		openCustomerDbConnection(customerDatabaseParamsArray, "Metadata Check");
		CustomerDbMetadataInfo customerDatabaseMetadataInfo = null;
		try
		{
    	     customerDatabaseMetadataInfo =
			    getCustomerDatabaseMetadataInfo(customerDatabaseParams, dbConnection, schema);
		}
		finally
		{
			DbUtils.closeConnection(dbConnection);
		}
		
		if(!pbInstanceId.equals(customerDatabaseMetadataInfo.getId()))
		{
			result.setCorrupted(true);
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
		assertDatabaseStartCalled();
		LocalizableString result;
			
		if(!customerDatabaseMetadataInfo.hasTsMetadata() || 
		   customerDatabaseMetadataInfo.getId() == null)
		{
			result = new LocalizableString(ResourceKey.MetadataManager_cannotStart, 
				TransformationServerProduct.getProductName());
		}
		else if(customerDatabaseMetadataInfo.getDir() != null)
		{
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
		assertDatabaseStartCalled();
		// Start by assuming metadata is present and there is no table conflict
        final CustomerDbMetadataInfo result = new CustomerDbMetadataInfo();
        result.setHasTsMetadata(true);
        result.setTableConflict(false);

        boolean tsAuthExists;
        boolean tsTableExists;
        
		// Access the database
		final Statement statement = dbConnection.createStatement();
		final CharsetCharacteristics charsetCharacteristics = CharsetRegistry.getUtf8CharsetCharacteristics();
		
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

		if(tsAuthExists)
		{
			try
			{
				String sqlQuery = null;
					
		    	// Create a query selecting the properties
				{
					String sqlFormat = "SELECT PROP, VAL FROM {0}.TS_AUTH";

					CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

					// If there is no schema, access the table directly
					if( (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) ==false || 
					    TransformationServerProduct.getProduct() == 22)
					{
						sqlFormat = "SELECT PROP, VAL FROM TS_AUTH";
					}

					Object[] arguments   = {DbUtils.escape(schema,charsetCharacteristics)};
					sqlQuery = java.text.MessageFormat.format(sqlFormat, arguments);
				}
				    				
				// Execute the query
				final ResultSet resultSet = statement.executeQuery(sqlQuery);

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
						result.setHasTsMetadata(false);
						break;
					}
					
			    }
				
				DbUtils.closeResultSet(resultSet);
			}
			catch(SQLException e)
			{
				result.setHasTsMetadata(false);
				result.setTableConflict(true);
			}
		}
		else
		{
			result.setHasTsMetadata(!param.usesMetadataTablesInCustomerDb());
			if(tsTableExists)
			{
				result.setTableConflict(true);
			}
		}
		statement.close();
		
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
		String sqlQuery = null;
		{
			final String sqlFormat = "SELECT * FROM {0}.{1}";
			final Object[] arguments   = {DbUtils.escape(schema,charsetCharacteristics),tableName};
			sqlQuery = java.text.MessageFormat.format(sqlFormat, arguments);
			
        	CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
			
        	// If there is no schema, access the table directly
        	if( (cachedDatabaseMetadata.supportsSchema() || cachedDatabaseMetadata.supportsCatalog()) ==false || 
        		TransformationServerProduct.getProduct() == 22)
			{
        		sqlQuery = "SELECT * FROM " + tableName;
			}
		}
		
		boolean tableExists = false;
		ResultSet resultSet = null;
		try
		{
			// Execute the query
			resultSet = statement.executeQuery(sqlQuery);
			resultSet.next();
			tableExists = true;
		}
		catch(SQLException e)
		{
			tableExists = false;
			// The failed query may leave the transaction aborted;
			// roll back to leave the connection in a clean state
            if(TransformationServerProduct.getProduct() == 15 || TransformationServerProduct.isNetezzaDR())
            {
            	try
            	{
            	  statement.getConnection().rollback();
            	}
            	catch(SQLException ex)
            	{
        		}
            }
		}
		finally
		{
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
		assertDatabaseStartCalled();
		String databaseName=customerDatabaseParams.getName();
		synchronized (LOCK)
		{
				try
				{
					TsProperties.setCustomerDatabaseDefined(true);
		    		TsProperties.setCustomerDatabaseName(databaseName);
		    		TsProperties.setCustomerDatabaseHost(customerDatabaseParams.getHost());
		    		TsProperties.setCustomerDatabasePort(customerDatabaseParams.getPort());
		    		TsProperties.setCustomerDatabaseAdvancedParams(customerDatabaseParams.getAdvancedParams());
		    		
		    		// user and password are stored encrypted; a null value clears the stored one
		    		String user = customerDatabaseParams.getUser();
		    		if(user != null)
		    		{
		    			String encryptedUser = TsEncryptor.encryptAndEncode(user);
		    			TsProperties.setCustomerDatabaseUser(encryptedUser);
		    		}
		    		else
		    		{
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
		    		
		    		if(TransformationServerProduct.getProduct() == 8)
		    		{
		    			TsProperties.setOracleTnsnamesFile(customerDatabaseParams.getOraTnsNameFileLocation());
		    		}

		    		if(TransformationServerProduct.isArchiveOnlyModeSupported())
		    		{
						TsProperties.setArchiveLogsOnly(customerDatabaseParams.getArchiveOnlyMode());		
		    		}
		    		
		    		TsProperties.setDsJobPath(customerDatabaseParams.getDsJobPath());
		    		
					if(TransformationServerProduct.getProduct() == 16)
					{
			    		TsProperties.setConnectionUrl(customerDatabaseParams.getConnectionUrl());
			    		TsProperties.setDriverClassName(customerDatabaseParams.getDriverClassName());
					}
		    		
				}
				catch(TsPropertyException e)
				{
					throw new AssertionError(e);
				}
			}
		customerDatabaseParamsMap.put(databaseName, customerDatabaseParams);
	}
	
	
}
