/*
 * Fixes message id 5005; MonitorAgentListener's dispatch passes bodies with this id to
 * handleErrorUpdate.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Message 5005, sent by the access server unasked; AbstractQuery reads its values by name.
 */
public class Query_5005 extends AbstractQuery {

    public Query_5005(DataSource dataSource) {
        super(dataSource, 5005);
    }
}
