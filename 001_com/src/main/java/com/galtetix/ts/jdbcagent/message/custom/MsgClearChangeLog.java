/*
 * Clears the change log of the shared scrape controller for an authenticated agent and replies
 * with a success flag and a localized error text. Request names Handler as its handler, and
 * Handler builds a Response; a null error from the controller counts as success.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;

import java.io.Serializable;

public class MsgClearChangeLog extends CustomMessage
{
	public static class Handler extends CustomMessageHandler
	{
		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
		{
			agentExecutive.ensureAuthenticated();
			LocalizableString errorMessage = null;
			// When no single scrape is running, nothing is cleared and errorMessage stays null, so
			// the reply reports success with an empty error string.
			if (SharedScrapeController.isSingleScrapeRunning())	{
				errorMessage = SharedScrapeController.getInstance().clearChangeLog();
			}
			Response response = new Response();
			response.setSuccess(errorMessage == null);
			response.setErrorMessages(errorMessage == null ? "" :errorMessage.getLocalizedString(agentExecutive.getLocale()) );
			agentExecutive.sendReply(message, response);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError)
		{
			// The localized error is not passed on, so this reply keeps a null error text.
			Response content = new Response();
			content.setSuccess(false);
			return content;
		}
	}

	public static class Request extends CustomMessageRequest
	{
		static final long serialVersionUID = 1L;

		@Override
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}
	}

	public static class Response implements Serializable
	{
		static final long serialVersionUID = 1L;

		private boolean success;
		/**
		 * Set to "" on success, or to the controller's message localized to the agent's locale on
		 * failure.
		 */
		private String errorMessage = null;

		public boolean isSuccessful()
		{
			return success;
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		public void setSuccess(boolean success)
		{
			this.success = success;
		}

		public void setErrorMessages(String errorMessage)
		{
			this.errorMessage = errorMessage;
		}
	}
}
