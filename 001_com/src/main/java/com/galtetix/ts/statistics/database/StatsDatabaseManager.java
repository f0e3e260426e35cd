package com.galtetix.ts.statistics.database;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *  This class initializes the Embedded database and its network server.
 *  The database name is dashboard.
 */
public class StatsDatabaseManager implements DashboardConstants
{

	private NetworkServerControlAdapter serverObject = null;
	private boolean databaseStartCalled = false;
	private Connection statsDBConnection = null;
	/**
	 * Built during class initialization, before the static fields declared below are assigned, so
	 * the constructor must not read them.
	 */
	private static StatsDatabaseManager dbManagerSingleton = getSingletonInstance();
	private String db_Url;
	private static final String DB_NAME = "dashboard";
	private static final String DB_PATH_REL_INSTANCE = "statistics";
	private static int NETWORK_SERVER_SLEEP_TIME = 5000;
	private static int db_max_cache_size = TsProperties.getPointbaseCacheSize();
	private int server_port;

	/**
	 * Creates the singleton instance.
	 */
	private static StatsDatabaseManager getSingletonInstance() {
		dbManagerSingleton = new StatsDatabaseManager();
		return dbManagerSingleton;
	}
	/**
	 * 
	 * This method returns the instance of this class  
	 */
	public static StatsDatabaseManager getDatabaseManager(){
		return dbManagerSingleton;
	}

	/**
	 * Starts the database network server, or in config mode creates
	 * the database, its users and schema if not done yet.
	 */
	public void startDatabase(final String hostName, final int port, final boolean isConfigMode) throws EnvironmentUserException, UnknownHostException
	{
		String derbySysHome = TSUtils.getInstanceDir().getPath();
		// For instance dir /inst this gives /inst/statistics/dashboard, while Derby's system home
		// is /inst.
		String baseDirectory = TSUtils.getInstanceDir() + File.separator + DB_PATH_REL_INSTANCE + File.separator + getDBName();  // this is where the database files will be stored
		if (!isConfigMode) {
			final int maxRetries = 4000;
			InetAddress inetAddress = null;
			if ((hostName != null) && (!hostName.isEmpty())) {
				inetAddress = InetAddress.getByName(hostName);
			} else {
				inetAddress = InetAddress.getLocalHost();
			}
			server_port = port;
			if (port == 0) {
				// start one below the default port; the loop increments before the first try
				server_port = TransformationServerProduct.getDefaultMonitorDBTcpPort() - 1;
			}
			int i = 0;
			// Up to maxRetries + 1 passes, each failed start costing at least the five-second
			// sleep. With an explicit port the same port is tried each pass; only a successful
			// ping, SQLState 08004 or an error other than 08001 ends the loop early.
			while (i <= maxRetries) {
				if (port == 0) {
					server_port++;
					// Port 0 scans upward from the default port and wraps back to the default
					// after 65535; each port found in use also counts as a pass.
					if (server_port > 65535) {
						server_port = TransformationServerProduct.getDefaultMonitorDBTcpPort();
					}
					// check if other servers are running on the port
					Trace.traceAlways("Dashboard statistics database: checking if port["+server_port+"] is available");
					if (isPortInUse(inetAddress, server_port)) {
						Trace.traceAlways("Dashboard statistics database: port["+server_port+"] is in use");
						i++;
						continue;
					}
				}
				try {
					String derbyLog = TSUtils.getInstanceLogDir() + File.separator + "derby.log";
					// Set before the server starts so Derby uses these locations when it boots.
					System.setProperty("derby.stream.error.file", derbyLog);  // so we don't see Derby debug/error messages in stdout
					System.setProperty("derby.system.home", derbySysHome); // this will tell Derby where to keep data
					Trace.traceAlways("Attempting to start dashboard statistics database server on port["+server_port+"]");
	                serverObject = new NetworkServerControlAdapter(inetAddress, server_port);
					serverObject.start(null);
					Thread.sleep(NETWORK_SERVER_SLEEP_TIME);
					if (isServerStarted(serverObject, server_port)) {
						Trace.traceAlways("Dashboard statistics database server started on "+inetAddress.getHostName()+":"+server_port);
						break;
					}
				}
				catch (SQLException e) {
					// SQLState 08004 leaves the loop without an error and without incrementing i.
					if ("08004".equals(e.getSQLState())) {
						break;
					}
					LocalizableString errMsg = new LocalizableString(ResourceKey.StatsDatabaseManager_cannotStartDatabaseOnPort,
							new Object[]{String.valueOf(server_port)},
							TSUtils.getLocalizableExceptionMessage(e));
					Trace.traceAlways(errMsg);
					// 08001 is logged and retried; any other SQLState aborts the start.
					if (!"08001".equals(e.getSQLState())) {
						throw new StatisticsDBException(e);
					}
	
				}
				catch (Exception e) {
					LocalizableString errMsg = new LocalizableString(ResourceKey.StatsDatabaseManager_cannotStartDatabase,
		                    new Object[]{String.valueOf(server_port)},
		                    TSUtils.getLocalizableExceptionMessage(e));
					// An explicit port fails at once on other errors, while an automatically
					// chosen port moves on to the next one.
					if (port != 0) {
		                Trace.traceAlways(errMsg);
		                throw new EnvironmentUserException(errMsg, e);
					}
					else {
						Trace.traceAlways(errMsg);
					}
				}
				i++;
			}
			// Reached only when every pass failed; a break always leaves i at or below maxRetries.
			if (i > maxRetries) {
				server_port = port;
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.StatsDatabaseManager_allPortsTaken));
			}
		}
		try
		{
			// The finally block still runs on this return, so a connection given through
			// setDBConnection is committed and closed here.
			if (!isConfigMode) {
				return;
			}
			// Set only after every creation step succeeds, so a failed attempt is redone on the
			// next call.
			if (!databaseStartCalled)
			{
				db_Url = "jdbc:derby:"+baseDirectory;
				String creatDBURL = db_Url+";create=true";
				loadDriver();
				statsDBConnection = createConnection(creatDBURL,"DERBYSYSADMIN","<admin-password>");
				turnOnAuthentication();
				createUsers();
				createSchema(db_Url);
				databaseStartCalled = true;
			}
		}
		catch (SQLException e)
		{
			Trace.traceAlways(e);
			throw new StatisticsDBException(e);
		}
		finally{
			if (statsDBConnection != null) {
				try {
					// createConnection turns auto-commit off and turnOnAuthentication and
					// createUsers never commit, so their changes persist only through this commit.
					statsDBConnection.commit();
					statsDBConnection.close();
				} catch (SQLException e) {
					Trace.traceAlways("Error while commit ",e);
				}
				statsDBConnection = null;
			}
		}
	}

	/**
	 * A null adapter or any ping exception counts as not started.
	 */
	private boolean isServerStarted(NetworkServerControlAdapter nsc, int whichPort) {
		if (nsc == null) {
			return false;
		}
		boolean isUp = false;
	    Trace.traceAlways("Dashboard iSSPing["+whichPort+"]: starting ping...");
	    try
	    {
	    	nsc.ping();
	    	Trace.traceAlways("Dashboard iSSPing["+whichPort+"]: server is up");
	    	isUp = true;
	    }
	    catch (Exception e)
	    {
	    	Trace.traceAlways("Dashboard iSSPing["+whichPort+"]: got exception e["+e+"]");
	    }
	    Trace.traceAlways("Dashboard iSSPing["+whichPort+"] server up["+isUp+"]");	
		return isUp;
	}

	/**
	 * Checks if port already in use by trying to ping the NetworkServerControl of that port.
	 * @return true if port in use, or false otherwise
	 */
	private boolean isPortInUse(final InetAddress inetAddr, final int whichPort){

		// "In use" means a server there answers ping; if the adapter cannot even be built, the
		// port counts as free.
		NetworkServerControlAdapter nsc = null;
		try {
			nsc = new NetworkServerControlAdapter(inetAddr, whichPort);
		} catch (Exception e) {
			// server cannot be intantiated - port must not be in use
			return false;
		}
		return isServerStarted(nsc, whichPort);
	}

	/**
	 * Load the embedded driver. Assumes the derby jar file is in the CLASSPATH.
	 * The driver is needed before any embedded access is made.
	 * @throws RuntimeException ClassNotFoundException is caught and converted to a RuntimeException.
	 */
	public static void loadDriver() 
	{
		try {
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
		}
		catch(ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Starts the database using the server address and port from the properties.
	 */
	public void startDatabase(final boolean isConfigMode) throws TsPropertyFileRecoveredException, CustomerDatabaseException, TsPropertyException {
		try {
			String hostName = TsProperties.getStatsDBServerAddress();
			int serverPort = TsProperties.getStatsDBServerPort();
			startDatabase(hostName, serverPort, isConfigMode);
		} catch (EnvironmentUserException e) {
			throw new CustomerDatabaseException(e);
		} catch (UnknownHostException e) {
			throw new CustomerDatabaseException(e);
		}
	}

	/**
	 * Create the dashboard schema if it does not exist yet.
	 */
	public void createSchema(final String dbUrl){
		Statement statement;
		try {
			statement = statsDBConnection.createStatement();
			try
			{  // create a dashboard schema
				statement.executeUpdate("CREATE SCHEMA "+ getDBName().toUpperCase());
			}
			catch(SQLException e)
			{
				// X0Y68: schema already exists
				if(!"X0Y68".equals(e.getSQLState())) {
					throw new StatisticsDBException(e);
				}
			}
			statement.close();
			statsDBConnection.commit();            
		}
		catch (SQLException e)
		{
			throw new StatisticsDBException(e);
		}

	}

	/**
	 * This method shuts down the embedded Database
	 */
	public void shutdownDatabase(){
		// Nothing was started when neither the config-mode creation path nor a server-only
		// start has run.
		if(!databaseStartCalled && serverObject == null) {
			return;
		}
		try
		{
			if (serverObject != null) {
				// The network server is stopped before the embedded database is shut down.
				serverObject.shutdown();
				serverObject = null;
			}
			if (databaseStartCalled) {
				String shutdownDBURL = db_Url+";shutdown=true";
				createConnection(shutdownDBURL,"DERBYSYSADMIN","<admin-password>");
			}
		}
		catch(SQLException e)
		{
			// 08006 is expected on shutdown
			if(!"08006".equals(e.getSQLState())) {
				Trace.traceAlways("Error shutting down Statistics Database",e);
			}
		}
		catch (Exception e) {
			Trace.traceAlways("Error shutting down Statistics Database",e);
		}
		finally
		{
			if (statsDBConnection != null) {
				try
				{
					statsDBConnection.close();
				}
				catch (SQLException e1)
				{
					Trace.traceAlways("Error closing down Statistics Database",e1);
				}
				statsDBConnection = null;
			}
		}

		MonitoringStatistics monStats = MonitoringStatistics.getInstance();
		if(monStats!=null){
			monStats.shutdownNicely();
		}

	}


	public static Connection createConnection(final String dbUrl, final String user, final String password)
	throws SQLException
	{
		Connection c = DriverManager.getConnection(dbUrl,user,password);
		// Auto-commit is off, so callers must commit their own changes.
		c.setAutoCommit(false);
		return c;
	}

	/*
	 * set properties for security
	 */
	public void turnOnAuthentication() throws SQLException 
	{
		Statement stmt = null;
		try 
		{
			stmt = statsDBConnection.createStatement();
			stmt.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.connection.requireAuthentication', 'true')");
			stmt.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.sqlAuthorization', 'true')");
			// Cache size comes from properties read once, when the class is loaded.
			stmt.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.storage.pageCacheSize', '"+db_max_cache_size+"')");
		}
		finally
		{
			DbUtils.closeStatement(stmt);
		}
	}

	/*
	 * Creates the database users and sets database authorization.
	 */
	public void createUsers() throws SQLException {
		
		PreparedStatement pStmt = statsDBConnection.prepareStatement("call syscs_util.syscs_create_user( ?, ? )");
		try {
			// X0Y68 is tolerated so running against an existing database succeeds.
			executeStmt(pStmt, "DERBYSYSADMIN", "<admin-password>");
		} catch (SQLException e) {
			if(!"X0Y68".equals(e.getSQLState())) {
				Trace.traceAlways("Error creating admin user in dashboard statistics database", e);
				throw e;
			}
		}
		try {
			executeStmt(pStmt, "DASHBOARD", "<dashboard-password>");
		} catch (SQLException e) {
			if(!"X0Y68".equals(e.getSQLState())) {
				Trace.traceAlways("Error creating dashboard user in dashboard statistics database", e);
				throw e;
			}
		}
		// Both the statistics user and the access properties sit in one try, so an X0Y68 from
		// creating that user also skips setting the properties.
		try {
			boolean statsUserCreated = false;
			String statsUser = getStatsDBUser();
			String statsPasswd = getStatsDBPassword();
			// The statistics user is created only when both name and password are non-empty.
			if ((statsUser != null) && (statsPasswd != null)) {
				executeStmt(pStmt, getStatsDBUser(), getStatsDBPassword());
				statsUserCreated = true;
			}
			pStmt.close();
			
			pStmt = statsDBConnection.prepareStatement("call syscs_util.syscs_set_database_property( ?, ? )");
			executeStmt(pStmt, "derby.database.fullAccessUsers", "DERBYSYSADMIN,DASHBOARD");
			if (statsUserCreated) {
				// the statistics user only gets read access
				executeStmt(pStmt, "derby.database.readOnlyAccessUsers", getStatsDBUser());
			}
			pStmt.close();
		} catch (SQLException e) {
			if(!"X0Y68".equals(e.getSQLState())) {
				Trace.traceAlways("Error creating statistics user in dashboard statistics database", e);
				throw e;
			}
		}
	}


	/**
	 * Binds two positional parameters; also used for property name and value pairs.
	 */
	private static void executeStmt(PreparedStatement ps, String userName, String password) throws SQLException {
		ps.setString(1, userName);
		ps.setString(2, password);
		ps.execute();
	}


	/**
	 * @return the name of this database
	 */
	static public String getDBName() {
		return DB_NAME;
	}


	/**
	 * @return the path to this database that is relative to the instance directory
	 */
	static public String getDBPathRelativeName() {
		return DB_PATH_REL_INSTANCE;
	}
	
	/**
	 * An empty configured value is returned as null.
	 */
	public static String getStatsDBUser() {
		String dbStatsUser = TsProperties.getStatsDBUser();
		if ((dbStatsUser == null) || (dbStatsUser.isEmpty())){
			dbStatsUser = null;
		} 
		return dbStatsUser;
	}

	public static String getStatsDBPassword() {
		String dbStatsPasswd = TsProperties.getStatsDBPassword();
		if ((dbStatsPasswd == null) || (dbStatsPasswd.isEmpty())){
			dbStatsPasswd = null;
		} 
		return dbStatsPasswd;
	}
	
	public void setDBConnection(Connection conn) {
		statsDBConnection = conn;
	}
	
	/**
	 * Derby reports a successful shutdown by throwing, so callers see an SQLException even on
	 * success.
	 */
	public void closeDatabase(String dbURL) throws SQLException {
        String shutdownDBURL = dbURL+";shutdown=true";
        createConnection(shutdownDBURL,"DERBYSYSADMIN","<admin-password>");
	}
	
	/**
	 * True when either the name or the password is configured, while createUsers needs both.
	 */
	public boolean isStatsUserCreated() {
		String statsUser = getStatsDBUser();
		String statsPasswd = getStatsDBPassword();
		if ((statsUser == null) && (statsPasswd == null)) {
			return false;
		}
		return true;
	}
}
