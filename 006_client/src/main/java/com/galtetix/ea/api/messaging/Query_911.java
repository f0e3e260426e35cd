/*
 * Fixes query id 911 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 911. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_911 extends AbstractQuery {

    public Query_911(DataSource dataSource) {
        super(dataSource, 911);
    }
}
