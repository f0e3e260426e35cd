/*
 * Test hook for trace replay. After checking login, source enablement and that trace replay mode
 * is on, the handler starts replication synch for one named subscription with fixed settings. It
 * then replies with an empty Response whose error stays null. Error replies carry the localized
 * text in that error field.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;

import java.io.Serializable;

/**
 * (TEST PLAYER)
 * Starts the given subscription in trace replay mode.
 */
public class MsgStartSubscriptionTest extends CustomMessage {
    
    public static class Request extends CustomMessageRequest {
        static final long serialVersionUID = 1L;
        /**
         * Set only through setSubscription and read directly by the handler; a null name is passed
         * on unchecked.
         */
        private String sub;
        
        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }
        
        public void setSubscription(String sub) {
            this.sub = sub;
        }
    }
    
    public static class Response implements Serializable {
        static final long serialVersionUID = 1L;
        
        private String error;
        
        public String getError() {
            return error;
        }
    }
    
    public static class Handler extends CustomMessageHandler {
        
        @Override
        public void handleRequest(MsgTsjavaTools message, Object request, AgentExecutive agentExecutive)
                throws AgentException {
            agentExecutive.ensureLoggedIn();
            agentExecutive.ensureSourceEnabled();
            // Runs after the login and source checks; it throws an AgentException wrapping an
            // AssertionError when TsProperties reports trace replay mode off.
            ensureTracePlayerTestMode();
            String sub = ((Request)request).sub;
            startSubscription(sub, agentExecutive);
            Response response = new Response();
            agentExecutive.sendReply(message, response);
        }

        private void ensureTracePlayerTestMode() throws AgentException {
            if (!TsProperties.isTraceReplayMode()) {
                throw new AgentException(new AssertionError("Trace Replay mode is off"));
            }
        }

        private void startSubscription(String subName, AgentExecutive agentExecutive)
                throws AgentException {
            String[] sub = new String[] {subName};
            // Fixed arguments: flag 2, tag 0, end time 0, no end position and no waiting. The name
            // is passed as given, without the upper-casing that MsgStartReplicationSynch applies.
            agentExecutive.getPublisher().startReplicationSynch(sub, (byte) 2, (byte) 0, 0L, null, false, agentExecutive);
        }
        
        
        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            Response content = new Response();
            // Only the error field is set; the success reply leaves it null, which is the only way
            // a caller can tell the two apart.
            content.error = localizedError;
            return content;
        }
    }
}
