/*
 * Fixes query id 24 for the agent handshake; EaMessageDescription uses the same constant to name
 * it Agent_Handshake in traces.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Opens a connection to an agent through the access server.
 */
public class Query_Agent_Handshake extends AbstractQuery {

    public static final int QUERY_ID = 24;

    public Query_Agent_Handshake(DataSource dataSource) {
        super(dataSource, QUERY_ID);
    }
}
