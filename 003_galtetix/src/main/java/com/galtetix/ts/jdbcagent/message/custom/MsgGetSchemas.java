/*
 * Lists the schemas of a customer database for a remote caller. The Request carries
 * CustomerDatabaseParams set by the sender. The Handler checks authentication, opens a connection
 * with those parameters, asks DbMetadataAccess for the schema names, closes the connection and
 * replies with them as an array. Database and environment errors are caught inside the handler and
 * sent as a failed Response with a LocalizableString error instead of propagating.
 * getErrorReplyMessage builds a failed Response with no error message.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.dbmetadata.DbMetadataAccess;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class MsgGetSchemas extends CustomMessage {

    public static class Request extends CustomMessageRequest {

		private static final long serialVersionUID = 1L;

		/**
		 * Must be set through setCustomerDatabaseParams before sending; the handler reads the
		 * field directly.
		 */
		private CustomerDatabaseParams customerDatabaseParams;

        @SuppressWarnings("unused")
        public Request() {
        }

        @SuppressWarnings("unused")
        public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams) {
            this.customerDatabaseParams = customerDatabaseParams;
        }

        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }

    }

    public static class Response implements Serializable {

		private static final long serialVersionUID = 1L;

		private String[] schemas;

        private boolean success;

        /**
         * Holds a LocalizableString rather than a String, unlike the other responses here, so the
         * caller localizes the text.
         */
        private LocalizableString errorMessage = null;

        public boolean isSuccessful() {
            return success;
        }

        public LocalizableString getErrorMessage() {
            return errorMessage;
        }

        public void setSuccess(boolean b) {
            success = b;
        }

        public void setErrorMessages(LocalizableString errorMessage) {
            this.errorMessage = errorMessage;
        }

		public final String[] getSchemas() {
			return schemas;
		}

		public final void setSchemas(String[] schemas) {
			this.schemas = schemas;
		}
       
    }

    public static class Handler extends CustomMessageHandler {

        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {

            // Requires authentication rather than the ensureLoggedIn check that the other handlers
            // use.
            agentExecutive.ensureAuthenticated();

            request = (Request) requestObj;
            Response response = new Response();

            // We Need a reference to a customer database
            CustomerDatabaseParams customerDatabaseParams = request.customerDatabaseParams;
            // The assertion runs only when assertions are enabled; otherwise a null value is
            // passed on to openCustomerDatabaseConnection.
            assert customerDatabaseParams!=null;
            
            ArrayList<String> result = null;
            
            Connection dbConnection = null;
            try {
            	
				dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "GET SCHEMAS");
				 result = DbMetadataAccess.getInstance().getSchemas(null /*catalog*/, dbConnection);
				
			} catch (SQLException e) {
				Trace.traceAlways(e);
				// Adds a hint to the trace when the error text mentions UnsatisfiedLinkError,
				// which points to a native library not matching the instance's bit width.
				if(e.getCause() != null && e.toString().indexOf("java.lang.UnsatisfiedLinkError") >= 0){
					Trace.traceAlways("Error! java.lang.UnsatisfiedLinkError occurred. Please make sure your instance bit version and your library path are compatible.");
				}
				  
				response.setSuccess(false);
				// The AgentException is built only to get its localizable message; it is not
				// thrown.
				AgentException agentException = new AgentException(e);
				response.setErrorMessages(agentException.getLocalizableMessage());
				agentExecutive.sendReply(message, response);
				// Returning after the reply still runs the finally block, so the connection is
				// closed on every path.
				return;
				
			} catch (EnvironmentUserException e) {
				 Trace.traceAlways(e);
				 response.setSuccess(false);
				 response.setErrorMessages(e.getLocalizableMessage());
				 agentExecutive.sendReply(message, response);
				 return;
			} finally {
				DbUtils.closeConnection(dbConnection);
			}
            
            response.setSuccess(true);

            // Reached only when the try block completed, so result is the list returned by
            // getSchemas.
            response.setSchemas(result.toArray(new String[result.size()]));
           
            agentExecutive.sendReply(message, response);
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            Response response = new Response();
            response.setSuccess(false);
            return response;
        }
    }
}
