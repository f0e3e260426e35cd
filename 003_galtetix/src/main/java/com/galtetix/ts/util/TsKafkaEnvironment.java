package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.pb.PointBaseCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsPropertyException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

public class TsKafkaEnvironment extends TsEnvironment {

    /**
     * Read from JVM system properties once, at class load. TsKafkaConfig uses these to split PATH
     * and to join directory and file names.
     */
    public static final String pathSeparator = java.lang.System.getProperty("path.separator");
    public static final String fileSeparator = java.lang.System.getProperty("file.separator");
    /**
     * On Windows the executable is "kafkajob.exe"; elsewhere it is "kafkajob".
     */
    public static final String kafkaJobExecutable
    = "kafkajob"+(TSUtils.isWindows() ? ".exe" : "");

    /**
     * Attempt to load drivers on all possible platforms.<br/>
     * <br/>
     * For the purpose of checking the environment, all customer database drivers
     * should be loaded.
     */
    @Override
    public void loadCustomerDatabaseDrivers() throws EnvironmentUserException { }

    /**
     * Kafka data is expected to always be sent in UTF-8
     */
    @Override
    public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        Connection conn = null;
        // No connection is opened and the parameters are ignored; the result is always the UTF-8
        // name.
        return getDbEncoding(conn, null);
    }

    @Override
    public String getDbEncoding(Connection connection, List<LocalizableString> warnings) {
        // Returns the IANA name of UTF-8, whatever connection is passed, null included.
        return CharsetRegistry.getUtf8CharsetCharacteristics().getIanaEncodingName();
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
     * Kafka cannot be a source, so this always throws.
     */
    @Override
    public void loadSourceLibraries() throws EnvironmentUserException {
        // Every source-side entry point throws the same NotASource error naming the product.
        throwSourceNotSupported();
    }

    /**
     * Load any needed target libraries.<br/>
     * <br/>
     * Load any needed dbms libraries for the target. Attempt to load drivers on
     * all possible platforms.<br/>
     * <br/>
     * Attempt to load input and output libraries - some may not be available on
     * certain operating systems.
     */
    @Override
    public void loadTargetLibraries() throws EnvironmentUserException {

        // none for Apply
    }

    /**
     * Check the system environment.<br/>
     * <br/>
     * Check the system environment. This will be called before connecting ds or
     * td to check for common system problems.<br/>
     * <br/>
     */
    @Override
    public void checkCommonSystemEnvironment() throws EnvironmentUserException {
        // none
    }

    /**
     * Kafka cannot be a source, so this always throws.
     */
    @Override
    public void checkSourceSystemEnvironment() throws EnvironmentUserException {
        throwSourceNotSupported();
    }

    /**
     * Check the system environment.<br/>
     * <br/>
     * Check the system environment. This will be called before connecting to the
     * target to check for common system problems that could affect Apply.<br/>
     * <br/>
     */
    @Override
    public void checkTargetSystemEnvironment() throws EnvironmentUserException {
        // none
    }

    /**
     * Check the database environment.<br/>
     * <br/>
     * Check the database environment. This will be called before connecting ds to
     * the source or td to the target. Do not connect to meta-data and cdc.
     *
     * @param customerDatabaseParams Customer Database parameters.
     */
    @Override
    public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
    throws EnvironmentUserException {
    }

    /**
     * Kafka cannot be a source, so this always throws.
     *
     * @param customerDatabaseParams Customer Database parameters.
     */
    @Override
    public void checkSourceDbEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> warnings)
                    throws EnvironmentUserException {
        throwSourceNotSupported();
    }

    /**
     * Check the database environment.<br/>
     * <br/>
     * Check the database environment. This will be called before connecting to
     * the target. Do not connect to meta-data and cdc. Use the advanced JDBC
     * parameters are needed.<br/>
     * <br/>
     *
     * @param customerDatabaseParams Customer Database parameters.
     */
    @Override
    public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
    throws EnvironmentUserException {
        // none for Apply
    }

    /**
     * Builds the URL for the connection by reusing the metadata DB
     *
     * @param customerDatabaseParams based on connection properties.
     * @return URL String.
     */
    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
        // The target connection reuses the metadata database URL, with ",stream.checksize=false"
        // appended to whatever that URL already holds.
        return MetadataManager.getMetadataManager().getMetadataUrl()+",stream.checksize=false";
    }

    /**
     * Get the customer database service name.<br/>
     * <br/>
     * This is used to identify the database in traces.<br/>
     * <br/>
     *
     * @param customerDatabaseParams Customer Database parameters.
     *
     * @return Database service name, maybe {@code null} if the dbms does not
     * support it.
     */
    @Override
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        Connection connection = null;
        // Passes a null connection; the overload ignores it and always returns null.
        return getDbServiceName(connection);
    }

    @Override
    public String getDbServiceName(Connection connection) throws EnvironmentUserException {
        // none for now
        return null;
    }

    private void throwSourceNotSupported() throws EnvironmentUserException {
        throw new EnvironmentUserException(
                new LocalizableString(ResourceKey.TsDsEnvironment_NotASource, TransformationServerProduct.getProductNameWithDatabase()));
    }

    /**
     * Called after a connection to the database has been established to fine
     * tune the connection.<br/>
     * <br/>
     * Called after a connection to the database has been established to fine
     * tune the connection (e.g. isolation level).
     *
     * @param connection Connection.
     *
     * @throws SQLException for errors.
     */
    @Override
    protected void adjustCustomerDatabaseConnectionSettings(Connection connection, final int source_or_target)
            throws SQLException {
        // Every connection, source or target, is set to READ COMMITTED right after it is opened.
        connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

    }

    @Override
    protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection)
            throws SQLException {
        // none for now

    }

    /**
     * Add any needed parameters to the connection properties map.<br/>
     * <br/>
     * Add any needed parameters to the connection properties map.
     *
     * @param connectionProperties Connection properties map.
     */
    @Override
    protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName) {
        // none for now
    }

    /**
     * Wraps a {@link Connection} object in a {@link CdcJdbcConnection} so
     * additional support can be added to existing JDBC methods.
     */
    @Override
    protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) {
        // Connections are wrapped with the PointBaseCdcConnection delegate, and the connection
        // name is passed through.
        return CdcJdbcConnection.createConnection(new PointBaseCdcConnection(connection, connectionName));
    }

    /**
     * Queries the system for it's timezone.
     */
    @Override
    protected TimeZone queryDbSystemTimeZone(Connection dbConnection) {
        // The JVM default time zone is used; nothing is queried through dbConnection.
        return TimeZone.getDefault();
    }

    /**
     * Gets a list of a database system tables that should be scraped/replicated.
     */
    @Override
    public ArrayList<DbTableName> getScrapedSystemTables() {
        // A new empty list on each call, so callers may modify it freely.
        return new ArrayList<DbTableName>();
    }

    /**
     * Gets a boolean indicating whether or not a replication job should allow
     * replication of this table.
     */
    @Override
    public boolean allowedToReplicate(String schema) {
        // Every schema is allowed.
        return true;
    }

    /**
     * No scraping plan
     */
    @Override
    public boolean supportsDdlScraping() {
        return false;
    }

    /**
     * No scraping plan
     */
    @Override
    public boolean requiresHistoryMaintenance() {
        return false;
    }

    /**
     * Kafka cannot be a source, so this always throws.
     *
     * @param customerDatabaseConnection Connection to customer database.
     */
    @Override
    public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection, List<LocalizableString> warnings)
    throws EnvironmentUserException, CustomerDatabaseException {
        // Throws the same NotASource error as throwSourceNotSupported.
        throw new EnvironmentUserException(
                new LocalizableString(ResourceKey.TsDsEnvironment_NotASource, TransformationServerProduct.getProductNameWithDatabase()));
    }

    /**
     * No data conversion between customerDb and Kafka
     */
    @Override
    public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        // -1 together with the empty name from getNativeDbEncodingName means no native encoding is
        // defined.
        return -1;
    }

    /**
     * No data conversion between customerDb and Kafka
     */
    @Override
    public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        return "";
    }

    @Override
    public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        return -1;
    }

    @Override
    public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> warnings) throws EnvironmentUserException {
        return "";
    }

    /**
     * Kafka is only a target, so substitute charsets are never needed; always throws.
     */
    @Override
    public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName) {
        // Always throws, whatever the arguments.
        throw new NecessityException("All charsets supported by Kafka are supported by "
                + "any version of JVM. nativeCharsetId " + nativeCharsetId + " "
                + "nativeCharsetName " + nativeCharsetName);
    }

    /**
     * No data conversion between customerDb and Kafka
     */
    @Override
    public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
    }

    /**
     * No data conversion between customerDb and Kafka
     */
    @Override
    public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> warnings) throws EnvironmentUserException {
    }

    @Override
    public boolean isJdbcCommCharsetDifferent() {
        // Reports no difference; the communication charset getters below still throw if called.
        return false;
    }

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
        // Always throws.
        throw new NecessityException("JDBC national comminication charset not applicable");
    }

    @Override
    public void saveDatabaseStateProperties(final Connection customerDatabaseConnection)
            throws EnvironmentUserException, TsPropertyException {
        // none for now
    }
}
