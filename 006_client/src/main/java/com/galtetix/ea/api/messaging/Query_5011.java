/*
 * Fixes message id 5011; MonitorAgentListener's dispatch passes bodies with this id to
 * handleUnsolicitedModelChangedNotification.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Message 5011, sent by the access server unasked; AbstractQuery reads its values by name.
 */
public class Query_5011 extends AbstractQuery {

    public Query_5011(DataSource dataSource) {
        super(dataSource, 5011);
    }
}
