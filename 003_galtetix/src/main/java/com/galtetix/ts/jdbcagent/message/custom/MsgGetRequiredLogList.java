/*
 * Answers a remote request for the logs still needed from a journal's restart position, either for
 * one subscription or for the earliest position across all of them. The Request carries the
 * subscription, partition name and verbose flag. Its Handler checks login, calls the static
 * getRequiredLogList and sends back a Response holding the resulting strings. getRequiredLogList
 * turns the partition name into a journal id and fills a fresh bookmark container from
 * EarliestBookmarkTracker. It then picks that journal's bookmark and asks the log retention
 * implementation for the logs from its restart position, throwing AgentException on failure.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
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

public class MsgGetRequiredLogList extends CustomMessage {

    public static class Request extends CustomMessageRequest {

        private static final long serialVersionUID = 1L;
        private final String subscription;
        private final String partitionName;
        private final boolean verbose;

        /**
         * The no-argument constructor leaves subscription and partition null and verbose off, so a
         * handler given this request takes the all-subscriptions path.
         */
        public Request(){
            subscription = null;
            partitionName = null;
            verbose = false;
        }

        public Request(String subscription, String partitionName, boolean verbose) {
            this.verbose = verbose;
            this.subscription = subscription;
            this.partitionName = partitionName;
        }

        public String getSubscription() {
            return subscription;
        }

        public String getPartitionName() {
            return partitionName;
        }

        public boolean isVerbose() {
            return verbose;
        }

        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }
    }


    /**
     * The success flag, error text and result are set only through package-private setters, so
     * only the handler code in this package fills a Response.
     */
    public static class Response implements Serializable {

        private static final long serialVersionUID = 1L;
        private boolean success;
        private String errorMessage = null;
        private String[] result = null;

        public boolean isSuccessful() {
            return success;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String[] getResult() { return result; }

        void setSuccess(boolean success) {
            this.success = success;
        }

        void setErrorMessages(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        void setResult(String[] result) { this.result = result; }
    }

    public static class Handler extends CustomMessageHandler {

        /**
         * Overwritten on each handleRequest call; getHandler creates a new Handler per request, so
         * each instance sees one request.
         */
        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
            agentExecutive.ensureLoggedIn();
            request = (Request)requestObj;
            Response response = new Response();
            // Success is set before the work; if getRequiredLogList throws, this response is
            // dropped and never sent.
            response.setSuccess(true);
            String subscription = request.getSubscription();
            String partitionName = request.getPartitionName();
            boolean verbose = request.isVerbose();
            final CdcResourceBundle resourceBundle = agentExecutive.getResourceBundle();
            // The last argument is true for every product except UDB and is passed straight
            // through as runCommand to the retention lookup.
            String[] array = getRequiredLogList(subscription, partitionName, verbose, agentExecutive.getMetadataModel(), resourceBundle, !TransformationServerProduct.isUDB());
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
     * Returns an empty array when the chosen container has no bookmark for the journal. Otherwise
     * it returns a non-empty array, because a null or empty retention result becomes an
     * AgentException. For example, with subscription null the earliest bookmark over all tracked
     * positions is used; with a name resolving to id 7, only subscription 7's earliest bookmark is
     * filled.
     */
    public static String[] getRequiredLogList (String subscription, String partitionName, boolean verbose, MetadataModel metadataModel, CdcResourceBundle resourceBundle, boolean runCommand) throws AgentException {

        int journalId;
        try {
            // An unknown partition name surfaces as InvalidJournalNameException and is rethrown as
            // AgentException before any bookmark is read.
            journalId = ScrapedJournals.getScrapedJournals().getJournalIdFromUserEnteredName(partitionName);
        } catch (InvalidJournalNameException e) {
            throw new AgentException(e);
        }

        JournalBookmark bookmark;
        if (subscription == null) {
            // A new container on each call keeps this lookup apart from other callers. The tracker
            // fills it, and the bookmark for journalId is then read out.
            MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
            EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);
            bookmark = tempBookmarkContainer.getJournalBookmark(journalId);
        } else {
            int subscriptionId = MetadataManager.getMetadataManager().getSubscriptionId(subscription, metadataModel);
            // A subscription name the metadata manager cannot resolve comes back as -1 and is
            // reported with the name in the message.
            if (subscriptionId == -1) {
                throw new AgentException(new LocalizableString(ResourceKey.MsgGetRequiredLogList_cannotFindSubscription, new Object[]{subscription}));
            }
            MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
            EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subscriptionId, tempBookmarkContainer);
            bookmark = tempBookmarkContainer.getJournalBookmark(journalId);
        }

        String[] array;
        // No bookmark for this journal is treated as no required logs, giving an empty array
        // rather than an error.
        if (null == bookmark) {
            array = new String[0];
        } else {
            try {
                array = LogRetentionFactory.getLogRetention().requiredLogsFromPosition(journalId, bookmark.getRestartPosition(), verbose, resourceBundle, runCommand);
                // A known position must map to at least one log; a null or empty answer is
                // reported with the restart position in the message.
                if (array == null || 0 == array.length) {
                    throw new AgentException(new LocalizableString(ResourceKey.MsgGetRequiredLogList_cannotFindPosition, new Object[]{bookmark.getRestartPosition()}));
                }
            } catch (LogRetentionException e) {
                // Wrapped so callers see only AgentException, the one checked exception
                // handleRequest declares.
                throw new AgentException(e);
            }
        }

        return array;
    }
}
