/*
 * Passes number 2024 to AbstractQuery and adds one write-only flag setter stored under a string
 * key.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 2024. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_2024 extends AbstractQuery {

    public Query_2024(DataSource dataSource) {
        super(dataSource, 2024);
    }

    /**
     * Tells that the client waits for a blocking describe.
     */
    public void setBlockingDescribeSupported(boolean value) {
        // The literal is the flag's only identity, so its spelling must stay exact.
        setFlag("blockingDescribeSupported", value);
    }
}
