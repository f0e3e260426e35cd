/*
 * Checks and prepares a Sybase customer database for replication: it loads the Sybase JDBC driver,
 * builds connection URLs, and reads server variables and system tables to derive encodings, the
 * server version, bit size and log settings. Methods that take CustomerDatabaseParams open a
 * short-lived labelled connection, delegate to the overload that takes a Connection, and close the
 * connection in a finally block. checkCommonDbEnvironment sets the shared sybaseIs32Bit flag
 * through checkVersion before it loads the native libraries, and isSybase32Bit reads the same
 * flag. loadJdbcDriverEncoding fills the three encoding fields, so isJdbcCommCharsetDifferent and
 * getJdbcCommunicationCharset need it to have run first.
 */
package com.galtetix.ts.util;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.sybase.SybaseCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.OverlappingCharset;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.target.apply.sybase.SybaseBcpApply;
import com.galtetix.ts.util.sybase.SybaseNativeApi;
import com.galtetix.ts.util.trace.Trace;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.ibm.replication.jdbc.extensions.ExtConnection;

import java.io.File;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;

/**
 * @see com.galtetix.ts.util.TsEnvironment
 */
public class TsSybaseEnvironment extends TsEnvironment
{
	/**
	 * Set only by checkVersion, from the literal "32-bit" in the version string; until
	 * checkCommonDbEnvironment has run it stays false, so isSybase32Bit reports a 64-bit server.
	 */
	private boolean sybaseIs32Bit = false;
	/**
	 * Server charset name that loadJdbcDriverEncoding reads from the system tables; it is compared
	 * with jdbcNativeEncodingName.
	 */
	private String databaseNativeEncodingName;
	/**
	 * Communication charset name reported by the innermost driver connection; it is null until
	 * loadJdbcDriverEncoding runs, and isJdbcCommCharsetDifferent dereferences it.
	 */
	private String jdbcNativeEncodingName;
	/**
	 * Registry entry for the driver communication charset; it is non-null once
	 * loadJdbcDriverEncoding returns normally, because a missing mapping throws there.
	 */
	private CharsetCharacteristics jdbcCommunicationCharset;

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#loadCustomerDatabaseDrivers()
	 */
	public void loadCustomerDatabaseDrivers() throws EnvironmentUserException
	{
		String driverClasName = "com.ibm.replication.jdbc.sybase.SybaseDriver";
		// Only this one driver class is loaded for Sybase, through the inherited loader.
		loadJDBCDriver(driverClasName);
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#loadCommonLibraries()
	 */
	public void loadCommonLibraries() throws EnvironmentUserException
	{
		// Sybase adds nothing to the common libraries; its native libraries are loaded later by
		// checkCommonDbEnvironment, after the bit-size check.
		super.loadCommonLibraries();
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getDbNCharSize(CustomerDatabaseParams)
	 */
	public int getDbNCharSize(CustomerDatabaseParams customerDatabaseParams)
			throws EnvironmentUserException
	{
		Connection conn = null;
		try
		{
			// The connection carries the label "NCharSize"; if opening throws, conn is still null
			// when the finally block passes it to closeConnection.
			conn = openCustomerDatabaseConnection(customerDatabaseParams, "NCharSize");
			return getDbNCharSize(conn);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeConnection(conn);
		}
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getDbNCharSize(Connection)
	 */
	public int getDbNCharSize(Connection conn) throws EnvironmentUserException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			// Falls back to 1 when the server returns no value
			stmt = conn.prepareStatement("select @@ncharsize");
			// execute returns false when the first result is an update count rather than a result
			// set, and the method then returns the default of 1.
			if (!stmt.execute())
			{
				return 1;
			}
			rs = stmt.getResultSet();
			if (!rs.next())
			{
				return 1;
			}
			// The first column of the first row is returned as is; for example, a server that
			// reports 3 yields 3.
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getDbEncoding(CustomerDatabaseParams, List<LocalizableString>)
	 */
	public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		Connection conn = null;
		String encoding = null;
		try
		{
			// Uses the same open, delegate and close pattern as getDbNCharSize, with the label
			// "Encoding".
			conn = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
			encoding = getDbEncoding(conn, warnings);
		}
		catch (SQLException e)
		{
			// An SQLException is wrapped, so this overload throws when the connection or query
			// fails.
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeConnection(conn);
		}
		return encoding;
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getDbEncoding(Connection, List<LocalizableString>)
	 */
	public String getDbEncoding(Connection connection, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		// The native name comes from the system-table query and is null when that query returns no
		// row, which is reported as NO_ENCODING.
		String encoding = getNativeDbEncodingName(connection, warnings);
		if (null == encoding)
		{
			throw new UnmappedEncodingException("NO_ENCODING");
		}

		// The lookup has two stages. A name found among JVM-supported charsets is returned. A name
		// found only in the full registry throws JvmUnsupportedEncodingException with its
		// characteristics, and a name found in neither throws UnmappedEncodingException.
		CharsetCharacteristics charsetCharacteristics = CharsetRegistry
				.findCharsetCharacteristicsBySybaseCharsetName(encoding);
		if (charsetCharacteristics == null)
		{
			charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsBySybaseCharsetNameInAll(encoding);
			if (charsetCharacteristics == null)
			{
				throw new UnmappedEncodingException(encoding);
			}
			// The charset is known but not supported by the current JVM
			throw new JvmUnsupportedEncodingException(encoding, charsetCharacteristics);
		}
		// Returns the Java canonical charset name rather than the Sybase name, so callers get a
		// name they can use with java.nio.
		return charsetCharacteristics.getCharset().name();
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getDbNationalEncoding(CustomerDatabaseParams, List<LocalizableString>)
	 */
	public String getDbNationalEncoding(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		Connection connection = null;
		// The national encoding does not depend on the server, so no connection is opened and a
		// null connection is passed on.
		return getDbNationalEncoding(connection, warnings);
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getDbNationalEncoding(Connection, List<LocalizableString>)
	 */
	public String getDbNationalEncoding(Connection connection, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		// Returns the registry's UTF-16 charset for the current platform, as an IANA name,
		// whatever connection is passed.
		return CharsetRegistry.getUtf16CurrentPlatformCharsetCharacteristics().getIanaEncodingName();
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getNativeDbEncodingId(CustomerDatabaseParams, List<LocalizableString>)
	 */
	public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		// -1 means there is no numeric native id; for Sybase the charset is identified by name
		// instead.
		return -1;
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getNativeDbEncodingName(CustomerDatabaseParams, List<LocalizableString>)
	 */
	public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		Connection conn = null;
		try
		{
			conn = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
			return getNativeDbEncodingName(conn, warnings);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeConnection(conn);
		}
	}

	public String getNativeDbEncodingName(Connection connection, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		// This is the only source of the native name, and this path adds no warnings.
		return getDbCharsetNameFromSybase(connection);
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getNationalNativeDbEncodingId(CustomerDatabaseParams, List<LocalizableString>)
	 */
	public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		// Not applicable for Sybase.
		return -1;
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getNationalNativeDbEncodingName(CustomerDatabaseParams, List<LocalizableString>)
	 */
	public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		// Not applicable for Sybase.
		return "";
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#checkCommonSystemEnvironment()
	 */
	public void checkCommonSystemEnvironment() throws EnvironmentUserException
	{
		// nothing specific
	}

	public String getVersion(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		try
		{
			// The connection opens before the inner try, so nothing needs closing if opening
			// throws. Once it is open, the finally block closes the result set, then the
			// statement, then the connection.
			Connection connection = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
			Statement statement = null;
			ResultSet rs = null;
			try
			{
				final String SELECT = "select @@version";
				statement = connection.createStatement();

				rs = statement.executeQuery(SELECT);
				// An empty result leaves "", which splits into a single token and is therefore
				// reported as an invalid result, just like a malformed string.
				String version = "";
				if (rs.next())
				{
					version = rs.getString(1);
				}

				// For example, "Server/16.0 SP03/…/64-bit/…" yields more than two tokens and
				// passes; only the token count is checked here.
				String[] tokens = version.split("/");
				if (tokens.length < 2)
				{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSybaseEnvironment_InvalidResult, new String[]
					{ SELECT }));
				}
				return version;
			}
			finally
			{
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(statement);
				connection.close();
			}
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}

	private void checkVersion(String version) throws EnvironmentUserException
	{
		// The second slash field must start with 15.0, 15.5, 15.7 or 16.0; for example, "15.7
		// SP100" passes and "12.5.4" fails with the version and product name in the message.
		String versionNumber = version.split("/")[1];
		if (!(versionNumber.startsWith("15.5") || versionNumber.startsWith("15.0")
				|| versionNumber.startsWith("15.7") || versionNumber.startsWith("16.0")))
		{
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSybaseEnvironment_IncorrectSybaseVersion,
					new Object[]
					{ versionNumber, TransformationServerProduct.getProductName() }));
		}

		// The flag is stored before the mismatch test, so isSybase32Bit reflects the server even
		// when this method then throws.
		sybaseIs32Bit = version.indexOf("32-bit") != -1;
		// A 32-bit server needs a 32-bit JVM and any other server needs a 64-bit JVM; for example,
		// a 64-bit server with a 32-bit JVM throws with the arguments "64", "32", "64".
		if ((sybaseIs32Bit && Utils.getBitSize() != 32) || (!sybaseIs32Bit && Utils.getBitSize() != 64))
		{
			String sybaseBits = sybaseIs32Bit ? "32" : "64";
			String tsBits = "" + Utils.getBitSize();

			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.TsSybaseEnvironment_IncorrectTSBits, new Object[]
			{ sybaseBits, tsBits, sybaseBits }));
		}
	}

	/**
	 * Checks the server version and that the server and the JVM have the same bit size,
	 * then loads the Sybase native libraries.
	 * 
	 * @see com.galtetix.ts.util.TsEnvironment#checkCommonDbEnvironment(com.galtetix.ts.metadata.CustomerDatabaseParams, java.util.List<LocalizableString>)
	 */
	public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		// Make sure that the sybase specific libraries are loaded. If they are not, the error is logged
		// and execution is halted

		String version = getVersion(customerDatabaseParams);
		// checkVersion must run before the libraries load so that sybaseIs32Bit is set for the bit
		// size named in the catch block.
		checkVersion(version);
		try
		{
			// These native libraries must match the server bit size, which is why the bit check
			// runs first.
			SybaseNativeApi.loadLibraries(customerDatabaseParams);
		}
		catch (UnsatisfiedLinkError e)
		{
			// UnsatisfiedLinkError is an Error, not an Exception, so it is caught explicitly,
			// traced with the needed bit size, and converted into a user exception.
			Trace.traceAlways("Error loading sybase library. The error is: " + e);

			String bitString = sybaseIs32Bit ? "32 bit" : "64 bit";

			Trace.traceAlways("ERROR! The sybase server is " + bitString + ". You must create the instance as "
					+ bitString + ".");

			// The detailed cause goes only to the trace; the exception carries the general
			// environment message.
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.GeneralEnvironmentException,
					new String[]
					{ "" }));

		}
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#loadSourceLibraries()
	 */
	public void loadSourceLibraries() throws EnvironmentUserException
	{
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#loadTargetLibraries()
	 */
	public void loadTargetLibraries() throws EnvironmentUserException
	{
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#checkSourceSystemEnvironment()
	 */
	public void checkSourceSystemEnvironment() throws EnvironmentUserException
	{
		// The base checks run first, then the Sybase archive-directory check.
		super.checkSourceSystemEnvironment();

		// check if archiveDirectory exists if the user has supplied this value
		String archiveDirectory = TsProperties.getArchiveDirectory();
		// Null means no directory was configured and the check is skipped; a configured path that
		// does not exist throws.
		if (archiveDirectory != null)
		{
			if (!new File(archiveDirectory).exists())
			{
				Trace.traceAlways("Error: The user specified archive directory does not exist!");
				throw new EnvironmentUserException(new LocalizableString(
						ResourceKey.TsSybaseEnvironment_NoarchiveDirectory));
			}
		}
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#checkTargetSystemEnvironment()
	 */
	public void checkTargetSystemEnvironment() throws EnvironmentUserException
	{
		// nothing specific
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#checkSourceDbEnvironment(MetadataModel, CustomerDatabaseParams, List<LocalizableString>)
	 */
	public void checkSourceDbEnvironment(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings) throws EnvironmentUserException
	{
		try
		{
			// One connection serves all four checks and is closed in the finally block; an
			// SQLException from any check, including the checkpoint permission check, becomes an
			// EnvironmentUserException.
			Connection conn = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");
			try
			{
				// truncate log on checkpoint must be turned off
				checkTruncateLogOnCheckpoint(conn, customerDatabaseParams.getName());
				// A database whose first usage row has segmap 7 is rejected here.
				checkMixedSegment(conn, customerDatabaseParams.getName());
				// Runs an actual checkpoint, so the check needs the permission it tests.
				checkCheckpointPermissions(conn);
				// Do not allow DIO devices on Linux for logs.
				checkDirectIODevice(conn, customerDatabaseParams.getName());
			}
			finally
			{
				conn.close();
			}
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}

	/**
	 * Do not allow Direct IO devices for Sybase database log on Linux.
	 */
	private void checkDirectIODevice(Connection conn, String dbName) throws SQLException, EnvironmentUserException
	{
		// If platform is not Linux skip this check.
		if (!TSUtils.isLinux())
		{
			// On other platforms the method returns without querying.
			return;
		}
		boolean useDirectIO = false;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String directIODeviceName = null;
		try
		{
			// Selects the devices of the named database whose usage fragment's logical page range,
			// from lstart up to but not including lstart plus size, contains the database's
			// logptr, that is, the devices holding its log pointer.
			preparedStatement = conn
					.prepareStatement("select a.name, a.status2 "
							+ "  from master.dbo.sysdevices a, master.dbo.sysdatabases b, master.dbo.sysusages c "
							+ " where a.vdevno = c.vdevno and b.dbid = c.dbid and b.name = ? "
							+ "   and b.logptr >= c.lstart and b.logptr < (c.lstart + c.size) ");
			preparedStatement.setString(1, dbName);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next())
			{
				String deviceName = resultSet.getString(1);
				int status = resultSet.getInt(2);
				if ((status & 1) != 0) // 0x0001 = DIO on device
				{
					if (useDirectIO)
					{
						directIODeviceName += "," + deviceName;
					}
					else
					{
						useDirectIO = true;
						directIODeviceName = deviceName;
					}
					// Stops at the first device with the DIO bit, so directIODeviceName holds that
					// single device.
					break;
				}
			}
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(preparedStatement);
		}

		// The exception is thrown after the finally block, so the statement and result set are
		// already closed.
		if (useDirectIO) // Produce problem
		{
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.TsSybaseEnvironment_DirectIODeviceNotSupported, new String[]
					{ directIODeviceName, dbName, TransformationServerProduct.getProductName() }));
		}
	}

	private void checkCheckpointPermissions(Connection conn) throws SQLException
	{
		Statement statement = conn.createStatement();
		try
		{
			// Success is the check itself; a failure propagates as SQLException and
			// checkSourceDbEnvironment turns it into an EnvironmentUserException.
			statement.execute("checkpoint"); // may throw SQLException with
												// 'Granted execute permission denied'
		}
		finally
		{
			DbUtils.closeStatement(statement);
		}
	}

	private void checkTruncateLogOnCheckpoint(Connection conn, String dbName) throws SQLException,
			EnvironmentUserException
	{
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try
		{
			// No row means the database name is unknown, which throws DbMissing before the status
			// bit is read.
			preparedStatement = conn.prepareStatement("select status from master.dbo.sysdatabases where name = ?");
			preparedStatement.setString(1, dbName);
			resultSet = preparedStatement.executeQuery();
			if (!resultSet.next())
			{
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSybaseEnvironment_DbMissing,
						new String[]
						{ dbName }));
			}
			int status = resultSet.getInt(1);
			// The 0x8 status bit is the flag this check rejects; for example, status 12 (8 plus 4)
			// fails because 12 & 8 is 8, and status 4 passes.
			if ((status & 0x8) != 0)
			{
				throw new EnvironmentUserException(new LocalizableString(
						ResourceKey.TsSybaseEnvironment_TrucateLogEnabled, new String[]
						{ dbName, TransformationServerProduct.getProductName() }));
			}
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(preparedStatement);
		}
	}

	private void checkMixedSegment(Connection conn, String dbName) throws SQLException, EnvironmentUserException
	{
		// db_id resolves the name on the server; only the first returned usage row is examined
		// below.
		final String SELECT = "select segmap from master..sysusages where dbid = db_id(?)";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = conn.prepareStatement(SELECT);
			stmt.setString(1, dbName);
			rs = stmt.executeQuery();
			if (!rs.next())
			{
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsSybaseEnvironment_DbMissing,
						new String[]
						{ dbName }));
			}
			int segmap = rs.getInt(1);
			// Only the exact value 7 is rejected; values such as 3 or 4 pass.
			if (segmap == 7)
			{
				// data and log share the same segment
				throw new EnvironmentUserException(new LocalizableString(
						ResourceKey.TsSybaseEnvironment_MixedDataAndLogNotSupported, new Object[]
						{ dbName, TransformationServerProduct.getProductName() }));
			}
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#checkTargetDbEnvironment(CustomerDatabaseParams, List<LocalizableString>)
	 */
	public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		try
		{
			// When bulk-copy apply is not allowed, the target still starts and only a warning
			// naming the database is added.
			if (!SybaseBcpApply.isAllowed(customerDatabaseParams))
			{
				warnings.add(new LocalizableString(ResourceKey.TsSybaseEnvironment_EnableFastLoad, new String[]
				{ customerDatabaseParams.getName() }));
			}
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#buildDbUrl(CustomerDatabaseParams)
	 */
	public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams)
	{
		// A null or empty database name defaults to master.
		String databaseName = customerDatabaseParams.getName();
		if (databaseName == null || databaseName.length() == 0)
		{
			databaseName = "master";
		}

		String url = "jdbc:ibm:replication:sybase" + "://" + customerDatabaseParams.getHost() + ":"
				+ customerDatabaseParams.getPort() + ";DatabaseName=" + databaseName;

		url += ";SelectMethod=cursor";

		// Null means no trace parameters are configured, and nothing is appended.
		String dataDirectSpyAttributes = getSpyTraceURLParameters(customerDatabaseParams);
		if (dataDirectSpyAttributes != null)
		{
			url += dataDirectSpyAttributes;
		}
		if (TsProperties.getDataDirectBatchPerformanceWorkaround())
		{
			url += ";BatchPerformanceWorkaround=true";
		}

		return url;
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getDbServiceName(CustomerDatabaseParams)
	 */
	public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
	{
		// The name comes from the instance, not the server; for example, instance inst1 gives
		// "SYBSQL_inst1".
		return "SYBSQL_" + customerDatabaseParams.getInstance();
	}

	/**
	 * @see com.galtetix.ts.util.TsEnvironment#getDbServiceName(Connection)
	 */
	public String getDbServiceName(Connection connection) throws EnvironmentUserException
	{
		try
		{
			// Rebuilds the parameters from the connection so that both overloads derive the name
			// the same way.
			CustomerDatabaseParams customerDatabaseParams = getCustomerDatabaseParamsFromConnection(connection);
			return getDbServiceName(customerDatabaseParams);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
	}

	protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target)
			throws SQLException
	{
		// Assumes that the driver connection implements ExtEmbeddedConnection, so another driver
		// fails with ClassCastException. A failed unlock raises AssertionError, which the
		// SQLException handlers of callers do not catch.
		ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection) connection;
		boolean unlocked = embeddedCon.unlock("IIDRDATADIRECT");
		if (!unlocked)
		{			
			throw new AssertionError();
		}

		// source_or_target is not consulted, so source and target connections both use read
		// committed.
		connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
	}

	protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException
	{
		// no adjustments
	}

	protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName)
	{
		// For example, connection name "Encoding" becomes client user "TS-Encoding".
		connectionProperties.put("CLIENTUSER", "TS-" + connectionName);
	}

	protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName)
	{
		// Adds two wrapper layers, SybaseCdcConnection inside CdcJdbcConnection;
		// loadJdbcDriverEncoding unwraps exactly these layers.
		return CdcJdbcConnection.createConnection(new SybaseCdcConnection(connection, connectionName));
	}

	protected boolean isSybase32Bit()
	{
		return sybaseIs32Bit;
	}

	/**
	 * Calculates the system time offset between a database system and GMT.
	 * 
	 * @see com.galtetix.ts.util.TsEnvironment#getDbSystemTimeOffset(java.sql.Connection)
	 */
	protected int getDbSystemTimeOffset(Connection dbConnection) throws SQLException
	{
		long utcTime, localTime;
		ResultSet resultSet = null;

		Statement statement = dbConnection.createStatement();
		try
		{
			// Both timestamps come from one statement, so they are read at the same server moment;
			// the code assumes a row is returned.
			resultSet = statement.executeQuery("SELECT GetUtcDate(), GetDate()");
			resultSet.next();
			utcTime = resultSet.getTimestamp(1).getTime();
			localTime = resultSet.getTimestamp(2).getTime();
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
		// The offset is local time minus UTC in milliseconds; for example, a server two hours
		// behind UTC gives -7,200,000 before rounding, and any offset within a day fits in an int.
		return roundTimeOffset((int) (localTime - utcTime));
	}

	public ArrayList<DbTableName> getScrapedSystemTables()
	{
		// Returns a new empty list on each call, because no system tables are scraped.
		return new ArrayList<DbTableName>();
	}

	public boolean allowedToReplicate(String schema)
	{
		// No schema is excluded from replication.
		return true;
	}

	public boolean supportsDdlScraping()
	{
		return false;
	}

	public boolean requiresHistoryMaintenance()
	{
		return false;
	}

	public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection,
			List<LocalizableString> warnings)
			throws EnvironmentUserException, CustomerDatabaseException
	{
		/*
		 * Do nothing for Sybase. We don't scrape DDL
		 */
	}

	private String getDbCharsetNameFromSybase(Connection dbConn) throws EnvironmentUserException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String dbCharsetName = null;

		try
		{
			// Reads the name of the charset whose id equals the value of configuration row 131;
			// returns null when no row matches and wraps any SQLException.
			stmt = dbConn.prepareStatement("SELECT ch.name "
			+ "   FROM master.dbo.syscharsets AS ch "
			+ "   INNER JOIN master.dbo.syscurconfigs conf on ch.id = conf.value "
			+ "  where conf.config = 131");
			rs = stmt.executeQuery();
			if (rs.next())
			{
				dbCharsetName = rs.getString("name");
			}
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}

		return dbCharsetName;
	}

	/**
	 * @param nativeCharsetId The native charset id
	 * @param nativeCharsetName The Sybase native charset name
	 * @return List<CharsetOption>
	 */
	public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName)
	{
		// The list is built in tiers: first best substitutes from the overlap list, then JVM
		// charsets of similar byte length, then all other JVM charsets. Each later entry is added
		// only if contains, through CharsetOption equality, finds no equal option.
		List<CharsetOption> substituteList = new ArrayList<CharsetOption>();

		// BEST-FIT CHARSET
		// Look up by sybase native encoding name in the overlapping charset list
		CharsetCharacteristics charsetCharacteristics = CharsetRegistry
				.findCharsetCharacteristicsBySybaseCharsetNameInAll(nativeCharsetName);
		List<OverlappingCharset> overlappingCharsets = null;
		if (charsetCharacteristics != null)
		{
			overlappingCharsets = charsetCharacteristics.getOverlappingCharsets();
		}
		if (overlappingCharsets != null)
		{
			for (OverlappingCharset overlappingCharset : overlappingCharsets)
			{
				// Look for charset in TS charset list
				CharsetCharacteristics substituteCharsetCharacteristics = CharsetRegistry
						.findCharsetCharacteristicsByName(overlappingCharset.getCharsetName());
				// Overlapping names that have no registry entry are skipped.
				if (null != substituteCharsetCharacteristics)
				{
					// The last argument is the Sybase names in Arrays.toString form, for example
					// "[utf8]", or "" when there are none.
					substituteList.add(new CharsetOption(CharsetOption.OptionLevel.BEST_SUBSTITUTE, overlappingCharset
							.getCharsetName(), -1,
							null != substituteCharsetCharacteristics.getSybaseCharsetNames() ? Arrays
									.toString(substituteCharsetCharacteristics.getSybaseCharsetNames()) : ""));
				}
			}
		}

		// ALL JVM CHARSETS
		// JVM sorts entries
		SortedMap<String, Charset> availableCharsets = Charset.availableCharsets();

		// availableCharsets is sorted by canonical name, so the second and third tiers are added
		// in one alphabetical pass and interleave rather than forming separate groups.
		for (Map.Entry<String, Charset> entry : availableCharsets.entrySet())
		{
			CharsetCharacteristics substituteCharsetCharacteristics = CharsetRegistry
					.findCharsetCharacteristicsByName(entry.getKey());
			if (null == substituteCharsetCharacteristics)
			{
				// JVM charsets that the registry does not know are left out of the list.
				continue;
			}
			
			if(charsetCharacteristics != null
					&& charsetCharacteristics.isSimilarByteLength(substituteCharsetCharacteristics))
			{
				CharsetOption charsetOption = new CharsetOption(CharsetOption.OptionLevel.SIMILAR_ENCODING_LENGTH, substituteCharsetCharacteristics.getCharset()
				.name(), -1, null != substituteCharsetCharacteristics.getSybaseCharsetNames() ? Arrays
				.toString(substituteCharsetCharacteristics.getSybaseCharsetNames()) : "");
				// Skips a charset already offered as a best substitute, if the options compare
				// equal.
				if (!substituteList.contains(charsetOption))
				{
					substituteList.add(charsetOption);
				}
			}
			else
			{
				CharsetOption charsetOption = new CharsetOption(CharsetOption.OptionLevel.ALL, substituteCharsetCharacteristics.getCharset().name(), -1,
					null != substituteCharsetCharacteristics.getSybaseCharsetNames() ? Arrays
							.toString(substituteCharsetCharacteristics.getSybaseCharsetNames()) : "");
			
				if (!substituteList.contains(charsetOption))
				{
					substituteList.add(charsetOption);
				}
			}
		}

		return substituteList;
	}
	
	public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
	throws EnvironmentUserException
	{
		Connection connection = null;
		try
		{
			// The connection comes through wrapCustomerDatabaseConnection, which gives it the two
			// wrapper layers unwrapped below.
			connection = openCustomerDatabaseConnection(customerDatabaseParams, "Load JDBC Encoding");

			// Reach the driver connection to read its communication charset
			SybaseCdcConnection sybaseConnection = (SybaseCdcConnection) ((CdcJdbcConnection) connection)
					.getConnectionDelegate();
			// Reaches the innermost driver connection, which is the one that reports the
			// communication charset.
			ExtConnection extCon = (ExtConnection) sybaseConnection.getConnectionDelegate();
			jdbcNativeEncodingName = extCon.getCommunicationCharset();
			
			// The same connection is reused for the system-table query that gives the server
			// charset.
			databaseNativeEncodingName = getDbCharsetNameFromSybase(connection);
			
			// A mismatch only adds a warning; for example, driver iso_1 with server utf8 warns and
			// continues as long as iso_1 maps to a JVM charset.
			if(!jdbcNativeEncodingName.equals(databaseNativeEncodingName))
			{
				warnings.add(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningJdbcDbCharsetMismatch,
						new String[]
						{ String.valueOf(jdbcNativeEncodingName) }));
			}
			
			// Looks up the Sybase name among JVM-supported charsets. A miss throws
			// NecessityException, which the SQLException handler does not catch, but the finally
			// block still closes the connection.
			jdbcCommunicationCharset = CharsetRegistry.findCharsetCharacteristicsBySybaseCharsetName(jdbcNativeEncodingName);
			if (jdbcCommunicationCharset == null)
			{
				throw new NecessityException("The JDBC driver returns data in an encoding not supported by current JVM. JDBC: "
						+ jdbcNativeEncodingName + " DB: " + databaseNativeEncodingName);
			}
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeConnection(connection);
		}
	}
	
	public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
	throws EnvironmentUserException
{
	// National charset not applicable.
}

public boolean isJdbcCommCharsetDifferent()
{
	// Valid only after loadJdbcDriverEncoding has set both names; the result is true when the
	// driver and server charset names differ.
	return !jdbcNativeEncodingName.equals(databaseNativeEncodingName); 
}

public boolean isJdbcUnicodeCommCharsetDifferent()
{
	// There is no national charset for Sybase, so it never differs.
	return false;
}

public CharsetCharacteristics getJdbcCommunicationCharset()
{
	// Returns null until loadJdbcDriverEncoding has run.
	return jdbcCommunicationCharset;
}

public CharsetCharacteristics getJdbcUnicodeCommunicationCharset()
{
	// Always throws, because Sybase has no national communication charset.
	throw new NecessityException("JDBC national comminication charset not applicable");
}

public void saveDatabaseStateProperties(Connection customerDatabaseConnection)
	throws EnvironmentUserException, TsPropertyException
{// no state properties for Sybase
}


}
