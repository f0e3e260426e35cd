/*
 * Oracle redo-log flavour of the customer database environment: it loads the JDBC driver and
 * native library, validates a source database and records the detected source version in the redo
 * properties. checkSourceDbEnvironment drives validation over the connection held in dbConnection,
 * which getRedoFileName also reads, so that connection must be open before the redo header is
 * read; it is closed at the end. Static helpers query the database on demand for archive mode,
 * DSKM processes, ASM credential needs, undo tablespace type and DBTIMEZONE; the undo type and
 * time zone are cached in static fields, the reset SCN per instance. asmCredentialsRequired rates
 * log members on a 0–2 scale that isASMRequired and checkASM reduce to yes or no.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.oracle.OracleCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.oracle.OracleNativeApi;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Adds redo-log specific checks on top of the inherited Oracle environment, which supplies
 * iOraVersion, iCompVersion, srcOraVersion and compatibleOraVersion.
 */
public class TsOracleRedoEnvironment extends TsOracleEnvironment {
    // ORA_FILE_VERSION values are used when getting the oracle version information 
    // from the online log header.
    public static final int		ORA_FILE_VERSION_9I = 1515936861;
    public static final int		ORA_FILE_VERSION_10G_OR_11G = 2054913149;	
	
    // DM_ORA_FILE_VERSION values describe the oracle version information 
    // of the online log.
    public static final int		DM_ORA_FILE_VERSION_9I = 0x09000000;		
    public static final int		DM_ORA_FILE_VERSION_10G = 0x0a000000;		
    public static final int		DM_ORA_FILE_VERSION_12C = 0x0c000000;

    /**
     * Starts at the 9i marker and is overwritten by getRedoFileVersion only when a header marker
     * matches, so an unreadable or unmatched header keeps this default.
     */
    private int oraFileVersion = ORA_FILE_VERSION_9I;

    /**
     * Opened lazily by checkSourceDbEnvironment and read by getRedoFileName, so it must be set
     * before getRedoFileVersion runs; set back to null when the check finishes.
     */
    private Connection dbConnection = null;
    /**
     * Assigned in getRedoFileName and closed there in its finally block; checkSourceDbEnvironment
     * closes it again during cleanup.
     */
    private PreparedStatement redoFileQueryStmt = null;

    /**
     * Ordering by group# makes the first row a member of the lowest-numbered online group, and
     * only that first row is used.
     */
    private static final String redoFileQuery = 
	"select member from v$logfile where type = 'ONLINE' order by group#";

    private static final String instanceNameQuery = 
	"select instance_name from v$instance";

    private static final String logModeQuery = "select LOG_MODE from v$database";

    private static final String SQL_GET_RESET_SCN =
        "select RESETLOGS_CHANGE#   from v$database_incarnation  where status = 'CURRENT'";
    
    private static final String SQL_IS_EXADATA =
        "select count(1) from gv$process   where pname = 'DSKM'";
    
    private static final String sqlDbTimeZone = "select DBTIMEZONE from dual";
    
  //It is a static variable, so we have to access this using class name
    private static String dbTimeZoneOffSet = null;
    
    private static final String sqlIsBigFileUndoTableSpace =
        "select t.inst_id, t.name, t.bigfile from gv$tablespace t, gv$parameter p where p.value = t.name and t.inst_id = p.inst_id and p.name = 'undo_tablespace'";
        
    /**
     * Paired with isBigFileUndoTableSpace: the cached answer is trusted only once this flag is
     * true, so a failed query leaves both false and the next call queries again.
     */
    private static boolean isBigFileUndoInitialzed = false;
    
    private static boolean isBigFileUndoTableSpace = false;

    /**
     * -1 marks the value as not yet loaded; getResetScn queries only while it still holds -1.
     */
    private long resetScn = -1;

    // Character column sizes of the session history
    private static HashMap<String, Integer> sessHistoryCharTypeCols = new HashMap<>();

    private static final String checkSupplementalLogging =
        "SELECT COUNT(1) FROM V$DATABASE WHERE SUPPLEMENTAL_LOG_DATA_PK='YES' AND SUPPLEMENTAL_LOG_DATA_UI='YES'";

    static {
        sessHistoryCharTypeCols.put("USERNAME", new Integer(120));
        sessHistoryCharTypeCols.put("OSUSER", new Integer(120));
        sessHistoryCharTypeCols.put("CLIENTINFO", new Integer(256));
        sessHistoryCharTypeCols.put("MACHINE", new Integer(256));
        sessHistoryCharTypeCols.put("TERMINAL", new Integer(120));
        sessHistoryCharTypeCols.put("PROCESS", new Integer(96));
        sessHistoryCharTypeCols.put("PROGRAM", new Integer(192));
    }

    /**
     * Registers the driver by a fixed class name through the inherited loadJDBCDriver; the name
     * does not come from configuration.
     */
    @Override
    public void loadCustomerDatabaseDrivers()
    throws EnvironmentUserException {
	// Load the Oracle JDBC driver.

    String driverClassName = "com.ibm.replication.jdbc.oracle.OracleDriver";

	loadJDBCDriver(driverClassName);
    }

    @Override
    public void loadCommonLibraries() throws EnvironmentUserException
    {
	// Common libraries load before the native library, so a failure in the parent stops before any
	// native load is tried.
	super.loadCommonLibraries();
	try
	{

	    // Load the native library. This will throw an
	    // UnsatisfiedLinkError if it can't be loaded.

	    OracleNativeApi.loadLibrary();
	} catch (UnsatisfiedLinkError e)
	{
	    Trace.traceAlways("Error loading Oracle native library! UnsatisfiedLinkError.");
	    Trace.traceAlways(e);
	    // A link failure becomes a localized general environment error carrying the linker
	    // message; any other throwable is wrapped as it is.
	    throw new EnvironmentUserException(new LocalizableString(
		    ResourceKey.GeneralEnvironmentException, e.getMessage()));
	} catch (Throwable e)
	{
	    Trace.traceAlways(e);
	    throw new EnvironmentUserException(e);
	}
    }

    @Override
    public void checkCommonDbEnvironment(
	    CustomerDatabaseParams customerDatabaseParams,
	    List<LocalizableString> warnings)
    throws EnvironmentUserException
    {
        // getDbVersion must report success before iOraVersion is compared, so a failed version
        // lookup skips this check; for example, a major version of 9 is rejected here before any
        // inherited check runs.
        if (super.getDbVersion(customerDatabaseParams) && (iOraVersion < 10))
	{
	    // versions prior to 10g are not supported
	    throw new EnvironmentUserException(new LocalizableString(
		    ResourceKey.TsOracleRedoEnvironment_UnsupportedDBVersion,
		    TransformationServerProduct.getProductName()));
	}

	// Only after the version gate passes do the inherited checks run, followed by the OCI and thin
	// connection checks that both must succeed.
	super.checkCommonDbEnvironment(customerDatabaseParams, warnings);

	// Check to make sure that both OCI and thin connections can be created

	checkOciAndThinConnection(customerDatabaseParams, warnings);
    }

    @Override
    public void checkSourceDbEnvironment(
	    MetadataModel metadataModel,
	    CustomerDatabaseParams customerDatabaseParams,
	    List<LocalizableString> warnings)
    throws EnvironmentUserException, CustomerDatabaseException
    {
	try
	{
	    // Reuses a connection left over from an earlier call that threw before cleanup; otherwise
	    // opens a new one that this method owns.
	    if (null == dbConnection)
	    {
		dbConnection = TsEnvironment.getEnvironment()
			.openCustomerDatabaseConnection(
				customerDatabaseParams, "redo environment");
	    }

	    checkSupplementalLog(dbConnection);
	} 
	catch (SQLException e)
	{
	    // Only connection-opening failures reach this handler, because checkSupplementalLog turns
	    // its own SQL errors into AssertionError.
	    throw new EnvironmentUserException(
		    (new LocalizableString(
			    ResourceKey.TsOracleRedoEnvironment_ErrorCreatingTable,
			    new String[] { e.getLocalizedMessage() })));
	}
	
	
	// Runs after the supplemental log check so it can use the same open connection for the ASM
	// queries.
	checkASM(dbConnection, customerDatabaseParams);

	// A database outside ARCHIVELOG mode is not fatal: in config mode it becomes a returned
	// warning, otherwise a logged source event, and both paths also trace it.
	if (false == inArchiveMode(dbConnection))
	{
	    if (ReplicationExecutive.getInstance().isConfigMode()) {
		// Add warning to list if we are in config mode
		Trace.traceAlways(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningNoArchiveMode,
                                                        TransformationServerProduct.getProductNameWithDatabase()));
		warnings.add(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningNoArchiveMode,
                                                   TransformationServerProduct.getProductNameWithDatabase()));
	    } else {
		// Log an event if we are not in config mode

		EventLogger.logSourceEvent(EventType.W_NO_ARCHIVE_MODE, new Object[] {TransformationServerProduct.getProductNameWithDatabase()}, 
					   null, "SHAREDSCRAPE", this.getClass());	
		Trace.traceAlways(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningNoArchiveMode,
                                                        TransformationServerProduct.getProductNameWithDatabase()));
	    }
	}

	// Parsed here because the source version is read from and written back to these properties
	// below.
	TsOracleRedoProperties ireflectProperties = TsOracleRedoProperties.parseProperties();
	
	// The source log version isn't normally set in the properties; if it is 
	// set, it overrides the detected version.
	String oraSrcVerString = ireflectProperties.getStringValue(164);

	// Open the redoLogFile.  This enables us to determine whether 
	// the file was written by 10g or not.
	boolean gotRedoFileVersion = getRedoFileVersion();
	// A missing or unreadable header only leaves oraFileVersion at its prior value; validation
	// continues.
	if (!gotRedoFileVersion) {
		Trace.traceAlways("Unable to get db version from RedoFile");
	}

	// Check to see whether compatibility mode is set to an older version
	// than the database (hybrid logs detection)
	if (iCompVersion < iOraVersion) {
		if (ReplicationExecutive.getInstance().isConfigMode()) {
			// if in configuration mode, add warning for customer
                        Trace.traceAlways("Compatibility mode of the database is set to " + compatibleOraVersion + ".");
			// Only config mode replaces srcOraVersion with the compatibility version; outside
			// config mode the detected version is kept and only an event and trace record the
			// mismatch.
			srcOraVersion = compatibleOraVersion;
                        warnings.add(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningCompatibilityModeDetected, 
					new Object [] {compatibleOraVersion, compatibleOraVersion}));
		} else {
		    // Log an event if we are not in config mode
	            EventLogger.logSourceEvent(EventType.W_COMPATIBILITY_MODE, new Object [] {compatibleOraVersion, compatibleOraVersion},
					null, "SHAREDSCRAPE",this.getClass());
                    Trace.traceAlways("Compatibility mode of the database is set to " + compatibleOraVersion + ".");
		}
	} else {
	    // Check to see whether the online log header doesn't match 
	    // the database version (hybrid logs detection)
	    if (hybridLogDetected(getVersion())) {
		Trace.traceAlways("The database has been upgraded to " + srcOraVersion + " and the online log header is 9i");
	    }
	}

	// Store the detected source version when none is set in the properties.
        if ((null == oraSrcVerString) || (oraSrcVerString.trim().length() == 0))
	{
	    // This override applies only when no version is set in the properties, so an explicit
	    // property value is never rewritten.
	    if ((oraFileVersion == ORA_FILE_VERSION_10G_OR_11G) &&
		 (srcOraVersion.charAt(0) == '9'))
	    {
		// A 9i version with 10g log format is reported as a 10g version.
		srcOraVersion = "10.1.0.2.0";
	    }
	    try {
		// Writes the version chosen above back to the properties; a property write failure aborts
		// the check as an environment error.
		ireflectProperties.setStringValue(164, srcOraVersion);
	    } catch (TsPropertyException e) {
		throw new EnvironmentUserException(e);
	    } 
	}
	
	try
	{
	    // Cleanup runs only when every earlier step succeeded; if any step threw, dbConnection
	    // stays set and the next call reuses it.
	    if (null != dbConnection)
	    {
		if (null != redoFileQueryStmt)
		{
		    redoFileQueryStmt.close();
		}

		// Commits before closing so the read-only queries issued on this connection end their
		// transaction.
		dbConnection.commit();
		dbConnection.close();

		dbConnection = null;
	    }
	} catch (SQLException e)
	{
	    // On a close failure the field is still cleared so the next call opens a fresh connection.
	    dbConnection = null;
	}
    }

    /**
     * For example, a 9i header with major version 10 returns true, and a 10g/11g header with major
     * version 12 returns true because 12 is neither 10 nor 11.
     */
    private boolean hybridLogDetected(int srcOraVersion) {
	return ((oraFileVersion == ORA_FILE_VERSION_9I) && (srcOraVersion != 9))
		|| ((oraFileVersion == ORA_FILE_VERSION_10G_OR_11G) && (srcOraVersion != 10 && srcOraVersion != 11));
    }

    private void checkSupplementalLog(Connection dbConnection)
    throws SQLException, EnvironmentUserException {
	try {
	    // Minimal supplemental logging counts as on when the column reads YES or IMPLICIT; a count
	    // above zero means the single V$DATABASE row matched.
	    String sql = "SELECT COUNT(1) FROM V$DATABASE WHERE SUPPLEMENTAL_LOG_DATA_MIN in ('YES', 'IMPLICIT')";
	    Statement stmt = dbConnection.createStatement();
	    boolean supplementalLogOn = false;

	    ResultSet rs = stmt.executeQuery(sql);

	    if (rs.next() && rs.getInt(1) > 0) {
		supplementalLogOn = true;
	    }

	    rs.close();
	    stmt.close();

	    // The missing-logging error is thrown inside the try but is not a SQLException, so it
	    // passes through the catch unchanged to the caller.
	    if (false == supplementalLogOn) {
		throw new EnvironmentUserException((new LocalizableString(
			ResourceKey.OracleRedoNativeApi_LogNotOnError,
			TransformationServerProduct.getProductName()))); 
	    }
	} catch (SQLException e) {
	    Trace.traceAlways("Failed to check supplemental log", e);
	    // Query failures are raised as AssertionError with an English message, not as a checked
	    // exception, so callers catching SQLException do not see them.
	    throw new AssertionError((new LocalizableString(
		    ResourceKey.OracleRedoNativeApi_LogFailure, new Object[] { e
			    .getMessage() }))
		    .getLocalizedString(TSUtils.getEnglishResourceBundle()));
	}
    }

    /**
     * Returns true if the database redo log file version can be retrieved. Sets
     * oraFileVersion from the header of the redo log file.
     */
    private boolean getRedoFileVersion() {
        // Returns false when there is no usable file name, the file cannot be read, or reading
        // fails; oraFileVersion changes only on a marker match.
        boolean result = true;
	String redoFileName = getRedoFileName();
	
	if (null == redoFileName)
	{
	    result = false;
	}
	else 
	{
	    File redoFile = new File(redoFileName);

	    if (!redoFileAccessible(redoFile))
	    {
		result = false;
	    }
	    else 
	    {
		try (FileInputStream redoFileStream = new FileInputStream(redoFile))
		{
		    // Only the first 32 bytes are needed, since both markers sit within them at offsets 12
		    // and 28.
		    byte[] readBuffer = new byte[32];
	    
		    redoFileStream.read(readBuffer);
		    ByteBuffer redoBuffer = ByteBuffer.wrap(readBuffer);
		    // The header ints are compared in the host's native byte order, so the marker
		    // constants match only when the file was written with the same byte order.
		    redoBuffer.order(ByteOrder.nativeOrder());
		    
		    // peek at the database version in the file header...

		    redoBuffer.position(12);

		    // The int at offset 12 is checked first; the 10g/11g marker at offset 28 is checked
		    // only if that one fails.
		    if (redoBuffer.getInt() == ORA_FILE_VERSION_9I)
		    {
			oraFileVersion = ORA_FILE_VERSION_9I;
		    }
		    else 
		    {
			redoBuffer.position(28);

			if (redoBuffer.getInt() == ORA_FILE_VERSION_10G_OR_11G)
			{
			    oraFileVersion = ORA_FILE_VERSION_10G_OR_11G;
			}
		    }

		    Trace.traceAlways("Redo File version is " + srcOraVersion);
		}
		catch (FileNotFoundException e1)
		{
		    Trace.traceAlways(e1);
		    result = false;
		}
		catch (IOException e2)
		{
		    Trace.traceAlways(e2);
		    result = false;
		}		
	    }
	}

	return result;
    }

    private String getRedoFileName() {
	// Returns null when no row comes back, when the query fails, or when the name is an ASM path.
	ResultSet rs = null;
	String redoFile = null;

	try
	{
	    // Uses the dbConnection field, so this must run while checkSourceDbEnvironment holds an
	    // open connection.
	    redoFileQueryStmt = dbConnection.prepareStatement(redoFileQuery);

	    rs = redoFileQueryStmt.executeQuery();

	    if (false == rs.next())
	    {
		Trace.traceAlways("Cannot retrieve redo log file name from db");
	    }
	    else
	    {
		redoFile = rs.getString(1);
	    }
	} 
	catch (SQLException e)
	{
	    Trace.traceAlways("SQL exception when finding redo file version: " + e.getLocalizedMessage());
	} 
	finally
	{
	    // Result set and statement are closed here whether or not the query succeeded.
	    DbUtils.closeResultSet(rs);
	    DbUtils.closeStatement(redoFileQueryStmt);
	}

	// ASM logs (names starting with '+') can't be read as files.
	if (null != redoFile && redoFile.startsWith("+")) {
	    redoFile = null;
	}

	return redoFile;
    }

    private boolean redoFileAccessible(File redoFile)
    {
	boolean result = true;

	if (!redoFile.exists() ||
	    redoFile.isDirectory() ||
	    !redoFile.canRead())
	{
	    Trace.traceAlways("Redo file " + redoFile.getAbsolutePath() + " not accessible");
	    result = false;
	}		

	return result;
    }

    @Override
    public String getDbServiceName(CustomerDatabaseParams customerDatabaseParams)
    throws EnvironmentUserException
    {
	Connection oraDbConnection = null;

	try
	{
	    // Opens a dedicated connection only for this lookup; the finally block closes it after the
	    // returned name has been computed.
	    oraDbConnection = 
		TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
			customerDatabaseParams,
			"redo instance information");			

	    return getDbServiceName(oraDbConnection);
	}
	catch (SQLException e)
	{
	    throw new EnvironmentUserException(e);
	}
	finally
	{
	    DbUtils.closeConnection(oraDbConnection);
	}
    }

    @Override
    public String getDbServiceName(Connection connection)
    throws EnvironmentUserException
    {
	String instanceName = null;
	// Any config mode other than LOCAL returns null without querying, as the service name is only
	// built for local log reading.
	String oracleConfigMode = TsProperties.getOracleConfigMode();
	if (!oracleConfigMode.equals("LOCAL")) {
		Trace.traceAlways("This is a remote instance and hence dbservicename will be null");
		return instanceName;
	}

	PreparedStatement instanceQueryStmt = null;
	ResultSet rs = null;

	try
	{
	    instanceQueryStmt = connection.prepareStatement(instanceNameQuery);

	    rs = instanceQueryStmt.executeQuery();

	    if (false == rs.next())
	    {
		Trace.traceAlways("Cannot retrieve instance name from from db");
	    }
	    else
	    {
		// The service name is the instance name upper-cased and prefixed, for example instance
		// orcl gives OracleServiceORCL.
		instanceName = "OracleService" + ((rs.getString(1)).toUpperCase());
	    }

	    // Commits to end the read transaction on a connection the caller still owns.
	    connection.commit();
	}
	catch (SQLException e)
	{
	    Trace.traceAlways("SQL exception when finding instance name: " + e.getLocalizedMessage());
	    // Query failures are traced and rethrown as environment errors rather than yielding null.
	    throw new EnvironmentUserException(e); 
	}
	finally
	{
	    DbUtils.closeResultSet(rs);
	    DbUtils.closeStatement(instanceQueryStmt);
	}

	Trace.traceAlways("This is a local log reading instance. Service name is : " + instanceName);

	return instanceName;
    }
    
    @Override
    protected Connection wrapCustomerDatabaseConnection(
	Connection connection, String connectionName)
    {
	// Layers the Oracle CDC wrapper over the raw connection, then passes that to
	// CdcJdbcConnection.createConnection; callers receive the outer object.
	return CdcJdbcConnection.createConnection(
	    new OracleCdcConnection(connection, connectionName));
    }

    /**
     * Check whether ASM credentials are required and, if so, that the
     * ASM home and user are configured.
     * @param dbConnection
     * @param customerDatabaseParams
     */
    private void checkASM(Connection dbConnection, CustomerDatabaseParams customerDatabaseParams) 
        throws EnvironmentUserException {
        // Both values come from properties; the user is stored encoded and encrypted, so it is
        // decrypted before the blank check.
        String asmHome = TsProperties.getOracleAsmHome();
    	String asmUser = TsProperties.getOracleAsmUser();
    	
	if (asmUser != null) 
	{
	    try 
	    {
	        asmUser = TsEncryptor.decodeAndDecrypt(asmUser);
	    } 
	    catch (TsDecryptionException e) 
	    {
	        // A user value that cannot be decrypted is treated as a failed precondition, not as a
	        // missing user.
	        throw new NecessityException(e);
	    }
	}
	
	//Do not ask for AsmInfo if not needed.
	boolean isASMRequired = isASMRequired(dbConnection, customerDatabaseParams);
		
	// Missing ASM home or user is an error only when isASMRequired says yes; whitespace-only
	// values count as missing.
	if (isASMRequired && (asmHome == null || asmHome.trim().equals("") ||  
				     asmUser == null || asmUser.trim().equals("")))
	{
	    throw new EnvironmentUserException (new LocalizableString (
			ResourceKey.OracleRedoLog_MissingASMInfo,
                        TransformationServerProduct.getProductName()));
	}
    }

    public boolean isASMRequired(
    Connection dbConnection, CustomerDatabaseParams customerDatabaseParams) {
	boolean required = false;
	// With log shipping enabled the logs are never read through ASM here, so no database query is
	// made.
	if (TsProperties.getOracleLogShipping()) {
		return required;
	}
	
        // Only the REQUIRED level maps to true; OPTIONAL and NOT_NEEDED both let the check pass
        // without ASM credentials.
        int asmRequirement = asmCredentialsRequired(dbConnection, customerDatabaseParams.getArchiveOnlyMode());
        if (asmRequirement == ASM_CREDENTIALS_REQUIRED)
        {
            required = true;
            Trace.traceAlways("This Oracle database uses ASM to manage online logs "
                                + "or archived logs and the credentials are requiered");
        }
        else 
        {
            required = false;
            Trace.traceAlways("This Oracle database might use ASM to manage online logs "
                    + "or archived logs but the credentials are not required.");
        	
        }
	return required;
    }

    /**
     * Return boolean value to see whether Oracle database is in ARCHIVELOG mode
     * or not.
     * 
     * @param dbConnection
     * @return boolean value
     */
    public static boolean inArchiveMode(Connection dbConnection)
    {
	// Stays false when no row comes back or the query fails, so an unreadable log mode reads as
	// not archiving.
	boolean inArchiveMode = false;
	
	Statement stmt = null;
	
	try
	{
	    stmt = dbConnection.createStatement();
	    
	    ResultSet rs = stmt.executeQuery(logModeQuery);
	    
	    if (rs.next())
	    {
		// Exact comparison: any LOG_MODE value other than ARCHIVELOG, such as NOARCHIVELOG, yields
		// false.
		if("ARCHIVELOG".equals(rs.getString(1)))
		{
		    inArchiveMode = true;
		}
		else 
		{
		    inArchiveMode = false;
		}
	    }
	    
	    rs.close();
	    stmt.close();
	    
	    if (inArchiveMode)
	    {
		Trace.traceAlways("Archive log mode is turned on for this Oracle database.");
	    }
	    else 
	    {
		Trace.traceAlways("Archive log mode is NOT turned on for this Oracle database.");
	    }
	}
	catch (SQLException e)
	{
	    Trace.traceAlways("Error encountered when trying to determine if " +
		    "ASM is used. The error is: ", e);
	}
	
	return inArchiveMode;
    }

    @Override
    public ArrayList<DbTableName> getScrapedSystemTables()
    {
	// Each call builds a new list of ten SYS dictionary tables, all qualified with the current
	// customer database name.
	String dbName = MetadataManager.getMetadataManager()
	    .getCurrentCustomerDatabaseName(); 

	ArrayList<DbTableName> result = new ArrayList<DbTableName>();

	result.add(DbTableName.getDbTableName(dbName, "SYS", "OBJ$"));	
	result.add(DbTableName.getDbTableName(dbName, "SYS", "TAB$"));
	result.add(DbTableName.getDbTableName(dbName, "SYS", "COL$"));
	result.add(DbTableName.getDbTableName(dbName, "SYS", "USER$"));
	result.add(DbTableName.getDbTableName(dbName, "SYS", "IND$"));
	result.add(DbTableName.getDbTableName(dbName, "SYS", "ICOL$"));
	result.add(DbTableName.getDbTableName(dbName, "SYS", "TABPART$"));
	result.add(DbTableName.getDbTableName(dbName, "SYS", "TABCOMPART$"));
	result.add(DbTableName.getDbTableName(dbName, "SYS", "TABSUBPART$"));
	result.add(DbTableName.getDbTableName(dbName, "SYS", "SEG$"));
	
	return result;
    }
    
    @Override
    public boolean supportsDdlScraping() {
	return true;
    }

    @Override
    public boolean requiresHistoryMaintenance() {
	return false;
    }

    /**
     * Checks that primary key and unique index supplemental logging is
     * enabled at the database level.
     */
    @Override
    public void checkSourceDbDdlEnvironment(Connection customerDatabaseConnection, 
	    List<LocalizableString> warnings)
	throws EnvironmentUserException, CustomerDatabaseException {

	Statement statement = null;
	ResultSet resultSet = null;

	try  
	{
	    statement = customerDatabaseConnection.createStatement();
	    
	    resultSet = statement.executeQuery(
		"SELECT COUNT(1) FROM V$DATABASE " +
		"WHERE SUPPLEMENTAL_LOG_DATA_PK='YES' " +
		"AND SUPPLEMENTAL_LOG_DATA_UI='YES'");

	    // No row leaves the check passing; only a returned count of zero, meaning PK or UI logging
	    // is off, fails.
	    if (resultSet.next()) {
		int count = resultSet.getInt(1);

		if (count == 0) {
		    throw new EnvironmentUserException(new LocalizableString(
		        ResourceKey.OracleRedoLogConfig_noSupplementalLoggingAtDbLevel, 
		        new String[] {TransformationServerProduct.getProductName()}));
		}
	    }
	}
	catch (SQLException e)	
	{
	    // The SQL error is kept as the cause behind the localized message.
	    throw new EnvironmentUserException(new LocalizableString(
		    ResourceKey.OracleRedoLogConfig_ErrorWhileCheckingDatabase, 
		    TSUtils.getLocalizableExceptionMessage(e)), e);
	}
	finally  
	{
	    DbUtils.closeResultSet(resultSet);
	    DbUtils.closeStatement(statement);
	}
    }

    /**
     * Synchronized so concurrent callers on the same instance issue at most one successful query
     * and share the cached value.
     */
    public synchronized long getResetScn(Connection dbCon) throws CustomerDatabaseException {
	if (-1 == resetScn) {
	    Statement stmt = null;
	    ResultSet rs = null;
	    
	    try  {
	        stmt = dbCon.createStatement();
	        rs = stmt.executeQuery(SQL_GET_RESET_SCN);
	        
	        // With no CURRENT incarnation row the value stays -1, so -1 is returned and the next
	        // call queries again.
	        if (rs.next()) {
	            resetScn = rs.getLong(1);
	        }
	    }
	    catch (SQLException e) {
                Trace.traceAlways("Failed to get reset scn ", e);
                // Failures propagate as CustomerDatabaseException and leave the cache at -1.
                throw new CustomerDatabaseException(new LocalizableString(
                    ResourceKey.OracleRedoNativeApi_ResetScnFailure, 
                    new Object[] { e.getMessage() }));
	    }
	    finally  {
		DbUtils.closeResultSet(rs);
		DbUtils.closeStatement(stmt);
	    }
	}
		
	return resetScn;
    }

    /*
     * For Oracle Redo, refreshes are done as snapshots.
     */
    @Override
    public boolean refreshAsSnapshot() {
	return true;
    }
    
    /**
     * This function will find out the type of UNDO tablespace 
     * it is a regular tablespace or a big file tablespace.
     * @return Boolean 
     */
    public static synchronized Boolean isBigFileUndoTableSpace()
    {
	// Static and synchronized, so the answer is computed once per process across all callers and
	// threads.
	if (false == isBigFileUndoInitialzed) {
	    // The current environment must be this class, since the cast is unchecked before use.
	    TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment)TsEnvironment.getEnvironment();
	    CustomerDatabaseParams custDbParm =
	        MetadataManager.getMetadataManager().getCustomerDatabaseParams();
	    
	    Connection dbConn = null;
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    
	    try {
		// Opens and, in the finally block, closes its own connection, so callers need not hold
		// one.
		dbConn = oraEnv.openCustomerDatabaseConnection(custDbParm,"isBigFileUndoTableSpace",1);
		
		stmt = dbConn.prepareStatement(sqlIsBigFileUndoTableSpace);
		    
		rs = stmt.executeQuery();

		if (rs.next()) {
    		    // Only the first row is read, one per instance and undo tablespace; for example
    		    // BIGFILE YES in any letter case sets the flag to true.
    		    if (rs.getString(3).toUpperCase().equals("YES")) {
    			Trace.traceAlways("It is Big File UNDO TabelSpace : " + rs.getString(2));
    			
    			isBigFileUndoTableSpace = true;
    		    }
    		    else {
    			Trace.traceAlways("It is not Big File UNDO TabelSpace : " + rs.getString(2));
    			isBigFileUndoTableSpace = false;
    		    }
		}
		else {
		    
		    // An empty result still marks the value as initialized, caching false for later calls.
		    Trace.traceAlways("This shouldn't happen. We should get a tableSpace");
		    isBigFileUndoTableSpace = false;
		}
		
		// Set only after a result has been read; the catch blocks skip it so a later call retries.
		isBigFileUndoInitialzed = true;
	    }
	    catch (SQLException e) {
                Trace.traceAlways("Failed to get BIG FILE UNDO Tablespace Information", e);
                // Both SQL and environment failures surface as AssertionError with an English
                // message.
                throw new AssertionError((new LocalizableString(
                    ResourceKey.OracleRedoNativeApi_LogFailure, 
                    new Object[] { e.getMessage() })).getLocalizedString(
			    TSUtils.getEnglishResourceBundle()));
	    }
	    catch (EnvironmentUserException e) {
	        Trace.traceAlways("Failed to get BIG FILE UNDO Tablespace Information", e);
	        throw new AssertionError((new LocalizableString(
	    	        ResourceKey.OracleRedoNativeApi_LogFailure, 
	    	        new Object[] { e.getMessage() })).getLocalizedString(
	    		        TSUtils.getEnglishResourceBundle()));
	    }
	    finally  {
		DbUtils.closeResultSet(rs);
		DbUtils.closeStatement(stmt);
		DbUtils.closeConnection(dbConn);
	    }
	}
	
	return isBigFileUndoTableSpace;
    }
    
	/**
	 * This function will find out whether source database is an exadata database.
	 * @param dbConnection database connection
	 * @return Boolean 
	 */
	public static boolean isExaDataSource(Connection dbConnection)
	{
		boolean isExaDataSource = false;
		
		Statement stmt = null;
		ResultSet rs = null;
		
		try
		{
			// Not cached: each call queries on the caller's connection, which the caller keeps
			// open.
			stmt = dbConnection.createStatement();
			rs = stmt.executeQuery(SQL_IS_EXADATA);
			
			if (rs.next())
			{
				int count = rs.getInt(1);
				
				// Any running DSKM process counts; for example a count of 3 gives true.
				if (count > 0)
				{
					isExaDataSource = true;
				}
			}
		}
		catch (SQLException e)
		{
			Trace.traceAlways("SQL Exception when trying to determining if source is exadata", e);
			// Query failures are traced and answered as false, not thrown.
			return isExaDataSource;
		}
		finally  
		{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
		
		return isExaDataSource;
    }
    
    /**
     * This function will return TimeZone of Oracle database in the format (+05:30 or +07:00 or a region name etc)
     * @throws CustomerDatabaseException
     * @return Timezone information in string 
     */
	public static String getOracleDbTimeZone() throws CustomerDatabaseException {
		// After one successful lookup the cached string is returned for the life of the process
		// without touching the database.
		if (dbTimeZoneOffSet != null)
			return dbTimeZoneOffSet;

		TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
		CustomerDatabaseParams custDbParm = MetadataManager.getMetadataManager().getCustomerDatabaseParams();

		Connection dbConn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// Opens and closes its own connection so callers need not hold one.
			dbConn = oraEnv.openCustomerDatabaseConnection(custDbParm, "getDbTimeZone",
					1);

			stmt = dbConn.prepareStatement(sqlDbTimeZone);

			rs = stmt.executeQuery();

			if (rs.next()) {
				 // Stored in the static cache before validation, so an empty string read here
				 // stays cached while the AssertionError is thrown.
				 dbTimeZoneOffSet = rs.getString(1);
				 
				 // A null or empty DBTIMEZONE is treated as unusable and raised as AssertionError
				 // rather than CustomerDatabaseException.
				 if (dbTimeZoneOffSet == null || dbTimeZoneOffSet.isEmpty()) {                 
					 throw new AssertionError("Not able to get proper DBTIMEZONE from oracle database.");
				 }
			}
		} catch (SQLException e) {
			Trace.traceAlways("Failed to reterive Oracle DBTIMEZONE " + e);
			throw new CustomerDatabaseException(e);
		} catch (EnvironmentUserException e) {
			Trace.traceAlways("Failed to reterive Oracle DBTIMEZONE " + e);
			throw new CustomerDatabaseException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			DbUtils.closeConnection(dbConn);
		}
		// If the query returns no row, null is returned and the cache stays unset, so the next
		// call queries again.
		return dbTimeZoneOffSet;
	}
    
    /**
     * This function will set the database timezone information in the ExtendedTimestamp for a LTZ column.     
     * @param extLtz
     * @throws CustomerDatabaseException 
     */
    public static ExtendedTimestamp setTimeZoneInLTZ(ExtendedTimestamp extLtz) throws CustomerDatabaseException
    {
    	// Uses the cached database time zone, so only the first call in a process reaches the
    	// database.
    	String dbTimeZone = getOracleDbTimeZone();
    	
    	// A leading sign marks a numeric offset; anything else is handled as a region name.
    	if (dbTimeZone.startsWith("+")||dbTimeZone.startsWith("-"))
    	{
    		// Prefixing GMT makes the offset parseable by TimeZone, for example +05:30 becomes
    		// GMT+05:30 with a raw offset of 19800000 ms.
    		dbTimeZone = "GMT" + dbTimeZone;
    		extLtz.setOffset(TimeZone.getTimeZone(dbTimeZone).getRawOffset());
    	}
    	else
    	{
    		// Region names are resolved through TzRegionRegistry, which sets a zone object instead
    		// of a fixed offset.
    		extLtz.setTimeZone(TzRegionRegistry.findByTimezoneName(dbTimeZone));
    	}
	
    	// The same object passed in is modified and returned.
    	return extLtz;
    }
    
    /**
     * The three levels are ordered so that a larger value is a stronger need;
     * asmCredentialsRequired keeps the maximum with a less-than comparison.
     */
    public static final int ASM_CREDENTIALS_NOT_NEEDED = 0;
    public static final int ASM_CREDENTIALS_OPTIONAL = 1;
    public static final int ASM_CREDENTIALS_REQUIRED = 2;
    
    /**
     * Returns REQUIRED on any SQL failure, and NOT_NEEDED when the cutoff SCN query returns no
     * row, since the ASM queries then never run.
     */
    public static int asmCredentialsRequired(Connection dbConnection, boolean isArchiveModeOnly)
    {
    	int onlineNeedAsmCredentials = ASM_CREDENTIALS_NOT_NEEDED;
    	int archiveNeedAsmCredentials = ASM_CREDENTIALS_NOT_NEEDED;
    	// Holds the per-row level inside the loop and the combined answer after it.
    	int asmInfoRequirement = ASM_CREDENTIALS_NOT_NEEDED;
    	
    	// get the StartSCN
    	String sqlGetScn = "SELECT start_scn as scn FROM gv$transaction UNION " + 
        "SELECT first_change# as scn FROM v$archived_log  WHERE sequence# = " +
    	" (SELECT max(sequence#) FROM v$archived_log   " +
    	" WHERE resetlogs_change# =  " +
    	" (SELECT resetlogs_change# FROM v$database) ) ORDER BY scn ASC";
    	// get ASM info of the online logs and the archived logs needed
    	// Return:
        // 0  -- No Need ASM credentials
        // 1  -- Optional ASM credentials
        // 2  -- Required ASM credentials
    	String GET_ASM_INFO_ONLINE = 
    	"SELECT group# as \"KEY\", sum(decode(substr(member,1,1),'+',1,0)) as \"ASM\", count(1) as \"ALL\", 1 as \"ONLINE\"   " +
	    "FROM v$logfile GROUP BY group# ";

	    // The only bind placeholder sits in this archive query, so parameter 1 binds the cutoff
	    // SCN in both modes; archived logs ending before the cutoff are ignored.
	    String GET_ASM_INFO_ARCHIVE =
	    "SELECT sequence# as \"KEY\", sum(decode(substr(name,1,1),'+',1,0)) as \"ASM\", count(1) as \"ALL\", 0 as \"ONLINE\"   " +
	    "FROM v$archived_log  WHERE next_change# >= ? GROUP BY sequence# ORDER BY 4 desc" ;
        
    	String sqlGetAsmInfo = null;
    	assert (dbConnection != null);


        // Archive-only mode rates archived logs alone; otherwise the online rows are added through
        // a UNION.
        if(isArchiveModeOnly) {
        	sqlGetAsmInfo = GET_ASM_INFO_ARCHIVE;
        }
        else {
        	// The trailing ORDER BY 4 desc sorts the whole union, so all online rows (ONLINE 1)
        	// come before archive rows (ONLINE 0).
        	sqlGetAsmInfo = GET_ASM_INFO_ONLINE + " UNION " + GET_ASM_INFO_ARCHIVE;
        }

        Statement stmt = null;
        PreparedStatement sqlStmt = null;
    	ResultSet rs = null;

        try 
        {
            stmt = dbConnection.createStatement();
            // The lowest SCN among open transaction starts and the first change of the newest
            // archived log in the current incarnation gives the cutoff, since the ascending sort
            // puts it first.
            rs = stmt.executeQuery(sqlGetScn);
            BigDecimal cutOffScn = null;

            if (rs.next()) 
            {
            	cutOffScn = rs.getBigDecimal(1);

        		// The cutoff result set is closed before rs is reused for the ASM query; the first
        		// statement stays open until the finally block.
        		DbUtils.closeResultSet(rs);
            	// get ASM information in online logs or archived logs
        		sqlStmt = dbConnection.prepareStatement(sqlGetAsmInfo);
                sqlStmt.setBigDecimal(1, cutOffScn);
                rs = sqlStmt.executeQuery();
                // The loop tracks which section it is in: onlineLog flips to false at the first
                // archive row, and each processed flag stops further rating of its section.
                boolean onlineLog = true;
                // once we process online log or archive log,
                // we will not process it again
                boolean onlineProcessed = false;
                boolean archiveProcessed = false;
                
                // for online log file, default is 0; for archived log, default is 0
                int maxAsmInfoRequirement = ASM_CREDENTIALS_NOT_NEEDED;

                while (rs.next()) 
                {
                	int asmCount = rs.getInt(2);
                	int totalCount  = rs.getInt(3);
                	int logType = rs.getInt(4);
                	
                	// The first archive row resets the running maximum and marks the online
                	// section finished, so archive levels are rated separately from online ones.
                	if (0 == logType) {
                		// we reach archive log
                		if ((true == onlineLog)) 
                		{
                			onlineLog = false;
                			// reset maxAsmInfoRequirement
                			maxAsmInfoRequirement = ASM_CREDENTIALS_NOT_NEEDED;
                			if (false == onlineProcessed){
                				onlineProcessed = true;
                			}
                		}
                		// if all archive log checked, we can return
                		if (true == archiveProcessed) {
                			// Once the archive level reached REQUIRED, the next archive row ends
                			// the loop.
                			break;
                		}

                	}
                	else {
                		// we reach online log, skip it
                		if (true == onlineProcessed) {
                		// Online rows after the online level reached REQUIRED are skipped without
                		// rating.
                		continue;
                		}
                	}

                	// For example, a group of 2 members with 1 on an ASM path gives OPTIONAL, 2 of
                	// 2 gives REQUIRED, and 0 of 2 gives NOT_NEEDED.
                	if (asmCount == totalCount) 
                    {
                		asmInfoRequirement = ASM_CREDENTIALS_REQUIRED;
                    }
                    else 
                    if(0 == asmCount)
                    {
                    	asmInfoRequirement = ASM_CREDENTIALS_NOT_NEEDED;
                    }
                    else 
                    {
                    	asmInfoRequirement = ASM_CREDENTIALS_OPTIONAL;
                    }
                    // only update maxAsmInfoRequirement when this log contains further information
                    if (maxAsmInfoRequirement < asmInfoRequirement) 
                    {
                    	maxAsmInfoRequirement = asmInfoRequirement;
                    	
                    	if ((true == onlineLog) && (false == onlineProcessed)) 
                    	{
                    		onlineNeedAsmCredentials = maxAsmInfoRequirement;
                    		// if required, the online logs need no further checks
                    		if (ASM_CREDENTIALS_REQUIRED == maxAsmInfoRequirement) {
                    			onlineProcessed = true;
                    		}
                    		
                    		// Online rows skip the archive update below, so an online result never
                    		// lands in archiveNeedAsmCredentials.
                    		continue;
                    	}
                    	else 
                    	if ((false == onlineLog) && (false == archiveProcessed)) 
                    	{
                    		archiveNeedAsmCredentials = maxAsmInfoRequirement;
                    		
                    		if (ASM_CREDENTIALS_REQUIRED == maxAsmInfoRequirement) 
                    		{
                    			archiveProcessed = true;
                    		}
                    	}
                    }
                }
            }

            rs.close();
            // archiveMode only, use archiveNeedAsmCredentials
            // otherwise, combine the online and archive requirements
            if (isArchiveModeOnly) 
            {
            	// Archive-only mode reports the archive level as it stands.
            	asmInfoRequirement = archiveNeedAsmCredentials;
            }
            else {
            	// Otherwise both levels are combined: archive NOT_NEEDED passes the online level
            	// through, archive REQUIRED wins, and archive OPTIONAL becomes REQUIRED only with
            	// online REQUIRED; for example online NOT_NEEDED with archive OPTIONAL gives
            	// OPTIONAL.
            	switch (archiveNeedAsmCredentials) {
            	case ASM_CREDENTIALS_NOT_NEEDED:
            		asmInfoRequirement = onlineNeedAsmCredentials;
            		break;

            	case ASM_CREDENTIALS_OPTIONAL:
            		if (onlineNeedAsmCredentials == ASM_CREDENTIALS_REQUIRED) {
            			asmInfoRequirement = ASM_CREDENTIALS_REQUIRED;
            		}
            		else {
            			asmInfoRequirement = ASM_CREDENTIALS_OPTIONAL;
            		}
            		break;

            	case ASM_CREDENTIALS_REQUIRED:
            		asmInfoRequirement = archiveNeedAsmCredentials;
            		break;

            	default:
            		// Any value outside the three levels is answered as REQUIRED.
            		asmInfoRequirement = ASM_CREDENTIALS_REQUIRED;
            		break;
            	}
            }
        }
        catch (SQLException e) 
        {
        	Trace.traceAlways(e);
        	
        	// A wrapped link error found in the exception text gets an extra trace line pointing
        	// at bitness and library path.
        	if (e.getCause() != null &&
        			e.toString().indexOf("java.lang.UnsatisfiedLinkError") >= 0)
        	{
        		Trace.traceAlways("Error! java.lang.UnsatisfiedLinkError occurred. Please make sure your instance bit version " +
        				"and your library path are compatible.");
        	}
        	// Query failures answer REQUIRED, so checkASM then insists on ASM home and user.
        	return ASM_CREDENTIALS_REQUIRED;
        }
        finally 
        {
        	DbUtils.closeResultSet(rs);
        	DbUtils.closeStatement(stmt);
        	DbUtils.closeStatement(sqlStmt);
        }
        return asmInfoRequirement;
    }

    /**
     * No database state properties are saved for this environment.
     * 
     * @throws EnvironmentUserException, TsPropertyException
     */
    @Override
    public void saveDatabaseStateProperties(Connection customerDatabaseConnection)
    		throws EnvironmentUserException, TsPropertyException {
    }

}
