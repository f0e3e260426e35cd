/*
 * Fixes query id 48 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 48. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_48 extends AbstractQuery {

    public Query_48(DataSource dataSource) {
        super(dataSource, 48);
    }
}
