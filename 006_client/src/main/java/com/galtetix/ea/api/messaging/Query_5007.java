/*
 * Fixes message id 5007; MonitorAgentListener's dispatch passes bodies with this id to
 * handleSubscriptionLockChangeUpdate.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Message 5007, sent by the access server unasked; AbstractQuery reads its values by name.
 */
public class Query_5007 extends AbstractQuery {

    public Query_5007(DataSource dataSource) {
        super(dataSource, 5007);
    }
}
