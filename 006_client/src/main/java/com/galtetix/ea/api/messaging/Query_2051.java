/*
 * Fixes the query number 2051 handed to AbstractQuery; sending and reading the reply stay in that
 * superclass.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 2051. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_2051 extends AbstractQuery {

    public Query_2051(DataSource dataSource) {
        super(dataSource, 2051);
    }
}
