/*
 * Fixes the query number 1041 handed to AbstractQuery; sending and reading the reply stay in that
 * superclass.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 1041. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_1041 extends AbstractQuery {

    public Query_1041(DataSource dataSource) {
        super(dataSource, 1041);
    }
}
