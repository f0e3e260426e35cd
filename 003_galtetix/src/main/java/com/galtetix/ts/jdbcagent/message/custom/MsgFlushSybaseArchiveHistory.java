package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.io.Serializable;

/*************************************************************************************************************
 *
 * Flushes the Sybase archive information into the metadata model and commits it.
 */

public class MsgFlushSybaseArchiveHistory extends CustomMessage
{

    // Request specialization

    public static class Request extends CustomMessageRequest
    {
    	static final long serialVersionUID = 1;

	    public CustomMessageHandler getHandler()
        {
        	return new Handler();
        }
    }

    // Response -----------------------------------------------------------------

    public static class Response implements Serializable
    {
        static final long serialVersionUID = 1;

        private boolean success;

		private String errorMessage = null;

        /**
         * Method isSuccessful
         * @return boolean
         */
        public boolean isSuccessful()
        {
            return success;
        }

        /**
         * Method getErrorMessage
         * @return String
         */
        public String getErrorMessage()
        {
        	return errorMessage;
        }

        /**
         * @param           success            true if the operation was successful
         */
        public void setSuccess(boolean success)
        {
        	this.success = success;
        }

        /**
         * @param           errorMessage            the operation's error message
         */
        public void setErrorMessages(String errorMessage)
        {
        	this.errorMessage = errorMessage;
        }

    }

    // Handler Specialization

    public static class Handler extends CustomMessageHandler
    {
        /**
         * @param           message            the message being processed
         * @param           requestObj            the object provided in the message's "request" field
         * @param           agentExecutive            the agent executive
         */
        public void handleRequest( MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
        {
			agentExecutive.ensureAuthenticated();
			MetadataModel metadataModel = agentExecutive.getMetadataModel();
			MetadataManager.getMetadataManager().flushSybaseArchiveInfo(metadataModel);
			metadataModel.commit(); // Ensure the update is flushed to the DB
			
			Response response = new Response();
            response.setSuccess(true);
            agentExecutive.sendReply(message, response);
        }

        /**
         * @param           localizedError            the localized error message
         * @return           the error reply message
         */
        public Serializable getErrorReplyMessage(String localizedError)
        {
        	Response content = new Response();
        	content.setErrorMessages(localizedError);
        	content.setSuccess(false);
            return content;
        }
    }

}
