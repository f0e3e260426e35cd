/*
 * Authenticates a client connection to the agent. Handler runs three checks in order: the socket's
 * remote address must be loopback, and the request's token must pass
 * TSConnectionFactory.verifyLoginToken. The requested config mode must also equal the
 * ReplicationExecutive's current mode. Only when all three pass does it mark the executive
 * authenticated. Any failing check is traced and answered with success false, so a reply is always
 * sent and no error text reaches the client.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.TSConnectionFactory;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.net.InetAddress;

public class MsgLogin extends CustomMessage {
    public static class Request extends CustomMessageRequest {
        private static final long serialVersionUID = 6191198007739093132L;

        /**
         * Reached only through a private getter, so only code inside this class reads it.
         */
        private byte[] token;

        private boolean isConfigMode;

        private boolean isConfigMode() {
            return isConfigMode;
        }

        public void setConfigMode(boolean isConfigMode) {
            this.isConfigMode = isConfigMode;
        }

        private byte[] getToken() {
            return token;
        }

        public void setToken(byte[] token) {
            this.token = token;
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
        static final long serialVersionUID = 1L;

        private boolean success;

        public boolean isSuccessful() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    public static class Handler extends CustomMessageHandler {
        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
            Response response = new Response();

            request = (Request) requestObj;

            // verifying address and token must go first
            // The config mode is only verified in case the token is verified.
            try {
                ensureLoopbackConnection(agentExecutive);

                if (!TSConnectionFactory.verifyLoginToken(request.getToken())) {
                    throw new AgentException(new LocalizableString(ResourceKey.MsgLogin_wrongInstance));
                }

                // compare the agent status with the requested mode.
                boolean serverConfigMode = ReplicationExecutive.getInstance().isConfigMode();
                boolean requestedConfigMode = request.isConfigMode();
                // A client in config mode cannot log into an agent that is not in config mode, and
                // the reverse; both mismatches get the same refusal.
                if (serverConfigMode != requestedConfigMode) {
                    throw new AgentException(new LocalizableString(ResourceKey.MsgLogin_connectionRefused));
                }
                // Reached only after all checks pass; handlers that call ensureAuthenticated, such
                // as MsgOpenDbConnection's, depend on this.
                agentExecutive.setAuthenticated();
                response.setSuccess(true);
            }
            catch (AgentException e) {
                // Failures are caught here rather than rethrown, so the localized reason goes only
                // to the trace and the client sees just success false.
                Trace.traceAlways(e);

                response.setSuccess(false);
            }

            agentExecutive.sendReply(message, response);
        }

        private void ensureLoopbackConnection(AgentExecutive agentExecutive) throws AgentException {
            InetAddress remoteAddress = agentExecutive.getSocket().getInetAddress();
            // A null address, as a socket that is not connected returns, counts as a failure.
            if (remoteAddress == null || !remoteAddress.isLoopbackAddress()) {
                throw new AgentException(new LocalizableString(ResourceKey.MsgLogin_authFailed));
            }
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            // Carries no error text, matching the failure reply built in handleRequest.
            Response content = new Response();
            content.setSuccess(false);
            return content;
        }

    }
}
