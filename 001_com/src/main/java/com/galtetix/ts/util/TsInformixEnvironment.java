package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.ids.IdsCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.informixscraper.InformixConstants;
import com.galtetix.ts.util.informix.InformixDatabaseVersion;
import com.galtetix.ts.util.informix.InformixDatabaseVersionDao;
import com.galtetix.ts.util.informix.InformixEnvironmentValidator;
import com.galtetix.ts.util.trace.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

public class TsInformixEnvironment extends TsEnvironment implements InformixConstants
{

	/**
	 * These hold the sysdatabases flags. They stay 0 until checkCommonDbEnvironment reads a row,
	 * and 0 means off.
	 */
	private int isAnsiDb = 0;
	private int isLogging = 0;
	private int isBufLog = 0;
	private int isNLS = 0;
	
	/* Tables in tssystem that should never be replicated. */
	private static final HashSet<String> EXCLUDED_METADATA_TABLES = new HashSet<String>();
	
	static {
		// Names are matched exactly and case-sensitively in allowedToReplicate, whatever the
		// schema.
		EXCLUDED_METADATA_TABLES.add("ts_confaud");
		EXCLUDED_METADATA_TABLES.add("ts_auth");
		EXCLUDED_METADATA_TABLES.add("ts_bookmark");
		EXCLUDED_METADATA_TABLES.add("ts_sql_execauth");
		EXCLUDED_METADATA_TABLES.add("ts_refresh");
	}
	
	@Override
	public void loadCustomerDatabaseDrivers() throws EnvironmentUserException
	{
		String driverClasName = "com.informix.jdbc.IfxDriver";
		loadJDBCDriver(driverClasName);
	}


	@Override
	public void loadCommonLibraries() throws EnvironmentUserException
	{
		super.loadCommonLibraries();
	}

	@Override
	public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		Connection conn = null;

		try
		{
			conn = openCustomerDatabaseConnection(
					customerDatabaseParams,
					"Encoding"); //$NON-NLS-1$

			return getDbEncoding(conn, warnings);

		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		finally 
		{
			DbUtils.closeConnection(conn);
		}
	}

	@Override
	public String getDbEncoding(Connection conn, List<LocalizableString> warnings) throws EnvironmentUserException
	{
		String dbEncoding = null;
		try
		{
			// The casts hold only for connections built by wrapCustomerDatabaseConnection. Any
			// other Connection fails with ClassCastException.
			CdcConnection cdcConn = ((CdcJdbcConnection)conn).getConnectionDelegate();
			dbEncoding = ((IdsCdcConnection)cdcConn).getdbEncoding();
			Trace.traceAlways("InformixEnvironment dbEncoding="+dbEncoding);
			
			//The encoding may not be listed under that name and may need to be converted to the Java name
			String normalized = CharsetRegistry.normalizeEncoding(dbEncoding);

			//Is the encoding OK
			CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(normalized);
			// If the name is missing from the loaded tables but found in the full set,
			// JvmUnsupportedEncodingException carries its characteristics. If it is in neither,
			// UnmappedEncodingException is thrown. On success the normalized name is returned, not
			// the driver's raw name.
			if (charsetCharacteristics == null)
			{
				//The full JVM character tables may not be loaded; however, we still might have enough information
				//to export ts_cols if the database encoding is within the subset
				charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByNameInAll(normalized);
				if (charsetCharacteristics == null)
				{
					throw new UnmappedEncodingException(normalized);
				}
				throw new JvmUnsupportedEncodingException(normalized, charsetCharacteristics);
			}
			return normalized;
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}


	@Override
	public void checkCommonSystemEnvironment() throws EnvironmentUserException
	{
		// Don't check for anything here.
	}


	@Override
	public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		String query = "select is_logging, is_buff_log, is_ansi, is_nls from sysmaster:informix.sysdatabases where name = ";
		try
			{

				con = openCustomerDatabaseConnection(
						customerDatabaseParams,
						"check env"); //$NON-NLS-1$
				
				//Ensure that logging is turned on for the database.
				stmt = con.prepareStatement(query + "?");
				stmt.setString(1, customerDatabaseParams.getName());
				rset = stmt.executeQuery();
				
				// With no row, the flags keep values from any earlier call. On a first call they
				// are 0, so the logging check below rejects the database.
				if (rset.next()){
					isLogging =  rset.getInt(1);
					isBufLog = rset.getInt(2);
					isAnsiDb = rset.getInt(3);
					isNLS = rset.getInt(4);
					
					Trace.traceAlways("Database logging details for "
						+customerDatabaseParams.getName()+" isLogging="
							+isLogging+" isBufLog="+isBufLog+" isAnsiDb="
							+isAnsiDb+" isNLS="+isNLS);
				}else{
					Trace.traceErrorAlways(query+"'"+customerDatabaseParams.getName()+"' returned no rows.");
				}
				
				
				// Buffered and unbuffered logging both pass; only a zero is_logging is rejected.
				if (isLogging == 0){
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsInformixEnvironment_NoLogging, new Object[] { customerDatabaseParams.getName() }));
				}	
			}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeResultSet(rset);
			DbUtils.closeStatement(stmt);
			DbUtils.closeConnection(con);
		}
	}


	@Override
	public void loadSourceLibraries() throws EnvironmentUserException
	{
		// Don't load any libraries here.
	}


	@Override
	public void loadTargetLibraries() throws EnvironmentUserException
	{
		// Don't load any libraries here.
	}


	@Override
	public void checkSourceSystemEnvironment() throws EnvironmentUserException
	{
		super.checkSourceSystemEnvironment();
	}


	@Override
	public void checkTargetSystemEnvironment() throws EnvironmentUserException
	{
		// Don't check for anything here.
	}


	@Override
	public void checkSourceDbEnvironment(MetadataModel metadataModel,
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		//only check the Server name during stand alone installations
		if(customerDatabaseParams.getIfmxConnectionManagerGroupName() == null
				|| customerDatabaseParams.getIfmxConnectionManagerGroupName().trim().length() == 0) {
			Connection con = null;
			String ifmxSvrName = customerDatabaseParams.getIfmxSvrName();
			// A null or blank name falls back here. buildDbUrl also treats a blank name as unset and
			// writes the fallback back into the params.
			if(ifmxSvrName==null || ifmxSvrName.trim().equals("")) { //fall back to the advanced parameters
				ifmxSvrName = customerDatabaseParams.getAdvancedParams().getProperty("INFORMIXSERVER");
			}
			// Asserts run only when enabled with -ea; otherwise a null name reaches the validator.
			assert ifmxSvrName != null;
			try {
				con = openCustomerDatabaseConnection(customerDatabaseParams,"check env");
				InformixDatabaseVersionDao dao = new InformixDatabaseVersionDao();
				InformixDatabaseVersion dbVersion = dao.extractDatabaseVersion(con);
				InformixEnvironmentValidator validator = new InformixEnvironmentValidator(dbVersion);

				validator.checkProvidedServerNameMatchesDatabase(con, ifmxSvrName);
			} catch (SQLException e) {
				throw new EnvironmentUserException(e);
			} finally {
				DbUtils.closeConnection(con);
			}
		}
	}


	@Override
	public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException
	{
		// don't have to do this as there are no tasks
	}

	@Override
	public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams)
	{
		String host = customerDatabaseParams.getHost();
		String ifmxConnectionManagerGroupName = customerDatabaseParams.getIfmxConnectionManagerGroupName();
		Properties advancedParams = customerDatabaseParams.getAdvancedParams();
		String ifmxSvrName = customerDatabaseParams.getIfmxSvrName();
		//If the server name is not set, take it from the advanced parameters
		//and store it in 'customerDatabaseParams'
		if(ifmxSvrName==null || ifmxSvrName.trim().equals("")){
			ifmxSvrName = advancedParams.getProperty("INFORMIXSERVER");
			customerDatabaseParams.setIfmxSvrName(ifmxSvrName);
		}
		String dbUrl = "jdbc:informix-sqli:";
		// In cluster form host and port are ignored, for example
		// jdbc:informix-sqli:INFORMIXSERVER=g1;DATABASE=db;SQLH_TYPE=t;SQLH_FILE=f.
		if(ifmxConnectionManagerGroupName != null && ifmxConnectionManagerGroupName.trim().length() > 0)
			// for database cluster. CM's group name is needed
			dbUrl = dbUrl +
				"INFORMIXSERVER=" + ifmxConnectionManagerGroupName +
								";" +
				"DATABASE=" + customerDatabaseParams.getName() +
								";" +
				"SQLH_TYPE=" + customerDatabaseParams.getIfmxSqlhType() +
								";" +
				"SQLH_FILE=" + customerDatabaseParams.getIfmxSqlhFile();
		else
		{
			// standalone with sqlhosts file
			if (host == null || host.length() == 0)
			{
				// If the local address cannot be resolved, the host stays empty and the URL
				// becomes "//:port/...".
				host = "";
				try
				{
					host = InetAddress.getLocalHost().getHostAddress();
				}
				catch (UnknownHostException e)
				{
					// keep the empty host
				}
			}
			dbUrl = dbUrl +
				"//" + host +
				":" + customerDatabaseParams.getPort() +
				"/" + customerDatabaseParams.getName() +
				":INFORMIXSERVER=" + customerDatabaseParams.getIfmxSvrName();
		}

		return dbUrl;
	}


	@Override
	public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		Connection connection = null;
		
		// No connection is opened; the result is always null.
		return getDbServiceName(connection);
	}


	@Override
	public String getDbServiceName(Connection connection) throws EnvironmentUserException
	{
		// Informix - does not support ServiceName 
		return null;
		
	}

	@Override
	protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target)
	throws SQLException
	{
		//Set any parameters that might be to any relevant source or target connection.
	}

	@Override
	protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection)
	throws SQLException
	{
		//Set any parameters that are only relevant to refresh or simple source connections.
	}

	@Override
	protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName)
	{
		// The default is added only when the key is absent, so a caller's value, including one set
		// to any other value, is kept.
		if (!connectionProperties.containsKey("IFX_LOCK_MODE_WAIT")) {
			connectionProperties.put("IFX_LOCK_MODE_WAIT","1");
		}
	}
	
	
	@Override
	protected Connection wrapCustomerDatabaseConnection(Connection connection,
			String connectionName)
	{
		// Every customer connection is wrapped this way, which is what the casts in getDbEncoding
		// rely on.
		return CdcJdbcConnection.createConnection(new IdsCdcConnection(connection, connectionName));
	}


	/**
	 * Returns the time zone used by the database server. The database is not queried;
	 * the JVM's default time zone is returned.
	 * 
	 * @param dbConnection The source or target database connection.
	 * @return The JVM's default time zone.
	 */
	@Override
	protected TimeZone queryDbSystemTimeZone(Connection dbConnection) {
		return TimeZone.getDefault();
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getBookmarkTable(com.galtetix.ts.metadata.CustomerDatabaseParams)
	 */
	@Override
	public DbTableName getBookmarkTable(CustomerDatabaseParams param)
	{
		// The name is cached on first use. Later calls return it and ignore param.
		if (bookmarkTableName == null)
		{
			bookmarkTableName = DbTableName.getDbTableName(param.getName(),
					param.getSchema(), "ts_bookmark");
		}
		return bookmarkTableName;
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.util.TsEnvironment#getScrapedSystemTables()
	 */
	@Override
	public ArrayList<DbTableName> getScrapedSystemTables() {
	    // A new empty list is returned on each call, so no system tables are scraped.
	    return new ArrayList<DbTableName>();
    }

	/** True if we are allowed to replicate DIFFERENT schemas */
	@Override
	public boolean allowedToReplicate(String schema) {
	    return true;
	}

	/** True if we are allowed to replicate DIFFERENT tables */
	@Override
	public boolean allowedToReplicate(String schema, String table) {
	    // Exclusion depends on the table name alone, so a listed name is refused in every schema.
	    return allowedToReplicate(schema) && !EXCLUDED_METADATA_TABLES.contains(table);
	}

	@Override
	public boolean supportsDdlScraping()
	{
		return false;
	}

	@Override
	public boolean requiresHistoryMaintenance()
	{
		return false;
	}

	@Override
	public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection,
			List<LocalizableString> warnings) throws EnvironmentUserException,
			CustomerDatabaseException
	{
        // No checks required.
	}
	

	/**
	 * Returns true if the database is an ANSI database
	 */
	@Override
	public boolean isJdbcBatchCausingDataLoss() {
		// Any nonzero is_ansi counts as ANSI. The value comes from the last
		// checkCommonDbEnvironment and is false before it runs.
		if(isAnsiDb ==0){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public int getNativeDbEncodingId(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		// The database is not queried for a native encoding here or in the three getters below.
		return -1;
	}

	@Override
	public String getNativeDbEncodingName(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		return "";
	}

	@Override
	public int getNationalNativeDbEncodingId(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		return -1;
	}

	@Override
	public String getNationalNativeDbEncodingName(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		return "";
	}

	@Override
	public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId,
			String nativeCharsetName) {
		// This always throws, so callers must not reach it for Informix.
		throw new NecessityException( "Informix gets it's encoding from the JDBC driver that does the mapping. I suspect that it has to be supported. Otherwise we have to define the logic for Informix. nativeCharsetId " + nativeCharsetId + " nativeCharsetName " + nativeCharsetName); 
	}

	@Override
	public void loadJdbcDriverEncoding(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		// does nothing
	}

	@Override
	public void loadJdbcDriverNationalEncoding(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
	}


	@Override
	public boolean isJdbcCommCharsetDifferent() {
		return false;
	}
	
	@Override
	public boolean isJdbcUnicodeCommCharsetDifferent() {
		return false;
	}


	@Override
	public CharsetCharacteristics getJdbcCommunicationCharset() {
		// This always throws; callers are expected to check isJdbcCommCharsetDifferent, which
		// returns false, first.
		throw new NecessityException( "JDBC comminication charset not applicable"); 
	}


	@Override
	public CharsetCharacteristics getJdbcUnicodeCommunicationCharset() {
		throw new NecessityException( "JDBC national comminication charset not applicable"); 
	}


	@Override
	public void saveDatabaseStateProperties(Connection customerDatabaseConnection)
			throws EnvironmentUserException, TsPropertyException {
		// no-op
		
	}
	
}
