package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.pb.PointBaseCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.stage.StageDbManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Class that handles environment setup and queries for TsServer
 */
public class TsEsEnvironment extends TsEnvironment {

    /**
     * Loads customer database JDBC drivers
     */
    @Override
    public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {
        // The IBM i JDBC driver is loaded only when running on IBM i. On any other platform this
        // method loads no driver.
        if (TSUtils.isOS400()) {
            // Load IBM i JDBC driver
            String driverClasName = "com.ibm.as400.access.AS400JDBCDriver";
            loadJDBCDriver(driverClasName);
        }
    }

    /**
     * Loads common libraries
     */
    @Override
    public void loadCommonLibraries() throws EnvironmentUserException {

        // This only delegates, so the base class alone decides which common libraries get loaded.
        super.loadCommonLibraries();
    }

    /**
     * Delegates to the connection based method of getting db encoding, without a connection
     * 
     * @param customerDatabaseParams - customer database information
     * @param warnings - not used
     * 
     * @return customer database encoding
     */
    @Override
    public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        // No connection is opened. The connection-based overload ignores its arguments and always
        // reports UTF-8, so a null connection and null warnings list are enough.
        Connection conn = null;
        return getDbEncoding(conn, null);
    }

    /**
     * Always returns the UTF-8 IANA name, whatever connection is passed, including null. The
     * warnings list is never touched, so null is accepted.
     */
    @Override
    public String getDbEncoding(Connection connection, List<LocalizableString> warnings) {
        // assume we are always UTF8
        return CharsetRegistry.getUtf8CharsetCharacteristics().getIanaEncodingName();
    }

    /**
     * No common system environment checks are needed
     */
    @Override
    public void checkCommonSystemEnvironment() throws EnvironmentUserException {

    }

    /**
     * No common customer database environment checks are needed
     * 
     * @param customerDatabaseParams - customer database information
     * @param usageErrors - not used
     * 
     */
    @Override
    public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> usageErrors) throws EnvironmentUserException {

    }

    /**
     * No source engine specific libraries are loaded
     */
    @Override
    public void loadSourceLibraries() throws EnvironmentUserException {

    }

    /**
     * No target engine specific libraries are loaded
     */
    @Override
    public void loadTargetLibraries() throws EnvironmentUserException {

    }

    /**
     * No source specific system environment checks are needed
     */
    @Override
    public void checkSourceSystemEnvironment() throws EnvironmentUserException {

    }

    /**
     * No target specific system environment checks are needed
     */
    @Override
    public void checkTargetSystemEnvironment() throws EnvironmentUserException {

    }

    /**
     * No source specific customer database environment checks are needed
     * 
     * @param metadataModel - metadata used by replication
     * @param customerDatabaseParams - customer database information
     * @param usageErrors - not used
     * 
     */
    @Override
    public void checkSourceDbEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> usageErrors) throws EnvironmentUserException {
    }

    /**
     * No target specific customer database environment checks are needed
     * 
     * @param customerDatabaseParams - customer database information
     * @param usageErrors - not used
     * 
     */
    @Override
    public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> usageErrors) throws EnvironmentUserException {
    }

    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
        // The customer database params are ignored. Every call returns the stage database URL with
        // ",stream.checksize=false" appended after a comma.
        return StageDbManager.getDbUrl() + ",stream.checksize=false";
    }

    /**
     * Like getDbEncoding, this passes a null connection because the overload below never uses it.
     */
    @Override
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        final Connection connection = null;
        return getDbServiceName(connection);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#getDbServiceName(java.sql.Connection)
     */
    @Override
    public String getDbServiceName(Connection connection) throws EnvironmentUserException {
        // There is no service name for this environment, so callers always receive null.
        return null;
    }

    /**
     * Does any customer database specific settings for the connection (e.g. isolation level)
     * 
     * @param connection Connection object to adjust
     * @param source_or_target
     */
    @Override
    protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target)
            throws SQLException {
        // ensure we don't read any dirty rows
        connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    }

    /**
     * Refresh connections get no adjustment here. They keep the driver's default isolation rather
     * than the READ_COMMITTED level set on ordinary customer connections.
     */
    @Override
    protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException {

    }

    /**
     * No driver specific adjustments are made to the DB connection properties
     * 
     * @param connProperties DB connection properties as java.util.Properties
     */
    @Override
    protected void adjustCustomerDatabaseParameters(Properties connProperties, String customerDatabaseType) {

    }

    /**
     * Wraps the JDBC connection with a PointBase CDC connection wrapper.
     *
     * @param connection connection to wrap
     * @return wrapped connection instance
     */
    @Override
    protected Connection wrapCustomerDatabaseConnection(Connection connection, String customerDatabaseType) {
        // The raw connection is wrapped twice, first in PointBaseCdcConnection and then by
        // CdcJdbcConnection. The database type is passed through unchanged. Callers must use the
        // returned object in place of the argument.
        return CdcJdbcConnection.createConnection(new PointBaseCdcConnection(connection, customerDatabaseType));
    }

    /**
     * Retrieves the system timezone of the source database Returns the application default timezone, which might not be the same as the one on the source
     * database server
     */
    @Override
    protected TimeZone queryDbSystemTimeZone(Connection dbConnection) {
        // No query is run and the connection is unused. The JVM default time zone is returned,
        // which may differ from the database server's zone.
        return TimeZone.getDefault();
    }

    /**
     * Returns the list of system tables that are replicated/scraped
     * 
     * @return The list of system tables.
     */
    @Override
    public ArrayList<DbTableName> getScrapedSystemTables() {
        // A new empty list is built on every call, so a caller that modifies it affects no other
        // caller.
        return new ArrayList<DbTableName>();
    }

    /**
     * Decides if a table with specified schemaname is allowed to be scraped/replicated. Returns default true.
     * 
     * @return True if the table is allowed to be replicated.
     */
    @Override
    public boolean allowedToReplicate(final String schemaName) {
        // No schema is excluded. Any name, including null, is accepted.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#supportsDdlScraping()
     */
    @Override
    public boolean supportsDdlScraping() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#requiresHistoryMaintenance()
     */
    @Override
    public boolean requiresHistoryMaintenance() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#checkSourceDbDdlEnvironment(java.sql.Connection, java.util.List)
     */
    @Override
    public void checkSourceDbDdlEnvironment(final Connection customerDatabaseConnection,
            final List<LocalizableString> usageErrors) throws EnvironmentUserException, CustomerDatabaseException {

        // This environment can never act as a replication source. The DDL check therefore always
        // fails with the "not a source" message instead of returning.
        throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsDsEnvironment_NotASource,
                TransformationServerProduct.getProductNameWithDatabase()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#getNativeDbEncodingId(com.galtetix.ts.metadata.CustomerDatabaseParams, java.util.List)
     */
    @Override
    public int getNativeDbEncodingId(final CustomerDatabaseParams customerDatabaseParams,
            final List<LocalizableString> usageErrors) throws EnvironmentUserException {
        // Returns -1 rather than a real encoding id.
        return -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#getNativeDbEncodingName(com.galtetix.ts.metadata.CustomerDatabaseParams, java.util.List)
     */
    @Override
    public String getNativeDbEncodingName(final CustomerDatabaseParams customerDatabaseParams,
            final List<LocalizableString> usageErrors) throws EnvironmentUserException {
        // Returns an empty name because this environment reports no native encoding.
        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#getNationalNativeDbEncodingId(com.galtetix.ts.metadata.CustomerDatabaseParams, java.util.List)
     */
    @Override
    public int getNationalNativeDbEncodingId(final CustomerDatabaseParams customerDatabaseParams,
            final List<LocalizableString> usageErrors) throws EnvironmentUserException {
        return -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#getNationalNativeDbEncodingName(com.galtetix.ts.metadata.CustomerDatabaseParams, java.util.List)
     */
    @Override
    public String getNationalNativeDbEncodingName(final CustomerDatabaseParams customerDatabaseParams,
            final List<LocalizableString> usageErrors) throws EnvironmentUserException {
        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#getSubstituteCharsets(int, java.lang.String)
     */
    @Override
    public List<CharsetOption> getSubstituteCharsets(final int nativeCharsetId, final String nativeCharsetName) {
        // Always throws. Reaching this is treated as a broken necessity, since every charset here
        // is expected to be supported by the JVM. The id and name are kept in the message for
        // diagnosis.
        throw new NecessityException("All charsets supported by ES are supported by any version of JVM. "
                + "nativeCharsetId " + nativeCharsetId + " nativeCharsetName " + nativeCharsetName);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#loadJdbcDriverEncoding(com.galtetix.ts.metadata.CustomerDatabaseParams, java.util.List)
     */
    @Override
    public void loadJdbcDriverEncoding(final CustomerDatabaseParams customerDatabaseParams,
            final List<LocalizableString> usageErrors) throws EnvironmentUserException {
        // nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#loadJdbcDriverNationalEncoding(com.galtetix.ts.metadata.CustomerDatabaseParams, java.util.List)
     */
    @Override
    public void loadJdbcDriverNationalEncoding(final CustomerDatabaseParams customerDatabaseParams,
            final List<LocalizableString> usageErrors) throws EnvironmentUserException {
        // nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#isJdbcCommCharsetDifferent()
     */
    @Override
    public boolean isJdbcCommCharsetDifferent() {
        // Because this returns false, the communication charset getter below is not meant to be
        // reached; it throws if called.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#isJdbcUnicodeCommCharsetDifferent()
     */
    @Override
    public boolean isJdbcUnicodeCommCharsetDifferent() {
        // Returns false, which pairs with the national communication charset getter that always
        // throws.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#getJdbcCommunicationCharset()
     */
    @Override
    public CharsetCharacteristics getJdbcCommunicationCharset() {
        // Always throws NecessityException; no communication charset exists for this environment.
        throw new NecessityException("JDBC comminication charset not applicable");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#getJdbcUnicodeCommunicationCharset()
     */
    @Override
    public CharsetCharacteristics getJdbcUnicodeCommunicationCharset() {
        // Always throws NecessityException; no national communication charset exists for this
        // environment.
        throw new NecessityException("JDBC national comminication charset not applicable");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.util.TsEnvironment#saveDatabaseStateProperties(java.sql.Connection)
     */
    @Override
    public void saveDatabaseStateProperties(final Connection customerDatabaseConnection)
            throws EnvironmentUserException, TsPropertyException {
        // nothing to do
    }

}
