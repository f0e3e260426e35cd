/*
 * Lists the databases on a Sybase server. The handler opens a customer connection from the
 * request's parameters, reads every name from master.dbo.sysdatabases and replies with them as an
 * array. An SQL failure is reported inside the reply with its error code, SQL state and message.
 * An environment failure is instead thrown as an AgentException and no reply is sent.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This message takes connection parameters from the caller and returns a list of database names on the
 * specified server.
 */
public class MsgGetDatabases extends CustomMessage {

	public static class Request extends CustomMessageRequest {
		private static final long serialVersionUID = 1L;

		/**
		 * The handler reads this field directly and only asserts it is non-null, so
		 * setCustomerDatabaseParams must be called before sending.
		 */
		private CustomerDatabaseParams customerDatabaseParams;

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
	    
	    /**
	     * Holds one name per sysdatabases row; it is empty but non-null on success with no rows,
	     * and null on any failure reply.
	     */
	    private String[] databases;
	    private boolean success;
	    private LocalizableString errorMessage = null;
	    
	    public boolean isSuccessful() {
	      return success;
	    }
	    
	    public LocalizableString getErrorMessage() {
	      return errorMessage;
	    }
	    
	    public void setSuccess(boolean success) {
	      this.success = success;
	    }
	    
	    public void setErrorMessages(LocalizableString errorMessage) {
	      this.errorMessage = errorMessage;
	    }

	    public final String[] getDatabases() {
			return databases;
		}
		public final void setDatabases(String[] databases) {
			this.databases = databases;
		}
	}

	public static class Handler extends CustomMessageHandler {
	
		private Request request;
		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj,
			AgentExecutive agentExecutive) throws AgentException {
			agentExecutive.ensureAuthenticated();
			request = (Request)requestObj;

			Response response = new Response();
			ArrayList<String> result = new ArrayList<String>();
			TsEnvironment environment = TsEnvironment.getEnvironment();
			CustomerDatabaseParams customerDatabaseParams = request.customerDatabaseParams;
			assert customerDatabaseParams != null;
			Connection connection = null;
			try {
				connection = environment.openCustomerDatabaseConnection(customerDatabaseParams, "Get Databases");
				// The query below reads Sybase system tables, so this assert, active only with
				// assertions enabled, checks that the running product is the Sybase variant.
				assert TransformationServerProduct.getProduct() == TransformationServerProduct.TSSYBASE;

				ResultSet resultSet = connection.createStatement().executeQuery("SELECT name FROM master.dbo.sysdatabases");
				// Names are collected into result before anything is put in the response, so a
				// failure partway through the loop sends no partial list.
				while (resultSet.next()) {
				  result.add(resultSet.getString(1));
				}
			} catch(SQLException e) {
				Trace.traceAlways(e);
				response.setSuccess(false);
				// The message arguments are, in order, the vendor error code, the SQLState and the
				// driver message.
				response.setErrorMessages(new LocalizableString(
				    ResourceKey.MsgGetDatabases_SQLException,
				    new Object[] { new Integer(e.getErrorCode()), e.getSQLState(), e.getMessage() }));
				agentExecutive.sendReply(message, response);
				return;
			} catch(EnvironmentUserException e) {
				// Unlike the SQL path, this sends no reply; the exception carries the
				// environment's localizable message and its cause up to the caller.
				throw new AgentException(e.getLocalizableMessage(), e);
			} finally {
				// Runs on every path, including the early return and the rethrow.
				DbUtils.closeConnection(connection);
			}
			response.setSuccess(true);
			response.setDatabases(result.toArray(new String[result.size()]));
			agentExecutive.sendReply(message, response);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError) {
			// Leaves databases and errorMessage null; localizedError is not used.
			Response response = new Response();
			response.setSuccess(false);
			return response;
		}

	}
}
