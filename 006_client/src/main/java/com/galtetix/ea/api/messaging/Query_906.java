/*
 * Fixes query id 906 and adds one boolean named flag, ASSupportMultiUserConfig, which is stored
 * with the query's other values.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Query 906. Its sender sets its values by name; AbstractQuery writes them and reads the reply.
 */
public class Query_906 extends AbstractQuery {

    public Query_906(DataSource dataSource) {
        super(dataSource, 906);
    }

    public void setASSupportMultiUserConfig(boolean value) {
        setFlag("ASSupportMultiUserConfig", value);
    }

    /**
     * Uses the same key string as the setter, so the two must change together.
     */
    public boolean isASSupportMultiUserConfig() {
        return isFlag("ASSupportMultiUserConfig");
    }
}
