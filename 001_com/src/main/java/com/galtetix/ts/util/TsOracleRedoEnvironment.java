package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.oracle.OracleCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.oracle.OracleNativeApi;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class TsOracleRedoEnvironment extends TsOracleEnvironment {

    // Redo log header magic words.
    public static final int ORA_FILE_VERSION_9I = 0x5A5B5C5D;
    public static final int ORA_FILE_VERSION_10G_OR_11G = 0x7A7B7C7D;

    public static final int DM_ORA_FILE_VERSION_9I = 0x09000000;
    public static final int DM_ORA_FILE_VERSION_10G =  0x0A000000;
    public static final int DM_ORA_FILE_VERSION_12C =  0x0C000000;

    // Asm info requirement
    public static final int ASM_CREDENTIALS_NOT_NEEDED   = 0;
    public static final int ASM_CREDENTIALS_OPTIONAL     = 1;
    public static final int ASM_CREDENTIALS_REQUIRED     = 2;

    /**
     * Ordered by group# so that getRedoFileName reads a member of the lowest group.
     */
    private static final String redoFileQuery = "select member from v$logfile where type = 'ONLINE' order by group#";
    private static final String instanceNameQuery = "select instance_name from v$instance";

    /**
     * SQL string for getting db archive mode.
     */
    private static final String logModeQuery = "select LOG_MODE from v$database";

    private static final String SQL_GET_RESET_SCN =
        "select RESETLOGS_CHANGE#   from v$database_incarnation  where status = 'CURRENT'";

    /**
     * SQL string for checking exadata.
     */
    private static final String SQL_IS_EXADATA = "select count(1) from gv$process   where pname = 'DSKM'";

    /**
     * SQL for getting the big file info of the undo tablespace.
     */
    private static final String sqlIsBigFileUndoTableSpace =
      "select t.inst_id, t.name, t.bigfile from gv$tablespace t, gv$parameter p"
      + " where p.value = t.name and t.inst_id = p.inst_id and p.name = 'undo_tablespace'";

    /**
     * This Map will hold the Unicode columns needs to be based on CHAR bytemeantic
     */
    private static HashMap<String, Integer> sessHistoryCharTypeCols = new HashMap<String, Integer>();
    static {
        sessHistoryCharTypeCols.put("USERNAME", 120);
        sessHistoryCharTypeCols.put("OSUSER", 120);
        sessHistoryCharTypeCols.put("CLIENTINFO", 256);
        sessHistoryCharTypeCols.put("MACHINE", 256);
        sessHistoryCharTypeCols.put("TERMINAL", 120);
        sessHistoryCharTypeCols.put("PROCESS", 96);
        sessHistoryCharTypeCols.put("PROGRAM", 192);
    }

    /**
     * SQL string for verify if supplemental logging on
     */
    private static final String checkSupplementalLogging =
        "SELECT COUNT(1) FROM V$DATABASE "
        + "WHERE SUPPLEMENTAL_LOG_DATA_PK='YES' "
        + "AND SUPPLEMENTAL_LOG_DATA_UI='YES'";

    /**
     * Stays at the 9i value whenever the redo header cannot be read or matches neither magic word.
     */
    private int oraFileVersion = ORA_FILE_VERSION_9I;

    /**
     * This flag will tell us if the undo tablespace is big file tablespace
     */
    private boolean isBigFileUndoTableSpace = false;

    /**
     * This is the scn that database is open.
     */
    private long resetScn = -1;

    @Override
    public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {
        String driverClassName = "com.ibm.replication.jdbc.oracle.OracleDriver";

        loadJDBCDriver(driverClassName);
        return;
    }

    @Override
    /**
     *  Loading/initialize common libraries used for both oci and thin connections.
     *   Initialize Native API first
     */
    public void loadCommonLibraries() throws EnvironmentUserException {
        super.loadCommonLibraries();
        try {
            // Runs after the base libraries load. UnsatisfiedLinkError is caught first so its
            // message reaches the user; any other Throwable, including other Errors, is wrapped as
            // well.
            OracleNativeApi.loadLibrary();
        } catch (UnsatisfiedLinkError error) {
            Trace.traceAlways("Error loading Oracle native library! UnsatisfiedLinkError.");  //$NON-NLS-1$
            Trace.traceAlways(error);
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.GeneralEnvironmentException,
                                                                    error.getMessage()));
        } catch (Throwable  e) {
            Trace.traceAlways(e);
            throw new EnvironmentUserException(e);
        }
    }

    @Override
    public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams,
        List<LocalizableString> warnings) throws EnvironmentUserException {

        // The version check runs only when getDbVersion reports success. Versions below 10 are
        // rejected before the shared checks and the OCI/thin connection checks run.
        if (super.getDbVersion(customerDatabaseParams)) {
            if (this.iOraVersion < 10) {
                // Unsupported oracle version. This reader is for version 10G or above.
                throw new EnvironmentUserException(new LocalizableString(
                                                          ResourceKey.TsOracleRedoEnvironment_UnsupportedDBVersion,
                                                          TransformationServerProduct.getProductName()));
            }
        }

        super.checkCommonDbEnvironment(customerDatabaseParams, warnings);

        checkOciAndThinConnection(customerDatabaseParams, warnings);
    }

    @Override
    public void checkSourceDbEnvironment(MetadataModel metadataModel,
                                         CustomerDatabaseParams customerDatabaseParams,
                                         List<LocalizableString> warnings)
            throws EnvironmentUserException, CustomerDatabaseException {
        Connection dbConnection = null;
        boolean gotRedoFileVersion = false;


        // Get a CDC connection to be used in the rest of the calls
        try {
            dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                    customerDatabaseParams, "redo environment");

            // detailed error message will be in the native error message.
            checkSupplementalLog(dbConnection);

            checkASM(dbConnection, customerDatabaseParams);

            // Warn the customer if the database is not in archive log mode
            if ( false == inArchiveMode(dbConnection) ) {
                // In config mode the warning goes back to the caller through warnings; otherwise
                // it is logged as a source event. It is traced in both cases and never stops the
                // check.
                if (ReplicationExecutive.getInstance().isConfigMode()) {
                    Trace.traceAlways(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningNoArchiveMode,
                            TransformationServerProduct.getProductNameWithDatabase()));
                    warnings.add(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningNoArchiveMode,
                            TransformationServerProduct.getProductNameWithDatabase()));
                } else {
                    EventLogger.logSourceEvent(EventType.W_NO_ARCHIVE_MODE,
                            new Object[] { TransformationServerProduct.getProductNameWithDatabase() }, null, "SHAREDSCRAPE",
                            this.getClass());

                    Trace.traceAlways(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningNoArchiveMode,
                            TransformationServerProduct.getProductNameWithDatabase()));
                }
            }

            // Get ireflect properties
            TsOracleRedoProperties ireflectProperties = TsOracleRedoProperties.parseProperties();
            String oraSrcVerString = ireflectProperties.getStringValue(164);

            // Detect the version from the online redo log header.
            gotRedoFileVersion = getRedoFileVersion(dbConnection);
            // A false result is only traced, and oraFileVersion keeps its earlier value. The
            // header must be read before the compatibility check and the 10g header test below,
            // which both use oraFileVersion.
            if ( !gotRedoFileVersion) {
                Trace.traceAlways("Unable to get db version from RedoFile");
            }

            // Check compatibility mode version.
            if (iCompVersion < iOraVersion) {
                // Only in config mode is srcOraVersion replaced by the compatible version and a
                // warning returned. Otherwise the event is logged and srcOraVersion is kept.
                if (ReplicationExecutive.getInstance().isConfigMode()) {
                    Trace.traceAlways("Compatibility mode of the database is set to " + compatibleOraVersion + ".");
                    srcOraVersion = compatibleOraVersion;
                    warnings.add(new LocalizableString(
                            ResourceKey.TsOracleRedoEnvironment_WarningCompatibilityModeDetected,
                            new Object[] { compatibleOraVersion, compatibleOraVersion }));
                } else {

                    EventLogger
                            .logSourceEvent(
                                    EventType.W_COMPATIBILITY_MODE,
                                    new Object[] { compatibleOraVersion, compatibleOraVersion }, null, "SHAREDSCRAPE",
                                    this.getClass());
                    Trace.traceAlways("Compatibility mode of the database is set to " + compatibleOraVersion + ".");
                }
            } else if (hybridLogDetected(getVersion())) {
                // online log header version is not the same to DB version.
                // It shows that the database is upgraded from 9i to a higher version.
                Trace.traceAlways("The database has been upgraded to " + srcOraVersion
                    + " and the online log header is 9i");
            }

            // The property read above is written only when blank, so a value already stored is
            // never replaced here.
            if ((oraSrcVerString == null) || (oraSrcVerString.trim().length() == 0)) {
                // Source version is not set yet.
                // Use the documented Oracle source version for the connection

                if ((oraFileVersion == ORA_FILE_VERSION_10G_OR_11G) && (srcOraVersion.charAt(0) == '9')) {
                    // Database reports 9i but the online log is 10g.
                    srcOraVersion = "10.1.0.2.0"; //$NON-NLS-1$
                }

                try {
                    ireflectProperties.setStringValue(164, srcOraVersion);
                } catch (TsPropertyException e) {
                    throw new EnvironmentUserException(e);
                }
            }

            setBigFileUndoTableSpace(dbConnection);
            // Commits the reads made on this connection before it is closed in finally.
            dbConnection.commit();

        } catch (SQLException e) {
            // Only SQLExceptions are mapped here. EnvironmentUserException from the checks and the
            // AssertionError from checkSupplementalLog pass through unchanged.
            throw new EnvironmentUserException(new LocalizableString(
                                                    ResourceKey.TsOracleRedoEnvironment_ErrorCreatingTable,
                                                    new String[] { e.getLocalizedMessage() }));
        } finally {
            DbUtils.closeConnection(dbConnection);
        }
    }

    /**
     * True when the header kind and the given major version disagree: a 9i header with any version
     * but 9, or a 10g/11g header with a version other than 10 or 11. For example, a 9i header with
     * version 11 gives true.
     */
    private boolean hybridLogDetected(int srcOraVersion) {
        return ((oraFileVersion == ORA_FILE_VERSION_9I) && (srcOraVersion != 9))
                || ((oraFileVersion == ORA_FILE_VERSION_10G_OR_11G) && (srcOraVersion != 10) && (srcOraVersion != 11));
    }

    /*
     * Check if supplemental log data on. We support minimal or (all) identification supplemental logging.  If
     *  not set, need to issue error message.
     * @param dbConnection
     * @throws SQLException
     */
    private void checkSupplementalLog(Connection dbConnection) throws SQLException, EnvironmentUserException {
        // MIN set to YES or IMPLICIT is enough here. The stricter PK and UI check is in
        // checkSourceDbDdlEnvironment.
        final String sql = "SELECT COUNT(1) FROM V$DATABASE WHERE SUPPLEMENTAL_LOG_DATA_MIN in ('YES', 'IMPLICIT')";
        Statement stmt = null;
        ResultSet rs  = null;
        try {
            stmt = dbConnection.createStatement();
            boolean supplementalLogOn = false;
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                if (rs.getInt(1) > 0) {
                    supplementalLogOn = true;
                } else {
                    supplementalLogOn = false;
                }
            }

            // A missing row also counts as off and throws.
            if (false == supplementalLogOn) {
                throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.OracleRedoNativeApi_LogNotOnError, TransformationServerProduct.getProductName()));
            }

        } catch (SQLException e) {
            Trace.traceAlways("Failed to check supplemental log", e);
            // A query failure becomes an AssertionError. That is an Error, not an exception, so
            // catch blocks for SQLException or EnvironmentUserException do not stop it.
            throw new AssertionError(new LocalizableString(
                    ResourceKey.OracleRedoNativeApi_LogFailure, new Object[] { e.getMessage() }).getEnglishString());
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Check if it's a wrong setting from DB. We detect redo log header version first.
     * @param dbConnection
     */
    private boolean getRedoFileVersion(Connection dbConnection) {
        // Returns false when there is no readable local member or reading fails. oraFileVersion is
        // then left as it was, initially ORA_FILE_VERSION_9I.
        boolean result = true;
        String redoFileName = getRedoFileName(dbConnection);
        if (null == redoFileName) {
            result = false;
        } else {
            File redoFile = new File(redoFileName);

            if ( !redoFileAccessible(redoFile)) {
                result = false;
            } else {
                FileInputStream redoFileStream = null;
                try {
                    redoFileStream = new FileInputStream(redoFile);

                    // The magic word is at 0x1c for a 10g/11g log header.
                    byte[] readBuffer = new byte[32];
                    // A short read is only traced. Unread bytes stay zero, so a header shorter
                    // than 32 bytes simply matches neither magic word.
                    int read = redoFileStream.read(readBuffer);
                    if (read != readBuffer.length) {
                        Trace.traceAlways("Read " + read + " but expected to read " + readBuffer.length);
                    }
                    ByteBuffer redoBuffer = ByteBuffer.wrap(readBuffer);
                    // The magic words are compared in this machine's native byte order, so they
                    // match only a header written in the same byte order.
                    redoBuffer.order(ByteOrder.nativeOrder());
                    redoBuffer.position(12); // offset of 0xC
                    // Offset 12 is tested first, and offset 28 only when offset 12 does not hold
                    // the 9i word. When neither matches, oraFileVersion is unchanged but the
                    // result is still true.
                    if ((redoBuffer.getInt() == ORA_FILE_VERSION_9I)) {
                        oraFileVersion = ORA_FILE_VERSION_9I;
                    } else {
                        redoBuffer.position(28); // offset of 0x1c
                        if ((redoBuffer.getInt() == ORA_FILE_VERSION_10G_OR_11G)) {
                            oraFileVersion = ORA_FILE_VERSION_10G_OR_11G;
                        }
                    }
                    Trace.traceAlways("Redo File version is " + srcOraVersion);

                } catch (FileNotFoundException fnfe) {
                    result = false;
                    Trace.traceAlways(fnfe);
                } catch (IOException ioe) {
                    result = false;
                    Trace.traceAlways(ioe);
                } finally {
                    if (redoFileStream != null) {
                        try {
                            redoFileStream.close();
                        } catch (IOException ioe) {
                            Trace.traceAlways(ioe);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the first member of the lowest online group. Returns null when there is none, when
     * the query fails, or when the member is on ASM.
     */
    private String getRedoFileName(Connection dbConnection) {
        PreparedStatement redoFileQueryStmt = null;
        ResultSet rs = null;
        String redoFile = null;
        try {
            redoFileQueryStmt = dbConnection.prepareStatement(redoFileQuery);
            rs = redoFileQueryStmt.executeQuery();
            if (false == rs.next()) {
                // cannot find redo log file information from db
                Trace.traceAlways("Cannot retrieve redo log file name from db");  //$NON-NLS-1$
            } else {
                redoFile = rs.getString(1);
            }
        } catch (SQLException e) {
            Trace.traceAlways("SQL exception when finding redo file version: "  //$NON-NLS-1$
                              + e.getLocalizedMessage());
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(redoFileQueryStmt);
        }
        // Files on ASM cannot be read directly
        if ((null != redoFile) && (redoFile.startsWith("+"))) {
            redoFile = null;
        }
        return redoFile;
    }

    private boolean redoFileAccessible(File redoFile) {
        boolean result = true;
        if (false == redoFile.exists() || redoFile.isDirectory() || false == redoFile.canRead()) {
            Trace.traceAlways("Redo file " + redoFile.getAbsolutePath()  //$NON-NLS-1$
                              + " not accessible");  //$NON-NLS-1$
            result = false;
        }
        return result;
    }
    @Override
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        String dbServiceName = null;
        Connection oraDbConnection = null;
        try {
            oraDbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                    customerDatabaseParams, "redo instance information");
            //In case of RAC the dbservicename will be found only in select nodes
            dbServiceName = getDbServiceName(oraDbConnection);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(oraDbConnection);
        }
        return dbServiceName;
    }

    @Override
    public String getDbServiceName(Connection connection) throws EnvironmentUserException {
        String instanceName = null;

        //In case of RAC the dbservicename will be found only in select nodes
        String oracleConfigMode = TsProperties.getOracleConfigMode();
        // Outside LOCAL config mode no query is made and null is returned.
        if (!oracleConfigMode.equals("LOCAL")) {
            Trace.traceAlways("This is a remote instance and hence dbservicename will be null");
            return instanceName;
        }

        PreparedStatement instanceQueryStmt = null;
        ResultSet rs = null;
        try {
            instanceQueryStmt = connection.prepareStatement(instanceNameQuery);
            rs = instanceQueryStmt.executeQuery();
            if (false == rs.next()) {
                // cannot find instance information from db
                Trace.traceAlways("Cannot retrieve instance name from from db");  //$NON-NLS-1$
            } else {
                // For instance orcl this gives OracleServiceORCL.
                instanceName = "OracleService" + rs.getString(1).toUpperCase();
            }
            connection.commit();
        } catch (SQLException e) {
            Trace.traceAlways("SQL exception when finding instance name: "  //$NON-NLS-1$
                              + e.getLocalizedMessage());
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(instanceQueryStmt);
        }
        Trace.traceAlways("This is a local log reading instance. Service name is : " + instanceName);
        return instanceName;
    }

    /**
     * Overrides wrapCustomerDatabaseConnection.
     */
    @Override
    protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) {
        return CdcJdbcConnection.createConnection(new OracleCdcConnection(connection, connectionName));
    }

    /**
     *
     * This method checks if ASM credentials are needed and throws if the ASM home or user is missing.
     *
     * @param dbConnection
     * @param customerDatabaseParams
     * @throws EnvironmentUserException
     */
    private void checkASM(Connection dbConnection, CustomerDatabaseParams customerDatabaseParams) throws
                                                                                                 EnvironmentUserException {
        String asmHome = TsProperties.getOracleAsmHome();

        String asmUser = TsProperties.getOracleAsmUser();
        // The stored user is encrypted and must be decrypted before the blank check below.
        if (asmUser != null) {
            // decrypt the user name
            try {
                asmUser = TsEncryptor.decodeAndDecrypt(asmUser);
            } catch (TsDecryptionException e) {
                // This only happens when the code and code to persist the data
                // was written are out of sync.  Can't really recover from this
                // situation so we rethrow a NecessityException.
                throw new NecessityException(e);
            }
        }

        // Check if ASM is required, and throw exception if the home/user name is missing
        boolean isASMRequired = isASMRequired(dbConnection, customerDatabaseParams);
        // Blank means empty after trimming. Missing values fail only when isASMRequired is true,
        // so an OPTIONAL requirement never throws.
        if (isASMRequired &&
            (asmHome == null || asmHome.trim().equals("") || asmUser == null || asmUser.trim().equals(""))) {
            throw new EnvironmentUserException(new LocalizableString(
                    ResourceKey.OracleRedoLog_MissingASMInfo, TransformationServerProduct.getProductName()));
        }
    }

    /**
     * This method checks whether ASM credentials are required to read the logs.
     * @param dbConnection
     * @param customerDatabaseParams
     * @return
     */
    private boolean isASMRequired(Connection dbConnection, CustomerDatabaseParams customerDatabaseParams) {
        boolean required = false;

        // Returns before any query, so asmCredentialsRequired is never run for log shipping.
        if (TsProperties.getOracleLogShipping()) {
            // Log shipping never needs ASM credentials.
            return required;
        }

        int asmRequirement = asmCredentialsRequired(dbConnection, customerDatabaseParams.getArchiveOnlyMode());

        // Only REQUIRED counts; OPTIONAL is treated as not required.
        if (asmRequirement == ASM_CREDENTIALS_REQUIRED) {
            required = true;
            Trace.traceAlways("This Oracle database uses ASM to manage online logs or archived logs"
                              + " and the credentials are requiered");
        } else {
            required = false;
            Trace.traceAlways("This Oracle database might use ASM to manage online logs or archived logs"
                              + " but the credentials are not required.");
        }

        return required;
    }

    /**
     * Returns the list of system tables that will be scraped.
     */
    @Override
    public ArrayList<DbTableName> getScrapedSystemTables() {
        String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        ArrayList<DbTableName> result = new ArrayList<DbTableName>();
        // A new list is built on each call.
        result.add(DbTableName.getDbTableName(dbName, "SYS", "OBJ$"));
        result.add(DbTableName.getDbTableName(dbName, "SYS", "TAB$"));
        result.add(DbTableName.getDbTableName(dbName, "SYS", "COL$"));
        result.add(DbTableName.getDbTableName(dbName, "SYS", "CDEF$"));
        result.add(DbTableName.getDbTableName(dbName, "SYS", "USER$"));
        result.add(DbTableName.getDbTableName(dbName, "SYS", "IND$"));
        result.add(DbTableName.getDbTableName(dbName, "SYS", "ICOL$"));
        result.add(DbTableName.getDbTableName(dbName, "SYS", "TABPART$"));
        result.add(DbTableName.getDbTableName(dbName, "SYS", "TABCOMPART$"));
        result.add(DbTableName.getDbTableName(dbName, "SYS", "TABSUBPART$"));
        result.add(DbTableName.getDbTableName(dbName, "SYS", "SEG$"));

        return result;
    }

    /**
     * Checks whether database supports DDL scraping.  The REDO environment will
     * always return true.
     *
     * @return always true.
     */
    @Override
    public boolean supportsDdlScraping() {
        return true;
    }

    /**
     * Checks whether database requires performing maintenance on the source history tables.
     *
     * @return always false.
     */
    @Override
    public boolean requiresHistoryMaintenance() {
        return false;
    }

    /**
     * Checks the customer database for DDL specific conditions and settings.  In the oracle redo environment the
     * database must have primary key and unique index supplemental logging enabled at the database level.
     *
     * @param customerDatabaseConnection connection to customer database
     * @param warnings warnings to be returned to the user
     * @throws EnvironmentUserException indicates user needs to take corrective action
     * @throws CustomerDatabaseException indicates transient database error occurred
     */
    @Override
    public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection,
                                            List<LocalizableString> warnings) throws EnvironmentUserException,
                                                                                     CustomerDatabaseException {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = customerDatabaseConnection.createStatement();
            resultSet = statement.executeQuery(TsOracleRedoEnvironment.checkSupplementalLogging);
            if (resultSet.next()) {
                int count = resultSet.getInt(1);
                // Both PK and UI supplemental logging must be YES. COUNT(1) always returns one
                // row, so 0 means at least one of them is off.
                if (count == 0) {
                    throw new EnvironmentUserException(new LocalizableString(
                                                        ResourceKey.OracleRedoLogConfig_noSupplementalLoggingAtDbLevel,
                                                        new String[] { TransformationServerProduct.getProductName() }));
                }
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(
                    new LocalizableString(ResourceKey.OracleRedoLogConfig_ErrorWhileCheckingDatabase,
                            TSUtils.getLocalizableExceptionMessage(e)), e);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Return whether this is a native environment that can do refreshAsSnapshot replication.
     *
     * @return always true; indicates that refreshAsSnapshot can be done on this environment
     */
    @Override
    public boolean refreshAsSnapshot() {
        return true;
    }

    /**
     * Get whether the undo tablespace for the database is a Big file tablespace.
     * @return isBigFile
     */
    public boolean isBigFileUndoTableSpace() {
        return isBigFileUndoTableSpace;
    }

    /**
     * Determine whether the undo tablespace is a big file tablespace.
     * @param dbConnection
     * @throws SQLException
     */
    private void setBigFileUndoTableSpace(Connection dbConnection) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = dbConnection.prepareStatement(sqlIsBigFileUndoTableSpace);
            rs = stmt.executeQuery();

            // Only the first row decides, even when several instances report an undo tablespace.
            if (rs.next()) {
                if (rs.getString(3).toUpperCase().equals("YES")) {
                    Trace.traceAlways("It is Big File UNDO TabelSpace : " + rs.getString(2));
                    isBigFileUndoTableSpace = true;
                } else {
                    Trace.traceAlways("It is not Big File UNDO TabelSpace : " + rs.getString(2));
                    isBigFileUndoTableSpace = false;
                }
            } else {
                Trace.traceAlways("This shouldn't happen. We should get a tableSpace");
                isBigFileUndoTableSpace = false;
            }

        } catch (SQLException sqe) {
            Trace.traceAlways("Failed to get BIG FILE UNDO Tablespace Information", sqe);
            throw sqe;
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Cached after the first successful read, with -1 meaning not yet read. If the query returns
     * no row, the value stays -1 and the next call queries again. dbCon is used only while the
     * value is uncached.
     */
    public synchronized long getResetScn(Connection dbCon) throws CustomerDatabaseException {
        if (-1 == resetScn)
        {
            Statement stmt = null;
            ResultSet rs = null;
            try
            {
                stmt = dbCon.createStatement();
                rs = stmt.executeQuery(SQL_GET_RESET_SCN);
                if (rs.next()) {
                    resetScn = rs.getLong(1);
                }
            } catch (SQLException e) {
                Trace.traceAlways("Failed to get reset scn ", e);
                throw new CustomerDatabaseException(new LocalizableString(
                        ResourceKey.OracleRedoNativeApi_ResetScnFailure, new Object[] { e.getMessage() }));
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
            }
        }
        return resetScn;
    }

    public static boolean inArchiveMode(Connection dbConnection)
    {
        boolean inArchiveMode = false;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = dbConnection.createStatement();
            rs = stmt.executeQuery(logModeQuery);
            if (rs.next()) {
                // Exact, case-sensitive match. No row or a query error yields false.
                if ("ARCHIVELOG".equals(rs.getString(1))) {
                    inArchiveMode = true;
                } else {
                    inArchiveMode = false;
                }
            }
            // Print the information to the trace file
            if (inArchiveMode == true) {
                Trace.traceAlways("Archive log mode is turned on for this Oracle database.");
            }
            else {
                Trace.traceAlways("Archive log mode is NOT turned on for this Oracle database.");
            }
        } catch (SQLException e) {
            Trace.traceAlways("Error encountered when trying to determine if ASM is used. The error is: " , e);
            return inArchiveMode;
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
        return inArchiveMode;
    }

    public static boolean isExaDataSource(Connection dbConnection) {
        boolean isExaDataSource = false;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = dbConnection.createStatement();
            rs = stmt.executeQuery(SQL_IS_EXADATA);
            if (rs.next()) {
                int count = rs.getInt(1);
                // Any DSKM process on any instance marks the source. A query error yields false.
                if (count > 0) {
                    isExaDataSource = true;
                }
            }
        } catch (SQLException e) {
            Trace.traceAlways("SQL Exception when trying to determining if source is exadata", e);
            return isExaDataSource;
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
        return isExaDataSource;
    }

    /**
     * Set time zone of LTZ according to oracle database time zone.
     * @param extLtz
     * @throws CustomerDatabaseException
     */
    public static ExtendedTimestamp setTimeZoneInLTZ(ExtendedTimestamp extLtz) throws CustomerDatabaseException
    {
        // get the dbtimezone name from LTZ & set to LTZ
        String dbTimeZone = getOracleDbTimeZoneName();
        // Names such as GMT+05:30 become a fixed raw offset (19,800,000 ms for that example). Any
        // other name is resolved as a region through TzRegionRegistry.
        if(dbTimeZone.startsWith("GMT+") || dbTimeZone.startsWith("GMT-"))
        {
            extLtz.setOffset(TimeZone.getTimeZone(dbTimeZone).getRawOffset());
        }
        else
        {
            extLtz.setTimeZone(TzRegionRegistry.findByTimezoneName(dbTimeZone));
        }

        return extLtz;
    }

    /**
     * Determine whether ASM credentials are needed to read the online logs and the archived logs
     * from the cutoff SCN onwards.
     *
     * @param dbConnection connection used to query the log file information.
     * @param isArchiveModeOnly whether only archived logs are read.
     */
    public static int asmCredentialsRequired(Connection dbConnection,
            boolean isArchiveModeOnly) {
        // value of the flag: asmInfoRequirement
        // 0 - not required
        // 1 - optional
        // 2 - required
        int onlineNeedAsmCredentials = ASM_CREDENTIALS_NOT_NEEDED;
        int archiveNeedAsmCredentials = ASM_CREDENTIALS_NOT_NEEDED;
        int asmInfoRequirement = ASM_CREDENTIALS_NOT_NEEDED;

        // SCN for cutoffSCN
        String sqlGetScn = "SELECT start_scn as scn FROM gv$transaction UNION "
                + "SELECT first_change# as scn FROM v$archived_log  "
                + "WHERE sequence# =  "
                + "(SELECT max(sequence#) FROM v$archived_log    WHERE resetlogs_change# =   "
                + "(SELECT resetlogs_change# FROM v$database) ) ORDER BY scn ASC";

        // One row per online group. ASM counts the members whose path starts with '+', and ALL
        // counts every member.
        String GET_ASM_INFO_ONLINE = "SELECT group# as \"KEY\", sum(decode(substr(member,1,1),'+',1,0)) as \"ASM\", "
                + "count(1) as \"ALL\", 1 as \"ONLINE\" " + "  FROM v$logfile where type = 'ONLINE' GROUP BY group# ";

        // ORDER BY 4 desc sorts the whole union, so online rows (ONLINE = 1) always come before
        // archived rows (ONLINE = 0). The loop below depends on that order.
        String GET_ASM_INFO_ARCHIVE = "SELECT sequence# as \"KEY\", sum(decode(substr(name,1,1),'+',1,0)) as "
                + "\"ASM\", " + "count(1) as \"ALL\", 0 as \"ONLINE\" " + "  FROM v$archived_log  "
                + "WHERE next_change# >= ? GROUP BY sequence# ORDER BY 4 desc";

        // The query to retrive ASM info. - Union of 2
        String sqlGetAsmInfo = null;

        assert (dbConnection != null);

        if (isArchiveModeOnly) {
            sqlGetAsmInfo = GET_ASM_INFO_ARCHIVE;
        } else {
            sqlGetAsmInfo = GET_ASM_INFO_ONLINE + " UNION " + GET_ASM_INFO_ARCHIVE;
        }

        Statement stmt = null;
        PreparedStatement sqlStmt = null;
        ResultSet rs = null;

        try {
            stmt = dbConnection.createStatement();
            rs = stmt.executeQuery(sqlGetScn);

            BigDecimal cutOffScn = null;

            // With no row at all, no log is examined and the method returns
            // ASM_CREDENTIALS_NOT_NEEDED.
            if (rs.next()) {
                cutOffScn = rs.getBigDecimal(1);

                // prepare for another query
                DbUtils.closeResultSet(rs);
                sqlStmt = dbConnection.prepareStatement(sqlGetAsmInfo);
                // The online half of the union has no placeholder, so index 1 always binds the
                // archived-log filter next_change# >= cutoff, both in the archive-only query and
                // in the combined one.
                sqlStmt.setBigDecimal(1, cutOffScn);
                rs = sqlStmt.executeQuery();

                boolean onlineLog = true;
                boolean onlineProcessed = false;
                boolean archiveProcessed = false;

                // ASM possibility for each log type
                int maxAsmInfoRequirement = ASM_CREDENTIALS_NOT_NEEDED;

                // Processing of the result set
                while (rs.next()) {

                    // Get info row by row
                    int asmCount = rs.getInt(2);
                    int totalCount = rs.getInt(3);
                    int logType = rs.getInt(4);

                    // Online log rows come first; a log type of 0 marks an archived log.
                    if (0 == logType) {
                        // Archive log comes
                        if (true == onlineLog) {

                            // Switch to archive and calculate its ASM info.
                            onlineLog = false;
                            // The running maximum restarts for archived logs, so the online result
                            // never carries over into archiveNeedAsmCredentials. In archive-only
                            // mode the very first row switches here.
                            maxAsmInfoRequirement = ASM_CREDENTIALS_NOT_NEEDED;

                            // Online logs are done.
                            if (false == onlineProcessed) {
                                // Marking online as processed keeps the assignment branch below
                                // from writing archive values into onlineNeedAsmCredentials.
                                onlineProcessed = true;
                            }
                        }

                        // Archived rows are last, so once they reach REQUIRED no later row can
                        // change the result and the loop ends.
                        if (true == archiveProcessed) {
                            // Archived logs already known to require credentials.
                            break;
                        }
                    } else {
                        // Online rows already at REQUIRED are skipped rather than ending the loop,
                        // because archived rows still follow.
                        if (true == onlineProcessed) {
                            // Online logs already known to require credentials.
                            continue;
                        }
                    }

                    // Check if all are ASM files.
                    if (asmCount == totalCount) {
                        // When every member is on ASM, the log cannot be read without credentials.
                        // A mix leaves another member readable directly, so it is OPTIONAL. For
                        // example, 2 of 2 gives REQUIRED, 1 of 2 gives OPTIONAL and 0 of 2 gives
                        // NOT_NEEDED.
                        asmInfoRequirement = ASM_CREDENTIALS_REQUIRED;
                    } else if (ASM_CREDENTIALS_NOT_NEEDED == asmCount) {
                        asmInfoRequirement = ASM_CREDENTIALS_NOT_NEEDED;
                    } else {
                        // ASM path can be asmCount or (totalCount - asmCount)
                        asmInfoRequirement = ASM_CREDENTIALS_OPTIONAL;
                    }

                    // This relies on NOT_NEEDED < OPTIONAL < REQUIRED (0, 1, 2). Each log type
                    // keeps the strictest requirement seen among its rows.
                    if (maxAsmInfoRequirement < asmInfoRequirement) {
                        maxAsmInfoRequirement = asmInfoRequirement; // greedily get the max requirement

                        if ((true == onlineLog) && (false == onlineProcessed)) {
                            onlineNeedAsmCredentials = maxAsmInfoRequirement;

                            if (ASM_CREDENTIALS_REQUIRED == maxAsmInfoRequirement) {
                                onlineProcessed = true;
                            }
                        } else if ((false == onlineLog) && (false == archiveProcessed)) {
                            archiveNeedAsmCredentials = maxAsmInfoRequirement;

                            if (ASM_CREDENTIALS_REQUIRED == maxAsmInfoRequirement) {
                                archiveProcessed = true;
                            }
                        }
                    }
                }
            }

            // Override with ASM Archive log.
            if (isArchiveModeOnly) {
                // In archive-only mode no online rows are queried, so only the archived result
                // counts.
                asmInfoRequirement = archiveNeedAsmCredentials;
            } else {
                // The combined result is the stricter of the two. For example, online REQUIRED
                // with archive OPTIONAL gives REQUIRED, and online OPTIONAL with archive
                // NOT_NEEDED gives OPTIONAL.
                switch (archiveNeedAsmCredentials) {
                case ASM_CREDENTIALS_NOT_NEEDED:
                    asmInfoRequirement = onlineNeedAsmCredentials;
                    break;

                case ASM_CREDENTIALS_OPTIONAL:
                    if (onlineNeedAsmCredentials == ASM_CREDENTIALS_REQUIRED) {
                        asmInfoRequirement = ASM_CREDENTIALS_REQUIRED;
                    } else {
                        asmInfoRequirement = ASM_CREDENTIALS_OPTIONAL;
                    }

                    break;

                case ASM_CREDENTIALS_REQUIRED:
                    asmInfoRequirement = archiveNeedAsmCredentials;
                    break;

                default:
                    // Invalid output. Fail safe to make ASM credentials a requirement.
                    asmInfoRequirement = ASM_CREDENTIALS_REQUIRED;
                    break;
                }
            }
        } catch (SQLException e) {
            Trace.traceAlways(e);
            // The UnsatisfiedLinkError is looked for in the exception text only when the
            // SQLException has a cause.
            if (null != e.getCause()) {
                // A missing or mismatched native library surfaces as an UnsatisfiedLinkError
                if (e.toString().indexOf("java.lang.UnsatisfiedLinkError") >= 0) {
                    Trace.traceAlways("Error! java.lang.UnsatisfiedLinkError occurred. "
                            + "Please make sure your instance bit version and your library path are compatible.");
                }
            }

            // Any query failure is reported as REQUIRED, so the caller then demands the ASM home
            // and user.
            return ASM_CREDENTIALS_REQUIRED;
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }

        return asmInfoRequirement;
    }

    @Override
    public void saveDatabaseStateProperties(Connection customerDatabaseConnection) throws EnvironmentUserException,
            TsPropertyException {
    }
}
