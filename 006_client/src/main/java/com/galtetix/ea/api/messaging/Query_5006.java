/*
 * Fixes message id 5006 for every instance. MonitorAgentListener's dispatch passes bodies with
 * this id to handleAccessServerError, and the two constants name the errorCode values such a
 * message can carry.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Message 5006, sent by the access server unasked; AbstractQuery reads its values by name.
 */
public class Query_5006 extends AbstractQuery {

    /**
     * errorCode values: the access server lost an agent, as MessageIO reports an agent socket
     * failure, or the monitor connection, as it reports an access server socket failure.
     */
    public static final int AGENT_CONNECTION_LOST = -24;
    public static final int SERVER_CONNECTION_LOST = -2;

    public Query_5006(DataSource dataSource) {
        super(dataSource, 5006);
    }
}
