/*
 * Fixes query id 4004 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 4004. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_4004 extends AbstractQuery {

    public Query_4004(DataSource dataSource) {
        super(dataSource, 4004);
    }
}
