/*
 * Handles a request that makes the publisher emit a target synchronization point describe for the
 * named subscriptions. The Handler checks login, upper-cases the names into an array in list
 * order, and calls either the MBCS automapping variant or the plain describe on the agent's
 * publisher, passing the agent's metadata model. On success it replies with a BasicResponse. Error
 * replies carry the localized text through getErrorReplyMessage.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/*************************************************************************************************************
 *
 * MsgDescribeTargetSynch causes the source engine to explicitly publish a target synchronization point
 * describe message for one or more subscriptions.
 *
 ************************************************************************************************************/

public class MsgDescribeTargetSynch extends CustomMessage
{

	// Request specialization
    public static class Request extends CustomMessageRequest
    {
    	static final long serialVersionUID = 1;

    	/**
    	 * The list is kept as given and read directly by the handler; a null list fails when the
    	 * handler takes its size.
    	 */
    	private final ArrayList<String> subNames;
		/** 
		 * True, if MBCS automapping describe is requested.
		 */
		private boolean isMbcsAutomappingDescribe;

        /**
         * Use this message to send Describe request for specific subscriptions.
         * @param subNames the names of the subscriptions to send the describe message
		 * @param isMbcsAutomappingDescribe true, if MBCS automapping describe is requested
         */
        public Request(ArrayList<String> subNames, boolean isMbcsAutomappingDescribe)
        {
        	// The flag chooses which publisher describe method the handler calls.
        	this.subNames = subNames;
			this.isMbcsAutomappingDescribe = isMbcsAutomappingDescribe;
        }

        public ArrayList<String> getSubNames()
        {
        	return subNames;
        }

        public CustomMessageHandler getHandler()
        {
        	return new Handler();
        }
		/**
		 * @return the isMbcsAutomappingDescribe
		 */
		public boolean isMbcsAutomappingDescribe()
		{
			return isMbcsAutomappingDescribe;
		}
    }

    // Handler Specialization
    public static class Handler extends CustomMessageHandler
    {
    	/** The request. */
        private Request request;

        // Method handleRequest
		public void handleRequest( MsgTsjavaTools message,
								Object requestObj,
								AgentExecutive agentExecutive) throws AgentException {

			// make sure the agent is logged in
			agentExecutive.ensureLoggedIn();

			this.request = (Request)requestObj;
			// With assertions enabled, these two checks require that neither the agent's metadata
			// model nor the current thread holds the metadata lock when the describe starts.
			assert agentExecutive.getMetadataModel() != MetadataModel.getMetadataLockHolderModel();
			assert Thread.currentThread() != MetadataModel.getMetadataLockHolderThread();

			// send synch point describe to subscriptions. Note that upper case is used
			// according to convention.
			ArrayList<String> subscriptions = request.getSubNames(); 
			// An empty list gives an empty array, which is still passed to the publisher.
			String[] subNames = new String[subscriptions.size()];
			int index = 0;
			Enumeration<String> enumSubscriptions = Collections.enumeration( subscriptions );
			while ( enumSubscriptions.hasMoreElements() )
			{
				// Upper-cases each name, so "sub1" is sent as "SUB1". This uses the default
				// locale's case rules.
				subNames[index] = (enumSubscriptions.nextElement()).toUpperCase();
				index++;
			}

			// Only one of the two describe calls runs per request.
			if(request.isMbcsAutomappingDescribe())
				agentExecutive.getPublisher().describeMbcsAutomappingUpgradeTargetSynch(subNames, agentExecutive.getMetadataModel());
			else
				agentExecutive.getPublisher().describeTargetSynch(subNames, agentExecutive.getMetadataModel());
			// Default code for a success reply.
			Response response = new Response();
			// A reply is sent only if the describe call returns normally; an exception skips it.
			response.setSuccess(true);
			agentExecutive.sendReply(message, response);
		}

        /**
         * @param           localizedError            the localized error message
         * @return           the error reply message
         */
        public Serializable getErrorReplyMessage(String localizedError)
        {
        	// Uses setErrorMessages from BasicResponse, paired with a false success flag.
        	Response response = new Response();
        	response.setSuccess(false);
        	response.setErrorMessages(localizedError);
        	return response;
        }
    }

    // Response -----------------------------------------------------------------

    public static class Response extends CustomMessage.BasicResponse
    {
    	static final long serialVersionUID = 1;
    }
}
