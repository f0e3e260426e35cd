package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The class that wraps native functions written to call the version 5 Oracle user exit libraries.
 */
public class OracleUserExitApiV5 extends UserExitApi {

	// Note that the buffers are ByteBuffers, not CharBuffers (even though these
	// are char *'s on the C++ side)

	/** Database user */
	private ByteBuffer dbUserName = ByteBuffer.allocateDirect(256)
			.order(ByteOrder.nativeOrder());
	
	/** Database password */
	private ByteBuffer dbPassword = ByteBuffer.allocateDirect(256)
			.order(ByteOrder.nativeOrder());
	
	/** Database name */
	private ByteBuffer databaseName = ByteBuffer.allocateDirect(256)
			.order(ByteOrder.nativeOrder());
	
	/** Database Version */
	private ByteBuffer dbVersion = ByteBuffer.allocateDirect(20).order(ByteOrder.nativeOrder());
	
	/** Database Type */
	private ByteBuffer dbType = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
	
	/** Version string passed to the user exit */
	private ByteBuffer tsVersion = ByteBuffer.allocateDirect(50).order(ByteOrder.nativeOrder());
	
	/** The system and control fields */
	private DmUeUserData dmUeUserDataSysFields = new DmUeUserData();

	/** The source columns for before-change image */
	private DmUeUserData dmUeUserDataSrcColsB4 = new DmUeUserData();
	
	/** The source columns for after-change image */
	private DmUeUserData dmUeUserDataSrcColsAF = new DmUeUserData();
	
	/** The key columns for the current replication event */
	private DmUeUserData dmUeUserDataKeyCols = new DmUeUserData();
	
	/** The target data columns for the current replication event */
	private DmUeUserData dmUeUserDataDataCols = new DmUeUserData();

	/**
	 * Constructor
	 * @param p_Publisher the publisher running the user exit (used to access metadata)
	 * @param p_UserExitParametersIF the user exit config
	 */
	public OracleUserExitApiV5(ReplicationEventPublisherIF p_Publisher, UserExitParametersIF p_UserExitParametersIF) {
		super(p_Publisher, p_UserExitParametersIF);
	}
	
	/**
	 * Native initialize function
	 * @param errorMessage the buffer to use for returning error messages
	 * @param dllPathOrComId the path to the customer's actual DLL
	 * @param dbUserName database user
	 * @param dbPassword database password
	 * @param dbType database type
	 * @param dbVersion database version
	 * @param databaseName database Name
	 * @param installPath install path
	 * @param tsVersion version string
	 * @param typeUserExit the user exit type
	 * @return 1 for success, 0 for failure
	 */
	public native int initializeV5(long[] userExitHandles, ByteBuffer errorMessage, ByteBuffer dllPathOrComId,
		ByteBuffer dbUserName, ByteBuffer dbPassword, ByteBuffer dbType, ByteBuffer dbVersion,
		ByteBuffer databaseName, ByteBuffer installPath, ByteBuffer tsVersion, int typeUserExit);

	/**
	 * Native finish function
	 * @param errorMessage the buffer to use for returning error messages
	 * @return 1 for success, 0 for failure
	 */
	public native int finishV5(long[] userExitHandles, ByteBuffer errorMessage);

	/**
	 * Native function for refreshing user exit library
	 * @param errorMessage the buffer to use for returning error messages
	 * @param dmUeEventId the numeric value of the user exit event (like refresh, insert, etc.)
	 * @param dmUeEventName the name of the function (like audJrnBLoadSta, etc)
	 * @param dmUeSubscriptionName the source subscription name
	 * @param sourceLibraryName the source journal library of the underlying journal of the subscription
	 * @param sourceTableName the source table name
	 * @param targetDatabaseName the target database name
	 * @param targetTableSchema the target table schema
	 * @param targetTableName the target table name
	 * @param appliedRowCount the number of rows successfully applied
	 * @param failedRowCount the number of rows received but not applied
	 * @return 1 for success, 0 for failure
	 */
	public native int refreshUserExitFunctionV5(long[] userExitHandles, ByteBuffer errorMessage, int dmUeEventId,
		ByteBuffer dmUeEventName, ByteBuffer dmUeSubscriptionName, ByteBuffer sourceLibraryName, ByteBuffer sourceTableName,
		ByteBuffer targetDatabaseName, ByteBuffer targetTableSchema, ByteBuffer targetTableName,
		long appliedRowCount, long failedRowCount);

	/**
	 * Native function for calling all user exits besides refresh and startup
	 * @param errorMessage the buffer to use for returning error messages
	 * @param dmUeEventId the numeric value of the user exit event (like refresh, insert, etc.)
	 * @param dmUeEventName the name of the function (like audJrnBLoadSta, etc)
	 * @param dmUeSubscriptionName the source subscription name
	 * @param dmUeSourceLibraryName the source journal library of the underlying journal of the subscription
	 * @param dmUeSourceTableName the source table name
	 * @param dmUeTargetTableSchema the target table schema
	 * @param dmUeTargetTableName the target table name
	 * @param dmUeSysFieldPairs the number of system fields delivered
	 * @param dmUeSysFieldBuffer the buffer containing the system fields
	 * @param dmUeSrcColsPairs the number of source columns delivered
	 * @param dmUeSrcColsB4Buffer the buffer containing the source before-image columns
	 * @param dmUeSrcColsAfBuffer the buffer containing the source after-image columns
	 * @param dmUeKeyColPairs the number of key columns delivered
	 * @param dmUeKeyColBuffer the buffer containing the key columns
	 * @param dmUeDataColPairs the number of data columns delivered
	 * @param dmUeDataColBuffer the buffer containing the data columns
	 * @param dmUeRawAuditExitReserveArea the after-image journal data buffer
	 * @return 1 for success, 0 for failure
	 */
	public native int standardUserExitFunctionV5(long[] userExitHandles, ByteBuffer errorMessage,
		int dmUeEventId, ByteBuffer dmUeEventName, ByteBuffer dmUeSubscriptionName,
		ByteBuffer dmUeSourceLibraryName, ByteBuffer dmUeSourceTableName,ByteBuffer dmUeTargetTableSchema,
		ByteBuffer dmUeTargetTableName, int dmUeSysFieldPairs, ByteBuffer dmUeSysFieldBuffer,
		int dmUeSrcColsPairs, ByteBuffer dmUeSrcColsB4Buffer, ByteBuffer dmUeSrcColsAfBuffer,
		int dmUeKeyColPairs, ByteBuffer dmUeKeyColBuffer, int dmUeDataColPairs, ByteBuffer dmUeDataColBuffer, ByteBuffer dmUeRawAuditExitReserveArea);

	
	@Override
	public int callRefreshEvent(int nativeReplicationEvent) {
		long recordsSuccessfullyApplied = userExitProxy.getRecordsRefreshed();
		// Live audit rows count toward the failed total: 100 received plus 5 live audit rows minus
		// 97 refreshed gives 8. Unlike the older wrapper, no extra buffer is passed.
		long recordsUnSuccessfullyApplied = userExitProxy.getRecordsReceived() + userExitProxy.getLiveAuditRowCount() - 
					userExitProxy.getRecordsRefreshed();
		return refreshUserExitFunctionV5(userExitHandles, errorMessage, nativeReplicationEvent, userExitFunctionName,
				subscriptionName, sourceLibraryName, sourceTableName, targetDatabaseName, targetTableSchema,
				targetTableName, recordsSuccessfullyApplied, recordsUnSuccessfullyApplied);
	}

	/**
	 * Only the after-image source count is passed, so the native side gets one count for both
	 * source buffers. The raw reserve area is the after-image journal buffer. Neither database
	 * name is passed in this call.
	 */
	@Override
	public int callReplicationEvent(int nativeReplicationEvent) {
		return standardUserExitFunctionV5(userExitHandles, errorMessage, nativeReplicationEvent, userExitFunctionName,
				subscriptionName, sourceLibraryName, sourceTableName, targetTableSchema,
				targetTableName, dmUeUserDataSysFields.getNumberOfRecords(), dmUeUserDataSysFields.getBuffer(), 
				dmUeUserDataSrcColsAF.getNumberOfRecords(), dmUeUserDataSrcColsB4.getBuffer(), dmUeUserDataSrcColsAF.getBuffer(), 
				dmUeUserDataKeyCols.getNumberOfRecords(), dmUeUserDataKeyCols.getBuffer(),
				dmUeUserDataDataCols.getNumberOfRecords(), dmUeUserDataDataCols.getBuffer(), afterJournalData.getBuffer());
	}
	
	
	@Override
	public int callStartupEvent(int nativeReplicationEvent) {
		// Startup is not passed to the native user exit; report success.
		return 1;
	}

	/**
	 * Same native call and arguments as callReplicationEvent, so the buffers hold whatever
	 * setReplicationEventParameters last parsed.
	 */
	@Override
	public int callTruncateEvent(int nativeReplicationEvent) {
		return standardUserExitFunctionV5(userExitHandles, errorMessage, nativeReplicationEvent, userExitFunctionName,
				subscriptionName, sourceLibraryName, sourceTableName, targetTableSchema,
				targetTableName, dmUeUserDataSysFields.getNumberOfRecords(), dmUeUserDataSysFields.getBuffer(), 
				dmUeUserDataSrcColsAF.getNumberOfRecords(), dmUeUserDataSrcColsB4.getBuffer(), dmUeUserDataSrcColsAF.getBuffer(), 
				dmUeUserDataKeyCols.getNumberOfRecords(), dmUeUserDataKeyCols.getBuffer(),
				dmUeUserDataDataCols.getNumberOfRecords(), dmUeUserDataDataCols.getBuffer(), afterJournalData.getBuffer());
	}


	/**
	 * Fills the credentials, database type and version, user exit path and version string, then
	 * loads the native user exit. A zero result becomes a UserExitException carrying the native
	 * error text.
	 */
	@Override
	public void initializeWrapper(int userExitType) throws UserExitException, UnsupportedEncodingException,
			UserExitWrapperParseException {

		// set up the database info
		CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager()
				.getCustomerDatabaseParams();
		ByteBufferUtility.putString(dbUserName, 0, customerDatabaseParams.getUser());
		ByteBufferUtility.putString(dbPassword, 0, customerDatabaseParams.getPassword());
		
		// the database name is passed unchanged
		String dbName = customerDatabaseParams.getName();
		// Unlike the older wrapper, the name keeps any dotted suffix.
		ByteBufferUtility.putString(databaseName, 0, dbName);

		// The cast throws ClassCastException unless the environment is a TsOracleEnvironment.
		TsOracleEnvironment oraEnv = (TsOracleEnvironment) TsEnvironment.getEnvironment();
		String[] serverVersion = oraEnv.getOraServerVersionStrings();
		// join the server version components with dots
		String dbServerVersion = serverVersion[0];
		// Joins the parts with dots, e.g. {"19", "3", "0"} becomes "19.3.0". An empty array throws
		// at serverVersion[0].
		for(int i = 1; i < serverVersion.length; i++) {
			dbServerVersion += "." + serverVersion[i];
		}
		
		// The version buffer holds only 20 bytes and the type buffer only 4, so both are sized for
		// short strings.
		ByteBufferUtility.putString(dbVersion, 0, dbServerVersion);
		// The source database type is sent as its decimal text.
		ByteBufferUtility.putString(dbType, 0, Integer.valueOf(userExitProxy.getSourceDbType()).toString());
		ByteBufferUtility.putString(dllPathOrComId, 0, userExitParametersIF.getUserExitPath());
		// A fixed version string, not read from the environment.
		ByteBufferUtility.putString(tsVersion, 0, "11.3.3.3");
		
		// now set some common stuff
		setCommonParameters();
		// Fixed type value for this wrapper; the older wrapper passes 4. setCommonParameters above
		// must run first, because initializeV5 receives installPath.
		int typeUserExit = 5;
		int res = initializeV5(userExitHandles, errorMessage, dllPathOrComId, dbUserName, dbPassword, dbType, dbVersion, 
				databaseName, installPath, tsVersion, typeUserExit);
		// Only 0 is treated as failure; any other return value counts as success.
		if (res == 0) {
			throw new UserExitException(ByteBufferUtility.getString(errorMessage));
		}
	}


	@Override
	public void finishWrapper() throws UserExitException, UnsupportedEncodingException {
		// A zero result is turned into an exception carrying the native error text.
		int res = finishV5(userExitHandles, errorMessage);
		if (res == 0) {
			throw new UserExitException(ByteBufferUtility.getString(errorMessage));
		}
	}

	/**
	 * Returns the target data column object that setReplicationEventParameters fills for each
	 * event.
	 */
	@Override
	public Object getUserExitData() {
		return dmUeUserDataDataCols;
	}

	/**
	 * Fills every column buffer for one event. Must run before callReplicationEvent or
	 * callTruncateEvent for that event.
	 */
	@Override
	public void setReplicationEventParameters(int nativeReplicationEvent) throws UserExitException {

		// populate the journal-related info
		beforeJournalData.parse(userExitProxy);
		afterJournalData.parse(userExitProxy);
		
		try {
			// Both source images are parsed for every event. The last flag is true only for these
			// two parses.
			dmUeUserDataSrcColsB4.parse((UserExitRecord) userExitProxy.getSourceBeforeData(), nativeReplicationEvent, false, true);
			dmUeUserDataSrcColsAF.parse((UserExitRecord) userExitProxy.getSourceData(), nativeReplicationEvent, false, true);
			
			// Events 7 and 8 read key and data columns from the before image; all other events
			// read them from the current data. Key and data always come from the same record.
			if ((nativeReplicationEvent == 7)
					|| (nativeReplicationEvent == 8)) {
				// events 7 and 8: data and key both come from the before image
				dmUeUserDataKeyCols.parse((UserExitRecord) userExitProxy.getBeforeData(), nativeReplicationEvent, true, false);
				dmUeUserDataDataCols.parse((UserExitRecord) userExitProxy.getBeforeData(), nativeReplicationEvent, false, false);
			} else {
				// otherwise data and key both come from the current data
				dmUeUserDataKeyCols.parse((UserExitRecord) userExitProxy.getData(), nativeReplicationEvent, true, false);
				dmUeUserDataDataCols.parse((UserExitRecord) userExitProxy.getData(), nativeReplicationEvent, false, false);
			}
			

		} catch (UserExitWrapperParseException ex) {
			// Parse failures are traced and then rethrown wrapped in InternalUserExitException.
			Trace.traceAlways(ex);
			throw new InternalUserExitException(ex);
		}

	}
}
