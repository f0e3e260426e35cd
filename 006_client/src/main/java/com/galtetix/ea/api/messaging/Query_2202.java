/*
 * Binds query number 2202 to the given DataSource through the AbstractQuery constructor and
 * declares no members of its own.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 2202. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_2202 extends AbstractQuery {

    public Query_2202(DataSource dataSource) {
        super(dataSource, 2202);
    }
}
