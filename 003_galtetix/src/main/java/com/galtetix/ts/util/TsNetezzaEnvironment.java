package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.netezza.NetezzaCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.netezza.NetezzaDbDatabaseVersion;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Environment tailored to the CDC Netezza product.
 */
public class TsNetezzaEnvironment extends TsEnvironment {

    private static final String GET_DB_CCSID = "select encoding from _t_database where datname = ?";
    private static final String GET_DB_CCSID_NAME = "select db_charset from _v_database where database = ?";
    private static final String GET_DB_USER_ROWSETLIMIT = "select username, rowlimit from _v_user where upper(USERNAME) = ?";
    private static final String GET_DB_OWNER = "select OWNER from _v_database where DATABASE = ?";
    private static final String SET_SERIALIZABLE_TO_FALSE = "set serializable to false";
    private static final String SET_ENABLE_JIT_STATS = "SET ENABLE_JIT_STATS={0}";
    private static final String  SET_ENABLE_HASHJOIN = "set enable_hashjoin={0}";
    private static final String LATIN9_IANA_NAME = "ISO-8859-15";
    public static final long MIN_ROWSETLIMIT = 1000000;

    /**
     * These maps and the version are static, so their contents are shared by every instance and
     * last for the life of the process.
     */
    private static final Map<String, String> dbToSchemaMap = new HashMap<String, String>();
    private static final Map<String, Integer> dbToRowSetLimitMap = new HashMap<String, Integer>();
    /**
     * Set by initDatabaseVersionNumber during checkCommonDbEnvironment. The last database checked
     * overwrites the previous value.
     */
    private static NetezzaDbDatabaseVersion databaseVersion = null;

    private CustomerDatabaseParams customerDatabaseParams = null;

    /**
     * Reasons for grooming the TS_BOOKMARK table, with a description used in the trace.
     */
    public enum ReasonForGroomingTsBookmark {
        TARGET_INITIAL_GROOM("Initial groom after (re)start of target engine"),
        SUBSCRIPTION_INITIAL_GROOM("Initial groom after (re)start of subscription"),
        TIMEOUT_REACHED("Max time since last groom reached"),
        LONG_QUERY_TIME("Writing to TS_BOOKMARK took longer than acceptable time."),
        WRITE_LIMIT_REACHED("Max number of writes to TS_BOOKMARK since last groom reached");

        private String reason;

        ReasonForGroomingTsBookmark(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }


    /**
     * Load the drivers to connect to the customer database.
     *
     * @throws EnvironmentUserException
     */
    public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {
        MetadataManager.loadDriver();
        // The Netezza JDBC driver is loaded after the metadata manager's own driver.
        String driverClassName = "org.netezza.Driver";
        loadJDBCDriver(driverClassName);
    }

    /**
     * Load anything else that we need right away.
     *
     * @throws EnvironmentUserException
     */
    public void loadCommonLibraries() throws EnvironmentUserException {
        super.loadCommonLibraries();
    }

    /**
     * Figure out the encoding for the database, and complain if we cannot determine it.
     *
     * @param customerDatabaseParams the params for the customer database
     * @param warnings               any warnings are added to this list
     * @return the encoding as would be used by java.lang.String(byte[], String encoding).
     * @throws EnvironmentUserException user feedback provided if dbencoding can't be determined
     */
    public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        Connection conn = null;
        try {
            conn = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
            return getDbEncoding(conn, warnings);
        } catch (SQLException exc) {
            throw new EnvironmentUserException(exc);
        } finally {
            DbUtils.closeConnection(conn);
        }
    }

    /**
     * Figure out the encoding for the database, and complain if we cannot determine it.
     *
     * @param connection the connection to the customer database
     * @param warnings   any warnings are added to this list
     * @return the encoding as would be used by java.lang.String(byte[], String encoding).
     * @throws EnvironmentUserException user feedback provided if dbencoding can't be determined
     */
    public String getDbEncoding(Connection connection, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        int ccsid = getDbCcsid(connection);

        // An encoding value of 0 means no encoding was specified for the database;
        // it is treated as LATIN9 (ISO-8859-15).
        if (ccsid == 0) {
            return LATIN9_IANA_NAME;
        }

        // A CCSID found only by the wider lookup is reported as unsupported by the JVM. A CCSID
        // unknown to both lookups is reported as unmapped.
        CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCcsid(ccsid);
        if (charsetCharacteristics == null) {
            charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCcsidInAll(ccsid);
            if (charsetCharacteristics == null) {
                throw new UnmappedEncodingException(ccsid);
            } else {
                throw new JvmUnsupportedEncodingException(ccsid, charsetCharacteristics);
            }
        }

        return charsetCharacteristics.getCharset().name();
    }

    /**
     * Get the CCSID for the database.
     *
     * @param customerDatabaseParams the bean with parms for the customer database
     * @return the CCSID
     * @throws EnvironmentUserException user feedback provided if ccsid for db can't be determined
     */
    private int getDbCcsid(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        Connection conn = null;
        int ccsid;
        try {
            conn = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
            ccsid = getDbCcsid(conn);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(conn);
        }
        return ccsid;
    }

    /**
     * Get the CCSID for the database.
     *
     * @param connection the connection to the customer database
     * @return the CCSID
     * @throws EnvironmentUserException user feedback provided if ccsid for db can't be determined
     */
    private int getDbCcsid(Connection connection) throws EnvironmentUserException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int ccsid;
        try {
            stmt = connection.prepareStatement(GET_DB_CCSID);
            // The database name comes from the field set in buildDbUrl, not from the connection.
            // buildDbUrl must already have run for the same database.
            stmt.setString(1, customerDatabaseParams.getName());
            rs = stmt.executeQuery();
            if (rs.next()) {
                ccsid = rs.getInt(1);
            } else {
                // return invalid CCSID
                ccsid = -1;
            }
        } catch (SQLException exc) {
            throw new EnvironmentUserException(exc);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
        return ccsid;
    }

    public String getDbNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        Connection connection = null;
        // A null connection is passed on; the overload below ignores it.
        return this.getDbNationalEncoding(connection, warnings);

        // The national encoding is always UTF-8.
    }

    /**
     * Figure out the national encoding for the database.
     *
     * @param connection the connection to the customer database
     * @param warnings   any warnings are added to this list
     * @return the national encoding as would be used by java.lang.String(byte[], String encoding).
     * @throws EnvironmentUserException user feedback provided if dbencoding can't be determined
     */
    public String getDbNationalEncoding(Connection connection, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        // Always UTF-8, whatever the database.
        return CharsetRegistry.getUtf8CharsetCharacteristics().getIanaEncodingName();
    }

    /**
     * Checks the common system environment: the minimum heap size.
     *
     * @throws EnvironmentUserException
     */
    public void checkCommonSystemEnvironment() throws EnvironmentUserException {
        checkMinHeapSize();
    }

    /**
     * Common stuff for checking the state of the common (source and target) customer database environment.
     * For CDC Netezza this reads the database version.
     *
     * @param customerDatabaseParams the bean with connection params to the specific customer database in question
     * @param warnings               any warnings are appended to this list
     * @throws EnvironmentUserException with details about how the environment is wrong
     */
    public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        try {
            // The connection is closed in the finally block even when a check throws. A failure on
            // close is also wrapped as a user exception.
            Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");
            try {
                this.checkNetezzaDbVersion(tmpDbConnection, customerDatabaseParams.isLocalEnvironment());
                this.checkNetezzaDbEncoding(tmpDbConnection, customerDatabaseParams.isLocalEnvironment());
            } finally {
                // The version is read before the encoding check, on the same connection.
                tmpDbConnection.close();
            }
        } catch (SQLException exc) {
            throw new EnvironmentUserException(exc);
        }
    }

    /**
     * Reads the database version.
     *
     * @param conn               connection to check db version
     * @param isLocalEnvironment true if it is a local environment
     * @throws SQLException if unable to verify the db Version
     */
    private void checkNetezzaDbVersion(Connection conn, boolean isLocalEnvironment) throws SQLException {
        initDatabaseVersionNumber(conn);
    }

    /**
     * Initialize the database version number object
     *
     * @param conn the db connection to be used to initialize the db version.
     * @throws SQLException thrown if there is JDBC failure.
     */
    private void initDatabaseVersionNumber(Connection conn) throws SQLException {
        // The product version string reported by the driver is parsed into the static
        // databaseVersion.
        String productVersion = conn.getMetaData().getDatabaseProductVersion();
        databaseVersion = NetezzaDbDatabaseVersion.parse(productVersion);
    }

    /**
     * The database encoding is not verified for Netezza.
     *
     * @param conn               connection to Netezza DB
     * @param isLocalEnvironment true if the env is local
     * @throws SQLException if unable to query encoding
     */
    private void checkNetezzaDbEncoding(Connection conn, boolean isLocalEnvironment) throws SQLException, EnvironmentUserException {}

    /**
     * For CDC Netezza - there really are no libraries to be loaded for the source or target
     *
     * @throws EnvironmentUserException
     */
    public void loadSourceLibraries() throws EnvironmentUserException {}

    /**
     * For CDC Netezza - there really are no libraries to be loaded for the source or target
     *
     * @throws EnvironmentUserException
     */
    public void loadTargetLibraries() throws EnvironmentUserException {}

    /**
     * Checks the source system environment using the default checks.
     *
     * @throws EnvironmentUserException
     */
    public void checkSourceSystemEnvironment() throws EnvironmentUserException {
        super.checkSourceSystemEnvironment();
    }

    /**
     * For CDC Netezza - there is nothing to check.
     *
     * @throws EnvironmentUserException
     */
    public void checkTargetSystemEnvironment() throws EnvironmentUserException {}


    /**
     * For CDC Netezza - there are no source database checks.
     *
     * @param metadataModel
     * @param customerDatabaseParams
     * @param warnings
     * @throws EnvironmentUserException
     */
    public void checkSourceDbEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {}

    /**
     * For CDC Netezza - loads the database owner schema, checks the user's ROWSETLIMIT and grooms the TS_BOOKMARK table
     *
     * @param customerDatabaseParams the bean with connection params to the specific customer database in question
     * @param warnings               any warnings are appended to this list
     * @throws EnvironmentUserException
     */
    public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        String dbName = customerDatabaseParams.getName();
        // Load schema name for given customer data base.
        String schemaName = dbToSchemaMap.get(dbName);
        // The owner is queried once per database name, then served from the static map.
        if (schemaName == null) {
            schemaName = initializeAndGetSchemaName(customerDatabaseParams);
        }
        // If the row-set check throws, the groom below does not run.
        checkRowSetLimit(customerDatabaseParams);
        // Groom failures are traced and do not stop the environment check. The groom uses the
        // schema from the params, not the owner schema cached above.
        checkAndremoveDeletedRowsFromTsBookmarkTable(customerDatabaseParams);
    }

    private int checkAndremoveDeletedRowsFromTsBookmarkTable(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        Connection conn = null;
        int recordsPurged = 0;
        try {
            String dbName = customerDatabaseParams.getName();
            String schema = customerDatabaseParams.getSchema();
            conn = openCustomerDatabaseConnection(customerDatabaseParams, "Groom TS_BOOKMARK table");
            // Groom is a costly operation; here it runs once when the target environment is checked.
            recordsPurged = groomTsBookMarkTable(conn, schema, dbName, ReasonForGroomingTsBookmark.TARGET_INITIAL_GROOM);
        } catch (SQLException e) {
            // A failed groom is not fatal; log it and go on.
            Trace.traceAlways(e);
        } finally {
            DbUtils.closeConnection(conn);
        }
        return recordsPurged;
    }

    /**
     * Clears all previous versions of rows marked as deleted from TS_BOOKMARK table
     *
     * @param conn   connection to Netezza
     * @param schema user schema name.
     * @param dbName database name.
     * @param reason rationale for the groom is passed to this routine.
     * @return the number of records purged, or -1 if it could not be read from the groom output
     * @throws SQLException
     */
    public int groomTsBookMarkTable(Connection conn, String schema, String dbName, ReasonForGroomingTsBookmark reason) throws SQLException {
        boolean revertAutoCommitToFalse = false;

        int recordsPurged = 0;

        PreparedStatement statement = null;
        try {
            String sqlFormat = "GROOM TABLE {0}.TS_BOOKMARK RECLAIM BACKUPSET NONE";
            // The qualifier is built from both the schema and the database name.
            Object[] arguments = { DbUtils.escape(schema, dbName) };
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);

            CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
            // When the database supports neither schemas nor catalogs, the qualified form is
            // dropped and the table name is used on its own.
            if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog()) {
                // Without schema and catalog support the table name is used unqualified.
                sqlQuery = "GROOM TABLE TS_BOOKMARK";
            }
            statement = conn.prepareStatement(sqlQuery);
            /*
             * Run the groom outside of any open transaction: switch autocommit
             * on for the statement and switch it back off afterwards.
             */
            if (!conn.getAutoCommit()) {
                conn.setAutoCommit(true);
                revertAutoCommitToFalse = true;
            }
            statement.execute();
            recordsPurged = parseGroomOutputForNoOfRecordsPurged(statement);
        } finally {
            DbUtils.closeStatement(statement);
            if (revertAutoCommitToFalse) conn.setAutoCommit(false);
        }
        // This is reached only when the groom succeeded. A thrown SQLException skips the trace and
        // goes to the caller.
        Trace.traceAlways("Groomed TS_BOOKMARK table. {" + recordsPurged + "} records purged. Reason: " + reason.getReason());
        return recordsPurged;
    }

    private int parseGroomOutputForNoOfRecordsPurged(PreparedStatement statement) throws SQLException {
        // The groom reports its result as SQL warnings on the statement, not as a result set, so
        // the count is read from the warning chain.
        SQLWarning warning = statement.getWarnings();
        // usually, there would be only one - but just in case, there are more -
        // keep looping till found.
        while (warning != null) {
            String groomOutput = warning.getMessage();
            if (groomOutput.contains("Groom processed")) {
                // The count is cut from between the word "purged" plus one following character and
                // the text " records". For a message reading "... purged 12 records ...", the
                // substring is "12".
                String purged = groomOutput.substring(groomOutput.indexOf("purged") + 7, groomOutput.indexOf(" records"));
                return Integer.parseInt(purged);
            }
            warning = warning.getNextWarning();
        }
        // -1 means no warning carried "Groom processed". The caller traces -1 as the purged count.
        return -1;
    }

    private String getSchemaName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        String schemaName = null;
        try {
            connection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckSchema");
            String dbName = customerDatabaseParams.getName();
            statement = connection.prepareStatement(GET_DB_OWNER);
            statement.setString(1, dbName);
            rs = statement.executeQuery();
            if (rs.next()) {
                schemaName = rs.getString(1);
                Trace.traceAlways("Database owner for " + dbName + " is " + schemaName);
            } else {
                // No owner row for the database is a user error that names the database.
                throw new EnvironmentUserException(
                        new LocalizableString(ResourceKey.CouldNotRetrieveDatabaseOwner, new String[] { dbName }));
            }

            return schemaName;
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(statement);
            DbUtils.closeConnection(connection);
        }
    }

    private void checkRowSetLimit(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");
            statement = connection.prepareStatement(GET_DB_USER_ROWSETLIMIT);

            // The user name is trimmed before comparison, and the query is given the upper-cased
            // form.
            String username = customerDatabaseParams.getUser().trim();
            String usernameUpper = username.toUpperCase();
            statement.setString(1, usernameUpper);

            rs = statement.executeQuery();
            String name = null;
            int limit = -1;
            // Rows are matched on the upper-cased name, so several users may differ only in case.
            // The row whose name equals the trimmed user name exactly wins. If none does, the last
            // row's values remain. With no rows, limit stays -1.
            while (rs.next()) {
                name = rs.getString(1);
                limit = rs.getInt(2);
                if (username.equals(name))
                    break;
            }

            // Only limits from 1 to 999,999 are rejected. For example, 500000 throws, while 0 (no
            // limit) and -1 (no row found) pass.
            if ((limit > 0) && (limit < MIN_ROWSETLIMIT))
                throw new EnvironmentUserException(
                        new LocalizableString(
                                ResourceKey.Netezza_ROWSETLIMIT_TOO_SMALL,
                                new String[] { username, limit + "",
                                        TransformationServerProduct.getProductNameWithDatabase(), ""
                                        + MIN_ROWSETLIMIT }));

            // A limit of 0 is stored as Integer.MAX_VALUE. Other values are stored as they are, so
            // -1 from a missing row is cached as -1.
            int refreshCommitSize = (limit == 0) ? Integer.MAX_VALUE : limit;
            String dbName = customerDatabaseParams.getName();
            dbToRowSetLimitMap.put(dbName, refreshCommitSize);
            Trace.traceAlways("ROWSETLIMIT for user " + username + "for database: " + dbName + " is " + limit);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(statement);
            DbUtils.closeConnection(connection);
        }
    }

    public String getSchemaName() {
        // Returns null until checkTargetDbEnvironment has cached the owner for the current
        // database.
        String currentDbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        return dbToSchemaMap.get(currentDbName);
    }

    private String initializeAndGetSchemaName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        String dbName = customerDatabaseParams.getName();
        String schemaName = getSchemaName(customerDatabaseParams);
        // Add <dbName, schemaName> to the map for future invocations of this method.
        dbToSchemaMap.put(dbName, schemaName);
        return schemaName;
    }

    /**
     * Build a URL to the database, using params.
     */
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
        String servername = customerDatabaseParams.getHost();
        String port = customerDatabaseParams.getPort();
        // Double quotes keep the case of the database name in the URL.
        String quotedDb = '"' + customerDatabaseParams.getName() + '"'; // Quote the database name for case preservation
        String driverparams = "";
        Properties driverprops = customerDatabaseParams.getAdvancedParams();

        // Kept so that getDbCcsid(Connection) can read the database name later.
        this.customerDatabaseParams = customerDatabaseParams;

        //iterate through the properties class and form the URL
        if (driverprops != null) {
            int i = 0;
            for (Iterator it = driverprops.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                // The first entry is prefixed with "?" and later ones with "&", so two entries give
                // a suffix like ?k1=v1&k2=v2. The entry order follows the Properties iteration order.
                driverparams += (i == 0 ? "?" : "&") + (String) entry.getKey() + "=" + (String) entry.getValue();
                i++;
            }
        }

        return "jdbc:netezza://" + servername + ":" + port + "/" + quotedDb + driverparams;
    }

    /**
     * Netezza has no service name; always returns null.
     */
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        Connection connection = null;
        return this.getDbServiceName(connection);
    }

    /**
     * Netezza has no service name; always returns null.
     */
    public String getDbServiceName(Connection connection) throws EnvironmentUserException {
        // Oracle has the concept of a service name which allows you to connect to a database without giving the id to the instance
        // There is nothing like this for Netezza

        return null;
    }

    private void executeSqlStatement(Connection connection, String sql) throws SQLException {
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            stmt.execute(sql);
            if (Trace.isOn()) {
                Trace.trace("Executed SQL:" + sql);
            }
        } finally {
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Applies the session settings: serializable off, JIT stats and hash join as configured.
     *
     * @param connection        the connection to adjust
     * @param source_or_target so we know what kind of connection we are making
     * @throws SQLException
     */
    @Override
    protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target)
            throws SQLException {
        // Each session setting is tried on its own. A failure is traced and does not stop the
        // settings that follow.
        try {
            executeSqlStatement(connection, SET_SERIALIZABLE_TO_FALSE);
        } catch (SQLException ex) {
            // A failed session setting is not fatal; trace it and go on.
            Trace.traceAlways(ex);
        }

        boolean isJitStatsEnabled = TsProperties.isJitStatsEnabled();
        // MessageFormat renders the boolean as true or false, for example "SET
        // ENABLE_JIT_STATS=true".
        String jitSql = MessageFormat.format(SET_ENABLE_JIT_STATS, isJitStatsEnabled);
        try {
            executeSqlStatement(connection, jitSql);
        } catch (SQLException ex) {
            Trace.traceAlways(ex);
        }

        boolean isHashjoinEnabled = TsProperties.isHashjoinEnabled();
        String hashjoinSql = MessageFormat.format(SET_ENABLE_HASHJOIN, isHashjoinEnabled);
        try {
            executeSqlStatement(connection, hashjoinSql);
        } catch (SQLException ex) {
            Trace.traceAlways(ex);
        }

    }

    /**
     * No adjustments are made to refresh connections.
     *
     * @param connection the connection to adjust
     * @throws SQLException
     */
    @Override
    protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException {}

    /**
     * No connection parameters are adjusted.
     *
     * @param connectionProperties the read+write default/derived properties that will be used to create the connection
     * @param connectionName       descriptive, such as SOURCE_REPL for the connection to the source in replication, to help you adjust
     */
    protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName) {}

    /**
     * Wraps the connection obtained from the driver in a Netezza CDC connection.
     *
     * @param connection     passed in as the return value from a DriverManager.getConnection call during connectCustomerDatabase
     * @param connectionName descriptive, such as SOURCE_REPL for the connection to the source in replication
     * @return the wrapping connection
     */
    protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) {
        // Every customer connection is wrapped in a NetezzaCdcConnection under the given name.
        return CdcJdbcConnection.createConnection(new NetezzaCdcConnection(connection, connectionName));
    }

    /**
     * Returns the JVM default time zone as the database system time zone.
     *
     * @param dbConnection a connection to the customer database
     * @return TimeZone for the local db system
     */
    protected TimeZone queryDbSystemTimeZone(Connection dbConnection) {
        // The JVM default time zone is used; the database is not queried.
        return TimeZone.getDefault();
    }

    /**
     * No system tables are scraped.
     *
     * @return an empty list.
     */
    public ArrayList<DbTableName> getScrapedSystemTables() {
        return new ArrayList<>();
    }

    @Override
    public boolean allowedToReplicate(String schema) {
        // Every schema may be replicated.
        return true;
    }

    public boolean supportsDdlScraping() {
        return true;
    }

    public boolean requiresHistoryMaintenance() {
        // CDC Netezza does not store metadata history.
        return false;
    }

    /**
     * No source DDL environment checks are done for CDC Netezza.
     *
     * @param connection the connection to the source customer database
     * @param warnings   any warnings in the form of LocalizableString are added to this list
     * @throws com.galtetix.ts.util.EnvironmentUserException
     *          with representative user-level feedback if there is a fatal issue
     */
    public void checkSourceDbDdlEnvironment(Connection connection, List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException {}

    ///////////////////////////////////////////////////////////
    ///////////////////// ENCODINGS STUFF /////////////////////
    ///////////////////////////////////////////////////////////

    /**
     * Return the code page id (CCSID) of the database.
     */
    public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        // Opens a separate connection for the lookup and closes it before returning.
        return getDbCcsid(customerDatabaseParams);
    }

    /**
     * Return the name of the database character set as reported by the database.
     */
    public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String ccsidName;
        try {
            conn = openCustomerDatabaseConnection(customerDatabaseParams, "Native Encoding Name Retrieval");
            stmt = conn.prepareStatement(GET_DB_CCSID_NAME);
            stmt.setString(1, customerDatabaseParams.getName());
            rs = stmt.executeQuery();
            if (rs.next()) {
                // The database character set name as stored in the catalog.
                ccsidName = rs.getString(1);
            } else {
                // if the customer db encoding is not found, return an empty string
                ccsidName = "";
            }
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(conn);
        }
        return ccsidName;
    }

    /**
     * There is no separate national code page.
     *
     * @param customerDatabaseParams the customer database parameters
     * @param warnings               any warnings that need be to shown to the user
     * @return always -1
     * @throws com.galtetix.ts.util.EnvironmentUserException
     */
    public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        // -1 signals that there is no separate national code page.
        return -1;
    }

    /**
     * There is no separate national code page name.
     *
     * @param customerDatabaseParams the bean with parms for the customer database
     * @param warnings               any warnings that we want the user to know about
     * @return always an empty string
     * @throws com.galtetix.ts.util.EnvironmentUserException
     */
    public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        return "";
    }

    /**
     * Substitute charsets are not supported.
     *
     * @param nativeCharsetId   - the native charset id
     * @param nativeCharsetName - the name of the native charset
     */
    public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName) {
        // Always throws; substitute charsets are never offered.
        throw new NecessityException("CDC Netezza supports only encodings supported by all JVMs. nativeCharsetId "+ nativeCharsetId +" nativeCharsetName "+ nativeCharsetName);
    }

    @Override
    public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {

    }

    @Override
    public boolean isJdbcCommCharsetDifferent() {
        return false;
    }

    @Override
    public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {

    }

    @Override
    public boolean isJdbcUnicodeCommCharsetDifferent() {
        return false;
    }

    @Override
    public CharsetCharacteristics getJdbcCommunicationCharset() {
        // Always throws, because isJdbcCommCharsetDifferent is always false.
        throw new NecessityException("JDBC comminication charset not applicable");
    }

    @Override
    public CharsetCharacteristics getJdbcUnicodeCommunicationCharset() {
        // Always throws, because isJdbcUnicodeCommCharsetDifferent is always false.
        throw new NecessityException("JDBC national comminication charset not applicable");
    }

    /**
     * Returns the size cached by checkRowSetLimit for this database. An unknown name returns -1
     * and caches -1, so later calls also get -1 until checkRowSetLimit stores a real value.
     */
    public static int getRefreshCommitSize(String dbName) {
        Integer currentSize = dbToRowSetLimitMap.get(dbName);
        int refreshCommitSize;
        if (currentSize != null) {
            refreshCommitSize = currentSize;
        }
        else {
            refreshCommitSize = -1;
            dbToRowSetLimitMap.put(dbName, refreshCommitSize);
        }
        return refreshCommitSize;
    }

    /**
     * Accepts major version 7 and up, 6.x with minor 1 and up, and 6.0.n only for n of 3 or more.
     * For example, "6.0.2" is rejected and "6.0.3" is accepted.
     */
    public boolean isValidJdbcDriver(int major, int minor, String version) {
        boolean isValidJdbcDriver;
        // only accept JDBC Driver 6.0.3 and later
        if (major < 6) isValidJdbcDriver = false;
        else if (major == 6 && minor == 0) {
            // If "6.0." does not appear in the version text, the third part stays 0 and the driver
            // is rejected.
            int thirdPart = 0;
            int index = version.indexOf("6.0.");
            if (index >= 0) {
                // The third part ends at the next space, or at the end of the string.
                int endIndex = version.indexOf(" ", index);
                // the version number may end the string
                if (endIndex < 0) {
                    endIndex = version.length();
                }
                thirdPart = Integer.parseInt(version.substring(index + 4, endIndex));
            }
            if (thirdPart < 3) {
                isValidJdbcDriver = false;
            } else {
                isValidJdbcDriver = true;
            }
        } else {
            isValidJdbcDriver = true;
        }
        return isValidJdbcDriver;
    }

    public boolean isHashJoinOnNullSupported() {
        // Depends on databaseVersion, which is set only after checkCommonDbEnvironment has run.
        return databaseVersion.is721AndUp();
    }

    /**
     * For CDC Netezza, we do nothing.
     * @param customerDatabaseConnection
     * @throws EnvironmentUserException
     * @throws TsPropertyException
     */
    @Override
    public void saveDatabaseStateProperties(Connection customerDatabaseConnection) throws EnvironmentUserException, TsPropertyException {

    }
}
