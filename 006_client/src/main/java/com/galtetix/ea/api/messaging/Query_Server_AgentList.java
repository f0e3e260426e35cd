/*
 * Fixes query id 22 for the login and agent list query and adds one boolean named flag,
 * ASSupportMultiUserConfig, which is kept in AbstractQuery's values.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Logs in to the access server and asks for the agents (data stores) the user may use.
 */
public class Query_Server_AgentList extends AbstractQuery {

    public static final int QUERY_ID = 22;

    public Query_Server_AgentList(DataSource dataSource) {
        super(dataSource, QUERY_ID);
    }

    /**
     * Asks for the multi-user configuration of each agent in the reply.
     */
    public void setASSupportMultiUserConfig(boolean supported) {
        setFlag("ASSupportMultiUserConfig", supported);
    }

    /**
     * Reads the flag under the same key the setter writes, so the two strings must change
     * together.
     */
    public boolean isASSupportMultiUserConfig() {
        return isFlag("ASSupportMultiUserConfig");
    }
}
