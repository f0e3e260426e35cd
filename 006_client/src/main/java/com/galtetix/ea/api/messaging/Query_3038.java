/*
 * Ties query number 3038 to a DataSource and adds one boolean flag, which AbstractQuery keeps
 * under a single string key.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 3038. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_3038 extends AbstractQuery {

    public Query_3038(DataSource dataSource) {
        super(dataSource, 3038);
    }

    /**
     * Asks for the temporal table details of the tables in the reply.
     */
    public void setTemporalTablesSupported(boolean value) {
        setFlag("temporalTablesSupported", value);
    }

    /**
     * Reads back the key that the setter above writes.
     */
    public boolean isTemporalTablesSupported() {
        return isFlag("temporalTablesSupported");
    }
}
