/*
 * Switches the agent to a database connection supplied by the client. After ensureAuthenticated,
 * Handler passes the request's CustomerDatabaseParams to agentExecutive.setConnection with false
 * as the first argument, then replies with success. On failure, getErrorReplyMessage adds to the
 * localized error the parameters the MetadataManager currently holds, when there are any.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;

import java.io.Serializable;

public class MsgOpenDbConnection extends CustomMessage {
    public static class Request extends CustomMessageRequest {
        private static final long serialVersionUID = 1L;

        /**
         * Sent by the client; the handler hands it unchanged to setConnection.
         */
        private CustomerDatabaseParams dbParams;

        public CustomerDatabaseParams getDbParams() {
            return dbParams;
        }

        public void setDbParams(CustomerDatabaseParams dbParams) {
            this.dbParams = dbParams;
        }

        /**
         * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageRequest#getHandler()
         */
        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }

    }

    public static class Response implements Serializable {
        private static final long serialVersionUID = 1L;

        private boolean isSuccess;

        private String error;
        
        /**
         * Set only in error replies, and only when the manager holds parameters.
         */
        private CustomerDatabaseParams dbParams;

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        /**
         * @return the dbParams
         */
        public CustomerDatabaseParams getDbParams() {
            return dbParams;
        }

        /**
         * @param dbParams the dbParams to set
         */
        public void setDbParams(CustomerDatabaseParams dbParams) {
            this.dbParams = dbParams;
        }
        
    }

    public static class Handler extends CustomMessageHandler {
        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
            // we have to be authenticated before we can allow others to
            // access information.
            agentExecutive.ensureAuthenticated();

            request = (Request) requestObj;
            Response response = new Response();

            // success is set only after setConnection returns; if setConnection throws, this
            // method ends without sending the success reply.
            agentExecutive.setConnection(false, request.getDbParams());

            response.setSuccess(true);
            agentExecutive.sendReply(message, response);
        }

        // the current connection parameters are returned without password
        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            Response response = new Response();
            response.setSuccess(false);
            response.setError(localizedError);
            
            CustomerDatabaseParams customerDatabaseParams;
            customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
            // With no parameters held yet, the reply carries only the error.
            if(customerDatabaseParams != null) {
                // erasePassword is called on the object the manager returned, before that object
                // is attached to the reply.
                customerDatabaseParams.erasePassword();
                response.setDbParams(customerDatabaseParams);
            }
            return response;
        }
    }
    
}
