/*
 * Handles a debugging request that asks the engine to dump its threads. The Handler requires an
 * authenticated caller and then calls TSUtils.dumpThreads with a null argument. The byte constants
 * give the status codes that Response.status holds. getErrorReplyMessage builds a Response with
 * the FAIL status and the localized error text.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;

/*************************************************************************************************************
 *
 * Debugging message dump threads on the source engine.
 *
 ************************************************************************************************************/

public class MsgDumpThreads extends CustomMessage
{

    /** Message was successfully processed. */
    public final static byte SUCCESS = 0;  // use this if everything was ok
    /** an error occured */
    public final static byte FAIL = 1;
    /** Everything was ok, but something should be highlighted */
    public final static byte INFO = 2;


	// Request specialization

    public static class Request extends CustomMessageRequest
    {
    	static final long serialVersionUID = 1;

        /**
         * Returns a new Handler for each call; the request carries no fields of its own.
         */
        public CustomMessageHandler getHandler()
        {
        	return new Handler();
        }
    }



    // Handler Specialization

    public static class Handler extends CustomMessageHandler
    {
        // Method handleRequest
		public void handleRequest( MsgTsjavaTools message,
								Object requestObj,
								AgentExecutive agentExecutive) throws AgentException {
			/** Can be used to keep the request*/
			Request request = (Request) requestObj;

			// make sure the caller is authenticated
			agentExecutive.ensureAuthenticated();

			// dump threads.
			TSUtils.dumpThreads(null);
		}

        /**
         * @param           localizedError            the localized error message
         * @return           the error reply message
         */
        public Serializable getErrorReplyMessage(String localizedError)
        {
        	Response response = new Response();
        	// FAIL is 1; the status field is an int, so the byte constant widens without change.
        	response.setStatus(FAIL);
        	response.setMessage(localizedError);
        	return response;
        }


    }



    // Response -----------------------------------------------------------------
    public static class Response implements Serializable
    {
    	/** Status of the message received. Can be {@link MsgDumpThreads#SUCCESS} or {@link MsgDumpThreads#FAIL} */
    	private int status;
    	/** if status is fail this message will contain the description message */
    	private String message;
		/**
		 * Method getStatus
		 * @return int
		 */
		public int getStatus()
		{
			// The value is one of SUCCESS (0), FAIL (1) or INFO (2) when set from these constants;
			// the field starts at 0 (SUCCESS).
			return status;
		}

		/**
         * Method setStatus
         * @param status The status to set.
         */
        public void setStatus(int status)
        {
        	this.status = status;
        }

        /**
         * Method getMessage
         * @return String
         */
        public String getMessage()
        {
        	return message;
        }

        /**
         * Method setMessage
         * @param message_i The message to set.
         */
        public void setMessage(String message_i)
        {
        	// Holds the description text, which getErrorReplyMessage fills with the localized
        	// error.
        	this.message = message_i;
        }
    }
}
