/*
 * Checks and configures a Teradata customer database, which this environment accepts only as a
 * target: every source-side hook throws a localized not-a-source error, and most encoding, refresh
 * and state hooks are empty or return fixed values. checkCommonDbEnvironment opens a temporary
 * connection and runs three checks in order: the user's AccessRight rows on DBC, the database
 * version against a supported range, and the JDBC driver version against the database version.
 * Both parsed versions are cached in static fields that every instance shares, and isTD14AndAbove
 * reads the database one, so a version check has to run before it.
 */
package com.galtetix.ts.util;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.teradata.TeradataCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.teradata.TeradataVersion;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

public class TsTdEnvironment extends TsEnvironment {
    private static final String LOB_SUPPORT = "LOB_SUPPORT";
    private static final String CHAR_SET = "CHARSET";
    private static final String TRANSACTION_MODE = "TMODE";
    /**
     * Set once by getDatabaseVersion and returned from then on for the life of the class, so a
     * later connection to a database of another version still sees the first value.
     */
    private static TeradataVersion databaseVersion = null;
    /**
     * Cached the same way by getJdbcDriverVersion.
     */
    private static TeradataVersion jdbcDriverVersion = null;

    @Override
    public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {
        String driverClasName = "com.teradata.jdbc.TeraDriver";

        // The loaded Driver is used only to read its major and minor version numbers.
        Driver driver = loadJDBCDriver(driverClasName);
        final int majorVersion = driver.getMajorVersion();
        final int minorVersion = driver.getMinorVersion();

        if (majorVersion < 13) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.Agentmsgresources_wrong_jdbc_driver_version,
                                                                     new String[] {
                                                                                     "13.0.0.6",
                                                                                     "TERADATA",
                                                                                     String.valueOf(majorVersion),
                                                                                     String.valueOf(minorVersion),
                                                                                     TransformationServerProduct.getProductName()
                                                                     }));
        }
    }

    @Override
    public void loadCommonLibraries() throws EnvironmentUserException {
        super.loadCommonLibraries();
    }

    @Override
    public Properties getDefaultDatabaseProperties() {
        // A new Properties object is built on each call, so a caller can change the defaults
        // without affecting later calls.
        Properties dbProps = new Properties();

        dbProps.setProperty(LOB_SUPPORT, "OFF");
        dbProps.setProperty(CHAR_SET, "UTF16");
        dbProps.setProperty(TRANSACTION_MODE, "ANSI");
        return dbProps;
    }

    @Override
    public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams,
                                List<LocalizableString> warnings) throws EnvironmentUserException {
        Connection connection = null;
        // Delegates with a null connection; the overload below ignores the connection and returns
        // the JVM file encoding, so the database is never asked.
        return getDbEncoding(connection, warnings);
    }

    @Override
    public String getDbEncoding(Connection connection,
                                List<LocalizableString> warnings) throws EnvironmentUserException {
        return Utils.getJVMFileEncoding();
    }

    @Override
    public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        // No native encoding id is looked up for Teradata, and the national variants below answer
        // the same way.
        return -1;
    }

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
    public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        return "";
    }

    private TeradataVersion getDatabaseVersion(Statement stmt) throws SQLException, EnvironmentUserException {
        // On a cache hit no query runs, so after the first successful parse the statement argument
        // is not used.
        if (databaseVersion != null) {
            return databaseVersion;
        }
        
        String version = null;
        ResultSet rs = null;
        // The version text is read from the dbc.dbcinfo system table, and only the first returned
        // row is used.
        String getVersionQuery = "select InfoData from dbc.dbcinfo where InfoKey='VERSION'";

        try {
            rs = stmt.executeQuery(getVersionQuery);
            if (rs.next()) {
                String value = rs.getString("InfoData");
                version = value;
            }

            // If no row came back, version is still null and that null is handed to
            // TeradataVersion.parse; the cache is assigned only when parse returns normally.
            databaseVersion = TeradataVersion.parse(version);
            
        } catch (DataParseException e) {
            // A parse failure becomes a user error that quotes the query; an SQLException from
            // executeQuery is not caught here and reaches the caller as is.
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsTdEnvironment_DatabaseVersionParseError,
                                                                        new String[] {getVersionQuery}), e);                        
                                                
        } finally {
            // The result set is closed on every exit path, while the statement stays open for the
            // caller to reuse.
            DbUtils.closeResultSet(rs);
        }
        
        return databaseVersion;
    }

    private TeradataVersion getJdbcDriverVersion(String version) throws SQLException, EnvironmentUserException {

        // Once a version is cached the argument is ignored, so a different driver string on a
        // later call is not parsed again.
        if (jdbcDriverVersion != null) {
            return jdbcDriverVersion;
        }
        
        try {
            jdbcDriverVersion = TeradataVersion.parse(version);

        } catch (DataParseException e) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsTdEnvironment_JdbcDriverVersionParseError,
                                                                        new String[] { (version) }), e);
        }
        
        return jdbcDriverVersion;
    }

    @Override
    public void checkCommonSystemEnvironment() throws EnvironmentUserException {
        // Nothing common.
    }

    @Override
    public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams,
                                         List<LocalizableString> warnings) throws EnvironmentUserException {
        // The outer try turns an SQLException from opening the connection or from the checks into
        // an EnvironmentUserException, while user errors thrown by the checks pass through
        // unchanged.
        try {
            Connection tmpDbConnection = null;
            Statement stmt = null;
            try {
                tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");
                stmt = tmpDbConnection.createStatement();

                // The privilege check runs first, so a user with no DBC rows fails before any
                // version query. checkTeradataDatabaseVersion then fills the static cache that
                // checkJDBCDriverVersion reuses, and the driver string comes from the connection
                // metadata.
                checkSelectOnDBC(stmt, customerDatabaseParams.getUser());
                checkTeradataDatabaseVersion(stmt);
                checkJDBCDriverVersion(stmt, tmpDbConnection.getMetaData().getDriverVersion());
            }
            finally {
                // The statement is closed before the connection it was created on.
                DbUtils.closeStatement(stmt);
                DbUtils.closeConnection(tmpDbConnection);
            }
        }
        catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
    }
    
    private void checkJDBCDriverVersion(Statement stmt, final String inJdbcVersion) throws SQLException,
                                                                                           EnvironmentUserException {
        
        TeradataVersion dbVersion = getDatabaseVersion(stmt);
        TeradataVersion jdbcVersion = getJdbcDriverVersion(inJdbcVersion);
        
        // The driver must be at least the database's major.minor, and patch levels are ignored.
        // Example: against a 16.20 database, driver 15.10 fails on the major number, 16.10 fails
        // on the minor, and 16.20 or 17.0 pass.
        if ((jdbcVersion.getMajor() < dbVersion.getMajor()) || 
                ((jdbcVersion.getMajor() == dbVersion.getMajor()) && (jdbcVersion.getMinor() < dbVersion.getMinor()))) {
             throw new EnvironmentUserException(ResourceKey.TsTdEnvironment_WrongJdbcDriverVersion, new String[] { jdbcVersion
                                                                                                                                  .toString(),
                             dbVersion.toString() });
        }
    }

    private void checkTeradataDatabaseVersion(Statement stmt) throws SQLException, EnvironmentUserException {
        
        TeradataVersion currentDbVersion = getDatabaseVersion(stmt);
        
        // The lower bound compares the whole version through isBefore, but the upper bound
        // compares majors only, so any minor release of the maximum major passes. Example: if the
        // maximum were 16.20, a 16.50 database would be accepted and a 17.0 one rejected.
        if (currentDbVersion.isBefore(TeradataVersion.MINIMUM_SUPPORTED_VERSION)) {
            throw new EnvironmentUserException(ResourceKey.TsTdEnvironment_UnsupportedLowerDatabaseVersion,
                                               new String[] { TransformationServerProduct.getProductName(),
                                                              TeradataVersion.MINIMUM_SUPPORTED_VERSION.toString(),
                                                                   currentDbVersion.toString() });
        } else if (currentDbVersion.getMajor() > TeradataVersion.MAXIMUM_SUPPORTED_VERSION.getMajor()) {
            throw new EnvironmentUserException(ResourceKey.TsTdEnvironment_UnsupportedUpperDatabaseVersion,
                            new String[] { TransformationServerProduct.getProductName(),
                                           TeradataVersion.MAXIMUM_SUPPORTED_VERSION.toString(),
                                           currentDbVersion.toString() });
        }
    }

    /**
     * Passes when the user has at least one AccessRight row for database DBC with TableName 'All'.
     * An empty result, or a null result set, throws a localized error naming the user, and which
     * right the row grants is not examined.
     */
    public void checkSelectOnDBC(Statement stmtSel, String dbUser) throws SQLException, EnvironmentUserException {
        // Double single quotes so the user name stays a literal
        String escapedUser = dbUser == null ? null : dbUser.replace("'", "''");
        // Example: user ab'c gives UserName = 'ab''c' in the query.
        String selectAccessToDBC = "select AccessRight from DBC.AllRights where UserName = '" +
                                   escapedUser +
                                   "' and DataBasename = 'DBC' and TableName = 'All'";
        ResultSet rs = null;
        try {
            rs = stmtSel.executeQuery(selectAccessToDBC);

            if (rs == null || !rs.next()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsTdEnvironment_DBCSelectException,
                                                                         new String[] { dbUser }));
            }
        }

        finally {
            // Only the result set is closed here; the statement belongs to the caller.
            DbUtils.closeResultSet(rs);
        }
    }

    @Override
    public void loadSourceLibraries() throws EnvironmentUserException {
        // A source role is refused through the shared helper, which throws.
        throwSourceNotSupported();
    }

    @Override
    public void loadTargetLibraries() throws EnvironmentUserException {
        // Nothing yet.
    }

    @Override
    public void checkSourceSystemEnvironment() throws EnvironmentUserException {
        throwSourceNotSupported();
    }

    private void throwSourceNotSupported() throws EnvironmentUserException {
        // Throws on every call, with the product name with database as the message argument.
        throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsTdEnvironment_NotASource,
                                                                    TransformationServerProduct.getProductNameWithDatabase()));
    }

    @Override
    public void checkTargetSystemEnvironment() throws EnvironmentUserException {
        // Nothing yet.
    }

    @Override
    public void checkSourceDbEnvironment(MetadataModel metadataModel,
                                         CustomerDatabaseParams customerDatabaseParams,
                                         List<LocalizableString> warnings) throws EnvironmentUserException {
        throwSourceNotSupported();
    }

    @Override
    public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams,
                                         List<LocalizableString> warnings) throws EnvironmentUserException {
        // Nothing yet.
    }

    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {

        Properties properties = customerDatabaseParams.getAdvancedParams();
        Enumeration parameters = properties.propertyNames();
        String parametersList = "";

        while (parameters.hasMoreElements()) {
            String param = (String)parameters.nextElement();
            if (param != null) {
                parametersList += param + "=" +
                                  properties.getProperty(param) +
                                  ',';
            }
        }

        if (parametersList.length() != 0) {
            return "jdbc:teradata://" + customerDatabaseParams.getName() +
                   '/' +
                   parametersList.substring(0, parametersList.length() - 1);
        } else {
            return "jdbc:teradata://" + customerDatabaseParams.getName();
        }
    }

    @Override
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
        Connection connection = null;
        // Delegates with a null connection to the overload below, which returns null without using
        // it.
        return getDbServiceName(connection);
    }

    @Override
    public String getDbServiceName(Connection connection) throws EnvironmentUserException {
        return null;
    }

    @Override
    protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target)
            throws SQLException {
        // Read committed is set for sources and targets alike, since source_or_target is not
        // consulted.
        connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    }

    @Override
    protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException {
        // nothing for now
    }

    @Override
    protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName) {
        // nothing for now
    }

    @Override
    protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) {
        // The raw connection is first wrapped in the Teradata CDC connection, which is then passed
        // to the generic CdcJdbcConnection factory.
        return CdcJdbcConnection.createConnection(new TeradataCdcConnection(connection, connectionName));
    }

    @Override
    protected TimeZone queryDbSystemTimeZone(Connection dbConnection) {
        // The JVM default zone is returned and the connection is not queried.
        return TimeZone.getDefault();
    }

    @Override
    public ArrayList<DbTableName> getScrapedSystemTables() {
        // A new empty list on each call, so no system tables are scraped.
        return new ArrayList<DbTableName>();
    }

    @Override
    public boolean allowedToReplicate(String schema) {
        // Every schema is accepted for replication.
        return true;
    }

    @Override
    public boolean supportsDdlScraping() {
        return false;
    }

    @Override
    public boolean requiresHistoryMaintenance() {
        return false;
    }

    @Override
    public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection,
                                            List<LocalizableString> warnings) throws EnvironmentUserException,
      CustomerDatabaseException {
        // Throws on every call, using the TsDsEnvironment not-a-source resource key.
        throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsDsEnvironment_NotASource,
                                                                    TransformationServerProduct.getProductNameWithDatabase()));
    }

    @Override
    public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName) {
        // Throws on every call, since Teradata is handled only with encodings the JVM supports, as
        // getDbEncoding shows.
        throw new NecessityException("TD supports only encodings supported by all JVMs."
                                             + " nativeCharsetId " +
                                             nativeCharsetId +
                                             " nativeCharsetName " +
                                             nativeCharsetName);
    }

    @Override
    public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams,
                                       List<LocalizableString> warnings) throws EnvironmentUserException {
        // Nothing
    }

    @Override
    public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException {
        // Nothing
    }

    @Override
    public boolean isJdbcCommCharsetDifferent() {
        // Reports no charset difference, and the matching getter below throws NecessityException.
        return false;
    }

    @Override
    public boolean isJdbcUnicodeCommCharsetDifferent() {
        return false;
    }

    @Override
    public CharsetCharacteristics getJdbcCommunicationCharset() {
        throw new NecessityException("JDBC comminication charset not applicable");
    }

    @Override
    public CharsetCharacteristics getJdbcUnicodeCommunicationCharset() {
        throw new NecessityException("JDBC national comminication charset not applicable");
    }

    public static boolean isTD14AndAbove() {
        // Reads the static cache filled by getDatabaseVersion, so a version check must have run
        // first; with the cache still null the assert fails when assertions are enabled.
        assert (databaseVersion != null);
        return databaseVersion.isTD14AndAbove();
    }

    @Override
    public void saveDatabaseStateProperties(Connection customerDatabaseConnection)
            throws EnvironmentUserException,
                   TsPropertyException {
        // nothing for now...
    }
}
