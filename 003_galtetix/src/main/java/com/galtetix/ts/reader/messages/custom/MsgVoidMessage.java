/*
 * Defines a request whose handler does nothing: handleRequest returns without reading the request,
 * touching the model or sending a reply. Error replies come from the CustomMessageHandler
 * defaults. The Request returns a new Handler, as in the other custom messages.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;

import java.io.Serializable;

public class MsgVoidMessage extends CustomMessage
{

	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;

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
		private static final String LOG_ENTRY_QUEUE = "Log entry queue:";
		
		/**
		 * The conversation, message and model are all ignored, so the sender receives no reply
		 * from this handler.
		 */
		@Override
		public void handleRequest(RRSerializedObjectMessage message, Object requestObj, CommsConversation conversation, MetadataModel metadataModel) throws MessageHandlingException, CommsConversationException
		{
		}

		@Override
		public Serializable getErrorReplyMessage(LocalizableString error)
		{
			// Both error replies defer to the superclass, so this message defines no error
			// Response of its own.
			return super.getErrorReplyMessage(error);
		}

		@Override
		public Serializable getErrorReplyMessage(Exception exception)
		{
			return super.getErrorReplyMessage(exception);
		}
	}
}
