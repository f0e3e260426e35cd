/*
 * Fixes query id 919 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 919. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_919 extends AbstractQuery {

    public Query_919(DataSource dataSource) {
        super(dataSource, 919);
    }
}
