/*
 * Supplies the MySQL-specific behaviour of the environment layer: which JDBC driver class to load,
 * how the connection URL is built, and how customer database connections are wrapped and tuned
 * after they open. getDbEncoding opens its own short-lived connection through the base class,
 * reads the encoding through MysqlDBEncodingDao and closes that connection before returning.
 * Several environment checks and library loads are deliberately empty for MySQL. The time offset
 * reported for the database is computed locally from the JVM's default time zone, not queried from
 * the server.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.mysql.MysqlCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.mysql.system.MysqlDBEncodingDao;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

public class TsMysqlEnvironment extends TsEnvironment {

	@Override
	public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {
		// The base class's loadJDBCDriver loads this single driver class by name; no other MySQL
		// driver is registered here.
		String driverClassName = "com.ibm.replication.jdbc.mysql.MySQLDriver";
		loadJDBCDriver(driverClassName);
	}

	@Override
	public void loadSourceLibraries() throws EnvironmentUserException {
		// There are no special libraries required to read from MySQL
	}

	@Override
	public void loadTargetLibraries() throws EnvironmentUserException {
		// There are no special libraries required to write to MySQL
	}
	
	@Override
	public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public void checkCommonSystemEnvironment() throws EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public void checkTargetSystemEnvironment() throws EnvironmentUserException {
		// There are no special restrictions on targeting MySQL
	}
	
	@Override
	public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		// There are no tests required for MySQL
	}

	@Override
	public void checkSourceDbEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException {
		super.checkSourceSystemEnvironment();
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override 
	public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection, List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException  {
		// There are no restrictions on where the MySQL DDL scraper runs
	}

	@Override
	public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException {
		// There are no tests to be done for a MySQL Target
	}
	
	@Override
	public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		
		// Declared outside the try so the finally block can reach it whether opening the
		// connection succeeded or not.
		Connection tmpDbConnection = null;
		try {
			// The connection is opened under the name "CheckEnvironment", which
			// adjustCustomerDatabaseParameters turns into the ApplicationName
			// "CDC-CheckEnvironment" if the base class applies it while opening.
			tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams,"CheckEnvironment");
			
			MysqlDBEncodingDao dbEncoding = new MysqlDBEncodingDao();
			// The encoding is looked up for the configured database name on the temporary
			// connection; the result is returned before the finally block closes that connection.
			return dbEncoding.extractDbEncoding(tmpDbConnection, customerDatabaseParams.getName());
		} catch (SQLException e) {
			// Any SQLException from opening the connection or reading the encoding reaches the
			// caller as an EnvironmentUserException.
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeConnection(tmpDbConnection);
		}
		
	}
	
	@Override
	public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName) {
		throw new NecessityException("This needs to be implemented");
	}
	
	
	@Override
	public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {
		String host=customerDatabaseParams.getHost();
		if ((host == null) || (host.length() == 0)) host="localhost"; 
		
		String url = "jdbc:ibm:replication:mysql://" + host + ":" + customerDatabaseParams.getPort()+";DatabaseName="+customerDatabaseParams.getName();
		
		// Use cursor mode for result sets
		url += ";SelectMethod=cursor";

        // Keep fractional seconds in timestamp values
        url += ";TruncateFractionalSeconds=false";

		// Check if we are using the datadirect spy driver
		String dataDirectSpyAttributes = getSpyTraceURLParameters(customerDatabaseParams);
		// Spy trace attributes are appended last and only when present; they are concatenated as
		// returned, so any separator has to be part of that string.
		if (dataDirectSpyAttributes != null)
		{
			url += dataDirectSpyAttributes;
		}
		return url;
	}
	
	@Override
	public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
		Connection connection = null;
		return getDbServiceName(connection);
	}
	
	@Override
	public String getDbServiceName(Connection connection) throws EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) throws SQLException, EnvironmentUserException {
		// The raw driver connection is first wrapped in a MysqlCdcConnection carrying the
		// connection name, and CdcJdbcConnection.createConnection builds the connection that
		// callers receive from that wrapper.
		return CdcJdbcConnection.createConnection(new MysqlCdcConnection(connection, connectionName));
	}

	@Override
	protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException {
		// The cast requires the driver to hand back an ExtEmbeddedConnection; any other connection
		// class fails here with a ClassCastException before any setting is changed.
		ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection) connection;

		boolean unlocked = embeddedCon.unlock("UNLOCK_CODE_PLACEHOLDER");
		// A failed unlock raises AssertionError, an Error rather than a SQLException, so callers
		// that only catch SQLException will not handle it, and the isolation level below is never
		// set.
		if (!unlocked) {
			throw new AssertionError();
		}

        // Runs only after a successful unlock, so every connection adjusted here reads with
        // READ_COMMITTED isolation.
        connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
	}
	
	@Override
	protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException, EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#adjustCustomerDatabaseParameters(java.util.Properties, java.lang.String)
	 */
	@Override
	protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName) {
		 
		// The connection name is prefixed with "CDC-", so "CheckEnvironment" becomes
		// "CDC-CheckEnvironment"; put replaces any ApplicationName already in the properties.
		connectionProperties.put("ApplicationName","CDC-"+connectionName);
	}

	@Override
	public ArrayList<DbTableName> getScrapedSystemTables() {
		throw new NecessityException("This needs to be implemented");
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#allowedToReplicate(java.lang.String)
	 */
	@Override
	public boolean allowedToReplicate(String schema) {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public boolean supportsDdlScraping() {
		// Reporting false tells callers that no DDL scraping is offered for MySQL, which matches
		// the empty checkSourceDbDdlEnvironment above.
		return false;
	}
	
	@Override
	public boolean requiresHistoryMaintenance() {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public boolean isJdbcCommCharsetDifferent() {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public boolean isJdbcUnicodeCommCharsetDifferent() {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public CharsetCharacteristics getJdbcCommunicationCharset() {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public CharsetCharacteristics getJdbcUnicodeCommunicationCharset() {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public void saveDatabaseStateProperties(Connection customerDatabaseConnection) throws EnvironmentUserException, TsPropertyException {
		throw new NecessityException("This needs to be implemented");
	}
	
	@Override
	public String getDbEncoding(Connection connection, List<LocalizableString> warnings) throws EnvironmentUserException {
		throw new NecessityException("This needs to be implemented");
	}
    @Override
    protected int getDbSystemTimeOffset(Connection dbConnection) throws SQLException {
        // The dbConnection argument is not consulted; the offset is that of the JVM default time
        // zone at the current moment, in milliseconds and including daylight saving, so a host
        // running at UTC+2 yields 7200000 regardless of the server's own zone.
        return TimeZone.getDefault().getOffset(Clock.currentTimeMillis());
    }

}
