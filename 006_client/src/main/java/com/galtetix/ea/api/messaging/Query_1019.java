/*
 * Passes number 1019 to AbstractQuery and adds one write-only flag setter that stores its value
 * under a string name.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 1019. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_1019 extends AbstractQuery {

    public Query_1019(DataSource dataSource) {
        super(dataSource, 1019);
    }

    /**
     * Asks for the temporal table details of the tables in the reply.
     */
    public void setTemporalTablesSupported(boolean value) {
        // A misspelt key still compiles, so this literal must stay identical to the flag name used
        // elsewhere.
        setFlag("temporalTablesSupported", value);
    }
}
