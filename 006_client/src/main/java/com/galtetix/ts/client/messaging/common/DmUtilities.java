package com.galtetix.ts.client.messaging.common;

import com.galtetix.ea.api.utilities.Utilities;
import com.galtetix.ts.client.model.AccessServer;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.DataStoreFeature;
import com.galtetix.ts.client.model.DataStoreFeatureSet;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.PublishedColumn;
import com.galtetix.ts.client.model.RequestFailure;
import com.galtetix.ts.client.model.SourceColumn;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.io.File;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper utilities for the model class.
 */
public class DmUtilities {
    
    public static final String ID_JOB_FAMILY = "com.galtetix.ts.job";
    
    public static final String DSX_FILE_EXTENSION = ".dsx";
    public static final String[] DSX_FILTER_EXTENSIONS = new String[] { "*.dsx" };
    
    // Trace file control
    public static final String TRACE_FILE_PREFIX = "trc";
    public static final String TRACE_ERROR_X = "x";
    public static final String TRACE_FILE_EXT = "txt";
    
    // Common properties
    public static final String DM_TRACE = "dm.trace";
    
    //System Properties
    public static final String DM_ALWAYS_RECORD_EXCEPTIONS = "dm.alwaysRecordExceptions";
    
    public static final String DM_DUMP_MODEL_OBJECT_LEAKS = "dm.dumpModelObjectLeaks";
    
    // Time interval to print the cache in IAFactory
    public static final String DM_INETADDR_TIME_TO_LOG = "dm.InetAddressTimeToLog";
    
    /**
     * Database delimiters
     * Database.user
     * cfg:Database.user
     */
    public static final char DATABASE_DELIMITER = '.';
    public static final String FUNCTION_IDENTIFIER = "%";
    
    private static final String SUBSCRIPTION_NAME_SOURCE_DELIMITER = "[";
    private static final String SUBSCRIPTION_NAME_TARGET_DELIMITER = "/";
    private static final String SUBSCRIPTION_NAME_DATASTORE_END_DELIMITER = "]";
    /**
     * Attribute names left out of memento difference checks, matched without regard to case.
     * Adding a name here stops its changes from being reported.
     */
    private static final String[] ATTRIBUTE_IGNORE_LIST = { "timestamp", "replicationStatus" };
    
    // Connection Mechanisms
    private static String unsolicitedConnectionHostName = "localhost"; // NON-NLS-1
    /**
     * Stays -1 until setUnsolicitedConnection supplies a port. The host defaults to localhost.
     */
    private static Integer unsolicitedConnectionPort = new Integer(-1);
    
    //Interface to client code to report UI messages
    private static IUIReporter uiReporter;
    
    public static String userSessionId = "-1";
    
    // Marker text of a socket exception in request failure information
    public static final String SOCKET_EXCEPTION = "java.net.SocketException"; //NON-NLS-1
    
    /**
     * Platform ids and names
     * 0 = AS/400
     * 1 = Windows NT
     * 2 = AIX
     * 3 = SUN OS
     * 4 = HP UX
     * 5 = DEC Unix
     * 6 = MVS
     * 7 = UNIX
     * 8 = Linux
     * 9 = Java VM
     */
    public static final String[] PLATFORM_NAMES_FOR_DISPLAY = {	Messages.OS_DISPLAY_AS400,
        Messages.OS_DISPLAY_WINDOWS,
        Messages.OS_DISPLAY_UNIX_LINUX,
        Messages.OS_DISPLAY_UNIX_LINUX,
        Messages.OS_DISPLAY_UNIX_LINUX,
        Messages.OS_DISPLAY_UNIX_LINUX,
        Messages.OS_DISPLAY_Z_SERIES,
        Messages.OS_DISPLAY_UNIX_LINUX,
        Messages.OS_DISPLAY_UNIX_LINUX,
        Messages.OS_DISPLAY_JAVA_VM
    };
    
    /**
     * The identity table makes a platform id equal to its index in both platform name arrays. The
     * conversion methods rely on that.
     */
    public static final int[] PLATFORM_IDS_FOR_DISPLAY = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    
    public static final String[] PLATFORM_NAMES_FOR_ENGINE = {	"AS/400", //NON-NLS-1
        "Windows NT", //NON-NLS-1 
        "AIX", //NON-NLS-1
        "SUN OS", //NON-NLS-1
        "HP UX", //NON-NLS-1
        "DEC Unix",//NON-NLS-1
        "MVS",//NON-NLS-1
        "UNIX",//NON-NLS-1
        "Linux",//NON-NLS-1
        "Java VM",//NON-NLS-1
    };
    
    /**
     * Maps each display index to the engine platform it is sent as. AIX, SUN OS, HP UX, DEC Unix
     * and Linux all collapse to 7, "UNIX". Each value is also an index into
     * PLATFORM_NAMES_FOR_ENGINE.
     */
    public static final int[] PLATFORM_IDS_FOR_ENGINE = { 0, 1, 7, 7, 7, 7, 6, 7, 7, 9 };
    
    /**
     * Internal db names for agent
     * 0- Progress 1-Oracle 2-SqlServer 3-DB2/400 4-Sybase 5-Sqlpump 6-DB2/MVS 7-Informix 8-DB2/6000 9-Ingres 10-ODBC 11-JDBC
     */
    public static final String[] DATABASE_NAMES_FOR_DISPLAY = { Messages.DB_DISPLAY_PROGRESS, 
        Messages.DB_DISPLAY_ORACLE, 
        Messages.DB_DISPLAY_SQLSERVER, 
        Messages.DB_DISPLAY_DB2_400, 
        Messages.DB_DISPLAY_SYBASE, 
        Messages.DB_DISPLAY_SQLPUMP, 
        Messages.DB_DISPLAY_DB2_MVS, 
        Messages.DB_DISPLAY_INFORMIX, 
        Messages.DB_DISPLAY_DB2_6000, 
        Messages.DB_DISPLAY_INGRES, 
        Messages.DB_DISPLAY_ODBC,
        Messages.DB_DISPLAY_JDBC,
        Messages.DB_DISPLAY_JDBC, 
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "", 
        Messages.DB_DISPLAY_CLASSIC, 
        "",
        "",
        "",
        ""
        
    };
    
    /**
     * Engine names sent to the agent, aligned with DATABASE_IDS. Index 12, POINTBASE, shares the
     * JDBC display text, so id 12 converted to a display name and back comes out as id 11.
     */
    public static final String[] DATABASE_NAMES_FOR_ENGINE = { "PROGRESS",//NON-NLS-1 
        "ORACLE",//NON-NLS-1
        "SQLSERVER",//NON-NLS-1 
        "DB2/400",//NON-NLS-1 
        "SYBASE",//NON-NLS-1 
        "SQLPUMP",//NON-NLS-1 
        "DB2/MVS",//NON-NLS-1 
        "INFORMIX",//NON-NLS-1 
        "DB2/6000",//NON-NLS-1
        "INGRES", //NON-NLS-1
        "ODBC", //NON-NLS-1
        "JDBC", //NON-NLS-1
        "POINTBASE", //NON-NLS-1
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "", 
        "Classic", //NON-NLS-1
        "",
        "",
        "",
        ""
    };
    
    /**
     * Parallel by position to DATABASE_NAMES_FOR_DISPLAY and DATABASE_NAMES_FOR_ENGINE, so the
     * shared index links an id to its names. Up to index 25 the id equals the index. Indexes 26,
     * 27 and 28 hold ids 32, 30 and 33, so conversions must go through the index and never use the
     * id as an index.
     */
    public static final int[] DATABASE_IDS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
        25, 32, 30, 33};
    
    //###########################JCF Default Names and Display Names #########################################################
    private static String[] DEFAULT_JCF_NAMES = new String[] { "&CCID", "&CNTRRN", "&CODE", "&ENTTYP", "&JOB", //NON-NLS-1 //NON-NLS-2 //NON-NLS-3 //NON-NLS-4 //NON-NLS-5
        "&JOBNO", "&JOBUSER", "&JOURNAL", "&LIBRARY", "&MEMBER", //NON-NLS-1 //NON-NLS-2 //NON-NLS-3 //NON-NLS-4 //NON-NLS-5
        "&OBJECT", "&PROGRAM", "&SEQNO", "&SYSTEM", "&TIMSTAMP", "&USER" //NON-NLS-1 //NON-NLS-2 //NON-NLS-3 //NON-NLS-4 //NON-NLS-5 //NON-NLS-6
    };
    
    /**
     * Parallel to DEFAULT_JCF_NAMES, 16 entries each. A name added to one array needs its display
     * text at the same index in the other.
     */
    private static String[] DEFAULT_JCF_DISPLAY_NAMES = new String[] { Messages.JCF_CCID_NAME,
        Messages.JCF_CNTRRN_NAME, 
        Messages.JCF_CODE_NAME, 
        Messages.JCF_ENTTYP_NAME, 
        Messages.JCF_JOB_NAME,
        Messages.JCF_JOBNO_NAME,
        Messages.JCF_JOBUSER_NAME,
        Messages.JCF_JOURNAL_NAME,
        Messages.JCF_LIBRARY_NAME, 
        Messages.JCF_MEMBER_NAME,
        Messages.JCF_OBJECT_NAME, 
        Messages.JCF_PROGRAM_NAME, 
        Messages.JCF_SEQNO_NAME, 
        Messages.JCF_SYSTEM_NAME,
        Messages.JCF_TIMSTAMP_NAME, 
        Messages.JCF_USER_NAME  
    };
    //###########################JCF Default Names and Display Names #########################################################
    
    //Access Role Names for Datastores
    public static final String[] DATASTORE_ROLE_NAMES_FOR_DISPLAY = { Messages.ACCESS_DATASTORES_SOURCE,
        Messages.ACCESS_DATASTORES_TARGET,
        Messages.ACCESS_DATASTORES_DUAL
    };
    
    public static final int[] DATASTORE_ROLE_ID = { 0, 1, 2 };
    
    // Miscellaneous properties (navigational control)
    public static final String DM_NUMBER_IMPORT_STEPS = "dm.numberImportSteps";
    
    // Miscellaneous properties (preference control)
    public static final String DM_SET_COLUMN_ALIAS_ON_IMPORT = "dm.setColumnAliasOnImport";
    
    // Miscellaneous properties (upgrade sub/agent temp file)
    public static final String DM_UPGRADE_TEMP_FILE = "dm.upgradeTempFile";
    
    // AccessServer heartbeat interval property
    // This is the time interval in which a heartbeat check to the AS is done.
    public static final String DM_ACCESS_SERVER_HEARTBEAT_INTERVAL = "dm.accessServerHeartbeatInterval"; // NON-NLS-1
    // Turns off the AccessServer HeartBeat feature.
    public static final String DM_TURN_OFF_ACCESSSERVER_HEARTBEAT = "dm.turnOffAccessServerHeartBeat"; // NON-NLS-1
    // PromoteSubscriptionDialog verify promotion against either AS or Projects
    public static final String DM_VERIFY_PROMOTION = "dm.verifyPromotion"; // NON-NLS-1
    
    // Batch assignments in multiple chunks using this size of list
    public static final String DM_BATCH_ASSIGN_SIZE = "dm.batchAssignSize"; // NON-NLS-1
    
    //Turn AS connection failure notification support to can be turned off for debugging
    public static final String DM_AS_CONNECTION_FAILURE_NOT_SUPPORTED = "dm.ASconectionFailureNotSupported"; // NON-NLS-1
    
    public static final String DM_AUTO_RECONNECT_TO_DATASTORE = "dm.autoReconnectToDatastore"; // NON-NLS-1
    
    // Allow Multi-Version Replication to Datastores
    public static final String DM_DATASTORES_CONNECT_ALL = "dm.datastoresConnectAll"; //NON-NLS-1
    public static final int DATASTORE_MIN_VERSION = 6;
    public static final int DATASTORE_MIN_VERSION_RELEASE = 0;
    public static final int DATASTORE_MIN_VERSION_SP_RELEASE = 0;
    
    /**
     * Set only through setLdapAuthentication, and false until then.
     */
    private static boolean isEmbeddedASLdap = false;
    
    /**
     * Returns true if we are using the embedded AS LDAP.
     * @return boolean - true if the embedded AS LDAP is used, false otherwise.
     */
    public static boolean isEmbeddedASLdap() {
        return isEmbeddedASLdap;
    }
    
    /**
     * Returns true if we are using standalone AS LDAP,
     * false otherwise
     */
    public static boolean isStandAloneASLdap() {
        boolean standAloneASLdap = false;
        
        AccessServer accessServer = ModelRoot.getInstance().getAccessServer();
        // A missing or disconnected access server reports false.
        if (accessServer != null && accessServer.isConnected()) {
            standAloneASLdap = accessServer.isStandAloneASLdap();
        }
        return standAloneASLdap;
    }
    
    /**
     * Returns true if we are using LDAP for authentication only, false otherwise
     */
    public static boolean isAuthOnlyASLdap() {
        boolean isAuthOnlyASLdap = false;
        
        AccessServer accessServer = ModelRoot.getInstance().getAccessServer();
        if (accessServer != null && accessServer.isConnected()) {
            isAuthOnlyASLdap = accessServer.isAuthOnlyASLDAP();
        }
        
        return isAuthOnlyASLdap;
    }
    
    public static void setLdapAuthentication(boolean embeddedLdap) {
        isEmbeddedASLdap = embeddedLdap;
    }
    
    public static boolean isDataStoreVersionCompatible(DataStore dataStore) {
        return isDataStoreVersionCompatible(dataStore.getVersion());
    }
    
    // Allow Multi-Version Replication to Datastores
    public static boolean isDataStoreVersionCompatible(String version) {
        boolean result = true;
        
        // Boolean.getBoolean reads a system property. Setting dm.datastoresConnectAll to true
        // skips the version check and accepts any datastore.
        if (!Boolean.getBoolean(DM_DATASTORES_CONNECT_ALL)) {
            // Otherwise, versions below 6.0.0 are rejected.
            result = Utilities.isAtLeastVersion(version, DATASTORE_MIN_VERSION, DATASTORE_MIN_VERSION_RELEASE, DATASTORE_MIN_VERSION_SP_RELEASE);
        }
        
        return result;
    }
    
    public static boolean isAutoReconnectSupported() {
        return true;
    }
    
    public static boolean isAgentTSSql53(DataStore dataStore) {
        boolean isSql53 = false;
        
        String version = dataStore.getVersion();
        int dbType = dataStore.getDatabaseId();
        
        // Database id 2 is SQLSERVER in DATABASE_IDS. The version must not be null. A V5R3M4
        // datastore also passes this broader V5R3 test.
        if (dbType == 2 && version.startsWith("V5R3")) {
            isSql53 = true;
        }
        
        return isSql53;
    }
    
    public static boolean isAgentTSSql534(DataStore dataStore) {
        boolean isSql534 = false;
        
        String version = dataStore.getVersion();
        int dbType = dataStore.getDatabaseId();
        
        if (dbType == 2 && version.startsWith("V5R3M4")) {
            isSql534 = true;
        }
        
        return isSql534;
    }
    
    public static boolean isAgentTSOracle52(DataStore dataStore) {
        boolean isOracle52 = false;
        
        String version = dataStore.getVersion();
        int dbType = dataStore.getDatabaseId();
        
        // Database id 1 is ORACLE in DATABASE_IDS. The version must not be null.
        if (dbType == 1 && version.startsWith("V5R2")) {
            isOracle52 = true;
        }
        
        return isOracle52;
    }
    
    public static boolean isAgentTSOracle(DataStore dataStore) {
        boolean isOracle = false;
        
        int dbType = dataStore.getDatabaseId();
        
        if (dbType == 1) {
            isOracle = true;
        }
        
        return isOracle;
    }
    
    public static boolean isAgentTSSybase(DataStore dataStore) {
        boolean isSybase = false;
        
        int dbType = dataStore.getDatabaseId();
        
        if (dbType == 4) {
            isSybase = true;
        }
        
        return isSybase;
    }
    
    /**
     * @param dataStore
     * @return result is true if dataStore is Javaagent, false if not.
     */
    public static boolean isAgentJava(DataStore dataStore) {
        boolean result = false;
        
        int dbType = dataStore.getDatabaseId();
        
        // Database id 11 is the JDBC entry in DATABASE_IDS.
        if (dbType == 11) {
            result = true;
        }
        
        return result;
    }
    
    /**
     * @return true if an AS is connected
     */
    public static boolean isAccessServerConnected() {
        AccessServer accessServer = null;
        boolean result = false;
        
        // Only the first access server in the list is consulted. An empty list gives false.
        ModelList accessServerList = ModelRoot.getInstance().getAccessServerList();
        
        if (accessServerList.size() != 0) {
            accessServer = (AccessServer) accessServerList.get(0);
        }
        
        if (accessServer != null) {
            result = accessServer.isConnected();
        }
        return result;
    }
    
    public static String[] formatSQLErrorMessage(SQLException e) {
        
        String[] messages = new String[3];
        
        messages[0] = "";
        // Returns three lines: an empty first line, the error code, and the message. Without a
        // message, the code line is blanked and the third slot stays null.
        messages[1] = Messages.SQL_EXCEPTION_ERROR_CODE + e.getErrorCode();
        
        String detail = e.getMessage();
        if (detail != null) {
            messages[2] = detail;
        } else {
            messages[1] = "";
        }
        
        return messages;
    }
    
    //------------------------------------------------------------------------------------------------------------------------
    //
    //	Utility Routines
    //
    //------------------------------------------------------------------------------------------------------------------------
    
    /**
     * Construct a database name which is delimited
     * <p>
     * 
     * @param database
     * @param user
     * @return delimited name
     */
    public static String constructDelimitedDatabase(String database, String user) {
        
        // ("DB", "U") gives "DB.U". A null or empty database gives only the user.
        String delimited = user;
        if (database != null && database.length() > 0) {
            delimited = database + DATABASE_DELIMITER + user;
        }
        return delimited;
    }
    
    /**
     * Get the database from the database<delimiter>user combination
     * <p>
     * 
     * @param delimitedString database delimiter user string
     * @return the database
     */
    public static String getDatabaseFromDelimited(String delimitedString) {
        
        String database = "";
        if (delimitedString != null) {
            // Splits at the first delimiter, but a delimiter at position 0 does not count.
            // "DB.USER" gives "DB", while "USER" and ".USER" give an empty string.
            int pos = delimitedString.indexOf(DATABASE_DELIMITER);
            if (pos > 0) {
                database = delimitedString.substring(0, pos);
            }
        }
        return database;
    }
    
    /**
     * Get the user from the database<delimiter>user combination
     * <p>
     * 
     * @param delimitedString database delimiter user string
     * @return the user
     */
    public static String getUserFromDelimited(String delimitedString) {
        
        String user = "";
        if (delimitedString != null) {
            // The user is everything after the first delimiter, so "A.B.C" gives "B.C". With no
            // delimiter past position 0, the whole string is returned, so ".USER" stays ".USER".
            int pos = delimitedString.indexOf(DATABASE_DELIMITER);
            if (pos > 0) {
                user = delimitedString.substring(pos + 1);
            } else {
                user = delimitedString;
            }
        }
        return user;
    }
    
    public static String stripTrailingFromDelimited(String delimitedString) {
        return stripTrailingFromDelimited(delimitedString, DATABASE_DELIMITER);
    }
    
    public static String stripTrailingFromDelimited(String delimitedString, char delimiter) {
        String remaining = delimitedString;
        // Cuts at the last delimiter, so "A.B.C" gives "A.B". A string without one is returned as
        // is. A null string throws.
        int index = delimitedString.lastIndexOf(delimiter);
        if (index != -1) {
            remaining = remaining.substring(0, index);
        }
        return (remaining);
    }
    
    public static String convertDatabaseDisplayNameToDatabaseEngineName(String displayDbName) {
        String name = null;
        for (int i = 0; i < DATABASE_NAMES_FOR_DISPLAY.length; i++) {
            if (DATABASE_NAMES_FOR_DISPLAY[i].equals(displayDbName)) {
                name = DATABASE_NAMES_FOR_ENGINE[i];
                break;
            }
        }
        return name;
    }
    
    public static String convertDatabaseEngineNameToDisplayName(String engineDbName) {
        String name = null;
        for (int i = 0; i < DATABASE_NAMES_FOR_ENGINE.length; i++) {
            if (DATABASE_NAMES_FOR_ENGINE[i].equals(engineDbName)) {
                name = DATABASE_NAMES_FOR_DISPLAY[i];
                break;
            }
        }
        return name;
    }
    
    public static int convertDatabaseDisplayNameToDatabaseId(String displayDbName) {
        int dbType = -1;
        // The JDBC display text sits at indexes 11 and 12 and the first match wins. That display
        // name therefore always converts to id 11, never 12.
        for (int i = 0; i < DATABASE_NAMES_FOR_DISPLAY.length; i++) {
            if (DATABASE_NAMES_FOR_DISPLAY[i].equals(displayDbName)) {
                dbType = DATABASE_IDS[i];
                break;
            }
        }
        return dbType;
    }
    
    public static String convertDatabaseIdToDisplayName(int dbType) {
        String name = null;
        for (int i = 0; i < DATABASE_IDS.length; i++) {
            if (DATABASE_IDS[i] == dbType) {
                name = DATABASE_NAMES_FOR_DISPLAY[i];
                break;
            }
        }
        return name;
    }
    
    /**
     * Returns the datastore type display name for a database id.
     * DB2 for z/OS and DB2 for i use their product names; other ids use the display name table.
     */
    public static String convertDatabaseIdToDatastoreTypeDisplayName(int dbType) {
        String name = null;
        
        if (dbType == 6) {
            name = "DB2 for z/OS";
        } else if (dbType == 3) {
            name = "DB2 for i";
        } else {
            for (int i = 0; i < DATABASE_IDS.length; i++) {
                if (DATABASE_IDS[i] == dbType) {
                    name = DATABASE_NAMES_FOR_DISPLAY[i];
                    break;
                }
            }
        }
        return name;
    }
    
    public static int convertDatabaseEngineNameToDatabaseId(String dbName) {
        int id = -1;
        for (int i = 0; i < DATABASE_NAMES_FOR_ENGINE.length; i++) {
            if (DATABASE_NAMES_FOR_ENGINE[i].equals(dbName)) {
                id = DATABASE_IDS[i];
                break;
            }
        }
        return id;
    }
    
    public static String convertDatabaseIdToDatabaseEngineName(int id) {
        String name = null;
        for (int i = 0; i < DATABASE_IDS.length; i++) {
            if (DATABASE_IDS[i] == id) {
                name = DATABASE_NAMES_FOR_ENGINE[i];
                break;
            }
        }
        return name;
    }
    
    public static int convertPlatformDisplayNameToPlatformId(String platformDisplay) {
        // Goes from display text to engine name to id. The Unix/Linux text becomes "UNIX" and then
        // id 7. Unknown text gives -1.
        String engineName = convertPlatformDisplayNameToPlatformEngineName(platformDisplay);
        return convertPlatformEngineNameToPlatformId(engineName);
    }
    
    public static String convertPlatformDisplayNameToPlatformEngineName(String platformDisplay) {
        int indexName = -1;
        String name = null;
        for (int i = 0; i < PLATFORM_NAMES_FOR_DISPLAY.length; i++) {
            if (PLATFORM_NAMES_FOR_DISPLAY[i].equals(platformDisplay)) {
                indexName = i;
                break;
            }
        }
        // Display names repeat, so the first match wins and is mapped through the engine id table.
        // The Unix/Linux text first appears at index 2, PLATFORM_IDS_FOR_ENGINE[2] is 7, and the
        // result is "UNIX". Unknown text gives null.
        if (indexName != -1) {
            int indexId = PLATFORM_IDS_FOR_ENGINE[indexName];
            name = PLATFORM_NAMES_FOR_ENGINE[indexId];
        }
        return name;
    }
    
    public static String convertPlatformEngineNameToDisplayName(String platformEngine) {
        int indexName = -1;
        String name = null;
        for (int i = 0; i < PLATFORM_NAMES_FOR_ENGINE.length; i++) {
            if (PLATFORM_NAMES_FOR_ENGINE[i].equals(platformEngine)) {
                indexName = i;
                break;
            }
        }
        int indexId = -1;
        // PLATFORM_IDS_FOR_DISPLAY is the identity, so this finds the same index. "AIX" and "UNIX"
        // both give the Unix/Linux text. An unknown engine name gives null.
        for (int j = 0; j < PLATFORM_IDS_FOR_DISPLAY.length; j++) {
            if (PLATFORM_IDS_FOR_DISPLAY[j] == indexName) {
                indexId = j;
                break;
            }
        }
        if (indexId != -1) {
            name = PLATFORM_NAMES_FOR_DISPLAY[indexId];
        }
        return name;
    }
    
    public static String convertPlatformIdToPlatformDisplayName(int id) {
        String name = null;
        for (int i = 0; i < PLATFORM_IDS_FOR_DISPLAY.length; i++) {
            if (PLATFORM_IDS_FOR_DISPLAY[i] == id) {
                name = PLATFORM_NAMES_FOR_DISPLAY[i];
                break;
            }
        }
        return name;
    }
    
    public static int convertPlatformEngineNameToPlatformId(String name) {
        // The id returned is the engine name's index. A null or unknown name gives -1.
        int id = -1;
        for (int i = 0; i < PLATFORM_NAMES_FOR_ENGINE.length; i++) {
            if (PLATFORM_NAMES_FOR_ENGINE[i].equals(name)) {
                id = PLATFORM_IDS_FOR_DISPLAY[i];
                break;
            }
        }
        return id;
    }
    
    public static String convertDataStoreRoleIdToDisplayName(int dataStoreRole) {
        String name = null;
        for (int i = 0; i < DATASTORE_ROLE_ID.length; i++) {
            if (DATASTORE_ROLE_ID[i] == dataStoreRole) {
                name = DATASTORE_ROLE_NAMES_FOR_DISPLAY[i];
                break;
            }
        }
        return name;
    }
    
    // Convert the display role name into id
    public static int convertDataStoreDisplayRoleToDataStoreRoleId(String displayDataStoreRole) {
        int roleId = -1;
        // Role names are positional: source is 0, target 1 and dual 2. Unknown text gives -1.
        for (int i = 0; i < DATASTORE_ROLE_NAMES_FOR_DISPLAY.length; i++) {
            if (DATASTORE_ROLE_NAMES_FOR_DISPLAY[i].equals(displayDataStoreRole)) {
                roleId = DATASTORE_ROLE_ID[i];
                break;
            }
        }
        return roleId;
    }
    
    public static String constructQualifiedSubscriptionName(Subscription subscription) {
        DataStore sourceDataStore = subscription.getSourceDataStore();
        String sourceDataStoreName = null;
        if (sourceDataStore != null) {
            sourceDataStoreName = sourceDataStore.getDataStoreHandle();
        }
        String targetDataStoreName = null;
        DataStore targetDataStore = subscription.getTargetDataStore();
        if (targetDataStore != null) {
            targetDataStoreName = targetDataStore.getDataStoreHandle();
        }
        return constructQualifiedSubscriptionName(subscription.getName(), sourceDataStoreName, targetDataStoreName);
    }
    
    /**
     * Builds "name [source/target]". A null or empty source shows the unknown text, and a null or
     * empty target shows the external-target text. The parse methods below turn both back into
     * empty strings.
     */
    public static String constructQualifiedSubscriptionName(String subscription, String sourceDataStore, String targetDataStore) {
        StringBuffer subscriptionName = new StringBuffer(subscription);
        subscriptionName.append(" ");
        subscriptionName.append(SUBSCRIPTION_NAME_SOURCE_DELIMITER);
        String sourceDataStoreName = Messages.UNKNOWN;
        if (sourceDataStore != null && sourceDataStore.length() > 0) {
            sourceDataStoreName = sourceDataStore;
        }
        subscriptionName.append(sourceDataStoreName);
        subscriptionName.append(SUBSCRIPTION_NAME_TARGET_DELIMITER);
        String targetDataStoreName = Messages.TARGET_DATASTORE_EXTERNAL;
        if (targetDataStore != null && targetDataStore.length() > 0) {
            targetDataStoreName = targetDataStore;
        }
        subscriptionName.append(targetDataStoreName);
        subscriptionName.append(SUBSCRIPTION_NAME_DATASTORE_END_DELIMITER);
        return subscriptionName.toString();
    }
    
    public static String getSubscriptionNameFromQualifiedSubscriptionName(String subscriptionName) {
        String subscription = subscriptionName;
        if (subscriptionName != null) {
            // Splits at the first '[', so "SUB1 [SRC/TGT]" gives "SUB1". Text with no '[' comes
            // back unchanged, and null stays null.
            int sourcePos = subscriptionName.indexOf(SUBSCRIPTION_NAME_SOURCE_DELIMITER);
            if (sourcePos > -1) {
                subscription = subscriptionName.substring(0, sourcePos).trim();
            }
        }
        return subscription;
    }
    
    public static String getSourceDataStoreNameFromQualifiedSubscriptionName(String subscriptionName) {
        String dataStoreName = ""; //NON-NLS-1
        if (subscriptionName != null) {
            int sourcePos = subscriptionName.indexOf(SUBSCRIPTION_NAME_SOURCE_DELIMITER);
            // The source handle lies between the first '[' and the last '/', so "SUB1 [SRC/TGT]"
            // gives "SRC".
            int targetPos = subscriptionName.lastIndexOf(SUBSCRIPTION_NAME_TARGET_DELIMITER);
            if (sourcePos > -1 && targetPos > -1 && sourcePos < targetPos) {
                dataStoreName = subscriptionName.substring(sourcePos + 1, targetPos);
            }
        }
        // The unknown placeholder written for a missing source maps back to an empty string,
        // ignoring case.
        if (dataStoreName.equalsIgnoreCase(Messages.UNKNOWN)) {
            dataStoreName = ""; //NON-NLS-1
        }
        return dataStoreName;
    }
    
    public static String getTargetDataStoreNameFromQualifiedSubscriptionName(String subscriptionName) {
        String dataStoreName = ""; //NON-NLS-1
        if (subscriptionName != null) {
            int targetPos = subscriptionName.lastIndexOf(SUBSCRIPTION_NAME_TARGET_DELIMITER);
            int endPos = subscriptionName.length();
            if (targetPos > -1 && endPos > -1 && targetPos < endPos) {
                // Drops the final character, taken to be the closing ']', so "SUB1 [SRC/TGT]"
                // gives "TGT".
                dataStoreName = subscriptionName.substring(targetPos + 1, endPos - 1);
            }
        }
        // The external-target placeholder maps back to an empty string, ignoring case.
        if (dataStoreName.equalsIgnoreCase(Messages.TARGET_DATASTORE_EXTERNAL)) {
            dataStoreName = ""; //NON-NLS-1
        }
        return dataStoreName;
    }
    
    public static String getSourceDataStoreNameFromSubscription(Subscription subscription) {
        String dataStoreName = Messages.UNKNOWN;
        
        DataStore sourceDataStore = subscription.getSourceDataStore();
        if (sourceDataStore != null) {
            dataStoreName = sourceDataStore.getDataStoreHandle();
        }
        return dataStoreName;
        
    }
    
    public static String getTargetDataStoreNameFromSubscription(Subscription subscription) {
        String dataStoreName = Messages.TARGET_DATASTORE_EXTERNAL;
        
        DataStore targetDataStore = subscription.getTargetDataStore();
        if (targetDataStore != null) {
            dataStoreName = targetDataStore.getDataStoreHandle();
        }
        return dataStoreName;
    }
    
    public static String findDataStoreNameByHostPort(String host, int port) {
        String dataStoreName = null;
        
        ModelList dataStoreList = ModelRoot.getInstance().getDataStoreList();
        // The first datastore that matches the host and port wins. The result is null when none
        // match.
        for (int i = 0; i < dataStoreList.size(); i++) {
            DataStore dataStore = (DataStore) dataStoreList.get(i);
            if (dataStore.isMatchingHostAndPort(host, port)) {
                dataStoreName = dataStore.getName();
                break;
            }
        }
        return dataStoreName;
    }
    
    // Construct a delimited path which include database, user and table
    public static String constructFullDelimitedTablePath(String database, String user, String table) {
        // ("DB", "U", "T") gives "DB.U.T". Without a database it gives "U.T".
        String delimited = user + DATABASE_DELIMITER + table;
        if (database != null && database.length() > 0) {
            delimited = database + DATABASE_DELIMITER + delimited;
        }
        return delimited;
    }
    
    // Construct a delimited path which include database and user
    public static String constructDelimitedTablePath(String database, String user) {
        String delimited = user;
        if (database != null && database.length() > 0) {
            delimited = database + DATABASE_DELIMITER + delimited;
        }
        return delimited;
    }
    
    // Determine if the length of the subscription name is valid
    public static boolean isSubscriptionNameValid(int databaseId, int subscriptionNameLength, int maxNameLength) {
        
        boolean valid = false;
        
        // A positive maximum from the datastore overrides the per-database limits below.
        if (maxNameLength > 0) { // Use the max from the database
            
            if (subscriptionNameLength <= maxNameLength) {
                valid = true;
            }
            
        } else { // No maxNameLength - use old way.
            
            // The last clause caps every id at 30. Id 11 allows up to 18 characters, ids 3, 6 and
            // 2 up to 10, and all others up to 30. For example, id 11 with 20 characters is
            // invalid.
            if (
            // Oracle and Sybase support 30
            ((databaseId == 1 || databaseId == 4) && subscriptionNameLength > 30) ||
            // DB2 for i, DB2 for z/OS and SQL Server support 10
            ((databaseId == 3 || databaseId == 6 || databaseId == 2) && subscriptionNameLength > 10)
            // Java agent supports 18
            || (databaseId == 11 && subscriptionNameLength > 18)
            // all others support 30
            || (subscriptionNameLength > 30)) {
                valid = false;
            } else {
                valid = true;
            }
        }
        
        return valid;
    }
    
    public static boolean isSubscriptionNameValid(int databaseId, int subscriptionNameLength, String version, int maxNameLength) {
        
        boolean valid = false;
        
        // A positive maximum supplied by the datastore takes precedence.
        if (maxNameLength > 0) { // Use the max from the database
            
            if (subscriptionNameLength <= maxNameLength) {
                valid = true;
            }
            
        } else { // No maxNameLength - use old way.
            boolean isV63Above = Utilities.isAtLeastVersion(version, 6, 3, 0);
            
            boolean tooLong =
            // Oracle and Sybase support 30
            ((databaseId == 1 || databaseId == 4) && subscriptionNameLength > 30) ||
            // DB2 for i, DB2 for z/OS and SQL Server support 10
            ((databaseId == 3 || databaseId == 6 || databaseId == 2) && subscriptionNameLength > 10)
            // Java agent below 6.3 supports 18
            || (databaseId == 11 && !isV63Above  && subscriptionNameLength > 18)
            // Java agent 6.3 and above supports 30
            || (databaseId == 11 && isV63Above  && subscriptionNameLength > 30);
            valid = !tooLong;
        }
        
        return valid;
    }
    
    public static boolean isSubscriptionDescriptionValid(int databaseId, int subscriptionDescLength) {
        
        boolean valid = true;
        
        // Descriptions may be 0 to 50 characters long, and database id 3 caps them at 40. A length
        // of 45 therefore fails for id 3 and passes elsewhere.
        if (subscriptionDescLength < 0 || subscriptionDescLength > 50) {
            valid = false;
        } else if (databaseId == 3 && subscriptionDescLength > 40) {
            valid = false;
        }
        
        return valid;
    }
    
    public static boolean isDerivedColumnNameValid(int databaseId, int nameLength) {
        boolean valid = false;
        
        // && binds to the last group only. Ids 11 and 2 allow 128 characters, id 3 allows 10, and
        // ids 6, 1 and 4 allow 30. Any other id passes at every length.
        if (
        // Java agent and SQL Server: length limit of 128 characters
        ((databaseId == 11 || databaseId == 2) && nameLength > 128) ||
        // db2 for 400 Supports 10
        (databaseId == 3 && nameLength > 10) || 
        // DB2 for z/OS, Oracle and Sybase support 30
        (databaseId == 6 || databaseId == 1 || databaseId == 4)
        && nameLength > 30) {
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }
    
    public static String constructExternalTargetDataStoreNameForProjects(PropertyMap subscriptionProperties) {
        
        String targetDataStoreName = null;
        
        String location = subscriptionProperties.getString("location"); //NON-NLS-01
        String port = subscriptionProperties.getString("port"); //NON-NLS-01
        
        // Joined as "location@port". If getString returns null, string concatenation puts the text
        // "null" in its place.
        targetDataStoreName = location + "@" + port; //NON-NLS-1
        
        return targetDataStoreName;
    }
    
    /**
     * Attributes present only in the first map are reported as extra, attributes present only in
     * the second as missing, and shared ones with different values as mismatched. Ignored names
     * are skipped on both sides.
     */
    private static ArrayList getAttributeDifferences(NamedNodeMap attributes1, NamedNodeMap attributes2, String tagName) {
        
        ArrayList differences = new ArrayList();
        
        int numAttributes1 = attributes1.getLength();
        int numAttributes2 = attributes2.getLength();
        
        ArrayList attributes2List = new ArrayList(numAttributes2);
        
        for (int i = 0; i < numAttributes2; i++) {
            attributes2List.add(attributes2.item(i));
        }
        for (int k = 0; k < numAttributes1; k++) {
            Node attrib1 = attributes1.item(k);
            String name1 = attrib1.getNodeName();
            
            if (isAttributeIgnored(name1)) {
                continue;
            }
            
            Node attrib2 = attributes2.getNamedItem(name1);
            if (attrib2 == null) {
                String extraMessage = MessageFormat.format(Messages.DMUTILITIES_DIFF_MESSAGE_EXTRA_ATTRIBUTE, tagName, attrib1.getNodeName(), attrib1.getNodeValue());
                differences.add(extraMessage);
            } else {
                
                // Values compare without regard to case, so "Y" and "y" count as equal.
                if (!attrib1.getNodeValue().equalsIgnoreCase(attrib2.getNodeValue())) {
                    String wrongAttributesMessage =MessageFormat.format(Messages.DMUTILITIES_DIFF_MESSAGE_MISMATCHED_ATTRIBUTE, tagName, attrib1.getNodeName(), attrib1.getNodeValue(), attrib2.getNodeValue());
                    differences.add(wrongAttributesMessage);
                }
                // The attribute is removed even when the values differ. A mismatched attribute is
                // then reported once as mismatched and not again as missing.
                attributes2List.remove(attrib2);
            }
        }
        for (int i = 0; i < attributes2List.size(); i++) {
            Node missingNode = (Node) attributes2List.get(i);
            String nodeName = missingNode.getNodeName();
            if (isAttributeIgnored(nodeName)) {
                continue;
            }
            
            String missingMessage = MessageFormat.format(Messages.DMUTILITIES_DIFF_MESSAGE_MISSING_ATTRIBUTE, tagName, missingNode.getNodeName(), missingNode.getNodeValue());
            differences.add(missingMessage);
        }
        
        return differences;
    }
    
    /**
     * Compares two memento trees and returns readable messages. Children found only under element1
     * are reported as extra, and children found only under element2 as missing. Text and other
     * non-element nodes, and Notification elements, are never reported.
     */
    public static ArrayList getXMLMementoDifferences(Element element1, Element element2, boolean skipSubscriptionCheck) {
        
        ArrayList differences = new ArrayList();
        
        NamedNodeMap attributes = element1.getAttributes();
        NamedNodeMap compareAttributes = element2.getAttributes();
        
        differences.addAll(getAttributeDifferences(attributes, compareAttributes, element1.getTagName()));
        
        NodeList element1ChildNodes = element1.getChildNodes();
        NodeList element2ChildNodes = element2.getChildNodes();
        
        int numElement1ChildNodes = element1ChildNodes.getLength();
        int numElement2ChildNodes = element2ChildNodes.getLength();
        
        ArrayList commonElement1Nodes = new ArrayList(numElement1ChildNodes);
        ArrayList commonElement2Nodes = new ArrayList(numElement2ChildNodes);
        ArrayList element2ChildNodeList = new ArrayList(numElement2ChildNodes);
        
        for (int i = 0; i < numElement2ChildNodes; i++) {
            element2ChildNodeList.add(element2ChildNodes.item(i));
        }
        
        for (int i = 0; i < numElement1ChildNodes; i++) {
            Node node = element1ChildNodes.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            
            Element element1ChildElement = (Element) node;
            
            // only care about subscription related node, skip over any node that is out of this scope
            if (!isElementRelatedToSubscription(element1ChildElement)) {
                continue;
            }
            
            boolean match = false;
            
            for (int j = 0; j < numElement2ChildNodes; j++) {
                Node node2 = element2ChildNodes.item(j);
                
                if (!(node2 instanceof Element)) {
                    continue;
                }
                Element element2ChildElement = (Element) node2;
                
                if (isElementsEqual(element1ChildElement, element2ChildElement, skipSubscriptionCheck)) {
                    
                    // The two common lists stay index-aligned, so the recursion at the end pairs
                    // commonElement1Nodes[i] with commonElement2Nodes[i].
                    commonElement1Nodes.add(element1ChildElement);
                    commonElement2Nodes.add(element2ChildElement);
                    
                    // Taking the partner out leaves only the unpaired element2 children for the
                    // missing pass below.
                    element2ChildNodeList.remove(element2ChildElement);
                    match = true;
                    break;
                }
            }
            if (!match) {
                StringBuffer extraMessage = new StringBuffer();
                extraMessage.append(MessageFormat.format(Messages.DMUTILITIES_DIFF_MESSAGE_EXTRA_NODE,element1ChildElement.getTagName()));
                
                NamedNodeMap elementAttributes = element1ChildElement.getAttributes();
                int numAttributes = elementAttributes.getLength();
                
                for (int k = 0; k < numAttributes; k++) {
                    Node attrib = elementAttributes.item(k);
                    String attributeString = MessageFormat.format(Messages.DMUTILITIES_DIFF_MESSAGE_ATTRIBUTE_INFORMATION, attrib.getNodeName(), attrib.getNodeValue());
                    extraMessage.append(attributeString);
                }
                
                differences.add(extraMessage.toString());
            }
        }
        for (int i = 0; i < element2ChildNodeList.size(); i++) {
            Object node = element2ChildNodeList.get(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element missingElement = (Element) node;
            
            // only care about subscription related node, skip over any node that is out of this scope
            if (!isElementRelatedToSubscription(missingElement)) {
                continue;
            }
            
            StringBuffer missingMessage = new StringBuffer();
            missingMessage.append(MessageFormat.format(Messages.DMUTILITIES_DIFF_MESSAGE_MISSING_NODE,missingElement.getTagName()));
            
            NamedNodeMap elementAttributes = missingElement.getAttributes();
            int numAttributes = elementAttributes.getLength();
            
            for (int k = 0; k < numAttributes; k++) {
                Node attrib = elementAttributes.item(k);
                String attributeString = MessageFormat.format(Messages.DMUTILITIES_DIFF_MESSAGE_ATTRIBUTE_INFORMATION, attrib.getNodeName(), attrib.getNodeValue());
                missingMessage.append(attributeString);
            }
            
            differences.add(missingMessage.toString());
        }
        
        // Paired children are compared only after this level's attribute, extra and missing
        // messages are added. A parent's messages therefore come before those of its descendants.
        for (int i = 0; i < commonElement1Nodes.size(); i++) {
            differences.addAll(getXMLMementoDifferences((Element) commonElement1Nodes.get(i), (Element) commonElement2Nodes.get(i), skipSubscriptionCheck));
        }
        return differences;
    }
    
    /*
     * Check if the xml element is related to subscription by looking at its tag.
     * We just want to filter the element that we don't care about its difference 
     * 
     * @return boolean
     */
    private static boolean isElementRelatedToSubscription(Element element1) {
        
        boolean related = true;
        String tagName = element1.getTagName();
        
        // Notification elements, in any case, are kept out of both the extra and the missing
        // reports and are never recursed into.
        if (tagName.equalsIgnoreCase("Notification")) { //NON-NLS-1
            // if tag is Notification, means it's out of subscription scope
            related = false; 
        }
        
        return related;
    }
    
    /**
     * Lists the attributes that we want to ignore when doing GetMemento difference checks.
     * Not all attributes should be compared against difference checking.
     */
    private static boolean isAttributeIgnored(String tag) {
        boolean ignored = false;
        
        for (int i = 0; i < ATTRIBUTE_IGNORE_LIST.length; i++) {
            if (tag.equalsIgnoreCase(ATTRIBUTE_IGNORE_LIST[i])) {
                ignored = true;
                break;
            }
        }
        return ignored;
    }
    
    /**
     * To differentiate two elements, we need to check both tag name and its children's information. If tag names are different, we can
     * return false quickly. But if tag names are the same, then we need to further look at its attributes that could uniquely define this
     * element. For example, if tag names are 'SelectedMember', then we need to look at memberName attribute and if memberName are the same,
     * then we can determine two elements are the same 'SelectedMember' element. But for certain elements, such as 'UserExit', to uniquely
     * identify them, we actually need to do more. We need to compare the whole sub-tree to be able to differentiate them and know for sure
     * if they are the same 'UserExit' elements.
     * 
     * <p>
     * 
     * @return boolean
     */
    public static boolean isElementsEqual(Element element1, Element element2, boolean skipSubscriptionCheck) {
        
        boolean isEqual = false;
        
        String tagName1 = element1.getTagName();
        isEqual = element2.getTagName().equalsIgnoreCase(tagName1);
        
        if (!isEqual) {
            return isEqual;
        }
        // These container tags pair on tag name alone. Their contents are compared later, when
        // getXMLMementoDifferences recurses into the matched pair.
        if (tagName1.equalsIgnoreCase("TS") //NON-NLS-1
        || (tagName1.equalsIgnoreCase("SelectedMembers")) //NON-NLS-1
        || (tagName1.equalsIgnoreCase("KeyColumns")) //NON-NLS-1
        || (tagName1.equalsIgnoreCase("UserExit")) //NON-NLS-1
        ||(tagName1.equalsIgnoreCase("kafkaKeyColumns"))){
            isEqual = true;
        } else if (tagName1.equalsIgnoreCase("Subscription")) //NON-NLS-1
        {
            if (skipSubscriptionCheck) {
                // The tag test is already true at this point, so with skipSubscriptionCheck any
                // two Subscription elements pair, whatever their names or locations.
                isEqual = element2.getTagName().equalsIgnoreCase(tagName1);
            } else {
                // DOM getAttribute returns an empty string for an absent attribute, so a missing
                // attribute and an empty one compare equal. Every comparison in this method
                // ignores case.
                String name1 = element1.getAttribute("name"); //NON-NLS-1
                String sourcePort1 = element1.getAttribute("sourcePort"); //NON-NLS-1
                String sourceLocation1 = element1.getAttribute("sourceLocation"); //NON-NLS-1
                String port1 = element1.getAttribute("port"); //NON-NLS-1
                String location1 = element1.getAttribute("location"); //NON-NLS-1
                
                String name2 = element2.getAttribute("name"); //NON-NLS-1
                String sourcePort2 = element2.getAttribute("sourcePort"); //NON-NLS-1
                String sourceLocation2 = element2.getAttribute("sourceLocation"); //NON-NLS-1
                String port2 = element2.getAttribute("port"); //NON-NLS-1
                String location2 = element2.getAttribute("location"); //NON-NLS-1
                
                isEqual = isStringsEqual(name1, name2) && isStringsEqual(sourcePort1, sourcePort2) && isStringsEqual(sourceLocation1, sourceLocation2)
                        && isStringsEqual(port1, port2) && isStringsEqual(location1, location2);
            }
        } else if (tagName1.equalsIgnoreCase("TableMapping")) { //NON-NLS-1
            
            String tableName1 = element1.getAttribute("publishedTableName"); //NON-NLS-1
            String user1 = element1.getAttribute("publishedUser"); //NON-NLS-1
            String database1 = element1.getAttribute("publishedDatabase"); //NON-NLS-1
            String targetTableName1 = element1.getAttribute("targetTableName"); //NON-NLS-1
            String targetUser1 = element1.getAttribute("targetUser"); //NON-NLS-1
            String targetDatabase1 = element1.getAttribute("targetDatabase"); //NON-NLS-1
            
            String tableName2 = element2.getAttribute("publishedTableName"); //NON-NLS-1
            String user2 = element2.getAttribute("publishedUser"); //NON-NLS-1
            String database2 = element2.getAttribute("publishedDatabase"); //NON-NLS-1
            String targetTableName2 = element2.getAttribute("targetTableName"); //NON-NLS-1
            String targetUser2 = element2.getAttribute("targetUser"); //NON-NLS-1
            String targetDatabase2 = element2.getAttribute("targetDatabase"); //NON-NLS-1
            
            isEqual = isStringsEqual(tableName1, tableName2) && isStringsEqual(user1, user2) && isStringsEqual(database1, database2)
                    && isStringsEqual(targetTableName1, targetTableName2) && isStringsEqual(targetUser1, targetUser2)
                    && isStringsEqual(targetDatabase1, targetDatabase2);
        } else if (tagName1.equalsIgnoreCase("SourceColumn")) { //NON-NLS-1
            
            String columnName1 = element1.getAttribute("columnName"); //NON-NLS-1
            String columnName2 = element2.getAttribute("columnName"); //NON-NLS-1
            
            isEqual = isStringsEqual(columnName1, columnName2);
        } else if (tagName1.equalsIgnoreCase("TargetColumn")) { //NON-NLS-1
            
            String columnName1 = element1.getAttribute("columnName"); //NON-NLS-1
            String columnName2 = element2.getAttribute("columnName"); //NON-NLS-1
            
            isEqual = isStringsEqual(columnName1, columnName2);
        } else if (tagName1.equalsIgnoreCase("ColumnMapping")) { //NON-NLS-1
            
            String targetColumnName1 = element1.getAttribute("targetColumnName"); //NON-NLS-1
            String targetColumnName2 = element2.getAttribute("targetColumnName"); //NON-NLS-1
            
            isEqual = isStringsEqual(targetColumnName1, targetColumnName2);
        } else if (tagName1.equalsIgnoreCase("UserExitFunction")) { //NON-NLS-1
            
            String entryPoint1 = element1.getAttribute("userExitFunctionsEntryPoint"); //NON-NLS-1
            String entryPoint2 = element2.getAttribute("userExitFunctionsEntryPoint"); //NON-NLS-1
            
            isEqual = isStringsEqual(entryPoint1, entryPoint2);
        } else if (tagName1.equalsIgnoreCase("UserExitSQL")) { //NON-NLS-1
            
            String sqlType1 = element1.getAttribute("userExitSQLType"); //NON-NLS-1
            String sqlType2 = element2.getAttribute("userExitSQLType"); //NON-NLS-1
            
            isEqual = isStringsEqual(sqlType1, sqlType2);
        } else if (tagName1.equalsIgnoreCase("DerivedBaseColumn")) { //NON-NLS-1
            
            String columnName1 = element1.getAttribute("columnName"); //NON-NLS-1
            String columnName2 = element2.getAttribute("columnName"); //NON-NLS-1
            
            isEqual = isStringsEqual(columnName1, columnName2);
        } else if (tagName1.equalsIgnoreCase("ValueTranslation")) { //NON-NLS-1
            
            String fromValue1 = element1.getAttribute("translationFromValue"); //NON-NLS-1
            String toValue1 = element1.getAttribute("translationToValue"); //NON-NLS-1
            String fromValue2 = element2.getAttribute("translationFromValue"); //NON-NLS-1
            String toValue2 = element2.getAttribute("translationToValue"); //NON-NLS-1
            
            isEqual = isStringsEqual(fromValue1, fromValue2) && isStringsEqual(toValue1, toValue2);
        } else if (tagName1.equalsIgnoreCase("SuggestedKey")) { //NON-NLS-1
            
            String columnName1 = element1.getAttribute("suggestedKeyColumnName"); //NON-NLS-1
            String columnName2 = element2.getAttribute("suggestedKeyColumnName"); //NON-NLS-1
            
            isEqual = isStringsEqual(columnName1, columnName2);
        } else if (tagName1.equalsIgnoreCase("KeyColumn")) { //NON-NLS-1
            
            String columnName1 = element1.getAttribute("SCKeyColumn"); //NON-NLS-1
            String columnName2 = element2.getAttribute("SCKeyColumn"); //NON-NLS-1
            
            isEqual = isStringsEqual(columnName1, columnName2);
        }
        else if (tagName1.equalsIgnoreCase("SelectedMember")) { //NON-NLS-1 
            
            String memberName1 = element1.getAttribute("memberName"); //NON-NLS-1
            String memberName2 = element2.getAttribute("memberName"); //NON-NLS-1
            
            isEqual = isStringsEqual(memberName1, memberName2);
        }
        else if (tagName1.equalsIgnoreCase("MemberIdentifier")) { //NON-NLS-1

            String memberName1 = element1.getAttribute("memberName"); //NON-NLS-1
            String memberName2 = element2.getAttribute("memberName"); //NON-NLS-1

            isEqual = isStringsEqual(memberName1, memberName2);
        }
        // A tag that no branch handles keeps the true from the tag comparison. It therefore pairs
        // with the first sibling of the same tag that is tried.
        return isEqual;
    }
    
    // compares strings where one or both can be null, which would make a plain equalsIgnoreCase
    // throw a NullPointerException
    private static boolean isStringsEqual(String string1, String string2) {
        
        boolean isEqual = false;
        // Two nulls are equal and a null never equals a non-null. Note that an empty string is not
        // null.
        if (string1 == null && string2 == null) {
            isEqual = true;
        } else if (string1 != null && string2 != null) {
            isEqual = string1.equalsIgnoreCase(string2);
        }
        return isEqual;
    }
    
    /**
     * Create default journal control field properties list.
     * 
     * @return PropertyMap[]
     */
    public static PropertyMap[] createDefaultJournalControlFields() {
        
        // Each call builds fresh maps, and each map gets both a name and its display text.
        PropertyMap[] jcfList = new PropertyMap[DEFAULT_JCF_NAMES.length];
        
        for (int i = 0; i < DEFAULT_JCF_NAMES.length; i++) {
            
            PropertyMap map = new PropertyMap();
            jcfList[i] = map;
            
            map.put("columnName", DEFAULT_JCF_NAMES[i]); //NON-NLS-1
            map.put("columnDisplayName", DEFAULT_JCF_DISPLAY_NAMES[i]); //NON-NLS-1
        }
        return jcfList;
    }

    /**
     * Create default user exit functions properties list.
     * <p>
     * 
     * @param existingMap
     * @return
     */
    public static PropertyMap[] createDefaultUserExits(PropertyMap[] existingMap) {
        
        PropertyMap[] functionProperties = new PropertyMap[10];
        
        // Always returns 10 entries, for entry points 1 to 10. A name comes from the first
        // existing map with that entry point, otherwise it is empty. Existing entries outside 1 to
        // 10 are dropped.
        for (int i = 1; i < (10 + 1); i++) {
            
            String functionName = "";
            if (existingMap != null) {
                for (int j = 0; j < existingMap.length; j++) {
                    PropertyMap map = existingMap[j];
                    int entryPoint = map.getInt("userExitFunctionsEntryPoint");
                    if (entryPoint == i) {
                        functionName = map.getString("userExitFunctionsName");
                        break;
                    }
                }
            }
            
            PropertyMap function = new PropertyMap();
            function.put("userExitFunctionsEntryPoint", new Integer(i));
            function.put("userExitFunctionsName", functionName);
            
            // entry points are 1 based, the array is 0 based
            functionProperties[i - 1] = function;
        }
        return functionProperties;
    }
    
    public static PropertyMap[] createDefaultUserExitsForJSQL60(IMemento[] functions) {
        
        PropertyMap[] functionProperties = new PropertyMap[10];
        
        for (int i = 1; i < (10 + 1); i++) {
            
            String functionName = "";
            if (functions != null) {
                for (int j = 0; j < functions.length; j++) {
                    
                    // IMemento.getInteger returns null for an absent key. Every memento therefore
                    // needs an entry point, or intValue throws.
                    Integer entryPoint = functions[j].getInteger("userExitFunctionsEntryPoint");
                    
                    if (entryPoint.intValue() == i) {
                        functionName = functions[j].getString("userExitFunctionsName");
                        break;
                    }
                }
            }
            
            PropertyMap function = new PropertyMap();
            function.put("userExitFunctionsEntryPoint", new Integer(i));
            function.put("userExitFunctionsName", functionName);
            
            // entry points are 1 based, the array is 0 based
            functionProperties[i - 1] = function;
        }
        return functionProperties;
    }
    
    // Convert user exit function type from UI text to internal type as integer
    public static int convertUserExitTypeToInt(String userExitText) {
        
        int type = -1;
        // Two texts map to 1, the C/COM type and the Oracle standard type. Unmatched text gives
        // -1, and null throws.
        if (userExitText.equals(Messages.PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_STANDARD_FUNCTION_TYPE)) {
            type = 0;
        } else if (userExitText.equals(Messages.PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_COM_C_FUNCTION_TYPE)) {
            type = 1;
        } else if (userExitText.equals(Messages.PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_STANDARD_FUNCTION_TYPE_ORACLE)) {
            type = 1;
        } else if (userExitText.equals(Messages.PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_VB_COM_FUNCTION_TYPE)) {
            type = 2;
        } else if (userExitText.equals(Messages.PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_STORED_PROCEDURE_FUNCTION_TYPE)) {
            type = 3;
        } else if (userExitText.equals(Messages.PROMOTE_SUBSCRIPTION_USER_EXIT_PAGE_JAVA_FUNCTION_TYPE)) {
            type = 4;
        }
        
        return type;
    }
    
    public static boolean isOSNameWindowsVista() {
        
        Properties systemProperties = System.getProperties();
        String operatingSystem = systemProperties.getProperty("os.name");
        // The os.name property must equal this text exactly, ignoring case.
        if (operatingSystem.equalsIgnoreCase("Windows Vista")) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns the Subscription that matches the subscription name and data stores.
     * Returns null if no Subscription can be found.
     * 
     * @param subscriptionName
     * @param sourceDataStore
     * @param targetDataStore
     * @return Subscription that matches the subscription name and data stores.
     */
    public static Subscription findSubscription(String subscriptionName, String sourceDataStore, String targetDataStore) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription = null;
        
        // With neither handle given, only the name is matched. Once either handle is given, all
        // three keys are passed, including a null handle.
        if (sourceDataStore == null && targetDataStore == null) {
            subscription = (Subscription) modelRoot.getSubscriptionList().find("name", subscriptionName);
        } else {
            subscription = (Subscription) modelRoot.getSubscriptionList().find(
                    new String[] { "sourceHandle", "targetHandle", "name" },
                    new String[] { sourceDataStore, targetDataStore, subscriptionName });
        }
        
        return subscription;
        
    }
    
    /**
     * This convenience method is necessary because the monitor works with bitmapped statuses but other
     * parts of the system need to use various flags.
     * 
     * @param status
     * @return an int/flag that represents the replication status
     */
    public static byte getReplicationFlagFromMonitorStatus(int status) {
        byte replicationFlag = 0;
        // Only these exact values map to a flag. A status with several bits set, such as 24 (8 +
        // 16), falls to the default and gives 0, as do zero and negatives.
        if (status > 0) {
            switch (status) {
                case 8:
                case 16:
                    replicationFlag = 1;
                    break;
                case 32:
                    replicationFlag = 2;
                    break;
                case 64:
                    replicationFlag = 3;
                    break;
                default:
                    break;
            }
        }
        return replicationFlag;
    }
    
    // Get the major version number as a string without punctuation
    public static String getMajorVersion(String version) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        
        if (version != null) {
            int length = version.length();
            // Strings shorter than 4 characters, and null, yield the unknown-version text.
            if (length >= 4) {
                //Advance past the prefix and just use the first important major version number
                //i.e. For version 'V6R1M1FP1' just return '6.1'
                boolean firstDot = true;
                // Starts at index 1 to skip the one-character prefix. The first non-digit becomes
                // '.' and the second ends the scan: "V10R2" gives "10.2".
                for (int i = 1; i < length; i++) {
                    char ch = version.charAt(i);
                    if (Character.isDigit(ch)) {
                        sb.append(ch);
                    } else {
                        if (!firstDot) {
                            break;
                        } else {
                            firstDot = false;
                            sb.append('.');
                        }
                    }
                }
            }
        }
        
        if (sb.length() == 0) {
            result = Messages.UPGRADE_SUBSCRIPTIONS_UNKNOWN_VERSION;
        } else {
            result = sb.toString();
        }
        
        return result;
    }
    
    public static String getDataStoreVersionToString(String formattedVersion, int precision) {
        String result = null;
        
        int[] version = Utilities.extractVersionNumber(formattedVersion, precision);
        
        if (version != null) {
            StringBuffer sb = new StringBuffer();
            
            // Joins the extracted numbers with dots, so {6, 3, 1} gives "6.3.1". The result is
            // null when nothing can be extracted.
            for (int i = 0; i < version.length; i++) {
                sb.append(version[i]);
                if (i < (version.length - 1)) {
                    sb.append('.');
                }
            }
            
            result = sb.toString();
        } else {
            return result;
        }
        
        return result;
    }
    
    /**
     * Check if a table mapping is modified or not.
     */
    public static boolean isTableMappingModified(Subscription subscription, String tableName, boolean isSourceTable) {
        boolean modified = false;
        
        ArrayList list = subscription.getModifiedTableMappings();
        for (int i = 0; i < list.size(); i++) {
            TableMapping mapping = (TableMapping) list.get(i);
            String mappingTableName;
            if (isSourceTable) {
                mappingTableName = mapping.getFullSourceTableName();
            } else {
                mappingTableName = mapping.getFullTargetTableName();
            }
            // Compared against the full source or target name with case counting, so the caller
            // must pass that same full form.
            if (mappingTableName.equals(tableName)) {
                modified = true;
                break;
            }
        }
        
        return modified;
    }
    
    /**
     * Check if a table is in a modified table mapping of any subscription.
     * 
     * @param tableName
     * @param isSourceTable if true, check source , otherwise check target
     */
    public static boolean isTableMappingModified(String tableName, boolean isSourceTable) {
        boolean modified = false;
        
        ModelRoot root = ModelRoot.getInstance();
        ModelList list = root.getSubscriptionList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Subscription subscription = (Subscription) list.get(i);
                if (isTableMappingModified(subscription, tableName, isSourceTable)) {
                    modified = true;
                    break;
                }
            }
        }
        return modified;
    }
    
    /**
     * Maintain a list of subscriptions which have modified table mappings or replication events
     * 
     * @return ArrayList subscriptionList of modified table mappings
     */
    public static ArrayList getModifiedSubscriptions() {
        ArrayList modifiedSubscriptions = new ArrayList();
        
        ModelRoot root = ModelRoot.getInstance();
        ModelList list = root.getSubscriptionList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Subscription subscription = (Subscription) list.get(i);
                if (subscription.hasDirtyTableMappings() || subscription.hasDirtyRuleSets()) {
                    modifiedSubscriptions.add(subscription);
                }
            }
        }
        return modifiedSubscriptions;
    }
    
    /**
     * Maintain a list of subscriptions associated with the datastore which have modified table mappings or replication events
     * @return ArrayList subscriptionList of modified table mappings
     */
    public static ArrayList getModifiedSubscriptions(DataStore dataStore) {
        ArrayList modifiedSubscriptions = new ArrayList();
        
        ModelRoot root = ModelRoot.getInstance();
        ModelList list = root.getSubscriptionList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Subscription subscription = (Subscription) list.get(i);
                // Datastores are compared by identity, so an equal but distinct DataStore object
                // does not match.
                boolean useDataStore = subscription.getSourceDataStore() == dataStore || subscription.getTargetDataStore() == dataStore;
                if (useDataStore) {
                    if (subscription.hasDirtyTableMappings() || subscription.hasDirtyRuleSets()) {
                        modifiedSubscriptions.add(subscription);
                    }
                }
            }
        }
        
        return modifiedSubscriptions;
    }
    
    /**
     * Get a list of all modified table mappings.
     */
    public static ArrayList getModifiedTableMappings() {
        ArrayList modifiedTableMappings = new ArrayList();
        
        ModelRoot root = ModelRoot.getInstance();
        ModelList list = root.getSubscriptionList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Subscription subscription = (Subscription) list.get(i);
                ArrayList tmList = subscription.getModifiedTableMappings();
                if (tmList.size() > 0) {
                    modifiedTableMappings.addAll(tmList);
                }
            }
        }
        
        return modifiedTableMappings;
        
    }
    
    /**
     * returns true if this subscription name exists with this datastore as source.
     */
    public static boolean subscriptionNameExists(String subscriptionName, DataStore dataStore) {
        boolean nameExists = false;
        
        ModelRoot root = ModelRoot.getInstance();
        ModelList list = root.getSubscriptionList();
        if (list != null && list.size() > 0) {
            
            int jcnt = list.size();
            for (int j = 0; j < jcnt; j++) {
                Subscription currentSubscription = (Subscription) list.get(j);
                
                String curName = currentSubscription.getName();
                DataStore currentDataStore = currentSubscription.getSourceDataStore();
                // Only subscriptions whose source is this same DataStore object count. The name
                // comparison is exact and counts case, and subscriptionName must not be null.
                if (currentDataStore != null && currentDataStore == dataStore && curName != null) {
                    if (subscriptionName.compareTo(curName) == 0) {
                        nameExists = true;
                        break;
                    }
                }
            }
        }
        return nameExists;
    }
    
    /**
     * Just dissect a query name = tableName
     * 
     * @return String tableName
     */
    public static String getTableNameFromQuery(String query) {
        String tableName = null;
        // The label "(&!" is 3 characters, hence the +3. "(&!T1) ..." gives "T1", trimmed.
        int indexBegin = query.indexOf("(&!") + 3; //NON-NLS-1
        // This is the first ')' in the whole string, so the table label must come first and the
        // table name cannot contain ')'.
        int indexEnd = query.indexOf(")"); //NON-NLS-1
        if (indexBegin > -1 && indexEnd > indexBegin) {
            tableName = query.substring(indexBegin, indexEnd).trim();
        }
        return tableName;
    }
    
    /**
     * Get to the real query which is contained in that lable format
     * 
     * @return String query
     */
    public static String getStrippedQuery(String query) {
        
        // Skips both labels. For "(&!T1) (&@C1) SELECT 1", the later ')' closes the connection
        // label and the result is " SELECT 1" with its leading space kept.
        int tableBegin = query.indexOf("(&!") + 3; //NON-NLS-1
        int tableEnd = query.indexOf(")", tableBegin); //NON-NLS-1
        
        int connectionBegin = query.indexOf("(&@") + 3; //NON-NLS-1
        int connectionEnd = query.indexOf(")", connectionBegin); //NON-NLS-1
        
        int queryBegin = Math.max(tableEnd, connectionEnd) + 1;
        
        return query.substring(queryBegin);
    }
    
    /**
     * Just dissect a query name @ connection name
     * 
     * @return String connectionName
     */
    public static String getConnectionNameFromQuery(String query) {
        String connectionName = null;
        int indexBegin = query.indexOf("(&@") + 3; //NON-NLS-1
        // The search for ')' starts after "(&@", so the table label's ')' does not cut the
        // connection name. The result is not trimmed.
        int indexEnd = query.indexOf(")", indexBegin); //NON-NLS-1
        if (indexBegin > -1) {
            connectionName = query.substring(indexBegin, indexEnd);
        }
        return connectionName;
    }
    
    /**
     * Add a label in front of query
     * @return String query
     */
    public static String constructQuery(String table, String connection, String query) {
        // Produces "(&!table) (&@connection) query". The table label must stay first for
        // getTableNameFromQuery.
        return "(&!" + table + ") " + "(&@" + connection + ") " //NON-NLS-1
        + query; //NON-NLS-1
    }
    
    /**
     * Add a label in front of table
     * @return String tableName
     */
    public static String constructQueryTableName(String tableName) {
        return "(&!" + tableName + ")"; //NON-NLS-1
    }
    
    /**
     * build up string hashmap to get the type and database for lable
     * the key is the user exit type followed by the database id
     * 
     * @return hash maps
     */
    public static HashMap getUserExitFunctionTypesHashMap() {
        
        HashMap typeIntTextMap = new HashMap();
        
        // The empty string forces string concatenation, so 0 + "" + 3 gives the key "03" and not
        // the int 3. Type 1 with database 11 gives "111". Keys have no separator: the exit type
        // digit comes first, then the database id.
        typeIntTextMap.put(0 + "" + 3, Messages.MAPPING_DETAILS_USER_EXIT_STANDARD_TEXT);
        typeIntTextMap.put(0 + "" + 6, Messages.MAPPING_DETAILS_USER_EXIT_STANDARD_TEXT);
        typeIntTextMap.put(1 + "" + 2, Messages.MAPPING_DETAILS_USER_EXIT_C_DLL_TEXT);
        typeIntTextMap.put(2 + "" + 2, Messages.MAPPING_DETAILS_USER_EXIT_IDISPATCH_TEXT);
        typeIntTextMap.put(3 + "" + 2, Messages.MAPPING_DETAILS_USER_EXIT_STORED_PROCEDURE_TEXT);
        typeIntTextMap.put(1 + "" + 1, Messages.MAPPING_DETAILS_USER_EXIT_CSHARED_LIBRARY_TEXT);
        typeIntTextMap.put(3 + "" + 1, Messages.MAPPING_DETAILS_USER_EXIT_STORED_PROCEDURE_TEXT);
        typeIntTextMap.put(1 + "" + 4, Messages.MAPPING_DETAILS_USER_EXIT_CSHARED_LIBRARY_TEXT);
        
        // JSQL
        typeIntTextMap.put(1 + "" + 11, Messages.MAPPING_DETAILS_USER_EXIT_C_DLL_TEXT);
        typeIntTextMap.put(2 + "" + 11, Messages.MAPPING_DETAILS_USER_EXIT_IDISPATCH_TEXT);
        typeIntTextMap.put(3 + "" + 11,
                Messages.MAPPING_DETAILS_USER_EXIT_DEPRECATED_STORED_PROCEDURE_TEXT);
        typeIntTextMap.put(4 + "" + 11, Messages.MAPPING_DETAILS_USER_EXIT_JAVA_CLASS_TEXT);
        typeIntTextMap.put(5 + "" + 11, Messages.MAPPING_DETAILS_USER_EXIT_STORED_PROCEDURE_TEXT);
        
        typeIntTextMap.put(4 + "" + 17, Messages.MAPPING_DETAILS_USER_EXIT_JAVA_CLASS_TEXT);
        
        return typeIntTextMap;
        
    }
    
    // Get the supported user exit function types as an ArrayList of Integers
    public static ArrayList getSupportedUserExitFunctionTypesList(int supportedTypes) {
        
        ArrayList supportedTypeList = new ArrayList();
        
        // -1 stands for all six types, 0 to 5.
        if (supportedTypes == -1) {
            supportedTypeList.add(new Integer(0));
            supportedTypeList.add(new Integer(1));
            supportedTypeList.add(new Integer(2));
            supportedTypeList.add(new Integer(3));
            supportedTypeList.add(new Integer(4));
            supportedTypeList.add(new Integer(5));
        } else {
            // Bit n set means type n is supported. For example, 18 (binary 010010) gives types 1
            // and 4.
            if (((supportedTypes) & 0x1) == (0x1)) {
                supportedTypeList.add(new Integer(0));
            }
            if (((supportedTypes >> 1) & 0x1) == (0x1)) {
                supportedTypeList.add(new Integer(1));
            }
            if (((supportedTypes >> 2) & 0x1) == (0x1)) {
                supportedTypeList.add(new Integer(2));
            }
            if (((supportedTypes >> 3) & 0x1) == (0x1)) {
                supportedTypeList.add(new Integer(3));
            }
            if (((supportedTypes >> 4) & 0x1) == (0x1)) {
                supportedTypeList.add(new Integer(4));
            }
            if (((supportedTypes >> 5) & 0x1) == (0x1)) {
                supportedTypeList.add(new Integer(5));
            }
        }
        
        return supportedTypeList;
        
    }
    
    public static String getUserExitTypeName(HashMap typeIntMap, int userExitId, String databaseID) {
        String name = null;
        
        if (typeIntMap != null) {
            // Builds the key exactly as getUserExitFunctionTypesHashMap does, with the exit type
            // followed by the database id text. Type 4 with "17" looks up "417" and gets the Java
            // class text. A pair with no entry gives null.
            name = (String) typeIntMap.get(userExitId + "" + databaseID); //NON-NLS-1
        }
        
        return name;
    }
    
    /*
     * construct quoted other table names
     */
    public static String constructQuotedOtherTableNames(String tableName) {
        int index = tableName.indexOf("."); //NON-NLS-1
        if (index > -1) {
            // Quotes around the first dot only, using a regex-escaped '.'. S.T becomes "S"."T",
            // and A.B.C becomes "A"."B.C". A name with no dot is just wrapped in quotes.
            tableName = tableName.replaceFirst("\\.", //NON-NLS-1
                    "\\\".\\\""); //NON-NLS-1
        }
        return "\"" + tableName + "\""; //NON-NLS-1
    }
    
    /**
     * Store the unsolicited connection parms for later use.
     */
    public static void setUnsolicitedConnection(String hostname, int port) {
        unsolicitedConnectionHostName = hostname;
        unsolicitedConnectionPort = new Integer(port);
    }
    
    public static String getUnsolicitedHostName() {
        return unsolicitedConnectionHostName;
    }
    
    public static Integer getUnsolicitedPort() {
        return unsolicitedConnectionPort;
    }
    
    public static boolean isJsql63Mssql2008(DataStore dataStore) {
        boolean isJsql63Mssql2008 = false;
        
        if (dataStore != null) {
            if (dataStore.getExtendedDatabaseId() == 16) {
                // a TIME data type marks SQL Server 2008
                if (dataStore.getNativeDataType("TIME") != null) {
                    isJsql63Mssql2008 = true;
                }
            }
        }
        
        return isJsql63Mssql2008;
    }
    
    /**
     * Returns true if the datastore has a network data type name for BigInt.
     */
    public static boolean isBigIntSupported(DataStore dataStore) {
        boolean result = false;
        if (dataStore.getNetworkDataTypeName(31) != null) {
            result = true;
        }
        return result;
    }
    
    /**
     * Returns true if Fix Up and Refresh is supported for a subscription, both datastores
     * must support this feature
     */
    public static boolean isFixUpRefreshSupported(Subscription subscription) {
        DataStore srcDatastore = subscription.getSourceDataStore();
        DataStore tgtDatastore = subscription.getTargetDataStore();
        return isFixUpRefreshSupported(srcDatastore, tgtDatastore);
    }
    
    /**
     * Returns true if Fix Up and Refresh is supported for a table mapping, both datastores
     * must support this feature
     */
    public static boolean isFixUpRefreshSupported(TableMapping mapping) {
        DataStore srcDatastore = mapping.getSubscription().getSourceDataStore();
        DataStore tgtDatastore = mapping.getSubscription().getTargetDataStore();
        return isFixUpRefreshSupported(srcDatastore, tgtDatastore);
    }
    
    /**
     * Returns true if Fix Up and Refresh is supported for a pair of datastores
     * 
     * @param srcStore source datastore
     * @param tgtStore target datastore
     * @return true if Fix Up and Refresh is supported.
     */
    public static boolean isFixUpRefreshSupported(DataStore srcStore, DataStore tgtStore) {
        
        // The source must be present, connected and report the feature. A missing or disconnected
        // source gives false.
        boolean supportOnSource = false;
        boolean supportOnTarget = false;
        
        if (srcStore != null && srcStore.isConnected()) {
            supportOnSource = srcStore.isFeatureSupported("fixupRefreshSupported");
        }
        if (tgtStore != null && tgtStore.isConnected()) {
            supportOnTarget = tgtStore.isFeatureSupported("fixupRefreshSupported");
        } else {
            // Target absent or not connected, so allow feature
            supportOnTarget = true;
        }
        
        if (supportOnSource && supportOnTarget) {
            // Supported when both features are supported
            return true;
        } else {
            // Not supported if source or target does not support feature
            return false;
        }
        
    }
    
    /**
     * Returns true if Partition Refresh is supported for a subscription, both datastores
     * must support this feature
     */
    public static boolean isPartitionRefreshSupported(Subscription subscription) {
        DataStore srcDatastore = subscription.getSourceDataStore();
        DataStore tgtDatastore = subscription.getTargetDataStore();
        return isPartitionRefreshSupported(srcDatastore, tgtDatastore);
    }
    
    /**
     * Returns true if Partition Refresh is supported for a table mapping, both datastores
     * must support this feature
     */
    public static boolean isPartitionRefreshSupported(TableMapping mapping) {
        DataStore srcDatastore = mapping.getSubscription().getSourceDataStore();
        DataStore tgtDatastore = mapping.getSubscription().getTargetDataStore();
        return isPartitionRefreshSupported(srcDatastore, tgtDatastore);
    }
    
    /**
     * Returns true if Partition Refresh is supported for a pair of datastores
     * both datastore must support this feature
     */
    public static boolean isPartitionRefreshSupported(DataStore srcStore, DataStore tgtStore) {
        
        boolean supportOnSource = false;
        boolean supportOnTarget = false;
        
        supportOnSource = isPartitionRefreshSupported(srcStore);
        // The target gets the same test as the source, so a missing or disconnected target gives
        // false. This differs from the fix-up and network-load checks.
        supportOnTarget = isPartitionRefreshSupported(tgtStore);
        
        if (supportOnSource && supportOnTarget) {
            // Supported when both datastores support feature
            return true;
        } else {
            // Not supported if any datastore does not support feature
            return false;
        }
        
    }
    
    /**
     * @param store datastore to check
     * @return true if the datastore supports Partition Refresh
     */
    public static boolean isPartitionRefreshSupported(DataStore store) {
        boolean support = false;
        if (store != null && store.isConnected()) {
            support = store.isFeatureSupported("partitionRefreshSupported");
        }
        return support;
    }

    /**
     * Multiuser configuration needs platform 9 and version 6.3.1.3 or later.
     * It does not work with embedded AS LDAP.
     */
    public static boolean isMultiUserConfigurationSupported(int platformID, String version) {
        boolean supported = false;
        // Platform 9 is the Java VM entry in the platform tables, and the version must be at least
        // 6.3.1.3.
        if (platformID == 9 && Utilities.isAtLeastVersion(version, 6, 3, 1, 3)) {
            supported = true;
        }
        if (supported && !DmUtilities.isEmbeddedASLdap()) { //Multiuser does not work with embedded LDAP.
            return true;
        }
        return false;
    }
    
    /*
     * Returns true if the access server has a compatibility id of at least 6
     * and enables the required features
     */
    public static boolean isAccessServerCompatible(PropertyMap[] accessServerProperties) {
        ArrayList<String> requiredFeatures = new ArrayList<String>();

        requiredFeatures.add("UnsolicitedConnectionSocket");
        requiredFeatures.add("EnhancedMonitoring");

        for (int i = 0; i < accessServerProperties.length; i++) {
            PropertyMap property = accessServerProperties[i];

            String featureKey = property.getString("accessServerPropertyKey");
            String featureValue = property.getString("accessServerPropertyValue");

            if (featureKey.equals("AccessServerCompatibilityID")) {
                // A compatibility id below 6 fails at once. A value that is not a number is
                // ignored and the feature checks continue. With no compatibility id entry, only
                // the features decide.
                try {
                    if (Integer.parseInt(featureValue) < 6) {
                        return false;
                    }
                } catch (Exception e) {
                }
            }

            //If a feature is enabled remove it from the list of required features.
            if (featureValue.equals("1")) {
                // Only the exact value "1" enables a feature. The list ends empty, which gives
                // true, only when both required features are seen enabled.
                int featuresSize = requiredFeatures.size();
                for (int j = 0; j < featuresSize; j++) {
                    String feature = requiredFeatures.get(j);
                    if (featureKey.equals(feature)) {
                        requiredFeatures.remove(j);
                        break;
                    }
                }
            }

        }

        //If the required features list is empty, then return true.
        return requiredFeatures.isEmpty();

    }

    /*
     * Returns true if access service feature is enabled
     */
    public static boolean isAccessServerFeatureEnabled(String asFeatureID) {
        boolean support = false;
        
        ModelList modelList = ModelRoot.getInstance().getAccessServerList();
        // Checked only when exactly one access server is listed. Zero or several give false.
        if (modelList.size() == 1) {
            AccessServer accessServer = (AccessServer) modelList.get(0);
            if (accessServer.isConnected()) {
                
                PropertyMap[] asProperties = accessServer.getAccessServerProperties();
                for (int i = 0; i < asProperties.length; i++) {
                    String key = asProperties[i].getString("accessServerPropertyKey");
                    
                    if (key.equals(asFeatureID)) {
                        String value = asProperties[i].getString("accessServerPropertyValue");
                        
                        // A matching key whose value is not "1" does not end the search, so a
                        // later entry with the same key can still enable the feature.
                        if (value.equals("1")) {
                            support = true;
                            break;
                        }
                    }
                }
            }
        }
        
        return support;
    }
    
    // convert boolean values checkbox to integer for subscription property
    public static int boolean2int(String strValue) {
        int intValue = 0;
        
        // "true" in any case gives 1. Any other text, including "1", gives 0, and null throws.
        if (strValue.equalsIgnoreCase("true")) {
            intValue = 1;
        }
        return intValue;
    }
    
    /**
     * User exit function key names from Subscription property
     * 
     * @param index 1 based
     * 
     * @return function key name
     */
    public static String getUserExitFunctionKey(int index) {
        String result = null;
        
        // The valid range is 1 to 12, with odd values for the before-functions and even values for
        // the after-functions. Any other value gives null.
        switch (index) {
            case 1:
                result = "userExitBeforeClearFunction";
                break;
            case 2:
                result = "userExitAfterClearFunction";
                break;
            case 3:
                result = "userExitBeforeDeleteFunction";
                break;
            case 4:
                result = "userExitAfterDeleteFunction";
                break;
            case 5:
                result = "userExitBeforeInsertFunction";
                break;
            case 6:
                result = "userExitAfterInsertFunction";
                break;
            case 7:
                result = "userExitBeforeUpdateFunction";
                break;
            case 8:
                result = "userExitAfterUpdateFunction";
                break;
            case 9:
                result = "userExitBeforeRefreshFunction";
                break;
            case 10:
                result = "userExitAfterRefreshFunction";
                break;
            case 11:
                result = "userExitBeforeStartupFunction";
                break;
            case 12:
                result = "userExitAfterStartupFunction";
                break;
            default:
        }
        
        return result;
    }
    
    public static void setUIReporter(IUIReporter reporter) {
        uiReporter = reporter;
    }
    
    public static IUIReporter getUIReporter() {
        return uiReporter;
    }
    
    public static String getAssignmentTypeText(int assignmentType) {
        String result = null;
        
        // Types 2 and 8 both show as standard. Anything outside 1 to 8 gives the unknown text.
        switch (assignmentType) {
            case ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED:
                result = Messages.ASSIGNMENT_TYPE_UNASSIGNED;
                break;
                
            case ModelConstants.ASSIGNMENT_TYPE_STANDARD:
                result = Messages.ASSIGNMENT_TYPE_STANDARD;
                break;
                
            case ModelConstants.ASSIGNMENT_TYPE_AUDIT:
                result = Messages.ASSIGNMENT_TYPE_AUDIT;
                break;
                
            case ModelConstants.ASSIGNMENT_TYPE_SUMMARIZATION:
                result = Messages.ASSIGNMENT_TYPE_SUMMARIZATION;
                break;
                
            case ModelConstants.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_ONE:
                result = Messages.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_ONE;
                break;
                
            case ModelConstants.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_MANY:
                result = Messages.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_MANY;
                break;
                
            case ModelConstants.ASSIGNMENT_TYPE_ADAPTIVE_APPLY:
                result = Messages.ASSIGNMENT_TYPE_ADAPTIVE_APPLY;
                break;
                
            case ModelConstants.ASSIGNMENT_TYPE_STANDARD_WITH_KEY:
                result = Messages.ASSIGNMENT_TYPE_STANDARD;
                break;
                
            default:
                result = Messages.UNKNOWN;
                break;
        }
        
        return result;
    }
    

    /** 
     * This method removes subscription info from model objects and requests a refresh of subscription info. 
     * This is used to rebuild member list and mapping info upon situations that alter the common properties of subscriptions.
     * 
     * @param subscription 
     */
    public static void refreshSubscriptionInfo(Subscription subscription) {
        subscription.resetModelState();
        String dataStoreHandle;
        String subscriptionName;
        // A subscription without a source datastore must have a target. It is then requested from
        // the target by its source id instead of its name.
        if (subscription.getSourceDataStore() != null) {
            dataStoreHandle = subscription.getSourceDataStore().getDataStoreHandle();
            subscriptionName = subscription.getName();
        } else {
            dataStoreHandle = subscription.getTargetDataStore().getDataStoreHandle();
            subscriptionName = subscription.getSourceId();
        }
        ModelRoot.getInstance().getModelBuilder().doGetSubscriptionInfo(dataStoreHandle, subscriptionName, subscription);
    }

    // Trace file name: folder/trc<yyyyMMddhhmmss>[.additional].txt
    public static String generateTraceFileName(String folder, String additional) {
        
        Calendar calendar = Calendar.getInstance();
        
        // The name is built from the folder, the separator, "trc", the timestamp, an optional "."
        // plus additional, and ".txt". Every field after the year is padded to two digits.
        StringBuffer sb = new StringBuffer();
        sb.append(folder);
        sb.append(File.separator);
        sb.append(TRACE_FILE_PREFIX);
        
        sb.append(calendar.get(Calendar.YEAR));
        
        int amt = calendar.get(Calendar.MONTH) + 1;
        if (amt < 10) {
            sb.append("0"); //NON-NLS-1
        }
        sb.append(amt);
        
        amt = calendar.get(Calendar.DAY_OF_MONTH);
        if (amt < 10) {
            sb.append("0"); //NON-NLS-1
        }
        sb.append(amt);
        
        amt = calendar.get(Calendar.HOUR);
        if (amt < 10) {
            sb.append("0"); //NON-NLS-1
        }
        sb.append(amt);
        
        amt = calendar.get(Calendar.MINUTE);
        if (amt < 10) {
            sb.append("0"); //NON-NLS-1
        }
        sb.append(amt);
        
        amt = calendar.get(Calendar.SECOND);
        if (amt < 10) {
            sb.append("0"); //NON-NLS-1
        }
        sb.append(amt);
        
        // A null additional leaves the part out. An empty one still adds its dot, so the name ends
        // in "..txt".
        if (additional != null) {
            sb.append("."); //NON-NLS-1
            sb.append(additional);
        }
        
        sb.append("."); //NON-NLS-1
        sb.append(TRACE_FILE_EXT);
        
        return sb.toString();
    }
    
    // YYYYMMDDHHMMSS, month is 0 based
    public static String buildDateTimeString(int year, int month, int day, int hours, int minutes, int seconds) {
        StringBuffer buffer = new StringBuffer(String.valueOf(year));
        
        // The month arrives 0-based, so 8 and below are padded: month 0 prints "01" and month 9
        // prints "10".
        if (month <= 8) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(month + 1));
        
        if (day <= 9) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(day));
        
        if (hours <= 9) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(hours));
        
        if (minutes <= 9) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(minutes));
        
        if (seconds <= 9) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(seconds));
        
        return buffer.toString();
    }
    
    // YYYYMMDD
    public static String buildDateString(int year, int month, int day) {
        StringBuffer buffer = new StringBuffer(String.valueOf(year));
        
        // Same padding rules: buildDateString(year, 11, 5) gives the year followed by "1205".
        if (month <= 8) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(month + 1));
        
        if (day <= 9) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(day));
        
        return buffer.toString();
    }
    
    // HHMMSS
    public static String buildTimeString(int hours, int minutes, int seconds) {
        StringBuffer buffer = new StringBuffer(""); //NON-NLS-1
        
        // For example, (9, 5, 0) gives "090500".
        if (hours <= 9) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(hours));
        
        if (minutes <= 9) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(minutes));
        
        if (seconds <= 9) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(seconds));
        
        return buffer.toString();
    }

    public static String buildTimeStringFormatted(int hours, int minutes, int seconds, String delimeter) {
        StringBuffer buffer = new StringBuffer(""); //NON-NLS-1
        // With ":" as the delimiter, (9, 5, 0) gives "09:05:00". No delimiter is added after the
        // seconds.
        if (hours <= 9) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(hours));
        buffer.append(delimeter);

        if (minutes <= 9) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(minutes));
        buffer.append(delimeter);

        if (seconds <= 9) {
            buffer.append("0"); //NON-NLS-1
        }
        buffer.append(String.valueOf(seconds));

        return buffer.toString();
    }

    public static String getReplicationStatusText(int replicationStatus) {
        String result = null;
        
        // Unlisted values, such as 13 or negatives, give null, whereas getAssignmentTypeText falls
        // back to the unknown text.
        switch (replicationStatus) {
            case 0:
                result = Messages.REPLICATION_STATUS_IDLE;
                break;
            case 2:
            case 3:
            case 4:
                result = Messages.REPLICATION_STATUS_ACTIVE;
                break;
            case 1:
            case 7:
            case 8:
                result = Messages.REPLICATION_STATUS_REFRESH;
                break;
            case 6:
                result = Messages.REPLICATION_STATUS_NO_MEMBER;
                break;
            case 10:
                result = Messages.REPLICATION_STATUS_EXTERNAL_REFRESH;
                break;
            case 5:
                result = Messages.REPLICATION_STATUS_AT_MEMBER_LEVEL;
                break;
            case 9:
                result = Messages.REPLICATION_STATUS_REFRESH;
                break;
            case 11:
                result = Messages.REPLICATION_STATUS_SPILLING;
                break;
            case 12:
                result = Messages.REPLICATION_STATUS_DRAINING;
                break;
        }
        
        return result;
    }
    
    // discover Subscription needs mapping for refresh after member addition
    public static boolean containTableFlaggedForRefresh(Subscription subscription) {
        boolean result = false;
        DataStore tgtStore = subscription.getTargetDataStore();
        
        ModelObjectList list = subscription.getTableMappingList();
        // Only a list in state 2 is scanned. Any other state gives false.
        if (list.getState() == ModelObject.READY) {
            ArrayList items = list.getItems();
            int cnt = items.size();
            for (int i = 0; i < cnt; i++) {
                TableMapping tableMapping = (TableMapping) items.get(i);
                
                int status = tableMapping.getReplicationStatus();
                
                // skip when the subscription connection is good, the target is connected
                // and the mapping is not assigned to a table or XML
                if (subscription.getConnectionStatus() == 0 && (tgtStore != null && tgtStore.isConnected() && !tableMapping.isAssignedToTableOrXml())) {
                    continue;
                }
                
                // 1, 7, 8 and 9 are the statuses getReplicationStatusText shows as refresh, and 5
                // is the member-level status. Any one of them is enough.
                if (status == 1 || status == 7 || status == 8 || status == 9 || status == 5) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    public static boolean isMBCSAutoMappingSupported(DataStore dataStore) {
        boolean supportMBCSAutoMapping = false;
        if ((dataStore != null) && dataStore.isConnected()) {
            supportMBCSAutoMapping = dataStore.getFeatureSet().isFeatureSupported("mbcsAutoMappingSupported");
        }
        
        return supportMBCSAutoMapping;
    }
    
    // Determines whether the 6.5 MBCS encoding is used, based on which of the
    // source and target datastores are connected.
    public static boolean is65MBCSEncodingUsed(TableMapping tableMapping) {
        
        boolean srcSupportMBCSAutoMapping = tableMapping.isSourceMBCSEncoding65();
        boolean tgtSupportMBCSAutoMapping = tableMapping.isTargetMBCSEncoding65();
        Subscription subscription = tableMapping.getSubscription();
        DataStore srcStore = subscription.getSourceDataStore();
        DataStore tgtStore = subscription.getTargetDataStore();
        boolean use65Encoding = false;
        
        // With both sides connected, both must use the 6.5 encoding. With only one connected, that
        // side's flag decides. With neither connected, the answer is false.
        if (srcStore != null && srcStore.isConnected() && tgtStore != null && tgtStore.isConnected()) {
            use65Encoding = (srcSupportMBCSAutoMapping && tgtSupportMBCSAutoMapping);
        } else if ((srcStore == null || !srcStore.isConnected()) && (tgtStore != null && tgtStore.isConnected())) {
            use65Encoding = tgtSupportMBCSAutoMapping;
        } else if ((srcStore != null && srcStore.isConnected()) && (tgtStore == null || !tgtStore.isConnected())) {
            use65Encoding = srcSupportMBCSAutoMapping;
        }
        
        return use65Encoding;
    }
    
    // convert UTC timestamps to readable string for log parsing
    public static String formatUTCTimeToString(long utcTime) {
        String formattedTime = null;
        
        // Each call creates a new formatter because SimpleDateFormat is not thread-safe. The zone
        // is fixed to GMT, giving 17 digits including milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        formattedTime = formatter.format(new Date(utcTime));
        
        return formattedTime;
    }
    
    // convert Calendar to readable string for log parsing
    public static String formatCalendarToString(Calendar calendar) {
        String formattedTime = null;
        
        // No zone is set, so the JVM default zone applies and not the calendar's own zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        formattedTime = formatter.format(calendar.getTime());
        
        return formattedTime;
    }
    
    public static String getPlatformToString(DataStore datastore) {
        String name;
        int id = datastore.getPlatformId();
        // Platform ids 6 and 0 get fixed names. Every other id uses the datastore's own platform
        // name.
        if (id == 6) {
            name = "z/OS";
        } else if (id == 0) {
            name = "IBM i";
        } else {
            name = datastore.getPlatformName();
        }
        return name;
    }



    public static String getDatabaseToString(DataStore datastore) {
        String name;
    	
        int db = datastore.getDatabaseId();
        String productName = datastore.getProductName();

        // The literal text "null" counts as no product name.
        if ((productName == null) || (productName.length() == 0) || productName.equals("null")) {
        	
            if (db == 6) {
                name = "DB2 for z/OS";
            } else if (db == 3) {
                name = "DB2 for i";
            } else {
                name = datastore.getDatabaseTypeName();
            }

        } else {
            name = productName;

        }

        return name;
    }
    
    // datastore product name for display in the client UI
    public static String getDataStoreProductString(DataStore dataStore) {
    	
    	String prodName = "";
    	
    	// A null datastore gives an empty string.
    	if (dataStore != null){
    		if (dataStore.isConnected() == true){
    			prodName = DmUtilities.getDatabaseToString(dataStore);
    		}else{
    			// A disconnected datastore reads the access server's product-name map, keyed by
    			// datastore name, and falls back to the datastore's own details. This branch needs
    			// an access server to be present.
    			AccessServer as = ModelRoot.getInstance().getAccessServer();
    			HashMap<String,String> prodMap = as.getDataStoresProductNamesMap();
    			String name = dataStore.getName();
    			if ((prodMap != null) && (prodMap.containsKey(name))){
    				prodName = prodMap.get(name);
    			}else{
    				prodName = DmUtilities.getDatabaseToString(dataStore);
    			}
    		}

    	}

    	return prodName;
    }
    
    // display data store type(source/target/dual)
    public static String getDataStoreTypeString(DataStore dataStore){
    	
    	// Roles 0 to 2 follow DATASTORE_ROLE_ID. Any other role gives an empty string.
    	int role = dataStore.getReplicationRole();
    	
    	switch(role){
    	case 0:
    		return Messages.ACCESS_DATASTORES_SOURCE;
    	case 1:
    		return Messages.ACCESS_DATASTORES_TARGET;
    	case 2:
    		return Messages.ACCESS_DATASTORES_DUAL;
    	default:
    		return "";
    	}
    	
    }
    
    /**
     * @param datastore
     * @return true if the performance feature is connected and supported, false otherwise
     */
    public static boolean isPerformanceSupported(DataStore datastore) {
        if (datastore != null && datastore.isConnected() && datastore.isPerformanceSupported()) {
            return true;
        }
        return false;
    }
    
    // A request failure whose info contains "java.net.SocketException" means the Access Server
    // connection is in a bad state. This method searches the info for this string.
    //
    // Returns the index of the critical info if it exists, -1 otherwise.
    public static int isCriticalASFailure(RequestFailure requestFailure) {
        
        // Returns the index of the first info line containing the marker, not a boolean. The
        // result is -1 when no line matches or there is no info.
        if (requestFailure == null || requestFailure.getInfo() == null) {
            return -1;
        }
        
        String[] infos = requestFailure.getInfo();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].indexOf(SOCKET_EXCEPTION) != -1) {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * Search the published columns list for the ones matching the sourceColumnName - either
     * column name or description.
     *
     * @param sourceColumnName - what we are searching for.
     * @param sourceDbType - database type of the datastore where the publishes columns are from: the algorithm is different for as400.
     * @param publishedColumnsList - published column list to search.
     * @return PublishedColumn - found published column or null if not found.
     */
    public static PublishedColumn getPublishedColumnByName (ArrayList publishedColumnsList, int sourceDbType, 
                                                         String sourceColumnName, String sourceColumnAlias) {
        boolean isSource400 = (sourceDbType == 3);
        PublishedColumn publishedColumn = null;

        if (publishedColumnsList != null) {
            int cnt = publishedColumnsList.size();
            for (int i = 0; i < cnt; i++) {
                String publishedColumnName;
                String publishedColumnDescription;
                PublishedColumn column = (PublishedColumn) publishedColumnsList.get(i);
                publishedColumnName = column.getName();
                publishedColumnDescription = column.getDescription();
                // There is no break, so a later column whose name matches replaces an earlier
                // match, and the last match wins. Descriptions are not consulted for DB2/400,
                // database id 3.
                if ((sourceColumnName.equals(publishedColumnName)) || (!isSource400 && sourceColumnName.equals(publishedColumnDescription))) {
                    publishedColumn = column;
                }

                // if nothing matched yet, try the column alias
                if (publishedColumn ==  null) {
                    if (sourceColumnAlias != null) {
                        if ((sourceColumnAlias.equals(publishedColumnName)) 
                                || (!isSource400 && sourceColumnAlias.equals(publishedColumnDescription))) {
                            publishedColumn = column;
                        }
                    }
                }
            }
        }
        return publishedColumn;
    }

    /**
     * Search the SourceColumns column list for the ones matching the sourceColumnName - either column name or description.
     *
     * @param sourceColumnName - what we are searching for.
     * @param sourceDbType - database type of the datastore where the publishes columns are from: the algorithm is different for as400.
     * @param tableMappingsSourceColumnsList - SourceColumns column list to search.
     * @return SourceColumn - found SourceColumn or null if not found.
     */
    public static SourceColumn getSourceColumnByName(ArrayList tableMappingsSourceColumnsList, int sourceDbType,
            String sourceColumnName, String sourceColumnAlias) {
        boolean isSource400 = (sourceDbType == 3);
        SourceColumn sourceColumn = null;
 
        if (tableMappingsSourceColumnsList != null) {
            int cnt = tableMappingsSourceColumnsList.size();
            for (int i = 0; i < cnt; i++) {
                String columnName;
                String columnDescription;
                SourceColumn column = (SourceColumn) tableMappingsSourceColumnsList.get(i);
                columnName = column.getName();
                columnDescription = column.getDescription();
                // Same rules as getPublishedColumnByName: the last name or description match wins,
                // and descriptions are skipped for database id 3. sourceColumnName must not be
                // null.
                if ((sourceColumnName.equals(columnName)) || (!isSource400 && sourceColumnName.equals(columnDescription))) {
                    sourceColumn = column;
                }
                
                // if nothing matched yet, try the column alias
                if (sourceColumn ==  null) {
                    if (sourceColumnAlias != null) {
                        if ((sourceColumnAlias.equals(columnName)) 
                            || (!isSource400 && (sourceColumnAlias.equals(columnDescription)))) {
                            sourceColumn = column;
                        }
                    }
                }
            }
        }
        
        return sourceColumn;
    }

    /**
     * Check if subscription loading job is currently running.
     *
     * @return true if the loading job is currently running.
     */
    public static boolean isSubscriptionLoadingJobRunning() {
        boolean running = false;
        // JobManager.find returns the jobs whose belongsTo accepts ID_JOB_FAMILY. Among them, the
        // loading job is recognised only by its name matching the localized message text.
        final Job[] jobs = Job.getJobManager().find(ID_JOB_FAMILY);
        for (int i = 0; i < jobs.length; i++) {
            if (jobs[i].getName().equals(Messages.JOB_LOADING_SUBSCRIPTIONS)){
                running = true;
                break;
            }
        }       
        return running;
    }

    /**
     * Check if subscription table mapping details loading job is currently running.
     * @return true if table mapping details loading job is currently running.
     */
    public static boolean isTableMappingDetailsLoadingJobRunning() {
        boolean running = false;
        // The same rule applies here: the job must be in ID_JOB_FAMILY and carry exactly the
        // mapping-details message text as its name.
        final Job[] jobs = Job.getJobManager().find(ID_JOB_FAMILY);
        for (int i = 0; i < jobs.length; i++) {
            if (jobs[i].getName().equals(Messages.JOB_LOADING_MAPPING_DETAILS)){
                running = true;
                break;
            }
        }        
        return running;
    }
  
    /**
     * Check if source id is valid.
     *
     * @param srcId source Id
     * @param srcPendingId source pending Id
     * @param dataStore of target data store
     * @param subscriptionIdMaxLength id max length from client
     * @return Subscription name, if SourceID is not valid and null if it is a valid source ID. 
     */
    public static String sourceIdValidation(String srcId, String srcPendingId, DataStore dataStore, int subscriptionIdMaxLength) {

        String sourceIDToCheck = null; 
        String existingID = null;

        if (srcId != null && srcId.length() > 0) {
            // Truncates to the larger of the given maximum and 8 characters. With a maximum of 0,
            // "ABCDEFGHIJ" becomes "ABCDEFGH"; with 10 it stays whole. A non-empty srcId takes
            // precedence over the pending id.
            sourceIDToCheck = srcId.substring(0,Math.min(srcId.length(),Math.max(subscriptionIdMaxLength,8)));
        } else if (srcPendingId != null && srcPendingId.length() > 0) {
            sourceIDToCheck = srcPendingId.substring(0,Math.min(srcPendingId.length(),Math.max(subscriptionIdMaxLength,8)));
        }
        
        if (sourceIDToCheck != null) {

            final ModelRoot root = ModelRoot.getInstance();
            final ModelList list = root.getSubscriptionList();
            if (list != null && list.size() > 0) {
                
                int jcnt = list.size();
                for (int j = 0; j < jcnt; j++) { 
                    Subscription currentSubscription = (Subscription) list.get(j);
                    final String curSrcId = (String)currentSubscription.get("sourceId"); //NON-NLS-1
                    final String curSrcPendId = (String)currentSubscription.get("pendingSourceId"); //NON-NLS-1
                    DataStore currentDataStore = currentSubscription.getTargetDataStore();
                    // Only subscriptions on this same target DataStore object are checked,
                    // compared by identity. Their current and pending source ids are both
                    // compared, with case counting.
                    if (currentDataStore != null && currentDataStore == dataStore) {
                        if (curSrcId != null) {
                            if (sourceIDToCheck.compareTo(curSrcId) == 0) {
                                // Returns the clashing subscription's toString text. Null means
                                // either no clash or no id to check.
                                existingID = currentSubscription.toString();
                                break;
                            }
                        } 
                        if (curSrcPendId != null) {
                            if (sourceIDToCheck.compareTo(curSrcPendId) == 0) {
                                existingID = currentSubscription.toString();
                                break;
                            }
                        } 
                    }
                }
            }   
        }

        return existingID;
    }

    /**
     * Is event handling with enhancement supported on subcription
     *
     * @param subscription
     * @return true if event handling with enhancement is supported on the subscription.
     */
    public static boolean isEnhancedEventsHandlingSupported(Subscription subscription) {           
        if (subscription == null) {
            return false;
        }
        
        DataStore sDatastore = subscription.getSourceDataStore();
        DataStore tDatastore = subscription.getTargetDataStore();
  
        // both datastores must support it
        if (isEnhancedEventsHandlingSupported(sDatastore) 
                && isEnhancedEventsHandlingSupported(tDatastore)) {
            return true;
        }
        
        return false;
    }

    /**
     * Is the subscription described, i.e. does it have a source id
     *
     * @param subscription
     * @return true if the subscription has a non empty source id.
     */
    public static boolean isSubscriptionDescribed(Subscription subscription) {           
        if (subscription != null) {
            String sourceId = subscription.getSourceId();
            if (sourceId != null && sourceId.length()>0) {
                return true;
            }
        } 
        
        return false;
    }
 
    /**
     * Is event handling with enhancement supported on datastore
     *
     * @param datastore
     * @return true if event handling with enhancement is supported on the datastore, or if there is no datastore.
     */
    public static boolean isEnhancedEventsHandlingSupported(DataStore datastore) {           
        // A missing datastore counts as supporting. A subscription with one side absent is then
        // decided by the other side alone.
        if (datastore == null) {
            return true;
        }
        
        // Saved version properties take precedence over the live feature set.
        if (datastore.isVersionPropertiesSaved()) {
               return datastore.isEnhancedEventSupport(); 
        } else {
            DataStoreFeatureSet set = datastore.getFeatureSet();
            if (set != null) {
                DataStoreFeature eventFeature = set.getFeature("enhancedEventSupport");
                if (eventFeature != null) {
                    int feature = eventFeature.getIntValue();
                    // Any positive value enables the feature.
                    if (feature > 0) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }

    public static String getRelevantSubcriptionName(Subscription subscription, int agentType) {
        String retValue = "";
        // Source agent types 1, 4 and 16 use the subscription name. Other types use the pending
        // source id while a describe is pending, and the current source id otherwise.
        if (DmUtilities.isSourceAgentType(agentType)) {
            retValue = subscription.getName();
        } else if (subscription.isDescribePending()) {
            retValue = subscription.getPendingSourceId();
        } else {
            retValue = subscription.getSourceId();
        }
        // Only an empty id falls back to the name. A null id is returned as null.
        if ("".equals(retValue)) {
            retValue = subscription.getName();
        }
        return retValue;
    }
    
    public static boolean isSourceAgentType(int agentType) {
        if ((agentType == 1) || (agentType == 4) 
                || (agentType == 16)) {
            return true;
        }
        return false;
    }
    
    // one datastore log event category.
    public static boolean hasOneDatastoreEventCategory(DataStore datastore) {
        PropertyMap properties = datastore.getProperties();
        
        if (properties != null) {
            String platform = properties.getString("dataStoreOsName");

            if (platform != null) {
                // These platform strings match PLATFORM_NAMES_FOR_ENGINE entries 0 and 6. Classic
                // datastores on these platforms are excluded.
                if (platform.equals("AS/400") || platform.equals("MVS")) {
                    if (datastore.isClassic()) {
                        return false;
                    }
                    return true;
                }
            }
            // SQL Server V5 qualifies on any platform, but only when the datastore has properties.
            if (isSQLServer5 (datastore)) {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * SingleScrape check
     * event store checks. Get datastore, see if the platform is AS400 or MVS.
     * Also check to make sure not using the classic agent. If it is then
     * we don't have a single scrape.
     *
     * @param subscription
     * @return true if source and target datastores are the same for subscription and datastore is
     * SingleScrape, false if not.
     */
    public static boolean hasOneDatastoreEventSet(Subscription subscription) {

        //if utilizing the preference to disable a singleScrape selected, we always want
        //the two separate event dlg to show         
        if (ModelRoot.getPreferencesProvider().getEventDatastoreTwoSets()) {
            return false;
        }

        DataStore sDatastore = subscription.getSourceDataStore();
        DataStore tDatastore = subscription.getTargetDataStore();

        if (sDatastore != null && tDatastore != null) {
            String sourceDST = sDatastore.getDataStoreHandle();
            String targetDST = tDatastore.getDataStoreHandle();

            // Source and target must carry the same datastore handle, and a null target handle
            // never matches.
            if (targetDST != null && targetDST.equals(sourceDST)) {
                if (hasOneDatastoreEventCategory(sDatastore)) {
                     return true; 
                }
            }
        }

        return false;
    }	


	/**
	 * Get datastore, see if the platform is sqlserver & version 5.
	 *
	 * @param datastore
	 * @return true if datastore is sqlserver5. else return false;
	 */
	public static boolean isSQLServer5(DataStore datastore) {
		PropertyMap properties = datastore.getProperties();

		if (properties != null) {
			String databaseType = datastore.getDatabaseTypeName();
			if (databaseType != null) {
				// The type name is compared with the engine spelling "SQLSERVER", with case
				// counting, and the version by its "V5" prefix. The version must not be null.
				if (databaseType.equals("SQLSERVER")) {
					String version = datastore.getVersion();
					if (version.startsWith("V5")) {
						return true;
					}
				}
			}
		}
		return false;
	}	
	
	/**
	 * Return true if datastore supports singlescrape platforms.
	 *
	 * @param datastore
	 * @return true if supported else false.
	 */
	public static boolean isSinglescrapeSupported(DataStore datastore) {
	    if (datastore == null) {
	        return false;
	    }
	    
	    DataStoreFeatureSet set = datastore.getFeatureSet();
 		if (set == null) {
 		    return false;
 		}
 		
        DataStoreFeature eventFeature = set.getFeature("eventLogObjects");
        if (eventFeature != null) {
            int feature = eventFeature.getIntValue();
            // Only the value 1 counts here, unlike the positive-value test used for enhanced
            // events.
            if (feature == 1) {
                return true;
            }
        }
	    return false; 
	}
	
    // Identify a 3 level netezza datastore with the Access Server and a datastore properties.
	public static boolean isNetezza3LevelAgent(DataStore datastore) {
	    boolean isNetezza3Lvl = false;
	    
	    if (datastore != null) {
    	    boolean netezza = (datastore.getExtendedDatabaseId() == 25);   	    
    	    int objectLevels = datastore.getFeatureSet().getFeatureIntValue("dataStoreObjectLevel");
    	    isNetezza3Lvl = netezza && (objectLevels == 3);
	    }
	      
	    return isNetezza3Lvl;
	}
	
	public static boolean isMVS2LevelAgent(DataStore datastore) {
	    boolean isMVS2Lvl = false;
	    
	    if (datastore != null) {
	        // A DB2 for z/OS datastore whose object level feature is 2.
	        // Applications need to know the number of levels for the data store to construct the correct table paths.
            int dbId = datastore.getDatabaseId();
            boolean isZOS = dbId == 6;
            
            if (isZOS) {
                int objLevel = datastore.getFeatureSet().getFeatureIntValue("dataStoreObjectLevel");
                isMVS2Lvl = objLevel == 2;
            }
	    }
	    
	    return isMVS2Lvl;
	}
	
	/**
	 * Checks the first access server in the access server list.
	 *
	 * @return true if the first access server is in debug mode, false if not.
	 */
	public static boolean isDebugImport() {
		AccessServer accessServer = null;

		// As in isAccessServerConnected, only the first listed access server counts, and an empty
		// list gives false.
		ModelList accessServerList = ModelRoot.getInstance().getAccessServerList();
		if (accessServerList.size() != 0) {

			accessServer = (AccessServer) accessServerList.get(0);

            if (accessServer.isDebug()) {
				return true;
			}
		}

		return false;
	}

    /**
     *Returns true if MinimizeNetworkLoad is supported for a subscription, both datastores
     * must support this feature
     */
    public static boolean isMinimizeNetworkLoadSupported(Subscription subscription) {
        DataStore srcDatastore = subscription.getSourceDataStore();
        DataStore tgtDatastore = subscription.getTargetDataStore();
        return isMinimizeNetworkLoadSupported(srcDatastore, tgtDatastore);
    }

    /**
     * Returns true if MinimizeNetworkLoad is supported for a pair of datastores
     * @param srcDatastore source datastore
     * @param tgtDatastore target datastore
     * @return true if MinimizeNetworkLoad is supported.
     */
    public static boolean isMinimizeNetworkLoadSupported(DataStore srcDatastore, DataStore tgtDatastore) {
        
        boolean supportOnSource = false;
        boolean supportOnTarget = false;
        
        if (srcDatastore != null && srcDatastore.isConnected()) {
            supportOnSource = srcDatastore.isFeatureSupported("minimizeNetworkLoadSupported");
        }
        // Unlike the fix-up check, a present but disconnected target gives false here. Only a
        // missing target is allowed.
        if (tgtDatastore != null && tgtDatastore.isConnected()) {
            supportOnTarget = tgtDatastore.isFeatureSupported("minimizeNetworkLoadSupported");
        } else if (tgtDatastore == null) {
            supportOnTarget = true;     // no target datastore, allow feature
        }
        
        if (supportOnSource && supportOnTarget) {
            // Supported when both features are supported
            return true;
        } else {
            // Not supported if source or target does not support feature
            return false;
        }
        
    }
 
    // Method to get inet address time to log value
    public static int getInetAddressTimeToLog() {
        // The default is 5. A missing or unparseable property keeps it, and any integer, including
        // zero or a negative, is accepted.
        int inetAddrTimeToLog = 5;
        String property = System.getProperty(DM_INETADDR_TIME_TO_LOG);
        if (property != null) {
            try {
                inetAddrTimeToLog = Integer.parseInt(property);
            } catch (NumberFormatException nfe) {
                // keep the default
            }
        }
        return inetAddrTimeToLog;
    }
}
