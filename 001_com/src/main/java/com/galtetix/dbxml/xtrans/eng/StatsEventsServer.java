package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.pointbase.net.netServer;

import java.io.File;
import java.net.BindException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Random;
import java.util.prefs.Preferences;

/**
 * Runs an embedded PointBase network server for one instance and holds one static connection used
 * for the statistics and events tables.
 */
public class StatsEventsServer {
    // statistics table
    private static final String STAT_TABLE_NAME = "statistics";
    // events table
    private static final String EVENT_TABLE_NAME = "events";
    // database URL
    private static String db_Url =
        "jdbc:pointbase:embedded:INSTANCE_NAME,pbembedded.lic=conf/pbembedded.lic,database.home=";
    // public username and password for PointBase
    private static final String PBPUBLIC_PASSWORD = "PBPUBLIC_PASSWORD_PLACEHOLDER";
    // system admin username and password
    private static final String ADMIN_PASSWORD = "ADMIN_PASSWORD_PLACEHOLDER";
    // connection of database
    private static Connection dbConn;
    Preferences prefs;
    // instanceName name
    private String instanceName = "Scraper";
    // evnetmonitor database folder path
    private static String path = "eventmonitor";

    public static void setDBPath() {
        String curDir = System.getProperty("user.dir");
        path = curDir;
    }

    /**
     * Running means a stored port other than "-1" and a successful query as the STATISTICS user;
     * any SQL failure yields false.
     */
    public static boolean isServerRunning(String instanceName) {
        boolean running = false;
        Connection dbCon = null;
        try {
            String port = MonitorSetting.getPort(instanceName);
            if (port.equals("-1")) {
                return false;
            }
            // replaceAll reads the instance name as replacement text, so '$' or '\' in it are
            // treated as replacement syntax.
            String serverUrl =
                "jdbc:pointbase:server://localhost:PORT/INSTANCE_NAME".replaceAll(
                    "INSTANCE_NAME", instanceName);
            serverUrl = serverUrl.replaceAll("PORT", port);
            dbCon =
                    DriverManager.getConnection(serverUrl, "STATISTICS", "STATISTICS");
            Statement stmt = dbCon.createStatement();
            stmt.execute("select count(*) from STATISTICS");
            stmt.close();
            running = true;
        } catch (SQLException e) {
            // couldn't connect - server probably not running
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                }
            }
        }
        return running;
    }

    private static final int MAX_PORT_NUMBER = 4000;

    public void startDatabase() throws SQLException {
        Random random = new Random();
        // loop until we find a port number that isn't in use
        int i = 0;
        // At most 4001 attempts, since i runs from 0 to MAX_PORT_NUMBER inclusive.
        for (; i <= MAX_PORT_NUMBER; i++) {
            // The mask keeps 12 bits (0 to 4095), plus 1024 gives ports 1024 to 5119; ports are
            // random, so the same port can be tried twice.
            int pbPort = (random.nextInt() & 0x0FFF) + 1024; // value 1024-5119
            try {
                // try to start the database using the current port number
                netServer.main(new String[]{"/port:" + pbPort,
                        "/noconsole"});
                // the start completed successfully.
                String serverUrl =
                    "jdbc:pointbase:server://localhost:PORT/INSTANCE_NAME".replaceAll(
                        "INSTANCE_NAME", instanceName);
                serverUrl = serverUrl.replaceAll("PORT", String.valueOf(pbPort));
                // Set the port and path in Java's preferences store
                MonitorSetting.setPort(instanceName, String.valueOf(pbPort));
                MonitorSetting.setPath(instanceName, new File(path).isAbsolute() ? path :
                    System.getProperty("user.dir") +
                    System.getProperty("file.separator") + path);
                // break out of for loop
                break;
            } catch (Exception e) {
                // check to see if the exception thrown was java.net.BindException. 
                // Miraculously, the only way to figure this out is by checking the 
                // content of the exception message:
                // java.lang.RuntimeException: Could not start server due to
                // java.net.BindException
                if (e.getMessage().indexOf(BindException.class.getName()) ==
                    -1) {
                    // Any start failure other than a port bind is fatal; bind failures move on to
                    // another random port.
                    throw new RuntimeException(new LocalizableString(
                            ResourceKey.StatsEventsServer_CantStartPb,
                            TSUtils.getLocalizableExceptionMessage(e)).getEnglishString());
                    }
            }
        }
        // i passes the limit only when every attempt failed with a bind error.
        if (i > MAX_PORT_NUMBER) {
            throw new RuntimeException(new LocalizableString(ResourceKey.StatsEventsServer_AllPortsUsed).getEnglishString());
        }
        dbConn = openDbConnection(instanceName);
        dbConn.setAutoCommit(true);
        // A missing table is created; a table without Ordercol is dropped and rebuilt, losing its
        // stored values. Setup errors are printed and ignored, so startup still returns.
        if (!isStatTableCreated()) {
            try {
                initStatsTable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!isStatTableUpdated()) {
            // older version table layout - drop the old table and create a new one
            try {
                updateStatsTable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // init events table
        if (!isEventTableCreated()) {
            try {
                initEventsTable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
    * Check whether the embedded PointBase database is setup correctly to use
    * for the monitor services. Specifically, make sure that the table 
    * statistics is present.
    */
    private static boolean isStatTableCreated() throws SQLException {
        Statement statement = null;
        try {
            // Preparing alone is enough to detect the table; the statement is never executed.
            statement =
                    dbConn.prepareStatement(replaceSchema("SELECT 1 FROM <SCHEMA>.statistics"));
        } catch (SQLException e) {
            return false;
        }
        statement.close();
        return true;
    }

    /**
    * Older table layout contains an int column named "Order" that conflicts
    * with a keyword on the server side and makes querying difficult. This check
    * makes sure the current table is the updated table. Returns true if the
    * statistics table has an Ordercol column.
    * @return
    * @throws SQLException
    */
    private static boolean isStatTableUpdated() throws SQLException {
        Statement statement = null;
        try {
            statement =
                    dbConn.prepareStatement(replaceSchema("SELECT Ordercol FROM <SCHEMA>.statistics"));
        } catch (SQLException e) {
            return false;
        }
        statement.close();
        return true;
    }

    private static boolean isEventTableCreated() throws SQLException {
        Statement statement = null;
        try {
            statement =
                    dbConn.prepareStatement(replaceSchema("SELECT 1 FROM <SCHEMA>.events"));
        } catch (SQLException e) {
            return false;
        }
        statement.close();
        return true;
    }


    private static String replaceSchema(String sql) {
        return sql.replaceAll("<SCHEMA>", "STATISTICS");
    }

    // get total scanned message count
    public int getTotalMessage(String instanceName) {
        // Returns -1 when the query fails or no Name column contains "Total Messages"; column 2 is
        // Name and column 3 is Value.
        int totalMsg = -1;
        try {
            Statement stmt = dbConn.createStatement();
            ResultSet rs = stmt.executeQuery("select * from STATISTICS");
            while (rs.next()) {
                String statName = rs.getString(2);
                if (statName.indexOf("Total Messages") !=
                    -1) { // find total messages stop iterating
                    totalMsg = rs.getInt(3);
                    break;
                }
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
        }
        return totalMsg;
    }

    public Connection openDbConnection(String p_instanceName) throws SQLException {
        // The stored path for the instance is appended after database.home=.
        String dbUrl = db_Url.replaceAll("INSTANCE_NAME", p_instanceName);
        dbUrl = dbUrl + MonitorSetting.getPath(p_instanceName);
        try {
            return DriverManager.getConnection(dbUrl, "STATISTICS",
                    "STATISTICS");
        } catch (SQLException e) {
            // ZD020 creates the STATISTICS user and schema as admin, then retries once. ZN006
            // creates a new database with ",new" and then replaces the default passwords. Every
            // other state is rethrown.
            if ("ZD020".equals(e.getSQLState())) {
                // Database requires an admin (DBA) or the database user
                // to shut down gracefully. Database is running.
                // assume we need to set up a new database
                createUser(dbUrl);
                return DriverManager.getConnection(dbUrl,
                        "STATISTICS", "STATISTICS");
            } else if ("ZN006".equals(e.getSQLState())) {
                // Open failed since database is a demo database -- assume 
                // this is the general case and create users with secure
                // passwords
                Connection connection =
                    DriverManager.getConnection(dbUrl + ",new",
                            "STATISTICS", "STATISTICS");
                // The new database must exist before its default admin login can be used to set
                // the passwords.
                changeDefaultPasswords(dbUrl);
                return connection;
            } else if ("08014".equals(e.getSQLState())) {
                // Invalid DATABASE parameter
                // shouldn't get this condition, there is some segment of code
                // that is connecting with a wrong database location
                throw e;
            } else if ("08019".equals(e.getSQLState())) {
                // Invalid database username or password. Cannot access database.
                // we should already be logged in as stat user, so if this pops
                // up, probably we attempted to connect with different credentials.
                throw e;
            }
            //shouldn't get exception other than above 4
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Logs in with ADMIN_PASSWORD, so this works only after changeDefaultPasswords has run on the
     * database.
     */
    private static void createUser(String dbUrl) throws SQLException {
        // Create database user named "STATISTICS" with a password of "STATISTICS"-
        // log in as the admin user (PBSYSADMIN) with its secure password, and
        // then create the statistics user with default password "STATISTICS"
        Connection connection =
            DriverManager.getConnection(dbUrl, "PBSYSADMIN",
                    ADMIN_PASSWORD);
        Statement statement = connection.createStatement();
        statement.execute("CREATE USER STATISTICS PASSWORD STATISTICS");
        statement.execute("CREATE SCHEMA STATISTICS AUTHORIZATION STATISTICS");
        connection.close();
    }

    /**
    * As part of creating a new database, replace the default passwords of
    * PBPUBLIC and PBSYSADMIN with secure ones.
    * @param dbUrl
    * @throws SQLException
    */
    private static void changeDefaultPasswords(String dbUrl) throws SQLException {
        Connection connection =
            DriverManager.getConnection(dbUrl, "PBSYSADMIN",
                    "PBSYSADMIN");
        Statement statement = connection.createStatement();
        statement.execute("ALTER USER PBPUBLIC PASSWORD " +
                PBPUBLIC_PASSWORD);
        statement.execute("ALTER USER PBSYSADMIN PASSWORD " +
                ADMIN_PASSWORD);
        connection.close();
    }


    /**
     * Uses fixed port 9100, which is never stored in the preferences.
     */
    public void createPbServer() {
        netServer.main(new String[]{"/port:9100"});
    }

    private static StatsEventsServer StatsEventsServerSingleton;

    public static synchronized StatsEventsServer getInstance() {
        if (StatsEventsServerSingleton == null) {
            StatsEventsServerSingleton = new StatsEventsServer();
        }
        return StatsEventsServerSingleton;
    }

    /**
     * Closes only the connection; the network server started by netServer.main keeps running.
     */
    public static void shutdownDatabase() {
        if (dbConn != null) {
            try {
                dbConn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /** 
     * Set instance name 
     * @param instanceName 
     */ 
    public void setInstanceName(String instanceName) { 
        this.instanceName = instanceName; 
    } 

    private void initStatsTable() throws Exception {
        Statement stmt = dbConn.createStatement();

        String createTableCmd =
            "CREATE TABLE " + STAT_TABLE_NAME + "(Ordercol int PRIMARY KEY," +
            "Name char(20)," + "Value char(20)" + ")";
        stmt.executeUpdate(createTableCmd);
        // Ordercol is the index into STATS_NAME. A failed insert is printed and skipped while the
        // remaining rows are still inserted.
        for (int i = 0; i < MonitorSetting.STATS_NAME.length; ++i) {
            String insertCmd =
                "insert into " + STAT_TABLE_NAME + " values (" + i + ",'" +
                    MonitorSetting.STATS_NAME[i][0] + "', '" +
                    MonitorSetting.STATS_NAME[i][1] + "')";
            try {
                stmt.executeUpdate(insertCmd);
            } catch (SQLException e) {
                System.out.println(insertCmd);
                e.printStackTrace();
            }
        }
        stmt.close();
    }

    private void updateStatsTable() throws Exception {
        Statement stmt = dbConn.createStatement();

        // drop the old statistics table and recreate a new one
        String dropTableCmd = "DROP TABLE " + STAT_TABLE_NAME;
        stmt.executeUpdate(dropTableCmd);
        stmt.close();

        // reinit table
        initStatsTable();
    }

    private void initEventsTable() throws Exception {
        Statement stmt = dbConn.createStatement();
        // Logtime holds the 19-character timestamp that EventLog formats.
        String createTableCmd =
            "CREATE TABLE " + EVENT_TABLE_NAME + "(EventID int," +
            "Description clob(2147483647), Logtime char(26) )";
        stmt.executeUpdate(createTableCmd);
        stmt.close();
    }

    // return a prepare statement for the provided sql
    public synchronized PreparedStatement createPrepareStatement(String sql) throws SQLException {
        return dbConn.prepareStatement(sql);
    }

    static void loadDriver() throws DBXMLException {
        try {
            Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
        } catch (ClassNotFoundException e) {
            throw new DBXMLException(e);
        }
    }
}
