package com.galtetix.ts.statistics.database;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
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
import java.util.Properties;

/**
 * This class starts a derby NetWork Server and manages the Statistics Database connection.
 * 
 */
public class StatsDatabaseManager implements DashboardConstants {
    /**
     * Set only once a network server has been started; shutdownDatabase stops it and clears it.
     */
    protected static NetworkServerControlAdapter serverObject = null;
    private boolean databaseStartCalled = false;
    protected static Connection statsDBConnection = null;
    // Singleton instance
    private static StatsDatabaseManager dbManagerSingleton = getSingletonInstance();
    private static String db_Url;
    private static final String DB_NAME = "dashboard";
    private static final String DB_PATH_REL_INSTANCE = "statistics";
    /**
     * Milliseconds to wait after starting the server before pinging it.
     */
    private static int NETWORK_SERVER_SLEEP_TIME = 5000;
    /**
     * Read once when the class loads; later property changes are not seen.
     */
    private static int db_max_cache_size = TsProperties.getPointbaseCacheSize();
    private static int server_port;

    private static StatsDatabaseManager getSingletonInstance()
    {
        dbManagerSingleton = new StatsDatabaseManager();
        return dbManagerSingleton;
    }

    public static StatsDatabaseManager getDatabaseManager()
    {
        return dbManagerSingleton;
    }

    /**
     * With starttsesserver false, only the network server is started and the method returns; with
     * true, only the one-time embedded database setup runs.
     */
    public void startDatabase(String server_address, int tcpPort, boolean starttsesserver) throws EnvironmentUserException, UnknownHostException
    {
        String derby_sys_home =  TSUtils.getInstanceDir().getPath();
        String db_dir = TSUtils.getInstanceDir() + File.separator + DB_PATH_REL_INSTANCE+ File.separator + DB_NAME;

        if(!starttsesserver)
        {
            // Upper bound on failed probes and start attempts, whether searching for a port or
            // retrying a fixed one.
            final int CONN_ATTEMPTS = 4000;
            InetAddress address = null;
            /*
             * set up derby network server
             */
            if (server_address != null && !(server_address.isEmpty())) {
                address = InetAddress.getByName(server_address);
            }
            else {
                address = InetAddress.getLocalHost();
            }
            //Get the port number
            server_port = tcpPort;
            if(tcpPort == 0) //if 0, we need to find a tcpPort that we can use
            {
                //We first default to the default monitor database tcpPort - 1, then increment 1 till we find the first available one
                server_port = TransformationServerProduct.getDefaultMonitorDBTcpPort() - 1;
            }
            boolean trackPort = true;
            int counter = 0;
            while(trackPort) //when tracking, we need to find a port that no one is using
            {
                // Counter above 4000 means 4001 failed passes; the requested port is restored
                // before failing.
                if(counter > CONN_ATTEMPTS) {
                    //set it back to what was entered
                    server_port = tcpPort;
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.StatsDatabaseManager_allPortsTaken));
                }
                // A fixed port is never probed; the loop retries that same port until it starts,
                // fails hard or runs out of attempts.
                if (tcpPort == 0) {
                    server_port++;

                    // Wraps to the default port, so ports below the default are never tried.
                    if(server_port > 65535) {
                        server_port = TransformationServerProduct.getDefaultMonitorDBTcpPort();
                    }
                    Trace.traceAlways("Dashboard statistics database: checking if port["+server_port + "] is available");
                    if(isPortInUse(address, server_port)){
                        //continue to next PORT
                        Trace.traceAlways("Dashboard statistics database: port["+server_port + "] is in use");
                        counter++;
                        // Skips the counter increment at the bottom of the loop, hence the
                        // increment just above.
                        continue;
                    }
                }
                try {
                    //Redirect the derby.log file to instance log dir
                    String derby_log_file = TSUtils.getInstanceLogDir() + File.separator + "derby.log";
                    // Set before the server starts so Derby picks them up; both are JVM-wide
                    // system properties.
                    System.setProperty("derby.stream.error.file", derby_log_file);
                    System.setProperty("derby.system.home", derby_sys_home);
                    Trace.traceAlways("Attempting to start dashboard statistics database server on port["+server_port + "]");
                    //starts the Derby server
                    serverObject =  new NetworkServerControlAdapter(address, server_port);
                    serverObject.start(null); // no console writer
                    //let Derby server start before you try to ping it.
                    Thread.sleep(NETWORK_SERVER_SLEEP_TIME);
                    //Check server started OK
                    if(isServerStarted(serverObject, server_port)){
                        trackPort = false;
                        Trace.traceAlways("Dashboard statistics database server started on " + address.getHostName() + ":" + server_port);
                    }
                }
                catch (SQLException se){
                    //SQLState 08004 ends the search
                    if ("08004".equals(se.getSQLState())) {
                        trackPort = false;
                    } else {
                        LocalizableString errMsg = new LocalizableString(
                                ResourceKey.StatsDatabaseManager_cannotStartDatabaseOnPort, new Object[]{String.valueOf(server_port)},
                                TSUtils.getLocalizableExceptionMessage(se));
                        Trace.traceAlways(errMsg);
                        // 08001 is only logged and the loop continues; any other state aborts.
                        if (!("08001".equals(se.getSQLState()))) {
                            throw new StatisticsDBException(se);
                        }
                    }
                }
                catch (Exception ie){
                    LocalizableString errMsg = new LocalizableString(
                            ResourceKey.StatsDatabaseManager_cannotStartDatabase, new Object[]{String.valueOf(server_port)},
                            TSUtils.getLocalizableExceptionMessage(ie));
                    //Fail if tcpPort was manually set
                    if(tcpPort != 0) {
                        Trace.traceAlways(errMsg);
                        throw new EnvironmentUserException(errMsg,ie);
                    }
                    Trace.traceAlways(errMsg);
                }

                counter ++;
            }
        }

        // The finally block also runs on the early return, so any connection held in
        // statsDBConnection is committed and closed in either mode.
        try {
            //If not in configuration mode just start the server. Do not perform any other database operations
            if(!starttsesserver) {
                return;
            }
            //Database operations should be done only once when the database is started
            if(!databaseStartCalled) {
                // Kept static because shutdownDatabase builds its shutdown URL from it.
                db_Url = "jdbc:derby:" + db_dir;
                String creatDBURL = db_Url + ";create=true";

                loadDriver();
                //create Connection to the Database
                statsDBConnection = createConnection(creatDBURL, ADMIN_USER, ADMIN_PASSWORD);

                //Turn on the Authentication and set the database properties
                turnOnAuthentication();
                // create the users
                createUsers();
                // create the Schema where all the dbObjects will be stored.
                createSchema(db_Url);
                // Set only after every step succeeded, so a failure lets the next call retry;
                // shutdownDatabase skips the embedded database shutdown while this is false.
                databaseStartCalled = true;
            }
        }
        catch (SQLException se){
            Trace.traceAlways(se);
            throw new StatisticsDBException(se);
        }
        finally {
            if (statsDBConnection!= null) {
                try {
                    statsDBConnection.commit();
                    statsDBConnection.close();
                }
                catch (SQLException e1) {
                    Trace.traceAlways("Error while commit ",e1);
                }
                // Helpers that use statsDBConnection must run before this point; afterwards the
                // field is null.
                statsDBConnection = null;
            }
        }
    }

    /**
     * True only when the ping answers; any exception counts as not started.
     */
    private boolean isServerStarted(NetworkServerControlAdapter nsc, int whichPort)
    {
        if (nsc == null) {
            return false;
        }
        boolean server_up = false;
        Trace.traceAlways("Dashboard iSSPing[" +whichPort+ "]: starting ping...");
        try{
            nsc.ping();
            Trace.traceAlways("Dashboard iSSPing[" +whichPort+ "]: server is up");
            server_up = true;
        } catch (Exception e){
            Trace.traceAlways("Dashboard iSSPing["+whichPort+"]: got exception e["+e+"]");
        }
        Trace.traceAlways("Dashboard iSSPing["+whichPort+"] server up["+server_up+"]");
        return server_up;
    }

    /**
     * Only a server that answers the Derby ping counts as in use; a port held by anything else
     * reads as free here.
     */
    private boolean isPortInUse(InetAddress inetAddr,int whichPort)
    {
        NetworkServerControlAdapter nsc = null;
        try {
            nsc = new NetworkServerControlAdapter(inetAddr, whichPort);
        }
        catch (Exception e) {
            // control object could not be created; treat the port as free
            return false;
        }
        return isServerStarted(nsc, whichPort);
    }

    private boolean isPortInUse(String server_address, String hostName, int whichPort)
    {
        boolean port_in_use = false;
        try {
            isServerStarted(server_address, hostName, whichPort);
            port_in_use = true;
        }
        catch (SQLException se) {
            Trace.traceAlways("Dashboard DBG: isPortInUse["+whichPort+"] got SQL exception e["+se+"]");
            if (!("08001".equals(se.getSQLState()))) {
            }
        }
        catch (Exception e) {
            Trace.traceAlways("Dashboard DBG: isPortInUse["+whichPort+"] got exception e["+e+"]");
        }
        Trace.traceAlways("Dashboard DBG: isPortInUse["+whichPort+"] says["+port_in_use+"]");
        return port_in_use;
    }


    private void isServerStarted(String db_url, String hostName, int whichPort) 
            throws ClassNotFoundException, SQLException
    {
        String nsURL = "jdbc:derby://" + hostName + ":" + whichPort + "/" + db_url;
        Properties props = new Properties();
        props.put("user", ADMIN_USER);
        props.put("password", ADMIN_PASSWORD);
        Trace.traceAlways("Dashboard DBG: iSSv["+whichPort+"]: loading class...");
        Class.forName("org.apache.derby.jdbc.ClientDriver");
        Trace.traceAlways("Dashboard DBG: iSSv["+whichPort+"]: class loaded, getting connection...");
        Connection conn = DriverManager.getConnection(nsURL, props);
        Trace.traceAlways("Dashboard DBG: iSSv["+whichPort+"]: got connection, closing...");
        conn.close();
        Trace.traceAlways("Dashboard DBG: iSSv["+whichPort+"]: connection closed");
    }


    /**
     * loads Derby Driver
     */
    public static void loadDriver() {
        try {
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        }
        catch (ClassNotFoundException cnfe) {
            throw new RuntimeException(cnfe);
        }
    }

    /**
     * Address and port come from the properties; a port of 0 asks for a search from the default
     * port.
     */
    public void startDatabase(boolean starttsesserver) throws TsPropertyFileRecoveredException, CustomerDatabaseException, TsPropertyException
    {
        try {
            String server_address = TsProperties.getStatsDBServerAddress();
            int tcpPort = TsProperties.getStatsDBServerPort();
            startDatabase(server_address, tcpPort, starttsesserver);
        }
        catch (EnvironmentUserException e){
            throw new CustomerDatabaseException(e);
        }
        catch (UnknownHostException e){
            throw new CustomerDatabaseException(e);
        }
    }


    /**
     * create schema for all the database objects that needs to be stored in dashboard database
     */
    public static void createSchema(String db_url)
    {

        try{
            Statement st = statsDBConnection.createStatement();
            //create schema for the dashboard user
            try{
                st.executeUpdate("CREATE SCHEMA " + DASHBOARD_USER);
            }
            catch (SQLException e) {
                if (!("X0Y68".equals(e.getSQLState()))) { /*schema already exists*/
                    throw new StatisticsDBException(e);
                }
            }
            st.close();
            statsDBConnection.commit();
        }
        catch(SQLException sqe) {
            throw new StatisticsDBException(sqe);
        }
    }


    /**
     * Returns early only when neither the embedded setup nor a server-only start has run.
     */
    public void shutdownDatabase()
    {  //shutdown server
        if (!databaseStartCalled && serverObject == null)
        { return; }

        try {
            //try to shutdown
            if(serverObject != null) {
                serverObject.shutdown();
                serverObject = null;
            }
            // shut down the embedded database
            if (databaseStartCalled) {
                String shutdownDBURL = db_Url + ";shutdown=true";
                createConnection(shutdownDBURL,ADMIN_USER, ADMIN_PASSWORD);
            }
        } catch (SQLException e) {
            if (!("08006".equals(e.getSQLState()))) {
                Trace.traceAlways("Error shutting down Statistics Database", e);
            }
        } catch (Exception e) {
            Trace.traceAlways("Error shutting down Statistics Database",e);
        }
        finally {
            if (statsDBConnection != null) {
                try {
                    statsDBConnection.close();
                }
                catch (SQLException e) {
                    Trace.traceAlways("Error closing down Statistics Database",e);
                }
                statsDBConnection = null;
            }
        }

        //Tell MonitoringStatistics to shutdown nicely
        MonitoringStatistics monStats = MonitoringStatistics.getInstance();
        // Runs after the database is down, whether or not the shutdown raised an error.
        if(monStats != null) {
            monStats.shutdownNicely();
        }

    }

    /**
     * create the Connection
     */
    public static Connection createConnection(String url, String user, String passwd) throws SQLException
    {
        Connection connObj = java.sql.DriverManager.getConnection(url, user, passwd);
        connObj.setAutoCommit(false);
        return connObj;
    }

    // turnon authentication
    public static void  turnOnAuthentication() throws SQLException
    {
        // Needs an open statsDBConnection; the page cache size is the value read when the class
        // loaded.
        Statement stmt = statsDBConnection.createStatement();
        //Ensure that the users and database are only accessible to the accepted users via the authorization
        stmt.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY"
                + "('derby.connection.requireAuthentication', 'true')");
        stmt.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY("
                + "'derby.database.sqlAuthorization', 'true')");
        stmt.executeUpdate("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY"
                + "('derby.storage.pageCacheSize', '" + db_max_cache_size+ "')");
        stmt.close();
    }



    /**
     * Creates various users
     * Admin, then Dashboard and Statistics User
     */
    public static void createUsers() throws SQLException
    {
        PreparedStatement stmt = statsDBConnection.prepareStatement(
                "call syscs_util.syscs_create_user( ?, ? )");

        //admin here will be like a super user
        try {
            executeStmt(stmt, ADMIN_USER, ADMIN_PASSWORD);
        }
        catch (SQLException e) {
            if (!("X0Y68".equals(e.getSQLState()))) { /* adminuser already exists*/
                Trace.traceAlways("Error creating admin user in dashboard statistics database", e);
                throw e;
            }
        }
        try {
            executeStmt(stmt, DASHBOARD_USER, PASSWORD);
        }
        catch (SQLException e) {
            if (!("X0Y68".equals(e.getSQLState()))) { /* user already exists*/
                Trace.traceAlways("Error creating dashboard user in dashboard statistics database", e);
                throw e;
            }
        }

        try {

            boolean statsUserCreated = false;
            String statsUser =    getStatsDBUser();
            String statsPasswd =  getStatsDBPassword();

            // check if these properties are set i.e. they are not null or empty, only then we create this user
            if ( statsUser!= null && statsPasswd!= null){
                executeStmt(stmt, getStatsDBUser(), getStatsDBPassword()); //creating stats user which has been saved as property only if it's set by the user
                statsUserCreated = true;
            }
            stmt.close();

            //set the access properties
            stmt = statsDBConnection.prepareStatement(
                    "call syscs_util.syscs_set_database_property( ?, ? )");
            // Sets the whole full-access list on each run, replacing any earlier value.
            executeStmt(stmt, "derby.database.fullAccessUsers", ADMIN_USER + "," + DASHBOARD_USER);

            if (statsUserCreated)  {
                executeStmt(stmt, "derby.database.readOnlyAccessUsers",getStatsDBUser() );
            }

            stmt.close();
        }
        catch (SQLException e) {
            if (!("X0Y68".equals(e.getSQLState()))) { /* user already exists*/
                Trace.traceAlways("Error creating statistics user in dashboard statistics database", e);
                throw e;
            }
        }
    }



    private static void executeStmt( PreparedStatement stmt, String someUser, String somePassword )
            throws SQLException
    {
        stmt.setString( 1, someUser );
        stmt.setString( 2, somePassword );
        stmt.execute();
    }

    /**
     * Returns the Dashboard database name.
     */
    public static String getDBName() {
        return DB_NAME;
    }
    /**
     * Returns the relative path to the Dashboard database.
     */
    public static String getDBPathRelativeName() {
        return DB_PATH_REL_INSTANCE;
    }

    /**
     * Maps an empty property to null so that callers need a single null check.
     */
    public static String  getStatsDBUser()
    {
        String dbStatsUser = TsProperties.getStatsDBUser();
        if(dbStatsUser == null || (dbStatsUser.isEmpty() ))
        {
            dbStatsUser =null;
        }
        return dbStatsUser;
    }

    public static String  getStatsDBPassword()
    {
        String dbStatsPasswd = TsProperties.getStatsDBPassword();
        if(dbStatsPasswd == null || (dbStatsPasswd.isEmpty() ))
        {
            dbStatsPasswd =null;
        }
        return dbStatsPasswd;
    }
    /**
     * for tests only
     */

    public static void setDBConnection(Connection connection){
        // Replaces the shared connection that createSchema, createUsers and turnOnAuthentication
        // use.
        statsDBConnection = connection;
    }

    /**
     * for tests only
     */

    public static void closeDatabase(String db_url) throws SQLException {
        // A successful shutdown surfaces as SQLException state 08006, so callers see an exception
        // on success too.
        String shutdownDBURL = db_url + ";shutdown=true";
        createConnection(shutdownDBURL,ADMIN_USER, ADMIN_PASSWORD);
    }

    /**
     * check if stats user is created
     */
    public static boolean isStatsUserCreated(){
        String statsUser =    getStatsDBUser();
        String statsPasswd =  getStatsDBPassword();

        if(statsUser == null && statsPasswd == null) {
            return false;
        } else  {
            return true;
        }

    }
}
