package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.ids.IdsCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.informixscraper.InformixConstants;
import com.galtetix.ts.util.trace.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Environment specific methods for Informix.
 */
public class TsInformixEnvironment extends TsEnvironment implements InformixConstants {

    /**
     * These four flags stay 0 until checkCommonDbEnvironment copies them from sysdatabases. They
     * are per instance, so isJdbcBatchCausingDataLoss reports false on an instance where that
     * check has not run.
     */
    private int isAnsiDb = 0;
    private int isLogging = 0;
    private int isBufLog = 0;
    private int isNLS = 0;

    /**
     * The following tables are scraped but must not be replicated.
     */
    private static final HashSet<String> EXCLUDED_METADATA_TABLES = new HashSet<String>();

    static {
        // Matched by exact, case-sensitive equality in allowedToReplicate(schema, table), so
        // "TS_AUTH" would not be excluded.
        EXCLUDED_METADATA_TABLES.add("ts_confaud");
        EXCLUDED_METADATA_TABLES.add("ts_auth");
        EXCLUDED_METADATA_TABLES.add("ts_bookmark");
        EXCLUDED_METADATA_TABLES.add("ts_sql_execauth");
        EXCLUDED_METADATA_TABLES.add("ts_refresh");
    }

    /**
     * Attempt to load drivers on all possible platforms.
     * <p>
     * For the purpose of checking the environment, all customer database drivers should be loaded.
     */
    @Override
    public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {
        String driverClasName = "com.informix.jdbc.IfxDriver";
        this.loadJDBCDriver(driverClasName);
    }

    /**
     * Load any needed common libraries.
     */
    @Override
    public void loadCommonLibraries() throws EnvironmentUserException {
        super.loadCommonLibraries();
        // none currently
    }

    /**
     * Opens a connection to the customer database and determines the database encoding from it.
     *
     * @param customerDatabaseParams - param to open database connection
     * @param warnings - warnings returned
     * @return {@link String} name of database encoding
     * @throws EnvironmentUserException thrown when exception encountered on opening connection and it's caller's responsibility to
     *             inform user
     */
    @Override
    public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws
    EnvironmentUserException {
        Connection conn = null;
        try {
            // The connection is closed in the finally block even when getDbEncoding throws an
            // encoding exception.
            conn = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
            return getDbEncoding(conn, warnings);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeConnection(conn);
        }
    }

    /**
     * Determines the database encoding reported by the Informix connection and normalizes it.
     * Throws if the encoding is unknown or not supported by the running JVM.
     *
     * @param conn - Connection to Source system
     * @param warnings - warnings returned
     * @return {@link String} name of database encoding
     * @throws EnvironmentUserException an error that should be presented to the user
     */
    @Override
    public String getDbEncoding(Connection conn, List<LocalizableString> warnings) throws EnvironmentUserException {
        String dbEncoding = null;
        try {
            // Both casts need a connection opened through wrapCustomerDatabaseConnection, that is
            // a CdcJdbcConnection delegating to an IdsCdcConnection. Any other Connection fails
            // with ClassCastException.
            CdcConnection cdcConn = ((CdcJdbcConnection) conn).getConnectionDelegate();
            dbEncoding = ((IdsCdcConnection) cdcConn).getdbEncoding();
            Trace.traceAlways("InformixEnvironment dbEncoding=" + dbEncoding);

            // Lookups and the returned value both use the normalized name, never the raw driver
            // string.
            String normalized = CharsetRegistry.normalizeEncoding(dbEncoding);
            CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(normalized);
            // Two failure cases are kept apart. A name no registry knows gives
            // UnmappedEncodingException. A name known only to other JVM versions gives
            // JvmUnsupportedEncodingException, with its characteristics attached.
            if (charsetCharacteristics == null) {
                charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByNameInAll(normalized);
                if (charsetCharacteristics == null) {
                    // The charset is not known to the charset registry at all
                    throw new UnmappedEncodingException(normalized);
                } else { // Charset is supported by some other version of JVMs
                    throw new JvmUnsupportedEncodingException(normalized, charsetCharacteristics);
                }
            }
            return normalized;
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
    }

    /**
     * Check the system environment.
     * <p>
     * Check the system environment. This will be called before connecting ds or td to check for common system problems.
     * <p>
     */
    @Override

    public void checkCommonSystemEnvironment() throws EnvironmentUserException {

        // none
    }

    /**
     * Check the database environment.
     * <p>
     * Check the database environment. This will be called before connecting ds to the source or td to the target. Do not connect to meta-data and cdc.
     */
    @Override
    public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {

        // Check whether the database is created with logging or not.With no logging, journaling cannot work.
        Connection con = null;
        Statement stmt = null;
        ResultSet rset = null;

        try {

            con = openCustomerDatabaseConnection(customerDatabaseParams, "check env");
            PreparedStatement pstmt = con.prepareStatement("select is_logging, is_buff_log, is_ansi, is_nls from sysmaster:informix.sysdatabases where name = ?");
            // Kept in stmt only so the finally block closes the prepared statement.
            stmt = pstmt;
            pstmt.setString(1, customerDatabaseParams.getName());

            // There is only one row returned by this query. No need to
            // call rset.next() in a loop.
            rset = pstmt.executeQuery();
            // If no row matches the database name, the four fields keep their earlier values. On a
            // fresh instance isLogging is still 0, so the check below rejects the database.
            if (rset.next()) {
                isLogging = rset.getInt(1);
                isBufLog = rset.getInt(2);
                isAnsiDb = rset.getInt(3);
                isNLS = rset.getInt(4);
                Trace.traceAlways("Database logging details for " + customerDatabaseParams.getName() + " isLogging=" + isLogging + " isBufLog=" + isBufLog + " isAnsiDb="
                        + isAnsiDb + " isNLS=" + isNLS);
            } else {
                Trace.traceErrorAlways("select is_logging, is_buff_log, is_ansi, is_nls from sysmaster:informix.sysdatabases where name = '"
                        + customerDatabaseParams.getName() + "' returned no rows.");
            }

            // A database created without logging cannot be journaled, so it is rejected before
            // anything connects. Buffered logging (isBufLog) is not checked here.
            if(isLogging == 0) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsInformixEnvironment_NoLogging, new Object[]{customerDatabaseParams.getName()}));
            }

        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rset);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(con);
        }

    }

    /**
     * Load any needed source libraries.
     * <p>
     * Load any needed dbms libraries for the source. Attempt to load drivers on all possible platforms.
     * <p>
     * Attempt to load input and output libraries - some may not be available on certain operating systems.
     */
    @Override
    public void loadSourceLibraries() throws EnvironmentUserException {

        // none
    }

    /**
     * Load any needed target libraries.
     * <p>
     * Load any needed dbms libraries for the target. Attempt to load drivers on all possible platforms.
     * <p>
     * Attempt to load input and output libraries - some may not be available on certain operating systems.
     */
    @Override
    public void loadTargetLibraries() throws EnvironmentUserException {

        // none for Apply
    }

    /**
     * Check the system environment.
     * <p>
     * Check the system environment. This will be called before connecting to the source to check for common system problems that could affect Capture.
     * <p>
     */
    @Override
    public void checkSourceSystemEnvironment() throws EnvironmentUserException {
        super.checkSourceSystemEnvironment();
        // none

    }

    /**
     * Check the system environment.
     * <p>
     * Check the system environment. This will be called before connecting to the target to check for common system problems that could affect Apply.
     * <p>
     */
    @Override
    public void checkTargetSystemEnvironment() throws EnvironmentUserException {

        // none
    }

    /**
     * Check the database environment.
     * <p>
     * Resolve DBSERVERNAME referenced in $INFORMIXDIR/etc/$ONCONFIG.
     * Check the database environment. This will be called before connecting to the source. Do not connect to meta-data and cdc.
     */
    @Override
    public void checkSourceDbEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
    throws EnvironmentUserException {

        /*
         * resolve DBSERVERNAME referenced in $INFORMIXDIR/etc/$ONCONFIG
         */

        if(!(customerDatabaseParams.getIfmxConnectionManagerGroupName() == null
                || customerDatabaseParams.getIfmxConnectionManagerGroupName().trim().length() == 0)) {
            /*
             * if CM is using, do not check the environment.
             */
            return;
        } else {

            // Only reached without a connection manager group. With a group, buildDbUrl puts the
            // group name in INFORMIXSERVER instead of a server name, so there is nothing to
            // compare DBSERVERNAME with.
            Connection con = null;
            String dbServerName = null;

            Statement stmt = null;
            ResultSet rset = null;

            // Falls back to the INFORMIXSERVER advanced parameter when the name is null or blank,
            // as buildDbUrl does.
            String ifmxSvrName = customerDatabaseParams.getIfmxSvrName();
            if (ifmxSvrName == null || ifmxSvrName.trim().equals("")) {
                ifmxSvrName = customerDatabaseParams.getAdvancedParams().getProperty("INFORMIXSERVER");
            }

            try {

                // The connection is closed in finally before the comparison below, so a mismatch
                // is reported with no open connection.
                con = openCustomerDatabaseConnection(customerDatabaseParams, "check env");
                stmt = con.createStatement();

                // There is only one row returned by this query. No need to
                // call rset.next() in a loop.
                rset = stmt.executeQuery("select cf_effective from sysmaster:informix.sysconfig where cf_name='DBSERVERNAME'");
                if (rset.next()) {
                    dbServerName = rset.getString(1);
                } else {
                    Trace.traceErrorAlways("select cf_effective from sysmaster:informix.sysconfig " +
                            "where cf_name='DBSERVERNAME' returned no rows.");
                }

            }
            catch (SQLException e) {
                throw new EnvironmentUserException(e);
            }
            finally {
                DbUtils.closeResultSet(rset);
                DbUtils.closeStatement(stmt);
                DbUtils.closeConnection(con);
            }

            // When sysconfig returns no DBSERVERNAME row, the name check is skipped and the
            // environment is accepted.
            if (dbServerName != null) {
                // dbServerName may have trailing whitespace
                dbServerName = dbServerName.trim();
                // Both sides are trimmed, so "ol_srv " and "ol_srv" match. The comparison is
                // case-sensitive.
                if (!dbServerName.equals(ifmxSvrName.trim())) {
                    Trace.traceAlways("DBSERVERNAME=" + dbServerName + " but user specified " + ifmxSvrName + " when " +
                    "creating the instance. This instance cannot be used as source.");
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsInformixEnvironment_IncorrectDbServerName, new Object[]{dbServerName}));
                }
            }
        }
    }

    /**
     * Check the database environment.
     * <p>
     * Check the database environment. This will be called before connecting to the target. Do not connect to meta-data and cdc. Use the advanced JDBC parameters are needed.
     * <p>
     */
    @Override
    public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {

        // none for Apply
    }

    /**
     * Build a customer database URL based on connection properties.
     * <p>
     * Build a customer database URL based on connection properties.
     *
     * @param customerDatabaseParams Customer Database parameters.
     * @return URL String.
     */
    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {

        String host = customerDatabaseParams.getHost();
        String ifmxConnectionManagerGroupName = customerDatabaseParams.getIfmxConnectionManagerGroupName();
        Properties advancedParams = customerDatabaseParams.getAdvancedParams();
        String dbUrl;
        String ifmxSvrName = customerDatabaseParams.getIfmxSvrName();
        // A null or blank server name is replaced by the INFORMIXSERVER advanced parameter and
        // written back into customerDatabaseParams. Line 368 reads it back from there, and later
        // callers see the replaced value too.
        if (ifmxSvrName == null || ifmxSvrName.trim().equals("")) {
            ifmxSvrName = advancedParams.getProperty("INFORMIXSERVER");
            customerDatabaseParams.setIfmxSvrName(ifmxSvrName);
        }
        dbUrl = "jdbc:informix-sqli:";

        // with CM, i.e., "Connection Manager Group Name" specified
        if (ifmxConnectionManagerGroupName != null && ifmxConnectionManagerGroupName.trim().length() > 0) {

            // With a connection manager group the URL has no host or port. Example:
            // "jdbc:informix-sqli:INFORMIXSERVER=grp1;DATABASE=stores;SQLH_TYPE=FILE;SQLH_FILE=sqlhosts".
            dbUrl += "INFORMIXSERVER=" + ifmxConnectionManagerGroupName + ";DATABASE=" +
            customerDatabaseParams.getName() + ";SQLH_TYPE=" + customerDatabaseParams.getIfmxSqlhType() +
            ";SQLH_FILE=" + customerDatabaseParams.getIfmxSqlhFile();
            return dbUrl;
        }

        // without CM, i.e., it is a typical URL linking directly to the server
        if ((host == null) || (host.length() == 0)) {
            // An empty host becomes this machine's address. If that lookup fails, host stays ""
            // and the URL starts "//:port".
            host = "";
            try {
                host = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                // ignore just use host=""
            }
        }
        dbUrl += "//" + host + ":" + customerDatabaseParams.getPort() + "/" + customerDatabaseParams.getName() + ":INFORMIXSERVER=" +
        customerDatabaseParams.getIfmxSvrName();

        return dbUrl;
    }

    /**
     * Get the customer database service name.
     * <p>
     * This is used to identify the database in traces.
     * <p>
     *
     * @param customerDatabaseParams Customer Database parameters.
     * @return Database service name, maybe {@code null} if the dbms does not support it.
     */
    @Override
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        Connection connection = null;
        // No connection is opened; the overload below ignores its argument and always returns
        // null.
        return getDbServiceName(connection);
    }

    @Override
    public String getDbServiceName(Connection connection) throws EnvironmentUserException {

        return null;
    }

    /**
     * Called after a connection to the database has been established to fine tune the connection.
     * <p>
     * Called after a connection to the database has been established to fine tune the connection (e.g. isolation level).
     *
     * @param connection Connection.
     * @throws SQLException for errors.
     */
    @Override
    protected void adjustCustomerDatabaseConnectionSettings(Connection connection, final int source_or_target) throws SQLException {

        // None
    }

    @Override
    protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException {

        // None
    }

    /**
     * Add any needed parameters to the connection properties map.
     * <p>
     * Add any needed parameters to the connection properties map.
     *
     * @param connectionProperties		Connection properties map.
     * @param connectionName 			if more connections need to open
     */
    @Override
    protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName) {

        // This is only a default; a value the caller already put in connectionProperties is left
        // unchanged.
        if (!connectionProperties.containsKey("IFX_LOCK_MODE_WAIT")) {
            connectionProperties.put("IFX_LOCK_MODE_WAIT", "1");
        }
    }

    /**
     * Wraps a {@link Connection} object in a {@link CdcJdbcConnection} so additional support can be added to existing JDBC methods.
     */
    @Override
    protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) {
        // getDbEncoding(Connection, ...) casts to exactly this wrapping, so the two must change
        // together.
        return CdcJdbcConnection.createConnection(new IdsCdcConnection(connection, connectionName));
    }

    /**
     * Queries the system for it's timezone.
     */
    @Override
    protected TimeZone queryDbSystemTimeZone(Connection dbConnection) {
        // The JVM default time zone is used; the database server is not queried.
        return TimeZone.getDefault();
    }

    /**
     * Gets a {@link DbTableName} instance that references the bookmark table for this customer database.
     */
    @Override
    public DbTableName getBookmarkTable(CustomerDatabaseParams param) {
        // Cached on first call. Later calls return the same name even when param names a different
        // database or schema.
        if(bookmarkTableName == null) {
            bookmarkTableName = DbTableName.getDbTableName(param.getName(), param.getSchema(), "ts_bookmark");
        }
        return bookmarkTableName;
    }

    /**
     * Gets a list of a database system tables that should be scraped/replicated.
     */
    @Override
    public ArrayList<DbTableName> getScrapedSystemTables() {
        // A new empty list on each call, so callers may add to it without affecting later calls.
        return new ArrayList<DbTableName>();
    }

    /**
     * Gets a boolean indicating whether or not a replication job should allow replication of this table.
     */
    @Override
    public boolean allowedToReplicate(String schema) {
        // replicate all
        return true;
    }

    /**
     * Gets a boolean indicating whether or not a replication job should allow replication of a specific table. <br/>
     * First check the schema, then verify the table name.
     */
    @Override
    public boolean allowedToReplicate(String schema, String table) {
        // A table is excluded when its name is one of EXCLUDED_METADATA_TABLES, whatever the
        // schema.
        return allowedToReplicate(schema) && !EXCLUDED_METADATA_TABLES.contains(table);
    }

    /**
     * Gets a boolean indicating whether or not the database supports DDL scraping.
     */
    @Override
    public boolean supportsDdlScraping() {
        return false;
    }

    /**
     * Gets a boolean indicating whether or not the database requires history maintenance.
     */
    @Override
    public boolean requiresHistoryMaintenance() {
        return false;
    }

    /**
     * Check the database DDL environment.
     * <p>
     * Check the database DDL environment. This will be called before attempting DDL replication.
     *
     * @param customerDatabaseConnection  Connection to customer database.
     */
    @Override
    public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection, List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException {
        // Not supported for Informix
    }

    /**
     * JDBC batching is treated as unsafe when the database is in "ANSI" mode.
     * @return true when "ANSI" mode is on, otherwise false
     */
    @Override
    public boolean isJdbcBatchCausingDataLoss() {
        // Relies on isAnsiDb having been set by checkCommonDbEnvironment on this same instance.
        return isAnsiDb != 0;
    }

    /**
     * The native encoding id is not determined for Informix.
     * @return -1
     */
    @Override
    public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {

        // -1 is the "not determined" id; getNativeDbEncodingName pairs it with "".
        return -1;
    }

    /**
     * The native encoding name is not determined for Informix.
     * @return ""
     */
    @Override
    public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {

        return "";
    }

    /**
     * The national native encoding id is not determined for Informix.
     * @return -1
     */
    @Override
    public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {

        return -1;
    }

    /**
     * The national native encoding name is not determined for Informix.
     * @return ""
     */
    @Override
    public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {

        return "";
    }

    /**
     * Substitute charsets are not supported for Informix; always throws.
     */
    @Override
    public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName) {
        // Always throws, whatever the arguments.
        throw new NecessityException("Informix gets it's encoding from the JDBC driver that does the mapping. I suspect that it"
            + " has to be supported. Otherwise we have to define the logic for Informix. nativeCharsetId "
        + nativeCharsetId + " nativeCharsetName " + nativeCharsetName);
    }

    /**
     * Changing the JDBC communication charset is not supported, so nothing is modified.
     */
    @Override
    public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        // Informix does not support changing the communication charset by configuration.
    }

    /**
     * Changing the JDBC communication national charset is not supported, so nothing is modified.
     */
    @Override
    public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        // Informix does not support changing the communication charset by configuration.
    }

    /**
     * @return false
     */
    @Override
    public boolean isJdbcCommCharsetDifferent() {
        // Reports no difference; getJdbcCommunicationCharset still throws if called.
        return false;
    }

    /**
     * @return false
     */
    @Override
    public boolean isJdbcUnicodeCommCharsetDifferent() {
        return false;
    }

    @Override
    public CharsetCharacteristics getJdbcCommunicationCharset() {
        // Always throws.
        throw new NecessityException("JDBC comminication charset not applicable");
    }

    @Override
    public CharsetCharacteristics getJdbcUnicodeCommunicationCharset() {
        throw new NecessityException("JDBC national comminication charset not applicable");
    }

    @Override
    public void saveDatabaseStateProperties(Connection customerDatabaseConnection)
            throws EnvironmentUserException, TsPropertyException {
        // nothing to save for Informix
    }
}
