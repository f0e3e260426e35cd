/*
 * Fixes query id 25; MonitorAgentListener sends it with a SessionId string and a monitorConnection
 * byte, then reads isSucceed from the reply.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Binds a newly opened connection to the user's access server session.
 */
public class Query_Establish_Connection_Session extends AbstractQuery {

    public static final int QUERY_ID = 25;

    public Query_Establish_Connection_Session(DataSource dataSource) {
        super(dataSource, QUERY_ID);
    }
}
