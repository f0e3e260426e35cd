/*
 * Lets a logged-in client ask a running subscription's target publisher to change one table's
 * state, and reports the outcome as a numeric return code. Handler looks up the
 * TargetPublisherProxy by subscription name and calls requestChangeTableState with the table,
 * file, target state and timeout. It then sends a Response whose success flag is true only for
 * code 0. Failures map to fixed codes: 3 when no proxy exists, 6 for I/O errors, 7 when
 * interrupted.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.target.publication.TargetPublisherProxy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

public class MsgChangeTableStateSynch extends CustomMessage
{
	// --------------------------------------------------------------------------
	// Request class - asks the running subscription's target publisher to
	// change the state of a table, waiting up to the given timeout.
	// --------------------------------------------------------------------------
	public static class Request extends CustomMessageRequest
	{
		static final long serialVersionUID = 1L;

		private String subName;
		private String tableName;
		private String fileName;
		private byte toState;
		/**
		 * Passed unchanged to requestChangeTableState, which defines its units.
		 */
		private int timeout;

		public Request(String sub, String table, String file, byte state, int timeout)
		{
			this.subName = sub;
			this.tableName = table;
			this.fileName = file;
			this.toState = state;
			this.timeout = timeout;
		}

		public String getSubName() {return subName;}
		public String getTableName() {return tableName;}
		public String getFileName() {return fileName;}
		public byte getToState() {return toState;}
		public int getTimeout() {return timeout;}

		@Override
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}
	}

	// --------------------------------------------------------------------------
	// Response class
	// --------------------------------------------------------------------------
	public static class Response extends CustomMessage.BasicResponse
	{
		static final long serialVersionUID = 1L;

		/**
		 * Return code: 0 means success; the handler itself sets 3, 6 or 7, and passes any other
		 * value through from the publisher.
		 */
		private int rc = 0;

		public void setRC(int rc)
		{
			this.rc = rc;
		}

		public int getRC()
		{
			return rc;
		}

	}

	// --------------------------------------------------------------------------
	// Handler class
	// --------------------------------------------------------------------------
	public static class Handler extends CustomMessageHandler
	{
		private Request request;

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
		{
			agentExecutive.ensureLoggedIn();
			request = (Request) requestObj;
			Response response = new Response();

			int rc = 0;
			// With assertions enabled, neither this agent's metadata model nor the current thread
			// may be the metadata lock holder when the publisher is called.
			assert (agentExecutive.getMetadataModel() != MetadataModel.getMetadataLockHolderModel());
			assert (Thread.currentThread() != MetadataModel.getMetadataLockHolderThread());
			TargetPublisherProxy tpp = TargetPublisherProxy.getTargetPublisherProxy(request.getSubName());
			if(tpp == null)
			{
				rc = 3;
				response.setSuccess(false);
				response.setRC(rc);
				// The RC 3 failure reply is sent first and the exception is thrown afterward, so
				// the caller also sees the subscription-not-running error.
				agentExecutive.sendReply(message, response);
				throw new AgentException(ResourceKey.SubscriptionNotRunningException, request.getSubName());
			}
			try
			{
				// Any nonzero code from the publisher also counts as failure at the success check
				// below.
				rc = tpp.requestChangeTableState(request.getTableName(), request.getFileName(), request.getToState(), request.getTimeout());
			}
			catch (FileNotFoundException e)
			{
				// FileNotFoundException is an IOException, so both catches give the same code 6.
				rc = 6;
			}
			catch (IOException e)
			{
				rc = 6;
			}
			catch (InterruptedException ie)
			{
				rc = 7;
			}
			response.setSuccess(rc == 0);
			response.setRC(rc);
			agentExecutive.sendReply(message, response);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError)
		{
			// Generic failure reply with the localized text; RC stays at its default 0.
			Response response = new Response();
			response.setSuccess(false);
			response.setErrorMessages(localizedError);
			return response;
		}

	}
}
