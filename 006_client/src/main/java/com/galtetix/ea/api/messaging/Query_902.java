/*
 * Fixes query id 902 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 902. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_902 extends AbstractQuery {

    public Query_902(DataSource dataSource) {
        super(dataSource, 902);
    }
}
