/*
 * Fixes the query number 2027 handed to AbstractQuery; sending and reading the reply stay in that
 * superclass.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 2027. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_2027 extends AbstractQuery {

    public Query_2027(DataSource dataSource) {
        super(dataSource, 2027);
    }
}
