/*
 * Fixes query id 910 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 910. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_910 extends AbstractQuery {

    public Query_910(DataSource dataSource) {
        super(dataSource, 910);
    }
}
