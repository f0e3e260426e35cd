/*
 * Passes number 1021 to AbstractQuery and pairs a flag setter with a getter that reads the same
 * named value back.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 1021. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_1021 extends AbstractQuery {

    public Query_1021(DataSource dataSource) {
        super(dataSource, 1021);
    }

    /**
     * Asks for the temporal table details of the tables in the reply.
     */
    public void setTemporalTablesSupported(boolean value) {
        setFlag("temporalTablesSupported", value);
    }

    /**
     * Returns what isFlag holds for this key; both literals must stay identical for a set value to
     * read back.
     */
    public boolean isTemporalTablesSupported() {
        return isFlag("temporalTablesSupported");
    }
}
