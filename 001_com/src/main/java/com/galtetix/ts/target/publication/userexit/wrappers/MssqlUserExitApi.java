/*
 * Bridges a replication subscription to a native user exit for MSSQL targets. Java values are
 * copied as strings into direct, native-order ByteBuffers and passed to native methods that load,
 * call and release the exit. initializeWrapper must run first: it resolves the target catalog and
 * connection parameters, then fills the shared name buffers through setCommonParameters, which
 * also fetches a bind token and parses special info, and finally calls initialize. For each event,
 * setReplicationEventParameters parses the row images into inherited holders, and the call*Event
 * methods hand those holders to the matching native entry point. finishWrapper releases the exit;
 * a zero native result becomes a UserExitException carrying the native error text.
 */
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
 * U2L calling class for MSSQL publications
 */

public class MssqlUserExitApi extends UserExitApi
   {
   /**
    * Filled by setCommonParameters from the MSSQL parameters and passed to the native initialize
    * call as its last argument.
    */
   protected SpecialInfoData specialInfoData = new SpecialInfoData();
   /**
    * A 256-byte direct buffer holding the bind token of the shared connection. setTransactionToken
    * writes it, and every native event call receives it.
    */
   protected ByteBuffer transactionToken = ByteBuffer.allocateDirect(256).order(ByteOrder.nativeOrder());
   /**
    * Records the type given to initializeWrapper. That method also passes the type straight to
    * initialize.
    */
   private int userExitType=0;
      /**
       * Create a UserExitApi object whose purpose is to call user exits
       * for a particular publication definition over a certain subscription enablement
       * @param p_Publisher ReplicationEventPublisherIF that is the source of all
       * of the replication events for the subscription for which this UserExitApi is called
       * @param p_UserExitParametersIF UserExitParametersIF that are the parms for
       * user exits for this subscription
       */
   
   public MssqlUserExitApi(
      ReplicationEventPublisherIF p_Publisher,
      UserExitParametersIF p_UserExitParametersIF)
      {
      super(p_Publisher, p_UserExitParametersIF);
      }

   // Native methods
      
   public native int initialize(
      long[] userExitHandles,
      ByteBuffer errorMessage,
      int userExitType,
      ByteBuffer dllPathOrComId,
      ByteBuffer subscriptionName,
      ByteBuffer sourceLibraryName,
      ByteBuffer sourceTableName,
      ByteBuffer targetDatabaseName,
      ByteBuffer targetTableSchema,
      ByteBuffer targetTableName,
      ByteBuffer connectionParameters,
      ByteBuffer specialInfo);
      
   /**
    * As with every native method here, an int result of zero is read by the Java wrappers as
    * failure, with the reason in errorMessage.
    */
   public native int finish(
      long[] userExitHandles,
      ByteBuffer errorMessage);
           
   /**
    * The last buffer is the startup database name; callStartupEvent passes targetDatabaseName for
    * it.
    */
   public native int startupUserExitFunction(
      long[] userExitHandles,
      ByteBuffer transactionToken,
      ByteBuffer errorMessage,
      int nativeReplicationEvent,
      ByteBuffer userExitFunctionName,
      ByteBuffer subscriptionName,
      ByteBuffer sourceLibraryName,
      ByteBuffer sourceTableName,
      ByteBuffer targetDatabaseName,
      ByteBuffer targetTableSchema,
      ByteBuffer targetTableName,
      ByteBuffer startupDatabaseName);

   /**
    * The two counts are worked out by callRefreshEvent from the proxy's refresh totals.
    */
   public native int refreshUserExitFunction(
      long[] userExitHandles,
      ByteBuffer transactionToken,
      ByteBuffer errorMessage,
      int nativeReplicationEvent,
      ByteBuffer userExitFunctionName,
      ByteBuffer subscriptionName,
      ByteBuffer sourceLibraryName,
      ByteBuffer sourceTableName,
      ByteBuffer targetDatabaseName,
      ByteBuffer targetTableSchema,
      ByteBuffer targetTableName,
      long recordsSuccessfullyApplied,
      long recordsUnSuccessfullyApplied);
      
   /**
    * Each count argument goes with the buffer that follows it, giving the number of records packed
    * into that buffer.
    */
   public native int standardUserExitFunction(
      long[] userExitHandles,
      ByteBuffer transactionToken,
      ByteBuffer errorMessage,
      int nativeReplicationEvent,
      ByteBuffer userExitFunctionName,
      ByteBuffer subscriptionName,
      ByteBuffer sourceLibraryName,
      ByteBuffer sourceTableName,
      ByteBuffer targetDatabaseName,
      ByteBuffer targetTableSchema,
      ByteBuffer targetTableName,
      int extraCount,   // extra columns on input
      ByteBuffer seqNumBuffer,
      ByteBuffer timeStampBuffer,
      int beforeNullCount,
      int afterNullCount,
      ByteBuffer beforeNullBuffer,
      ByteBuffer afterNullBuffer,
      ByteBuffer beforeJournalBuffer,
      ByteBuffer afterJournalBuffer,
      int dtsUserExitCount,
      ByteBuffer dtsUserExitBuffer,
      int dtsUserExitKeyCount,
      ByteBuffer dtsUserExitKeyBuffer);
      
   /**
    * The private native form of the public overload below. It takes pre-filled buffers plus a
    * connection-parameter buffer.
    */
   private native int createStoredProcedureTableImages(
      ByteBuffer subscriptionNameBuffer,
      ByteBuffer sourceLibraryNameBuffer,
      ByteBuffer sourceTableNameBuffer,
      ByteBuffer targetDatabaseNameBuffer,
      ByteBuffer targetTableSchemaBuffer,
      ByteBuffer targetTableNameBuffer,
      ByteBuffer updateTableImageBuffer,
      ByteBuffer keyTableImageBuffer,
      ByteBuffer journalTableImageBuffer,
      ByteBuffer beforeTableImageBuffer,
      ByteBuffer errorMessageBuffer,
      ByteBuffer connectionParameters);
      
   /**
    * Builds the stored-procedure table images for one table. The call uses its own freshly
    * allocated buffers, so it does not depend on initializeWrapper or the shared name fields. It
    * throws UserExitException with the native error text when the native call returns zero.
    */
   public void createStoredProcedureTableImages(String subscriptionName, String sourceLibraryName,String sourceTableName,
      String targetDatabaseName, String targetTableSchema, String targetTableName, String updateTableImage,
      String keyTableImage, String journalTableImage, String beforeTableImage,
      ConnectionParametersData connectionParametersData) throws UnsupportedEncodingException, UserExitException
      {
      // The error buffer is 1024 bytes, four times the 256 bytes given to each name or image
      // buffer.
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

      // Each string goes in at the buffer's current position, which is zero for these new buffers.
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
   
      // The connection parameters come from the caller's ConnectionParametersData and not from
      // this object's connectionParametersData field.
      int nativeExecutionResult = createStoredProcedureTableImages
         (subscriptionNameBuffer, sourceLibraryNameBuffer, sourceTableNameBuffer, targetDatabaseNameBuffer,
         targetTableSchemaBuffer, targetTableNameBuffer, updateTableImageBuffer, keyTableImageBuffer,
         journalTableImageBuffer, beforeTableImageBuffer, errorMessageBuffer, connectionParametersData.getBuffer());

      // Only zero counts as failure; any other result returns normally.
      if ( nativeExecutionResult == 0 )
         {
         throw new UserExitException(ByteBufferUtility.getString(errorMessageBuffer));
         }

      }
   

   /**
    * Sends the refresh summary to the exit. The success count is the number of records refreshed,
    * and the failure count is received minus refreshed; for example, 100 received and 97 refreshed
    * gives 3 unapplied.
    */
   public int callRefreshEvent(int nativeReplicationEvent)
      {
      long recordsSuccessfullyApplied = userExitProxy.getRecordsRefreshed();
      long recordsUnSuccessfullyApplied = 
         userExitProxy.getRecordsReceived() - userExitProxy.getRecordsRefreshed();
      return refreshUserExitFunction(
         userExitHandles, transactionToken, errorMessage, nativeReplicationEvent, 
         userExitFunctionName, subscriptionName, sourceLibraryName, sourceTableName,
         targetDatabaseName, targetTableSchema, targetTableName,
         recordsSuccessfullyApplied, recordsUnSuccessfullyApplied);
      }
      
   /**
    * Sends the before/after null indicators, journal data and DTS data and key buffers. These are
    * the values last parsed by setReplicationEventParameters, so that method must run for the
    * current event first.
    */
   public int callReplicationEvent(int nativeReplicationEvent)
      {
         
      return standardUserExitFunction(userExitHandles, transactionToken, errorMessage, nativeReplicationEvent,
         userExitFunctionName, subscriptionName, sourceLibraryName, sourceTableName,
         targetDatabaseName, targetTableSchema, targetTableName,
         0, null, null,                                                                // extra columns - not used
         beforeNullIndicatorData.getNumberOfRecords(), afterNullIndicatorData.getNumberOfRecords(),
         beforeNullIndicatorData.getBuffer(), afterNullIndicatorData.getBuffer(),
         beforeJournalData.getBuffer(), afterJournalData.getBuffer(),
         dtsUserExitData.getNumberOfRecords(), dtsUserExitData.getBuffer(),
         dtsUserExitKeyData.getNumberOfRecords(), dtsUserExitKeyData.getBuffer());
      }
      
   /**
    * The target database name is passed twice, the second time as the startup database name.
    */
   public int callStartupEvent(int nativeReplicationEvent)
      {
      return startupUserExitFunction(
         userExitHandles, transactionToken, errorMessage, nativeReplicationEvent, 
         userExitFunctionName, subscriptionName, sourceLibraryName, sourceTableName,
         targetDatabaseName, targetTableSchema, targetTableName, 
         targetDatabaseName);
      }

   /**
    * Sends only the identifying names and the transaction token; every count is zero and every row
    * buffer is null.
    */
   public int callTruncateEvent(int nativeReplicationEvent)
      {
      return standardUserExitFunction(userExitHandles, transactionToken, errorMessage, nativeReplicationEvent,
         userExitFunctionName, subscriptionName, sourceLibraryName, sourceTableName,
         targetDatabaseName, targetTableSchema, targetTableName,
         0, null, null,                                                               // extra columns - not used
         0, 0, null, null,                                                            // before & after NULL indicator data - not used
         null, null,                                                                  // before & after journal data - not used
         0, null,                                                                     // DTS user exit data      - not used
         0, null);                                                                     // DTS user exit key data  - not used
      }
      
   /**
    * Prepares and loads the exit. The steps must run in this order because setCommonParameters
    * reads the shared connection for the bind token, and initialize needs the filled connection
    * and special-info buffers.
    */
   public void initializeWrapper(int userExitType)
      throws UserExitException, UnsupportedEncodingException, UserExitWrapperParseException
      {
      this.userExitType = userExitType;
      
      try
         {
         // Stays empty when there is no shared connection; otherwise it takes the connection's
         // current catalog.
         targetDBName = "";
         
         if ( userExitProxy.getSharedConnection() != null )
            {
            targetDBName = userExitProxy.getSharedConnection().getCatalog();
            }
	      // Any SQLException from getCatalog or from parsing the connection parameters is wrapped
	      // as InternalUserExitException.
	      CustomerDatabaseParams customerDatabaseParams = 
		      MetadataManager.getMetadataManager().getCustomerDatabaseParams();
         connectionParametersData.parse(customerDatabaseParams, userExitProxy.getSharedConnection());
         }
      catch ( SQLException e )
         {
         throw new InternalUserExitException(e);
         }

      // The exit's path or COM id is written from offset zero of the inherited buffer.
      ByteBufferUtility.putString(dllPathOrComId, 0, userExitParametersIF.getUserExitPath());

      // Must run before initialize so that the name, token and special-info buffers are populated.
      setCommonParameters();

      // The native side receives the handle array and may fill it in. Later native calls pass the
      // same array back.
      int nativeExecutionResult = initialize(
         userExitHandles, errorMessage, userExitType, dllPathOrComId, subscriptionName,
         sourceLibraryName, sourceTableName, targetDatabaseName, targetTableSchema, targetTableName,
         connectionParametersData.getBuffer(), specialInfoData.getBuffer());
      
      if ( nativeExecutionResult == 0 )
         {
         throw new UserExitException(ByteBufferUtility.getString(errorMessage));
         }
      }
      
   /**
    * Releases the exit through the same handle array used by initialize. A zero result raises
    * UserExitException with the native message.
    */
   public void finishWrapper()
      throws UserExitException, UnsupportedEncodingException
      {
      int nativeExecutionResult = finish(userExitHandles, errorMessage);
      if ( nativeExecutionResult == 0 )
         {
         throw new UserExitException(ByteBufferUtility.getString(errorMessage));
         }
      }
      
   /**
    * Extends the inherited parameter setup with the bind token and the MSSQL special info.
    */
   public void setCommonParameters()
         throws UserExitException
      {
      super.setCommonParameters();
      setTransactionToken();
      // The cast requires the parameters to be MssqlSpUserExitParameters; any other type fails
      // with ClassCastException.
      specialInfoData.parse((MssqlSpUserExitParameters)userExitParametersIF);
      }
   
   /**
    * Fills the per-event holders that callReplicationEvent sends. Journal data comes from the
    * proxy itself, and the null indicators come from the source before and after records.
    */
   public void setReplicationEventParameters(int nativeReplicationEvent)
         throws UserExitException
      {
      beforeJournalData.parse(userExitProxy);
      afterJournalData.parse(userExitProxy);
      beforeNullIndicatorData.parse((UserExitRecord)userExitProxy.getSourceBeforeData());
      afterNullIndicatorData.parse((UserExitRecord)userExitProxy.getSourceData());

      // The DTS holders are parsed twice from the same record, once with false for data and once
      // with true for key; parse failures are wrapped as InternalUserExitException.
      try {
         // events 7 and 8 take their data from the before image
         if(nativeReplicationEvent == 7
         || nativeReplicationEvent == 8) {
            dtsUserExitData.parse((UserExitRecord)userExitProxy.getBeforeData(),false);
            dtsUserExitKeyData.parse((UserExitRecord)userExitProxy.getBeforeData(),true);
         } else {
            dtsUserExitData.parse((UserExitRecord)userExitProxy.getData(),false);
            dtsUserExitKeyData.parse((UserExitRecord)userExitProxy.getData(),true);
         }
         } catch ( UserExitWrapperParseException e ) {
            throw new InternalUserExitException(e);
      }
      }
      
   /**
    * Fetches the bind token of the shared connection into transactionToken.
    * SQL error 3921 is ignored; the token then stays null.
    */
   
   private void setTransactionToken()
      throws UserExitException
      {
      // A single batch declares a variable, has sp_getbindtoken write into it, and selects it back
      // as a one-column result.
      String getBindToken = "DECLARE @token varchar(255) exec sp_getbindtoken @token output select @token output";
      ResultSet rs = null;
      PreparedStatement pstmt = null;
      String token = null;
         
      try
         {
         // The query runs only when the third handle is non-zero; otherwise no SQL is issued and
         // token stays null.
         if (userExitHandles[2] != 0L)
            {
            // Only the statement and result set are closed here; the shared connection is left
            // open for others.
            Connection connection = userExitProxy.getSharedConnection();
            pstmt = connection.prepareStatement(getBindToken);
            rs = pstmt.executeQuery();
            // Reads the first column of the first row, if there is one.
            if ( rs.next() )
               {
                  token = rs.getString(1);
               }
            }
          }
      catch ( SQLException ex )
         {
         // ignore error 3921 and throw all others
         if (ex.getErrorCode() != 3921)
            {
               // Any other SQL error code becomes an InternalUserExitException with a localized
               // message and the original exception as cause.
               throw new InternalUserExitException
               (new LocalizableString(ResourceKey.UserExitWrapper_GetJDBCTransTokenFailure,
                                      TSUtils.getLocalizableExceptionMessage(ex)),ex);
            }
         }
      finally
         {
         // The result set is closed before the statement that produced it. These helpers swallow
         // close failures so they cannot hide an exception thrown from the try block.
         close(rs);
         close(pstmt);
         }
      // Written at the buffer's current position, whether or not a token was found.
      ByteBufferUtility.putString(transactionToken, token);
      }

      /**
       * Does nothing for null; a failure to close is dropped.
       */
      private void close(ResultSet rs) 
      {
         if (rs != null) {
            try {
              rs.close();
            }
            catch ( SQLException e ) {
              // Ignore - not much we can do about it
            }
         }
      }

      /**
       * Does nothing for null; a failure to close is dropped.
       */
      private void close(PreparedStatement pstmt) 
      {
         if (pstmt != null) {
            try {
              pstmt.close();
            }
            catch ( SQLException e ) {
              // Ignore - not much we can do about it
            }
         }
      }

   }
