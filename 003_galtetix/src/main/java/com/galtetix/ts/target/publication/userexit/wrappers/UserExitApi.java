package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.TSUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The UserExitApi class serves as a container for native types and as native dispatcher.
 */
public abstract class UserExitApi {

	/**
	 * These sizes fix the capacity of the direct buffers below. The error message buffer gets 1024
	 * bytes; every other string buffer gets 256.
	 */
	public final int					ERROR_MESSAGE_BUFFER_SIZE			= 1024;
	public final int					COMMON_BUFFER_SIZE					= 256;
	public final int					TRANSACTION_TOKEN_BUFFER_SIZE		= 256;

	// the handles list has the following layout: DLL_Handle, ODBC_Environment, ODBC_Connection
	public static final int				DLL_HANDLE_INDEX					= 0;
	/**
	 * Indexes into userExitHandles, in the order given in the layout comment above.
	 */
	public static final int				ODBC_ENVIRONMENT_HANDLE_INDEX		= 1;
	public static final int				ODBC_CONNECTION_HANDLE_INDEX		= 2;

	// event parameters
	public UserExitParametersIF			userExitParametersIF;
	/**
	 * Direct and in native byte order, so native code can read and write the same memory without a
	 * copy.
	 */
	public ByteBuffer					errorMessage						= ByteBuffer.allocateDirect(
																					ERROR_MESSAGE_BUFFER_SIZE).order(
																					ByteOrder.nativeOrder());

	public String						targetDBName;
	public UserExitProxy				userExitProxy;

	// general parameters
	public ByteBuffer					dllPathOrComId						= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					subscriptionName					= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					sourceLibraryName					= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					sourceTableName						= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					sourceDatabaseName					= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					targetDatabaseName					= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					targetTableSchema					= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					targetTableName						= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					userExitFunctionName				= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					dbUserName							= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					dbPassword							= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					databaseName						= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
	public ByteBuffer					installPath							= ByteBuffer.allocateDirect(
																					COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());

	// event data
	public NullIndicatorData			beforeNullIndicatorData				= new NullIndicatorData();
	public NullIndicatorData			afterNullIndicatorData				= new NullIndicatorData();
	public JournalData					beforeJournalData					= new JournalData();
	public JournalData					afterJournalData					= new JournalData();

	// general data
	public DtsUserExitData				dtsUserExitData						= new DtsUserExitData();
	public DtsUserExitData				dtsUserExitKeyData					= new DtsUserExitData();
	public DtsUserExitSourceData		dtsUserExitSourceData				= new DtsUserExitSourceData();
	public ConnectionParametersData		connectionParametersData			= new ConnectionParametersData();

	// the handles list has the following layout: DLL_Handle, ODBC_Environment, ODBC_Connection
	public long[]						userExitHandles						= new long[4];

	/**
	 * Creates a new <code>UserExitApi</code>
	 * 
	 * @param p_Publisher
	 * @param p_UserExitParametersIF 
	 */
	public UserExitApi(ReplicationEventPublisherIF p_Publisher, UserExitParametersIF p_UserExitParametersIF) {
		// The publisher must be a UserExitProxy, otherwise this throws ClassCastException.
		userExitProxy = (UserExitProxy) p_Publisher;
		userExitParametersIF = p_UserExitParametersIF;
	}

	/**
	 * Perform wrapper specific initialization
	 * 
	 * @param wrapperType
	 * @throws UserExitException 
	 * @throws UserExitWrapperParseException 
	 * @throws UnsupportedEncodingException 
	 */
	public abstract void initializeWrapper(int wrapperType) throws UserExitException, UnsupportedEncodingException, UserExitWrapperParseException;

	/**
	 * Perform wrapper specific cleanup
	 * @throws UserExitException 
	 * @throws UnsupportedEncodingException 
	 */
	public abstract void finishWrapper() throws UserExitException, UnsupportedEncodingException;

	/**
	 * Sets the event parameters
	 * 
	 * @param event native event
	 * @throws UserExitException 
	 */
	public abstract void setReplicationEventParameters(int event) throws UserExitException;

	/**
	 * Sets common parameters
	 * 
	 * @throws UserExitException 
	 */
	public void setCommonParameters() throws UserExitException {
		
	// Called before every dispatched event, so each buffer is rewritten from the proxy's current
	// values.
	ByteBufferUtility.putString(subscriptionName, userExitProxy.getSubscriptionName());
	
	String sourceDatabase = null;
	String sourceSchema = null;
	String sourcePath = userExitProxy.getSourceTablePath();
	// The backslash makes a punctuation separator match literally in the regex, e.g. "DB.SCHEMA"
	// with separator "." becomes ["DB", "SCHEMA"].
	String[] sourcePathParts = sourcePath.split("\\" +  userExitProxy.getSourcePathSeparator());
	// With two or more parts, only the first two are used, as database and schema.
	if (sourcePathParts.length > 1) {
		sourceDatabase = sourcePathParts[0];
		sourceSchema = sourcePathParts[1];
	} else {
		// a path without database part is passed with a NULL database name
		sourceDatabase = "<NULL>";
		// With one part, the whole path is the schema.
		sourceSchema = sourcePathParts[0];
	}
	
	ByteBufferUtility.putString(sourceDatabaseName, sourceDatabase);
	ByteBufferUtility.putString(sourceLibraryName, sourceSchema);
	ByteBufferUtility.putString(sourceTableName, userExitProxy.getSourceTableName());
	
	ByteBufferUtility.putString(targetTableSchema, userExitProxy.getTablePath());
	ByteBufferUtility.putString(targetTableName, userExitProxy.getTableName());
		// targetDBName is not set in this class and must be assigned before this call.
		ByteBufferUtility.putString(targetDatabaseName, targetDBName);
		// Passes the absolute install directory to the native side.
		ByteBufferUtility.putString(installPath, TSUtils.getInstallDir().getAbsolutePath());
	}

	/**
	 * Calls the user exit for a truncate event
	 * 
	 * @param nativeReplicationEvent native event
	 */
	public abstract int callTruncateEvent(int nativeReplicationEvent);

	/**
	 * Calls the user exit for a replication event
	 * 
	 * @param nativeReplicationEvent native event
	 */
	public abstract int callReplicationEvent(int nativeReplicationEvent);

	/**
	 * Calls the user exit for a refresh event
	 * 
	 * @param nativeReplicationEvent native event
	 */
	public abstract int callRefreshEvent(int nativeReplicationEvent);
	
	/**
	 * Calls the user exit for a startup event
	 * 
	 * @param nativeReplicationEvent native event
	 */
	public abstract int callStartupEvent(int nativeReplicationEvent);
	
	/**
	 * Returns the error message thrown by user exit
	 * @return error message
	 * @throws UnsupportedEncodingException 
	 */
	public String getErrorMessage() throws UnsupportedEncodingException {
		// Reads the text the native user exit wrote into errorMessage after a failed call.
		return ByteBufferUtility.getString(errorMessage);
	}

	/**
	 * Sets the user exit entry point
	 * @param functionName
	 */
	public void setUserExitFunctionName(String functionName) {
		// The buffer holds the entry point named for the current event.
		ByteBufferUtility.putString(userExitFunctionName, functionName);		
	}

	/**
	 * @return the data used as a parameter for the user exit call 
	 */
	public Object getUserExitData() {
		// Only the main data is returned here; dtsUserExitKeyData is not.
		return dtsUserExitData;
	}

}
