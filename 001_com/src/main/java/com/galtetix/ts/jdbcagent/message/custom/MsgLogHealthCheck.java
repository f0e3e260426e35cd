/*
 * Reports on log health for one journal, starting from its earliest bookmark, either across all
 * subscriptions tracked by EarliestBookmarkTracker or for one named subscription. Request carries
 * the subscription, the user-entered partition name and a verbose flag. Handler logs in and passes
 * these, with the agent's metadata model and locale, to the static checkHealth, then returns the
 * resulting lines in a Response. checkHealth maps the partition name to a journal ID, fills a
 * MultiJournalBookmarkContainer with earliest bookmarks, takes the one for that journal, and asks
 * the log retention implementation for a health check from its restart position.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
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

public class MsgLogHealthCheck extends CustomMessage
{

	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Null means the check runs against all retention subscriptions instead of one.
		 */
		private final String subscription;
		private final String partitionName;
		private final boolean verbose;

		/**
		 * The no-arg form leaves a null subscription, a null partition name and non-verbose
		 * output.
		 */
		public Request()
		{
			subscription = null;
			partitionName = null;
			verbose = false;
		}

		public Request(String subscription, String partitionName, boolean verbose)
		{
			this.verbose = verbose;
			this.subscription = subscription;
			this.partitionName = partitionName;
		}

		public String getSubscription()
		{
			return subscription;
		}

		public String getPartitionName()
		{
			return partitionName;
		}

		public boolean isVerbose()
		{
			return verbose;
		}

		@Override
		public CustomMessageHandler getHandler()
		{
			return new Handler();
		}

	}

	public static class Response implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private boolean success;
		private String errorMessage = null;
		/**
		 * Lines produced by checkHealth; this is an empty array when the journal has no bookmark.
		 */
		private String[] result = null;

		public boolean isSuccessful()
		{
			return success;
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		public String[] getResult()
		{
			return result;
		}

		/**
		 * The setters are package-private, so only classes in this package fill the reply.
		 */
		void setSuccess(boolean success)
		{
			this.success = success;
		}

		void setErrorMessages(String errorMessage)
		{
			this.errorMessage = errorMessage;
		}

		void setResult(String[] result)
		{
			this.result = result;
		}

	}

	public static class Handler extends CustomMessageHandler
	{
		private Request request;

		@Override
		public Serializable getErrorReplyMessage(String localizedError)
		{
			Response response = new Response();
			response.setSuccess(false);
			response.setErrorMessages(localizedError);
			return response;
		}

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
			throws AgentException
		{
			// ensure that the agent is logged in
			agentExecutive.ensureLoggedIn();
			this.request = (Request) requestObj;
			Response response = new Response();
			response.setSuccess(true);
			String subscription = this.request.getSubscription();
			String partitionName = this.request.getPartitionName();
			boolean verbose = this.request.isVerbose();
			Locale locale = agentExecutive.getLocale();
			String[] array = checkHealth(subscription, partitionName, verbose, agentExecutive.getMetadataModel(),
				locale);
			response.setResult(array);
			agentExecutive.sendReply(message, response);
		}

	}

	/**
	 * Static, so it runs without a Handler instance. Journal-name, subscription and retention
	 * failures all surface as AgentException.
	 */
	public static String[] checkHealth(String subscription, String partitionName, boolean verbose,
		MetadataModel metadataModel, Locale locale)
		throws AgentException
	{

		int journalId;
		try
		{
			// An unknown partition name throws InvalidJournalNameException, which is wrapped so
			// callers only deal with AgentException.
			journalId = ScrapedJournals.getScrapedJournals().getJournalIdFromUserEnteredName(partitionName);
		}
		catch (InvalidJournalNameException e)
		{
			throw new AgentException(e);
		}

		JournalBookmark bookmark;
		if (subscription == null)
		{
			// health check across all current retention subscriptions.
			MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
			// The container is filled from the tracker's earliest bookmarks; if it holds nothing
			// for journalId, the null result leads to an empty array below.
			EarliestBookmarkTracker.getInstance().fillEarliestBookmark(bookmarkContainer);
			bookmark = bookmarkContainer.getJournalBookmark(journalId);
		}
		else
		{
			// health check for a specific subscription. The subscription may or may not have
			// retention enabled.
			
			int subscriptionId = MetadataManager.getMetadataManager().getSubscriptionId(subscription, metadataModel);
			// -1 from getSubscriptionId means the name is unknown; the error message names the
			// subscription.
			if (subscriptionId == -1)
			{
				throw new AgentException(new LocalizableString(ResourceKey.MsgLogHealthCheck_subscriptionNotFound, new Object[] { subscription }));
			}

			// A fresh container is filled with only this subscription's earliest bookmarks,
			// whether or not retention is on for it.
			MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
			EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subscriptionId, tempBookmarkContainer);
			bookmark = tempBookmarkContainer.getJournalBookmark(journalId);
		}

		String[] array;
		if (null == bookmark)
		{
			// With no bookmark there is no position to check from, so an empty array is returned
			// rather than null.
			array = new String[0];

		}
		else
		{

			// Traced unconditionally, so the starting bookmark of every check shows up in the
			// trace.
			Trace.traceAlways("Earliest bookmark: " + bookmark.toString());
			try
			{
				// The verbose flag and the locale are passed straight through; the retention
				// implementation produces the result lines.
				array = LogRetentionFactory.getLogRetention().healthCheckFromPosition(journalId,
					bookmark.getRestartPosition(), verbose, locale, metadataModel);
			}
			catch (LogRetentionException e)
			{
				throw new AgentException(e);
			}
		}

		return array;
	}

}
