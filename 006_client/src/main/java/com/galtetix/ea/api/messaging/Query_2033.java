/*
 * Fixes the query number 2033 handed to AbstractQuery; sending and reading the reply stay in that
 * superclass.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 2033. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_2033 extends AbstractQuery {

    public Query_2033(DataSource dataSource) {
        super(dataSource, 2033);
    }
}
