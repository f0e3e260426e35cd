package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 2003. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_2003 extends AbstractQuery {

    public Query_2003(DataSource dataSource) {
        super(dataSource, 2003);
    }
}
