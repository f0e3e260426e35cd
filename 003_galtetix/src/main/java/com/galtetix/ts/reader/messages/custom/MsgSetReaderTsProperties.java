/*
 * Handles a remote request carrying a list of TS property values. The Handler casts the request,
 * calls the list getter, and replies with a successful Response. The two getErrorReplyMessage
 * overrides build unsuccessful Responses from a localizable message or an exception.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;

import java.io.Serializable;
import java.util.List;

public class MsgSetReaderTsProperties extends CustomMessage
{

	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;
		/**
		 * May be null or empty; the handler replies with success whatever the list holds.
		 */
		private List<TsPropertyValue> tsPropertyValues;
		
		public List<TsPropertyValue> getTsPropertyValues()
		{
			return tsPropertyValues;
		}

		public void setTsPropertyValues(List<TsPropertyValue> tsPropertyValues)
		{
			this.tsPropertyValues = tsPropertyValues;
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
			
			this.request.getTsPropertyValues();

			Response replyContent = new Response();

			replyContent.setSuccess(true);

			// A CommsConversationException from sending propagates unwrapped, as the method
			// declares.
			conversation.sendReply(message, replyContent);
		}

		@Override
		public Serializable getErrorReplyMessage(LocalizableString error)
		{
			// Same Response type as the success reply, with success false and the localizable
			// message attached.
			Response response = new Response();

			response.setSuccess(false);
			response.setErrorMessage(error);

			return response;
		}

		@Override
		public Serializable getErrorReplyMessage(Exception exception)
		{
			// Carries the exception object itself, so the receiver sees the original failure
			// rather than a translated message.
			Response response = new Response();

			response.setSuccess(false);
			response.setException(exception);

			return response;
		}
	}
}
