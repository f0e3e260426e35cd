/*
 * Handles a remote request that carries engine contact details and stores them as the agent
 * contact info in the environment returned by AgentEnvironment.getEnvironment(). The Request holds
 * an AgentContactInfo and returns a new Handler. The Handler reads it, saves it, then replies with
 * a successful Response. The two getErrorReplyMessage overrides build unsuccessful Responses from
 * a localizable message or an exception.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.AgentEnvironment;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;
import com.galtetix.ts.reader.messages.dataobjects.AgentContactInfo;

import java.io.Serializable;

public class MsgSetEngineContactInfo extends CustomMessage
{

	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Filled by the sender; the handler saves it through setAgentContactInfo, and a null value
		 * is passed on unchecked.
		 */
		private AgentContactInfo engineContactInfo;
		
		public AgentContactInfo getEngineContactInfo()
		{
			return engineContactInfo;
		}

		public void setEngineContactInfo(AgentContactInfo engineContactInfo)
		{
			this.engineContactInfo = engineContactInfo;
		}

		@Override
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}

	}

	public static class Response extends BasicResponse
	{
		private static final long serialVersionUID = 1L;
	}

	public static class Handler extends CustomMessageHandler
	{
		private Request request;
		

		@Override
		public void handleRequest(RRSerializedObjectMessage message, Object requestObj, CommsConversation conversation, MetadataModel metadataModel) throws MessageHandlingException, CommsConversationException
		{
			this.request = (Request) requestObj;
			
			AgentContactInfo engineContactInfo = this.request.getEngineContactInfo();
			
			// Saving precedes the reply, so success is sent only after the environment setter
			// returns without throwing.
			saveEngineContactInfo(engineContactInfo);

			Response replyContent = new Response();

			replyContent.setSuccess(true);

			// A send failure propagates as CommsConversationException, which this method declares.
			conversation.sendReply(message, replyContent);
		}

		private void saveEngineContactInfo(AgentContactInfo agentContactInfo)
		{
			AgentEnvironment.getEnvironment().setAgentContactInfo(agentContactInfo);
		}

		@Override
		public Serializable getErrorReplyMessage(LocalizableString error)
		{
			Response response = new Response();

			response.setSuccess(false);
			response.setErrorMessage(error);

			return response;
		}

		@Override
		public Serializable getErrorReplyMessage(Exception exception)
		{
			Response response = new Response();

			response.setSuccess(false);
			response.setException(exception);

			return response;
		}
	}
}
