package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.i18n.CdcResourceBundle;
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

import java.io.Serializable;

/**
 * Message to get information about a specific log within a database.
 * 
 */
public class MsgGetLogInfo extends CustomMessage
{
	/** Holds the request info */
	public static class Request extends CustomMessageRequest
	{
		/** Default */
		private static final long serialVersionUID = 1L;
        
		/** Subscription name to return bookmark information for */
		private final String subscription;
		/** Name of partition for which the log lookup is being done */
		private final String partitionName;
		/** Whether to calculate using current or restart position */
		private final boolean useCurrentPosition;
	   /** Is true if the client wants to use the earliest (confirmed) position */
	   private final boolean useConfirmedPosition;
	    
		/** Verbosely displays how a log file name was arrived at */
		private final boolean verbose;
		/** RMAN RUN Command or not */
		private final boolean runCommand;

	   /**
	    * No-argument form: no subscription or partition, restart position, not verbose, and the
	    * RMAN run command requested.
	    */
	   public Request()
	   {
	      this(null, null, false, false, false, true);
	   }

	   public Request(String subscription, String partitionName, 
	                  boolean useCurrentPosition, boolean useConfirmedPosition,
	                  boolean verbose, boolean isRunCommand)
		{
			this.subscription = subscription;
			this.partitionName = partitionName;
			this.useCurrentPosition = useCurrentPosition;
      		this.useConfirmedPosition = useConfirmedPosition;
			this.verbose = verbose;
			this.runCommand = isRunCommand;
		};
        
		/**
		 * @return Returns the subscription.
		 */
		public String getSubscription()
		{
			return subscription;
		}

		/**
		 * @return Returns the partition name.
		 */
		public String getPartitionName()
		{
			return partitionName;
		}

		/**
		 * @return Returns whether to calculate using current position.
		 */
		public boolean isUseCurrentPosition()
		{
			return useCurrentPosition;
		}

		/**
		 * @return Returns whether to use verbose mode.
		 */
		public boolean isVerbose()
		{
			return verbose;
		}

		/**
		 * @return true if the earliest (confirmed) position should be use
		 */
		public final boolean isUseConfirmedPosition()
		{
			return this.useConfirmedPosition;
		}

		public final boolean isRunCommand() {
			return runCommand;
		}
		
		/**
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageRequest#getHandler()
		 */
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}

	}

	/** Message response */
	public static class Response implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		private boolean success;
		private String errorMessage = null;
		private String result = null;
		
		/**
		 * @return true if the request resulted in success
		 */
		public boolean isSuccessful()
		{
			return success;
		}
		
		public String getErrorMessage()
		{
			
			return errorMessage;
		}
		public String getResult()
		{
			return result;
		}
		void setSuccess(boolean success)
		{
			this.success = success;
		}
		void setErrorMessages(String errorMessage)
		{
			this.errorMessage = errorMessage;
		}
		void setResult(String result)
		{
			this.result = result;
		}
	}
	/** Handles a request message */
	public static class Handler extends CustomMessageHandler
	{
		private Request request;

		/**
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#handleRequest(com.galtetix.common.eamessage.generated.MsgTsjavaTools, java.lang.Object, com.galtetix.ts.jdbcagent.main.AgentExecutive)
		 */
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
		{
			// Checked before the request is read, so no lookup runs for a caller who is not logged
			// in.
			agentExecutive.ensureLoggedIn();
			
			request = (Request) requestObj;
			
			Response response = new Response();
			// Success is set up front because failures never come back as a false flag. They leave
			// this method as an AgentException before sendReply.
			response.setSuccess(true);

			String subscription = request.getSubscription();
			String partitionName = request.getPartitionName();
			boolean verbose = request.isVerbose();
			boolean useCurrentPosition = request.isUseCurrentPosition();
         		boolean useConfirmedPosition = request.isUseConfirmedPosition();
			boolean runCommand = request.isRunCommand();
			

			CdcResourceBundle resourceBundle =  agentExecutive.getResourceBundle();
			// A null subscription is allowed here and selects the shared scrape store bookmark
			// instead of a per-subscription one.
			String logInfo = getLogInfo(subscription, partitionName, verbose, 
			         useCurrentPosition, useConfirmedPosition,
			         agentExecutive.getMetadataModel(), resourceBundle, runCommand);
		
			response.setResult(logInfo);
         	agentExecutive.sendReply(message, response);
		}
		
		/**
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#getErrorReplyMessage(java.lang.String)
		 */
		public Serializable getErrorReplyMessage(String localizedError)
		{
				Response response = new Response();
				response.setSuccess(false);
				response.setErrorMessages(localizedError);
				return response;
		}
	}

	/** Looks at the Journal and Subscription to determine the log name corresponding to the current position
	 * This is the method that should be called from outside the class.
	 * @param subscription is the subscription name
	 * @param partitionName Is the user entered name of the table partition/journal
	 * @param verbose If true then display info
	 * @param useCurrentPosition If true then use current position else use restart position
	 * @param useConfirmedPosition If true then use the earliest (confirmed) position
	 * @param metadataModel where to get the subscription info, if required
	 * @param resourceBundle The current locale's resources
	 * @param isRunCommand Whether or not to get RMAN run command
	 * @return the log info
	 * @throws AgentException
	 */
	   public static String getLogInfo(String subscription, String partitionName,
	   		boolean verbose, boolean useCurrentPosition, boolean useConfirmedPosition,
	   		MetadataModel metadataModel, CdcResourceBundle resourceBundle, boolean isRunCommand)
			throws AgentException
	   {
			// Check for the inputs that we need
			int journalId;
			try
			{
				// The journal is resolved first, so an unknown partition name fails before any
				// subscription lookup.
				journalId = ScrapedJournals.getScrapedJournals().
						getJournalIdFromUserEnteredName(partitionName);
			}
			catch (InvalidJournalNameException e)
			{
				throw new AgentException(e);
			}
			// A null subscription yields id 0, and an unknown name throws, so later steps never
			// see an unresolved name.
			int subscriptionId = getSubscriptionId(metadataModel, subscription);
         
			JournalBookmark bookmark = null;
			// If they want the confirmed position, skip this section, and 
		   // use the confirmed bookmark. Otherwise, look at the scrape
			// store
			if (!useConfirmedPosition)
			{
				bookmark = getScrapePosition(journalId, subscription, metadataModel);
			}
			
			// If we don't find one, either because we came here without 
			// checking the scrape, or because it wasn't valid, we fall
			// back to the earliest confirmed position
			if ((bookmark == null || !bookmark.isValid()))
			{
				bookmark = getConfirmedPosition(subscription, subscriptionId).
						getJournalBookmark(journalId);
			}
			
			try
			{
				return getLogInfo(journalId, bookmark, useCurrentPosition, verbose, resourceBundle, isRunCommand);
			}
			catch (LogRetentionException e)
			{
				// The localizable message is kept so the client gets the retention layer's own
				// text.
				throw new AgentException(e.getLocalizableMessage(),e);
			}
	   }

	/** Get the transaction bookmark from the given subscription 
	 * 
	 * @param subscription should be null for the default (shared scrape store) bookmark
	 * @param subscriptionId
	 * @return Return the positions as journal bookmark
	 */
	private static MultiJournalBookmark getConfirmedPosition(String subscription, 
			int subscriptionId)
	{
		MultiJournalBookmark bookmark = null;
		
		if (subscription == null)
		{
			// This is the shared scrape position, get the
			// earliest one from the tracker
			MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
			// A new container is made for each call. The tracker fills it and the view of that
			// container is returned.
			EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);
			bookmark = tempBookmarkContainer.getView();
		}
		else
		{
			// Get the bookmark from the subscription (via the tracker)
			MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
			// The subscriptionId is only used on this branch, so the 0 given for a null
			// subscription never reaches the tracker.
			EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subscriptionId, tempBookmarkContainer);
			bookmark = tempBookmarkContainer.getView();
		}
		return bookmark;
	}

	/** Get the scrape position from the scrape store. 
	 * @param journalId
	 * @param subscription
	 * @param metadataModel
	 * @return Return the journal bookmark found in the (shared or personal) change log store
	 * @throws AgentException
	 */
	private static JournalBookmark getScrapePosition(int journalId, String subscription,
			MetadataModel metadataModel) throws AgentException
	{
		JournalBookmark bookmark;
		// The shared change log store is read only when all three hold: shared scrape is
		// supported, the staging store is in use, and no subscription was named.
		if (TransformationServerProduct.isSharedScrapeSupported() 
				&& TsProperties.useStagingStore() 
				&& subscription == null)
		{
			bookmark = SharedScrapeController.getInstance()
					.getChangeLogBookmark().getJournalBookmark(journalId);
		}
		else
		{
			if (null == subscription)
			{
				// Without the shared store there is no position to read for a null subscription,
				// so a name is required here.
				throw new AgentException(ResourceKey.MsgGetLogInfo_provideSubscriptionName);
			}
      
			// Per-subscription positions come from the publisher of the running replication
			// executive.
			ReplicationExecutive executive = ReplicationExecutive.getInstance();
			Publisher publisher = executive.getPublisher();
			bookmark = publisher.getBookmark(journalId, subscription, metadataModel);

		}
		return bookmark;
	}
   
	private static int getSubscriptionId(MetadataModel metadataModel, String subscription)
			throws AgentException
	{
		// 0 is returned only for a null subscription.
		int subscriptionId = 0;
		if (subscription != null)
		{
			subscriptionId = MetadataManager.getMetadataManager().getSubscriptionId(subscription,
					metadataModel);
			// -1 is the not-found marker from the metadata manager.
			if (subscriptionId == -1)
			{
				throw new AgentException(new LocalizableString(
						ResourceKey.MsgGetLogInfo_subscriptionNotFound,
						new Object[] { subscription }));
			}
		}
		return subscriptionId;
	}

	/** This is the method that determines what log a position lies in for
	 * the given journal. It is called internally by this class only.
	 * @param journalId
	 * @param bookmark
	 * @param useCurrentPosition
	 * @param verbose
	 * @param cdcResourceBundle
	 * @param isRunCommand 
	 * @return Returns the log information for this Journal bookmark
	 * @throws LogRetentionException
	 * @throws AgentException
	 */
	private static String getLogInfo(int journalId, JournalBookmark bookmark,
			boolean useCurrentPosition, boolean verbose,
			CdcResourceBundle cdcResourceBundle, boolean isRunCommand)
			throws LogRetentionException, AgentException
	{
		String logInfo;
		// No bookmark for this journal means there is no position to map to a log.
		if (bookmark == null)
		{
			throw new AgentException(new LocalizableString(ResourceKey.MsgGetLogInfo_noneOfTablesActive));
		}
		// The current position is the latest one read. The restart position is where reading would
		// resume.
		if (useCurrentPosition)
		{
			logInfo = LogRetentionFactory.getLogRetention().logInfoForPosition(journalId, 
					bookmark.getCurrentPosition(), verbose, cdcResourceBundle, isRunCommand);
		}
		else
		{
			logInfo = LogRetentionFactory.getLogRetention().logInfoForPosition(journalId, 
					bookmark.getRestartPosition(), verbose, cdcResourceBundle, isRunCommand);
		}
		return logInfo;
	}

}
