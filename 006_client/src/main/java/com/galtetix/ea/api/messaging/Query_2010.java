/*
 * Fixes the query number 2010 handed to AbstractQuery; sending and reading the reply stay in that
 * superclass.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 2010. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_2010 extends AbstractQuery {

    public Query_2010(DataSource dataSource) {
        super(dataSource, 2010);
    }
}
