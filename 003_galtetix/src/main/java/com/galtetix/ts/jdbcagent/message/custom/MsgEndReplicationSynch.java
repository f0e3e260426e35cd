/*
 * Handles a request to end replication on a set of subscriptions. The Request holds the
 * subscription names, termination type, scheduled end time, an optional external end-position
 * bookmark and a wait flag. After the login check, the Handler upper-cases the names and parses a
 * non-empty position string into a JournalBookmark using the current bookmark handler. It passes
 * everything, plus the agent's metadata model, to the publisher's endReplicationSynch and replies
 * with success if that call returns. A malformed position string becomes an AgentException before
 * the publisher is called.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/*************************************************************************************************************
 *
 * MsgEndReplicationSynch causes the source system to end replication on one or more subscriptions.
 * Based on the synchronization type:
 *   Synchronous: stop replication and publish a target synch stop message at the next journal position at
 *                which any subscriptions could be active.
 *   Scheduled: stop replication and publish a target sync stop message then publish a hard cutoff to
 *              the target, meaning replication will stop at the given position.
 *
 *
 ************************************************************************************************************/

public class MsgEndReplicationSynch extends CustomMessage
{

	// Request specialization
    public static class Request extends CustomMessageRequest
    {
    	static final long serialVersionUID = 1;

    	/**
    	 * Names are kept as given; the handler upper-cases its own copies and does not change this
    	 * list.
    	 */
    	private final ArrayList<String> subscriptions;
    	private final byte termType;
    	private final long scheduledEndTime;
    	private final String scheduledEndPosition;
    	/**
    	 * Unlike the other fields, this one is not final, but no setter changes it.
    	 */
    	private boolean waitForScheduledEnd;
        /**
         * @param subscriptions the names of the subscriptions to end replication on
         * @param termType the type of termination (Synchronous or Scheduled)
         * @param scheduledEndTime for Scheduled type, the time to stop replication
         * @param scheduledEndPosition external bookmark for Scheduled type, position to stop
         *                             replication
         * @param waitForScheduledEnd if true, wait for the Scheduled termination for the specified
         *                             subscriptions
         */
        public Request(ArrayList<String> subscriptions, byte termType, long scheduledEndTime, String scheduledEndPosition, boolean waitForScheduledEnd)
        {
        	this.subscriptions = subscriptions;
        	this.termType = termType;
        	this.scheduledEndTime = scheduledEndTime;
        	this.scheduledEndPosition = scheduledEndPosition;
        	this.waitForScheduledEnd = waitForScheduledEnd;
        }

        public ArrayList<String> getSubscriptions()
        {
        	return subscriptions;
        }
        public byte getTermType()
        {
        	return termType;
        }
        public long getScheduledEndTime()
        {
        	return scheduledEndTime;
        }
        public String getScheduledEndPosition()
        {
        	return scheduledEndPosition;
        }
        public boolean isWaitForScheduledEnd()
        {
        	return waitForScheduledEnd;
        }

        public CustomMessageHandler getHandler()
        {
        	return new Handler();
        }
    }

    // Response -----------------------------------------------------------------

    public static class Response extends CustomMessage.BasicResponse
    {
        static final long serialVersionUID = 1;
    }

    // Handler Specialization

    public static class Handler extends CustomMessageHandler
    {

    	private Request request;

        public void handleRequest( MsgTsjavaTools message,
								Object requestObj,
								AgentExecutive agentExecutive) throws AgentException {

			// make sure the agent is logged in
			agentExecutive.ensureLoggedIn();

			// The request is cast only after the login check, so an unauthenticated call fails
			// before the request is read.
			request = (Request)requestObj;

			ArrayList<String> subscriptions = request.getSubscriptions();
			byte replType = request.getTermType();

			// Builds an array the same size as the list, filled in list order, so an empty list
			// gives an empty array.
			String[] subNames = new String[subscriptions.size()];
			int index = 0;
			Enumeration<String> enumSubscriptions = Collections.enumeration( subscriptions );
			while ( enumSubscriptions.hasMoreElements() )
			{
				// Upper-cases each name, for example "orders" becomes "ORDERS", using the default
				// locale.
				subNames[index] = (enumSubscriptions.nextElement()).toUpperCase();
				index++;
			}

			long scheduledEndTime = request.getScheduledEndTime();
			String scheduledEndPositionString = request.getScheduledEndPosition();
			JournalBookmark scheduledEndPosition;
			try
			{
				// Both null and "" mean there is no end position; only a non-empty string is
				// parsed.
				if (scheduledEndPositionString != null && scheduledEndPositionString.length() > 0)
				{
					// Parsing goes through BookmarkHandlerProvider.getHandler(), so the accepted
					// format is set by whichever handler it returns.
					scheduledEndPosition = BookmarkHandlerProvider.getHandler().parseScheduledEndBookmark(scheduledEndPositionString);
				}
				else
				{
					// A null position is passed on to the publisher as is.
					scheduledEndPosition = null;
				}
			}
			catch ( CdcBookmarkFormatException e )
			{
				// Keeps the format exception as the cause; the publisher is not called and no
				// reply is built.
				throw new AgentException(e);
			}
			boolean waitForScheduledEnd = request.isWaitForScheduledEnd();
			// The termination type byte and the end time are forwarded unchanged; this handler
			// does not check them against each other.
			agentExecutive.getPublisher().endReplicationSynch(subNames, replType, scheduledEndTime, scheduledEndPosition, waitForScheduledEnd, agentExecutive.getMetadataModel());

			// Default code for a success reply.
			Response response = new Response();
			// A reply is sent only after endReplicationSynch returns normally.
			response.setSuccess(true);
			agentExecutive.sendReply(message, response);
        }

        /**
         * @param           localizedError            the localized error message
         * @return           the error reply message
         */
        public Serializable getErrorReplyMessage(String localizedError)
        {
        	// The failure reply uses the BasicResponse fields: success false plus the localized
        	// text.
        	Response response = new Response();
        	response.setSuccess(false);
        	response.setErrorMessages(localizedError);
        	return response;
        }
    }
}
