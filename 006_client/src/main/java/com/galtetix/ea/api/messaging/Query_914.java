/*
 * Fixes query id 914 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 914. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_914 extends AbstractQuery {

    public Query_914(DataSource dataSource) {
        super(dataSource, 914);
    }
}
