/*
 * Implements the SQL Server side of the environment checks, encoding lookups and connection setup
 * that the TsEnvironment base class drives while it prepares a source or target database. Most
 * checks open a short-lived customer connection, run catalog or server property queries, and then
 * do one of two things when a requirement is not met: throw EnvironmentUserException with a
 * localized message, or add a warning to the caller's list. Server facts are cached in static
 * fields that every instance shares: the version, engine edition, host platform, AlwaysOn cluster
 * info, sysadmin type and BCP root path. The static version helpers, getEngineEdition() and
 * findRootBcpPath read those caches and do not fill them, so a connection-based check such as
 * checkCommonDbEnvironment must run before them.
 */
package com.galtetix.ts.util;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.mssql.sys.dto.EngineEdition;
import com.galtetix.ts.customertable.mssql.sys.metadataprovider.ServerPropertyMetadataProvider;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.Messages;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.mssql.MssqlCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnMetadataInfo;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnMetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.LastPositionOrigin;
import com.galtetix.ts.scrapers.mssqlscraper.reader.AlwaysOnConfigurationValidator;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MssqlReplicationInfo;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseRecoveryStatus;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseRecoveryStatusDao;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabases;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabasesDao;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDmOsHostInfo;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDmOsHostInfoDao;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDmOsHostInfoHostPlatform;
import com.galtetix.ts.target.apply.mssql.fastload.BcpPathFinder;
import com.galtetix.ts.util.mssql.MsSqlServerDatabaseVersion;
import com.galtetix.ts.util.mssql.MssqlDatabaseUserChecker;
import com.galtetix.ts.util.mssql.MssqlDotNetApi;
import com.galtetix.ts.util.mssql.MssqlNativeApi;
import com.galtetix.ts.util.mssql.MssqlPermissionChecker;
import com.galtetix.ts.util.mssql.MssqlSysAdminType;
import com.galtetix.ts.util.mssql.MssqlSystemTableMatcher;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

/**
 * Instance methods write the static fields below, so a value detected through one instance is
 * visible to every caller of the static getters for the rest of the process.
 */
public class TsMssqlEnvironment extends TsEnvironment {

    /**
     * Filled on first use by getDatabaseVersion(Connection) and never reset here. Until then it is
     * null: the isSql* helpers assert against that, while findRootBcpPath and
     * isAlwaysOn(CustomerDatabaseParams) pass it on unchecked.
     */
    private static MsSqlServerDatabaseVersion databaseVersion = null;
    /**
     * Stays WINDOWS until checkHostPlatform overwrites it with the platform reported by the
     * server.
     */
    private static SysDmOsHostInfoHostPlatform hostPlatform = SysDmOsHostInfoHostPlatform.WINDOWS;
    /**
     * Filled lazily by getEngineEdition(Connection). The no-argument getter throws while this is
     * still null.
     */
    private static EngineEdition engineEdition = null;
    /**
     * Null means either that no cluster was found or that nothing has been loaded yet;
     * isAlwaysOn() tests exactly this. Each loadAlwaysOnClusterInfo call replaces it.
     */
    private static AlwaysOnMetadataInfo alwaysOnClusterInfo;
    /**
     * Starts as USER and is replaced by the result of each source authorization check.
     */
    private static MssqlSysAdminType sysAdminType = MssqlSysAdminType.USER;

    /** Mirror auto-restart interval in minutes used when AlwaysOn is enabled. */
    private static final int ALWAYSON_DEFAULT_MIRROR_AUTORESTART_MINUTES = 5;

    /*
     * The root path to the SQL server tools (BCP)
     */
    private static String toolsRootPath = null;

    /** SQL Statements */
    private static ResourceAdapter sqlStatements = new ResourceAdapter("com.galtetix.ts.scrapers.mssqlscraper.sqlstatements");

    /** System table matcher. */
    private static MssqlSystemTableMatcher systemTableMatcher = new MssqlSystemTableMatcher();

    @Override
    public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {
        // The driver class is loaded by name through the inherited loadJDBCDriver, and it has to
        // handle the URL scheme that buildDbUrl produces.
        String driverClassName = "com.ibm.replication.jdbc.sqlserver.SQLServerDriver";
        loadJDBCDriver(driverClassName);
    }

    @Override
    public void loadCommonLibraries() throws EnvironmentUserException {
        // The base libraries load first, then the native SQL Server helpers. Any Throwable,
        // including native link errors, is wrapped so that callers only deal with
        // EnvironmentUserException.
        super.loadCommonLibraries();
        try {
            MssqlNativeApi.loadLibraries();
        } catch (Throwable e) {
            throw new EnvironmentUserException(e);
        }
    }

    /**
     * Gathers the last-position mode, the catalog records of the current database and of the
     * trusted database, and the replication info, then hands them to the user checker. The checker
     * decides pass or fail; on success its answer replaces the shared sysAdminType.
     */
    private void checkJdbcSourceUserAuthorization(Connection customerDatabaseConnection) throws EnvironmentUserException, SQLException {
        MssqlPermissionChecker permissionChecker = new MssqlPermissionChecker(customerDatabaseConnection);
        MssqlDatabaseUserChecker databaseChecker = new MssqlDatabaseUserChecker(permissionChecker);
        LastPositionOrigin lastPositionOrigin = TsProperties.getMssqlLastPositionMode();
        
        // get sys database for default dbCatalog
        SysDatabasesDao dao = new SysDatabasesDao();
        SysDatabases customerSysDatabase = dao.extractSysDatabase(customerDatabaseConnection);
        
        // get sys database iidrtrusted in master
        SysDatabases trustedSysDatabase = dao.extractSysDatabase(customerDatabaseConnection, "iidrtrusted");

        // Load replication info
        MetadataProvider metadataProvider = new MetadataProvider();
        // The replication info carries the distributor details that the checker weighs alongside
        // the two database records.
        MssqlReplicationInfo msreplInfo = metadataProvider.loadMssqlReplicationInfo(customerDatabaseConnection);
        
        // Overwrites the static value on every call, so the most recent source check decides what
        // getSysAdminType returns to all readers.
        sysAdminType = databaseChecker.checkJdbcSourceUserAuthorization(lastPositionOrigin, customerSysDatabase, trustedSysDatabase, msreplInfo);
    }

    /**
     * The target check needs no last-position mode, catalog records or replication info; the
     * checker gets only the permission checker.
     */
    private void checkJdbcTargetUserAuthorization(Connection customerDatabaseConnection) throws EnvironmentUserException, SQLException {
        MssqlPermissionChecker permissionChecker = new MssqlPermissionChecker(customerDatabaseConnection);
        MssqlDatabaseUserChecker databaseChecker = new MssqlDatabaseUserChecker(permissionChecker);
        databaseChecker.checkJdbcTargetUserAuthorization();
    }
    
    /**
     * Rejects the four built-in databases by catalog name, and also any database flagged as a
     * distributor. The name test is case-sensitive and compares against the catalog string exactly
     * as the driver returns it. Both conditions are evaluated before a single error is thrown, and
     * the result set is closed in finally.
     */
    private void checkNonSystemDb(Statement statement) throws SQLException, AssertionError, EnvironmentUserException {
        // Fetch the database name
        boolean isSystem = false;
        String databaseName = statement.getConnection().getCatalog();

        // Check if the database name is a system db name
        if(databaseName.equals("master") ||
                databaseName.equals("model") ||
                databaseName.equals("msdb") ||
                databaseName.equals("tempdb")) {
            isSystem = true;
        }

        // Check if this is a distributor database.
        ResultSet rs = null;
        try {
            // Bit 16 of the category column in sysdatabases marks a distribution database. For
            // example, category 17 gives 17 & 16 = 16, so is_distributor is 1. The row is matched
            // by DB_NAME(), the connection's current database.
            rs = statement.executeQuery("SELECT CASE WHEN category & 16 = 16 THEN 1 ELSE 0 END AS is_distributor FROM master.dbo.sysdatabases WHERE name = DB_NAME()");
            // A missing row for the current database is treated as an internal error, not as a
            // user problem.
            if(!rs.next()) {
                throw new AssertionError();
            }
            int isDistributor = rs.getInt(1);
            if (isDistributor == 1) {
                isSystem = true;
            }

            if(isSystem) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_SysteamDbNotAllowed, TransformationServerProduct.getProductName()));
            }
        } finally {
            DbUtils.closeResultSet(rs);
        }
    }

    /**
     * Passes only when the recovery model is FULL or BULK_LOGGED (compared without regard to case)
     * and a full backup exists. The model is read first, so a SIMPLE database fails with the
     * recovery model message before the backup status is looked at.
     */
    private void checkRecoveryModel(Statement stmt) throws SQLException, AssertionError, EnvironmentUserException {
        // Fetch the recovery model
        String getRecoveryModelQuery = "SELECT DATABASEPROPERTYEX(DB_NAME(), 'Recovery')";
        // The query runs before the try, so if it fails, the SQLException propagates without
        // entering the finally block.
        ResultSet recoveryModelRS = stmt.executeQuery(getRecoveryModelQuery);
        try {
            if (!recoveryModelRS.next()) {
                throw new AssertionError();
            }
            if (!recoveryModelRS.getString(1).equalsIgnoreCase("BULK_LOGGED") &&
                !recoveryModelRS.getString(1).equalsIgnoreCase("FULL")) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_IncorrectRecoveryModel));
            }
        } finally {
            DbUtils.closeResultSet(recoveryModelRS);
        }

        // check if a full backup has been done before at least
        SysDatabaseRecoveryStatusDao recoveryStatusDao = new SysDatabaseRecoveryStatusDao();
        SysDatabaseRecoveryStatus recoveryStatus = recoveryStatusDao.extractSysDatabaseRecoveryStatus(stmt.getConnection());
        // The status DAO ran on this same connection. Rolling back ends that read transaction
        // before the backup flag is evaluated; JDBC rejects rollback in auto-commit mode, so this
        // step needs auto-commit off.
        stmt.getConnection().rollback();

        if(!recoveryStatus.isDatabaseBackedUp()) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_FullBackupRequired));
        }
    }

    /**
     * When the distributor is remote, requires linked server access in both directions. First the
     * local server must resolve the distributor through sp_helpserver; then the distributor must
     * be able to run sp_helpserver for the local server name. A local distributor returns
     * immediately without running any query.
     */
    private void checkDistributor(Statement stmt) throws SQLException, AssertionError, EnvironmentUserException {
        // Fetch the distributor of this system
        MetadataProvider metadataProvider = new MetadataProvider();
        MssqlReplicationInfo msreplInfo = metadataProvider.loadMssqlReplicationInfo(stmt.getConnection());

        // Check if this is the local distributor then we will not need a linked server setup.
        if (msreplInfo.isLocalDistributor()) {
            return;
        }

        String distributor = msreplInfo.getDistributor();
        String localServerName = msreplInfo.getLocalServer();

        // Otherwise check the distributor for a linked server to this box.
        String helpServerQuery = "EXEC sp_helpserver ?";
        Connection conn = stmt.getConnection();
        ResultSet helpServerRS = null;
        PreparedStatement pstmt = null;

        // Check if the local box can reach the remote box.
        try {
            pstmt = conn.prepareStatement(helpServerQuery);
            pstmt.setString(1, distributor);
            helpServerRS = pstmt.executeQuery();
            // Only whether the call succeeds matters, so the rows are discarded. Any SQLException
            // here, whatever its cause, is reported as a missing linked server.
            helpServerRS.close();
        } catch(SQLException e) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_LinkedServerRequired, new String[] {localServerName, distributor}));
        } finally {
            DbUtils.closeResultSet(helpServerRS);
            DbUtils.closeStatement(pstmt);
        }

        // Check if the remote box can reach this box.
        // Embedded double quotes are doubled so the name stays a single quoted identifier.
        String remoteHelpServerQuery = MessageFormat.format("EXEC \"{0}\".master.dbo.sp_helpserver ?", distributor.replace("\"", "\"\"")); //$NON-NLS-1$
        // Identifiers cannot be bound as parameters, so the distributor name goes into the
        // four-part procedure name, and only the local server name is passed through setString.
        try {
            pstmt = conn.prepareStatement(remoteHelpServerQuery);
            pstmt.setString(1, localServerName);
            helpServerRS = pstmt.executeQuery();
        } catch(SQLException e) {
            // The driver's own message is passed along so the user can see why the remote call
            // failed.
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_LinkServerConnectionError, new String[] {localServerName, distributor, e.getMessage()}));
        } finally {
            DbUtils.closeResultSet(helpServerRS);
            DbUtils.closeStatement(pstmt);
        }
    }

    @Override
    public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        // Opens a dedicated connection named Encoding, delegates to the connection overload, and
        // always closes the connection; SQL errors are converted to EnvironmentUserException.
        Connection connection = null;
        try {
            connection = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
            return getDbEncoding(connection, warnings);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    /**
     * Turns the collation's code page into a Java charset name. There are two outcomes on failure:
     * a code page that the registry knows but this JVM cannot load raises the derived
     * JvmUnsupportedEncodingException, and one missing from both lookups raises
     * UnmappedEncodingException.
     */
    @Override
    public String getDbEncoding(Connection connection, List<LocalizableString> warnings) throws EnvironmentUserException {
        int codePage = getNativeDbEncodingId(connection, warnings);
        CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCodePage(codePage);
        if (charsetCharacteristics == null) {
            // Check if there is an unsupported encoding in the list of all known encodings.
            charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCodePageInAll(codePage);
            if (charsetCharacteristics == null) {
                throw new UnmappedEncodingException(codePage);
            } else {
                // Use a different exception (a derived class of the previous one) to indicate it is recognised, but unsupported in this JVM.
                throw new JvmUnsupportedEncodingException(codePage, charsetCharacteristics);
            }
        }
        // Returns the canonical name of the Java charset, not the numeric code page.
        return charsetCharacteristics.getCharset().name();
    }

    @Override
    public String getDbNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        Connection connection = null;
        // No connection is opened. The national encoding does not depend on the database, so a
        // null connection is passed to the overload, which never uses it.
        return getDbNationalEncoding(connection, warnings);
    }

    @Override
    public String getDbNationalEncoding(Connection connection, List<LocalizableString> warnings) throws EnvironmentUserException {
        // Always returns the IANA name of UTF-16LE and never touches the connection, which may
        // therefore be null.
        return CharsetRegistry.getUtf16LeCharsetCharacteristics().getIanaEncodingName();
    }

    @Override
    public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        Connection connection = null;
        try {
            // Uses the same open, delegate and close pattern as getDbEncoding, including the
            // connection name Encoding.
            connection = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
            return getNativeDbEncodingId(connection, warnings);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    /**
     * Reads the code page of the current database's collation. DATABASEPROPERTYEX returns
     * sql_variant, so the value is cast to NVARCHAR before it goes to COLLATIONPROPERTY; a
     * Latin1_General collation, for example, yields 1252. A missing row becomes a user error that
     * quotes the query text.
     */
    public int getNativeDbEncodingId(Connection connection, List<LocalizableString> warnings) throws EnvironmentUserException {
        // Code page of the database collation.
        String sql = "SELECT COLLATIONPROPERTY(CAST(DATABASEPROPERTYEX(DB_NAME(), 'Collation') AS NVARCHAR(128)), 'CodePage')";
        ResultSet resultSet = null;
        Statement statement = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            if (!resultSet.next()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoRows, new String[] {sql}));
            }
            return resultSet.getInt(1);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    @Override
    public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        // No native encoding name is reported for this database type; callers receive an empty
        // string.
        return "";
    }

    @Override
    public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        // -1 signals that there is no separate national native encoding id.
        return -1;
    }

    @Override
    public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        return "";
    }

    @Override
    public void checkCommonSystemEnvironment() throws EnvironmentUserException {
    }

    /**
     * Find the present BCP tools root path.
     */
    public static String findRootBcpPath(List<LocalizableString> warnings) throws EnvironmentUserException {

        /* Check if it was already found previously. */
        if (toolsRootPath != null) {
            // Once a path has been found it is cached statically, and later calls return it
            // without consulting BcpPathFinder or adding warnings. A null result is not cached, so
            // the lookup is repeated on the next call.
            return toolsRootPath;
        }

        /* Find the tools. */
        BcpPathFinder finder = new BcpPathFinder(databaseVersion, getEngineEdition());
        toolsRootPath = finder.getRootBcpPath(warnings);
        
        return toolsRootPath;
    }

    @Override
    public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        try {
            // Runs the checks shared by source and target on a connection named CheckEnvironment.
            // The order matters: checkMssqlVersion caches the version that isSql2014AndAbove and
            // checkHostPlatform read. Managed databases skip the system database test and the
            // AlwaysOn checks. The connection is closed in finally.
            Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");
            try {
                // Create the statement
                Statement stmt = tmpDbConnection.createStatement();

                /* Check if the engine edition is a managed database. */
                EngineEdition engineEdition = getEngineEdition(tmpDbConnection);

                if (!engineEdition.isAzureManagedDatabase()) {
                    checkNonSystemDb(stmt);
                }

                // Must come before isSql2014AndAbove, which asserts that the version cache, filled
                // through getDatabaseVersion inside this call, is set.
                checkMssqlVersion(tmpDbConnection, customerDatabaseParams.isLocalEnvironment());

                // check if delayed durability is turned on (only SQL2014+).
                if (isSql2014AndAbove()) {
                    checkDelayedDurability(stmt, customerDatabaseParams.getName());
                }

                /* Load and check the host details. */
                checkHostPlatform(tmpDbConnection);

                /* The AlwaysOn checks are skipped for Azure managed databases. */
                if (!engineEdition.isAzureManagedDatabase()) {

                    // Loading has to come first, because checkCommonAlwaysOn builds its validator
                    // from the alwaysOnClusterInfo field that this call sets.
                    loadAlwaysOnClusterInfo(tmpDbConnection);
                    checkCommonAlwaysOn(customerDatabaseParams.getHost(), warnings, tmpDbConnection);
                }
            } finally {
                // Close the db connection
                tmpDbConnection.close();
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
    }

    /**
     * Each AlwaysOn validator is built from four inputs: the cached cluster info, whether a
     * cluster was found, the AlwaysOn property and the archive directory. A new validator is
     * created on every call so it reflects the current static state.
     */
    void checkSourceAlwaysOn(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings, Connection tmpDbConnection, MetadataModel metadataModel) throws EnvironmentUserException {

        AlwaysOnConfigurationValidator validator = new AlwaysOnConfigurationValidator(alwaysOnClusterInfo, isAlwaysOn(), TsProperties.isAlwaysOnEnabled(), TsProperties.getArchiveDirectory());
        validator.checkSourceAlwaysOn(customerDatabaseParams, warnings, tmpDbConnection, metadataModel);
    }

    /**
     * Takes the same inputs as the source check, but only the host, the warnings and the
     * connection are passed to the validator.
     */
    void checkCommonAlwaysOn(String host, List<LocalizableString> warnings, Connection tmpDbConnection) throws EnvironmentUserException {
        AlwaysOnConfigurationValidator validator = new AlwaysOnConfigurationValidator(alwaysOnClusterInfo, isAlwaysOn(), TsProperties.isAlwaysOnEnabled(), TsProperties.getArchiveDirectory());
        validator.checkCommonAlwaysOn(host, warnings, tmpDbConnection);
    }
    
    /**
     * @return the MsSqlDatabaseVersion
     */
    public static MsSqlServerDatabaseVersion getMsSqlServerDatabaseVersion() {
        return databaseVersion;
    }

    /**
     * Fetches, and caches, the server version first because the provider needs it. The shared
     * cluster info is then replaced on every call, possibly with null, which makes isAlwaysOn()
     * false.
     */
    void loadAlwaysOnClusterInfo(Connection tmpDbConnection) throws EnvironmentUserException {
        
        AlwaysOnMetadataProvider alwaysOnMetadataProvider = new AlwaysOnMetadataProvider();
        alwaysOnClusterInfo = alwaysOnMetadataProvider.loadAlwaysOnClusterInfo(tmpDbConnection, getDatabaseVersion(tmpDbConnection));
    }

    @Override
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        Connection tmpDbConnection = null;
        try {
            // Uses a connection named GetServiceName, which is closed in finally even when the
            // lookup throws.
            tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "GetServiceName");
            return getDbServiceName(tmpDbConnection);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(tmpDbConnection);
        }
    }

    /**
     * Returns the service name of the instance. The default instance MSSQLSERVER is returned
     * unchanged, while a named instance gets the MSSQL$ prefix, so an instance named SALES becomes
     * MSSQL$SALES. A query with no row is a user error that quotes the query text.
     */
    @Override
    public String getDbServiceName(Connection connection) throws EnvironmentUserException {
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.createStatement();

            String getServiceNameQuery = "SELECT @@SERVICENAME";
            rs = stmt.executeQuery(getServiceNameQuery);
            String serviceName = null;
            if (!rs.next()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_ServiceNameMissing, new String[] {getServiceNameQuery}));
            }
            serviceName = rs.getString(1);

            if (!serviceName.equals("MSSQLSERVER")) { //$NON-NLS-1$
                serviceName = "MSSQL$" + serviceName;//$NON-NLS-1$
            }

            return serviceName;
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Caches the version statically. The first connection that calls this decides the value, and
     * it is not re-read for later connections.
     */
    private MsSqlServerDatabaseVersion getDatabaseVersion(Connection customerDatabaseConnection) throws EnvironmentUserException {
        if (databaseVersion != null) {
            return databaseVersion;
        }
        ServerPropertyMetadataProvider metadataProvider = new ServerPropertyMetadataProvider();
        databaseVersion = metadataProvider.extractDatabaseVersion(customerDatabaseConnection);
        return databaseVersion;
    }

    /**
     * Uses the same lazy caching as getDatabaseVersion: the first connection's edition is kept for
     * every later caller.
     */
    private EngineEdition getEngineEdition(Connection customerDatabaseConnection) throws EnvironmentUserException {
        if (engineEdition != null) {
            return engineEdition;
        }
        ServerPropertyMetadataProvider metadataProvider = new ServerPropertyMetadataProvider();
        engineEdition = metadataProvider.extractEngineEdition(customerDatabaseConnection);
        return engineEdition;
    }

    /**
     * @return The EngineEdition
     */
    public static EngineEdition getEngineEdition() {
        // throw an exception if the engine edition should be null.
        if (engineEdition == null) {
            // Throws rather than returning null, so callers such as findRootBcpPath fail
            // immediately when no connection-based check has filled the cache.
            throw new NecessityException("engineEdition has not been initialized.");
        }
        return engineEdition;
    }

    /**
     * Checks bitness for local installs and then the server release. The server counts as 64-bit
     * when its edition string contains 64, and this is compared with the JVM's bit size; a
     * mismatch in either direction fails only for a local environment, so a remote agent may
     * differ. The version is then tested against the per-release minimums below.
     */
    private void checkMssqlVersion(Connection customerDatabaseConnection, boolean isLocalEnvironment) throws EnvironmentUserException {
        boolean isDatabase64bit = false;
        boolean isJava64bit = false;

        // Check the database server version
        MsSqlServerDatabaseVersion databaseVersion = getDatabaseVersion(customerDatabaseConnection);
        ServerPropertyMetadataProvider metadataProvider = new ServerPropertyMetadataProvider();
        String platform = metadataProvider.extractEdition(customerDatabaseConnection);
        String productLevel = metadataProvider.extractProductLevel(customerDatabaseConnection);

        // Check that the bit size matches
        if (platform.indexOf("64") >= 0) { //$NON-NLS-1$
            isDatabase64bit = true;
        }
        isJava64bit = Utils.getBitSize() == 64;

        /* The local code does not support different bitness of java and server. */
        if (isLocalEnvironment) {
            // Check if java is 32 bit but MS SQL is 64 bit
            if(!isJava64bit && isDatabase64bit) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_IncorrectBit, new Object[] {"32", "64", TransformationServerProduct.getProductName()}));
            }

            // Check if java is 64 bit but MS SQL is 32 bit
            if(isJava64bit && !isDatabase64bit) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_IncorrectBit, new Object[] {"64", "32", TransformationServerProduct.getProductName()}));
            }
        }

        // check the service pack level of the database engine
        if(databaseVersion.isSql2012()) {
            if (databaseVersion.isBefore(MsSqlServerDatabaseVersion.MINIMUM_SQL2012_SUPPORTED_VERSION)) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_Required, new Object[] {"RTM", MsSqlServerDatabaseVersion.MINIMUM_SQL2012_SUPPORTED_VERSION.toString(), "2012", productLevel, databaseVersion.toString(), TransformationServerProduct.getProductName()})); //$NON-NLS-1$
            }
        } else if(databaseVersion.isSql2014()) {
            if (databaseVersion.isBefore(MsSqlServerDatabaseVersion.MINIMUM_SQL2014_SUPPORTED_VERSION)) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_Required, new Object[] {"RTM", MsSqlServerDatabaseVersion.MINIMUM_SQL2014_SUPPORTED_VERSION.toString(), "2014", productLevel, databaseVersion.toString(), TransformationServerProduct.getProductName()})); //$NON-NLS-1$
            }
        } else if(databaseVersion.isSql2016()) {
            if (databaseVersion.isBefore(MsSqlServerDatabaseVersion.MINIMUM_SQL2016_SUPPORTED_VERSION)) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_Required, new Object[] {"RTM", MsSqlServerDatabaseVersion.MINIMUM_SQL2016_SUPPORTED_VERSION.toString(), "2016", productLevel, databaseVersion.toString(), TransformationServerProduct.getProductName()})); //$NON-NLS-1$
            }
        } else if(databaseVersion.isSql2017()) {
            if (databaseVersion.isBefore(MsSqlServerDatabaseVersion.MINIMUM_SQL2017_SUPPORTED_VERSION)) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_Required, new Object[] {"RTM", MsSqlServerDatabaseVersion.MINIMUM_SQL2017_SUPPORTED_VERSION.toString(), "2017", productLevel, databaseVersion.toString(), TransformationServerProduct.getProductName()})); //$NON-NLS-1$
            }
        } else if (databaseVersion.isBefore(MsSqlServerDatabaseVersion.MINIMUM_SUPPORTED_DATABASE_VERSION)) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_SqlVersionBeforeMinimumSupported, new Object[] {TransformationServerProduct.getProductName(), MsSqlServerDatabaseVersion.MINIMUM_SUPPORTED_DATABASE_VERSION.toString(), databaseVersion.toString()}));
        } else {
            /* Not supported anymore. */
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_SqlVersionNotSupported, new Object[] {TransformationServerProduct.getProductName(), databaseVersion.toString()}));
        }
    }

    private void checkWindowsUserRights() throws EnvironmentUserException {
        // The one-element array is an out parameter for the native call. It starts out empty so
        // the message always has some text for the detail slot.
        String nativeErrorArray[] = new String[1];
        nativeErrorArray[0] = "";

        int retval = MssqlNativeApi.nativeCheckRights(nativeErrorArray);
        if(retval != 0) {
            String errorMsg = "";

            // A non-zero return code doubles as an index into ERROR_MESSAGES. For example, a
            // return of 2 shows the localized message at index 2 together with the native detail
            // text.
            ResourceKey rkey = MssqlNativeApi.ERROR_MESSAGES[retval];
            errorMsg = TSUtils.getLocalizedString(rkey);

            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_UserRightMissing, new String[] {errorMsg, nativeErrorArray[0]}));
        }
    }

    public static String getDBName(String url) throws EnvironmentUserException {
        int firstChar = 0;
        int lastChar = 0;

        firstChar = url.lastIndexOf("//");
        if (firstChar >= 0) {
            firstChar = url.indexOf('/', firstChar + 2);
            if (firstChar >= 0) {
                firstChar++;
                lastChar = url.indexOf(';', firstChar);
                if (lastChar < 0) {
                    lastChar = url.length();
                }
            }
        }


        if (firstChar < 0) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_DbNameNotSet));
        }

        return url.substring(firstChar, lastChar);
    }

    /**
     * Finds domain= without regard to case in a lowered copy, then slices the original string at
     * those positions so the value keeps its case. For example, "Domain=CORP ;x=1" gives CORP
     * after trimming. Returns an empty string when the key is absent.
     */
    public static String getDomainName(String advancedParams) {
        String urlLowerCase = advancedParams.toLowerCase();

        // Extract the value of the "domain=" parameter, if present.
        int firstChar = urlLowerCase.indexOf("domain="); //$NON-NLS-1$
        if(firstChar >= 0) {
            firstChar += 7;//length of "domain="
            int lastChar = advancedParams.indexOf(';', firstChar);
            if (lastChar < 0) {
                lastChar = advancedParams.length();
            }
            String dbName = advancedParams.substring(firstChar, lastChar);
            return dbName.trim();
        }

        return "";
    }

    /**
     * Turns a native error string into a message. If Messages.decode recognises the string, that
     * message is used; otherwise the raw text is wrapped in the generic wrapper message. Non-null
     * input is enforced only when assertions are enabled.
     */
    private LocalizableString getCause(String errorElement) {
        assert null != errorElement;

        LocalizableString localizableString = Messages.decode( errorElement );
        LocalizableString cause = null;
        if ( null != localizableString )
        {
            cause = localizableString;
        }
        else{
            cause = new LocalizableString(ResourceKey.CdcException_WrapNonCdcException, new String[]{errorElement});
        }
        return cause;
    }

    /**
     * Checks that the target can be reached through the .NET management API, using the same user,
     * password, catalog, host and port as the JDBC connection. The native call returns server and
     * database handles and an error text through one-element arrays. On failure the text is
     * decoded by getCause; on success the two handles are passed to closeSmo.
     */
    private void checkSmo(Connection tmpDbConnection, CustomerDatabaseParams customerDatabaseParams) throws SQLException, EnvironmentUserException {
        long smoServerArray[] = new long[1];
        long smoDatabaseArray[] = new long[1];
        String smoErrorArray[] = new String[1];
        smoErrorArray[0] = "";

        // get database params for smo connection
        String user = customerDatabaseParams.getUser();
        String password = customerDatabaseParams.getPassword();
        String host = customerDatabaseParams.getHost();
        String port = customerDatabaseParams.getPort();

        // connect to MS SQL server using SMO interface
        boolean smoResult = MssqlDotNetApi.initializeSmo(tmpDbConnection, user, password,
                tmpDbConnection.getCatalog(), host, port, smoServerArray, smoDatabaseArray, smoErrorArray);

        if (!smoResult) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_SmoInitFailed, getCause(smoErrorArray[0])));
        }

        // close smo connection as it has done its job
        smoResult = MssqlDotNetApi.closeSmo(smoServerArray[0], smoDatabaseArray[0], smoErrorArray);
    }

    @Override
    public void loadSourceLibraries() throws EnvironmentUserException {
    }

    /**
     * Loads the .NET assembly behind MssqlDotNetApi, which checkSmo calls. Throwable is caught so
     * that native loading errors surface as EnvironmentUserException.
     */
    @Override
    public void loadTargetLibraries() throws EnvironmentUserException {
        try {
            // load MS SQL Server dotnet assembly for SMO
            MssqlDotNetApi.loadLibraries();
        } catch (Throwable e) {
            throw new EnvironmentUserException(e);
        }
    }

    @Override
    public void checkSourceSystemEnvironment() throws EnvironmentUserException {
        super.checkSourceSystemEnvironment();
        
    }

    @Override
    public void checkTargetSystemEnvironment() throws EnvironmentUserException {
    }

    @Override
    public void checkSourceDbEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        try {
            Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");
            try {
                // Create the statement
                Statement stmt = tmpDbConnection.createStatement();

                // Reading the engine edition here also fills its static cache when
                // checkCommonDbEnvironment has not already done so.
                this.checkMicrosoftAzureManagedDatabase(tmpDbConnection);

                checkJdbcSourceUserAuthorization(tmpDbConnection);

                checkRecoveryModel(stmt);

                // Check for multiple backup
                checkMultipleBackup(tmpDbConnection, warnings);
                
                // A remote agent is allowed only in archive-only mode; otherwise the check stops
                // here, before the distributor and later checks run.
                if (customerDatabaseParams.isRemoteEnvironment() && !customerDatabaseParams.getArchiveOnlyMode()) {
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_RemoteAgentWarning, TransformationServerProduct.getProductName()));
                } 

                // Check distributor
                checkDistributor(stmt);

                // Check backup history maintenance
                checkBackupHistorySize(stmt, warnings);

                // Check acceptable containment.
                if (isSql2012AndAbove()) {
                    // isSql2012AndAbove relies on the version cache having been filled earlier,
                    // for example by checkCommonDbEnvironment.
                    checkPartiallyContained(stmt, customerDatabaseParams.getName());
                }
                
                // Check always on if it applies.
                checkSourceAlwaysOn(customerDatabaseParams, warnings, tmpDbConnection, metadataModel);
                
                // Windows user rights are checked only for live capture running on the same
                // machine as the database.
                if(!customerDatabaseParams.getArchiveOnlyMode() && customerDatabaseParams.isLocalEnvironment()) {
                    // Check IPC user rights
                    checkWindowsUserRights();
                }

            } finally {
                // Close the db connection
                tmpDbConnection.close();
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
    }

    private void checkMicrosoftAzureManagedDatabase(Connection customerDatabaseConnection) throws EnvironmentUserException {
        
        EngineEdition engineEdition = getEngineEdition(customerDatabaseConnection);
        
        if (engineEdition.isAzureManagedDatabase()) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_AzureManagedDatabaseNotSupportedAsSource, new String[] {TransformationServerProduct.getProductName()}));
        }
    }

    /**
     * Reads the containment value of the current database. A value of 1 (partially contained) is
     * rejected, while no row or any other value passes. The databaseName argument is used only in
     * the message.
     */
    private void checkPartiallyContained(Statement stmt, String databaseName) throws SQLException, EnvironmentUserException {
        // Prepare the statement
        String query = "select containment from sys.databases where name=db_name()";
        int PARTIALLY_CONTAINED_DATABASE = 1;

        ResultSet rs = null;
        try {
            rs = stmt.executeQuery(query);
            if(rs.next()) {
                int containment = rs.getInt("containment");
                if(containment == PARTIALLY_CONTAINED_DATABASE) {
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_PartiallyContained, new String[] {TransformationServerProduct.getProductName(), databaseName}));
                }
            }
        } finally {
            DbUtils.closeResultSet(rs);
        }
    }

    /**
     * The SQL text comes from the resource bundle by key. A delayed_durability value of 1 fails
     * the check; any other value, or an empty result, passes.
     */
    private void checkDelayedDurability(Statement stmt, String databaseName) throws SQLException, EnvironmentUserException {
        // Prepare the statement
        String query = sqlStatements.get("CDC_SQL2014_IS_DATABASE_DURABILITY_ON");
        int DELAYED_DURABILITY = 1;

        ResultSet rs = null;
        try {
            rs = stmt.executeQuery(query);
            if (rs.next()) {
                int durability = rs.getInt("delayed_durability");
                if (durability == DELAYED_DURABILITY) {
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_DelayedDurability, new String[] {TransformationServerProduct.getProductName(), databaseName}));
                }
            }
        } finally {
            DbUtils.closeResultSet(rs);
        }
    }

    /**
     * Adds a warning, never an error, when msdb holds more backup sets than the configured
     * maximum. The count covers the whole server, not just this database. For example, with a
     * limit of 1000 and 1500 rows, the warning carries 1500 and 1000.
     */
    private final void checkBackupHistorySize(Statement stmt, List<LocalizableString> warnings) throws SQLException {
        String backupSetCount = "SELECT COUNT(backup_set_id) as backup_count FROM msdb.dbo.backupset";
        long globalBackupHistoryMaxEntries = TsProperties.getGlobalHistoryMaxEntries();
        ResultSet historyNrEntriesResultSet = stmt.executeQuery(backupSetCount);
        try {
            if (historyNrEntriesResultSet.next()) {
                long backupCount = historyNrEntriesResultSet.getLong("backup_count");
                if (backupCount > globalBackupHistoryMaxEntries) {
                    warnings.add(new LocalizableString(ResourceKey.TsMssqlEnvironment_BackupHistoryTooLarge, new Object[] {String.valueOf(backupCount), 
                                String.valueOf(globalBackupHistoryMaxEntries), TransformationServerProduct.getProductName()} ));
                }
            }
        } finally {
            DbUtils.closeResultSet(historyNrEntriesResultSet);
        }
    }

    @Override
    public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        Connection tmpDbConnection = null;
        Statement statement = null;

        // Relies on the version cache already having been filled, normally by
        // checkCommonDbEnvironment; only enforced when assertions are enabled.
        assert (databaseVersion != null);

        try {
            // SMO must connect for every engine edition, while the JDBC permission check is
            // skipped for managed databases. The connection is closed in finally.
            tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");

            /* Check if the engine edition is a local instance or a managed database. */
            EngineEdition engineEdition = getEngineEdition(tmpDbConnection);

            /* Check if the SMO connects to MS SQL server. */
            checkSmo(tmpDbConnection, customerDatabaseParams);

            if (!engineEdition.isAzureManagedDatabase()) {
                checkJdbcTargetUserAuthorization(tmpDbConnection);
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeStatement(statement);
            DbUtils.closeConnection(tmpDbConnection);
        }
    }

    /**
     * Looks for a backup file name that appears more than once among this database's backups from
     * the last seven days. A repeat alone is a warning. It becomes an error when the repeated
     * row's LSN equals the last log backup LSN from the recovery status. The query comes from the
     * resource bundle and binds the database name and a cutoff date.
     */
    public static void checkMultipleBackup(Connection dbConnection, List<LocalizableString> warnings) throws EnvironmentUserException {

        PreparedStatement selectBackupMediaStmt = null;
        ResultSet selectBackupMediaQueryRS = null;

        try {
            boolean isError = false;
            boolean isWarning = false;
            LocalizableString message = null;
            LocalizableString exceptionMessage = null;

            String selectBackupMediaQuery = sqlStatements.get("CDC_SQL_SELECT_BACKUPMEDIA_BY_DATE");
            selectBackupMediaStmt = dbConnection.prepareStatement(selectBackupMediaQuery);
            
            //Check for multiple backups by retrieving a list of backup files
            //within the past week.
            HashSet<String> archiveLogFiles = new HashSet<String>();
            String dbName = dbConnection.getCatalog();

            SysDatabaseRecoveryStatusDao recoveryStatusDao = new SysDatabaseRecoveryStatusDao();
            SysDatabaseRecoveryStatus recoveryStatus = recoveryStatusDao.extractSysDatabaseRecoveryStatus(dbConnection);
            CurrentPosition lastOfflinePosition = recoveryStatus.getLastLogBackupLsn();
            
            // Ends the read transaction opened by the status DAO before the backup query runs on
            // the same connection; this needs auto-commit off.
            dbConnection.rollback();
            
            // Get a date for one week
            Date lastWeek = new Date(Clock.currentTimeMillis() - (1000 * 60 * 60 * 24 * 7));

            // The cutoff is Clock's current time minus 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms.
            // That product still fits in an int before it is subtracted from the long time.
            selectBackupMediaStmt.setString(1, dbName);
            selectBackupMediaStmt.setDate(2, lastWeek);

            selectBackupMediaQueryRS = selectBackupMediaStmt.executeQuery();
            String fileName = null;
            //Iterate over the result set and compare filenames
            while(selectBackupMediaQueryRS.next()){
                //Obtain file name
                fileName = selectBackupMediaQueryRS.getString(1).trim();
                // Column 1 holds the file name and column 3 the last LSN as a decimal, which is
                // converted to a position so it can be compared with the recovery status. Column 2
                // is not read here.
                BigDecimal lastLsnBD = selectBackupMediaQueryRS.getBigDecimal(3); // lsn info
                CurrentPosition lastPosition = MssqlBookmarkBuilder.constructCurrentPosition(lastLsnBD);

                // check duplicate entry on last position
                if (archiveLogFiles.contains(fileName)) {
                    isWarning = true;
                    message = new LocalizableString(ResourceKey.TsMssqlEnvironment_MultipleBackupDetectedWarning, new Object[] {fileName, TransformationServerProduct.getProductName()});
                    
                    // Error on last position frame issue.
                    if (lastPosition.equals(lastOfflinePosition)) {
                        isError = true;
                        exceptionMessage = new LocalizableString(ResourceKey.TsMssqlEnvironment_MultipleBackupDetected, new String[] {fileName, TransformationServerProduct.getProductName()});
                        break;
                    }
                }

                //Otherwise add file name to the list and continue
                archiveLogFiles.add(fileName);
            }

            if (isError) {
                throw new EnvironmentUserException(exceptionMessage);
            } else if (isWarning) {
                warnings.add(message);
            }
        } catch (SQLException e) {
            // Every SQLException raised while reading is reported through one fatal message that
            // carries the driver's text.
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_FatalSqlException, new String[] {e.getMessage()}));
        } finally {
            DbUtils.closeResultSet(selectBackupMediaQueryRS);
            DbUtils.closeStatement(selectBackupMediaStmt);
        }
    }

    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
        // Builds the URL from host, port and database name, using localhost when the host is null
        // or empty. For host db1, port 1433 and name sales, the address part reads
        // //db1:1433;DatabaseName=sales. It is followed by cursor select mode and by
        // TruncateFractionalSeconds=false, which keeps fractional seconds.
        String host = customerDatabaseParams.getHost();
        if (host == null || host.length()==0) {
            // just in case the hostname was not specified
            host = "localhost"; //$NON-NLS-1$
        }
        String url = "jdbc:ibm:replication:sqlserver://" + host + ":"+ customerDatabaseParams.getPort() + ";DatabaseName=" + customerDatabaseParams.getName(); //$NON-NLS-1$ //$NON-NLS-2$

        url += ";SelectMethod=cursor"; //$NON-NLS-1$

        url += ";TruncateFractionalSeconds=false"; //$NON-NLS-1$

        String dataDirectSpyAttributes = getSpyTraceURLParameters(customerDatabaseParams);
        // A null result from getSpyTraceURLParameters adds nothing to the URL.
        if (dataDirectSpyAttributes != null) {
            url += dataDirectSpyAttributes;
        }

        // A null user means we want to use integrated security, so we set
        // the authenticationMethod to type 2, even if it wasn't already
        // set.
        String user = customerDatabaseParams.getUser();
        if (user == null) {
            url += ";AuthenticationMethod=type2"; // No username or password means use windows authentication //$NON-NLS-1$
        }
        return url;
    }

    @Override
    protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName) {
        // Adds a default ApplicationName made of a fixed prefix and the purpose name, for example
        // CheckEnvironment. A value the caller already supplied is kept unchanged.
        if(connectionProperties.getProperty("ApplicationName") == null) {
            connectionProperties.setProperty("ApplicationName", "GalteTix - " + connectionName);
        }
    }

    @Override
    protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException {
    }
    
    @Override
    protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException {
        // The connection must be the driver's extension type or the cast fails. A false result
        // from unlock is treated as an internal error, before any session setting is applied.
        ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection)connection;
        boolean unlocked = embeddedCon.unlock("IIDRDATADIRECT");
        if (!unlocked) {
            //The license is not unlocked.
            throw new AssertionError();
        }

        // After READ COMMITTED isolation, one batch sets the session options: row counts are
        // reported, cursors stay open across commits, errors do not abort the transaction
        // automatically, and ANSI padding is on.
        connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

        Statement overrideConnectionDefaults = null;
        try {
            overrideConnectionDefaults = connection.createStatement();
            overrideConnectionDefaults.execute("SET NOCOUNT OFF SET CURSOR_CLOSE_ON_COMMIT OFF SET XACT_ABORT OFF SET ANSI_PADDING ON"); //$NON-NLS-1$
            overrideConnectionDefaults.close();
        } finally {
            DbUtils.closeStatement(overrideConnectionDefaults);
        }
    }

    @Override
    protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) throws SQLException, EnvironmentUserException {
        // Wraps the driver connection in the CDC connection layer under the given connection name.
        return CdcJdbcConnection.createConnection(new MssqlCdcConnection(connection, connectionName));
    }

    /**
     * Computes the server's local time minus UTC in milliseconds and rounds it through
     * roundTimeOffset. For example, a server at UTC+2 gives 7,200,000 ms before rounding. Both
     * times come from one query, and closing the statement also closes its result set.
     */
    @Override
    protected int getDbSystemTimeOffset(Connection dbConnection) throws SQLException {
        Statement statement = dbConnection.createStatement();
        try {
            // Read the UTC and local time
            ResultSet resultSet = statement.executeQuery("SELECT GetUtcDate(), GetDate()"); //$NON-NLS-1$
            // A SELECT with no FROM clause returns exactly one row, so the result of next() is not
            // checked.
            resultSet.next();
            long utcTime = resultSet.getTimestamp(1).getTime();
            long localTime = resultSet.getTimestamp(2).getTime();

            // Return the difference
            return roundTimeOffset((int) (localTime - utcTime));
        } finally {
            DbUtils.closeStatement(statement);
        }
    }

    @Override
    public ArrayList<DbTableName> getScrapedSystemTables() {
        // No system tables are scraped for this database type; a new empty list is returned on
        // every call.
        return new ArrayList<DbTableName>();
    }

    @Override
    public boolean allowedToReplicate(String schema) {
        // Every schema passes here; the two-argument overload at the end filters individual
        // tables.
        return true;
    }

    @Override
    public boolean supportsDdlScraping() {
        return false;
    }

    @Override
    public boolean requiresHistoryMaintenance() {
        return true;
    }

    public static boolean isSql2005() {
        // Each single-release helper reads the cached version. With assertions enabled a null
        // cache fails at the assert; otherwise the call throws NullPointerException.
        assert (databaseVersion != null);
        return databaseVersion.isSql2005();
    }

    public static boolean isSql2008() {
        assert (databaseVersion != null);
        return databaseVersion.isSql2008();
    }

    public static boolean isSql2008R2() {
        assert (databaseVersion != null);
        return databaseVersion.isSql2008R2();
    }

    public static boolean isSql2008Family() {
        assert (databaseVersion != null);
        return databaseVersion.isSql2008Family();
    }

    public static boolean isSql2012() {
        assert (databaseVersion != null);
        return databaseVersion.isSql2012();
    }

    public static boolean isSql2014() {
        assert (databaseVersion != null);
        return databaseVersion.isSql2014();
    }

    public static boolean isSql2016() {
        assert (databaseVersion != null);
        return databaseVersion.isSql2016();
    }

    public static boolean isSql2017() {
        assert (databaseVersion != null);
        return databaseVersion.isSql2017();
    }

    /**
     * @return Whether the SQL Server Version is SQL 2017 or later.
     */
    public static boolean isSql2017AndAbove() {
        assert (databaseVersion != null);
        // The test is written as "not any older release", so any version newer than 2016,
        // including one with no named family, counts as 2017 and above. The other *AndAbove
        // helpers follow the same rule with shorter exclusion lists.
        return !(databaseVersion.isSql2005() || 
                 databaseVersion.isSql2008Family() ||
                 databaseVersion.isSql2012() || 
                 databaseVersion.isSql2014() ||
                 databaseVersion.isSql2016());
    }

    /**
     * @return Whether the SQL Server Version is SQL 2016 or later.
     */
    public static boolean isSql2016AndAbove() {
        assert (databaseVersion != null);
        return !(databaseVersion.isSql2005() || 
                 databaseVersion.isSql2008Family() ||
                 databaseVersion.isSql2012() || 
                 databaseVersion.isSql2014());
    }

    /**
     * @return Whether the SQL Server Version is SQL 2012 or later.
     */
    public static boolean isSql2012AndAbove() {
        assert (databaseVersion != null);
        // The 2008 family check also covers 2008 R2, so only 2005 and the 2008 releases are
        // excluded.
        return !(databaseVersion.isSql2005() || 
                 databaseVersion.isSql2008Family());
    }

    /**
     * @return Whether the SQL Server Version is SQL 2014 or later.
     */
    public static boolean isSql2014AndAbove() {
        assert (databaseVersion != null);
        return !(databaseVersion.isSql2005() || 
                 databaseVersion.isSql2008Family() ||
                 databaseVersion.isSql2012());
    }

    /**
     * @return Whether an AlwaysOn cluster was detected.
     */
    public static boolean isAlwaysOn() {
        // Reflects only the most recent loadAlwaysOnClusterInfo call; before any load it returns
        // false.
        return alwaysOnClusterInfo != null;
    }
    
    /**
     * @param customerDatabaseParams
     * @return Whether an AlwaysOn cluster is present on the given DB parameters.
     * @throws EnvironmentUserException 
     */
    public static boolean isAlwaysOn(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        
        /* Check the environment. */
        Connection customerDatabaseConnection = null;
        try {
            // Opens its own connection through the global environment and leaves the static
            // cluster info untouched. The cached databaseVersion is passed as is and may still be
            // null.
            customerDatabaseConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "Test Connection");

            AlwaysOnMetadataProvider alwaysOnMetadataProvider = new AlwaysOnMetadataProvider();
            AlwaysOnMetadataInfo alwaysOnClusterInfo =
                    alwaysOnMetadataProvider.loadAlwaysOnClusterInfo(customerDatabaseConnection, databaseVersion);

            return alwaysOnClusterInfo != null;

        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(customerDatabaseConnection);
        }
        
    }

    /**
     * @return the alwaysOn cluster info.
     */
    public static AlwaysOnMetadataInfo getAlwaysOnClusterInfo() {
        // May be null, either when no cluster was found or when nothing has been loaded yet.
        return alwaysOnClusterInfo;
    }

    @Override
    public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection, List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException {
        
    }

    @Override
    public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName) {
        // Substitute charsets are refused outright, because encoding is decided per column for
        // this database type.
        throw new NecessityException("There is no point in supporting substitutes for MS SQL as the encoding is specified for each column. " + 
                "We can not apply the substitutes logic without changes to encoding detection for each column for MS SQL. Additional Logic may be requried that is not defined at this moment. " + 
                nativeCharsetId + " nativeCharsetName " + nativeCharsetName);
    }

    @Override
    public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
    }

    @Override
    public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
    }

    @Override
    public boolean isJdbcCommCharsetDifferent() {
        // Always false, which means callers that check this first never reach the communication
        // charset getters below that throw.
        return false;
    }

    @Override
    public boolean isJdbcUnicodeCommCharsetDifferent() {
        return false;
    }

    @Override
    public CharsetCharacteristics getJdbcCommunicationCharset() {
        // Throws on every call; there is no separate JDBC communication charset here.
        throw new NecessityException("JDBC comminication charset not applicable");
    }

    @Override
    public CharsetCharacteristics getJdbcUnicodeCommunicationCharset() {
        throw new NecessityException("JDBC national comminication charset not applicable");
    }

    @Override
    public void saveDatabaseStateProperties(Connection customerDatabaseConnection) throws EnvironmentUserException, TsPropertyException {
        
        // Records whether AlwaysOn is active. Managed databases always store false; other editions
        // load the cluster info and store whether a cluster was found.
        boolean alwaysOn = false;

        /* Check the environment. */
        
        /* See if Always On is enabled. */
        EngineEdition engineEdition = getEngineEdition(customerDatabaseConnection);

        if (!engineEdition.isAzureManagedDatabase()) {
        
            loadAlwaysOnClusterInfo(customerDatabaseConnection);
            alwaysOn = isAlwaysOn();
        }
        
        TsProperties.setAlwaysOnEnabled(alwaysOn);
        
        // Lower the minutes between mirror page autorestarts when AlwaysOn is enabled.
        if (alwaysOn) {
            // The interval is set to the five-minute default only when AlwaysOn is detected;
            // otherwise the existing value stays unchanged.
            TsProperties.setMirrorAutoRestartIntervalMinutes(ALWAYSON_DEFAULT_MIRROR_AUTORESTART_MINUTES);
        }
    }

    /** Check the host platform 
     * @throws EnvironmentUserException */
    private void checkHostPlatform(Connection conn) throws EnvironmentUserException {
        
        // Uses the cached version, so this must run after checkMssqlVersion, which
        // checkCommonDbEnvironment arranges.
        SysDmOsHostInfoDao hostInfoDao = new SysDmOsHostInfoDao(getMsSqlServerDatabaseVersion());
        SysDmOsHostInfo hostInfo = hostInfoDao.loadSysDmOsHostInfoMetadata(conn);
        // The platform is stored before the Linux test, so getHostPlatform reports Linux even when
        // the check then throws.
        hostPlatform = hostInfo.getHostPlatform();
        
        /* Linux is only supported when enabled as a prerelease feature. */
        if (hostPlatform.isLinux() && !PrereleaseInfo.isMssqlLinuxEnabled()) {
            
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_LinuxNotSupported, new Object[] { TransformationServerProduct.getProductName() }));
        }
    }

    /**
     * @return the hostPlatform
     */
    public static SysDmOsHostInfoHostPlatform getHostPlatform() {
        // Returns WINDOWS until checkHostPlatform has read the real value from the server.
        return hostPlatform;
    }
    
    /**
     * @return the system_admin role status of the logged in user.
     */
    public static MssqlSysAdminType getSysAdminType() {
        // Returns USER until a source authorization check has stored its result.
        return sysAdminType;
    }
    
    @Override
    public boolean allowedToReplicate(String schema, String table) {
        // A table passes only when the base class allows it and the matcher does not classify it
        // as a system table.
        return (super.allowedToReplicate(schema, table) && !systemTableMatcher.isSystemTable(schema, table));
    }
}
