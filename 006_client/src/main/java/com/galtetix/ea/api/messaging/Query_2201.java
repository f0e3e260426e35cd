/*
 * Ties query number 2201 to a DataSource and adds one boolean flag, which AbstractQuery keeps
 * under a single string key.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 2201. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_2201 extends AbstractQuery {

    public Query_2201(DataSource dataSource) {
        super(dataSource, 2201);
    }

    /**
     * Reads the key that setSupportMBCSAutoMapping writes.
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
}
