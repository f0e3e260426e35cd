/*
 * Binds query number 3012 to the given DataSource through the AbstractQuery constructor and
 * declares no members of its own.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 3012. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_3012 extends AbstractQuery {

    public Query_3012(DataSource dataSource) {
        super(dataSource, 3012);
    }
}
