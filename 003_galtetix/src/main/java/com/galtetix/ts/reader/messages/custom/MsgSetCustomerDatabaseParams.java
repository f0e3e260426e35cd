/*
 * Handles a remote request that carries customer database parameters and stores them in the
 * environment returned by AgentEnvironment.getEnvironment(). The Request holds the parameters and
 * returns a new Handler. The Handler reads the parameters, passes them to the environment, then
 * replies with a successful Response. The two getErrorReplyMessage overrides build unsuccessful
 * Responses carrying either a localizable message or an exception.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.AgentEnvironment;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;

import java.io.Serializable;

public class MsgSetCustomerDatabaseParams extends CustomMessage
{

	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Set by the sender before the request is sent; the handler passes it to the environment
		 * as is, without a null check.
		 */
		private CustomerDatabaseParams customerDatabaseParams;
		
		public CustomerDatabaseParams getCustomerDatabaseParams()
		{
			return customerDatabaseParams;
		}

		public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams)
		{
			this.customerDatabaseParams = customerDatabaseParams;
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
			
			CustomerDatabaseParams customerDatabaseParams = this.request.getCustomerDatabaseParams();
			
			// Saving comes before the reply, so a success Response goes out only after the
			// environment setter returns; if the setter throws, no reply is sent.
			saveCustomerDatabaseParams(customerDatabaseParams);

			Response replyContent = new Response();

			replyContent.setSuccess(true);

			// A CommsConversationException from sending is declared by this method and propagates
			// unwrapped.
			conversation.sendReply(message, replyContent);
		}

		private void saveCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams)
		{
			AgentEnvironment.getEnvironment().setCustomerDatabaseParams(customerDatabaseParams);
		}

		@Override
		public Serializable getErrorReplyMessage(LocalizableString error)
		{
			// Failure counterpart of the success reply: the same Response type with success false
			// and the error text attached.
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
