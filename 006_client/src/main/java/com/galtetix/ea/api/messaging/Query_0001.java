/*
 * Binds the fixed id 1 to the inherited query behaviour and adds nothing else.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 1. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_0001 extends AbstractQuery {

    public Query_0001(DataSource dataSource) {
        super(dataSource, 1);
    }
}
