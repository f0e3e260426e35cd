/*
 * Fixes message id 5003; MonitorAgentListener's dispatch passes bodies with this id to
 * handleStatisticsUpdate.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Message 5003, sent by the access server unasked; AbstractQuery reads its values by name.
 */
public class Query_5003 extends AbstractQuery {

    public Query_5003(DataSource dataSource) {
        super(dataSource, 5003);
    }
}
