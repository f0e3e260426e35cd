/*
 * Fixes message id 5002; MonitorAgentListener's dispatch passes bodies with this id to
 * handleLatencyUpdate.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Message 5002, sent by the access server unasked; AbstractQuery reads its values by name.
 */
public class Query_5002 extends AbstractQuery {

    public Query_5002(DataSource dataSource) {
        super(dataSource, 5002);
    }
}
