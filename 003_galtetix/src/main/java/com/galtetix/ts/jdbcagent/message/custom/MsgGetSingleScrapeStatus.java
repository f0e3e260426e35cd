/*
 * Answers an agent tool request with whether a single scrape is currently running and, when it is,
 * that scrape's status. The Request only supplies a Handler, and the Handler does the work: it
 * checks authentication, fills a Response and sends it back through the AgentExecutive.
 * getErrorReplyMessage builds the failure form of the same Response, carrying the localized error
 * text.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.singlescrape.SingleScrapeStatus;

import java.io.Serializable;

public class MsgGetSingleScrapeStatus extends CustomMessage {

    public static class Request extends CustomMessageRequest {
        static final long serialVersionUID = 1L;

        @Override
        public CustomMessageHandler getHandler() {
            // A new Handler is created on each call, so no handler state is shared between
            // requests.
            return new Handler();
        }
    }

    public static class Response implements Serializable {
        static final long serialVersionUID = 1L;
        private boolean success;
        /**
         * Stays null on the normal path, because handleRequest never sets it.
         */
        private String errorMessage = null;

        private boolean enabled;
        /**
         * Left null whenever enabled is false.
         */
        private SingleScrapeStatus status;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public SingleScrapeStatus getStatus() {
            return status;
        }

        public void setStatus(SingleScrapeStatus status) {
            this.status = status;
        }

        public boolean isSuccessful() {
            return success;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setErrorMessages(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    public static class Handler extends CustomMessageHandler {

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
            // Runs before any scrape state is read or any reply is built.
            agentExecutive.ensureAuthenticated();
            Response response = new Response();

            // Read once. The same value decides both the enabled flag and whether a status is
            // fetched below.
            boolean sharedScrapeEnabled = SharedScrapeController.isSingleScrapeRunning();
            response.setEnabled(sharedScrapeEnabled);
            
            if (sharedScrapeEnabled) {
                SharedScrapeController sharedScrapeController = SharedScrapeController.getInstance();
                // Only reached when a single scrape is running, so the shared controller is
                // queried only while one is active.
                SingleScrapeStatus status = sharedScrapeController.getStatus();

                response.setStatus(status);
            }
            
            
            // Success is true even when no scrape is running, because "not running" is a valid
            // answer rather than an error.
            response.setSuccess(true);
            agentExecutive.sendReply(message, response);
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            // The error reply leaves enabled false and status null, so a client should check
            // isSuccessful before reading them.
            Response content = new Response();
            content.setSuccess(false);
            content.setErrorMessages(localizedError);

            return content;
        }
    }

}
