/*
 * Fixes the query number 1032 handed to AbstractQuery; sending and reading the reply stay in that
 * superclass.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 1032. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_1032 extends AbstractQuery {

    public Query_1032(DataSource dataSource) {
        super(dataSource, 1032);
    }
}
