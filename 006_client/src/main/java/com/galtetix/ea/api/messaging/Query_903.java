/*
 * Fixes query id 903 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 903. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_903 extends AbstractQuery {

    public Query_903(DataSource dataSource) {
        super(dataSource, 903);
    }
}
