/*
 * Carries a request to start replication synch mode for a list of subscriptions, and handles it on
 * the agent side. The Request holds the subscription names, two byte codes, a scheduled end time,
 * an optional end-position string and a wait flag, and its getHandler supplies a new Handler. The
 * Handler checks authentication, upper-cases the names, parses any end position into a bookmark,
 * and passes it all to the publisher's startReplicationSynch. A success Response is sent only
 * after that call returns; getErrorReplyMessage builds the failure Response.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Starts replication synch mode for the given subscriptions.
 */
public class MsgStartReplicationSynch extends CustomMessage {
    /**
     * Serializable payload; each getHandler call returns a fresh Handler, so handler state is
     * never shared between requests.
     */
    public static class Request extends CustomMessageRequest {
        static final long serialVersionUID = 1L;
        
        private ArrayList<String> subscriptionNames;
        private byte flag ;
        private byte tag ;
        private long scheduledEndTime;
        private String scheduledEndPosition;
        private boolean waitForScheduledEnd;

        /**
         * The int arguments are narrowed to byte, keeping only the low 8 bits, so a flag of 300 is
         * stored as 44.
         */
        public Request(ArrayList<String> subNames, int flag, int tag,
            long scheduledEndTime, String scheduledEndPosition,
            boolean waitForScheduledEnd) {
			
			subscriptionNames = subNames;
			this.flag = (byte) flag;
			this.tag = (byte) tag;
            this.scheduledEndTime = scheduledEndTime;
            this.scheduledEndPosition = scheduledEndPosition;
            this.waitForScheduledEnd = waitForScheduledEnd;
		}
		
        /**
		 * @return the subscriptionNames
		 */
		public ArrayList<String> getSubscriptionNames() {
			return subscriptionNames;
		}

		/**
		 * @param subscriptionNames the subscriptionNames to set
		 */
		public void setSubscriptionNames(ArrayList<String> subscriptionNames) {
			this.subscriptionNames = subscriptionNames;
		}

		/**
		 * @return the flag
		 */
		public byte getFlag() {
			return flag;
		}

		/**
		 * @param flag the flag to set
		 */
		public void setFlag(byte flag) {
			this.flag = flag;
		}

		/**
		 * @return the tag
		 */
		public byte getTag() {
			return tag;
		}

		/**
		 * @param tag the tag to set
		 */
		public void setTag(byte tag) {
			this.tag = tag;
		}

		/**
		 * @return the scheduledEndTime
		 */
		public long getScheduledEndTime() {
			return scheduledEndTime;
		}

		/**
		 * @param scheduledEndTime the scheduledEndTime to set
		 */
		public void setScheduledEndTime(long scheduledEndTime) {
			this.scheduledEndTime = scheduledEndTime;
		}

		/**
		 * @return the scheduledEndPosition
		 */
		public String getScheduledEndPosition() {
			return scheduledEndPosition;
		}

		/**
		 * @param scheduledEndPosition the scheduledEndPosition to set
		 */
		public void setScheduledEndPosition(String scheduledEndPosition) {
			this.scheduledEndPosition = scheduledEndPosition;
		}

		/**
		 * @return the waitForScheduledEnd
		 */
		public boolean isWaitForScheduledEnd() {
			return waitForScheduledEnd;
		}

		/**
		 * @param wait the waitForScheduledEnd to set
		 */
		public void setWaitForScheduledEnd(boolean wait) {
			this.waitForScheduledEnd = wait;
		}

		@Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }
    }
    
    public static class Response extends CustomMessage.BasicResponse {
        static final long serialVersionUID = 1L;
    }
    
    public static class Handler extends CustomMessageHandler {
        /**
         * Set from the incoming request at the start of handleRequest and read back through the
         * rest of that call.
         */
        private Request request;
        @Override
        public void handleRequest(MsgTsjavaTools message, Object req, AgentExecutive agentExecutive) throws AgentException {
            // Runs before the request is cast or read, so no parsing or publisher work is done
            // until it returns.
            agentExecutive.ensureAuthenticated();
        	
            // A req that is not a Request fails here with a ClassCastException.
            this.request = (Request) req;
            // parse input parameters and build args for startReplicationSynch
            ArrayList<String> subscriptions = request.getSubscriptionNames();
            // The array has one slot per list entry and is filled in list order; a null list fails
            // here on size().
            String subNames[] = new String[subscriptions.size()];
            int index = 0;
            for (Enumeration<String> enumSubscriptions = Collections.enumeration(subscriptions); enumSubscriptions
                    .hasMoreElements();) {
                // Names are upper-cased with the default locale, so "sub1" becomes "SUB1"; a null
                // entry throws a NullPointerException.
                subNames[index] = enumSubscriptions.nextElement().toUpperCase();
                index++;
            }

            // The request's flag is passed on as the replication type and its tag as the
            // replication status.
            byte replType = this.request.getFlag();
            byte replStatus = this.request.getTag();
            long scheduledEndTime = this.request.getScheduledEndTime();
            String scheduledEndPositionString = this.request
                .getScheduledEndPosition();
            JournalBookmark scheduledEndPosition = null;
            try {
            	// A null or empty string skips parsing and leaves the end bookmark null for the
            	// publisher.
            	if ((scheduledEndPositionString != null) && (scheduledEndPositionString.length()>0)) {
                    scheduledEndPosition = BookmarkHandlerProvider.getHandler()
                        .parseScheduledEndBookmark(scheduledEndPositionString);
            	}
            } catch (CdcBookmarkFormatException e) {
                // Wraps the bookmark format error so it leaves through the handler's declared
                // AgentException.
                throw new AgentException(e);
            }
            boolean waitForScheduledEnd = this.request.isWaitForScheduledEnd();

            // Both assertions run only when assertions are enabled; they check that neither this
            // executive's metadata model nor the current thread is the metadata lock holder before
            // the publisher is called.
            assert agentExecutive.getMetadataModel() != MetadataModel
                .getMetadataLockHolderModel();
            assert Thread.currentThread() != MetadataModel
                .getMetadataLockHolderThread();
            agentExecutive.getPublisher().startReplicationSynch(subNames,
                replType, replStatus, scheduledEndTime, scheduledEndPosition,
                waitForScheduledEnd, agentExecutive);

            // Reached only if startReplicationSynch returned without throwing.
            Response response = new Response();
            response.setSuccess(true);
            agentExecutive.sendReply(message, response);
        }
        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            Response response = new Response();
            response.setSuccess(false);
			response.setErrorMessages(localizedError);
            return response;
        }
    }
}
