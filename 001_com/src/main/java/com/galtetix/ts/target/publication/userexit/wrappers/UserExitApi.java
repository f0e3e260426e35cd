/*
 * Holds the state a user-exit wrapper works with: fixed-size direct byte buffers for names, paths
 * and messages, structure objects for before and after images, keys, source and journal data, and
 * an array of native handles. Subclasses supply the four callXxxEvent methods and the initialize,
 * parameter-setting and finish hooks. setCommonParameters reads subscription, source and target
 * table identity from the UserExitProxy given to the constructor and writes each value into its
 * buffer with ByteBufferUtility.putString. getErrorMessage reads the errorMessage buffer back the
 * same way.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.TSUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class UserExitApi {
    /**
     * Capacities in bytes of the direct buffers below: 1024 for the error message and 256 for each
     * name or path buffer.
     */
    public final static int ERROR_MESSAGE_BUFFER_SIZE = 1024;
    public final static int COMMON_BUFFER_SIZE = 256;
    public final static int TRANSACTION_TOKEN_BUFFER_SIZE = 256;
    /**
     * Positions inside userExitHandles for the DLL handle and the ODBC environment and connection
     * handles.
     */
    public final static int DLL_HANDLE_INDEX = 0;
    public final static int ODBC_ENVIRONMENT_HANDLE_INDEX = 1;
    public final static int ODBC_CONNECTION_HANDLE_INDEX = 2;
    public UserExitParametersIF userExitParametersIF;
    /**
     * Written into targetDatabaseName by setCommonParameters. Unlike the other target values it is
     * not taken from the proxy, so a subclass assigns it before that call.
     */
    public String targetDBName;
    public UserExitProxy userExitProxy;

    //Each structure element may be represented as Java object field.
    public ByteBuffer errorMessage = ByteBuffer.allocateDirect(ERROR_MESSAGE_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    /**
     * Every buffer is direct and in native byte order, so its contents live outside the Java heap
     * at an address native code can use. Each field keeps the same buffer object for every value
     * written to it.
     */
    public ByteBuffer dllPathOrComId = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer subscriptionName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer sourceLibraryName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer sourceTableName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer sourceDatabaseName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer targetDatabaseName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer targetTableSchema = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer targetTableName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer userExitFunctionName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer dbUserName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer dbPassword = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer databaseName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public ByteBuffer installPath = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    public NullIndicatorData beforeNullIndicatorData = new NullIndicatorData();
    public NullIndicatorData afterNullIndicatorData = new NullIndicatorData();
    public JournalData beforeJournalData = new JournalData();
    public JournalData afterJournalData = new JournalData();
    public DtsUserExitData dtsUserExitData = new DtsUserExitData();
    /**
     * Same type as dtsUserExitData but a separate instance; getUserExitData returns only
     * dtsUserExitData.
     */
    public DtsUserExitData dtsUserExitKeyData = new DtsUserExitData();
    public DtsUserExitSourceData dtsUserExitSourceData = new DtsUserExitSourceData();
    public ConnectionParametersData connectionParametersData = new ConnectionParametersData();
    public long[] userExitHandles = new long[4];

    public abstract int callStartupEvent(int eventType);

    public abstract int callRefreshEvent(int eventType);

    public abstract int callReplicationEvent(int eventType);

    public abstract int callTruncateEvent(int eventType);

    public abstract void initializeWrapper(int eventType) throws UserExitException, UnsupportedEncodingException, UserExitWrapperParseException;

    public abstract void setReplicationEventParameters(int eventType) throws UserExitException;

    public abstract void finishWrapper() throws UserExitException, UnsupportedEncodingException;

    /**
     * The cast narrows the publisher to UserExitProxy, so any other ReplicationEventPublisherIF
     * implementation raises ClassCastException here.
     */
    public UserExitApi(ReplicationEventPublisherIF userExitProxy, UserExitParametersIF userExitParametersIF) {
        this.userExitProxy = (UserExitProxy) userExitProxy;
        this.userExitParametersIF = userExitParametersIF;
    }

    public void setCommonParameters() throws UserExitException {
        ByteBufferUtility.putString(subscriptionName, userExitProxy.getSubscriptionName());
        String sourcePath = userExitProxy.getSourceTablePath();
        // The separator is prefixed with a backslash so a single-character separator such as '.'
        // is matched literally rather than as a regex. For example, 'DB1.SCHEMA1' with '.' splits
        // to ['DB1', 'SCHEMA1'].
        String[] sourcePathParts = sourcePath.split("\\" + userExitProxy.getSourcePathSeparator());
        String sourceDatabase;
        String sourceSchema;
        // With two or more parts, the first two become database and schema and any further parts
        // are ignored. With one part, such as 'SCHEMA1', the database is the literal '<NULL>' and
        // the whole path becomes the schema.
        if (sourcePathParts.length > 1) {
            sourceDatabase = sourcePathParts[0];
            sourceSchema = sourcePathParts[1];
        } else {
            sourceDatabase = "<NULL>";
            sourceSchema = sourcePathParts[0];
        }
        ByteBufferUtility.putString(sourceDatabaseName, sourceDatabase);
        ByteBufferUtility.putString(sourceLibraryName, sourceSchema);
        ByteBufferUtility.putString(sourceTableName, userExitProxy.getSourceTableName());
        ByteBufferUtility.putString(targetTableSchema, userExitProxy.getTablePath());
        ByteBufferUtility.putString(targetTableName, this.userExitProxy.getTableName());
        ByteBufferUtility.putString(targetDatabaseName, this.targetDBName);
        ByteBufferUtility.putString(installPath, TSUtils.getInstallDir().getAbsolutePath());
    }

    /**
     * Decodes whatever text was left in errorMessage; the encoding exception comes from
     * ByteBufferUtility.getString.
     */
    public String getErrorMessage() throws UnsupportedEncodingException {
        return ByteBufferUtility.getString(errorMessage);
    }

    public void setUserExitFunctionName(String functionName) {
        ByteBufferUtility.putString(userExitFunctionName, functionName);
    }

    /**
     * Returns the row data structure typed as Object, never the key structure.
     */
    public Object getUserExitData() {
        return dtsUserExitData;
    }


}
