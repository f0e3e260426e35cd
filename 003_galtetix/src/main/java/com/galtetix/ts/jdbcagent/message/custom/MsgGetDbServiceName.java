/*
 * Reports the service name of the customer database already stored in the metadata, not one
 * supplied by the caller. The handler asks MetadataManager whether a customer database is defined
 * and, if so, passes its parameters to TsEnvironment.getDbServiceName. A reply sent from
 * handleRequest always has success true. An environment failure is thrown as an AgentException
 * instead of being replied.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;

import java.io.Serializable;

/**
 * Custom message to get the database service name in the configuration.
 */
public class MsgGetDbServiceName extends CustomMessage {
	
	/**
	 * Carries no fields; its only role is to supply a new Handler.
	 */
	public static class Request extends CustomMessageRequest {
		static final long serialVersionUID = 1L;
	
		@Override
		public CustomMessageHandler getHandler() {
			return new Handler();
		}
	}	
	
	public static class Response implements Serializable {
		private boolean success;
		/**
		 * A plain String here, unlike the localizable messages of the other replies; neither
		 * handler method sets it.
		 */
		private String errorMessage = null;
		private String serviceName;

		public boolean isSuccessful() {
			return success;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public void setErrorMessages(String errorMessage) {
			this.errorMessage = errorMessage;
		}
		
		public String getServiceName() {
			return serviceName;
		}
		
		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}
	}

	public static class Handler extends CustomMessageHandler {

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj,
				AgentExecutive agentExecutive) throws AgentException {
			agentExecutive.ensureAuthenticated();
			Response response = new Response();
			String dbServiceName = null;
			TsEnvironment environment = TsEnvironment.getEnvironment();
			// Checked first, so getCustomerDatabaseParams is only called when a database has been
			// defined.
			boolean isConfigured = MetadataManager.getMetadataManager().isCustomerDatabaseDefined();
			if (isConfigured) {
				CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
				try {
					dbServiceName = environment.getDbServiceName(customerDatabaseParams);
				} catch (EnvironmentUserException e) {
					// Thrown before any reply is sent, so this method sends no partial response.
					throw new AgentException(e);
				}
			} 
			// if the database is not configured, the service name is returned as null
			response.setSuccess(true);
			response.setServiceName(dbServiceName);
			agentExecutive.sendReply(message, response);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError) {
			// The localizedError text is dropped, so callers see success false with a null message
			// and a null service name.
			Response response = new Response();
			response.setSuccess(false);
			return response;
		}
	}
}
