/*
 * Replies to an authenticated request with the port number held in MetadataManager.server_port,
 * using a Response whose status stays SUCCESS unless the error path marks it FAIL.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;

import java.io.Serializable;

/**
 * Message to get the Pb port.
 */
public class MsgGetPbPort extends CustomMessage
{
	/**
	 * Status codes carried in Response.status; SUCCESS is also that field's default.
	 */
	public final static int SUCCESS = 0;
	public final static int FAIL = 1;

	/** Holds the request info */
	public static class Request extends CustomMessageRequest
	{
		/** Default */
		static final long serialVersionUID = 1;
        
		/**
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageRequest#getHandler()
		 */
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}

	}
	/** Holds the response info */
	public static class Response implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		private int port;
		/**
		 * Starts as SUCCESS, so the normal handler never has to set it; only getErrorReplyMessage
		 * changes it.
		 */
		private int status = SUCCESS; 
		
		public int getPort()
		{
			return port;
		}
		
		public void setPort(int port)
		{
			this.port = port;
		}

		public final int getStatus()
		{
			return status;
		}

		public final void setStatus(int error)
		{
			this.status = error;
		}
		
	}
	
	/** Handles a request message */
	public static class Handler extends CustomMessageHandler
	{

		/**
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#handleRequest(com.galtetix.common.eamessage.generated.MsgTsjavaTools, java.lang.Object, com.galtetix.ts.jdbcagent.main.AgentExecutive)
		 */
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
		{
			agentExecutive.ensureAuthenticated();
						
			Response response = new Response();
	        // The static port is read at reply time, so the client sees whatever value it holds at
	        // that moment.
	        response.setPort(MetadataManager.server_port); 	        
	        agentExecutive.sendReply(message, response);
		}
		
		/**
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#getErrorReplyMessage(java.lang.String)
		 */
		public Serializable getErrorReplyMessage(String localizedError)
		{
			// The error response carries FAIL and keeps port at its default of 0; localizedError
			// is not stored.
			Response response = new Response();
			response.setStatus(FAIL);
			return response;
		}
		
	}
	
}
