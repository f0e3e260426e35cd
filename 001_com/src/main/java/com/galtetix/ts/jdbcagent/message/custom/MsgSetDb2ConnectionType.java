/*
 * Stores in TsProperties whether the DB2 customer database connection should be type 4, as set in
 * the request. Handler requires only authentication, not a login, writes the flag and replies. A
 * TsPropertyException is traced and answered with a failure Response carrying a LocalizableString,
 * instead of being thrown.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;

/**
 * Sets whether or not a type 4 connection should be used when connecting to the DB2 customer
 * database.
 */
public class MsgSetDb2ConnectionType extends CustomMessage
{
	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Defaults to false, so a request that never calls the setter turns type 4 off.
		 */
		private boolean isDb2ConnectionType4 = false;

		public Request()
		{
			// need public no-arg constructor
		}

		public void setIsDb2ConnectionType4(boolean isDb2ConnectionType4)
		{
			this.isDb2ConnectionType4 = isDb2ConnectionType4;
		}

		@Override
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}

	}

	public static class Response implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private boolean success;
		/**
		 * Unlike the other replies in this package, the error here is a LocalizableString rather
		 * than plain text.
		 */
		private LocalizableString errorMessage = null;

		public boolean isSuccessful()
		{
			return this.success;
		}

		public LocalizableString getErrorMessage()
		{
			return this.errorMessage;
		}

		/**
		 * @param success the success to set
		 */
		public void setSuccess(boolean success)
		{
			this.success = success;
		}

		/**
		 * @param errorMessage the errorMessage to set
		 */
		public void setErrorMessages(LocalizableString errorMessage)
		{
			this.errorMessage = errorMessage;
		}

	}

	public static class Handler extends CustomMessageHandler
	{
		private Request request;

		@Override
		public Serializable getErrorReplyMessage(String localizedError)
		{
			// Builds a failure Response with success false and no error message set.
			Response response = new Response();
			response.setSuccess(false);
			return response;
		}

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
			throws AgentException
		{
			// ensure that the agent is authenticated
			agentExecutive.ensureAuthenticated();
			this.request = (Request) requestObj;
			Response response = new Response();
			try
			{
				TsProperties.setIsDb2CustomerDatabaseConnectionType4(this.request.isDb2ConnectionType4);
			}
			catch (TsPropertyException e)
			{
				// The exception is handled here, so a failure reply goes out and the method
				// returns early instead of throwing.
				Trace.traceAlways(e);
				response.setSuccess(false);
				// Wrapping the exception in AgentException yields the localizable form of the
				// property error.
				response.setErrorMessages(new AgentException(e).getLocalizableMessage());
				agentExecutive.sendReply(message, response);
				return;

			}
			response.setSuccess(true);
			agentExecutive.sendReply(message, response);
		}

	}
}
