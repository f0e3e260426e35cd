/*
 * Fixes query id 4003 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 4003. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_4003 extends AbstractQuery {

    public Query_4003(DataSource dataSource) {
        super(dataSource, 4003);
    }
}
