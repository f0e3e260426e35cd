/*
 * Fixes query id 922 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 922. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_922 extends AbstractQuery {

    public Query_922(DataSource dataSource) {
        super(dataSource, 922);
    }
}
