/*
 * Handles a remote request to configure this reader instance from an InstanceInfo. The Handler
 * first checks that the info's name matches the instance from TSUtils.getInstance(). On a mismatch
 * it replies unsuccessfully with an instance-not-found message that names the requested instance.
 * On a match it applies the info through InstanceEnvironment and replies with success. If that
 * raises EnvironmentUserException, it instead replies unsuccessfully with a failed-to-config
 * message whose cause is the exception's localized text. Each of these outcomes ends in one reply,
 * and a send failure is wrapped in MessageHandlingException.
 */
package com.galtetix.ts.reader.messages.custom;

import com.galtetix.ts.commandlinetools.config.InstanceEnvironment;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.RRSerializedObjectMessage;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;

public class MsgSetReaderConfig extends CustomMessage
{

	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;
		private InstanceInfo readerInfo;
		
		public InstanceInfo getReaderInfo()
		{
			return readerInfo;
		}

		public void setReaderInfo(InstanceInfo readerInfo)
		{
			this.readerInfo = readerInfo;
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
		public void handleRequest(RRSerializedObjectMessage message, Object requestObj, CommsConversation conversation, MetadataModel metadataModel) throws MessageHandlingException
		{
			try
			{
				this.request = (Request) requestObj;
				
				InstanceInfo readerInfo = this.request.getReaderInfo();
	
				Response replyContent = new Response();
				
				// A null name compares unequal and takes this branch, but a null readerInfo throws
				// NullPointerException before any reply. Example: on instance "A", a request
				// naming "B" is answered with "B" reported as not found.
				if(!TSUtils.getInstance().equals(readerInfo.getName()))
				{
					replyContent.setErrorMessage(new LocalizableString(ResourceKey.RemoteReader_InstanceNotFound, new String[] {readerInfo.getName()}));
					replyContent.setSuccess(false);
				}
				else
				{
					try
					{
						// Success is set only after this call returns, so any
						// EnvironmentUserException leaves success false.
						configureRemoteReader(readerInfo);
						replyContent.setSuccess(true);
					}
					catch(EnvironmentUserException e)
					{
						replyContent.setSuccess(false);
						LocalizableString ls = new LocalizableString(ResourceKey.RemoteReader_FailedToConfig);
						
						// The cause carries the exception's localized message, so the remote side
						// learns why configuration failed and not just that it failed.
						ls.setCause(TSUtils.getLocalizableExceptionMessage(e));
						
						replyContent.setErrorMessage(ls);
					}
					
				}
				
	
				// Sent after whichever branch ran, so both the failure replies and the success
				// reply reach the sender.
				conversation.sendReply(message, replyContent);
				
			}
			catch(CommsConversationException e)
			{
				throw new MessageHandlingException(e);
			}
		}
		

		private void configureRemoteReader(InstanceInfo readerInfo) throws EnvironmentUserException
		{
			// The whole InstanceInfo is handed to setOracleProcessEnvironment; its
			// EnvironmentUserException is left for handleRequest to turn into a failed reply.
			InstanceEnvironment.getEnvironment().setOracleProcessEnvironment(readerInfo);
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
