/*
 * Answers a request for the customer database's standby log-shipping setup. The handler opens a
 * connection from the request's CustomerDatabaseParams and reads the id and name of every archive
 * destination whose target is STANDBY. It also reads the log_archive_format system parameter.
 * Results go back in a Response as parallel arrays of ids and names plus the format string. On a
 * SQL or environment failure the handler instead replies with success false and a localizable
 * error message, and the connection, both statements and both result sets are closed in a finally
 * block on every path.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 *	Message to get log shipping information
 */
public class MsgGetLogShippingInfo extends CustomMessage
{

	/**
	 * Request
	 */
	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Must be set through setCustomerDatabaseParams before the request is handled; the handler
		 * reads the field directly.
		 */
		private CustomerDatabaseParams customerDatabaseParams;

		public void setCustomerDatabaseParams(
				CustomerDatabaseParams customerDatabaseParams)
		{
			this.customerDatabaseParams = customerDatabaseParams;
		}

		@Override
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}

	}

	/** Holds the response info */
	public static class Response implements Serializable
	{

		private static final long serialVersionUID = 1L;

		/**
		 * Parallel to transportNames: entry i of each array comes from the same row of the
		 * destination query, so when both are set they have the same length.
		 */
		private int[] transportIds;
		private String[] transportNames;
		/**
		 * Value of the log_archive_format parameter, or null when the parameter query returns no
		 * row.
		 */
		private String archiveLogFormat;
		/**
		 * Defaults to false; the handler sets it true only after both queries finish without a
		 * caught exception.
		 */
		private boolean success;

		private LocalizableString errorMessage = null;

		/**
		 * @return true if the request resulted in success
		 */
		public boolean isSuccessful()
		{
			return this.success;
		}

		public LocalizableString getErrorMessage()
		{
			return errorMessage;
		}

		public void setSuccess(boolean success)
		{
			this.success = success;
		}

		public void setErrorMessages(LocalizableString errorMessage)
		{
			this.errorMessage = errorMessage;
		}

		public final String[] getTransportNames()
		{
			return transportNames;
		}

		public final void setTransportNames(String[] transportNames)
		{
			this.transportNames = transportNames;
		}

		public final int[] getTransportIds()
		{
			return transportIds;
		}

		public final void setTransportIds(int[] transportIds)
		{
			this.transportIds = transportIds;
		}

		public final String getArchiveLogFormat()
		{
			return archiveLogFormat;
		}

		public final void setArchiveLogFormat(String archiveLogFormat)
		{
			this.archiveLogFormat = archiveLogFormat;
		}

	}

	/** Handles a request message */
	public static class Handler extends CustomMessageHandler
	{
		private Request request;

		/**
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#handleRequest(com.galtetix.common.eamessage.generated.MsgTsjavaTools, java.lang.Object, com.galtetix.ts.jdbcagent.main.AgentExecutive)
		 */
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
		{
			agentExecutive.ensureAuthenticated();

			request = (Request) requestObj;

			final Response response = new Response();
			
			ArrayList<Integer> transId = new ArrayList<Integer>();
			ArrayList<String> transName = new ArrayList<String>();

			Connection dbConnection = null;
			Statement stmt = null;
			ResultSet rs = null;
			Statement stmtFormat = null;
			ResultSet rsFormat = null;
			CustomerDatabaseParams customerDatabaseParams = request.customerDatabaseParams;
			String archiveFormat = null;
			// Checked only when assertions are enabled; setCustomerDatabaseParams must have been
			// called on the request.
			assert customerDatabaseParams != null;

			try
			{
				dbConnection = TsEnvironment.getEnvironment()
						.openCustomerDatabaseConnection(customerDatabaseParams, "GET LOG SHIPPING INFO");

			
				stmt = dbConnection.createStatement();
				rs = stmt.executeQuery("SELECT DEST_ID , DEST_NAME FROM V$ARCHIVE_DEST WHERE TARGET = 'STANDBY'");

				// Collect the ids and names of the standby destinations
				while (rs.next())
				{
					transId.add(rs.getInt(1));
					transName.add(rs.getString(2));
				}
	
				stmtFormat = dbConnection.createStatement();
				rsFormat = stmtFormat.executeQuery("SELECT VALUE from V$SYSTEM_PARAMETER where NAME = 'log_archive_format'");
				// Only the first row is read; if no row matches, archiveFormat stays null.
				if(rsFormat.next()){
					archiveFormat = rsFormat.getString(1);
				}
						
			}
			catch (SQLException e)
			{
		        Trace.traceAlways(e);
		        // An UnsatisfiedLinkError is recognised only by its class name appearing in the
		        // exception text, and only when the exception has a cause; the extra trace line
		        // then points at a mismatch between instance bit width and library path.
		        if (null != e.getCause() && e.toString().indexOf("java.lang.UnsatisfiedLinkError")>=0)
		        {
		            final String message1 = "Error! java.lang.UnsatisfiedLinkError occurred. Please make sure your instance bit version and your library path are compatible.";
					Trace.traceAlways(message1);
		        }
		        // The reply is sent from inside the catch and the method returns, so the success
		        // path below never runs; the finally block still closes the resources afterwards.
		        response.setSuccess(false);
				response.setErrorMessages(new AgentException(e).getLocalizableMessage());
		        agentExecutive.sendReply(message, response);
		        return;
			}
			catch (EnvironmentUserException e)
			{
		        Trace.traceAlways(e);
		        response.setSuccess(false);
				response.setErrorMessages(e.getLocalizableMessage());
		        agentExecutive.sendReply(message, response);
		        return;
			}
			finally
			{
				// Result sets are closed before their statements, and both before the connection;
				// this runs on the success path and after either catch block has replied.
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(stmt);
				
				DbUtils.closeResultSet(rsFormat);
				DbUtils.closeStatement(stmtFormat);
				
				DbUtils.closeConnection(dbConnection);
			}
			
			//	convert to an array
			int[] transIdResult = new int[transId.size()];
			// Unboxes the ids in list order, e.g. rows (2, stby1) and (3, stby2) give ids {2, 3}
			// and names {stby1, stby2}; with no STANDBY rows both arrays are empty rather than
			// null.
			int i = 0;
			for (Integer integer : transId)
			{
				transIdResult[i++] = integer.intValue();
			}
	        
	        response.setSuccess(true);
	        // Now we can respond
	        response.setTransportIds(transIdResult);
	        response.setTransportNames(transName.toArray(new String[transName.size()]));
	        response.setArchiveLogFormat(archiveFormat);
	        agentExecutive.sendReply(message, response);
		}

		/**
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#getErrorReplyMessage(java.lang.String)
		 */
		public Serializable getErrorReplyMessage(
				String localizedError)
		{
			// Builds a failure response with success false; errorMessage keeps its null default.
			Response response = new Response();
			response.setSuccess(false);
			return response;
		}

	}

}
