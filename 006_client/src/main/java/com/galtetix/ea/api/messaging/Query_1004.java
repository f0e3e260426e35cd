/*
 * Adds two named byte flags to the values of query 1004; sendQuery writes them with the other
 * named values, so they must be set before sending, and a flag never set reads as false through
 * isFlag.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 1004. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_1004 extends AbstractQuery {

    public Query_1004(DataSource dataSource) {
        super(dataSource, 1004);
    }

    /**
     * Tells that the access server keeps a multi-user configuration per agent.
     */
    public void setASmultiUserConfigSupported(boolean value) {
        setFlag("ASmultiUserConfigSupported", value);
    }

    /**
     * Asks for the monitor agent capabilities in the reply.
     */
    public void setCollectMonitorAgentCapabilities(boolean value) {
        setFlag("collectMonitorAgentCapabilities", value);
    }
}
