/*
 * Fixes query id 904 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 904. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_904 extends AbstractQuery {

    public Query_904(DataSource dataSource) {
        super(dataSource, 904);
    }
}
