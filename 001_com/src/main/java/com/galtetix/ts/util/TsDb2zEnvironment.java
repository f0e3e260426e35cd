/*
 * Supplies the Db2 for z/OS behaviour of the server's environment hooks: it loads the replication
 * JDBC driver, builds the connection URL, tunes and wraps each customer connection, and answers
 * encoding questions from one fixed CCSID plus UTF-16BE for national data.
 * checkDistributedEnvironment is the one hook with real work. It opens a connection, redeploys the
 * log-reading stored procedure when its version label differs from this build's, and then sets
 * that procedure's debug level from the server trace switch. The database time zone offset is read
 * with a CURRENT TIME ZONE query and turned into milliseconds. Many other hooks are empty or
 * return constants.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerVersionInfo;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.db2.Db2zCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.db2zscraper.LogDataSourceProvidable;
import com.galtetix.ts.scrapers.db2zscraper.LogDataSourceProviderFactory;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.StoredProcDiagnostics;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.StoredProcSetDiagnostics;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.zos.ZosClientException;
import com.galtetix.ts.util.zos.ZosDeployer;
import com.galtetix.ts.util.zos.ZosDeployerFactory;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class
TsDb2zEnvironment extends TsEnvironment {

    private static final String PROGRESSIVE_STREAMING = "progressiveStreaming";
    private static final String FULLY_MATERIALIZED_LOB_DATA = "fullyMaterializeLobData";

    /**
     * Subtype tag returned by getDBSubType.
     */
    private static final String DB2Z_LIGHT_SOURCE = "Db2z_LIGHT_SOURCE";

    /** Build label of a developer build; stored procedure upgrades are skipped for it */
    private static final String VERSION_LABEL_DEVELOPER_JAR = "DeveloperBuild_NoNumber";

    @Override
    public String
    getDBSubType()
    {
        return DB2Z_LIGHT_SOURCE;
    }

    @Override
    public void
    loadCustomerDatabaseDrivers ()
            throws EnvironmentUserException
    {
        // Loaded by name through the inherited loadJDBCDriver, so the driver class only has to be
        // present at run time, not at compile time.
        String driverClassName = "com.ibm.replication.jdbc.db2.DB2Driver";
        loadJDBCDriver(driverClassName);
    }

    @Override
    public void loadCommonLibrariesDeferred() throws EnvironmentUserException {
    }

    @Override
    public void loadCommonLibraries() throws EnvironmentUserException {
        super.loadCommonLibraries();
    }

    @Override
    public String
    getDbEncoding(CustomerDatabaseParams customerDatabaseParams,
                  List<LocalizableString> warnings)
            throws EnvironmentUserException
    {
        // getNativeDbEncodingId ignores its arguments and returns a constant, so every database
        // maps to the same Java charset here.
        int codePage = getNativeDbEncodingId(customerDatabaseParams, warnings);

        CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCcsid(codePage);
        // Two-step lookup. If the CCSID is not found in the usable registry, the wider search
        // decides which error to raise. Unknown everywhere gives UnmappedEncodingException. Known
        // but with no usable charset in this JVM gives JvmUnsupportedEncodingException, which
        // carries the characteristics that were found. Only a hit in the first lookup returns a
        // name.
        if (charsetCharacteristics == null) {
            charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCcsidInAll(codePage);
            if (charsetCharacteristics == null) {
                throw new UnmappedEncodingException(codePage);
            } else {
                throw new JvmUnsupportedEncodingException(codePage, charsetCharacteristics);
            }
        }
        return charsetCharacteristics.getCharset().name();
    }

    @Override
    public String
    getDbEncoding(Connection connection, List <LocalizableString> warnings)
            throws EnvironmentUserException
    {
        try
        {
            // Derives the parameters from the live connection and reuses the parameter-based
            // overload; a SQLException while doing so is rethrown as EnvironmentUserException.
            CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsFromConnection(connection);
            return getDbEncoding(customerDatabaseParams, warnings);
        }
        catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
    }

    @Override
    public String
    getDbNationalEncoding(CustomerDatabaseParams customerDatabaseParams,
                          List <LocalizableString> warnings)
            throws EnvironmentUserException
    {
        Connection connection = null;
        // The parameters are not used; the connection overload ignores its connection argument
        // too, so passing null here has no effect on the result.
        return getDbNationalEncoding (connection, warnings);
    }

    @Override
    public String
    getDbNationalEncoding(Connection connection,
                          List <LocalizableString> warnings)
            throws EnvironmentUserException
    {
        // National character data is always treated as UTF-16 big-endian, whatever the connection,
        // and the IANA name is returned rather than the Java name.
        return CharsetRegistry.getUtf16BeCharsetCharacteristics().getIanaEncodingName();
    }

    @Override
    public int
    getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams,
                          List <LocalizableString> warnings)
            throws EnvironmentUserException
    {
        // Fixed CCSID for every database; getDbEncoding resolves it through CharsetRegistry.
        return 1047;
    }

    @Override
    public String
    getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        return "";
    }

    @Override
    public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List <LocalizableString> warnings)
            throws EnvironmentUserException
    {
        return -1;
    }

    @Override
    public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List <LocalizableString> warnings) throws EnvironmentUserException {
        return "";
    }

    //--------------------------------------------------------------------------

    @Override
    public void
    checkCommonSystemEnvironment() throws EnvironmentUserException {
        // NOP
    }

    @Override
    public void
    checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams,
                             List <LocalizableString> warnings)
            throws EnvironmentUserException
    {
    }

    //--------------------------------------------------------------------------

    @Override
    public void
    loadSourceLibraries ()
            throws EnvironmentUserException
    {
    }

    @Override
    public void
    loadTargetLibraries ()
            throws EnvironmentUserException
    {
    }

    @Override
    public void
    checkSourceSystemEnvironment ()
            throws EnvironmentUserException
    {
        super.checkSourceSystemEnvironment();
    }

    @Override
    public void
    checkTargetSystemEnvironment ()
            throws EnvironmentUserException
    {

    }

    @Override
    public void
    checkSourceDbEnvironment (MetadataModel metadataModel,
                              CustomerDatabaseParams customerDatabaseParams,
                              List <LocalizableString> warnings)
            throws EnvironmentUserException, CustomerDatabaseException
    {
    }

    @Override
    public void
    checkSourceDbEnvironment (CustomerDatabaseParams customerDatabaseParams)
            throws EnvironmentUserException
    {
    }

    @Override
    public void
    checkTargetDbEnvironment (CustomerDatabaseParams customerDatabaseParams,
                             List <LocalizableString> warnings)
            throws EnvironmentUserException, CustomerDatabaseException
    {
    }

    @Override
    public void
    checkDistributedEnvironment(MetadataModel metadataModel,
                                CustomerDatabaseParams customerDatabaseParams,
                                List <LocalizableString> warnings)
            throws EnvironmentUserException,
            CustomerDatabaseException
    {
        try
        {
            // Try-with-resources closes the connection after both steps, including when a step
            // throws; SQLException from opening or closing is rethrown as
            // EnvironmentUserException.
            try (Connection customerDatabaseConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment"))
            {
                // The upgrade runs first so that the trace level is set on the procedure version
                // that will actually be used.
                upgradeStoredProcIfNeeded(customerDatabaseConnection, customerDatabaseParams, warnings);
                updateStoredProcTraceLevel(customerDatabaseConnection, customerDatabaseParams, warnings);
            }
        }
        catch (SQLException e)
        {
            throw new EnvironmentUserException(e);
        }
    }

    /**
     * Upgrades the stored procedure to match the version of this TS version, if available
     *
     * @param customerDatabaseConnection connection to the Db2z database
     * @param customerDatabaseParams     Customer database params
     * @param warnings                   Message report list
     * @throws EnvironmentUserException
     */
    private void
    upgradeStoredProcIfNeeded(Connection customerDatabaseConnection,
                              CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException
    {
        // Get current and stored proc version info
        TransformationServerVersionInfo productVersionInfo = TransformationServerVersionInfo.getInstance();
        // Only the label takes part in the version check; date and time are read just to fill the
        // messages below.
        String productVersionLabel = productVersionInfo.getTSBuildLabel();
        String productVersionDate = productVersionInfo.getTSBuildDate();
        String productVersionTime = productVersionInfo.getTSBuildTime();

        LogDataSourceProviderFactory logDataSourceFactory = new LogDataSourceProviderFactory();
        // The same provider serves both diagnostics calls, so the call after deployment reads the
        // newly deployed procedure on the same connection.
        LogDataSourceProvidable logDataSourceProvider = logDataSourceFactory.create(customerDatabaseConnection, customerDatabaseParams);

        // Besides the developer-build skip, an equal label also means no deployment, no warning
        // and no change.
        if (!productVersionLabel.equals(VERSION_LABEL_DEVELOPER_JAR))
        {
            StoredProcDiagnostics storedProVersionInfo = logDataSourceProvider.diagnostics();
            String storedProcVersionLabel = storedProVersionInfo.getVersionLabel();
            String storedProcVersionDate = storedProVersionInfo.getVersionDate();
            String storedProcVersionTime = storedProVersionInfo.getVersionTime();

            // Are versions the same?
            if (!productVersionLabel.equals(storedProcVersionLabel))
            {
                // Upgrade the stored proc
                ZosDeployerFactory deployerFactory = new ZosDeployerFactory();
                // Deploys over the given connection; a ZosClientException is rethrown as
                // EnvironmentUserException before any version is re-read.
                ZosDeployer deployer = deployerFactory.createDeployer(customerDatabaseConnection);
                try
                {
                    deployer.deploy();
                }
                catch (ZosClientException e)
                {
                    throw new EnvironmentUserException(e);
                }

                // Re-reads the version after deployment, because a successful deploy call alone
                // does not prove the new procedure is the one now answering.
                StoredProcDiagnostics upgradedStoredProVersionInfo = logDataSourceProvider.diagnostics();
                String upgradedStoredProcVersionLabel = upgradedStoredProVersionInfo.getVersionLabel();
                String upgradedStoredProcVersionDate = upgradedStoredProVersionInfo.getVersionDate();
                String upgradedStoredProcVersionTime = upgradedStoredProVersionInfo.getVersionTime();

                // Updated stored proc always need to match transformation server version
                if (!productVersionLabel.equals(upgradedStoredProcVersionLabel))
                {
                    // Message arguments come in three triples of label, date and time: the version
                    // before deployment, this build, and the version after deployment.
                    throw new EnvironmentUserException(ResourceKey.TsDb2zEnvironment_upgradedStoredProcMismatch, new Object[]
                    {
                        storedProcVersionLabel, storedProcVersionDate, storedProcVersionTime, // Old versions (maybe replaced)
                        productVersionLabel, productVersionDate, productVersionTime, // TS build version
                        upgradedStoredProcVersionLabel, upgradedStoredProcVersionDate, upgradedStoredProcVersionTime // Latest (deployed) sp version
                    });
                }

                // A successful upgrade is reported as a warning, not silently. It pairs the
                // replaced version with the deployed one, e.g. old label A and new label B.
                warnings.add(new LocalizableString(ResourceKey.TsDb2zEnvironment_upgradedStoredProc, new Object[] {
                    storedProcVersionLabel, storedProcVersionDate, storedProcVersionTime, // Old versions (replaced)
                    upgradedStoredProcVersionLabel, upgradedStoredProcVersionDate, upgradedStoredProcVersionTime // Latest (deployed) sp version
                }));
            }
        }
    }

    /**
     * Sets trace level - will set the stored procedure debug mode to DEBUG if the TS trace is ON
     */
    private void
    updateStoredProcTraceLevel(Connection customerDatabaseConnection,
                               CustomerDatabaseParams customerDatabaseParams,
                               List<LocalizableString> warnings)
            throws EnvironmentUserException
    {

        LogDataSourceProviderFactory logDataSourceFactory = new LogDataSourceProviderFactory();
        LogDataSourceProvidable logDataSourceProvider =
                logDataSourceFactory.create(customerDatabaseConnection, customerDatabaseParams);
        int debugLevel;
        // Level 2 is sent when server tracing is on and level 1 otherwise, so the procedure's
        // debug mode follows the trace switch each time the check runs.
        if (Trace.isOn())
        {
            debugLevel = 2;
        }
        else
        {
            debugLevel = 1;
        }
        // The level is set on every check, even when no upgrade happened.
        logDataSourceProvider.setDiagnostics(new StoredProcSetDiagnostics(debugLevel));
    }

    @Override
    public String
    buildDbUrl (CustomerDatabaseParams customerDatabaseParams)
    {
        StringBuilder buf = new StringBuilder("jdbc:ibm:replication:db2://");
        buf.append(customerDatabaseParams.getHost()).
            append(":").append(customerDatabaseParams.getPort()).
            append(";LocationName=");
        String dbName = customerDatabaseParams.getName();
        buf.append(dbName);
        return buf.toString();
    }

    @Override
    public String
    getDbServiceName (CustomerDatabaseParams customerDatabaseParams)
            throws EnvironmentUserException
    {
        Connection connection = null;
        return getDbServiceName(connection);
    }

    @Override
    public String
    getDbServiceName (Connection connection)
            throws EnvironmentUserException
    {
        return null;
    }

    @Override
    protected void
    adjustCustomerDatabaseConnectionSettings (Connection connection,
                                              int source_or_target)
            throws SQLException
    {
        // The cast requires the driver's embedded connection type; any other Connection fails here
        // with ClassCastException. The unlock must succeed before any other setting is applied,
        // and a false result stops setup with an AssertionError.
        ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection) connection;
        boolean unlocked = embeddedCon.unlock("IIDRDATADIRECT");
        if(!unlocked) {
            throw new AssertionError();
        }

        // Each customer connection runs read-committed with auto-commit on, so statements issued
        // through it commit on their own.
        connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        connection.setAutoCommit(true);
    }

    @Override
    protected void
    adjustCustomerDatabaseRefreshConnectionSettings (Connection connection)
            throws SQLException, EnvironmentUserException
    {
    }

    @Override
    protected void
    adjustCustomerDatabaseParameters (Properties connectionProperties,
                                      String connectionName)
    {
        // Tags the session with a client name of TS- plus the connection name, truncated to 255
        // characters. CheckEnvironment becomes TS-CheckEnvironment (19 characters), while a
        // 300-character name gives 303 characters that are cut back to 255.
        String clientName = "TS-" + connectionName;
        if (clientName.length() > 255) {
            clientName = clientName.substring(0, 255);
        }
        connectionProperties.put("clientApplicationInformation", clientName);
    }

    @Override
    protected Connection
    wrapCustomerDatabaseConnection (Connection connection, String connectionName)
            throws SQLException
    {
        // The raw connection is first wrapped in the Db2z-specific adapter with its name, and that
        // adapter is then wrapped by the generic CDC JDBC connection that callers receive.
        return CdcJdbcConnection.createConnection(new Db2zCdcConnection(connection, connectionName));
    }

    @Override
    public boolean
    isJdbcBatchReportsValidRowCounter()
    {
        // Batch row counts from this driver are reported as usable.
        return true;
    }

    @Override
    public Properties getDefaultDatabaseProperties() {
        throw new AssertionError("Move the default properties to a delegate class and keep the if legacy in here. Intentional exception.");
    }

    @Override
    protected int
    getDbSystemTimeOffset(Connection dbConnection)
            throws SQLException
    {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = dbConnection.createStatement();
            // SYSIBM.SYSDUMMY1 returns a single row, so one next() call positions on the result.
            resultSet = statement.executeQuery("SELECT CURRENT TIME ZONE FROM SYSIBM.SYSDUMMY1");
            resultSet.next();
            // returns the DB2 timezoneoffset in format '(int)hhmmss' e.g. '33000' for 3h30min00s ahead of GMT
            int formattedTimezoneOffset = resultSet.getInt(1);
            // The sign is split off first so that the hour and minute arithmetic works on a
            // positive number; an offset of 0 gives sign 0 and a result of 0.
            int sign = Integer.signum(formattedTimezoneOffset);
            formattedTimezoneOffset = Math.abs(formattedTimezoneOffset);
            // extract the hours and minutes from the formatted offset
            int hours = formattedTimezoneOffset / 10000;
            // Worked example: 33000 gives hours 33000/10000 = 3 and minutes 330 - 300 = 30. The
            // trailing seconds digits are dropped by the division by 100. The result is
            // (10,800,000 + 1,800,000) * 1 = 12,600,000 ms. For -50000 the sign is -1, hours 5 and
            // minutes 0, giving -18,000,000 ms.
            int min = formattedTimezoneOffset / 100 - hours * 100;
            // convert the DB2 format offset to milliseconds with sign
            long offset = (TimeUnit.HOURS.toMillis(hours) +
                    TimeUnit.MINUTES.toMillis(min)) * sign;
            // The narrowing cast is lossless for real offsets, since fourteen hours is 50,400,000
            // ms, well below the int range.
            return (int) offset;
        } finally {
            // Cleanup runs in this order even when the query fails: result set, then statement,
            // then a commit on the caller's connection.
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
            DbUtils.commitConnection(dbConnection);
        }
    }

    @Override
    public DatabaseVersion getDatabaseVersion () {
        // The version is fixed and never queried from the server; each call returns a new
        // anonymous instance with the same internal number.
        return new DatabaseVersion() {
            @Override
            public long getInternalNumber() {
                return 12010000L;
            }
        };
    }

    @Override
    public ArrayList<DbTableName>
    getScrapedSystemTables()
    {
        // A new, empty, mutable list is returned on each call, so callers may add to it without
        // affecting later calls.
        return new ArrayList<DbTableName>();
    }

    @Override
    public boolean allowedToReplicate(String schema) {
        // Every schema, including null, is accepted for replication.
        return true;
    }

    @Override
    public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection, List<LocalizableString> warnings)
            throws EnvironmentUserException, CustomerDatabaseException {

    }

    @Override
    public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName) {

        throw new AssertionError("This code is similar to Db2 LUW. Refactor to delete to similar implementation. Evaluate if it can be shared.");
    }

    @Override
    public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        // NOP
    }

    @Override
    public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        // NOP
    }

    @Override
    public boolean isJdbcCommCharsetDifferent() {
        // Both communication-charset flags are false, and the matching getters below throw
        // NecessityException, so no JDBC communication charset is defined for this source.
        return false;
    }

    @Override
    public boolean isJdbcUnicodeCommCharsetDifferent() {
        return false;
    }

    @Override
    public CharsetCharacteristics getJdbcCommunicationCharset() {
        // Raised on any call, so callers must not reach this getter for Db2z.
        throw new NecessityException("JDBC comminication charset not applicable");
    }

    @Override
    public CharsetCharacteristics getJdbcUnicodeCommunicationCharset() {
        throw new NecessityException("JDBC national comminication charset not applicable");
    }

    @Override
    public void saveDatabaseStateProperties(Connection customerDatabaseConnection) throws EnvironmentUserException, TsPropertyException {

    }

    @Override
    public boolean supportsDdlScraping() {
        // DDL scraping is not offered, and history maintenance is not required for this source.
        return false;
    }

    @Override
    public boolean requiresHistoryMaintenance() {
        return false;
    }
}
