/*
 * Fixes query id 917 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 917. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_917 extends AbstractQuery {

    public Query_917(DataSource dataSource) {
        super(dataSource, 917);
    }
}
