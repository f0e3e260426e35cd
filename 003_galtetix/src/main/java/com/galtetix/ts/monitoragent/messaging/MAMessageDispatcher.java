/*
 * Routes incoming messages to a single registered handler. Each message picks the handler method
 * through its own dispatch, and the call runs while holding the handler's lock. Registering a
 * handler replaces the previous one.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

public class MAMessageDispatcher {

    private MAMessageHandler m_MessageHandler = null;

    /**
     * Clears whatever handler is registered, whichever handler is passed.
     */
    public void deregisterMessageHandler(MAMessageHandler p_Handler) {
        m_MessageHandler = null;
    }

    /**
     * @return <b>false</b> means that message was not processed
     * by any handler
     */
    public boolean dispatch(MADynamicMessageIF p_Message) {
        boolean messageHandled = false;

        if (m_MessageHandler != null) {
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("- dispatched to: " + m_MessageHandler.getClass().getName());
            }
            // Holding the handler's monitor serializes dispatches through this dispatcher that
            // share the same handler object.
            synchronized (m_MessageHandler) {
                messageHandled = p_Message.dispatch(m_MessageHandler);
            }
        }
        if (messageHandled) {
            CompatibleTrace.trace("- handled");
        }
        else {
            // Also reached when no handler is registered, since messageHandled stays false.
            Trace.traceAlways("- not handled");
        }

        return messageHandled;
    }

    public void registerMessageHandler(MAMessageHandler p_Handler) {
        m_MessageHandler = p_Handler;
    }

}
