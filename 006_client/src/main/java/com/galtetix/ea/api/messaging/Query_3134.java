/*
 * Fixes query id 3134 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 3134. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_3134 extends AbstractQuery {

    public Query_3134(DataSource dataSource) {
        super(dataSource, 3134);
    }
}
