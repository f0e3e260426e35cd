/*
 * Fixes the query number 1009 handed to AbstractQuery; sending and reading the reply stay in that
 * superclass.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 1009. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_1009 extends AbstractQuery {

    public Query_1009(DataSource dataSource) {
        super(dataSource, 1009);
    }
}
