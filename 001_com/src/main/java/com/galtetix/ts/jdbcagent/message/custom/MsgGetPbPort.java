package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;

import java.io.Serializable;

/**
 * Replies with the server port held by the metadata manager.
 */
public class MsgGetPbPort  extends CustomMessage
{
    /**
     * Status codes carried in Response.status. They are not used for any other purpose in this
     * file.
     */
    public static final int SUCCESS = 0;
    public static final int FAIL    = 1;
    
    /**
     * This class marshals the information required for this message from the
     * remote client to the agent.
     */
    public static class Request extends CustomMessageRequest
    {
        /**
         * The unique serial version ID for serialization. This must be
         * maintained when updated this class.
         */
        static final long serialVersionUID = 1L;
        
        /**
         * Constructs a new MsgGetPbPort.Request
         */
        public Request()
        {
        }
        
        /**
         * Returns the CustomMessageHandler for this message
         * 
         * @return the CustomMessageHandler for this message
         */
        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    }
    
    public static class Response implements Serializable
    {
        /**
         * The unique serial version ID for serialization. This must be
         * maintained when updated this class.
         */
        private static final long serialVersionUID = 1L;
        
        private int port;
        /**
         * status starts as SUCCESS, so handleRequest never needs to set it.
         */
        private int status = SUCCESS;
        
        public int getPort ()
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
        
        public final void setStatus(int status)
        {
            this.status = status;
        }
    }
    
    /**
     * The handler for this message.
     */
    public static class Handler extends CustomMessageHandler
    {
        /**
         * Constructs a new instance.
         */
        public Handler()
        {
        }

        /**
         * Replies with the server port.
         */
        public void handleRequest(MsgTsjavaTools message,
                                  Object requestObject,
                                  AgentExecutive agentExec)
            throws AgentException
        {
            // This handler checks authentication only, whereas the other messages call
            // ensureLoggedIn.
            agentExec.ensureAuthenticated();
            
            Response response = new Response();
            response.setPort(MetadataManager.getMetadataManager().server_port);
            
            agentExec.sendReply(message, response);
        }

        /**
         * Handle an error on the response message
         */
        public Serializable getErrorReplyMessage(String exceptionMessages)
        {
            // The error reply carries FAIL with port 0. The exception text is not passed to the
            // client.
            Response response = new Response();
            response.setStatus(FAIL);
            return response;
        }
    }
}
