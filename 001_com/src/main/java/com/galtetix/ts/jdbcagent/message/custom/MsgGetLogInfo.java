package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.InvalidJournalNameException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.logcleanup.retention.LogRetentionException;
import com.galtetix.ts.source.logcleanup.retention.LogRetentionFactory;
import com.galtetix.ts.source.publication.Publisher;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.util.Locale;

///////////////////////////////////////////////////////////////
// PUBLIC METHOD SUMMARY
///////////////////////////////////////////////////////////////
// getErrorReplyMessage - see documentation in CustomMessageHandler.
// getLogInfo           - return a String describing the logs from either
//                        the scrape position or the confirmed position,
//                        using its current or restart position.
//  handleRequest  - see documentation in CustomMessageHandler
//-----------------------------------
/**
 * A custom message, utilising the custom message mechanism to
 * request information about logs that are still required internally by the
 * replication product.
 */
public class MsgGetLogInfo extends CustomMessage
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
         * Whether to use the current position in scraping, or the current
         * restart position.  If true, use the current position,
         * otherwise use the restart position.
         */
        private final boolean useCurrentPosition;
        
        /**
         * Whether to use the current position that we've confirmed has
         * been delivered to the target or to use the latest position
         * as emerging from the scraper.
         */
        private final boolean useConfirmedPosition;

        /**
         * Whether to provide details for each log generated since the last
         * confirmed position.
         */
        private final boolean verbose;
        
        /**
         * Used to determine whether we run commands or go with simulated data.
         */
        private final boolean runCommand;

        /**
         * Constructs a minimal Request instance.
         */
        public Request()
        {
            // A default-built request asks for the restart position of the scrape position across
            // all subscriptions. runCommand is true, so commands run rather than falling back to
            // simulated data. With no subscription, getScrapePosition rejects the request unless
            // shared scrape with a staging store is in use.
            this.subscription = null;
            this.partitionName = null;
            this.useCurrentPosition = false;
            this.verbose = false;
            this.useConfirmedPosition = false;
            this.runCommand = true;
        }
        
        
        /**
         * full constructor.
         * 
         * @param subscription The subscription for what we're getting the log info for.
         * @param partitionName The partition for what we're getting the log info for.
         * @param useCurrentPosition Whether to use the current position of the bookmark
         *        instead of its restart position.
         * @param useConfirmedPosition Whether to use the confirmed position instead of
         *        the scrape position.
         * @param verbose Whether to provide verbose information about each log.
         * @param runCommand Whether to run commands or go with simulated data.
         */
        public Request(String subscription, String partitionName, boolean useCurrentPosition
                      ,boolean useConfirmedPosition, boolean verbose, boolean runCommand)
        {
            this.subscription          = subscription;
            this.partitionName         = partitionName;
            this.useCurrentPosition    = useCurrentPosition;
            this.useConfirmedPosition  = useConfirmedPosition;
            this.verbose               = verbose;
            this.runCommand            = runCommand;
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
         * Returns whether or not this request to get the log info is using
         * the current position or the restart position.
         * 
         * @return true if using the current position, otherwise
         *         using the restart position.
         * @see #useCurrentPosition
         */
        public boolean isUseCurrentPosition()
        {
            return useCurrentPosition;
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
         * Whether to use the confirmed position instead of the scrape position.
         */
        public final boolean isUseConfirmedPosition()
        {
            return useConfirmedPosition;
        }

        /**
         * Whether to run commands or go with simulated data.
         */
        public final boolean isRunCommand()
        {
            return runCommand;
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

        /**
         * success stays false until setSuccess(true) is called. A successful reply leaves
         * errorMessage null, and an error reply leaves result null.
         */
        private boolean success;
        private String errorMessage = null;
        private String result = null;

        public boolean isSuccessful() { return success; }
        public String getErrorMessage() { return errorMessage; }
        public String getResult() { return result; }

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
         * @param result the log info for the selected position
         */
        void setResult(String result)
        {
            this.result = result;
        }
    }

    /**
     * Returns a String describing the logs for the given subscription and partition.
     * If subscription is null, the positions of all subscriptions are considered.
     * @param verbose whether to provide details for each log.
     * @param useCurrentPosition whether to use the current position of the bookmark
     *        instead of its restart position.
     * @param useConfirmedPosition whether to use the confirmed position instead of
     *        the scrape position.
     * @throws AgentException for any problems obtaining the log info.
     */
    public static String getLogInfo(String subscription, String partitionName, 
    								boolean verbose, 
									boolean useCurrentPosition, 
									boolean useConfirmedPosition, 
									MetadataModel metadataModel, Locale locale, boolean isRunCommand) throws AgentException
    {
        // The partition name is resolved before anything else, so an unknown partition fails
        // before any subscription lookup or bookmark read.
        int journalId = 0;
        try {
            journalId = ScrapedJournals.getScrapedJournals().getJournalIdFromUserEnteredName( partitionName );
        } catch(InvalidJournalNameException e) {
            throw new AgentException(e);
        }
        // This is resolved before choosing a bookmark, so an unknown subscription is rejected even
        // when the scrape position would have been used. A null subscription gives 0.
        int subscriptionId = getSubscriptionId( metadataModel, subscription ); 
        // Use the scrape position unless the confirmed position is requested; fall back
        // to the confirmed position when the scrape position is missing or invalid.
        JournalBookmark journalBookmark = null;
        // When the confirmed position is requested, journalBookmark stays null, which forces the
        // confirmed branch below.
        if (!useConfirmedPosition ) 
        	journalBookmark = getScrapePosition( journalId, subscription, metadataModel ); 
        // An invalid scrape bookmark is treated like a missing one and replaced by the confirmed
        // bookmark. It is not reported as an error.
        if ( journalBookmark != null && journalBookmark.isValid()) {
        	Trace.traceAlways( "Scrape bookmark: " + journalBookmark.toString() ); 
        } else {
            journalBookmark = getConfirmedPosition( subscription, subscriptionId ).getJournalBookmark(journalId); 
            // String concatenation is used here rather than toString(), because the confirmed
            // bookmark may be null for this journal. A null bookmark is rejected later by
            // getLogInfo.
            Trace.traceAlways( "Confirmed bookmark: " + journalBookmark ); 
        }
        try {
            return getLogInfo(journalId, journalBookmark, useCurrentPosition, 
                            verbose, locale, isRunCommand, metadataModel);
        } catch(LogRetentionException e) {
            // The localizable message is passed through so the client receives the retention error
            // text in its own locale.
            throw new AgentException(e.getLocalizableMessage(), e);
        }
        
    }    
    
	/**
	 * Returns the earliest confirmed bookmarks, for all subscriptions when
	 * subscription is null, otherwise for the given subscription.
	 */

    private static MultiJournalBookmark getConfirmedPosition(String subscription, int subscriptionId) {
        MultiJournalBookmark multiJournalBookmark;
        // With no subscription, subscriptionId is 0 and is ignored. The earliest bookmark over all
        // subscriptions is used instead.
        if(null == subscription) {
			// return the earliest position for any subscription.
            MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
            EarliestBookmarkTracker.getInstance().fillEarliestBookmark( tempBookmarkContainer );
            multiJournalBookmark = tempBookmarkContainer.getView();
        } else {
            MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
            EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subscriptionId, tempBookmarkContainer);
            multiJournalBookmark = tempBookmarkContainer.getView();
        }
        return multiJournalBookmark;
    }




	/**
	 * Returns the scrape bookmark for the journal: the shared scrape bookmark when no
	 * subscription is given and shared scrape with a staging store is in use, otherwise
	 * the publisher's bookmark for the subscription.
	 * @throws AgentException if no subscription is given outside shared scrape
	 */
    private static JournalBookmark getScrapePosition(int journalId, String subscription, MetadataModel metadataModel) throws AgentException {
        JournalBookmark journalBookmark;
        // The shared scrape bookmark is only used when no subscription is named. Naming a
        // subscription always reads the publisher's bookmark for it.
        if( TransformationServerProduct.isSharedScrapeSupported() && TsProperties.useStagingStore() 
        		&& subscription == null ) {
            journalBookmark = SharedScrapeController.getInstance().getChangeLogBookmark().getJournalBookmark(journalId);
            MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
            EarliestBookmarkTracker.getInstance().fillEarliestBookmark(bookmarkContainer);
            JournalBookmark earliestBookmark = bookmarkContainer.getJournalBookmark(journalId);
            // If the shared scrape bookmark is before the earliest bookmark,
            // use the earliest bookmark instead.
            if( journalBookmark.isRestartBefore( earliestBookmark ) && journalBookmark.isOperationBefore( earliestBookmark ))
            {
            	journalBookmark = earliestBookmark;  
            }
        } else {
            // Without shared scrape and a staging store, a null subscription fails here. It does
            // not fall back to the confirmed position, even though the caller would fall back on a
            // missing bookmark.
            if (null == subscription) {
               throw new AgentException(ResourceKey.MsgGetLogInfo_provideSubscriptionName);                
            }
            ReplicationExecutive executive = ReplicationExecutive.getInstance();
            Publisher publisher = executive.getPublisher();
            journalBookmark = publisher.getBookmark( journalId, subscription, metadataModel );
        }
        return journalBookmark;
    }
	
	/**
	 * Returns 0 when no subscription is given. A lookup result of -1 means the name is unknown and
	 * is rejected.
	 */
	private static int getSubscriptionId( MetadataModel metadataModel, String subscription) throws AgentException {
        int subscriptionId = 0;
        if (subscription != null) {
            subscriptionId = MetadataManager.getMetadataManager().getSubscriptionId( subscription, metadataModel );
            if (subscriptionId == -1)
            {
                throw new AgentException(new LocalizableString(
                        ResourceKey.MsgGetLogInfo_subscriptionNotFound, 
                        new Object[] {subscription}));
            }
        }
		return subscriptionId;
	}

    /**
     * Returns the log info for the current or restart position of the bookmark.
     */
    private static String getLogInfo(int journalId, JournalBookmark bookmark,
                                             boolean current, 
                                             boolean isVerbose, Locale locale, boolean isRunCommand, MetadataModel metadataModel)
                                            throws LogRetentionException, AgentException {
        String ret = null;
        // A null bookmark means no subscription holds a position in this journal, so no log info
        // can be produced.
        if (bookmark == null)
        {
            throw new AgentException(new LocalizableString(ResourceKey.MsgGetLogInfo_noneOfTablesActive));
        }
        // current selects the bookmark's current position; otherwise its restart position is used.
        // Only the position passed to the log retention differs.
        if( current ) {
            ret = LogRetentionFactory.getLogRetention().logInfoForPosition(journalId, bookmark.getCurrentPosition(), isVerbose, locale, isRunCommand, metadataModel);
        } else {
            ret = LogRetentionFactory.getLogRetention().logInfoForPosition(journalId, bookmark.getRestartPosition(), isVerbose, locale, isRunCommand, metadataModel);
        }
        return ret;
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
            // Login is checked before the request object is read.
            agentExec.ensureLoggedIn();
            
            request = (Request)requestObject;

            // Set up the response
            Response response = new Response();
            // success is set before the work is done. If getLogInfo throws, this response is never
            // sent, and the error travels as an AgentException instead.
            response.setSuccess(true);

            // Generate the log info.
            String subscription    = request.getSubscription();
            String partitionName   = request.getPartitionName();
            boolean isVerbose      = request.isVerbose();
            boolean current        = request.isUseCurrentPosition();
            boolean useConfirmed   = request.isUseConfirmedPosition();
            boolean isRunCommand   = request.isRunCommand();
            
            Locale locale = agentExec.getLocale();
            // The argument order here is verbose, current, confirmed. This differs from the
            // Request constructor order, so keep them matched when editing.
            String logInfo =  getLogInfo(subscription, partitionName, 
            						     isVerbose, current, useConfirmed, agentExec.getMetadataModel(), locale, isRunCommand );
            	
            response.setResult(logInfo);
            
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
