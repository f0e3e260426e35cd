/*
 * Fixes query id 918 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 918. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_918 extends AbstractQuery {

    public Query_918(DataSource dataSource) {
        super(dataSource, 918);
    }
}
