/*
 * Passes number 1022 to AbstractQuery and adds a single write-only flag, stored under its string
 * name.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 1022. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_1022 extends AbstractQuery {

    public Query_1022(DataSource dataSource) {
        super(dataSource, 1022);
    }

    /**
     * Asks for the extended data type details of each column in the reply.
     */
    public void setExtendedDataTypeInfo(boolean value) {
        // Keep this literal exact; another spelling would store a separate flag.
        setFlag("extendedDataTypeInfo", value);
    }
}
