/*
 * Fixes query id 912 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 912. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_912 extends AbstractQuery {

    public Query_912(DataSource dataSource) {
        super(dataSource, 912);
    }
}
