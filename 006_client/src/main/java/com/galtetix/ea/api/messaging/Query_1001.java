/*
 * Binds the fixed id 1001 to the inherited query behaviour and adds no state.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 1001. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_1001 extends AbstractQuery {

    public Query_1001(DataSource dataSource) {
        super(dataSource, 1001);
    }
}
