/*
 * Adapts the generic environment to SQL92 customer databases reached through a JDBC driver whose
 * class name the caller supplies. The driver must first be loaded through
 * loadCustomerDatabaseDrivers(String), which stores the class name in the one mutable field.
 * checkTargetDbEnvironment and adjustCustomerDatabaseConnectionSettings later look that name up in
 * Sql92SupportedDriverRegistry. Target checks open a connection and test its DatabaseMetaData
 * capabilities, and loadDatabaseMetadata rejects drivers older than JDBC 4. Encoding is fixed at
 * UTF-16BE with no native ids or communication charsets, and most remaining hooks are empty or
 * return constants.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.sql92.Sql92CdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.sql92.DriverVersion;
import com.galtetix.ts.util.sql92.Sql92Driver;
import com.galtetix.ts.util.sql92.Sql92SupportedDriverRegistry;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Database environment access class for SQL92 databases
 */
public class TsSql92Environment extends TsEnvironment {
    
    /**
     * Lowest JDBC major version accepted by loadDatabaseMetadata; a driver reporting 3.x fails,
     * 4.0 and above pass.
     */
    private static final int MINIM_JDBC_VERSION_SUPPORTED = 4;

    //driver class name of the loaded JDBC driver
    private String driverClassName;

    /**
     * Loads the named JDBC driver and remembers its class name; a null name fails with a
     * user-facing message naming the product.
     */
    public void loadCustomerDatabaseDrivers(String driverClassName) throws EnvironmentUserException {
        if (driverClassName == null) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSql92Environment_JdbcDriverClassNotProvided, new String[] {TransformationServerProduct.getProductName()}));
        }
        Trace.traceAlways("Attempting to load Driver: "+driverClassName);
        loadJDBCDriver(driverClassName);
        // Assigned only after loadJDBCDriver returns, so a failed load leaves any earlier class
        // name in place.
        this.driverClassName = driverClassName;        
    }
    
    @Override
    public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {
        // The no-argument form always throws NecessityException; SQL92 drivers can only be loaded
        // through the overload that takes a class name.
        throw new NecessityException();
    }

    @Override
    public void loadCommonLibraries() throws EnvironmentUserException {
        // Adds nothing to the inherited common-library loading.
        super.loadCommonLibraries();
    }
    /**
     * placeholder for now
     */
    @Override
    public void loadSourceLibraries() throws EnvironmentUserException {
        
    }
    /**
     * placeholder for now
     */
    @Override
    public void loadTargetLibraries() throws EnvironmentUserException {
        
    }


    @Override
    public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> warningList)
            throws EnvironmentUserException {

        //Connection parameter has to be null:
        //  for SQL92 the database encoding is not read from the database,
        //  the returned encoding does not depend on a connection.
        Connection nullConnectionParameter = null;
        return getDbEncoding(nullConnectionParameter, warningList);
    
    }
    
    @Override
    public String getDbEncoding(java.sql.Connection connection,
            List<LocalizableString> warningList)
            throws EnvironmentUserException {
    
        // The answer never depends on the connection, which may be null; it is always the name of
        // the UTF-16BE charset from CharsetRegistry.
        return CharsetRegistry.getUtf16BeCharsetCharacteristics().getCharset().name();
    }
    
    /* (non-Javadoc)
     * @see com.galtetix.ts.util.TsEnvironment#getNativeDbEncodingId(com.galtetix.ts.metadata.CustomerDatabaseParams, java.util.List)
     */
    @Override
    public int getNativeDbEncodingId(
            CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> warningList)
            throws EnvironmentUserException {
        // -1 reports that there is no native encoding id; the national variant below does the
        // same.
        return -1;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.util.TsEnvironment#getNativeDbEncodingName(com.galtetix.ts.metadata.CustomerDatabaseParams, java.util.List)
     */
    @Override
    public String getNativeDbEncodingName(
            CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> warningList)
            throws EnvironmentUserException {
            return "";
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.util.TsEnvironment#getNationalNativeDbEncodingId(com.galtetix.ts.metadata.CustomerDatabaseParams, java.util.List)
     */
    @Override
    public int getNationalNativeDbEncodingId(
            CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> warningList)
            throws EnvironmentUserException {
        return -1;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.util.TsEnvironment#getNationalNativeDbEncodingName(com.galtetix.ts.metadata.CustomerDatabaseParams, java.util.List)
     */
    @Override
    public String getNationalNativeDbEncodingName(
            CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> warningList)
            throws EnvironmentUserException {
            return "";
    }
    
    
    @Override
    public void checkCommonSystemEnvironment() throws EnvironmentUserException {
        //there are no common checks to perform
    }
    
    @Override
    public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warningList) throws EnvironmentUserException {
        //there are no common checks to perform
    }
    
    @Override
    public void checkSourceSystemEnvironment() throws EnvironmentUserException {
        //there are no source checks to perform
    }
    @Override
    public void checkTargetSystemEnvironment() throws EnvironmentUserException {
        //there are no target checks to perform
    }
    
    @Override
    public void checkSourceDbEnvironment(MetadataModel model, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warningList) throws EnvironmentUserException {
        //no source connection is obtained for sql92
    }
    
    /**
     * Checks the target database through a short-lived connection named "CheckEnvironment".
     * Capability checks run in a fixed order and the first one that fails throws, so at most one
     * such error is reported. Driver registry findings are only appended to warnings and never
     * stop the check. Any SQLException is rethrown wrapped in EnvironmentUserException, and the
     * connection is closed in the finally block on every path.
     */
    @Override
    public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        // Declared outside the try so the finally block can reach it even when opening or a check
        // throws.
        Connection connection = null;
        try {
            connection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");
            DatabaseMetaData metaData = connection.getMetaData();
            // Product name and version are read once and passed as message arguments to every
            // capability error below.
            String productName = metaData.getDatabaseProductName();
            String productVersion = metaData.getDatabaseProductVersion();

            // Check Entry Level
            if (!metaData.supportsANSI92EntryLevelSQL()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSql92Environment_AnsiSql92EntryLevelNotSupported, new String[] {TransformationServerProduct.getProductName(), productName, productVersion}));
            }
            
            // Check Alter Table with Add column
            if (!metaData.supportsAlterTableWithAddColumn()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSql92Environment_AlterTableAddColumnNotSupported, new String[] {TransformationServerProduct.getProductName(), productName, productVersion}));
            }
            
            // Check Alter Table with Drop column
            if (!metaData.supportsAlterTableWithDropColumn()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSql92Environment_AlterTableDropColumnNotSupported, new String[] {TransformationServerProduct.getProductName(), productName, productVersion}));
            }
            
            // Check Multiple Transactions
            if (!metaData.supportsMultipleTransactions()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSql92Environment_MultipleTransactionsNotSupported, new String[] {TransformationServerProduct.getProductName(), productName, productVersion}));
            }
            
            // Check Transactions
            if (!metaData.supportsTransactions()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSql92Environment_TransactionsNotSupported, new String[] {TransformationServerProduct.getProductName(), productName, productVersion}));
            }
            
            // Check Stored Procedures
            if (!metaData.supportsStoredProcedures()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSql92Environment_StoredProceduresNotSupported, new String[] {TransformationServerProduct.getProductName(), productName, productVersion}));
            }
            
            // Check Batch Updates
            if (!metaData.supportsBatchUpdates()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSql92Environment_BatchUpdatesNotSupported, new String[] {TransformationServerProduct.getProductName(), productName, productVersion}));
            }
            
            // Check Schema and Catalogues
            if (metaData.supportsSchemasInDataManipulation() && metaData.supportsCatalogsInDataManipulation()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSql92Environment_SchemasAndCatalogSupported, new String[] {TransformationServerProduct.getProductName(), productName, productVersion}));
            }
            
            if (!metaData.supportsSchemasInDataManipulation() && !metaData.supportsCatalogsInDataManipulation()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSql92Environment_SchemasAndCatalogNotSupported, new String[] {TransformationServerProduct.getProductName(), productName, productVersion}));
            }
            
            //If the JDBC Driver Class Name is not in our tested/supported list
            //warn the user that we cannot validate the driver, however still
            //allow execution - this is informative info
            Sql92Driver driver = Sql92SupportedDriverRegistry.findByDriverClassName(driverClassName);
            // Combines the driver's reported major and minor numbers with its full version string,
            // so a registered driver can judge whether this build is one it supports.
            DriverVersion driverVersion = new DriverVersion(metaData.getDriverMajorVersion(), metaData.getDriverMinorVersion(), metaData.getDriverVersion());
            
            // An unregistered class name adds one warning; a registered class whose version is not
            // supported adds a different warning that lists the supported versions.
            if (driver == null) {
                warnings.add(new LocalizableString(ResourceKey.TsSql92Environment_JdbcDriverClassNameNotSupported, new String[] {TransformationServerProduct.getProductName(), TransformationServerProduct.getProductNameWithDatabase(), driverClassName}));
            } else if (!driver.isSupported(driverVersion)) {
                warnings.add(new LocalizableString(ResourceKey.TsSql92Environment_JdbcDriverClassNameVersionNotSupported, new String[] {TransformationServerProduct.getProductName(), driverClassName, driverVersion.toUserConsumableInformation(), driver.getListOfSupportedDriverVersions()}));
            }
        } catch(SQLException sqle) {
            throw new EnvironmentUserException(sqle);
        } finally {
            DbUtils.closeConnection(connection);
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.util.TsEnvironment#buildDbUrl(com.galtetix.ts.metadata.CustomerDatabaseParams)
     */
    @Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
        // The URL is taken as given in the parameters; nothing is assembled from host, port or
        // database name.
        return customerDatabaseParams.getConnectionUrl();
    }
    
    @Override
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams)
            throws EnvironmentUserException {
        
        //Connection object has to be null:
        //for SQL92 there is no generic concept of a DB Service Name 
        Connection connection = null;
        // Delegates with a null connection; the connection form below returns null whatever it is
        // given.
        return getDbServiceName(connection);    
    }
    
    @Override
    public String getDbServiceName(java.sql.Connection dbConnection)
            throws EnvironmentUserException {
        return null;
    }

    /**
     * Looks up the loaded driver class in the registry and, for a registered driver marked locked,
     * unlocks the connection through its unlocker before the settings are applied. Every
     * connection then gets read-committed isolation and auto-commit, whether it serves the source
     * or the target; source_or_target is not consulted.
     */
    @Override
    protected void adjustCustomerDatabaseConnectionSettings(Connection con, int source_or_target) throws SQLException {
        Sql92Driver driver = Sql92SupportedDriverRegistry.findByDriverClassName(driverClassName);

        // Unregistered drivers, and registered ones that are not locked, skip the unlock step.
        if (driver != null && driver.isLocked()) {
            driver.getConnectionUnlocker().unlock(con);
        }

        con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        con.setAutoCommit(true);
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.util.TsEnvironment#adjustCustomerDatabaseRefreshConnectionSettings(java.sql.Connection)
     */
    @Override
    protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection con) throws SQLException {
        //nothing to do here 
    }

    /**
     * Puts a client application name built from the connection name into the connection
     * properties.
     */
    @Override
    protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName) {
        String clientApplicationInformation = "TS-"+connectionName;
        // Caps the value at 255 characters; a 300-character connection name gives 303 characters
        // with the "TS-" prefix, which are cut to the first 255.
        if (clientApplicationInformation.length() > 255) {
            clientApplicationInformation = clientApplicationInformation.substring(0, 255);
        }
        connectionProperties.put("clientApplicationInformation", clientApplicationInformation );
    }

    @Override
    protected Connection wrapCustomerDatabaseConnection(Connection connection,
            String instanceName) throws SQLException {
        
        // Wraps the raw driver connection in a Sql92CdcConnection carrying the instance name, then
        // passes that to CdcJdbcConnection.createConnection for the returned connection.
        return CdcJdbcConnection.createConnection( new Sql92CdcConnection(connection, instanceName) );
    }
    
    /**
     * Defines if JDBC batch executed statements can report the number of affected rows.
     */
    @Override
    public boolean isJdbcBatchReportsValidRowCounter() {
        // Row counts from batch execution are treated as valid for SQL92 drivers.
        return true;
    }
    
    /**
     * Get default database properties.
     * 
     * @return Default database properties.
     */
    @Override
    public Properties getDefaultDatabaseProperties() {
        // A new empty Properties object on each call, so callers may change it without affecting
        // later calls.
        return new Properties();
    }
    
    /**
     * Ignores the database connection and returns the offset in milliseconds of this JVM's default
     * time zone at the current time taken from Clock.
     */
    @Override
    protected int getDbSystemTimeOffset(Connection dbConnection) throws SQLException {
        // offset of the local default time zone at the current time
        return java.util.TimeZone.getDefault().getOffset(Clock.currentTimeMillis());      
    }

    @Override
    public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection, List<LocalizableString> warningList) throws EnvironmentUserException, CustomerDatabaseException {
        // there is no ddl scraping, so no checks on that 
    }
    
    
    @Override
    public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId,
            String nativeCharsetName) {
        
        // No substitute charsets are offered; each call returns a new empty list regardless of the
        // native id or name.
        return new ArrayList<CharsetOption>();
    }
    
    @Override
    public ArrayList<DbTableName> getScrapedSystemTables(){
        // Returns null, not an empty list, so callers must handle null.
        return null;
    }
    
    @Override
    public boolean allowedToReplicate(String schemaName){
        // Every schema name is accepted for replication.
        return true;
    }
    
    
    @Override
    public boolean supportsDdlScraping(){
        // Matches the empty checkSourceDbDdlEnvironment and checkSourceDbEnvironment: SQL92
        // sources are not scraped for DDL.
        return false;
    }
    
    
    /**
     * No history maintenance is required for SQL92.
     */
    @Override
    public boolean requiresHistoryMaintenance(){
        return false;
    }
    
    
    /**
     * Runs the inherited metadata load, then rejects drivers below JDBC 4.
     */
    @Override
    public void loadDatabaseMetadata( CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warningList )
            throws EnvironmentUserException
    {
        // Must run first because it fills the cached metadata that getCachedDatabaseMetadata reads
        // below.
        super.loadDatabaseMetadata( customerDatabaseParams, warningList );
        //The JDBC driver has to be JDBC 4 or later.
        int JDBCMajorVersion = getCachedDatabaseMetadata().getJdbcMajorVersion();
        
        // For example, a driver reporting major 3 and minor 0 fails here with version text "3.0",
        // the product name with database, and the driver class name taken from
        // customerDatabaseParams.
        if( JDBCMajorVersion < MINIM_JDBC_VERSION_SUPPORTED )
        {
            String version = JDBCMajorVersion + "." + getCachedDatabaseMetadata().getJdbcMinorVersion();
            throw new EnvironmentUserException( 
                    new LocalizableString( ResourceKey.TsSql92Environment_JdbcDriverNotJDBC4OrLater, 
                            new String[] { TransformationServerProduct.getProductNameWithDatabase(), customerDatabaseParams.getDriverClassName(), version } ) );
        }
    }

    /**
     * No JDBC driver encoding is loaded, in keeping with the fixed UTF-16BE database encoding.
     */
    @Override
    public void loadJdbcDriverEncoding( CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warningList ) throws EnvironmentUserException
    {
    }

    @Override
    public void loadJdbcDriverNationalEncoding( CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warningList )
            throws EnvironmentUserException
    {
    }


    /**
     * Both communication-charset differences report false, so the two charset getters below, which
     * always throw NecessityException, are not meant to be reached.
     */
    @Override
    public boolean isJdbcCommCharsetDifferent()
    {
        return false;
    }
    
    
    @Override
    public boolean isJdbcUnicodeCommCharsetDifferent()
    {
        return false;
    }
    
    @Override
    public CharsetCharacteristics getJdbcCommunicationCharset()
    {
        throw new NecessityException( "JDBC comminication charset not applicable" );
    }
    
    @Override
    public CharsetCharacteristics getJdbcUnicodeCommunicationCharset()
    {
        throw new NecessityException( "JDBC national comminication charset not applicable" );
    }
    

    /**
     * No database state is persisted for SQL92.
     */
    @Override
    public void saveDatabaseStateProperties(Connection customerDatabaseConnection)
            throws EnvironmentUserException, TsPropertyException {
        // nothing to do
    }

}
