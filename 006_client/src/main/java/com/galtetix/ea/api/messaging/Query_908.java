/*
 * Fixes query id 908 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 908. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_908 extends AbstractQuery {

    public Query_908(DataSource dataSource) {
        super(dataSource, 908);
    }
}
