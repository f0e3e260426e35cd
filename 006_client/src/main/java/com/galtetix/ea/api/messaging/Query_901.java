/*
 * Fixes query id 901 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 901. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_901 extends AbstractQuery {

    public Query_901(DataSource dataSource) {
        super(dataSource, 901);
    }
}
