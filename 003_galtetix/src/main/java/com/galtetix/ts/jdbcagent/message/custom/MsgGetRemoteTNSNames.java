/*
 * Fetches the TNS names known to a remote reader instance on behalf of a client. The handler opens
 * an agent conversation to the reader's host and TCP port. It forwards the customer database
 * parameters and the remote install directory in a MsgGetReaderTNSNames request. It then copies
 * either the returned name list or the remote exception into its own Response. Whatever happens, a
 * conversation that was opened is ended with a MsgEndRemoteReader request and closed before the
 * handler either replies or throws.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.conversation.CommsConversationManager;
import com.galtetix.ts.reader.dataobjects.ConversationInfo;
import com.galtetix.ts.reader.messages.custom.MsgEndRemoteReader;
import com.galtetix.ts.reader.messages.custom.MsgGetReaderTNSNames;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The {@link MsgGetRemoteTNSNames} returns the list of {@code tnsnames} found on
 * the remote reader instance.
 * 
 */
public class MsgGetRemoteTNSNames  extends CustomMessage {

	/** Wrapper Request class */
	public static class Request extends CustomMessageRequest
	{
	    private static final long serialVersionUID = 1L;

		/**
		 * Both this and remoteInfo must be set before handling: the handler asserts these params
		 * are non-null and dereferences remoteInfo without a check.
		 */
		private CustomerDatabaseParams customerDatabaseParams;
		private InstanceInfo remoteInfo;
		
		public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams)
		{
			this.customerDatabaseParams = customerDatabaseParams;
		}
		
		public void setRemoteReaderInfo(InstanceInfo remoteInfo)
		{
			this.remoteInfo = remoteInfo;
		}
		
		@Override
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}
	}

	/** Response class */
	public static class Response implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Set only on success; on failure it stays null and exception holds the remote reader's
		 * error instead.
		 */
		private String[] remoteTNSNames;
		private boolean success;

		private Exception exception = null;

		/**
		 * @return true if the request resulted in success
		 */
		public boolean isSuccessful()
		{
			return this.success;
		}

		public void setSuccess(boolean success)
		{
			this.success = success;
		}

		public Exception getException()
		{
			return exception;
		}

		public void setException(Exception exception)
		{
			this.exception = exception;
		}

		public final String[] getRemoteTNSNames()
		{
			return remoteTNSNames;
		}

		public final void setRemoteTNSNames(String[] remoteTNSNames)
		{
			this.remoteTNSNames = remoteTNSNames;
		}
		
	}

	public static class Handler extends CustomMessageHandler
	{

		private Request request;

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
		{
			agentExecutive.ensureAuthenticated();

			request = (Request) requestObj;

			assert request.customerDatabaseParams != null;

			final Response response = new Response();

			// Built before the try, so a port string that does not parse as an integer throws
			// NumberFormatException before any conversation is opened, e.g. "5432" becomes 5432
			// but "abc" fails.
			final TCPConnectInfo remoteConnectInfo = new TCPConnectInfo(request.remoteInfo.getReaderHost(), Integer
					.parseInt(request.remoteInfo.getTcpPort()));


			CommsConversation commsConversation = null;
			try
			{
				// Port 0 is passed for the local side; getLocalHost may throw
				// UnknownHostException, which is turned into an AgentException naming the remote
				// reader.
				TCPConnectInfo localConnectInfo = new TCPConnectInfo(InetAddress.getLocalHost().getHostName(), 0);
				commsConversation = CommsConversationManager.getInstance().createAgentConversation(
						new ConversationInfo("agent", localConnectInfo, remoteConnectInfo));




				MsgGetReaderTNSNames.Request remoteRequest = new MsgGetReaderTNSNames.Request();
				remoteRequest.setCustomerDatabaseParams(request.customerDatabaseParams);
				remoteRequest.setRemoteOracleHome(request.remoteInfo.getDbInstallDir());
				// The reply is read straight after sending; readCustomResponse's result is cast,
				// so any other response type fails with ClassCastException.
				commsConversation.sendCustomRequest(remoteRequest, true);

				MsgGetReaderTNSNames.Response remoteResponse = (MsgGetReaderTNSNames.Response) commsConversation
						.readCustomResponse();
				if (remoteResponse.isSuccessful())
				{
					response.setRemoteTNSNames(remoteResponse.getRemoteTNSNames());
					response.setSuccess(true);
				}
				else
				{
					response.setException(remoteResponse.getException());
					response.setSuccess(false);
				}
			}
			catch (UnknownHostException e)
			{
				// Both failure branches throw before sendReply, so no Response is sent from this
				// method on these paths; the message arguments are the reader name, host, port and
				// product name.
				throw new AgentException(new LocalizableString(
						   ResourceKey.MsgSetConfigInfo_FailedConfigureRemoteReader, new String[]
		                    {
		                        request.remoteInfo.getName(), request.remoteInfo.getReaderHost(),
		                        request.remoteInfo.getTcpPort(), TransformationServerProduct.getProductName()
		                    }, TSUtils.getLocalizableExceptionMessage(e)),e); 
			}
			catch (CommsConversationException e)
			{
				throw new AgentException(new LocalizableString(
						   ResourceKey.MsgSetConfigInfo_FailedConfigureRemoteReader, new String[]
		                    {
		                        request.remoteInfo.getName(), request.remoteInfo.getReaderHost(),
		                        request.remoteInfo.getTcpPort(), TransformationServerProduct.getProductName()
		                    }, e.getLocalizableMessage()),e); 
			}
			finally
			{
				if (null != commsConversation)
				{
					// The end request goes out before close; a failure here is only traced, so it
					// neither replaces an exception already in flight nor stops the reply on the
					// normal path.
					try
					{
						// close the conversation
						MsgEndRemoteReader.Request request = new MsgEndRemoteReader.Request();
						commsConversation.sendCustomRequest(request, true);
						commsConversation.close();
					}
					catch (CommsConversationException e)
					{
						Trace.traceAlways(e);
					}
				}
			}
			// Reached only when no exception escaped, with success true or false depending on the
			// remote reader's answer.
			agentExecutive.sendReply(message, response);
		}

		
		@Override
		public Serializable getErrorReplyMessage(String localizedError)
		{
			// The error response has success false and no names; localizedError is not kept.
			Response response = new Response();
			response.setSuccess(false);
			return response;
		}
	}
}
