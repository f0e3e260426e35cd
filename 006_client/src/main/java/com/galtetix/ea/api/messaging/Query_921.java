/*
 * Fixes query id 921 for every instance; writing values and reading the reply are inherited
 * unchanged.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 921. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_921 extends AbstractQuery {

    public Query_921(DataSource dataSource) {
        super(dataSource, 921);
    }
}
