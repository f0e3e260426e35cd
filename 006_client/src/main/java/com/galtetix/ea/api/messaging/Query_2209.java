/*
 * Binds query number 2209 to the given DataSource through the AbstractQuery constructor and
 * declares no members of its own.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 2209. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_2209 extends AbstractQuery {

    public Query_2209(DataSource dataSource) {
        super(dataSource, 2209);
    }
}
