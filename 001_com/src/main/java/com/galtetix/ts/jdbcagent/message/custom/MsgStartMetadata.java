/*
 * Brings up the metadata database for the agent: it loads common libraries and customer database
 * drivers, starts the stage database for one product, then hands the requested database parameters
 * to MetadataManager and starts it. A driver-loading failure is held while metadata startup is
 * still tried; if startup then fails too, the held environment error replaces the database error
 * in the reply. On either failure the reply carries the localized error and the database
 * parameters with the password erased. Only after both steps get through is the event log attached
 * to metadata and the agent's connection set.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.stage.StageDbManager;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsSql92Environment;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;

public class MsgStartMetadata extends CustomMessage {
	public static class Request extends CustomMessageRequest {
		private static final long serialVersionUID = 1L;
		/**
		 * May be null; for the SQL-92 product the driver class is then read from the properties
		 * file.
		 */
		private CustomerDatabaseParams dbParams;

		public Request() {
		}

		public CustomerDatabaseParams getDbParams() {
			return dbParams;
		}

		public void setDbParams(CustomerDatabaseParams params) {
			dbParams = params;
		}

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
		 * Filled only on failure, with the password erased.
		 */
		private CustomerDatabaseParams dbParams;

		public Response() {
		}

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

		public CustomerDatabaseParams getDbParams() {
			return dbParams;
		}

		public void setDbParams(CustomerDatabaseParams dbParams) {
			this.dbParams = dbParams;
		}
	}

	public static class Handler extends CustomMessageHandler {

		/**
		 * Kept in a field because loadConfigurableDatabaseDrivers reads the database parameters
		 * from it.
		 */
		private Request request;

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
				throws AgentException {

			agentExecutive.ensureAuthenticated();
			request = (Request) requestObj;
			Response replyContent = new Response();

			// Held rather than thrown so metadata startup below still runs; it decides the reply
			// afterwards.
			EnvironmentUserException envEx = null;
			// load the common libraries and the customer database drivers
			try {
				TsEnvironment environment = TsEnvironment.getEnvironment();
				environment.loadCommonLibraries();

				loadCustomerDatabaseDrivers(environment);
			} catch (EnvironmentUserException e) {
				Trace.traceAlways(e);
				envEx = e;
			}

			// The staging product starts its stage database here
			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
				StageDbManager stgDbMgr = new StageDbManager();
				stgDbMgr.startDatabase();
			}

			try {
				MetadataManager manager = MetadataManager.getMetadataManager();
				CustomerDatabaseParams params = request.getDbParams();
				// Recovery parameters are set and the database is added as pending before
				// startDatabase, the call that can throw.
				manager.setRecoveryParams(params);
				manager.addNewDbToPendingDbs(params);
				manager.startDatabase(true);
			} catch (TsPropertyFileRecoveredException e) {
				// This is just a warning. The properties file is recovered. No action needed.
				Trace.traceAlways(e);
			} catch (CustomerDatabaseException e) {
				Trace.traceAlways(e);
				LocalizableString errorMessage = null;
				// If we have one, the environment error has precedence because it was
				// probably the result of trying to load a driver that does not exist
				if (envEx != null) {
					errorMessage = envEx.getLocalizableMessage();
				} else {
					errorMessage = e.getLocalizableMessage();
				}
				replyContent.setError(TSUtils.getRecursiveLocalizedString(errorMessage, agentExecutive.getLocale()));
				replyContent.setSuccess(false);

				// The parameters come from the exception, so the reply describes the database
				// whose startup failed.
				CustomerDatabaseParams customerDatabaseParams = e.getCustomerDatabaseParams();
				attachCustomerDatabaseParams(replyContent, customerDatabaseParams);
				agentExecutive.sendReply(message, replyContent);
				return;
			}

			// If we have an EnvironmentUserException, reply with the error here
			if (envEx != null) {
				// No CustomerDatabaseException occurred, so the parameters are taken from
				// MetadataManager instead.
				CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager()
						.getCustomerDatabaseParams();
				attachCustomerDatabaseParams(replyContent, customerDatabaseParams);

				replyContent.setError(
						TSUtils.getRecursiveLocalizedString(envEx.getLocalizableMessage(), agentExecutive.getLocale()));
				replyContent.setSuccess(false);

				agentExecutive.sendReply(message, replyContent);
				return;
			}

			// Initialize EventLog so we can log to the metadata for JDBCAgent user actions
			EventLogger.attachToMetadata();

			// Reached only when drivers loaded and metadata startup either succeeded or only
			// reported a recovered properties file.
			agentExecutive.setConnection(true, request.getDbParams());
			replyContent.setSuccess(true);

			agentExecutive.sendReply(message, replyContent);
		}

		/**
		 * The SQL-92 product loads one configurable driver class; other products use the
		 * environment's own driver loading.
		 */
		private void loadCustomerDatabaseDrivers(TsEnvironment environment) throws EnvironmentUserException {
			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92) {
				loadConfigurableDatabaseDrivers(environment);
			} else {
				environment.loadCustomerDatabaseDrivers();
			}
		}

		/**
		 * Called only for the SQL-92 product, where the environment is cast to TsSql92Environment
		 * to load a single named driver class.
		 */
		private void loadConfigurableDatabaseDrivers(TsEnvironment environment) throws EnvironmentUserException {
			CustomerDatabaseParams customerDatabaseParams = request.getDbParams();
			String driverClassName = null;

			if (customerDatabaseParams != null) {
				// The driver class comes from the request.
				driverClassName = customerDatabaseParams.getDriverClassName();
			} else {
				// The driver class comes from the properties file
				driverClassName = TsProperties.getDriverClassName();
			}

			((TsSql92Environment) environment).loadCustomerDatabaseDrivers(driverClassName);
		}

		/**
		 * Attaches the database information, with the password erased, to the reply.
		 */
		private void attachCustomerDatabaseParams(Response replyContent,
				CustomerDatabaseParams customerDatabaseParams) {
			// Null parameters are skipped, leaving dbParams unset in the reply.
			if (customerDatabaseParams != null) {
				// Erase the password before anything is passed back.
				customerDatabaseParams.erasePassword();
				replyContent.setDbParams(customerDatabaseParams);
			}
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError) {
			// Generic failure reply without database parameters.
			Response response = new Response();
			response.setError(localizedError);
			response.setSuccess(false);
			return response;
		}
	}

}
