/*
 * Declares the JNI entry points that hand a user exit its arguments as direct byte buffers and get
 * an int status back. It also adds one Java helper that builds those buffers from strings. The
 * helper allocates fresh native-order direct buffers and writes each string with
 * ByteBufferUtility.putString. It then calls the private native overload and turns a zero status
 * into a UserExitException carrying the text that native code wrote into the error buffer. The
 * native methods have no Java body, so their behaviour depends entirely on the library that
 * implements them.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.ByteBufferUtility;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class JniUserExitWrapper {
	/**
	 * Of the native calls, only initialize also gets the error buffer's size as a separate int;
	 * finish and the three user exit function calls get the error buffer alone.
	 */
	public native int initialize(long[] handleArray, ByteBuffer errorMessageBuffer, int errorMessageBufferSize,
			ByteBuffer configurationBuffer, ByteBuffer subscriptionIdBuffer, ByteBuffer libMemIdBuffer,
			ByteBuffer fileMemIdBuffer, ByteBuffer dbIdBuffer, ByteBuffer dbSchemaIdBuffer, ByteBuffer dbTableIdBuffer,
			ByteBuffer extendedOptionsBuffer, ByteBuffer connectionParametersBuffer);

	public native int finish(long[] handleArray, ByteBuffer errorMessageBuffer);

	/**
	 * The startup, refresh and standard calls share the same leading arguments: handle array,
	 * error buffer, function name buffer with its size, the six identifier buffers and extended
	 * options. They differ only in their trailing arguments: connection parameters, replication
	 * start and end times, or the full event data.
	 */
	public native int startupUserExitFunction(long[] handleArray, ByteBuffer errorMessageBuffer,
			ByteBuffer userExitFunction, int functionSize, ByteBuffer subscriptionIdBuffer, ByteBuffer libMemIdBuffer,
			ByteBuffer fileMemIdBuffer, ByteBuffer dbIdBuffer, ByteBuffer dbSchemaIdBuffer, ByteBuffer dbTableIdBuffer,
			ByteBuffer extendedOptionsBuffer, ByteBuffer connectionParametersBuffer);

	public native int refreshUserExitFunction(long[] handleArray, ByteBuffer errorMessageBuffer,
			ByteBuffer userExitFunction, int functionSize, ByteBuffer subscriptionIdBuffer, ByteBuffer libMemIdBuffer,
			ByteBuffer fileMemIdBuffer, ByteBuffer dbIdBuffer, ByteBuffer dbSchemaIdBuffer, ByteBuffer dbTableIdBuffer,
			ByteBuffer extendedOptionsBuffer, long replicationStartTime, long replicationEndTime);

	/**
	 * Only the after image and its LOB buffer are paired with explicit int sizes; the key, journal
	 * entry and before image buffers are passed without one.
	 */
	public native int standardUserExitFunction(long[] handleArray, ByteBuffer errorMessageBuffer,
			ByteBuffer userExitFunction, int functionSize, ByteBuffer subscriptionIdBuffer, ByteBuffer libMemIdBuffer,
			ByteBuffer fileMemIdBuffer, ByteBuffer dbIdBuffer, ByteBuffer dbSchemaIdBuffer, ByteBuffer dbTableIdBuffer,
			ByteBuffer extendedOptionsBuffer, int replicationEvent, ByteBuffer applySeqBuffer,
			ByteBuffer commitSeqBuffer, int userExitTypeMaskToken, int replicationTimeStamp,
			ByteBuffer journalEntryBuffer, ByteBuffer keyBuffer, ByteBuffer beforeImageBuffer,
			ByteBuffer afterImageBuffer, int afterImageSize, ByteBuffer afterImageLobBuffer, int afterImageLobSize, ByteBuffer afterImageLobCcsid);

	/**
	 * Private native half of the helper below, so within this class it is reached only through the
	 * public overload, which fills every buffer first.
	 */
	private native int createStoredProcedureTableImages(ByteBuffer subscriptionIdBuffer, ByteBuffer libMemIdBuffer,
			ByteBuffer fileMemIdBuffer, ByteBuffer dbIdBuffer, ByteBuffer dbSchemaIdBuffer, ByteBuffer dbTableIdBuffer,
			ByteBuffer afterImageRecordLayoutBuffer, ByteBuffer keyRecordLayoutBuffer,
			ByteBuffer journalEntryRecordLayoutBuffer, ByteBuffer beforeImageRecordLayoutBuffer,
			ByteBuffer errorMessageBuffer, ByteBuffer connectionParametersBuffer);

	/**
	 * A null connectionParametersData throws NullPointerException only after all ten string
	 * buffers have been allocated and filled, because getBuffer is evaluated as the native call's
	 * last argument.
	 */
	public void createStoredProcedureTableImages(String subscriptionName, String sourceLibraryName,
			String sourceTableName, String targetDatabaseName, String targetTableSchema,
			String targetTableName, String updateTableImage, String keyTableImage,
			String journalTableImage, String beforeTableImage,
			ConnectionParametersData connectionParametersData)
			throws UnsupportedEncodingException, UserExitException {
		// 1024 bytes for the native error text and 256 for every name and layout buffer; how an
		// overlong string is handled is up to ByteBufferUtility.putString.
		final int errorMessageBufferSize = 1024;
		final int commonBufferSize = 256;
		// Direct buffers let JNI code address their memory without a copy. Native byte order is
		// applied to all eleven buffers alike.
		ByteBuffer errorMessageBuffer = ByteBuffer.allocateDirect(errorMessageBufferSize)
				.order(ByteOrder.nativeOrder());

		ByteBuffer subscriptionIdBuffer = ByteBuffer.allocateDirect(commonBufferSize)
				.order(ByteOrder.nativeOrder());
		ByteBuffer libMemIdBuffer = ByteBuffer.allocateDirect(commonBufferSize)
				.order(ByteOrder.nativeOrder());
		ByteBuffer fileMemIdBuffer = ByteBuffer.allocateDirect(commonBufferSize)
				.order(ByteOrder.nativeOrder());
		ByteBuffer dbIdBuffer = ByteBuffer.allocateDirect(commonBufferSize)
				.order(ByteOrder.nativeOrder());
		ByteBuffer dbSchemaIdBuffer = ByteBuffer.allocateDirect(commonBufferSize)
				.order(ByteOrder.nativeOrder());
		ByteBuffer dbTableIdBuffer = ByteBuffer.allocateDirect(commonBufferSize)
				.order(ByteOrder.nativeOrder());
		ByteBuffer afterImageRecordLayoutBuffer = ByteBuffer.allocateDirect(commonBufferSize)
				.order(ByteOrder.nativeOrder());
		ByteBuffer keyRecordLayoutBuffer = ByteBuffer.allocateDirect(commonBufferSize)
				.order(ByteOrder.nativeOrder());
		ByteBuffer journalEntryRecordLayoutBuffer = ByteBuffer.allocateDirect(commonBufferSize)
				.order(ByteOrder.nativeOrder());
		ByteBuffer beforeImageRecordLayoutBuffer = ByteBuffer.allocateDirect(commonBufferSize)
				.order(ByteOrder.nativeOrder());

		ByteBufferUtility.putString(subscriptionIdBuffer, subscriptionName);
		ByteBufferUtility.putString(libMemIdBuffer, sourceLibraryName);
		ByteBufferUtility.putString(fileMemIdBuffer, sourceTableName);
		ByteBufferUtility.putString(dbIdBuffer, targetDatabaseName);
		ByteBufferUtility.putString(dbSchemaIdBuffer, targetTableSchema);
		ByteBufferUtility.putString(dbTableIdBuffer, targetTableName);
		ByteBufferUtility.putString(afterImageRecordLayoutBuffer, updateTableImage);
		ByteBufferUtility.putString(keyRecordLayoutBuffer, keyTableImage);
		ByteBufferUtility.putString(journalEntryRecordLayoutBuffer, journalTableImage);
		ByteBufferUtility.putString(beforeImageRecordLayoutBuffer, beforeTableImage);

		int isCreationSuccess = createStoredProcedureTableImages(subscriptionIdBuffer, libMemIdBuffer, fileMemIdBuffer,
				dbIdBuffer, dbSchemaIdBuffer, dbTableIdBuffer, afterImageRecordLayoutBuffer, keyRecordLayoutBuffer,
				journalEntryRecordLayoutBuffer, beforeImageRecordLayoutBuffer, errorMessageBuffer,
				connectionParametersData.getBuffer());
		// Only 0 counts as failure; any other return, negative included, passes silently. The
		// message is read back from the same error buffer the native call was given.
		if (isCreationSuccess == 0) {
			throw new UserExitException(ByteBufferUtility.getString(errorMessageBuffer));
		}
	}
}
