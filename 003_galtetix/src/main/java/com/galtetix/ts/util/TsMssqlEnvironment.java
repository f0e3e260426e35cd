/*
 * Checks and prepares a SQL Server customer database for change capture and apply. It loads the
 * JDBC driver and native libraries, and validates server version, bitness, login privileges,
 * recovery model, backups, distributor links, containment, durability and AlwaysOn setup. It also
 * builds, tunes and wraps JDBC connections. Each public check opens a temporary connection through
 * openCustomerDatabaseConnection, runs a fixed sequence of private checks on one Statement, and
 * turns SQLException into EnvironmentUserException. Three static fields are shared by all
 * instances: the server version, the AlwaysOn cluster info and the BCP tools path. The isSql*
 * predicates and getToolsRootPathQuery read the cached version, so getDatabaseVersion must already
 * have run.
 */
package com.galtetix.ts.util;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.Messages;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.mssql.Mssql2005CdcConnection;
import com.galtetix.ts.jdbc.mssql.Mssql2008CdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnMetadataInfo;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnMetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.Utility;
import com.galtetix.ts.scrapers.mssqlscraper.reader.AlwaysOnConfigurationValidator;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MssqlReplicationInfo;
import com.galtetix.ts.util.mssql.MsSqlServerDatabaseVersion;
import com.galtetix.ts.util.mssql.MssqlDotNetApi;
import com.galtetix.ts.util.mssql.MssqlNativeApi;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.io.File;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

/**
 * Overrides the TsEnvironment hooks for SQL Server. The private check* methods are helpers called
 * from the public entry points, and they report failure only by throwing EnvironmentUserException
 * or adding to the warnings list.
 */
public class TsMssqlEnvironment extends TsEnvironment
{

    /* Database's version */
    private static MsSqlServerDatabaseVersion databaseVersion = null;

    /**
     * Holds the last cluster info read by loadAlwaysOnClusterInfo, or null when the database is
     * not in an AlwaysOn group. It is static, so every instance sees the same value until the next
     * load.
     */
    private static AlwaysOnMetadataInfo alwaysOnClusterInfo;

    /**
     * Registry reads run on the database host, with the result returned through the single output
     * parameter marked by the question mark. getToolsRootPathQuery picks one of these per server
     * version.
     */
    private static final String XP_INSTANCE_REGREAD_TOOLS_PATH_110 = "exec master.dbo.xp_regread N'HKEY_LOCAL_MACHINE', N'Software\\Microsoft\\Microsoft SQL Server\\110\\Tools\\ClientSetup', N'Path', ? , 'no_output'";
    private static final String XP_INSTANCE_REGREAD_TOOLS_PATH_120 = "exec master.dbo.xp_regread N'HKEY_LOCAL_MACHINE', N'Software\\Microsoft\\Microsoft SQL Server\\120\\Tools\\ClientSetup', N'Path', ? , 'no_output'";
    private static final String XP_INSTANCE_REGREAD_ODBC_TOOLS_PATH_120 = "exec master.dbo.xp_regread N'HKEY_LOCAL_MACHINE', N'Software\\Microsoft\\Microsoft SQL Server\\120\\Tools\\ClientSetup', N'ODBCToolsPath', ? , 'no_output'";
    private static final String XP_INSTANCE_REGREAD_ODBC_TOOLS_PATH_130 = "exec master.dbo.xp_regread N'HKEY_LOCAL_MACHINE', N'Software\\Microsoft\\Microsoft SQL Server\\130\\Tools\\ClientSetup', N'ODBCToolsPath', ? , 'no_output'";

    /**
     * Set only after a path has been read, checked to exist and found to contain bcp.exe. Once
     * set, getRootBcpPath returns it without querying again.
     */
    private static String toolsRootPath = null;

	/* Common SQL statements for SQLSERVER scrapers */
	private static ResourceAdapter sqlStatements
		= new ResourceAdapter("com.galtetix.ts.scrapers.mssqlscraper.sqlstatements");

    @Override
    public void loadCustomerDatabaseDrivers() throws EnvironmentUserException
    {
        // The driver is loaded by class name, so a missing driver jar only shows up here, as an
        // EnvironmentUserException from loadJDBCDriver.
        String driverClassName = "com.ibm.replication.jdbc.sqlserver.SQLServerDriver";
        loadJDBCDriver(driverClassName);
    }

    @Override
    public void loadCommonLibraries() throws EnvironmentUserException
    {
        // The base libraries load first, then the SQL Server native ones.
        super.loadCommonLibraries();
        try
        {
            // Throwable is caught so that link errors from missing native libraries, which are
            // Errors rather than Exceptions, also surface as EnvironmentUserException.
            MssqlNativeApi.loadLibraries();
        }
        catch (Throwable e)
        {
            throw new EnvironmentUserException(e);
        }
    }

	/////////////////////
	// USER AUTHORIZATION
	/////////////////////

	/**
	 * Check user authorization for source database.
	 */
	private void checkJdbcSourceUserAuthorization(Statement statement)
			throws EnvironmentUserException, SQLException
	{
		// A source login must be in the server-wide sysadmin role; there is no fallback here.
		byte[] sid = getUserSid(statement);
		checkSysadminPrivileges(sid, statement);
	}


	/**
	 * Check user authorization for target database.
	 */
	private void checkJdbcTargetUserAuthorization(Statement statement)
			throws EnvironmentUserException, SQLException
	{
		// A target login passes either as sysadmin or as both bulkadmin and db_owner.
		byte[] sid = getUserSid(statement);
		try
		{
			checkSysadminPrivileges(sid, statement);
		}
		catch (EnvironmentUserException e)
		{
			// Reached only when the sysadmin check failed. A failure in either of these two checks
			// replaces the sysadmin error.
			checkBulkAdminPrivileges(sid, statement);
			checkDbOwnerPrivileges(sid, statement);
		}
	}


	/**
	 * Returns an identificator of the currently logged user.
	 */
	private byte[] getUserSid(Statement statement)
			throws EnvironmentUserException, SQLException
	{
		ResultSet resultSet = null;
		try
		{
			// SUSER_SID returns the binary security id of the current login, which is compared
			// byte for byte with the role member lists below.
			resultSet = statement.executeQuery("SELECT SUSER_SID()");
			if (!resultSet.next())
			{
				throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.TsMssqlEnvironment_StatementNoRows,
					new String[]{"SELECT SUSER_SID()"}));
			}

			// Only the first row is read; the query returns one row per call.
			return resultSet.getBytes(1);
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
		}
	}


	/**
	 * Check whether the currently logged user has 'sysadmin' privileges.
	 */
	private void checkSysadminPrivileges(byte[] sid, Statement statement)
			throws SQLException, EnvironmentUserException
	{
		ResultSet resultSet = null;
		try
		{
			// Scans the role members one row at a time until a MemberSID equals the login's sid.
			// If the rows run out first, the login is not a member and the method throws.
			resultSet = statement.executeQuery("EXEC sp_helpsrvrolemember 'sysadmin'");
			byte[] member;
			do
			{
				if (!resultSet.next())
				{
					throw new EnvironmentUserException(new LocalizableString(
						ResourceKey.TsMssqlEnvironment_SysadminRequired,
						TransformationServerProduct.getProductName()));
				}
				// Arrays.equals compares contents, so two equal sids held in separate arrays
				// match. A null sid only matches a null MemberSID.
				member = resultSet.getBytes("MemberSID");
			}
			while(!Arrays.equals(sid, member));
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
		}
	}


	/**
	 * Check whether the currently logged user has 'bulkadmin' privileges.
	 */
	private void checkBulkAdminPrivileges(byte[] sid, Statement statement)
			throws SQLException, EnvironmentUserException
	{
		ResultSet resultSet = null;
		try
		{
			// Same scan as the sysadmin check, but against the server role bulkadmin, with its own
			// error message.
			resultSet = statement.executeQuery("EXEC sp_helpsrvrolemember 'bulkadmin'");
			byte[] member;
			do
			{
				if (!resultSet.next())
				{
					throw new EnvironmentUserException(new LocalizableString(
						ResourceKey.TsMssqlEnvironment_BulkAdminRequired,
						TransformationServerProduct.getProductName()));
				}
				member = resultSet.getBytes("MemberSID");
			}
			while(!Arrays.equals(sid, member));
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
		}
	}


	/**
	 * Check whether the currently logged user has 'db_owner' privileges.
	 */
	private void checkDbOwnerPrivileges(byte[] sid, Statement statement)
			throws SQLException, EnvironmentUserException
	{
		ResultSet resultSet = null;
		try
		{
			// sp_helprolemember lists members of a database role, so this checks db_owner in the
			// connection's current database rather than server-wide.
			resultSet = statement.executeQuery("EXEC sp_helprolemember 'db_owner'");
			byte[] member;
			do
			{
				if (!resultSet.next())
				{
					throw new EnvironmentUserException(new LocalizableString(
						ResourceKey.TsMssqlEnvironment_DbOwnerRequired,
						TransformationServerProduct.getProductName()));
				}
				member = resultSet.getBytes("MemberSID");
			}
			while(!Arrays.equals(sid, member));
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
		}
	}

    
	private void checkNonSystemDb(Statement stmt)
			throws SQLException, AssertionError, EnvironmentUserException
	{
		boolean isSystem = false;

		// The four names are compared case-sensitively against the connection's catalog.
		String databaseName = stmt.getConnection().getCatalog();
		if (databaseName.equals("master") || databaseName.equals("model") ||
				databaseName.equals("msdb") || databaseName.equals("tempdb"))
		{
			isSystem = true;
		}

		// A database whose category has the 16 bit set is treated like a system database and
		// rejected. The flag comes from master.dbo.sysdatabases for the current DB_NAME().
		ResultSet rs = stmt.executeQuery(
				"SELECT CASE WHEN category & 16 = 16 THEN 1 ELSE 0 END AS is_distributor " +
				"FROM master.dbo.sysdatabases WHERE name = DB_NAME()");
		// Every existing database has a row in sysdatabases, so an empty result means an
		// inconsistent server, not a user error.
		if (!rs.next()) throw new AssertionError();
		int isDistributor = rs.getInt(1);
		rs.close();
		if (isDistributor == 1) isSystem = true;

		if (isSystem)
		{
			throw new EnvironmentUserException(new LocalizableString(
				ResourceKey.TsMssqlEnvironment_SysteamDbNotAllowed,
				TransformationServerProduct.getProductName()));
		}
	}

	/**
	 * Checks the recovery model of the database and that a full backup exists.
	 * @param stmt
	 *            A statement used to execute SQL statements.
	 * @throws EnvironmentUserException
	 *             If check fails, e.g. the database is not OK
	 * @throws SQLException
	 *             If a JDBC error occurs
	 * @throws AssertionError
	 *             If the recovery model query returns no row
	 */
    private void checkRecoveryModel(Statement stmt) 
    throws SQLException, AssertionError, EnvironmentUserException
    {
	 	// DATABASEPROPERTYEX reports the current database's recovery model as text, such as FULL,
	 	// BULK_LOGGED or SIMPLE.
	 	String getRecoveryModelQuery =
            "SELECT DATABASEPROPERTYEX(DB_NAME(), 'Recovery')";
        ResultSet recoveryModelRS = null;
        recoveryModelRS = stmt.executeQuery(getRecoveryModelQuery);
        try
        {
	    	if (!recoveryModelRS.next())
                throw new AssertionError();

            // Only FULL and BULK_LOGGED pass, compared case-insensitively. For example, SIMPLE
            // fails with IncorrectRecoveryModel.
            if (!recoveryModelRS.getString(1).equalsIgnoreCase("BULK_LOGGED") &&
                !recoveryModelRS.getString(1).equalsIgnoreCase("FULL"))
            {
                throw new EnvironmentUserException(new LocalizableString(
		    		ResourceKey.TsMssqlEnvironment_IncorrectRecoveryModel));
            }
        }
        finally
        {
        	DbUtils.closeResultSet(recoveryModelRS);
        }

        // The second part reads the backup position from the DBCC database-table info through a
        // prepared statement owned and closed by this method.
        PreparedStatement dbccStmt = Utility.prepareDbccDbTableStatement(stmt.getConnection());
        try
        {
            CurrentPosition backupPosition = Utility.getDbccDbTableInfo(dbccStmt).getBackupPosition();
            // The DBCC read happens inside the connection's transaction, so it is rolled back
            // right away to end that transaction before further checks.
            dbccStmt.getConnection().rollback();
            // A backup position equal to the handler's minimum position means no full backup has
            // been taken, and capture cannot start without one.
            if (BookmarkHandlerProvider.getHandler().isMinimum(backupPosition))
                throw new EnvironmentUserException(new LocalizableString(
                    ResourceKey.TsMssqlEnvironment_FullBackupRequired));
        }
        finally
        {
        	dbccStmt.close();
        }
    }

	/**
	 * Check distributor. Only one of the following two scenarios must occur:
	 * 1. Both distributor and subscriber are located on the same server.
	 * 2. Distributor and subscriber are located on separate servers with appropriate
     *    Linked Servers configured on both.
	 * @param stmt
	 *            A statement used to execute SQL statements.
	 * @throws EnvironmentUserException
	 *             If check fails, e.g. Linked Server missing
	 * @throws SQLException
	 *             If a JDBC error occurs
	 */
    private void checkDistributor(Statement stmt) 
    throws SQLException, AssertionError, EnvironmentUserException
    {
    	// Reads the replication settings for this connection: whether the distributor is local,
    	// plus the distributor and local server names used in the two linked-server probes.
    	MetadataProvider metadataProvider = new MetadataProvider();
    	MssqlReplicationInfo msreplInfo = 
    		metadataProvider.loadMssqlReplicatioInfo(stmt.getConnection());
    	
    	// Return successfully if distributor is the subscriber.
    	if (msreplInfo.isLocalDistributor())
    	{
    		return;
    	}
    	
    	// Check if LinkedServer with the distributor name is defined at the subscriber host.
    	String distributor = msreplInfo.getDistributor();
    	String localServerName = msreplInfo.getLocalServer();
    	
    	String helpServerQuery = "EXEC sp_helpserver ?";
    	
    	// Execute the first query.
    	Connection conn = stmt.getConnection();
    	// The first probe runs sp_helpserver locally with the distributor name as a bound
    	// parameter. It only checks that the call succeeds; the rows are discarded.
    	PreparedStatement pstmt = conn.prepareStatement(helpServerQuery);
    	
    	pstmt.setString(1, distributor);
    	
    	try
    	{
	        // Any SQLException here is reported as a missing linked server, naming both servers,
	        // and the original error text is dropped.
	        ResultSet helpServerRS = pstmt.executeQuery();
	        helpServerRS.close();
    	}
    	catch (SQLException e)
    	{
    		throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_LinkedServerRequired,
    				new String[]{localServerName, distributor}));
    	}
    	pstmt.close();
    	
    	// The linked server name is an identifier, so quotes inside it are doubled
    	String remoteHelpServerQuery = MessageFormat.format("EXEC \"{0}\".master.dbo.sp_helpserver ?",
    			distributor == null ? null : distributor.replace("\"", "\"\""));
    	
    	// The second probe runs sp_helpserver on the distributor, through the linked server, for
    	// the local server name, so it checks the link in the other direction. For example, a
    	// distributor named dist"1 becomes "dist""1".master.dbo.sp_helpserver.
    	pstmt = conn.prepareStatement(remoteHelpServerQuery);
    	pstmt.setString(1, localServerName);

    	// Execute the second query.
    	try
    	{
	        ResultSet helpServerRS = pstmt.executeQuery();
	        helpServerRS.close();
    	} 
    	catch (SQLException e)
    	{
    		// Unlike the first probe, this failure keeps the driver's message, because a remote
    		// call can fail for reasons other than a missing link.
    		throw new EnvironmentUserException(
    				new LocalizableString(ResourceKey.TsMssqlEnvironment_LinkServerConnectionError,
    						new String[]{localServerName, distributor, e.getMessage()}));
    	}
    }	

    
	//////////////////////////////
	// MAIN DATABASES ENVIRONMENT
	//////////////////////////////

    /**
     * Retrieves the database code page of the given customer database param.
     * 
     * @param customerDatabaseParams
     * 			The params required to make the connection and the query.
     *
     */
	@Override
    public String getDbEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		Connection connection = null;
		try
		{
			// Opens a dedicated connection labelled Encoding and closes it in finally, so the
			// Connection overload does the actual work.
			connection = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
			return getDbEncoding(connection, warnings);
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

    /**
     * Retrieves the name of the charset matching the database code page.
     * 
     * @param connection
     * 			The connection used for the query.
     *
     */
	@Override
    public String getDbEncoding(Connection connection, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		// Converts the database collation's code page into a Java charset name.
		int codePage = getNativeDbEncodingId(connection, warnings);
		CharsetCharacteristics charsetCharacteristics =
				CharsetRegistry.findCharsetCharacteristicsByCodePage(codePage);
		if (charsetCharacteristics == null)
		{
			// When the first lookup finds nothing, a wider lookup decides the error. If it finds
			// characteristics, the exception carries them; if it finds nothing, the code page is
			// reported as unmapped.
			charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCodePageInAll(codePage);
			if (charsetCharacteristics == null)
				throw new UnmappedEncodingException(codePage);
			else
				throw new JvmUnsupportedEncodingException(codePage, charsetCharacteristics);
		}
		// Returns the canonical Java charset name, for example windows-1252 for code page 1252.
		return charsetCharacteristics.getCharset().name();
	}


    /**
     * Retrieves the database national code page (unicode). We currently only support UTF-16LE.
     * 
     * @param customerDatabaseParams
     * 			The customer database params.
     *
     */
	@Override
    public String getDbNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		Connection connection = null;
		// The Connection overload never touches its connection, so passing null is enough and no
		// database session is opened.
		return getDbNationalEncoding(connection, warnings);
	}

    /**
     * Retrieves the database national code page (unicode). We currently only support UTF-16LE.
     * 
     * @param connection
     * 			The connection to the customer database.
     *
     */
	@Override
    public String getDbNationalEncoding(Connection connection, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
        // The national encoding is fixed to UTF-16LE whatever the database settings, and its IANA
        // name is returned.
        return CharsetRegistry.getUtf16LeCharsetCharacteristics().getIanaEncodingName();
	}


    /**
     * Retrieves the database code page of the given customer database param.
     * 
     * @param customerDatabaseParams
     * 			The params required to make the connection and the query.
     *
     */
	@Override
    public int getNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		Connection connection = null;
		try
		{
			// Same open, delegate and close pattern as the getDbEncoding params overload, with a
			// separate connection per call.
			connection = openCustomerDatabaseConnection(customerDatabaseParams, "Encoding");
			return getNativeDbEncodingId(connection, warnings);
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

	/**
	 * Reads the current database's collation, then that collation's code page, in one query.
	 * Failures, including an empty result, become EnvironmentUserException.
	 */
	public int getNativeDbEncodingId(Connection connection, List<LocalizableString> warnings)
			throws EnvironmentUserException
	{
		// DATABASEPROPERTYEX returns sql_variant, so the collation is cast to NVARCHAR before it
		// is passed to COLLATIONPROPERTY.
		String sql = "SELECT COLLATIONPROPERTY(CAST(DATABASEPROPERTYEX(DB_NAME(), 'Collation') AS NVARCHAR(128)), 'CodePage')";
		ResultSet resultSet = null;
		Statement statement = null;
		try
		{
			statement = connection.createStatement();
			resultSet = statement.executeQuery(sql);
			if (!resultSet.next())
				throw new EnvironmentUserException(
						new LocalizableString(ResourceKey.TsMssqlEnvironment_NoRows,
								new String[]{sql}));
			// The code page is the first column of the single row, for example 1252.
			return resultSet.getInt(1);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
	}

    /**
     * Not used for MS SQL; always returns an empty name.
     * 
     * @param customerDatabaseParams
     * 			The customer database params.
     *
     */
	@Override
    public String getNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
		throws EnvironmentUserException
	{
		return "";
	}


    /**
     * Not used for MS SQL; always returns -1.
     * 
     * @param customerDatabaseParams
     * 			The customer database params.
     *
     */
	@Override
    public int getNationalNativeDbEncodingId(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
		throws EnvironmentUserException

	{
		return -1;
	}

    /**
     * Not used for MS SQL; always returns an empty name.
     * 
     * @param customerDatabaseParams
     * 			The customer database params.
     *
     */
	@Override
    public String getNationalNativeDbEncodingName(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
		throws EnvironmentUserException

	{
		return "";
	}


	/**
	 * SQL Server needs no common system-level checks, so the hook does nothing.
	 */
	@Override
    public void checkCommonSystemEnvironment() throws EnvironmentUserException
	{
	}


	/**
	 * Gets root path to BCP utility, read from the server registry and cached.
	 * 
	 * @param connection
	 *        connection to the customer database.
	 * @return
	 *        The root path to BCP utility.
	 * @throws EnvironmentUserException 
	 */
	public String getRootBcpPath(Connection connection)  throws EnvironmentUserException
	{
		// Reads the cached value first, so the registry is queried at most until one lookup
		// succeeds.
		if (toolsRootPath != null)
		{
			return toolsRootPath;
		}
		CallableStatement callableStatement = null;
		try
		{
	        // The query text depends on the cached databaseVersion, so a version check must
	        // already have run.
	        String query = getToolsRootPathQuery();
			callableStatement = connection.prepareCall(query);
			// The output parameter receives the registry value written by xp_regread.
			callableStatement.registerOutParameter(1, Types.VARCHAR);
			callableStatement.execute();
	        String tmpToolsRootPath = callableStatement.getString(1);
	        // A null value means the registry key or value was absent. The message gets an empty
	        // path because there is no path to show.
	        if (tmpToolsRootPath == null)
	        {
				throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.BcpRootPathDiscoveringTool_pathDoesNotExist,
					new String[]{""}));
	        }
	        // The path must exist and be a directory before its contents are listed.
	        ensurePathExists(tmpToolsRootPath);
	        boolean bcpFound = isFolderContainingBcp(tmpToolsRootPath);
	        if (!bcpFound)
	        {
				throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.BcpRootPathDiscoveringTool_pathisDoesNotContainBcp,
					new String[]{tmpToolsRootPath, TransformationServerProduct.getProductName()}));
	        }
	        // The cache is written only after every check has passed, so a failed lookup is
	        // retried on the next call.
	        toolsRootPath = tmpToolsRootPath;
		}
		catch (EnvironmentUserException e)
		{
			// Every inner failure, including those thrown just above, is wrapped once more in a
			// BcpRootPathDiscoveringTool_error that keeps the inner message as its cause text.
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.BcpRootPathDiscoveringTool_error,
					new Object[]{TransformationServerProduct.getProductName()},
					e.getLocalizableMessage()), e);
		}
		catch (SQLException e)
		{
			// SQL errors from xp_regread get the same outer message, with the driver text
			// converted into a localizable cause.
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.BcpRootPathDiscoveringTool_error,
					new Object[]{TransformationServerProduct.getProductName()},
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		finally
		{
			DbUtils.closeStatement(callableStatement);
		}
		return toolsRootPath;
	}

	/**
	 * Returns true only when the folder directly contains an entry named exactly bcp.exe. The name
	 * match is case-sensitive and subfolders are not searched.
	 */
	private boolean isFolderContainingBcp(String bcpPath)
	        throws EnvironmentUserException {
	    File bcpFolder = new File(bcpPath);
	    ensurePathExists(bcpPath);
	    File[] files = bcpFolder.listFiles();
	    boolean bcpFound = false;
	    // Stops at the first match.
	    for (File listedFile : files)
	    {
	    	if (listedFile.getName().equals("bcp.exe"))
	    	{
	    		bcpFound = true;
	    		break;
	    	}
	    }
	    return bcpFound;
	}

	/**
	 * Maps the cached server version to a registry query. For 2012 it reads Path under the 110
	 * key; for 2014 and 2016 it reads ODBCToolsPath under the 120 and 130 keys. Any other version
	 * leaves the query null.
	 */
	private String getToolsRootPathQuery()
	{
		String query = null;

		if (databaseVersion.isSql2012())
		{
			query = XP_INSTANCE_REGREAD_TOOLS_PATH_110;
		}
		else
		{
			if (databaseVersion.isSql2014())
			{
				query = XP_INSTANCE_REGREAD_ODBC_TOOLS_PATH_120;
			}
			else if (databaseVersion.isSql2016())
			{
				query = XP_INSTANCE_REGREAD_ODBC_TOOLS_PATH_130;
			}
		}
		return query;
	}

	/**
	 * Throws pathDoesNotExist for a missing path and pathIsNotDirectory for a file, each naming
	 * the path given.
	 */
	protected void ensurePathExists(String serverRoot) throws EnvironmentUserException
	{
		File file = new File(serverRoot);
		if (!file.exists())
		{
			throw new EnvironmentUserException(new LocalizableString(
				ResourceKey.BcpRootPathDiscoveringTool_pathDoesNotExist,
				new String[]{serverRoot}));
		}
		if (!file.isDirectory())
		{
			throw new EnvironmentUserException(new LocalizableString(
				ResourceKey.BcpRootPathDiscoveringTool_pathIsNotDirectory,
				new String[]{serverRoot}));
		}
	}

	/**
	 * Checks environment configuration of a customer database - this affect both source and target databases
	 * @param customerDatabaseParams
	 *            The params required to make the connection
	 * @throws EnvironmentUserException
	 *             If some of the security restrictions are wrong
	 */
	@Override
	public void checkCommonDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) 
	throws EnvironmentUserException
	{
        try
        {
            // A single connection is opened for all common checks and closed in finally, even when
            // a check throws.
            Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");
            try
            {
                Statement stmt = tmpDbConnection.createStatement();
                // The order matters: the version check caches databaseVersion, which
                // isSql2014AndAbove reads on the next line.
                checkNonSystemDb(stmt);
                checkMssqlVersion(stmt, customerDatabaseParams.isLocalEnvironment());
                // Delayed durability is checked only on 2014 and later, where the durability
                // setting exists.
                if (isSql2014AndAbove())
                {
                    checkDelayedDurability(stmt, customerDatabaseParams.getName());
                }
                if (PrereleaseInfo.isAlwaysOnEnabled())
                {
                    // The cluster info must be loaded before checkCommonAlwaysOn, because the
                    // validator is built from the static field that this call replaces.
                    loadAlwaysOnClusterInfo(tmpDbConnection);
                    checkCommonAlwaysOn(customerDatabaseParams.getHost(), warnings, tmpDbConnection);
                }
            }
            finally
            {
                tmpDbConnection.close();
            }
        }
        catch (SQLException e)
        {
            throw new EnvironmentUserException(e);
        }
	}

	/**
	 * Builds a validator from the static cluster info, the derived isAlwaysOn flag and two
	 * TsProperties settings, then delegates the source-side AlwaysOn checks to it.
	 */
	void checkSourceAlwaysOn(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings, Connection tmpDbConnection,
			MetadataModel metadataModel) throws EnvironmentUserException {

		AlwaysOnConfigurationValidator validator = new AlwaysOnConfigurationValidator(
				alwaysOnClusterInfo, isAlwaysOn(), TsProperties.isAlwaysOnEnabled(), TsProperties.getArchiveDirectory());

		validator.checkSourceAlwaysOn(customerDatabaseParams, warnings, tmpDbConnection, metadataModel);
	}

	/**
	 * Same validator setup as checkSourceAlwaysOn, but runs the checks shared by source and target
	 * for the given host.
	 */
	void checkCommonAlwaysOn(String host, List<LocalizableString> warnings, Connection tmpDbConnection) throws EnvironmentUserException {
		AlwaysOnConfigurationValidator validator = new AlwaysOnConfigurationValidator(
				alwaysOnClusterInfo, isAlwaysOn(), TsProperties.isAlwaysOnEnabled(), TsProperties.getArchiveDirectory());

		validator.checkCommonAlwaysOn(host, warnings, tmpDbConnection);
	}

	/**
	 * Replaces the shared cluster info on every call. A null result makes isAlwaysOn() return
	 * false afterwards.
	 */
	void loadAlwaysOnClusterInfo(Connection tmpDbConnection) throws EnvironmentUserException {
		AlwaysOnMetadataProvider alwaysOnMetadataProvider = new AlwaysOnMetadataProvider();
		alwaysOnClusterInfo = alwaysOnMetadataProvider.loadAlwaysOnClusterInfo(tmpDbConnection);
	}

    /**
     * Returns customer database service name.
     * @param customerDatabaseParams The params required to make the connection
     * @return service name of customer database.
     */
	@Override
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams)
            throws EnvironmentUserException
    {
        Connection tmpDbConnection = null;
        try
        {
            // Opens a connection labelled GetServiceName and closes it in finally after
            // delegating.
            tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "GetServiceName");

            return getDbServiceName(tmpDbConnection);
        }
        catch (SQLException e)
        {
            throw new EnvironmentUserException(e);
        }
        finally
        {
            DbUtils.closeConnection(tmpDbConnection);
        }
    }
    
    @Override
	public String getDbServiceName(Connection connection) throws EnvironmentUserException
    {
    	Statement stmt = null;
    	ResultSet rs = null;
    	
        try
		{
	    	// @@SERVICENAME returns the instance's service key: MSSQLSERVER for the default
	    	// instance, otherwise the instance name.
	    	stmt = connection.createStatement();

			String getServiceNameQuery = "SELECT @@SERVICENAME";
	        rs = stmt.executeQuery(getServiceNameQuery);
	        String serviceName = null;
	        if (!rs.next())
	            throw new EnvironmentUserException(new LocalizableString(
	                ResourceKey.TsMssqlEnvironment_ServiceNameMissing, new String[]{getServiceNameQuery}));

	        serviceName = rs.getString(1);
	        // Named instances get the MSSQL$ prefix of their Windows service, for example INST1
	        // becomes MSSQL$INST1, while MSSQLSERVER is returned as is.
	        if (!serviceName.equals("MSSQLSERVER"))
	            serviceName = "MSSQL$" + serviceName;
	        
	        return serviceName;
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
	 * Returns the static cached version when present. Otherwise it reads ProductVersion from
	 * xp_msver and caches the parsed result for all later calls, whatever statement they pass.
	 */
	private MsSqlServerDatabaseVersion getDatabaseVersion(Statement stmt) throws SQLException, EnvironmentUserException
	{
		if (databaseVersion != null)
		{
			return databaseVersion;
		}
		String version = null;
		ResultSet rs = null;
		String getVersionQuery = "EXEC master.dbo.xp_msver";
		try
		{
			rs = stmt.executeQuery(getVersionQuery);
			// Every row is scanned, so if ProductVersion appeared more than once the last value
			// would win.
			while (rs.next())
			{
				String name = rs.getString("Name");
				String value = rs.getString("Character_Value");

				if ("ProductVersion".equals(name))
				{
					version = value;
				}
			}

			// If parsing fails, the DataParseException is reported as NoResultForProductVersion
			// naming the query, and the cache stays empty.
			databaseVersion = MsSqlServerDatabaseVersion.parse(version);
		}
		catch (DataParseException e)
		{
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.TsMssqlEnvironment_NoResultForProductVersion,
					new String[] { getVersionQuery }), e);
		}
		finally
		{
			DbUtils.closeResultSet(rs);
		}

		return databaseVersion;
	}

	/**
	 * Fails unless the server is a 2012, 2014 or 2016 release at or above that family's minimum
	 * version. In a local environment it also fails when the server and the JVM differ in bitness.
	 */
	private void checkMssqlVersion(Statement stmt, boolean isLocalEnvironment) throws SQLException,
			EnvironmentUserException
	{
		boolean isDatabase64bit = false;
		boolean isJava64bit = false;
		String platform = null;

		MsSqlServerDatabaseVersion databaseVersion = getDatabaseVersion(stmt);

		String getVersionQuery = "EXEC master.dbo.xp_msver";
		// xp_msver is run again because the cached version does not keep the Platform row; the
		// scan stops at the first Platform row.
		ResultSet rs = stmt.executeQuery(getVersionQuery);
		while (rs.next())
		{
			String name = rs.getString("Name");
			String value = rs.getString("Character_Value");
			if ("Platform".equals(name))
			{
				platform = value;
				break;
			}
		}
		rs.close();
		if (platform == null)
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult,
					new String[]{getVersionQuery}));

		String productLevel  = "";
		// ProductLevel is used only in the error text. It stays empty when the query returns no
		// row.
		String getLevelQuery = "SELECT SERVERPROPERTY('ProductLevel') AS ProductLevel";
		rs = stmt.executeQuery(getLevelQuery);
		if (rs.next())
		{
			productLevel  = rs.getString("ProductLevel");
		}
		rs.close();

		// The server counts as 64-bit when its Platform text contains 64 anywhere.
		if (platform.indexOf("64") >= 0)
			isDatabase64bit = true;
		// The JVM's bitness comes from Utils.getBitSize and is compared with the server's only for
		// local environments.
		isJava64bit = (Utils.getBitSize() == 64);

		// For example, a 32-bit JVM against a 64-bit server throws IncorrectBit with the arguments
		// 32 and 64.
		if (isLocalEnvironment)
		{
			if ((!isJava64bit) && (isDatabase64bit))
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_IncorrectBit,
						new Object[]{"32", "64", TransformationServerProduct.getProductName()}));
			if ((isJava64bit) && (!isDatabase64bit))
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_IncorrectBit,
						new Object[]{"64", "32", TransformationServerProduct.getProductName()}));
		}

		// Each supported family has its own minimum, and the message names RTM, the minimum
		// version, the family year, the product level and the actual version.
		if (databaseVersion.isSql2012())
		{
			if (databaseVersion.isBefore(MsSqlServerDatabaseVersion.MINIMUM_SQL2012_SUPPORTED_VERSION))
			{
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_Required, 
						new Object[]{"RTM", MsSqlServerDatabaseVersion.MINIMUM_SQL2012_SUPPORTED_VERSION.toString(),
						"2012", productLevel, databaseVersion.toString(), TransformationServerProduct.getProductName()}));
			}
		}
		else if (databaseVersion.isSql2014())
		{
			if (databaseVersion.isBefore(MsSqlServerDatabaseVersion.MINIMUM_SQL2014_SUPPORTED_VERSION))
			{
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_Required,
						new Object[]{"RTM", MsSqlServerDatabaseVersion.MINIMUM_SQL2014_SUPPORTED_VERSION.toString(),
						"2014", productLevel, databaseVersion.toString(), TransformationServerProduct.getProductName()}));
			}
		}
		else if (databaseVersion.isSql2016())
		{
			if (databaseVersion.isBefore(MsSqlServerDatabaseVersion.MINIMUM_SQL2016_SUPPORTED_VERSION))
			{
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_Required,
						new Object[]{"RTM", MsSqlServerDatabaseVersion.MINIMUM_SQL2016_SUPPORTED_VERSION.toString(),
						"2016", productLevel, databaseVersion.toString(), TransformationServerProduct.getProductName()}));
			}
		}
		else
		{
			// Any other version always throws. Below the overall minimum it reports that the
			// server is too old, otherwise it reports that the version is not supported.
			if (databaseVersion.isBefore(MsSqlServerDatabaseVersion.MINIMUM_SUPPORTED_DATABASE_VERSION))
			{
				throw new EnvironmentUserException(new LocalizableString(
						ResourceKey.TsMssqlEnvironment_SqlVersionBeforeMinimumSupported,
						new Object[]{TransformationServerProduct.getProductName(),
						MsSqlServerDatabaseVersion.MINIMUM_SUPPORTED_DATABASE_VERSION.toString(),
						databaseVersion.toString()}));
			}
			else
			{
				throw new EnvironmentUserException(new LocalizableString(
						ResourceKey.TsMssqlEnvironment_SqlVersionNotSupported,
						new Object[]{TransformationServerProduct.getProductName(),
						databaseVersion.toString()}));
			}
		}
	}
    
	/**
	 * Asks native code whether the process has the Windows user rights it needs. A nonzero return
	 * code is an index into MssqlNativeApi.ERROR_MESSAGES.
	 */
	private void checkWindowsUserRights()
			throws EnvironmentUserException
	{
		String[] nativeErrorArray = { "" };
		// The array is an output parameter: the native call writes its detailed error text into
		// element 0.
		int retval = MssqlNativeApi.nativeCheckRights(nativeErrorArray);
		
		if (retval != 0) // something went wrong
		{
			String errorMsg = "";
			// The return code picks the resource key, so a code of 3 uses the message at
			// ERROR_MESSAGES[3].
			ResourceKey rkey = MssqlNativeApi.ERROR_MESSAGES[retval];
			errorMsg = TSUtils.getLocalizedString(rkey);
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.TsMssqlEnvironment_UserRightMissing,
					new String[]{errorMsg, nativeErrorArray[0]}));
		}
	}
	
	/**
	 * Determines the name of the database from the destination URL.
	 * This solution is very fragile and depend upon the driver URL standard.
	 * @param url The url
	 * @return the name of the database
	 * @throws EnvironmentUserException 
	 */
	public static String getDBName(String url) throws EnvironmentUserException
	{
		int firstChar=0;
		int lastChar=0;
				
		firstChar=url.lastIndexOf("//");
		if (firstChar>=0) {
			firstChar=url.indexOf('/',firstChar+2);
			if (firstChar>=0) {
				firstChar++;
				lastChar=url.indexOf(';',firstChar);
				if (lastChar<0) {
					lastChar=url.length();
				}
			}
		}
		
		// This throws when there is no // at all, or no / after it. A URL in the ;DatabaseName=
		// form has neither a path slash nor a name to find here.
		if (firstChar<0)
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.TsMssqlEnvironment_DbNameNotSet));
		
		return url.substring(firstChar, lastChar);
	}
	
	
	/**
	 * Determines the name of the domain from advanced parameter string.
	 * This solution is very fragile and depend upon the advanced parameter format.
	 * @param advancedParams The advancedParams
	 * @return the name of the domain
	 */
	public static String getDomainName(String advancedParams)
	{
		// Only the search is case-insensitive: the value is cut from the original string, so its
		// case is kept.
		String urlLowerCase = advancedParams.toLowerCase();
		int firstChar = urlLowerCase.indexOf("domain=");
		if (firstChar >= 0)
		{
			// Skips past domain= to the value and reads up to the next ;. For example,
			// user=a;Domain= dom1 ;x=1 gives dom1 after trimming, and a string without domain=
			// gives an empty string.
			firstChar += "domain=".length();
			int lastChar = advancedParams.indexOf(';', firstChar);
			if (lastChar < 0)
				lastChar = advancedParams.length();
			String dbName = advancedParams.substring(firstChar, lastChar);
			return dbName.trim();
		}
		return "";
	}
	
	
	/**
	 * Turns a native error string into a LocalizableString. It keeps an encoded localizable
	 * message as it is, so its parameters survive, and wraps plain text in
	 * CdcException_WrapNonCdcException.
	 */
	private LocalizableString getCause(String errorElement)
	{
		assert(null != errorElement);
		LocalizableString localizableString = Messages.decode(errorElement);
		LocalizableString cause = null;
		if (null != localizableString)
		{ 
			// This is localizable string
			// We should return this exactly (in case that it has param)
			cause = localizableString;
		}
		else
		{
			// Not a localizable string, so wrap it
			cause = new LocalizableString(
					ResourceKey.CdcException_WrapNonCdcException,
					new String[]{errorElement});
		}
		
		return cause;
	}

	private void checkSmo(Connection tmpDbConnection,
			CustomerDatabaseParams customerDatabaseParams) throws SQLException,
			EnvironmentUserException
	{
		long[] smoServerArray = new long[1];
		long[] smoDatabaseArray = new long[1];
		String[] smoErrorArray = { "" };
		String user = customerDatabaseParams.getUser();
		String password = customerDatabaseParams.getPassword();
		String host = customerDatabaseParams.getHost();
		String port = customerDatabaseParams.getPort();
		// Starts an SMO session with the connection's credentials and catalog. The server and
		// database handles come back in the one-element arrays, and an error text comes back in
		// smoErrorArray[0].
		boolean smoResult = MssqlDotNetApi.initializeSmo(tmpDbConnection, user, password, tmpDbConnection.getCatalog(), host, port,
				smoServerArray, smoDatabaseArray, smoErrorArray);

		if (!smoResult)
		{
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.TsMssqlEnvironment_SmoInitFailed, getCause(smoErrorArray[0])));
		}
		else
		{
			// A successful start is closed right away with the returned handles, because this
			// method only tests that SMO can be initialised.
			smoResult = MssqlDotNetApi.closeSmo(smoServerArray[0], smoDatabaseArray[0], smoErrorArray);
		}
	}

	/**
	 * Source needs no extra libraries beyond those loaded by loadCommonLibraries.
	 */
	@Override
    public void loadSourceLibraries() throws EnvironmentUserException
	{

	}

	@Override
    public void loadTargetLibraries() throws EnvironmentUserException
	{
		try 
		{
			// The .NET bridge is needed only on the target side. As in loadCommonLibraries, any
			// Throwable, including a link error, becomes EnvironmentUserException.
			MssqlDotNetApi.loadLibraries();
		}
		catch (Throwable e)
		{
			throw new EnvironmentUserException(e);
		}
	}

	///////////////////
	// SOURCE ENVIRONMENT
	///////////////////
	
	/**
	 * Checks the source system environment, including the Windows user rights.
	 * @throws EnvironmentUserException
	 *             If some of the security restrictions are wrong
	 */
	@Override
    public void checkSourceSystemEnvironment() throws EnvironmentUserException {
	
		// The base checks run first, then the native user-rights check.
		super.checkSourceSystemEnvironment();
		
		checkWindowsUserRights();
	}
	
	/**
	 * Checks environment configuration for target
	 * @throws EnvironmentUserException
	 *             If some of the security restrictions are wrong
	 */
	@Override
	public void checkTargetSystemEnvironment() throws EnvironmentUserException
	{
	}
	
	/**
	 * Runs the source database checks in a fixed order on one temporary connection, closing it in
	 * finally, and converts SQL errors to EnvironmentUserException. Warnings from the backup
	 * checks go into the caller's list.
	 */
	@Override
    public void checkSourceDbEnvironment(MetadataModel metadataModel,
            CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> warnings) throws EnvironmentUserException
	{
        try
        {
	        Connection tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");
			try
			{
				Statement stmt = tmpDbConnection.createStatement();
				// Authorization comes first, so the later queries on msdb, DBCC and server
				// metadata run as a sysadmin.
				checkJdbcSourceUserAuthorization(stmt);
				checkRecoveryModel(stmt);
				// Multiple-backup problems add a warning, or throw when the current full backup
				// was archived twice.
				checkMultipleBackup(tmpDbConnection, warnings);
		        if (customerDatabaseParams.isRemoteEnvironment())
		        {
		        	// A remote environment is rejected with an exception, after the recovery and
		        	// backup checks have already passed.
		        	throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_RemoteAgentWarning,
		            		TransformationServerProduct.getProductName()));
		        }
				checkDistributor(stmt);
				checkBackupHistorySize(stmt, warnings);
				// Containment is checked only on 2012 and later, using the version cached by the
				// common checks.
				if (isSql2012AndAbove())
				{
					checkPartiallyContained(stmt, customerDatabaseParams.getName());
				}
				// Source AlwaysOn validation reads the static cluster info, which is filled by
				// loadAlwaysOnClusterInfo.
				if (PrereleaseInfo.isAlwaysOnEnabled())
				{
					checkSourceAlwaysOn(customerDatabaseParams, warnings, tmpDbConnection, metadataModel);
				}
			}
			finally
			{
				tmpDbConnection.close();
			}
        }
        catch (SQLException e)
        {
            throw new EnvironmentUserException(e);
        }
	}
	
	/**
	 * Rejects a partially contained database, where containment is 1. No row or any other value
	 * passes.
	 */
	private void checkPartiallyContained(Statement stmt, String databaseName) throws SQLException, EnvironmentUserException
	{
        // db_name() limits the lookup in sys.databases to the connection's own database.
        String query = "select containment from sys.databases where name=db_name()";
        final int PARTIALLY_CONTAINED_DATABASE = 1;
        ResultSet rs = null;
        try
        {
        	rs = stmt.executeQuery(query);        
	        if (rs.next())
	        {		        
		        int containment = rs.getInt("containment");
	        	if (containment == PARTIALLY_CONTAINED_DATABASE)
	        	{        		
	        		throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_PartiallyContained,
	                		new String[]{TransformationServerProduct.getProductName(), databaseName}));
	        	}		            	
	        }
	    }
        finally
        {
        	DbUtils.closeResultSet(rs);        	
        }
	}

	/**
	 * Rejects a database whose delayed_durability column equals 1. The query text comes from the
	 * mssqlscraper sqlstatements bundle, key CDC_SQL2014_IS_DATABASE_DURABILITY_ON.
	 */
	private void checkDelayedDurability(Statement stmt, String databaseName) throws SQLException, EnvironmentUserException
	{
        String query = sqlStatements.get("CDC_SQL2014_IS_DATABASE_DURABILITY_ON");
        final int DELAYED_DURABILITY = 1;
        ResultSet rs = null;
        try
        {
        	rs = stmt.executeQuery(query);
	        if (rs.next())
	        {
		        int durability = rs.getInt("delayed_durability");
	        	if (durability == DELAYED_DURABILITY)
	        	{
	        		throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_DelayedDurability,
	                		new String[]{TransformationServerProduct.getProductName(), databaseName}));
	        	}
	        }
        }
        finally
        {
        	DbUtils.closeResultSet(rs);
        }
	}

	/**
	 * Adds a warning, never an error, when msdb holds more backup-set rows than the configured
	 * global history limit. The count covers every database on the server.
	 */
	private final void checkBackupHistorySize(Statement stmt, List<LocalizableString> warnings) throws SQLException
	{
		String backupSetCount = "SELECT COUNT(backup_set_id) as backup_count FROM msdb.dbo.backupset";
		long globalBackupHistoryMaxEntries = TsProperties.getGlobalHistoryMaxEntries();
		ResultSet historyNrEntriesResultSet = stmt.executeQuery(backupSetCount);
		try
		{
			if (historyNrEntriesResultSet.next())
			{
				long backupCount = historyNrEntriesResultSet.getLong("backup_count");

				// For example, 60000 rows against a limit of 50000 adds BackupHistoryTooLarge with
				// both numbers as strings. 50000 rows exactly passes.
				if (backupCount > globalBackupHistoryMaxEntries)
				{
					warnings.add(new LocalizableString(ResourceKey.TsMssqlEnvironment_BackupHistoryTooLarge, new Object[] { String.valueOf(backupCount),
						    String.valueOf(globalBackupHistoryMaxEntries), TransformationServerProduct.getProductName() }));
				}
			}
		}
		finally
		{
			DbUtils.closeResultSet(historyNrEntriesResultSet);
		}
	}
	
	/**
	 * Checks environment configuration for target database. 
	 * @param customerDatabaseParams
	 *            The params required to make the connection to a customer database, target DB
	 * @throws EnvironmentUserException
	 *             If some of the security restrictions are wrong
	 */
	@Override
    public void checkTargetDbEnvironment(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
	throws EnvironmentUserException
	{
		// Target checks: SMO must start and stop, and the login must have sysadmin, or bulkadmin
		// plus db_owner. The statement and the connection are closed in finally.
		Connection tmpDbConnection = null;
		Statement statement = null;
		
		// databaseVersion is expected to be cached already, by the common checks or by connection
		// wrapping. The assert only fires with assertions enabled.
		assert(databaseVersion != null);

		try
		{
			tmpDbConnection = openCustomerDatabaseConnection(customerDatabaseParams, "CheckEnvironment");
			// SMO is checked first with the raw connection, before the JDBC authorization queries.
			checkSmo(tmpDbConnection, customerDatabaseParams);
			statement = tmpDbConnection.createStatement();
			checkJdbcTargetUserAuthorization(statement);
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeStatement(statement);
			DbUtils.closeConnection(tmpDbConnection);
		}
	}
	
	/**
	 * Checks whether a backup file of the last week was backed up more than once.
	 * @throws EnvironmentUserException 
	 */
    public static void checkMultipleBackup(Connection dbConnection, List<LocalizableString> warnings)
	        throws EnvironmentUserException
	{
	    try
	    {
    	    // A warning is raised when a backup file name recurs within the last week. It becomes
    	    // an error when the repeated row's last position equals the current DBCC backup
    	    // position.
    	    boolean isError = false;
    	    boolean isWarning = false;
    	    LocalizableString message = null;
    	    LocalizableString exceptionMessage = null;        
    	    String selectBackupMediaQuery = sqlStatements.get("CDC_SQL_SELECT_BACKUPMEDIA_BY_DATE");
    	    PreparedStatement selectBackupMediaStmt = dbConnection.prepareStatement(selectBackupMediaQuery);
    	    PreparedStatement dbccStmt = Utility.prepareDbccDbTableStatement(dbConnection);
    	    
    	    HashSet<String> archiveLogFiles = new HashSet<String>();
    	    String dbName = dbConnection.getCatalog();
            // The DBCC backup position is read once, then its statement is closed and the
            // transaction rolled back before the backup-media query runs.
            CurrentPosition lastOfflinePosition = Utility.getDbccDbTableInfo(dbccStmt).getBackupPosition();
    	    dbccStmt.close();
    	    dbConnection.rollback();
    	
    	    // get last week date
    	    Date lastWeek = new Date((Clock.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7));
    		
    	    // The two parameters are the current catalog name and a date seven days ago, computed
    	    // as 1000*60*60*24*7 = 604,800,000 ms before Clock.currentTimeMillis().
    	    selectBackupMediaStmt.setString(1, dbName);
    	    selectBackupMediaStmt.setDate(2, lastWeek);
    	    ResultSet selectBackupMediaQueryRS = selectBackupMediaStmt.executeQuery();
    	    
    	    String fileName = null;
    	    while (selectBackupMediaQueryRS.next())
    	    {
                // Column 1 is the backup file name, trimmed so padded names compare equal, and
                // column 3 is the last LSN, which is turned into a bookmark position.
                fileName = selectBackupMediaQueryRS.getString(1).trim();
        	    BigDecimal lastLsnBD = selectBackupMediaQueryRS.getBigDecimal(3);
                CurrentPosition lastPosition = MssqlBookmarkBuilder.constructCurrentPosition(lastLsnBD);
        
        	    // check backup file wasn't already backed up
        	    if (archiveLogFiles.contains(fileName))
        	    {
            		// Only the first occurrence of a name is free; each repeat sets the warning
            		// and replaces the message, so the last repeat seen is the one reported.
            		isWarning = true;
        			message = new LocalizableString(ResourceKey.TsMssqlEnvironment_MultipleBackupDetectedWarning, 
							new Object[] {fileName, TransformationServerProduct.getProductName()});
        			// but current full backup was already backed up to archive directory
        			if (lastPosition.equals(lastOfflinePosition))
        			{
        				// An error means the current full backup itself appears under a reused
        				// file name.
        				isError = true;
        				exceptionMessage = new LocalizableString(ResourceKey.TsMssqlEnvironment_MultipleBackupDetected, 
								new String[] {fileName, TransformationServerProduct.getProductName()});
        				// The scan stops at the first error, so later rows are not examined.
        				break;
        			}
        	    }
        	    // The name is recorded after the check, so it is a duplicate only when it shows up
        	    // again in a later row.
        	    archiveLogFiles.add(fileName);
    	    }
    	    selectBackupMediaQueryRS.close();
    	    selectBackupMediaStmt.close();
    		// An error takes priority over a warning: at most one of them is reported, and a
    		// warning is added to the list only when no error occurred.
    		if (isError)
    		{
    	        throw new EnvironmentUserException(exceptionMessage);
    		}
    		else if (isWarning)
    		{
    		    warnings.add(message);
    		}
	    }
	    catch (SQLException e)
	    {
	        // Every SQL failure becomes FatalSqlException with the driver's message text.
	        throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_FatalSqlException,
	        		new String[]{e.getMessage()}));
	    }
	}
	

    /**
     * Creates the SQL Server JDBC URL, with 'SelectMethod=cursor' and
     * 'TruncateFractionalSeconds=false' always set.
     * @param customerDatabaseParams
     * 			The params to be used to construct the URL.
     */
	@Override
    public String buildDbUrl(CustomerDatabaseParams customerDatabaseParams)
	{
		// An empty or null host falls back to localhost.
		String host = customerDatabaseParams.getHost();
		if ((host == null) || (host.length() == 0))
		{
			host = "localhost";
		}
		// The database is given through the DatabaseName property rather than a URL path. For
		// example, port 1433 and name db1 give //localhost:1433;DatabaseName=db1 followed by the
		// fixed options.
		String url = "jdbc:ibm:replication:sqlserver://" + host + ":" + customerDatabaseParams.getPort() + ";DatabaseName=" + customerDatabaseParams.getName();
		url = url + ";SelectMethod=cursor";
		url = url + ";TruncateFractionalSeconds=false";
		// Spy trace attributes are appended only when getSpyTraceURLParameters returns them, and
		// they already include their own separators.
		String dataDirectSpyAttributes = getSpyTraceURLParameters(customerDatabaseParams);
		if (dataDirectSpyAttributes != null)
		{
			url = url + dataDirectSpyAttributes;
		}
				
		//if the database user is not specified,
		//add 'AuthenticationMethod=type2'
		{
			// A null user, and not an empty one, switches the driver to type2 authentication.
			String user = customerDatabaseParams.getUser();
			if (user == null) 
			{
				url += ";AuthenticationMethod=type2";
			}
		}
		
		return url;
	}
	
	/**
	 * Sets ApplicationName from a fixed prefix plus the connection name, only when it is absent,
	 * so a value already in the properties is kept.
	 */
	@Override
    protected void adjustCustomerDatabaseParameters(Properties connectionProperties, String connectionName)
	{
		// Tags the connection with an application name unless one is already set
		if (connectionProperties.getProperty("ApplicationName") == null)
		{
		    connectionProperties.setProperty("ApplicationName", 
				    		"GalteTix - " + connectionName );
		}
	}

	@Override
    protected void adjustCustomerDatabaseRefreshConnectionSettings(Connection connection) throws SQLException
	{
	}
	
	@Override
    protected void adjustCustomerDatabaseConnectionSettings(Connection connection, int source_or_target) throws SQLException
	{

		// The cast assumes the connection comes from the embedded driver; any other Connection
		// class fails with ClassCastException.
		ExtEmbeddedConnection embeddedCon; 

		// Set any connection parameters
        embeddedCon = (ExtEmbeddedConnection)connection;
		
		String tempKey = "<DRIVER_UNLOCK_KEY>";
		// The driver must accept the unlock key before the connection is used; a refusal stops
		// setup with AssertionError.
		boolean unlocked = embeddedCon.unlock(tempKey);
		if (!unlocked)
		{
			throw new AssertionError();
		}

		// Read committed is set explicitly so that the session isolation does not depend on driver
		// or server defaults.
		connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

		Statement overrideConnectionDefaults = connection.createStatement(); 
		// One batch of session SET options: row counts stay on, cursors survive commits, errors do
		// not abort the whole transaction, and ANSI padding is on.
		overrideConnectionDefaults.execute("SET NOCOUNT OFF SET CURSOR_CLOSE_ON_COMMIT OFF SET XACT_ABORT OFF SET ANSI_PADDING ON");
		overrideConnectionDefaults.close();
	}

	@Override
	protected Connection wrapCustomerDatabaseConnection(Connection connection, String connectionName) throws SQLException, EnvironmentUserException 
	{
		// Wrapping reads the server version, which also fills the static version cache on the
		// first connection.
		MsSqlServerDatabaseVersion databaseVersion = getDatabaseVersion(connection.createStatement());
		// Only 2005 gets its own wrapper; every later version uses the 2008 wrapper.
		if (databaseVersion.isSql2005())
		{
			return CdcJdbcConnection.createConnection(
					new Mssql2005CdcConnection(connection, connectionName));
		} 
		else
		{
			return CdcJdbcConnection.createConnection(
					new Mssql2008CdcConnection(connection, connectionName));
		}
	}
	
    /**
     * Returns the rounded offset between the database's local time and UTC.
     */
    @Override
    protected int getDbSystemTimeOffset(Connection dbConnection) throws SQLException
    {
        // getUtcDate() = getDate() + utcOffset
        Statement statement = dbConnection.createStatement();
        try
        {
            // Both timestamps come from the same statement, so they are taken at nearly the same
            // moment on the server.
            ResultSet resultSet = statement.executeQuery("SELECT GetUtcDate(), GetDate()");
            resultSet.next();

            long utcTime = resultSet.getTimestamp(1).getTime();
            long localTime = resultSet.getTimestamp(2).getTime();

            // The offset is local time minus UTC in milliseconds, cast to int before rounding. For
            // example, a server two hours ahead of UTC gives 7,200,000.
            return roundTimeOffset((int) (localTime - utcTime));
        }
        finally
        {
        	DbUtils.closeStatement(statement);
        }
    }  
    
	/**
	 * No system tables are scraped for SQL Server, so a new empty list is returned on every call.
	 */
	@Override
	public ArrayList<DbTableName> getScrapedSystemTables()
	{
		return new ArrayList<DbTableName>();
	}

	/**
	 * No schema is excluded from replication.
	 */
	@Override
	public boolean allowedToReplicate(String schema)
	{
		return true;
	}
	
	/**
	 * DDL scraping is not offered, which matches the empty checkSourceDbDdlEnvironment.
	 */
	@Override
	public boolean supportsDdlScraping()
	{
		return false;
	}

	@Override
	public boolean requiresHistoryMaintenance()
	{
		return true;
	}
	
	/**
	 * The static version predicates require the cached databaseVersion; the assert guards this
	 * only when assertions are enabled.
	 */
	public static boolean isSql2005()
	{
		assert(databaseVersion != null);
		return	databaseVersion.isSql2005();
	}

	public static boolean isSql2008()
	{
		assert(databaseVersion != null);
		return	databaseVersion.isSql2008();
	}

	public static boolean isSql2008R2()
	{
		assert(databaseVersion != null);
		return	databaseVersion.isSql2008R2();
	}

	public static boolean isSql2008Family()
	{
		assert(databaseVersion != null);
		return	databaseVersion.isSql2008Family();
	}

	public static boolean isSql2012()
	{
		assert(databaseVersion != null);
		return	databaseVersion.isSql2012();
	}

	public static boolean isSql2014()
	{
		assert(databaseVersion != null);
		return	databaseVersion.isSql2014();
	}
	
	public static boolean isSql2016()
	{
		assert(databaseVersion != null);
		return	databaseVersion.isSql2016();
	}

	/**
	 * Defined by exclusion: any version that is neither 2005 nor the 2008 family counts as 2012 or
	 * later.
	 */
	public static boolean isSql2012AndAbove()
	{
		assert(databaseVersion != null);
		return !databaseVersion.isSql2005() && !databaseVersion.isSql2008Family();
	}

	/**
	 * Also excludes 2012, so any remaining version counts as 2014 or later.
	 */
	public static boolean isSql2014AndAbove()
	{
		assert(databaseVersion != null);
		return !databaseVersion.isSql2005() && !databaseVersion.isSql2008Family() && !databaseVersion.isSql2012();
	}
	
	/**
	 * True only when the AlwaysOn prerelease feature is on and cluster info has been loaded. The
	 * result depends on the most recent loadAlwaysOnClusterInfo call.
	 */
	public static boolean isAlwaysOn()
	{
		if (PrereleaseInfo.isAlwaysOnEnabled())
		{
			return alwaysOnClusterInfo != null;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Checks a database given by its params on a fresh connection. The result goes into a local
	 * variable, so the static cluster info is left unchanged.
	 */
	public static boolean isAlwaysOn(CustomerDatabaseParams customerDatabaseParams)
			throws EnvironmentUserException
	{
		Connection customerDatabaseConnection = null;
		try
		{
			customerDatabaseConnection = TsEnvironment.getEnvironment()
					.openCustomerDatabaseConnection(customerDatabaseParams, "Test Connection");
			AlwaysOnMetadataProvider alwaysOnMetadataProvider = new AlwaysOnMetadataProvider();

			// A non-null cluster info means the database is in an AlwaysOn group.
			AlwaysOnMetadataInfo alwaysOnClusterInfo = alwaysOnMetadataProvider.loadAlwaysOnClusterInfo(customerDatabaseConnection);
			return alwaysOnClusterInfo != null;
		}
		catch (SQLException e)
		{
			throw new EnvironmentUserException(e);
		}
		finally
		{
			DbUtils.closeConnection(customerDatabaseConnection);
		}
	}

	/**
	 * Returns the shared cluster info, which may be null or replaced by any later load.
	 */
	public static AlwaysOnMetadataInfo getAlwaysOnClusterInfo()
	{
		return alwaysOnClusterInfo;
	}

	@Override
	public void checkSourceDbDdlEnvironment(
			Connection customerDatabaseConnection,
			List<LocalizableString> warnings) 
					throws EnvironmentUserException, CustomerDatabaseException
	{
		// No DDL environment checks for MS SQL
	}

	/**
	 * Always throws, because SQL Server encodings are set per column.
	 */
	@Override
	public List<CharsetOption> getSubstituteCharsets(int nativeCharsetId, String nativeCharsetName)
	{
		//noinspection ThrowableInstanceNeverThrown
		throw new NecessityException("There is no point in supporting substitutes for MS SQL as the encoding is specified for each column. We can not apply the substitutes logic without changes to encoding detection for each column for MS SQL. Additional Logic may be requried that is not defined at this moment. "+ nativeCharsetId + " nativeCharsetName " + nativeCharsetName);
	}

	@Override
	public void loadJdbcDriverEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException
	{
		// Intentionally empty
	}

	@Override
	public void loadJdbcDriverNationalEncoding(CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings) throws EnvironmentUserException
	{
		// Intentionally empty
	}

	/**
	 * The JDBC communication charset is never reported as different from the database's.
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

	/**
	 * Always throws; there is no separate JDBC communication charset for SQL Server.
	 */
	@Override
	public CharsetCharacteristics getJdbcCommunicationCharset()
	{
		//noinspection ThrowableInstanceNeverThrown
		throw new NecessityException("JDBC comminication charset not applicable");
	}

	@Override
	public CharsetCharacteristics getJdbcUnicodeCommunicationCharset()
	{
		//noinspection ThrowableInstanceNeverThrown
		throw new NecessityException("JDBC national comminication charset not applicable");
	}

	@Override
	public void saveDatabaseStateProperties(Connection customerDatabaseConnection)
			throws EnvironmentUserException, TsPropertyException
	{
		// With the AlwaysOn prerelease feature off, nothing is loaded and the stored property is
		// left as it was.
		if (!PrereleaseInfo.isAlwaysOnEnabled())
		{
			return;
		}

		// The cluster info is reloaded first, so the AlwaysOn flag saved to TsProperties reflects
		// this connection's current state.
		loadAlwaysOnClusterInfo(customerDatabaseConnection);
		TsProperties.setAlwaysOnEnabled(isAlwaysOn());
	}
}
