/*
 * Binds query number 3109 to the given DataSource through the AbstractQuery constructor and
 * declares no members of its own.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 3109. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_3109 extends AbstractQuery {

    public Query_3109(DataSource dataSource) {
        super(dataSource, 3109);
    }
}
