/*
 * Extends Context with the id that identifies the query and a setter for the agent that receives
 * it.
 */
package com.galtetix.ea.api;

/**
 * A request to the access server or to an agent through it: its named values, addressed to an
 * agent.
 */
public interface Query extends Context {

    /**
     * The version of the message body form, sent by the queries that carry it as msgFormatVersion.
     */
    int MSG_FORMAT_VERSION = 1;

    int getQueryID();

    void setAgentID(int agentID);
}
