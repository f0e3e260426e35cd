package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.InvalidJournalNameException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.logcleanup.retention.LogRetentionException;
import com.galtetix.ts.source.logcleanup.retention.LogRetentionFactory;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.util.Locale;

///////////////////////////////////////////////////////////////
// PUBLIC METHOD SUMMARY
///////////////////////////////////////////////////////////////
// getErrorReplyMessage - see documentation in CustomMessageHandler.
// getRequiredLogList   - return a String array detailing the logs required
//                        for restart from the earliest confirmed position.
//  handleRequest  - see documentation in CustomMessageHandler
//-----------------------------------
/**
 * A custom message, utilising the custom message mechanism to
 * request information about logs that are still required internally by the
 * replication product.
 */
public class MsgGetRequiredLogList extends CustomMessage
{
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
        private static final long serialVersionUID = 1L;

        
        /**
         * The subscription for which to get the log info
         */
        private final String subscription;

        /**
         * The name of the partition for which to get the log info.
         */
        private final String partitionName;
        
        /**
         * Whether to provide details for each log generated since the last
         * confirmed position.
         */
        private final boolean verbose;

        /**
         * Constructs a minimal Request instance.
         */
        public Request()
        {
            // A default-built request lists the logs from the earliest bookmark of any
            // subscription, without verbose details.
            this.subscription = null;
            this.partitionName = null;
            this.verbose = false;
        }
        
        
        /**
         * full constructor.
         * 
         * @param subscription The subscription for what we're getting the log info for.
         * @param partitionName The partition for what we're getting the log info for.
         * @param verbose Whether to provide verbose information about each log.
         */
        public Request(String subscription, String partitionName, boolean verbose)
        {
            this.verbose = verbose;
            this.subscription = subscription;
            this.partitionName = partitionName;
        }
        
        /**
         * Returns the subscription name that we're getting the log info for
         * @return The subscription.
         */
        public String getSubscription()
        {
            return subscription;
        }
        
        /**
         * Returns the partition name that we're getting the log info for.
         * 
         * @return The partition to get the log info for.
         */
        public String getPartitionName()
        {
            return partitionName;
        }
        
        /**
         * Whether to provide details for each log generated since the last
         * confirmed position.
         */
        public boolean isVerbose()
        {
            return verbose;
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
    
    /**
     * This class marshals the information required to be returned from this
     * message to the client.
     */
    public static class Response implements Serializable
    {
        /**
         * The unique serial version ID for serialization.
         */
        private static final long serialVersionUID = 1L;

        private boolean success;
        private String errorMessage = null;
        /**
         * Stays null on error replies. On success it is either an empty array or the non-empty
         * list from the log retention.
         */
        private String[] result = null;

        public boolean isSuccessful() { return success; }
        public String getErrorMessage() { return errorMessage; }
        public String[] getResult() { return result; }

        /**
         * Sets the result for the success of this request.
         * 
         * @param success true if successful, otherwise false.
         */
        void setSuccess(boolean success)
        {
            this.success = success;
        }

        /**
         * Set any localized error messages that occurred
         * 
         * @param errorMessage The localized error messages for errors that 
         *        occurred processing this message.
         */
        void setErrorMessages(String errorMessage)
        {
            this.errorMessage = errorMessage;
        }

        /**
         * Sets the result returned from this message.
         * 
         * @param result an array or particularly aligned elements (position, log file) 
         *        which are required to support refresh and resend since the last confirmed
         *        position.  
         */
        void setResult(String[] result)
        {
            this.result = result;
        }
    }

    /**
     * Returns an array or Strings detailing the logs that are still required by
     * the replication product from the earliest confirmed position.
     * If subscription is null, the earliest position of any subscription is used.
     * @param isVerbose whether to provide details for each log.
     * @throws AgentException for any problems obtaining the log listings.
     */
    public static String[] getRequiredLogList(String subscription, String partitionName, 
												boolean isVerbose, 
                                                MetadataModel metadataModel, Locale locale, 
                                                boolean isRunCommand ) throws AgentException
    {
        int journalId = 0;
        try {
            // The partition name is resolved first, so an unknown partition fails before any
            // subscription lookup.
            journalId = ScrapedJournals.getScrapedJournals().getJournalIdFromUserEnteredName( partitionName );
        } catch(InvalidJournalNameException e) {
            throw new AgentException(e);
        }
        JournalBookmark bookmark;
        // With no subscription, the earliest restart position across all subscriptions decides
        // which logs are still required.
        if(null == subscription) {
            // return the earliest position for any subscription.
            MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
            EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);
            bookmark = tempBookmarkContainer.getJournalBookmark(journalId);
        } else {
            int subscriptionId = MetadataManager.getMetadataManager().getSubscriptionId( subscription, metadataModel );
            // -1 from the metadata manager means the subscription name is unknown.
            if (subscriptionId == -1)
            {
                throw new AgentException(new LocalizableString(ResourceKey.MsgGetRequiredLogList_cannotFindSubscription, 
                        new Object[] {subscription}));
            }
            MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
            EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subscriptionId, tempBookmarkContainer);
            bookmark = tempBookmarkContainer.getJournalBookmark(journalId);
        }
        String[] toReturn;
        // No bookmark for this journal gives a successful reply with an empty list, not an error.
        // MsgGetLogInfo instead throws in the same situation.
        if( null == bookmark )    
        {
        	toReturn = new String[0];
        }
        else
        {
            Trace.traceAlways( "Earliest bookmark: " + bookmark.toString() );
        	try {
	            // The restart position is always used here, because a restart needs every log from
	            // that point onward.
	            toReturn = LogRetentionFactory.getLogRetention().requiredLogsFromPosition(journalId, bookmark.getRestartPosition(), isVerbose, locale, isRunCommand, metadataModel);
	            // A bookmark exists but no log covers its restart position. This is reported as an
	            // error, so an empty list only ever means there is no bookmark.
	            if(toReturn == null || 0 == toReturn.length) {
	                throw new AgentException(new LocalizableString(
	                        ResourceKey.MsgGetRequiredLogList_cannotFindPosition,
	                        new Object[] {bookmark.getRestartPosition()}));
	            }
	        } catch (LogRetentionException e) {
	            throw new AgentException(e);
	        }
        }
            
        return toReturn;
    }
    
    /**
     * The handler class for this message
     */
    static public class Handler extends CustomMessageHandler
    {
        /**
         * The request.
         */
        private Request request;

        /**
         * This is the place where most of the processing is done for this
         * message. If any errors occur, they are returned by throwing an
         * AgentException, which must be appropriately parsed to return any
         * useful information.
         * 
         * @param message The message generated as part of processing this message.
         * @param requestObject The request to process, which must have already
         *        been correctly unmarshalled.
         * @param agentExec The agent executive
         * @throws AgentException if any issues occur processing this message
         */
        public void handleRequest(MsgTsjavaTools message,
                                  Object requestObject,
                                  AgentExecutive agentExec)
            throws AgentException
        {
            agentExec.ensureLoggedIn();
            
            // Storing the request in a field relies on getHandler creating a new Handler for every
            // request.
            request = (Request)requestObject;

            // Set up the response
            Response response = new Response();
            response.setSuccess(true);

            // Generate the log list.
            String subscription    = request.getSubscription();
            String partitionName   = request.getPartitionName();
            boolean isVerbose      = request.isVerbose();
            
            Locale locale = agentExec.getLocale();
            // There is no runCommand field in this request. Commands run unless the product is
            // UDB.
            String[] logList =  getRequiredLogList(subscription, partitionName, 
                                        isVerbose, agentExec.getMetadataModel(), locale, 
                                        !TransformationServerProduct.isUDB() );
            response.setResult(logList);
            
            // And send the reply.
            agentExec.sendReply(message, response);
        }

        /**
         * Return an appropriate error reply.
         * 
         * @param exceptionMessages the localized messages
         * @return A Serializable object to be used as an error reply.
         */
        public Serializable getErrorReplyMessage(String exceptionMessages)
        {
            // Return our own reply here to help marshal back information to the client.
            Response response = new Response();
            response.setSuccess(false);
            response.setErrorMessages(exceptionMessages);
            return response;
        }
    }

}
