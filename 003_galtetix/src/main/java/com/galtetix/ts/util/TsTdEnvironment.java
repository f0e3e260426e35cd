/*
 * Sets up and checks a Teradata database used only as a replication target. It loads the Teradata
 * JDBC driver and rejects drivers below major version 13. It supplies default connection
 * properties and builds the jdbc:teradata URL. It checks that the user can select on DBC, that the
 * database version is within the supported range, and that the driver version is not older than
 * the database version. Every source-side entry point throws. The database and driver versions are
 * parsed once and kept in static fields shared by all instances, so isTD14AndAbove only works
 * after checkCommonDbEnvironment has cached the database version.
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

	/* default database property names */
	private final static String LOB_SUPPORT = "LOB_SUPPORT";
	private final static String CHAR_SET = "CHARSET";
	private final static String TRANSACTION_MODE = "TMODE";

	/**
	 * Filled on the first successful parse in getDatabaseVersion and never reset, so later calls
	 * reuse it even for another connection.
	 */
	private static TeradataVersion databaseVersion = null;
	private static TeradataVersion jdbcDriverVersion = null;

	@Override
	public void loadCustomerDatabaseDrivers() throws EnvironmentUserException {
		final String driverClasName = "com.teradata.jdbc.TeraDriver"; //$NON-NLS-1$

		Driver driver = loadJDBCDriver(driverClasName);

		// specially check the TD jdbc driver versions for requirement and for
		// the brief error message in the status window.
		int majorVersion = driver.getMajorVersion();
		int minorVersion = driver.getMinorVersion();

		// Only the major version is tested: 13.0 passes whatever its minor part, and 12.99 fails;
		// the minor version appears only in the error message.
		boolean version_check_failed = majorVersion < 13;

		if (version_check_failed) {
			// Db, TS and version problem
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.Agentmsgresources_wrong_jdbc_driver_version,
					new String[] {"13.0.0.6", "TERADATA", String.valueOf(majorVersion),  //$NON-NLS-1$ //$NON-NLS-2$
							String.valueOf(minorVersion),
							TransformationServerProduct.getProductName() }));
		}
	}

	@Override
	public void loadCommonLibraries() throws EnvironmentUserException {
		super.loadCommonLibraries();
	}

	@Override
	public Properties getDefaultDatabaseProperties() {
		// Each default goes under its constant's key: LOB_SUPPORT=OFF, CHARSET=UTF16, TMODE=ANSI.
		Properties dbProps = new Properties();
		dbProps.setProperty(LOB_SUPPORT, "OFF"); //$NON-NLS-1$
		dbProps.setProperty(CHAR_SET, "UTF16"); //$NON-NLS-1$
		dbProps.setProperty(TRANSACTION_MODE, "ANSI"); //$NON-NLS-1$
		return (dbProps);
	}

	@Override
	public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		// The connection stays null, and the overload below ignores it, so no database round trip
		// is made.
		Connection connection = null;
		return (getDbEncoding(connection, warnings));
	}

	@Override
	public String getDbEncoding(Connection connection,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		// The encoding comes from the JVM's file encoding, not from the database.
		return (Utils.getJVMFileEncoding());
	}

	@Override
	public int getNativeDbEncodingId(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		// Returns -1 without querying the database; the other native-encoding getters return -1 or
		// "" in the same way.
		return (-1);
	}

	@Override
	public String getNativeDbEncodingName(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		return ("");
	}

	@Override
	public int getNationalNativeDbEncodingId(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		return (-1);
	}

	@Override
	public String getNationalNativeDbEncodingName(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		return ("");
	}

	private TeradataVersion getDatabaseVersion(Statement stmt)
			throws SQLException, EnvironmentUserException {

		//Check for data brought down already
		if (databaseVersion != null) return(databaseVersion);

		// Getting the teradata database version.
		String version = null;
		ResultSet rs = null;

		final String getVersionQuery =  "select InfoData from dbc.dbcinfo where InfoKey='VERSION'"; //$NON-NLS-1$

		try {
			rs = stmt.executeQuery(getVersionQuery);
			// Only the first row is read; if there is no row, version stays null and is still
			// passed to parse.
			if (rs.next()) {
				String value = rs.getString("InfoData"); //$NON-NLS-1$
				version = value;
			}

			databaseVersion = TeradataVersion.parse(version);

		} catch (DataParseException e) {
			// A parse failure is reported with the query text; SQLException from executeQuery
			// propagates unwrapped to the caller.
			throw new EnvironmentUserException(
					new LocalizableString(
							ResourceKey.TsTdEnvironment_DatabaseVersionParseError,
							new String[] { getVersionQuery }), e);
		} finally {
			// Only the result set is closed; the statement stays open for the next check that
			// shares it.
			DbUtils.closeResultSet(rs);
		}

		return databaseVersion;
	}

	private TeradataVersion getJdbcDriverVersion(String version)
				throws SQLException, EnvironmentUserException {

		//Check for data brought down already
		if (jdbcDriverVersion != null) return(jdbcDriverVersion);

		try {
			jdbcDriverVersion = TeradataVersion.parse(version);
		} catch (DataParseException e) {
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.TsTdEnvironment_JdbcDriverVersionParseError,
					new String[] { version }), e);
		}

		return jdbcDriverVersion;
	}


	@Override
	public void checkCommonSystemEnvironment() throws EnvironmentUserException {
	}

	@Override
	public void checkCommonDbEnvironment(
				CustomerDatabaseParams customerDatabaseParams,
				List<LocalizableString> warnings) throws EnvironmentUserException {
		try {
			// The temporary connection exists only for these checks and is named
			// "CheckEnvironment".
			final Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams,"CheckEnvironment"); //$NON-NLS-1$
			try {
				final Statement stmt = tmpDbConnection.createStatement();

				// Order matters: checkTeradataDatabaseVersion caches the database version, which
				// checkJDBCDriverVersion then reuses without another query.
				checkSelectOnDBC(stmt, customerDatabaseParams.getUser());

				// Get the version number of the database and check it is supported
				checkTeradataDatabaseVersion(stmt);

				// Get JDBC driver version. Check jdbc version is greater than or equal to database version
				checkJDBCDriverVersion(stmt, tmpDbConnection.getMetaData().getDriverVersion());
			} finally {
				// Runs even when a check throws, so the connection is closed on both the success
				// and the failure path.
				tmpDbConnection.close();
			}
		} catch (SQLException e) {
			// Only SQLException is wrapped here; EnvironmentUserException from the checks passes
			// through unchanged.
			throw new EnvironmentUserException(e);
		}
	}


	private void checkJDBCDriverVersion(Statement stmt,String inJdbcVersion)
			throws SQLException, EnvironmentUserException {

		TeradataVersion dbVersion = getDatabaseVersion(stmt);

		TeradataVersion jdbcVersion = getJdbcDriverVersion(inJdbcVersion);

		// Get JDBC driver version, check jdbc version is greater than or same as database
		// version
		if (jdbcVersion.getMajor() < dbVersion.getMajor()
				|| (jdbcVersion.getMajor() == dbVersion.getMajor() && jdbcVersion
						.getMinor() < dbVersion.getMinor())) {
			throw new EnvironmentUserException(
					ResourceKey.TsTdEnvironment_WrongJdbcDriverVersion,
					new String[] { jdbcVersion.toString(),
							dbVersion.toString() });
		}
	}

	private void checkTeradataDatabaseVersion(Statement stmt)
			throws SQLException, EnvironmentUserException {

		TeradataVersion currentDbVersion = getDatabaseVersion(stmt);

		// The lower bound compares the whole version through isBefore.
		if (currentDbVersion.isBefore(TeradataVersion.MINIMUM_SUPPORTED_VERSION)) {
			throw new EnvironmentUserException(
					ResourceKey.TsTdEnvironment_UnsupportedLowerDatabaseVersion,
					new String[] {
							TransformationServerProduct.getProductName(),
							TeradataVersion.MINIMUM_SUPPORTED_VERSION.toString(),
							currentDbVersion.toString() });
		}

		// The upper bound compares only the major part: with a maximum of 16.x, every 16.y passes
		// and 17.0 throws.
		if (currentDbVersion.getMajor() > TeradataVersion.MAXIMUM_SUPPORTED_VERSION.getMajor()) {
			throw new EnvironmentUserException(
					ResourceKey.TsTdEnvironment_UnsupportedUpperDatabaseVersion,
					new String[] {
							TransformationServerProduct.getProductName(),
							TeradataVersion.MAXIMUM_SUPPORTED_VERSION.toString(),
							currentDbVersion.toString()});
		}
	}

	/**
	 * This method performs a select query on DBC table using stmtSel stmt to check that the user
	 * has select access to DBC table.
	 */

	public void checkSelectOnDBC(Statement stmtSel, String dbUser)
			throws SQLException, EnvironmentUserException {
		// Do a Select on DBC; quotes in the user name are doubled for the string literal
		final String escapedUser = dbUser == null ? null : dbUser.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		// Doubling quotes turns ab'c into ab''c inside the literal. A null user is concatenated as
		// the text null.
		final String selectAccessToDBC =  "select AccessRight from DBC.AllRights where UserName = '" //$NON-NLS-1$
				+ escapedUser + "' and DataBasename = 'DBC' and TableName = 'All'"; //$NON-NLS-1$

		ResultSet rs = null;
		try {
			rs = stmtSel.executeQuery(selectAccessToDBC);
			// Any returned row counts as access; no row means no DBC "All" rights entry for the
			// user, and the error shows the unescaped name.
			if (rs == null || !rs.next()) {
				throw new EnvironmentUserException(new LocalizableString(
						ResourceKey.TsTdEnvironment_DBCSelectException,
						new String[] { dbUser }));
			}
		} finally {
			// The statement is left open because checkCommonDbEnvironment reuses it for the
			// version query.
			DbUtils.closeResultSet(rs);
		}
	}

	@Override
	public void loadSourceLibraries() throws EnvironmentUserException {
		// Each source-side entry point throws through throwSourceNotSupported.
		throwSourceNotSupported();
	}

	/**
	 * As a target, Teradata needs no extra libraries, so this is a no-op.
	 */
	@Override
	public void loadTargetLibraries() throws EnvironmentUserException {
	}

	@Override
	public void checkSourceSystemEnvironment() throws EnvironmentUserException {
		throwSourceNotSupported();
	}

	private void throwSourceNotSupported() throws EnvironmentUserException {
		throw new EnvironmentUserException(new LocalizableString(
				ResourceKey.TsTdEnvironment_NotASource,
				TransformationServerProduct.getProductNameWithDatabase()));
	}

	@Override
	public void checkTargetSystemEnvironment() throws EnvironmentUserException {
	}

	@Override
	public void checkSourceDbEnvironment(MetadataModel metadataModel,
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		throwSourceNotSupported();
	}

	@Override
	public void checkTargetDbEnvironment(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
	}

	@Override
	public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams) {

		Properties properties = customerDatabaseParams.getAdvancedParams();
		Enumeration<?> parameters = properties.propertyNames();
		// Collects every advanced parameter as key=value followed by a comma; the order follows
		// the Properties enumeration, not insertion order.
		String parametersList = "";
		while (parameters.hasMoreElements()) {
			String param = (String) parameters.nextElement();
			if (param != null) {
				parametersList += param + "=" + properties.getProperty(param)
						+ ",";
			}
		}

		if (parametersList.length() != 0) {
			return "jdbc:teradata://" + customerDatabaseParams.getName() + "/"
					+ parametersList.substring(0, parametersList.length() - 1);
		} else {
			// With no advanced parameters, no slash is appended.
			return "jdbc:teradata://" + customerDatabaseParams.getName();
		}
	}

	@Override
	public String getDbServiceName(
				CustomerDatabaseParams customerDatabaseParams)
				throws EnvironmentUserException {
		// The service name is always null because the overload ignores the connection.
		Connection connection = null;
		return (getDbServiceName(connection));
	}

	@Override
	public String getDbServiceName(Connection connection)
				throws EnvironmentUserException {
		return (null);
	}

	@Override
	protected void adjustCustomerDatabaseConnectionSettings(
			Connection connection, int source_or_target) throws SQLException {
		// Every customer connection gets READ_COMMITTED, whether it is a source or a target;
		// source_or_target is ignored.
		connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
	}

	@Override
	protected void adjustCustomerDatabaseRefreshConnectionSettings(
			Connection connection) throws SQLException {
	}

	@Override
	protected void adjustCustomerDatabaseParameters(
			Properties connectionProperties, String connectionName) {
	}

	@Override
	protected Connection wrapCustomerDatabaseConnection(Connection connection,
			String connectionName) {
		// The raw connection is wrapped first in TeradataCdcConnection, which keeps the connection
		// name, and then by CdcJdbcConnection.createConnection.
		return CdcJdbcConnection.createConnection(new TeradataCdcConnection(
				connection, connectionName));
	}

	@Override
	protected TimeZone queryDbSystemTimeZone(Connection dbConnection) {
		// The JVM default zone is used; the database is not queried.
		return TimeZone.getDefault();
	}

	@Override
	public ArrayList<DbTableName> getScrapedSystemTables() {
		// Returns a new empty list on each call, so the caller may modify it.
		return new ArrayList<DbTableName>();
	}

	@Override
	public boolean allowedToReplicate(String schema) {
		// No schema is filtered out.
		return true;
	}

    /**
     * TD cannot be a source, so DDL scraping is not supported.
     */
    @Override
    public boolean supportsDdlScraping() {
        return false;
    }

	@Override
	public boolean requiresHistoryMaintenance() {
		return false;
	}

	@Override
	public void checkSourceDbDdlEnvironment(final Connection customerDatabaseConnection,
				final List<LocalizableString> warnings)
				throws EnvironmentUserException, CustomerDatabaseException {
		// Throws unconditionally, like the other source-side methods.
		throw new EnvironmentUserException(new LocalizableString(
				ResourceKey.TsDsEnvironment_NotASource,
				TransformationServerProduct.getProductNameWithDatabase()));
	}

	@Override
	public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId,
			String nativeCharsetName) {

		// Always throws; the message carries the requested id and name.
		throw new NecessityException("TD supports only encodings supported by all JVMs." +
				" nativeCharsetId " + nativeCharsetId +
				" nativeCharsetName " + nativeCharsetName);
	}

    @Override
	public void loadJdbcDriverEncoding(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
		// Not applicable
	}


    @Override
	public void loadJdbcDriverNationalEncoding(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException {
    	// Not applicable
	}

    @Override
	public boolean isJdbcCommCharsetDifferent() {
		// Both communication-charset flags return false unconditionally, while the matching
		// getters below throw.
		return (false);
	}

    @Override
	public boolean isJdbcUnicodeCommCharsetDifferent() {
		return (false);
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
		// Requires getDatabaseVersion to have cached a value; with assertions disabled, a null
		// field makes the next line throw NullPointerException.
		assert(databaseVersion != null);
		return databaseVersion.isTD14AndAbove();
	}

	/**
	 * No database state is saved for this target.
	 */
	@Override
	public void saveDatabaseStateProperties(Connection customerDatabaseConnection)
				throws EnvironmentUserException,TsPropertyException {

	}
}
