/*
 * Answers a configuration-time request asking whether the customer's Oracle database has a
 * supported version. The Request carries the database parameters and supplies the Handler, which
 * the agent executive runs. The Handler reads the version through the current TsEnvironment and
 * replies with a Response: success says whether the check could run, while dbSupportedVersion and
 * errorMessage carry the verdict. getErrorReplyMessage builds a failed Response for errors raised
 * outside handleRequest's own check.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;

import java.io.Serializable;

/**
 * Custom message to check, during configuration, that the Oracle database of the given
 * parameters has a supported version: versions prior to 10g are not supported.
 */
public class MsgValidateOraSupportedVersion extends CustomMessage {

	public static class Request extends CustomMessageRequest {
		static final long serialVersionUID = 1L;

		private CustomerDatabaseParams customerDatabaseParams;

		public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams) {
			this.customerDatabaseParams = customerDatabaseParams;
		}

		public CustomerDatabaseParams getCustomerDatabaseParams() {
			return customerDatabaseParams;
		}

		@Override
		public CustomMessageHandler getHandler() {
			return new Handler();
		}
	}

	public static class Response implements Serializable {
		static final long serialVersionUID = 1L;

		/**
		 * Both flags default to false, so a failed Response also reports the version as
		 * unsupported; dbSupportedVersion is meaningful only when success is true.
		 */
		private boolean success;
		private boolean dbSupportedVersion;
		private LocalizableString errorMessage = null;

		/**
		 * @return true if the version could be checked.
		 */
		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public boolean isDBSupportedVersion() {
			return dbSupportedVersion;
		}

		public void setDBSupportedVersion(boolean dbSupportedVersion) {
			this.dbSupportedVersion = dbSupportedVersion;
		}

		/**
		 * @return why the check failed or the version is not supported, or null.
		 */
		public LocalizableString getErrorMessage() {
			return errorMessage;
		}

		public void setErrorMessage(LocalizableString errorMessage) {
			this.errorMessage = errorMessage;
		}
	}

	public static class Handler extends CustomMessageHandler {

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj,
				AgentExecutive agentExecutive) throws AgentException {
			// Done before the request is cast or read, so no version is checked for an
			// unauthenticated session.
			agentExecutive.ensureAuthenticated();
			Request request = (Request) requestObj;
			Response response = new Response();
			// Starts as supported, so non-Oracle environments, and Oracle ones whose version could
			// not be read, reply with success, a supported version and no message.
			boolean supported = true;
			LocalizableString unsupportedMessage = null;
			TsEnvironment environment = TsEnvironment.getEnvironment();
			try {
				// Only the Oracle environments have a version requirement here. The version is
				// judged only when it could be read.
				if (environment instanceof TsOracleEnvironment) {
					TsOracleEnvironment oracleEnvironment = (TsOracleEnvironment) environment;
					// The && order asks isVersionHigherThan9 only after getDbVersion returned
					// true; the product name fills the unsupported message.
					if (oracleEnvironment.getDbVersion(request.getCustomerDatabaseParams())
							&& !oracleEnvironment.isVersionHigherThan9()) {
						supported = false;
						unsupportedMessage = new LocalizableString(ResourceKey.TsOracleRedoEnvironment_UnsupportedDBVersion,
								TransformationServerProduct.getProductName());
					}
				}
				// Reached only when no EnvironmentUserException was thrown, so success is true
				// even when the version is unsupported.
				response.setSuccess(true);
				response.setDBSupportedVersion(supported);
				response.setErrorMessage(unsupportedMessage);
			} catch (EnvironmentUserException e) {
				response.setSuccess(false);
				response.setErrorMessage(e.getLocalizableMessage());
			}
			// Reached on both paths, so one reply is sent whether the check ran or failed with
			// EnvironmentUserException.
			agentExecutive.sendReply(message, response);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError) {
			Response response = new Response();
			response.setSuccess(false);
			response.setErrorMessage(new LocalizableString(ResourceKey.GeneralEnvironmentException, localizedError));
			return response;
		}
	}
}
