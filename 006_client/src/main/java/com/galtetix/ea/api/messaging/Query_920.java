/*
 * Fixes query id 920 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 920. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_920 extends AbstractQuery {

    public Query_920(DataSource dataSource) {
        super(dataSource, 920);
    }
}
