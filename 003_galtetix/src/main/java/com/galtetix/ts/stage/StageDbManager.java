/*
 * Manages one embedded PointBase connection, kept in a static field and shared across the process.
 * startDatabase builds the embedded URL under the instance's conf directory and records a
 * server-mode URL. It then loads the driver and opens the connection, creating the database if the
 * first connect fails. getConnection returns that shared connection, which is null until
 * startDatabase succeeds. Start failures are rethrown unchecked, while shutdownStageDb only traces
 * close errors.
 */
package com.galtetix.ts.stage;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

public class StageDbManager {
    public static final String DB_NAME = "stageDB";
    public static final String DEFAULT_PORT = "9100";
    public static final String DEFAULT_DB_DIR = "conf";

    public static final String PASSWORD = "stage";
    public static final String USER = "stage";
    public static final String SCHEMA = "STAGE";

    public static final String POINTBASE_DRIVER = "com.pointbase.jdbc.jdbcUniversalDriver";

    private static java.sql.Connection stageConnection = null;
    private String db_Name = "";
    private String db_Dir = DEFAULT_DB_DIR;
    private String db_Url;
    public static String db_UrlServer;

    public static final String STAGE_DB_URL = "TSES Stage DB";

    /**
     * Builds the embedded URL from the given name and directory. For example, ("stageDB", "conf")
     * gives
     * "jdbc:pointbase:embedded:stageDB,database.home=conf,pbembedded.lic=conf/pbembedded.lic". The
     * licence path stays fixed whatever db_Dir is.
     */
    public static String getDbUrl(String db_Name, String db_Dir) {

        // database.home: the directory where the databases are located.
        String url = "jdbc:pointbase:embedded:" + db_Name
                + ",database.home=" + db_Dir 
                + ",pbembedded.lic=conf/pbembedded.lic";

        return url;
    }

    public void startDatabase() {
        String File_Sep = File.separator;
        String confdir = TSUtils.getInstanceDir() + File_Sep + "conf";
        db_Name = DB_NAME;
        db_Dir = confdir;
        db_Url = getDbUrl(DB_NAME, confdir);
        // Captures MetadataManager.server_port as it is at this call, so a later port change is
        // not reflected until startDatabase runs again.
        db_UrlServer = "jdbc:pointbase:server://localhost:" + MetadataManager.server_port + "/" + db_Name
                + ",database.home=" + db_Dir;

        // The driver must be registered before openStageDb asks DriverManager for a connection; a
        // missing driver class surfaces as a RuntimeException.
        loadDriver();
        try {
            stageConnection = openStageDb();
        }
        catch (SQLException se) {
            throw new RuntimeException(se.getLocalizedMessage(), se);
        }
        catch (StageException se) {
            // The StageException text is resolved with the English bundle, so the runtime message
            // is not localized.
            throw new RuntimeException(se.getLocalizableMessage().getLocalizedString(TSUtils
                    .getEnglishResourceBundle()), se);
        }
    }

    /**
     * Returns null before a successful startDatabase, and still returns the closed connection
     * after shutdownStageDb.
     */
    public static java.sql.Connection getConnection() {
        return stageConnection;
    }

    private static void loadDriver() {
        try {
            Class.forName(POINTBASE_DRIVER);
        }
        catch (ClassNotFoundException cnfe) {
            throw new RuntimeException(cnfe);
        }
    }

    public void shutdownStageDb() {
        try {
            // The null and closed checks let shutdown run before start or more than once without
            // error.
            if (stageConnection != null && !stageConnection.isClosed()) {
                stageConnection.close();
            }
        }
        catch (SQLException e) {
            Trace.traceAlways("Error shutting down Pointbase", e);
        }
    }

    private Connection openStageDb() throws SQLException, StageException {
        java.sql.Connection stageDB = null;
        try {
            // Tries the existing database first; on failure it retries with the ",new" suffix to
            // create it. An SQLException from that second attempt propagates to startDatabase.
            stageDB = java.sql.DriverManager.getConnection(db_Url, USER, PASSWORD);
        }
        catch (SQLException se) {
            // create if failure to connect
            stageDB = java.sql.DriverManager.getConnection(db_Url + ",new", USER, PASSWORD);
        }
        if (stageDB == null) {
            throw new StageException(new LocalizableString(
                    ResourceKey.StageDbManager_UnableToConnect, new String[] { db_Url } ));
        }
        return stageDB;
    }

    /**
     * Resolves to the same conf directory that startDatabase uses, without opening anything.
     */
    public static String getDbUrl() {
        String url = getDbUrl(DB_NAME, TSUtils.getInstanceDir() + File.separator
                + DEFAULT_DB_DIR);
        return url;
    }

}
