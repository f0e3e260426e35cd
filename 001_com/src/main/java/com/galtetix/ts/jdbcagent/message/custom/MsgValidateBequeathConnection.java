package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.oracle.OhBequeathDbQueryStruct;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * SUMMARY:
 * Handles Validate Bequeath Connection request for Oracle handler. Forwards
 * request to native code for connect/disconnect and query.
 * 
 */
public class MsgValidateBequeathConnection extends CustomMessage
{

    /**
     * Inner class name mandated by Serializable
     */
    public static class Request extends CustomMessageRequest
    {
        /**
         * Fixed so serialized requests stay compatible between sender and agent.
         */
        private static final long serialVersionUID=1L;
        
		/*
		 * user name/user id
		 */
		private String userName;
		
		/*
		 * Password
		 */
		private String password;
		
		private String   oracleSID;
		
		private String   oracleHome;
		
		/*
		 * Test Type
		 */
		private int testType;
                
        /**
         * Set Oracle SID
         * @param oracleSID
         */
        public void setOracleSID(String oracleSID){
        	 this.oracleSID = oracleSID;
        	        	
        }
        
        /**
         * Set Oracle Home 
         * @param OracleHome
         */
        public void setOracleHome(String OracleHome){
        	this.oracleHome = OracleHome;
        }

        /**
         * @see CustomMessageRequest#getHandler()
         */
        public CustomMessageHandler getHandler()
        {
            // A new Handler is built for each request, so the request field is per handler.
            // nativeApi and queryData are static and shared.
            return new Handler();
        }
        
        /**
		 * Returns the user name.
		 * @return
		 */
		public String getUserName() {
			return userName;
		}

		/** 
		 * Sets the user name.
		 * @param userName
		 */
		public void setUserName(String userName) {
			this.userName = userName;
		}
		
		/** This is used to get password for user 
		 * @return
		 */
		public String getPwd() {
			return password;
		}

		/** This is used to set password for user
		 * @param pwd
		 */
		public void setPwd(String pwd) {
			this.password = pwd;
		}
		
		public void setTestType(int type){
			testType = type;
		}

    }

    /**
	 * Response class for MsgValidateBequeathConnection
	 */
    public static class Response implements Serializable 
	{
		
    	/**
    	 * Fixed so serialized responses stay compatible between agent and caller.
    	 */
    	private static final long serialVersionUID = 1L;
    	
    	private boolean loginValid = false;
    	
		/**
		 * variable which decides about the validation success.
		 */
		private boolean success;

		/**
		 * set to string message 
		 */
	
		private LocalizableString errorMessage = null;
		
		/**
		 * This method tells the caller either success or failure
		 * 
		 * @return true if success or failure in validation.
		 */
		public boolean isSuccessful()
		{
			return success;
		}
		
		/**
		 * Returns the error message set for this response.
		 * 
		 * @return
		 */
		public LocalizableString getErrorMessage()
		{
			return errorMessage;
		}

		/**
		 * This method sets the success variable of this class to either true or false.
		 * 
		 * @param success
		 */
		public void setSuccess(boolean success)
		{
			this.success = success;
		}
		
		/**
		 * Sets the error message; this is set only when there is an error.
		 * 
		 * @param error
		 */
		
		public void setErrorMessages(LocalizableString error)
		{
			errorMessage = error;
		}
		
		/**
		 * Will be set to "true" if the username / password supplied in the request is valid
		 * 
		 * @return
		 */
		public boolean isLoginValid()
		{
			return loginValid;
		}

		/**
		 * Will be set to "true" if the username / password supplied in the request is valid
		 * 
		 * @param loginValid
		 */
		public void setLoginValid(boolean loginValid)
		{
			this.loginValid = loginValid;
		}
		
    }
    
    /**
     * Values accepted in testType; any other value does none of the switch cases and still gets a
     * success reply.
     */
    public static final int CONNECT = 0;
    
    public static final int DISCONNECT = 1;
    
    public static final int QUERY = 2;
    
    
    /**
     * OracleRedoNativeApi for initating request to native code
     */
       
    static OracleRedoNativeApi nativeApi = null;
    
    static OhBequeathDbQueryStruct queryData = null;

    private static final String SQL_GETMAXSEQUENCE_FOR_DATA_GUARD = "SELECT ARCHIVED_SEQ# as SEQ   from V$ARCHIVE_DEST_STATUS  where ARCHIVED_THREAD# = :1    AND DEST_ID = :2 UNION SELECT LOW_SEQUENCE# as SEQ   from V$ARCHIVE_GAP  where THREAD# = :3 ";

    private static final String SQL_GETLOGNAME_FROM_FIRST_CHANGE_NUMBER = "SELECT thread# threadnum, sequence# seqnum, rownum memberid,        name, first_change# firstscn, first_time,        next_change# nextscn, next_time, 1 isarchive, dest_id, status,        ((blocks+1)*block_size) fileSize   FROM v$archived_log  WHERE thread# = :1    AND first_change# = :2    AND DEST_ID = :3    AND resetlogs_change#= :4  ORDER BY isarchive DESC, memberid ASC";

    private static final String SQL_GET_FILE_SIZE = "SELECT NAME, (BLOCKS + 1) * BLOCK_SIZE   from V$ARCHIVED_LOG  where THREAD# = :1    AND SEQUENCE# = :2    AND DEST_ID = :3    AND RESETLOGS_CHANGE# = :4";

    protected static final String SQL_GETARCHIVELOGS_FIRST_CHANGE_NUMBER_BY_SCN_FOR_STANDBY = "SELECT thread#, sequence#, first_change#, first_time,        next_change#, next_time nextTime, status  FROM v$archived_log  WHERE thread# = :1    AND DEST_ID = :2    AND RESETLOGS_CHANGE# = :3    AND SEQUENCE# <= :4    AND SEQUENCE# >=  (SELECT MAX(SEQUENCE#)     FROM v$archived_log    WHERE next_change# <= :5      AND resetlogs_change# = :6      AND thread# = :7 )  ORDER BY FIRST_CHANGE# DESC";
	
	
    public static class Handler extends CustomMessageHandler
    {
        private Request request;
        
        /**
         * @see CustomMessageHandler#handleRequest(MsgTsjavaTools, Object, AgentExecutive)
         */
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
        {
        	ByteBuffer   oracleSIDBuffer = null;
        	ByteBuffer   oracleHomeBuffer = null;
        	
			// Caller must be authenticated
			agentExecutive.ensureAuthenticated();

			// The cast assumes the caller always passes a Request built for this handler.
			request = (Request) requestObj;
			Response response = new Response();
			Connection dbConnection = null;
	    	Statement stmt = null;
			ResultSet rs = null;
	
			String oracleSID = request.oracleSID;
			String oracleHome = request.oracleHome;
			int type = request.testType;

			Trace.traceAlways("ORACLE PHYSICAL STANDBY: handle request called, SID =  " + oracleSID + " Oracle Home " + oracleHome);

			try
			{
				
								
				// An empty or missing SID is rejected before any native state is created. The
				// return skips the success reply at the end, and the finally block still runs.
				if (null == oracleSID || oracleSID.length()<1){
					response.setSuccess(false);
					response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidatePhysicalStandBy_SIDError));
					agentExecutive.sendReply(message, response);

					return;					
				}
				
				// nativeApi is static and is created only by a CONNECT request, so DISCONNECT and
				// QUERY are refused until some earlier CONNECT in this process has set it. It
				// stays set after CONNECT disconnects, so later requests pass this check.
				if (nativeApi == null && (type == DISCONNECT || type == QUERY)){
					response.setSuccess(false);
					response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidatePhysicalStandBy_ConnectFailed));
					agentExecutive.sendReply(message, response);
					return;
				}
				
				// This runs only while nativeApi is null, so the database encoding is detected
				// once, on the request that first creates nativeApi. If detection throws,
				// nativeApi stays null and the next CONNECT tries again.
				if (nativeApi == null) {

					TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();

					ArrayList<LocalizableString> warnings = new ArrayList<LocalizableString>();

					String dbEncoding = oraEnv.getDbEncoding(MetadataManager.getMetadataManager()
							.getCustomerDatabaseParams(), warnings);
					TsProperties.setDetectedDatabaseDefaultEncoding(dbEncoding);
					
					if (Trace.isOn())
						Trace.traceAlways("ORACLE PHYSICAL STANDBY: Encoding detected " + dbEncoding);
				}
				
				if (nativeApi == null){
					if (Trace.isOn())	
						Trace.traceAlways("Initializing native api");
					nativeApi = new OracleRedoNativeApi(null);
				}
				
				if (queryData == null){
					if (Trace.isOn())	
						Trace.traceAlways("Initializing Query structure");
					queryData = new OhBequeathDbQueryStruct();
				}
				
				switch (type){
				case CONNECT:
					if (null == oracleSIDBuffer)
						oracleSIDBuffer = ByteBuffer.allocateDirect(64+1);
					oracleSIDBuffer.rewind();
					ByteBufferUtility.putString(oracleSIDBuffer, oracleSID );
					
					if (null == oracleHomeBuffer)
						oracleHomeBuffer = ByteBuffer.allocateDirect(oracleHome.length()*3+1); // in worst case character will take 3 bytes.
					oracleHomeBuffer.rewind();
					ByteBufferUtility.putString(oracleHomeBuffer, oracleHome);
										
					Trace.traceAlways("ORACLE PHYSICAL STANDBY: Native call to connect initiated ");
					// Every native call gets the same static queryData buffer and alignment
					// offset. The struct fields are set as inputs before a call and read back as
					// results after it.
					nativeApi.getBequeathDbConnection(oracleSIDBuffer, oracleHomeBuffer, queryData.getDataBuffer(), queryData.getAlignmentOffset());
				
					// queryData is shared across calls, so each query sets every field it needs,
					// and fields it leaves alone keep their values from the previous call.
					queryData.setSqlText(SQL_GETMAXSEQUENCE_FOR_DATA_GUARD);
					queryData.setThreadId(1);
					queryData.setDestId(1);
					queryData.setResetScn(945184);
					nativeApi.bequeathDbQueryMaxSeqNum(queryData.getDataBuffer(), queryData.getAlignmentOffset());
				
					if (Trace.isOn())
						Trace.traceAlways("Value of max sequence number from query " + queryData.getMaxSequenceNumber());
					
					// Test for logname.
					queryData.setResetScn(945184);
					queryData.setSqlText(SQL_GETLOGNAME_FROM_FIRST_CHANGE_NUMBER);
					queryData.setFirstChangeNumber(271276740);
					queryData.setDestId(1);
					queryData.setThreadId(1);
					nativeApi.bequeathDbQueryLogNamebyFirstChangeNumber(queryData.getDataBuffer(), queryData.getAlignmentOffset());
					
					if (Trace.isOn()){
						Trace.traceAlways("Value of thread id " + queryData.getThreadId());
						Trace.traceAlways("Value of sequence number " + queryData.getSequenceNumber());					
					}
				
					// Test for first change number by scn.
					queryData.setResetScn(945184);
					queryData.setSqlText(SQL_GETARCHIVELOGS_FIRST_CHANGE_NUMBER_BY_SCN_FOR_STANDBY);
					queryData.setNextChangeNumber(271265600);
					queryData.setDestId(1);
					queryData.setSequenceNumber(66575);
					queryData.setThreadId(1);
					int result = nativeApi.bequeathDbQueryLogsFirstChangeNumberByScn(queryData.getDataBuffer(), queryData.getAlignmentOffset());
					boolean isNextRow = true;
					// 0: query succeeded
					if (0 == result){
						// Rows are fetched until bequeathDbQueryNextRecord returns non-zero. Row fields
						// are not read inside the loop, so afterwards queryData holds whatever the
						// last fetch left.
						while (isNextRow){
							result = nativeApi.bequeathDbQueryNextRecord(queryData.getDataBuffer(), queryData.getAlignmentOffset());
							// 1: no more rows; any other non-zero code also ends the fetch
							if (0 != result){
								isNextRow = false;
							}
						}				
					}
					
					if (Trace.isOn())
						Trace.traceAlways("Value of first scn " + queryData.getFirstChangeNumber());
					
					// Test for File size.
					queryData.setResetScn(945184);
					queryData.setSqlText(SQL_GET_FILE_SIZE);
					queryData.setSequenceNumber(66570);
					queryData.setDestId(1);
					queryData.setThreadId(1);
					
					nativeApi.bequeathDbQueryFileSize(queryData.getDataBuffer(), queryData.getAlignmentOffset());

					if (Trace.isOn()){
						Trace.traceAlways("Value of file size " + queryData.getFileSize());					
						Trace.traceAlways("Value of name " + queryData.getLogName());					
					}
					// CONNECT closes the bequeath connection before it replies. No connection is
					// left open between requests by this case.
					nativeApi.bequeathDbDisconnect(queryData.getDataBuffer(), queryData.getAlignmentOffset());
					
					break;
				case DISCONNECT:
					if (Trace.isOn())	
						Trace.traceAlways("ORACLE PHYSICAL STANDBY: Native call to disconnect initiated ");
					 nativeApi.bequeathDbDisconnect(queryData.getDataBuffer(), queryData.getAlignmentOffset());
					break;
				case QUERY:
					if (Trace.isOn())	
						Trace.traceAlways("ORACLE PHYSICAL STANDBY: Native call to query initiated ");
					break;
				}
				
			}
			catch (RuntimeException e)
			{
				// Exceptions are traced and not rethrown; the reply below reports the failure.
				Trace.traceAlways(e);
				response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidatePhysicalStandBy_ConnectFailed));
			}
			catch (Exception exp)
			{
				Trace.traceAlways("Exception calling the native code ", exp);
				response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidatePhysicalStandBy_ConnectFailed));
			}
			finally
			{
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(stmt);
				DbUtils.closeConnection(dbConnection);
			}

			// Success is reported only when no exception set an error message.
			response.setSuccess(response.getErrorMessage() == null);
			agentExecutive.sendReply(message, response);
        }
        
        /**
		 * This gets called when there is an error. If the execution fails, we send an instance of response with success set
		 * to false.
		 * 
		 * @see CustomMessageHandler#getErrorReplyMessage(String)
		 */
        
        @Override
		public Serializable getErrorReplyMessage(String localizedError)
		{
        	// Only the success flag is set; localizedError is not copied into the response.
        	Response response = new Response();
        	response.setSuccess(false);
        	
			return response;
		}
    
    }
}
