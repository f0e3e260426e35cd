/*
 * Ties query number 3036 to a DataSource and adds two boolean flags, each kept by AbstractQuery
 * under a string key that its setter and getter share.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 3036. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_3036 extends AbstractQuery {

    public Query_3036(DataSource dataSource) {
        super(dataSource, 3036);
    }

    /**
     * Reads the same key that setSupportMBCSAutoMapping writes, even though the two method names
     * differ.
     */
    public boolean isMBCSAutoMappingSupported() {
        return isFlag("MBCSAutoMappingSupported");
    }

    /**
     * Asks for the multi-byte character set automatic mapping details in the reply.
     */
    public void setSupportMBCSAutoMapping(boolean value) {
        setFlag("MBCSAutoMappingSupported", value);
    }

    /**
     * Asks for the temporal table details of the tables in the reply.
     */
    public void setTemporalTablesSupported(boolean value) {
        setFlag("temporalTablesSupported", value);
    }

    /**
     * The key string here must stay identical to the one in setTemporalTablesSupported, or the
     * getter would read a different flag.
     */
    public boolean isTemporalTablesSupported() {
        return isFlag("temporalTablesSupported");
    }
}
