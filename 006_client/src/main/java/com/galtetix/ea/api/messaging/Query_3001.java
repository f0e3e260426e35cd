/*
 * Ties query number 3001 to a DataSource and adds two boolean flags, each a setter and getter pair
 * sharing one string key in AbstractQuery.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 3001. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_3001 extends AbstractQuery {

    public Query_3001(DataSource dataSource) {
        super(dataSource, 3001);
    }

    /**
     * Asks for the availability (high availability) details in the reply.
     */
    public void setAvailabilitySupported(boolean value) {
        setFlag("availabilitySupported", value);
    }

    /**
     * Returns what isFlag reports for the key that setAvailabilitySupported writes.
     */
    public boolean isAvailabilitySupported() {
        return isFlag("availabilitySupported");
    }

    /**
     * Asks for the temporal table details of the tables in the reply.
     */
    public void setTemporalTablesSupported(boolean value) {
        setFlag("temporalTablesSupported", value);
    }

    /**
     * Pairs with setTemporalTablesSupported through the same key string.
     */
    public boolean isTemporalTablesSupported() {
        return isFlag("temporalTablesSupported");
    }
}
