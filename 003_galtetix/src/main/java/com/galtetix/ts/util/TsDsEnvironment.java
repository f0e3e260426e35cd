/*
 * Sets up the environment for a DS database that can only be a replication target. The source
 * library load and all source checks throw NotASource, and the target checks do nothing. Encoding
 * is fixed to UTF-8, and connections reuse the metadata manager's URL with PointBase-style
 * wrapping. The public separator and executable constants are what TsDsConfig uses to search PATH
 * for dsjob.
 */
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

public class TsDsEnvironment extends TsEnvironment
	{
	
    /**
     * Path separator needed for reading from dsconfig
     */
    static final public String pathSeparator = System.getProperty("path.separator");
    /**
     * File separator needed for reading dsconfig.
     */
    static final public String fileSeparator	= System.getProperty("file.separator");
    // dsjob executable name, with .exe on windows
    static final public String dsJobExecutable = "dsjob" + (TSUtils.isWindows() ? ".exe" : "");
    // dshome registry key for windows
    static final public String dsJobRegistryKey = "SOFTWARE\\Ascential Software\\DSEngine\\CurrentVersion\\DSHome";
    static final public String dsJobRegistryValue = "DSEHome";
    static final public String dsJobHomeScript = ".dshome";
    
	@Override
	public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {
    }
	
	/**
	 * Ignores the parameters and delegates with a null connection, since the other overload never
	 * reads its connection.
	 */
	@Override
	public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		Connection conn = null;		
		return getDbEncoding(conn, null);
	}
	
	/**
	 * Both overloads therefore always report the IANA name of UTF-8, whatever the connection.
	 */
	@Override
	public String getDbEncoding(Connection connection, List<LocalizableString> warnings) {
		// the database encoding cannot be queried on the DS server machine, so UTF-8 is used
		return CharsetRegistry.getUtf8CharsetCharacteristics().getIanaEncodingName();
	}

    @Override
    public void loadCommonLibraries() throws EnvironmentUserException {
        // Adds nothing beyond the base class.
        super.loadCommonLibraries();
    }
    
    @Override
    public void loadSourceLibraries() throws EnvironmentUserException {
    	// Loading source libraries is refused, as the DS database cannot be a source.
    	throwSourceNotSupported();
    }

    @Override
    public void loadTargetLibraries() throws EnvironmentUserException {
    }
    
    @Override
	public void checkCommonSystemEnvironment() throws EnvironmentUserException {
        // nothing further required
    }

    @Override
	public void checkSourceSystemEnvironment() throws EnvironmentUserException {      
    	// Same refusal as for the source libraries.
    	throwSourceNotSupported();
    }
    
    @Override
	public void checkTargetSystemEnvironment() throws EnvironmentUserException {
    }

	@Override
	public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {

	}
	
    @Override
	public void checkSourceDbEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
        // Same refusal as for the source libraries.
        throwSourceNotSupported();
    }

    @Override
	public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException
    {
	}
	
    @Override
	public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
        // The customer parameters are ignored. The URL is the metadata manager's JDBC URL with
        // stream.checksize=false appended.
        return MetadataManager.getMetadataManager().getMetadataUrl() + ",stream.checksize=false";
    }

    @Override
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
    	// Delegates with a null connection. The other overload never reads it and always returns
    	// null, so no service name is reported.
    	Connection connection = null;
    	return getDbServiceName(connection);
    }

    @Override
    public String getDbServiceName(Connection connection) throws EnvironmentUserException {
        return null;
    }
    
    /**
     * Convenience method to throw an error if DS database cannot be source
     */
    private void throwSourceNotSupported() throws EnvironmentUserException
    {
        // The message carries the product name with its database, so the user sees which product
        // refused the source role.
        throw new EnvironmentUserException(new LocalizableString(
                    ResourceKey.TsDsEnvironment_NotASource, TransformationServerProduct.getProductNameWithDatabase()));
    }

    /**
     * Applied the same way whether the connection is for source or target, because
     * source_or_target is not read.
     */
    @Override
	protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException
    {
        // read committed isolation
        connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    }
    
    @Override
	protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException {}

    @Override
	protected void adjustCustomerDatabaseParameters(Properties connectionProperties, 
    												String connectionName) {
        // nothing to do at this time
    }
	
	/**
	 * Wrapped the same way as a PointBase connection before being handed back as a
	 * CdcJdbcConnection.
	 */
	@Override
	protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) {
		// use the same wrapping as Pointbase.
		return CdcJdbcConnection.createConnection(new PointBaseCdcConnection(connection, connectionName));
	}

	@Override
	protected TimeZone queryDbSystemTimeZone(Connection dbConnection) {
		// No query is made. The database time zone is taken to be the JVM default.
		return TimeZone.getDefault();
	}

    @Override
	public ArrayList<DbTableName> getScrapedSystemTables()
    {
        // A new empty list on each call, so no system tables are scraped.
        return new ArrayList<DbTableName>();
    }

    @Override
	public boolean allowedToReplicate(String schema)
    {
        // no exceptions
        return true;
    }

    @Override
	public boolean supportsDdlScraping()
    {
        // No DDL scraping, consistent with the database never being a source.
        return false;
    }

    @Override
	public boolean requiresHistoryMaintenance()
    {
        return false;
    }
    
    @Override
	public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection, List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException
    {
        // Builds the same NotASource error inline rather than calling throwSourceNotSupported,
        // because this method may also throw CustomerDatabaseException.
        throw new EnvironmentUserException(new LocalizableString(
                ResourceKey.TsDsEnvironment_NotASource, TransformationServerProduct.getProductNameWithDatabase()));
    }

	@Override
	public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {		
		// -1 here, and the empty name below, mean there is no native encoding id.
		return -1;
	}
	
	@Override
	public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		return "";
	}

	@Override
	public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {		
		// The national encoding is likewise reported as absent: -1 here and an empty name below.
		return -1;
	}

	@Override
	public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		return "";
	}
	
	@Override
	public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName) {
		// Any charset is taken to be supported by the JVM, so reaching this is treated as a broken
		// assumption and throws.
		throw new NecessityException("All charsets supported by Ds are supported by any version of JVM. nativeCharsetId " + nativeCharsetId + " nativeCharsetName " + nativeCharsetName);
	}

	@Override
	public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {	}

	@Override
	public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {	}

	@Override
	public boolean isJdbcCommCharsetDifferent() {
		// False, so callers never need a separate JDBC communication charset. The two getters
		// below throw if asked for one.
		return false;
	}

	@Override
	public boolean isJdbcUnicodeCommCharsetDifferent() {
		return false;
	}
	
	@Override
	public CharsetCharacteristics getJdbcCommunicationCharset() {
		// Not applicable here; throws instead of returning a charset.
		throw new NecessityException("JDBC comminication charset not applicable");
	}

	@Override
	public CharsetCharacteristics getJdbcUnicodeCommunicationCharset() {
		throw new NecessityException("JDBC national comminication charset not applicable");
	}
	
	@Override
	public void saveDatabaseStateProperties(Connection customerDatabaseConnection) throws EnvironmentUserException, TsPropertyException {	}
}
