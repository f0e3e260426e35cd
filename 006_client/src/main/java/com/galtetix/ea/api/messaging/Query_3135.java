/*
 * Fixes query id 3135 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 3135. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_3135 extends AbstractQuery {

    public Query_3135(DataSource dataSource) {
        super(dataSource, 3135);
    }
}
