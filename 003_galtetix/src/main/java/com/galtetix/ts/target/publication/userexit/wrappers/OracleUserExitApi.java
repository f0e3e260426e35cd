package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The class that wraps native functions written to call the Oracle user exit libraries.
 */
public class OracleUserExitApi extends UserExitApi {

	// Note that the buffers are ByteBuffers, not CharBuffers (even though these
	// are char *'s on the C++ side)

	/** Database user */
	private ByteBuffer dbUserName = ByteBuffer.allocateDirect(256)
			.order(ByteOrder.nativeOrder());
	
	/** Database password */
	private ByteBuffer dbPassword = ByteBuffer.allocateDirect(256)
			.order(ByteOrder.nativeOrder());
	
	/** Database name (the XXX part of XXX.world) */
	private ByteBuffer databaseName = ByteBuffer.allocateDirect(256)
			.order(ByteOrder.nativeOrder());

	/**
	 * Constructor
	 * @param p_Publisher the publisher running the user exit (used to access metadata)
	 * @param p_UserExitParametersIF the user exit config
	 */
	public OracleUserExitApi(ReplicationEventPublisherIF p_Publisher, UserExitParametersIF p_UserExitParametersIF) {
		super(p_Publisher, p_UserExitParametersIF);
	}
	
	/**
	 * Native initialize function
	 * @param errorMessage the buffer to use for returning error messages
	 * @param dllPathOrComId the path to the customer's actual DLL
	 * @param dbUserName database user
	 * @param dbPassword database password
	 * @param databaseName database Name
	 * @param subscriptionName subscription name
	 * @param extraBuffer not currently used
	 * @return 1 for success, 0 for failure
	 */
	public native int initialize(long[] userExitHandles, ByteBuffer errorMessage, ByteBuffer dllPathOrComId,
		ByteBuffer dbUserName, ByteBuffer dbPassword, ByteBuffer databaseName, ByteBuffer subscriptionName,
		ByteBuffer extraBuffer, ByteBuffer installPath, int typeUserExit);

	/**
	 * Native finish function
	 * @param errorMessage the buffer to use for returning error messages
	 * @return 1 for success, 0 for failure
	 */
	public native int finish(long[] userExitHandles, ByteBuffer errorMessage);

	/**
	 * Native function for refreshing user exit library
	 * @param errorMessage the buffer to use for returning error messages
	 * @param extraBuffer  not currently used
	 * @param replicationEvent the numeric value of the user exit event (like refresh, insert, etc.)
	 * @param userExitFunctionName the name of the function (like audJrnBLoadSta, etc)
	 * @param subscriptionName the source subscription name
	 * @param sourceLibraryName the source journal library of the underlying journal of the subscription
	 * @param sourceTableName the source table name
	 * @param targetDatabaseName the target database name
	 * @param targetTableSchema the target table schema
	 * @param targetTableName the target table name
	 * @param appliedRowCount the number of rows successfully applied
	 * @param failedRowCount the number of rows received but not applied
	 * @return 1 for success, 0 for failure
	 */
	public native int refreshUserExitFunction(long[] userExitHandles, ByteBuffer extraBuffer,
			ByteBuffer errorMessage, int replicationEvent, ByteBuffer userExitFunctionName,
		ByteBuffer subscriptionName, ByteBuffer sourceLibraryName, ByteBuffer sourceTableName,
		ByteBuffer targetDatabaseName, ByteBuffer targetTableSchema, ByteBuffer targetTableName,
		long appliedRowCount, long failedRowCount);

	/**
	 * Native function for calling all user exits besides refresh and startup
	 * @param errorMessage the buffer to use for returning error messages
	 * @param replicationEvent the numeric value of the user exit event (like refresh, insert, etc.)
	 * @param userExitFunctionName the name of the function (like audJrnBLoadSta, etc)
	 * @param subscriptionName the source subscription name
	 * @param sourceDatabaseName the source database name
	 * @param sourceLibraryName the source journal library of the underlying journal of the subscription
	 * @param sourceTableName the source table name
	 * @param targetDatabaseName the target database name
	 * @param targetTableSchema the target table schema
	 * @param targetTableName the target table name
	 * @param beforeJournalName the before-image journal data buffer
	 * @param afterJournalName the after-image journal data buffer
	 * @param dtsUserExitDataPairs the number of target column pair objects delivered
	 * @param dtsUserExitDataBuffer the buffer containing all target column pair object
	 * @param dtsUserExitKeyDataPairs the number of target key pair objects delivered
	 * @param dtsUserExitKeyDataBuffer the buffer containing all target key column pair object
	 * @param dtsUserExitSourceDataPairs the number of source column pair objects delivered
	 * @param dtsUserExitSourceDataBuffer the buffer containing all source column pair object
	 * @return 1 for success, 0 for failure
	 */
	public native int standardUserExitFunction(long[] userExitHandles, ByteBuffer errorMessage,
		int replicationEvent, ByteBuffer userExitFunctionName, ByteBuffer subscriptionName,
		ByteBuffer sourceDatabaseName, ByteBuffer sourceLibraryName, ByteBuffer sourceTableName,
		ByteBuffer targetDatabaseName, ByteBuffer targetTableSchema, ByteBuffer targetTableName,
		ByteBuffer beforeJournalName, ByteBuffer afterJournalName, int dtsUserExitDataPairs,
		ByteBuffer dtsUserExitDataBuffer, int dtsUserExitKeyDataPairs, ByteBuffer dtsUserExitKeyDataBuffer,
		int dtsUserExitSourceDataPairs, ByteBuffer dtsUserExitSourceDataBuffer);

	
	/**
	 * Reports refresh totals. Failed rows are the received rows that were not refreshed, e.g. 100
	 * received and 97 refreshed gives 3 failed.
	 */
	@Override
	public int callRefreshEvent(int nativeReplicationEvent) {
		long recordsSuccessfullyApplied = userExitProxy.getRecordsRefreshed();
		long recordsUnSuccessfullyApplied = userExitProxy.getRecordsReceived() - recordsSuccessfullyApplied;
		// The extra buffer is passed as null. In this call it comes before errorMessage, unlike in
		// the other native calls.
		return refreshUserExitFunction(userExitHandles, null, errorMessage, nativeReplicationEvent, userExitFunctionName,
				subscriptionName, sourceLibraryName, sourceTableName, targetDatabaseName, targetTableSchema,
				targetTableName, recordsSuccessfullyApplied, recordsUnSuccessfullyApplied);
	}

	/**
	 * Passes the buffers filled by setReplicationEventParameters, so that method must run first
	 * for the same event.
	 */
	@Override
	public int callReplicationEvent(int nativeReplicationEvent) {
		return standardUserExitFunction(userExitHandles, errorMessage, nativeReplicationEvent, userExitFunctionName,
				subscriptionName, sourceDatabaseName, sourceLibraryName, sourceTableName, targetDatabaseName,
				targetTableSchema, targetTableName, beforeJournalData.getBuffer(), afterJournalData.getBuffer(),
				dtsUserExitData.getNumberOfRecords(), dtsUserExitData.getBuffer(),
				dtsUserExitKeyData.getNumberOfRecords(), dtsUserExitKeyData.getBuffer(),
				dtsUserExitSourceData.getNumberOfRecords(), dtsUserExitSourceData.getBuffer());
	}
	
	
	@Override
	public int callStartupEvent(int nativeReplicationEvent) {
		// Startup is not passed to the native user exit; report success.
		return 1;
	}

	/**
	 * Truncate uses the same native entry point and the same arguments as callReplicationEvent.
	 */
	@Override
	public int callTruncateEvent(int nativeReplicationEvent) {
		return standardUserExitFunction(userExitHandles, errorMessage, nativeReplicationEvent, userExitFunctionName,
				subscriptionName, sourceDatabaseName, sourceLibraryName, sourceTableName, targetDatabaseName,
				targetTableSchema, targetTableName, beforeJournalData.getBuffer(), afterJournalData.getBuffer(),
				dtsUserExitData.getNumberOfRecords(), dtsUserExitData.getBuffer(),
				dtsUserExitKeyData.getNumberOfRecords(), dtsUserExitKeyData.getBuffer(),
				dtsUserExitSourceData.getNumberOfRecords(), dtsUserExitSourceData.getBuffer());
	}


	/**
	 * Fills the credential, name and path buffers, then loads the native user exit. A zero result
	 * becomes a UserExitException carrying the text the native side left in errorMessage.
	 */
	@Override
	public void initializeWrapper(int userExitType) throws UserExitException, UnsupportedEncodingException,
			UserExitWrapperParseException {

		// set up the database info
		CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager()
				.getCustomerDatabaseParams();
		// Values are written from position 0 of fixed 256-byte direct buffers that are handed to
		// native code.
		ByteBufferUtility.putString(dbUserName, 0, customerDatabaseParams.getUser());
		ByteBufferUtility.putString(dbPassword, 0, customerDatabaseParams.getPassword());
		
		// strip any domain suffix (XXX.world becomes XXX)
		String dbName = customerDatabaseParams.getName();
		// Only the first dot counts: "ORCL.world" becomes "ORCL" and "a.b.c" becomes "a". A name
		// without a dot is passed whole. A null name throws NullPointerException here.
		int dotIndex = dbName.indexOf(".");
		if (dotIndex != -1) {
			dbName = dbName.substring(0, dotIndex);
		}
		ByteBufferUtility.putString(databaseName, 0, dbName);
		ByteBufferUtility.putString(dllPathOrComId, 0, userExitParametersIF.getUserExitPath());

		// now set some common stuff
		setCommonParameters();
		// Fixed type value for this wrapper; the V5 wrapper passes 5. setCommonParameters above
		// must run first, because initialize receives subscriptionName and installPath.
		int typeUserExit = 4;
		int res = initialize(userExitHandles, errorMessage, dllPathOrComId, dbUserName, dbPassword, 
				databaseName, subscriptionName, null, installPath, typeUserExit);
		// Only 0 is treated as failure; any other return value counts as success.
		if (res == 0) {
			throw new UserExitException(ByteBufferUtility.getString(errorMessage));
		}
	}


	@Override
	public void finishWrapper() throws UserExitException, UnsupportedEncodingException {
		// A zero result is turned into an exception carrying the native error text.
		int res = finish(userExitHandles, errorMessage);
		if (res == 0) {
			throw new UserExitException(ByteBufferUtility.getString(errorMessage));
		}
	}

	/**
	 * Delegates unchanged; no Oracle-specific parameters are added.
	 */
	@Override
	public void setCommonParameters() throws UserExitException {
		super.setCommonParameters();
	}

	@Override
	public void setReplicationEventParameters(int nativeReplicationEvent) throws UserExitException {

		// The journal images are parsed outside the try block; only the column parses below are
		// wrapped.
		beforeJournalData.parse(userExitProxy);
		afterJournalData.parse(userExitProxy);

		// the source column pair information
		try {
			// Source columns are parsed for every event, whichever record the target columns come
			// from.
			dtsUserExitSourceData.parse(userExitProxy, nativeReplicationEvent);
			
			// events 7 and 8 take the before image, all others the current data
			if ((nativeReplicationEvent == 7)
					|| (nativeReplicationEvent == 8)) {
				// The record is cast to UserExitRecord, so any other type throws
				// ClassCastException. Key columns come from the same record, with the key flag set
				// to true.
				dtsUserExitData.parse((UserExitRecord) userExitProxy.getBeforeData(), false);
				dtsUserExitKeyData.parse((UserExitRecord) userExitProxy.getBeforeData(), true);
			} else {
				dtsUserExitData.parse((UserExitRecord) userExitProxy.getData(), false);
				dtsUserExitKeyData.parse((UserExitRecord) userExitProxy.getData(), true);
			}
			
		} catch (UserExitWrapperParseException ex) {
			// Parse failures are traced and then rethrown wrapped in InternalUserExitException.
			Trace.traceAlways(ex);
			throw new InternalUserExitException(ex);
		}
	}
}
