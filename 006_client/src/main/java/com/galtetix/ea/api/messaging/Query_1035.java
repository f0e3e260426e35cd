/*
 * Fixes the query number 1035 handed to AbstractQuery; sending and reading the reply stay in that
 * superclass.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 1035. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_1035 extends AbstractQuery {

    public Query_1035(DataSource dataSource) {
        super(dataSource, 1035);
    }
}
