/*
 * Fixes query id 907 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 907. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_907 extends AbstractQuery {

    public Query_907(DataSource dataSource) {
        super(dataSource, 907);
    }
}
