/*
 * Binds the fixed id 1008 to the inherited query behaviour and adds no state.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 1008. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_1008 extends AbstractQuery {

    public Query_1008(DataSource dataSource) {
        super(dataSource, 1008);
    }
}
