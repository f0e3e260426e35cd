/*
 * Fixes message id 5001; MonitorAgentListener's dispatch passes bodies with this id to
 * handleStatusUpdate.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Message 5001, sent by the access server unasked; AbstractQuery reads its values by name.
 */
public class Query_5001 extends AbstractQuery {

    public Query_5001(DataSource dataSource) {
        super(dataSource, 5001);
    }
}
