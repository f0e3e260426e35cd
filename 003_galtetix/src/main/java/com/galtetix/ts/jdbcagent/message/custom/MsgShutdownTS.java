/*
 * Shuts the server down on request, optionally at a scheduled end time or end position. The
 * Request holds the shutdown kind, the end time and an end position as bookmark text. The Handler
 * checks authentication and parses a non-empty end position into a JournalBookmark through the
 * current bookmark handler. It then passes everything, along with the original message, to
 * ReplicationExecutive.niceShutdown. That call is expected not to return, so this handler sends no
 * reply itself; errors produce a Response with status FAIL.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;

import java.io.Serializable;

/**
 * Custom message to shutdown the TS server.
 * 
 *
 */
public class MsgShutdownTS extends CustomMessage {
    /**
     * Status codes for Response.getStatus; getErrorReplyMessage uses FAIL.
     */
    public static final byte SUCCESS = 0;
    public static final byte FAIL = 1;
    public static final byte INFO = 2;

    public static class Request extends CustomMessageRequest {

        static final long serialVersionUID = 1L;

        /**
         * The fields are final and set only by the constructor; the Handler reads them directly.
         */
        final int shutdownType;
        final long scheduledEndTime;
        final String scheduledEndPosition;

        /**
         * Constructor
         * @param shutdownType - the kind of shutdown
         * @param scheduledEndTime - the scheduled end time
         * @param scheduledEndPosition - a scraper bookmark that represents the end point
         */
        public Request(int shutdownType, long scheduledEndTime, String scheduledEndPosition) {
            this.shutdownType = shutdownType;
            this.scheduledEndTime = scheduledEndTime;
            this.scheduledEndPosition = scheduledEndPosition;
        }

        @Override
        public CustomMessageHandler getHandler() {
            return new MsgShutdownTS.Handler();
        }
    }

    public static class Response implements Serializable {
        private int status;
        private String message;

        /**
         * @return The status of the attempt to shutdown the TS Server: SUCCESS, FAIL or INFO
         */
        public int getStatus() {
            return status;
        }        
        /**
         * @param status the status to set
         */
        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * @return The message returned - typically a non-zero status with a error message
         */
        public String getMessage() {
            return message;
        }
        /**
         * @param message the message to set
         */
        public void setMessage(String message) {
            this.message = message;
        }        
}

    public static class Handler extends CustomMessageHandler {

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestContent, AgentExecutive agentExecutive)
            throws AgentException {
            Request request = (Request) requestContent;

            // Authentication is checked before the end position is parsed or the shutdown begins.
            agentExecutive.ensureAuthenticated();


            JournalBookmark scheduledEndPosition;
            String scheduledEndPositionString = request.scheduledEndPosition;
            try {
                // Null or empty text means no end position and is passed on as null; for example,
                // "" gives scheduledEndPosition = null, while non-empty text must parse or the
                // request fails.
                if (scheduledEndPositionString != null && scheduledEndPositionString.length() > 0) {
                    scheduledEndPosition = BookmarkHandlerProvider.getHandler().parseScheduledEndBookmark(scheduledEndPositionString);
                }
                else {
                    scheduledEndPosition = null;
                }
            }
            catch (CdcBookmarkFormatException e) {
                // A malformed end position stops the request before niceShutdown is called.
                throw new AgentException(e);
            }

            ReplicationExecutive.getInstance().niceShutdown(agentExecutive, message, request.shutdownType, request.scheduledEndTime, 
                scheduledEndPosition);            
            // The handler relies on niceShutdown not returning; if it does return, this line
            // throws AssertionError rather than ending without a reply.
            throw new AssertionError("Shutdown method should never return.");
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            final Response response = new Response();
            // The error reply sets status FAIL (1) and the localized message.
            response.setStatus(MsgShutdownTS.FAIL);
            response.setMessage(localizedError);
            return response;
        }
    }
}
