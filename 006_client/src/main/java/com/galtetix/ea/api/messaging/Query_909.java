/*
 * Fixes query id 909 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 909. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_909 extends AbstractQuery {

    public Query_909(DataSource dataSource) {
        super(dataSource, 909);
    }
}
