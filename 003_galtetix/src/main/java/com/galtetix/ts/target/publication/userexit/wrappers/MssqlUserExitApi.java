package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.TSUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class calls the native methods for Mssql wrapper.
 */
public class MssqlUserExitApi extends UserExitApi {

    protected SpecialInfoData specialInfoData;

    protected ByteBuffer transactionToken;
    private int userExitType;

    {
        specialInfoData = new SpecialInfoData();
        // The token buffer is direct and in native byte order so the native side can read it in
        // place. It is 256 bytes, and a varchar(255) token from setTransactionToken is at most 255
        // characters.
        transactionToken = ByteBuffer.allocateDirect(256).order(ByteOrder.nativeOrder());
    }

    /**
     * Use the constructor from the super class.
     * @param publisher See super class.
     * @param userExitParameters See super class.
     */
    public MssqlUserExitApi(ReplicationEventPublisherIF publisher, UserExitParametersIF userExitParameters) {
        super(publisher, userExitParameters);
    }

    /**
     * Each native call here returns 0 on failure and writes the reason into the errorMessage
     * buffer, which the callers read back with ByteBufferUtility.getString.
     */
    public native int initialize(long []userExitHandles, ByteBuffer errorMessage, int userExitType, ByteBuffer dllPath, ByteBuffer subscriptionName, ByteBuffer sourceLibraryName, ByteBuffer sourceTableName, ByteBuffer targetDatabaseName, ByteBuffer targetTableSchema, ByteBuffer targetTableName, ByteBuffer connectionParameters, ByteBuffer jdbcParms);
    public native int finish(long []userExitHandles, ByteBuffer errorMessage);

    public native int startupUserExitFunction(long []userExitHandles, ByteBuffer transactionToken, ByteBuffer errorMessage, int userExitEvent, ByteBuffer userExitFunctionName, ByteBuffer subscriptionName, ByteBuffer sourceLibraryName, ByteBuffer sourceTableName, ByteBuffer targetDatabaseName, ByteBuffer targetTableSchema, ByteBuffer targetTableName, ByteBuffer targetDatabaseName2);
    public native int refreshUserExitFunction(long []userExitHandles, ByteBuffer transactionToken, ByteBuffer errorMessage, int userExitEvent, ByteBuffer userExitFunctionName, ByteBuffer subscriptionName, ByteBuffer sourceLibraryName, ByteBuffer sourceTableName, ByteBuffer targetDatabaseName, ByteBuffer targetTableSchema, ByteBuffer targetTableName, long recordsSuccessfullyApplied, long recordsUnSuccessfullyApplied);
    
    public native int standardUserExitFunction(long []userExitHandles, ByteBuffer transactionToken, ByteBuffer errorMessage, int userExitEvent, ByteBuffer userExitFunctionName, ByteBuffer subscriptionName, ByteBuffer sourceLibraryName, ByteBuffer sourceTableName, ByteBuffer targetDatabaseName, ByteBuffer targetTableSchema, ByteBuffer targetTableName, int numberOfRecordsToApply, ByteBuffer byteBufferListOfRecords, ByteBuffer nullIndicatorsList, int numberOfBeforeNullIndicators, int numberOfAfterNullIndicators, ByteBuffer beforeNullValueIndicatorsBitmap, ByteBuffer afterNullValueIndicatorsBitmap, ByteBuffer beforeJournalInformation, ByteBuffer afterJournalInformation, int numberOfDtsUserExitRecords, ByteBuffer dtsUserExitByteBufferListOfRecords, int numberOfDtsUserExitKeyRecords, ByteBuffer dtsUserExitKeyByteBufferListOfRecords);

    private native int createStoredProcedureTableImages(ByteBuffer subscriptionName, ByteBuffer sourceLibraryName, ByteBuffer sourceTableName, ByteBuffer targetDatabaseName, ByteBuffer targetTableSchema, ByteBuffer targetTableName, ByteBuffer updateTableImage, ByteBuffer keyTableImage, ByteBuffer journalTableImage, ByteBuffer beforeTableImage, ByteBuffer errorMessage, ByteBuffer connectionParameters);

    /**
     * Creates the table images used by the stored procedure user exits.
     * @param subscriptionName Name of the subscription the user exit is running against.
     * @param sourceLibraryName Name of the source library.
     * @param sourceTableName Name of the source table.
     * @param targetDatabaseName Name of the target database.
     * @param targetTableSchema Name of the target table schema.
     * @param targetTableName Name of the target table.
     * @param updateTableImage Name of the update table image.
     * @param keyTableImage Name of the key table image.
     * @param journalTableImage Name of the journal table image.
     * @param beforeTableImage Name of the before table image.
     * @param connectionParametersData Connection parameters used to create the tables.
     * @throws UnsupportedEncodingException If the strings contain characters that cannot be encoded.
     * @throws UserExitException If a problem occured creating the tables.
     */
    public void createStoredProcedureTableImages(String subscriptionName, String sourceLibraryName, String sourceTableName, String targetDatabaseName, String targetTableSchema, String targetTableName,
                                                 String updateTableImage, String keyTableImage, String journalTableImage, String beforeTableImage, ConnectionParametersData connectionParametersData) throws UnsupportedEncodingException, UserExitException {
        // The error buffer is larger than the name buffers. All buffers are direct and in native
        // order, like transactionToken, so the native call can use them in place.
        int errorMessageBufferSize = 1024;
        int commonBufferSize = 256;
        ByteBuffer errorMessageBuffer = ByteBuffer.allocateDirect(errorMessageBufferSize).order(ByteOrder.nativeOrder());
        ByteBuffer subscriptionNameBuffer = ByteBuffer.allocateDirect(commonBufferSize).order(ByteOrder.nativeOrder());
        ByteBuffer sourceLibraryNameBuffer = ByteBuffer.allocateDirect(commonBufferSize).order(ByteOrder.nativeOrder());
        ByteBuffer sourceTableNameBuffer = ByteBuffer.allocateDirect(commonBufferSize).order(ByteOrder.nativeOrder());
        ByteBuffer targetDatabaseNameBuffer = ByteBuffer.allocateDirect(commonBufferSize).order(ByteOrder.nativeOrder());
        ByteBuffer targetTableSchemaBuffer = ByteBuffer.allocateDirect(commonBufferSize).order(ByteOrder.nativeOrder());
        ByteBuffer targetTableNameBuffer = ByteBuffer.allocateDirect(commonBufferSize).order(ByteOrder.nativeOrder());
        ByteBuffer updateTableImageBuffer = ByteBuffer.allocateDirect(commonBufferSize).order(ByteOrder.nativeOrder());
        ByteBuffer keyTableImageBuffer = ByteBuffer.allocateDirect(commonBufferSize).order(ByteOrder.nativeOrder());
        ByteBuffer journalTableImageBuffer = ByteBuffer.allocateDirect(commonBufferSize).order(ByteOrder.nativeOrder());
        ByteBuffer beforeTableImageBuffer = ByteBuffer.allocateDirect(commonBufferSize).order(ByteOrder.nativeOrder());

        // Note: Source library and source table not necessary, but are useful if someone needs to
        // track down the table.
        ByteBufferUtility.putString(subscriptionNameBuffer, subscriptionName);
        ByteBufferUtility.putString(sourceLibraryNameBuffer, sourceLibraryName);
        ByteBufferUtility.putString(sourceTableNameBuffer, sourceTableName);
        ByteBufferUtility.putString(targetDatabaseNameBuffer, targetDatabaseName);
        ByteBufferUtility.putString(targetTableSchemaBuffer, targetTableSchema);
        ByteBufferUtility.putString(targetTableNameBuffer, targetTableName);
        ByteBufferUtility.putString(updateTableImageBuffer, updateTableImage);
        ByteBufferUtility.putString(keyTableImageBuffer, keyTableImage);
        ByteBufferUtility.putString(journalTableImageBuffer, journalTableImage);
        ByteBufferUtility.putString(beforeTableImageBuffer, beforeTableImage);

        // connectionParametersData must already be parsed by the caller, because only its buffer
        // is handed to the native call.
        int nativeExecutionResult = createStoredProcedureTableImages(subscriptionNameBuffer, sourceLibraryNameBuffer,
                                                                     sourceTableNameBuffer, targetDatabaseNameBuffer,
                                                                     targetTableSchemaBuffer, targetTableNameBuffer,
                                                                     updateTableImageBuffer, keyTableImageBuffer,
                                                                     journalTableImageBuffer, beforeTableImageBuffer,
                                                                     errorMessageBuffer, connectionParametersData.getBuffer());
        // 0 means the native call failed
        if (nativeExecutionResult == 0) {
            throw new UserExitException(ByteBufferUtility.getString(errorMessageBuffer));
        }
    }
    
    /**
     * Calls the refresh user exit.
     */
    @Override
    public int callRefreshEvent(int nativeReplicationEvent) {
        // Unsuccessful count is received minus refreshed, e.g. 100 received and 97 refreshed gives
        // 3. It goes negative if refreshed ever exceeds received.
        long recordsSuccessfullyApplied = userExitProxy.getRecordsRefreshed();
        long recordsUnSuccessfullyApplied = userExitProxy.getRecordsReceived() -
                                            userExitProxy.getRecordsRefreshed();
        
        return refreshUserExitFunction(userExitHandles, transactionToken, errorMessage, nativeReplicationEvent,
                                       userExitFunctionName, subscriptionName, sourceLibraryName, sourceTableName, targetDatabaseName, targetTableSchema,
                                       targetTableName, recordsSuccessfullyApplied, recordsUnSuccessfullyApplied);
    }

    /**
     * See super class.
     */
    @Override
    public int callReplicationEvent(int nativeReplicationEvent) {
        // The record count is 0 and the record and indicator lists are null; row data reaches the
        // native side only through the null-indicator, journal and DTS buffers, so
        // setReplicationEventParameters must have filled them first.
        return standardUserExitFunction(userExitHandles, transactionToken, errorMessage, nativeReplicationEvent,
                                        userExitFunctionName, subscriptionName, sourceLibraryName, sourceTableName, targetDatabaseName, targetTableSchema,
                                        targetTableName, 0, null, null, beforeNullIndicatorData.getNumberOfRecords(),
                                        afterNullIndicatorData.getNumberOfRecords(), beforeNullIndicatorData.getBuffer(),
                                        afterNullIndicatorData.getBuffer(), beforeJournalData.getBuffer(), afterJournalData.getBuffer(),
                                        dtsUserExitData.getNumberOfRecords(), dtsUserExitData.getBuffer(),
                                        dtsUserExitKeyData.getNumberOfRecords(), dtsUserExitKeyData.getBuffer());
    }
    /**
     * See super class.
     */
    @Override
    public int callStartupEvent(int nativeReplicationEvent) {
        // targetDatabaseName is passed twice and fills both the targetDatabaseName and
        // targetDatabaseName2 parameters.
        return startupUserExitFunction(userExitHandles, transactionToken, errorMessage, nativeReplicationEvent, userExitFunctionName, subscriptionName, sourceLibraryName, sourceTableName, targetDatabaseName,
                                       targetTableSchema, targetTableName, targetDatabaseName);
    }

    /**
     * See super class.
     */
    @Override
    public int callTruncateEvent(int nativeReplicationEvent) {
        // A truncate carries no row data, so every count is 0 and every record, indicator and
        // journal buffer is null.
        return standardUserExitFunction(userExitHandles, transactionToken, errorMessage, nativeReplicationEvent,
                                        userExitFunctionName, subscriptionName, sourceLibraryName,
                                        sourceTableName, targetDatabaseName, targetTableSchema,
                                        targetTableName, 0, null, null, 0, 0, null, null,
                                        null, null, 0, null, 0, null);
    }

    /**
     * Initializes the user exit.
     * @param userExitType The type of this user exit (Refresh, Replication, etc.).
     * @throws UserExitException If the user exit fails to load.
     * @throws java.io.UnsupportedEncodingException If the strings contain characters that cannot be encoded.
     * @throws UserExitWrapperParseException If the wrapper can't be created/loaded.
     */
    @Override
    public void initializeWrapper(int userExitType) throws UserExitException, UnsupportedEncodingException, UserExitWrapperParseException {
        this.userExitType = userExitType;
        try {
            // Without a shared connection the target database name stays empty; otherwise it is
            // the connection's current catalog.
            this.targetDBName = "";  //$NON-NLS-1$
            if (userExitProxy.getSharedConnection() != null) {
                this.targetDBName = userExitProxy.getSharedConnection().getCatalog();
            }
            CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
            // Connection parameters must be parsed before initialize, which receives their buffer.
            this.connectionParametersData.parse(customerDatabaseParams, userExitProxy.getSharedConnection());
        } catch (SQLException e) {
            throw new InternalUserExitException(e);
        }

        // For this wrapper the user exit path is the database owner from
        // MssqlSpUserExitParameters, written at offset 0 of dllPathOrComId.
        ByteBufferUtility.putString(dllPathOrComId, 0, userExitParametersIF.getUserExitPath());
        // Runs before initialize, so specialInfoData is parsed before its buffer is passed as
        // jdbcParms, and the transaction token is fetched using whatever userExitHandles holds at
        // that point.
        setCommonParameters();

        int nativeExecutionResult = initialize(userExitHandles, errorMessage, userExitType, dllPathOrComId,
                                               subscriptionName, sourceLibraryName, sourceTableName, targetDatabaseName, targetTableSchema, targetTableName,
                                               connectionParametersData.getBuffer(), specialInfoData.getBuffer());
        if (nativeExecutionResult == 0) {
            throw new UserExitException(ByteBufferUtility.getString(errorMessage));
        }
    }
    
    /**
     * Unloads the user exit.
     * @throws java.io.UnsupportedEncodingException If the strings contain characters that cannot be encoded.
     * @throws UserExitException If the user exit fails to unload.
     */
    @Override
    public void finishWrapper() throws UserExitException, UnsupportedEncodingException {
        int nativeExecutionResult = finish(userExitHandles, errorMessage);
        if (nativeExecutionResult == 0) {
            throw new UserExitException(ByteBufferUtility.getString(errorMessage));
        }
    }

    /**
     * Sets the parameters for all the user exit events.
     * @throws UserExitException If an error occurs, e.g. user exit function is unsuccessful.
     */
    @Override
    public void setCommonParameters() throws UserExitException {
        super.setCommonParameters();
        setTransactionToken();
        // The cast requires the parameters to be MssqlSpUserExitParameters; any other
        // implementation throws ClassCastException here.
        specialInfoData.parse((MssqlSpUserExitParameters) userExitParametersIF);
    }

    /**
     * Sets the parameters that are specific to one of the events listeners.
     * @param nativeReplicationEvent Which listener (replication, refresh, etc.) this belongs to.
     * @throws UserExitException If an error occurs, e.g. user exit function is unsuccessful.
     */
    @Override
    public void setReplicationEventParameters(int nativeReplicationEvent) throws UserExitException {
        // Journal and null-indicator buffers are refreshed for every event so the native call
        // never sees data from a previous row.
        beforeJournalData.parse(userExitProxy);
        afterJournalData.parse(userExitProxy);
        beforeNullIndicatorData.parse((UserExitRecord) userExitProxy.getSourceBeforeData());
        afterNullIndicatorData.parse((UserExitRecord) userExitProxy.getSourceData());

        try {
            if ((nativeReplicationEvent == 7) ||
                (nativeReplicationEvent == 8)) {
                // These events use the before image instead of the after image
                dtsUserExitData.parse((UserExitRecord) userExitProxy.getBeforeData(), false);
                // The key buffer is built from the same image as the data buffer, so both describe
                // the same row.
                dtsUserExitKeyData.parse((UserExitRecord) userExitProxy.getBeforeData(), true);
            } else {
                dtsUserExitData.parse((UserExitRecord) userExitProxy.getData(), false);
                dtsUserExitKeyData.parse((UserExitRecord) userExitProxy.getData(), true);
            }
        } catch (UserExitWrapperParseException e) {
            // Should never happen.
            throw new InternalUserExitException(e);
        }
    }

    /**
     * Retrieves the transaction token for the target database.
     * @throws UserExitException If an error occurs.
     */
    private void setTransactionToken() throws UserExitException {
        // sp_getbindtoken returns the bind token of the shared connection's current transaction,
        // and the select returns it as the single column of one row.
        String getBindToken = "DECLARE @token varchar(255) " +
              "exec sp_getbindtoken @token output " +
              "select @token output";

        ResultSet rs = null;
        PreparedStatement pstmt = null;

        String token = null;
        try {
            // Make sure the user is at least listening for an event that's part of this wrapper before
            // doing any work.
            if (userExitHandles[2] != 0L) {

              Connection connection = userExitProxy.getSharedConnection();

              pstmt = connection.prepareStatement(getBindToken);
              rs = pstmt.executeQuery();

              // With no row returned the token stays null.
              if (rs.next()) {
                  token = rs.getString(1);
              }

              rs.close();
              pstmt.close();
            }
        } catch (SQLException ex) {
            // If it's not a distributed transaction, we'll get the following error.
            if (ex.getErrorCode() != 3921) {
                throw new InternalUserExitException(new LocalizableString(ResourceKey.UserExitWrapper_GetJDBCTransTokenFailure, TSUtils.getLocalizableExceptionMessage(ex)), ex);
            }
        }

        // Runs on every path that does not throw, so when the token stayed null the buffer is
        // still rewritten from that null value.
        ByteBufferUtility.putString(transactionToken, token);
    }
}
