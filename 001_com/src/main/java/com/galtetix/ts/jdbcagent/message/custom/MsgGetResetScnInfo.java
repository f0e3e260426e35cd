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

/**
 * This custom message retrieves the current and prior reset logs SCN of the
 * current database incarnation.
 */
public class MsgGetResetScnInfo
{
    /**
     * Column 1 is read as the active reset SCN and column 2 as the prior one. Reordering the
     * select list swaps the two values in the response.
     */
    protected static final String SQL_GET_RESETSCN_INFORMATION =        
        "select RESETLOGS_CHANGE#, PRIOR_RESETLOGS_CHANGE# " + // if you change this, change the order of retrieval below
        "from v$database_incarnation " +
        "where status = 'CURRENT'";

    /**
     * Request to get the current and prior reset logs SCN.
     */
    public static class Request extends CustomMessageRequest
    {
        /**
         * The unique serial version ID for serialization. This must be
         * maintained when updated this class.
         */
        private static final long serialVersionUID = 1L;

        public Request()
        {
        }
        
        /**
         * Returns the CustomMessageHandler for this message
         * 
         * @return the CustomMessageHandler for this message
         */
        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    
    }

    /**
     * This class marshals the information required to be returned from this
     * message to the client.
     */
    public static class Response extends CustomMessage.BasicResponse
    {
        /**
         * The unique serial version ID for serialization.
         */
        private static final long serialVersionUID = 1L;

        private boolean success;
        private String errorMessage = null;
        /**
         * Both values stay null when no CURRENT incarnation row is returned.
         */
        private Long activeResetScn;
        private Long previousResetScn;

        public boolean isSuccessful() { return success; }
        public String getErrorMessage() { return errorMessage; }
        public Long getActiveResetScn() { return activeResetScn; }
        public Long getPreviousResetScn() { return previousResetScn; }

        /**
         * Sets the result for the success of this request.
         * 
         * @param success true if successful, otherwise false.
         */
        public void setSuccess(boolean success)
        {
            this.success = success;
        }

        /**
         * Set any localized error messages that occurred
         * 
         * @param errorMessage The localized error messages for errors that 
         *        occurred processing this message.
         */
        public void setErrorMessages(String errorMessage)
        {
            this.errorMessage = errorMessage;
        }

        /**
         * Sets the result returned from this message.
         * 
         * @param active the reset scn value
         */
        void setActiveResetScn(Long active)
        {
            this.activeResetScn = active;
        }

        /**
         * Sets the result returned from this message.
         * 
         * @param previous the reset scn value
         */
        void setPreviousResetScn(Long previous)
        {
            this.previousResetScn = previous;
        }
    }

    /**
     * Returns a response holding the current and prior reset logs SCN.
     * @throws AgentException for any problems querying the database.
     */
    public static Response getResetLogScnInfo() throws AgentException
    {
        Connection dbCon = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Response response = new Response();
        // get config and make db connection based on the agent's environment
        TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
        CustomerDatabaseParams custDbParm = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        try {
            dbCon = oraEnv.openCustomerDatabaseConnection(custDbParm, "getResetLogScnInfo", 1);

            stmt = dbCon.prepareStatement(SQL_GET_RESETSCN_INFORMATION);
            rs = stmt.executeQuery();
            // Only the first row is read. If no row is returned, both values stay null and the
            // handler still reports success.
            if (rs.next()) {
                // JDBC getLong returns 0 for SQL NULL, so a missing prior SCN arrives as 0 rather
                // than null.
                response.setActiveResetScn(rs.getLong( 1 ));
                response.setPreviousResetScn(rs.getLong( 2 ));
            }
        } catch (SQLException e) {
            // The cause is traced here before being wrapped, because the wrapped exception reaches
            // the client only as localized text.
            Trace.traceAlways(e);
            throw new AgentException(e);
        } catch (EnvironmentUserException e) {
            Trace.traceAlways(e);
            throw new AgentException(e);
        }
        finally {
            // Resources are closed in reverse order of opening. This also runs when the query
            // throws, so the connection is never left open.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(dbCon);
        }

        return response;
    }

    /**
     * The handler class for this message
     */
    static public class Handler extends CustomMessageHandler
    {
        /**
         * This is the place where most of the processing is done for this
         * message. If any errors occur, they are returned by throwing an
         * AgentException, which must be appropriately parsed to return any
         * useful information.
         * 
         * @param message The message generated as part of processing this message.
         * @param requestObject The request to process, which must have already
         *        been correctly unmarshalled.
         * @param agentExec The agent executive
         * @throws AgentException if any issues occur processing this message
         */
        public void handleRequest(MsgTsjavaTools message,
                                  Object requestObject,
                                  AgentExecutive agentExec)
            throws AgentException
        {
            agentExec.ensureLoggedIn();
            
            Response response = getResetLogScnInfo();
            // Success is set only after the query returns. An exception skips this line and the
            // reply below.
            response.setSuccess(true);
            
            // And send the reply.
            agentExec.sendReply(message, response);
        }

        /**
         * The error reply carries only the messages. Both SCN values stay null.
         */
        public Serializable getErrorReplyMessage(String exceptionMessages)
        {
            Response response = new Response();
            response.setSuccess(false);
            response.setErrorMessages(exceptionMessages);
            return response;
        }
    }
}
