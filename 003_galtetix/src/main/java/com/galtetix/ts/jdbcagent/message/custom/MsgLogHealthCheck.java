/*
 * Reports the health of a journal's logs, starting from the earliest bookmark still held, either
 * across all subscriptions or for one named subscription. Handler checks login, unpacks the
 * Request and delegates to the static checkHealth. checkHealth resolves the partition name to a
 * journal id and fills a MultiJournalBookmarkContainer from EarliestBookmarkTracker. It then takes
 * that journal's bookmark and asks the log retention component for a health check from its restart
 * position. The resulting lines go back in a Response, while failures become AgentExceptions and
 * getErrorReplyMessage builds the failed reply.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.CdcResourceBundle;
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

import java.io.Serializable;

public class MsgLogHealthCheck extends CustomMessage {
    public static class Request extends CustomMessageRequest {
        private static final long serialVersionUID = 1L;

        private final String subscription_;

        private final String partitionName_;

        private final boolean verbose_;

        /**
         * Leaves subscription and partition null and verbose false; a null subscription selects
         * the earliest bookmark across all subscriptions.
         */
        public Request() {
            subscription_ = null;
            partitionName_ = null;
            verbose_ = false;
        }

        public Request(String subscription, String partitionName, boolean verbose) {
            verbose_ = verbose;
            subscription_ = subscription;
            partitionName_ = partitionName;
        }

        public String getSubscription() {
            return subscription_;
        }

        public String getPartitionName() {
            return partitionName_;
        }

        public boolean isVerbose() {
            return verbose_;
        }

        /**
         * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageRequest#getHandler()
         */
        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }

    }

    public static class Response implements Serializable {
        private static final long serialVersionUID = 1L;

        private boolean success_;

        /**
         * errorMessage_ - error message is set only when success_ is false
         */
        private String errorMessage_ = null;

        /**
         * result_ In the success case, this holds the health check results.
         */
        private String[] result_ = null;

        public boolean isSuccessful() {
            return success_;
        }

        public String getErrorMessage() {
            return errorMessage_;
        }

        public String[] getResult() {
            return result_;
        }

        /**
         * Package-private setters, so only code in this package, such as the handler, fills in
         * responses.
         */
        void setSuccess(boolean success) {
            this.success_ = success;
        }

        void setErrorMessages(String errorMessage) {
            errorMessage_ = errorMessage;
        }

        void setResult(String[] result) {
            result_ = result;
        }
    }

    public static class Handler extends CustomMessageHandler {
        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {

            // Checked first, before the request is even cast, so an unauthenticated caller learns
            // nothing.
            agentExecutive.ensureLoggedIn();

            request = (Request) requestObj;
            Response response = new Response();
            response.setSuccess(true);

            String subscription = request.getSubscription();
            String partitionName = request.getPartitionName();
            boolean verbose = request.isVerbose();

            CdcResourceBundle resourceBundle = agentExecutive.getResourceBundle();
            // The resource bundle is passed down so the retention check can localize its result
            // lines.
            String[] array = checkHealth(subscription, partitionName, verbose, agentExecutive.getMetadataModel(), resourceBundle);

            response.setResult(array);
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

    /**
     * Public and static, so it can run without a message. It throws AgentException for an unknown
     * journal name, an unknown subscription or a retention failure, and returns an empty array
     * rather than null when the journal has no bookmark.
     */
    public static String[] checkHealth(String subscription, String partitionName, boolean verbose, MetadataModel metadataModel, CdcResourceBundle resourceBundle) throws AgentException {
        // subscription is null => earliest bookmark of all subscriptions

        int journalId;
        try {
            // The user-entered name is mapped before any bookmark work, so a bad name fails before
            // the tracker is consulted.
            journalId = ScrapedJournals.getScrapedJournals().getJournalIdFromUserEnteredName(partitionName);
        }
        catch (InvalidJournalNameException e) {
            throw new AgentException(e);
        }

        JournalBookmark bookmark;

        if (subscription == null) {
            MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
            // A fresh container is used on each call; the tracker fills it with the earliest
            // bookmark per journal across all subscriptions, and only this journal's entry is
            // used.
            EarliestBookmarkTracker.getInstance().fillEarliestBookmark(bookmarkContainer);
            bookmark = bookmarkContainer.getJournalBookmark(journalId);
        }
        else {
            // get bookmark from subscription => name of subscription is needed
            int subscriptionId = MetadataManager.getMetadataManager().getSubscriptionId(subscription, metadataModel);
            // -1 is the lookup's not-found value; it is reported with the subscription name
            // instead of being used as an id.
            if (subscriptionId == -1) {
                throw new AgentException(new LocalizableString(ResourceKey.MsgLogHealthCheck_subscriptionNotFound, new Object[]{subscription}));
            }

            MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
            // Same steps as the all-subscriptions branch, but the tracker only considers this
            // subscription's bookmarks.
            EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subscriptionId, tempBookmarkContainer);
            bookmark = tempBookmarkContainer.getJournalBookmark(journalId);
        }

        String[] array;
        // When the container has no bookmark for this journal, the result is empty rather than an
        // error.
        if (null == bookmark) {
            array = new String[0];
        }
        else {
            try {
                // The check runs from the bookmark's restart position; verbose is passed through
                // unchanged.
                array = LogRetentionFactory.getLogRetention().healthCheckFromPosition(journalId, bookmark.getRestartPosition(), verbose, resourceBundle);
            }
            catch (LogRetentionException e) {
                throw new AgentException(e);
            }
        }

        return array;
    }

}
