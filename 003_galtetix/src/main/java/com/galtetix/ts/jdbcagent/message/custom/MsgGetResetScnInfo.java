/*
 * Reads the current and prior resetlogs change numbers of the local Oracle database and returns
 * them to a remote caller. The Handler checks login, calls getResetLogScnInfo, marks the result
 * successful and sends it. getResetLogScnInfo opens a read-uncommitted connection with the stored
 * customer database parameters and queries v$database_incarnation for the CURRENT row. It always
 * closes the result set, statement and connection in that order. getErrorReplyMessage builds the
 * failed form of the same Response type.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MsgGetResetScnInfo {

    /**
     * Fetch the current and last resetScn for this instance
     */
    protected static final String SQL_GET_RESETSCN_INFORMATION = "select RESETLOGS_CHANGE#, PRIOR_RESETLOGS_CHANGE# from v$database_incarnation where status = 'CURRENT'";


    public static class Request extends CustomMessageRequest {

        private static final long serialVersionUID = 1L;

        public Request() {
        }

        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }

   }

    /**
     * Holds the current and prior reset SCN of the database.
     */
    public static class Response extends CustomMessage.BasicResponse {

        private static final long serialVersionUID = 1L;
        private boolean success;
        private String errorMessage = null;
        /**
         * Boxed, so both stay null when no CURRENT incarnation row exists; a caller must check for
         * null before unboxing.
         */
        private Long activeResetScn;
        private Long previousResetScn;

        @Override
        public boolean isSuccessful() {
            return success;
        }

        @Override
        public String getErrorMessage() {
            return errorMessage;
        }

        public Long getActiveResetScn() {
            return activeResetScn;
        }

        public Long getPreviousResetScn() {
            return previousResetScn;
        }

        /* (non-Javadoc)
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessage.BasicResponse#setSuccess(boolean)
		 */
        @Override
		public void setSuccess(boolean success) {
            this.success = success;
        }

        /* (non-Javadoc)
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessage.BasicResponse#setErrorMessages(java.lang.String)
		 */
        @Override
		public void setErrorMessages(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        void setActiveResetScn(Long activeResetScn) {
            this.activeResetScn = activeResetScn;
        }

        void setPreviousResetScn(Long previousResetScn) {
            this.previousResetScn = previousResetScn;
        }
    }

    public static class Handler extends CustomMessageHandler {

        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
            agentExecutive.ensureLoggedIn();
            request = (Request) requestObj;
            Response response = getResetLogScnInfo();
            // Success is set even when no row was found, so a successful response may carry null
            // SCNs.
            response.setSuccess(true);
            agentExecutive.sendReply(message, response);
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            Response response = new Response();
            response.setSuccess(false);
            response.setErrorMessages(localizedError);
            return response;
        }
    }


    /**
     * Connect to the local Oracle database and fetch the current and prior resetScn's from
     * the v$database_incarnation view.
     * @return response holding the reset SCNs, empty if no current incarnation was found
     * @throws AgentException if the database cannot be queried
     */
    public static Response getResetLogScnInfo() throws AgentException {
        Connection dbCon = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Response response = new Response();
        // Precondition: the running environment must be a TsOracleRedoEnvironment; otherwise the
        // cast throws ClassCastException before any connection is opened.
        TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment)TsEnvironment.getEnvironment(); 
        CustomerDatabaseParams custDbParm = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        
        try {
			dbCon = oraEnv.openCustomerDatabaseConnection(custDbParm, "getResetLogScnInfo", Connection.TRANSACTION_READ_UNCOMMITTED);
	        stmt = dbCon.prepareStatement(SQL_GET_RESETSCN_INFORMATION);
	        rs = stmt.executeQuery(); 
	        // Only the first row is read, since a database has a single CURRENT incarnation. With
	        // no row, the response keeps both values null.
	        if (rs.next()) {
	        	response.setActiveResetScn( rs.getLong(1));
	        	// JDBC getLong returns 0 for SQL NULL, so a missing prior value arrives as 0
	        	// rather than null.
	        	response.setPreviousResetScn( rs.getLong(2) );
	        }
        } catch (SQLException e) {
        	// Both failure types are traced and rethrown as AgentException, so no partial response
        	// is returned.
        	Trace.traceAlways(e);
        	throw new AgentException(e);
        } catch (EnvironmentUserException e) {
        	Trace.traceAlways(e);
        	throw new AgentException(e);
		} finally {
	        // Closed in reverse order of opening; each may still be null if an earlier step threw.
	        DbUtils.closeResultSet(rs);
	        DbUtils.closeStatement(stmt);
	        DbUtils.closeConnection(dbCon);
		}
        return response;
    }  
}
