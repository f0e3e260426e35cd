package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.statistics.database.StatsDatabaseManager;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;

/**
 * TS Java Message to start the stats dashboard database.
 * 
 *
 */
public class MsgStartDashboardStatsDatabase extends CustomMessage {

    /**
     * Request message to run the stats dashboard database.
     */
    public static class Request extends CustomMessageRequest {

        private static final long serialVersionUID = 1L;

        private int serverPort;
        /**
         * @return the networkServerPort
         */
        public int getNetworkServerPort() {
            return serverPort;
        }
        /**
         * @param port the networkServerPort to set
         */
        public void setNetworkServerPort(int port) {
            this.serverPort = port;
        }

        @Override
        public CustomMessageHandler getHandler() {
            return new MsgStartDashboardStatsDatabase.Handler();
        }

    }

    /**
     * Response message to start the stats dashboard database.
     */
    public static class Response implements Serializable {

        private static final long serialVersionUID = 1L;

        private boolean isSuccess;

        private String error;

        /**
         * If dashboard database started successfully.
         * @return isSuccess
         */
        public boolean isSuccess() {
            return isSuccess;
        }

        /**
         * @param isSuccess the success status to set
         */
        public void setSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        /**
         * Error message, if dashboard database cannot be started.
         * @return error
         */
        public String getError() {
            return error;
        }

        /**
         * @param error the error message to set
         */
        public void setError(String error) {
            this.error = error;
        }
    }

    /**
     * Handler for this message.
     */
    public static class Handler extends CustomMessageHandler {

        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestContent, AgentExecutive agentExecutive)
            throws AgentException {

            // This runs before the cast, so an unauthenticated caller fails before the request
            // type is checked.
            agentExecutive.ensureAuthenticated();

            request = (MsgStartDashboardStatsDatabase.Request) requestContent;

            // Create the Response
            final Response response = new Response();
            // The flag starts false and becomes true only if the try block completes.
            response.setSuccess(false);

            try {
                // When the dashboard is disabled, nothing is started, yet the reply still reports
                // success.
                if(DashboardConstants.ENABLED) {
                    StatsDatabaseManager.getDatabaseManager().startDatabase(true);
                }
                response.setSuccess(true);
            }
            catch (CustomerDatabaseException e) {
                // All three exception types are traced and swallowed. The reply is still sent with
                // success false and error left null.
                Trace.traceAlways(e);
            }
            catch (TsPropertyFileRecoveredException e) {
                Trace.traceAlways(e);
            }
            catch (TsPropertyException e) {
                Trace.traceAlways(e);
            }
            // Exactly one reply is sent, on both the success and the traced-failure paths.
            agentExecutive.sendReply(message, response);
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            // No error Response is built here; this returns null.
            return null;
        }

    }
}
