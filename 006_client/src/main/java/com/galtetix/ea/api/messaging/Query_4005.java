/*
 * Fixes query id 4005 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 4005. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_4005 extends AbstractQuery {

    public Query_4005(DataSource dataSource) {
        super(dataSource, 4005);
    }
}
