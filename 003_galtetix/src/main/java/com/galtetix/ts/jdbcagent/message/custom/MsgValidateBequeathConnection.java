/*
 * Handles an agent request that exercises a native bequeath connection to an Oracle instance, with
 * the request's test type choosing connect, disconnect or query. The native API object and the
 * query structure live in static fields, so they outlive a single request and are shared by every
 * handler. A disconnect or query request that arrives before the native API exists is rejected. A
 * connect fills direct byte buffers with the SID and home, opens the connection, runs four queries
 * in a fixed order, traces their results and disconnects. The reply's success flag is derived at
 * the end from whether any error message was set.
 */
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

public class MsgValidateBequeathConnection extends CustomMessage
{
    /**
     * Values for Request.testType, matched by the switch in Handler.handleRequest. Any other value
     * still creates the native objects but matches no case.
     */
    public static final int CONNECT = 0;
    public static final int DISCONNECT = 1;
    public static final int QUERY = 2;
    /**
     * Created the first time a request gets past the precondition checks and then kept, so a later
     * DISCONNECT or QUERY request reuses the same instance.
     */
    public static OracleRedoNativeApi nativeApi = null;
    /**
     * Every native call reads its inputs (SQL text, thread, destination, SCNs, sequence) from this
     * structure's data buffer at its alignment offset and writes results back there. Inputs must
     * therefore be set before each call, and results read after it.
     */
    public static OhBequeathDbQueryStruct queryData = null;
    /**
     * Positional placeholders :1 and :3 take a thread and :2 a destination. The union returns the
     * archived sequence for that destination plus the low sequence of any archive gap for the
     * thread.
     */
    private final static String SQL_GETMAXSEQUENCE_FOR_DATA_GUARD = "SELECT ARCHIVED_SEQ# as SEQ " +
    "  from V$ARCHIVE_DEST_STATUS " +
    " where ARCHIVED_THREAD# = :1 " +
    "   AND DEST_ID = :2 " +
    "UNION " +
    "SELECT LOW_SEQUENCE# as SEQ " +
    "  from V$ARCHIVE_GAP " +
    " where THREAD# = :3 ";

	/**
	 * Selects archived logs whose first SCN equals :2 for thread :1, destination :3 and reset SCN
	 * :4. The size is (blocks+1)*block_size, so 100 blocks of 512 bytes gives 101*512 = 51712.
	 */
	private final static String SQL_GETLOGNAME_FROM_FIRST_CHANGE_NUMBER= "SELECT thread# threadnum, sequence# seqnum, rownum memberid, " +
	        "       name, first_change# firstscn, first_time, " +
	        "       next_change# nextscn, next_time, 1 isarchive, dest_id, status, " +
	        "       ((blocks+1)*block_size) fileSize " +
	        "  FROM v$archived_log " +
	        " WHERE thread# = :1 " +
	        "   AND first_change# = :2 " +
	        "   AND DEST_ID = :3 " +
		    "   AND resetlogs_change#= :4 " +
	        " ORDER BY isarchive DESC, memberid ASC";
	
	/**
	 * Returns the name and the (BLOCKS + 1) * BLOCK_SIZE size of the one archived log identified
	 * by thread, sequence, destination and reset SCN.
	 */
	private final static String SQL_GET_FILE_SIZE = "SELECT NAME, (BLOCKS + 1) * BLOCK_SIZE " +
			"  from V$ARCHIVED_LOG " +
			" where THREAD# = :1 " +
			"   AND SEQUENCE# = :2 " +
			"   AND DEST_ID = :3 " +
			"   AND RESETLOGS_CHANGE# = :4";
	
	/**
	 * Lists logs with a sequence between :4 and the highest sequence whose next SCN is at most :5,
	 * newest first. If the subquery finds no row, MAX gives NULL and the comparison excludes every
	 * row.
	 */
	protected final static String SQL_GETARCHIVELOGS_FIRST_CHANGE_NUMBER_BY_SCN_FOR_STANDBY ="SELECT thread#, sequence#, first_change#, first_time, " +
	        "       next_change#, next_time nextTime, status " +
	        " FROM v$archived_log " +
	        " WHERE thread# = :1 " +
	        "   AND DEST_ID = :2 " +
		    "   AND RESETLOGS_CHANGE# = :3 " +
	        "   AND SEQUENCE# <= :4 " +
	        "   AND SEQUENCE# >= " +
	        " (SELECT MAX(SEQUENCE#) " +
	        "    FROM v$archived_log " +
	        "   WHERE next_change# <= :5 " +
	        "     AND resetlogs_change# = :6 " +
		    "     AND thread# = :7 ) " +
	        " ORDER BY FIRST_CHANGE# DESC";
	
    /**
     * testType defaults to 0, which equals CONNECT. handleRequest reads only oracleSID, oracleHome
     * and testType from this object.
     */
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;
        private String userName;
        private String password;
        private String oracleSID;
        private String oracleHome;
        private int testType;      
        
        public void setOracleSID(String sid)
        {
        	oracleSID = sid;
        }
        public void setOracleHome(String home)
        {
        	oracleHome = home;
        }
        
        @Override
        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
        public String getUserName() {
            return userName;
        }
        public void setUserName(String userName) {
            this.userName = userName;
        }
        public String getPwd() {
            return password;
        }
        public void setPwd(String pwd) {
            this.password = pwd;
        }
        public void setTestType(int type) {
        	testType = type;
        }
    }

    public static class Response implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * The handler derives success from whether errorMessage is null, so an error text always
         * goes with a false success flag.
         */
        private boolean loginValid = false; 
        private boolean success;
        private LocalizableString errorMessage = null;
        public boolean isSuccessful()
        {
            return success;
        }
        public LocalizableString getErrorMessage()
        {
            return errorMessage;
        }
        public void setSuccess(boolean success)
        {
            this.success = success;
        }
        public void setErrorMessages(LocalizableString error)
        {
            errorMessage = error;
        }
		public boolean isLoginValid()
		{
			return loginValid;
		}
		public void setLoginValid(boolean loginValid)
		{
			this.loginValid = loginValid;
		}        
    }

    public static class Handler extends CustomMessageHandler
    {

        /**
         * Reassigned from reqObj on every call, so it holds the last request this handler
         * processed.
         */
        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message, Object reqObj,
            AgentExecutive agent) throws AgentException
        {
            ByteBuffer oracleSIDBuffer = null;
            ByteBuffer oracleHomeBuffer = null;
            // Called before the request is read, so no field of reqObj is used until the agent has
            // checked authentication.
            agent.ensureAuthenticated();
            request = (Request) reqObj;
            Response response = new Response();
            // Holds the return code of the logs-by-SCN query and then of each next-record fetch; 0
            // means success.
            int retcode = -1;
            Connection dbConnection = null;
            Statement stmt = null;
            ResultSet rs = null;
            String oracleSID = request.oracleSID;
            String oracleHome = request.oracleHome;
            int type = request.testType;
			Trace.traceAlways("ORACLE PHYSICAL STANDBY: handle request called, SID =  "+oracleSID + " Oracle Home " + oracleHome);
            try
            {
                // A null or empty SID is rejected before any native object is created. The reply
                // is sent here and the method returns, with the finally block still running.
                if((null == oracleSID) || (oracleSID.length() < 1))
                {
                    response.setSuccess(false);
                    response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidatePhysicalStandBy_SIDError));
                    agent.sendReply(message,  response);                                  
                    return;
                }
                // Disconnect and query depend on a native API created by an earlier request, so
                // without one they get a ConnectFailed reply instead.
                if((null == nativeApi ) && ((type == DISCONNECT) || (type == QUERY)))
                {
                    response.setSuccess(false);
                    response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidatePhysicalStandBy_ConnectFailed));
                    agent.sendReply(message,  response);                                  
                    return;                	
                }
                // Runs only while the native API does not exist yet. It detects the database
                // encoding from the customer database parameters and stores it in TsProperties
                // before the API is constructed; warnings go into a local list.
                if( null == nativeApi)
                {
                    final TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment
                            .getEnvironment();
        			final ArrayList<LocalizableString> warnings = new ArrayList<LocalizableString>();        				
        			final String dbEncoding = oraEnv.getDbEncoding(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), warnings);
        			TsProperties.setDetectedDatabaseDefaultEncoding(dbEncoding);
        			if(Trace.isOn())
                		Trace.traceAlways("ORACLE PHYSICAL STANDBY: Encoding detected " + dbEncoding);
                }               
                if( null == nativeApi)
                {
                    if(Trace.isOn())
                    	Trace.traceAlways("Initializing native api");

                    // Built once and kept in the static field; later requests skip this block.
                    nativeApi = new OracleRedoNativeApi(null);
                }
                if( null == queryData)
                {
                	if(Trace.isOn())
                		Trace.traceAlways("Initializing Query structure");

                	queryData = new OhBequeathDbQueryStruct();
                }
                switch(type)
                {
                    case CONNECT: 
                    	// Both buffers start as null locals, so every CONNECT allocates them
                    	// fresh. Direct buffers are used because they are handed to the native
                    	// API. The SID buffer gets 65 bytes.
                    	if (null == oracleSIDBuffer)
                        {
                        	oracleSIDBuffer = ByteBuffer.allocateDirect(65);
                        }
                        // rewind puts the position at 0 so putString writes from the start of the
                        // buffer.
                        oracleSIDBuffer.rewind();
                        ByteBufferUtility.putString(oracleSIDBuffer, oracleSID);

                        if (null == oracleHomeBuffer)
                        {
                            // Allows three bytes per character plus one, so a 20-character home
                            // gets a 61-byte buffer.
                            oracleHomeBuffer = ByteBuffer.allocateDirect(oracleHome.length() * 3 + 1);
                        }
                        oracleHomeBuffer.rewind();
                        ByteBufferUtility.putString(oracleHomeBuffer, oracleHome);
                        Trace.traceAlways("ORACLE PHYSICAL STANDBY: Native call to connect initiated ");
                    	// Opens the connection into queryData's data buffer. Every later native
                    	// call in this case passes the same buffer and offset.
                    	nativeApi.getBequeathDbConnection(oracleSIDBuffer, oracleHomeBuffer, queryData.getDataBuffer(), queryData.getAlignmentOffset());		                	
                    	
                        // Each query follows the same pattern: set its inputs on queryData, then
                        // call its dedicated native method. The inputs here are fixed literals.
                        queryData.setSqlText(SQL_GETMAXSEQUENCE_FOR_DATA_GUARD);    
                        queryData.setThreadId(1);
                        queryData.setDestId(1);
                        queryData.setResetScn(945184);
                        nativeApi.bequeathDbQueryMaxSeqNum(queryData.getDataBuffer(),queryData.getAlignmentOffset());
                        if(Trace.isOn())
                        	Trace.traceAlways("Value of max sequence number from query " + queryData.getMaxSequenceNumber());
                        
                        // The reset SCN is set again before each query, along with the other
                        // inputs it uses.
                        queryData.setResetScn(945184);
		    			queryData.setSqlText(SQL_GETLOGNAME_FROM_FIRST_CHANGE_NUMBER);
		    			queryData.setFirstChangeNumber(271276740);
		    			queryData.setDestId(1);
		    			queryData.setThreadId(1);
		    			nativeApi.bequeathDbQueryLogNamebyFirstChangeNumber(queryData.getDataBuffer(),queryData.getAlignmentOffset());		    			                       
		    			if(Trace.isOn())
		    			{
		    				Trace.traceAlways("Value of thread id " + queryData.getThreadId());
		    				Trace.traceAlways("Value of sequence number " + queryData.getSequenceNumber());
		    			}
	
	                    queryData.setResetScn(945184);
						queryData.setSqlText(SQL_GETARCHIVELOGS_FIRST_CHANGE_NUMBER_BY_SCN_FOR_STANDBY);
		    			queryData.setNextChangeNumber(271265600);
	
		                queryData.setDestId(1);
		                queryData.setSequenceNumber(66575);
		                queryData.setThreadId(1);
				    	// This query's return code decides whether the fetch loop runs. The other
				    	// query calls in this case are made without checking a return code.
				    	retcode = nativeApi.bequeathDbQueryLogsFirstChangeNumberByScn(queryData.getDataBuffer(),queryData.getAlignmentOffset());  		                
			        	                
		                boolean result = true;
		                // 0 means the query succeeded
		                if(retcode == 0)
		                {
			        		//Process result set until no more records (1) are returned
		        			while(result == true)
		        			{
			                	// 1 (no more records) or any other non-zero code ends the fetch loop.
			                	retcode = nativeApi.bequeathDbQueryNextRecord(queryData.getDataBuffer(),queryData.getAlignmentOffset());	                	
			                	if(retcode != 0)
			                		result = false;
        	            	}		                		
		                }
		    			// Read after the fetch loop, so it shows whatever the structure holds once
		    			// fetching stops.
		    			if(Trace.isOn())
		    				Trace.traceAlways("Value of first scn " + queryData.getFirstChangeNumber());
	
		    			queryData.setResetScn(945184);
		    			queryData.setSqlText(SQL_GET_FILE_SIZE); 
						queryData.setSequenceNumber(66570);
						queryData.setDestId(1);
						queryData.setThreadId(1);
		    			nativeApi.bequeathDbQueryFileSize(queryData.getDataBuffer(),queryData.getAlignmentOffset());
						if(Trace.isOn())
						{							
				        		Trace.traceAlways("Value of file size " + queryData.getFileSize());
								Trace.traceAlways("Value of name " + queryData.getLogName());
						}
						// The CONNECT case closes its own connection at the end. Only the static
						// nativeApi and queryData remain for later requests.
						nativeApi.bequeathDbDisconnect(queryData.getDataBuffer(), queryData.getAlignmentOffset());		
                    break;
    
                    case DISCONNECT:
                        if(Trace.isOn())
                        	Trace.traceAlways("ORACLE PHYSICAL STANDBY: Native call to disconnect initiated ");
                        // Uses the queryData structure created by an earlier request, since
                        // nativeApi being non-null passed the check above.
                        nativeApi.bequeathDbDisconnect(queryData.getDataBuffer(), queryData.getAlignmentOffset());
                    break;
                    
                    // Only traces; no native query is issued for this type.
                    case QUERY:                                         
                        if(Trace.isOn())
                        	Trace.traceAlways("ORACLE PHYSICAL STANDBY: Native call to query initiated ");
                    break;                                                      
                }
                
            } catch(Exception exp)
            {
                // Any exception from setup or a native call sets ConnectFailed, which makes the
                // success flag computed after the finally block false.
                Trace.traceAlways("Exception calling the native code " +exp);
                response.setErrorMessages(new LocalizableString(ResourceKey.MsgValidatePhysicalStandBy_ConnectFailed));
            } finally 
            {
                // These references stay null on every path of this method, so the DbUtils close
                // helpers receive null.
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
                DbUtils.closeConnection(dbConnection);
            }
            // Success is reported only when no exception set an error message.
            response.setSuccess(response.getErrorMessage() == null);
            // The reply is sent after the finally block, with success already set from the error
            // state.
            agent.sendReply(message,  response);
        }

       

        /**
         * The errorMsg argument is not used; the reply carries only a false success flag and a
         * null error message.
         */
        @Override
        public Serializable getErrorReplyMessage(String errorMsg)
        {
            Response response = new Response();
            response.setSuccess(false);
            return response;
        }

    }
}
