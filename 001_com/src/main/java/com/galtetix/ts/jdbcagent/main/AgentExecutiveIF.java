package com.galtetix.ts.jdbcagent.main;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.ts.jdbcagent.message.AgentException;

import java.util.Locale;

/**
 * What a message handler needs to answer a request: a way to send the reply and the client's
 * locale.
 */
public interface AgentExecutiveIF
{
    /**
     * Sends a reply message back to the sender.
     * 
     * @param message the generated response
     * @throws AgentException
     */
    void sendReply(EaMessage message) throws AgentException;
    
    public Locale getLocale();
}
