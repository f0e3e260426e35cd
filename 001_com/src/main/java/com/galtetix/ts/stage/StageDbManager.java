/*
 * Manages one embedded PointBase stage database connection, kept in a static field that all
 * instances share. startDatabase must run first: it builds the database name, a directory under
 * the instance conf folder, and the embedded and server URLs, then loads the driver and opens the
 * connection. getConnection returns that connection, and shutdownStageDb closes it. Failures while
 * starting are rethrown as RuntimeException.
 */
package com.galtetix.ts.stage;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class StageDbManager {
    public static final String DB_NAME = "stageDB";
    public static final String DEFAULT_PORT = "9100";
    public static final String DEFAULT_DB_DIR = "conf";
    public static final String PASSWORD = "stage";
    public static final String USER = "stage";
    public static final String SCHEMA = "STAGE";
    public static final String POINTBASE_DRIVER = "com.pointbase.jdbc.jdbcUniversalDriver";
    /**
     * Null until startDatabase succeeds; shutdownStageDb closes the connection but does not clear
     * this field.
     */
    private static Connection stageConnection = null;
    private String db_Name = "";
    private String db_Dir = DEFAULT_DB_DIR;
    private String db_Url;

    /**
     * Set only by startDatabase and null before that; it uses the metadata manager's server_port,
     * not DEFAULT_PORT.
     */
    public static String db_UrlServer;

    public static final String STAGE_DB_URL = "TSES Stage DB";

    public static String getDbUrl(String dbName, String dbDir) {
        // Example: getDbUrl("stageDB", "conf") gives
        // jdbc:pointbase:embedded:stageDB,database.home=conf,pbembedded.lic=conf/pbembedded.lic;
        // the licence path stays relative whatever dbDir is.
        String url = "jdbc:pointbase:embedded:"
                + dbName + ",database.home=" + dbDir + ",pbembedded.lic=conf/pbembedded.lic";
        return url;
    }

    public void startDatabase() {
        String confDir = TSUtils.getInstanceDir() + File.separator + DEFAULT_DB_DIR;
        db_Name = DB_NAME;
        db_Dir = confDir;
        db_Url = getDbUrl(DB_NAME, confDir);
        db_UrlServer = "jdbc:pointbase:server://localhost:"
                + MetadataManager.getMetadataManager().server_port + "/"
                + db_Name + ",database.home=" + db_Dir;
        // The driver class must be loaded before DriverManager can resolve the pointbase URL in
        // openStageDb.
        loadDriver();
        try {
            stageConnection = openStageDb();
        } catch (SQLException ex) {
            throw new RuntimeException(ex.getLocalizedMessage(), ex);
        } catch (StageException se) {
            // StageException carries a localizable message, so its English text is used as the
            // runtime message.
            throw new RuntimeException(se.getLocalizableMessage().getEnglishString(), se);
        }
    }
    
    public static Connection getConnection() {
        return stageConnection;
    }

    private static void loadDriver() {
        try {
            Class.forName(POINTBASE_DRIVER);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public void shutdownStageDb() {
        try {
            // This guard makes shutdown a no-op before start or after an earlier close.
            if (stageConnection != null && !stageConnection.isClosed()) {
                stageConnection.close();
            }
        } catch (SQLException se) {
            // Close failures are only traced, so shutdown never throws.
            Trace.traceAlways("Error shutting down Pointbase", se);
        }
    }

    private Connection openStageDb() throws SQLException, StageException {
        Connection stageDB = null;
        try {
            // On any SQLException a second attempt appends ",new" to create the database; a
            // failure of that second call propagates to startDatabase.
            stageDB = DriverManager.getConnection(db_Url, USER, PASSWORD);
        } catch (SQLException ex) {
            // Database does not exist yet, so create it
            stageDB = DriverManager.getConnection(db_Url
                    + ",new", USER, PASSWORD);
        }

        if (stageDB == null) {
            throw new StageException(new LocalizableString(
                    ResourceKey.StageDbManager_UnableToConnect,
                    new String[]{db_Url}));
        }
        return stageDB;
    }

    public static String getDbUrl() {
        // Builds the same embedded URL startDatabase stores, without needing an instance or a
        // prior start.
        return getDbUrl(DB_NAME, TSUtils.getInstanceDir() + File.separator + DEFAULT_DB_DIR );
    }
}
