/*
 * Fixes query id 49 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 49. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_49 extends AbstractQuery {

    public Query_49(DataSource dataSource) {
        super(dataSource, 49);
    }
}
