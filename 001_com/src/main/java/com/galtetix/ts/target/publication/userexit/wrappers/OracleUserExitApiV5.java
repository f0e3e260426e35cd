/*
 * This is the Oracle-target counterpart of the user exit bridge, and it uses the V5 native entry
 * points. initializeWrapper copies the customer database login and name, the server version, the
 * source database type and the exit path into fixed-size direct buffers, fills the shared name
 * buffers, and calls initializeV5. setReplicationEventParameters then splits each event's row
 * images into DmUeUserData holders, which callReplicationEvent and callTruncateEvent pass to
 * standardUserExitFunctionV5. Refresh events report applied and unapplied counts, startup events
 * do not reach native code, and finishWrapper releases the exit; a zero native result becomes a
 * UserExitException with the native error text.
 */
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
 * U2L calling class for Oracle publications
 */

public class OracleUserExitApiV5 extends UserExitApi
   {
   /**
    * The login, password and database name buffers are 256 bytes each and are filled once by
    * initializeWrapper from the customer database parameters.
    */
   private ByteBuffer dbUserName = ByteBuffer.allocateDirect(256).order(ByteOrder.nativeOrder());
   private ByteBuffer dbPassword = ByteBuffer.allocateDirect(256).order(ByteOrder.nativeOrder());
   private ByteBuffer databaseName = ByteBuffer.allocateDirect(256).order(ByteOrder.nativeOrder());
   /**
    * Holds the dotted server version built in initializeWrapper.
    */
   private ByteBuffer dbVersion = ByteBuffer.allocateDirect(20).order(ByteOrder.nativeOrder());
   /**
    * Holds the source database type as a decimal string.
    */
   private ByteBuffer dbType = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
   private ByteBuffer tsVersion = ByteBuffer.allocateDirect(50).order(ByteOrder.nativeOrder());
   /**
    * Per-event holders for the rows sent to the exit. setReplicationEventParameters fills the
    * before and after source columns and the key and data columns.
    */
   private DmUeUserData dmUeUserDataSysFields = new DmUeUserData();
   private DmUeUserData dmUeUserDataSrcColsB4 = new DmUeUserData();
   private DmUeUserData dmUeUserDataSrcColsAF = new DmUeUserData();
   private DmUeUserData dmUeUserDataKeyCols = new DmUeUserData();
   private DmUeUserData dmUeUserDataDataCols = new DmUeUserData();

   /**
    * Create a UserExitApi object whose purpose is to call user exits
    * for a particular publication definition over a certain subscription enablement
    * @param p_Publisher ReplicationEventPublisherIF that is the source of all
    * of the replication events for the subscription for which this UserExitApi is called
    * @param p_UserExitParametersIF UserExitParametersIF that are the parms for
    * user exits for this subscription
    */
   
   public OracleUserExitApiV5(
      ReplicationEventPublisherIF p_Publisher,
      UserExitParametersIF p_UserExitParametersIF)
      {
      super(p_Publisher, p_UserExitParametersIF);
      }

   // Native methods
   
    public native int initializeV5(
        long[] userExitHandles,
        ByteBuffer errorMessage,
        ByteBuffer dllPathOrComId,
        ByteBuffer dbUserName,
        ByteBuffer dbPassword,
        ByteBuffer dbType,
        ByteBuffer dbVersion,
        ByteBuffer databaseName,
        ByteBuffer installPath,
        ByteBuffer tsVersion,
        int userExitType
        );

    public native int finishV5(
        long[] userExitHandles, 
        ByteBuffer errorMessage);
   
    public native int refreshUserExitFunctionV5(
        long[] userExitHandles,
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
        long recordsUnSuccessfullyApplied
        );
      
   /**
    * The numbered comments give each argument's position in the native signature.
    */
   public native int standardUserExitFunctionV5(
      long[] userExitHandles,  // 1
      ByteBuffer errorMessage,  // 2
      int nativeReplicationEvent,   // 3
      ByteBuffer userExitFunctionName,  // 4
      ByteBuffer subscriptionName,   // 5
      ByteBuffer sourceLibraryName,   // 6
      ByteBuffer sourceTableName,   // 7
      ByteBuffer targetTableSchema,   // 8
      ByteBuffer targetTableName,   // 9
      int sysFieldsCount,   // 10
      ByteBuffer sysFieldsBuffer,   // 11
      int srcColsAFCount,   // 12
      ByteBuffer srcColsB4Buffer,   // 13
      ByteBuffer srcColsAFBuffer,    // 14
      int keyColsCount,    // 15
      ByteBuffer keyColsBuffer,    // 16
      int dataColsCount,   // 17
      ByteBuffer dataColsBuffer,   // 18
      ByteBuffer afterJournalBuffer   // 19
      );
      
   /**
    * The unapplied count adds the live audit row count to the records received before subtracting
    * those refreshed; for example, 100 received plus 5 audited minus 97 refreshed gives 8.
    */
   public int callRefreshEvent(int nativeReplicationEvent)
      {
      long recordsSuccessfullyApplied = userExitProxy.getRecordsRefreshed();
      long recordsUnSuccessfullyApplied = 
         userExitProxy.getRecordsReceived() + userExitProxy.getLiveAuditRowCount() - userExitProxy.getRecordsRefreshed();
      return refreshUserExitFunctionV5(
         userExitHandles, errorMessage, nativeReplicationEvent, 
         userExitFunctionName, subscriptionName, sourceLibraryName, sourceTableName,
         targetDatabaseName, targetTableSchema, targetTableName,
         recordsSuccessfullyApplied, recordsUnSuccessfullyApplied);
      }
      
   /**
    * Sends the holders last filled by setReplicationEventParameters, so that method must run for
    * the current event first.
    */
   public int callReplicationEvent(int nativeReplicationEvent)
      {
      return standardUserExitFunctionV5(userExitHandles, errorMessage, nativeReplicationEvent,
         userExitFunctionName, subscriptionName, sourceLibraryName, sourceTableName,
         targetTableSchema, targetTableName,
         dmUeUserDataSysFields.getNumberOfRecords(), dmUeUserDataSysFields.getBuffer(),
         dmUeUserDataSrcColsAF.getNumberOfRecords(), dmUeUserDataSrcColsB4.getBuffer(),
         dmUeUserDataSrcColsAF.getBuffer(), dmUeUserDataKeyCols.getNumberOfRecords(),
         dmUeUserDataKeyCols.getBuffer(), dmUeUserDataDataCols.getNumberOfRecords(),
         dmUeUserDataDataCols.getBuffer(), afterJournalData.getBuffer());
      }
      
   /**
    * Returns 1 without calling native code.
    */
   public int callStartupEvent(int nativeReplicationEvent)
      {
      return 1;
      }

   /**
    * Sends exactly the same holder buffers and counts as callReplicationEvent, meaning whatever
    * was last parsed.
    */
   public int callTruncateEvent(int nativeReplicationEvent)
      {
      return standardUserExitFunctionV5(userExitHandles, errorMessage, nativeReplicationEvent,
         userExitFunctionName, subscriptionName, sourceLibraryName, sourceTableName,
         targetTableSchema, targetTableName,
         dmUeUserDataSysFields.getNumberOfRecords(), dmUeUserDataSysFields.getBuffer(),
         dmUeUserDataSrcColsAF.getNumberOfRecords(), dmUeUserDataSrcColsB4.getBuffer(),
         dmUeUserDataSrcColsAF.getBuffer(), dmUeUserDataKeyCols.getNumberOfRecords(),
         dmUeUserDataKeyCols.getBuffer(), dmUeUserDataDataCols.getNumberOfRecords(),
         dmUeUserDataDataCols.getBuffer(), afterJournalData.getBuffer());
      }

      
   /**
    * Fills every initialization buffer and then calls initializeV5. The native call receives the
    * fixed type 5 and not the userExitType argument.
    */
   public void initializeWrapper(int userExitType)
   throws UserExitException, UnsupportedEncodingException, UserExitWrapperParseException
      {
      CustomerDatabaseParams customerDatabaseParams = 
         MetadataManager.getMetadataManager().getCustomerDatabaseParams();

      ByteBufferUtility.putString(dbUserName, 0, customerDatabaseParams.getUser());
      ByteBufferUtility.putString(dbPassword, 0, customerDatabaseParams.getPassword());
      ByteBufferUtility.putString(databaseName, 0, customerDatabaseParams.getName());
      
		// The cast requires the active environment to be a TsOracleEnvironment.
		TsOracleEnvironment env = (TsOracleEnvironment)TsEnvironment.getEnvironment();
		String serverVersion[] = env.getOraServerVersionStrings();
		// creating the concatenated version string
		String dbServerVersion = serverVersion[0];
		// Joins the version parts with dots; for example, parts "19", "3", "0" give "19.3.0". A
		// single part is used as it is.
		for (int i=1;i < serverVersion.length;i++) {
			dbServerVersion = dbServerVersion + "." + serverVersion[i];
		}
      ByteBufferUtility.putString(dbVersion, 0, dbServerVersion);
      
      ByteBufferUtility.putString(dbType, 0, String.valueOf(userExitProxy.getSourceDbType()));
      ByteBufferUtility.putString(dllPathOrComId, 0, userExitParametersIF.getUserExitPath());
      ByteBufferUtility.putString(tsVersion,0,"11.4.0.1");
      
      // Fills the inherited name buffers that later event calls send.
      setCommonParameters();

      int typeUserExit=5;
      int res=this.initializeV5(
         userExitHandles, errorMessage, dllPathOrComId,
         dbUserName, dbPassword, dbType,
         dbVersion, databaseName, 
         installPath, tsVersion, typeUserExit);
      // A zero result raises UserExitException with the text the native side left in errorMessage.
      if ( res == 0 )
         {
         throw new UserExitException(ByteBufferUtility.getString(errorMessage));
         }
      }
   
   public void finishWrapper()
      throws UserExitException, UnsupportedEncodingException
      {
      int res=finishV5(userExitHandles, errorMessage);
      if ( res == 0 )
         {
         throw new UserExitException(ByteBufferUtility.getString(errorMessage));
         }
      }
   
   /**
    * Exposes the data-column holder filled for the most recent event.
    */
   public Object getUserExitData() {
      return this.dmUeUserDataDataCols;
   }

   /**
    * Parses the before and after journal data and the source before and after columns, then the
    * key and data columns. The third parse flag is true only for the key-column holder, and the
    * fourth is true only for the two source-column holders.
    */
   public void setReplicationEventParameters(int nativeReplicationEvent)
         throws UserExitException
      {
      beforeJournalData.parse(userExitProxy);
      afterJournalData.parse(userExitProxy);
         
      try
         {
         dmUeUserDataSrcColsB4.parse(
            (UserExitRecord)userExitProxy.getSourceBeforeData(), nativeReplicationEvent, false, true);
         dmUeUserDataSrcColsAF.parse(
            (UserExitRecord)userExitProxy.getSourceData(), nativeReplicationEvent, false, true);      
                  
         // events 7 and 8 take their key and data columns from the before image
         if(nativeReplicationEvent == 7
         || nativeReplicationEvent == 8)
            {
            dmUeUserDataKeyCols.parse(
               (UserExitRecord)userExitProxy.getBeforeData(), nativeReplicationEvent,true, false);
            dmUeUserDataDataCols.parse(
               (UserExitRecord)userExitProxy.getBeforeData(), nativeReplicationEvent,false, false);
            }
         else
            {
            dmUeUserDataKeyCols.parse(
               (UserExitRecord)userExitProxy.getData(), nativeReplicationEvent, true , false);
            dmUeUserDataDataCols.parse(
               (UserExitRecord)userExitProxy.getData(), nativeReplicationEvent, false , false);
            }
         }
      catch ( UserExitWrapperParseException e )
         {
         // The parse failure is traced before being wrapped, so it is recorded even if the caller
         // handles the wrapper.
         Trace.traceAlways(e);
         throw new InternalUserExitException(e);
         }   
      }
   }
