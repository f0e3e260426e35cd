/*
 * Fixes query id 21 for the user details query; EaMessageDescription names it Server_GetUserInfo
 * in traces through this constant.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Asks the access server for the logged-in user's details.
 */
public class Query_Server_GetUserInfo extends AbstractQuery {

    public static final int QUERY_ID = 21;

    public Query_Server_GetUserInfo(DataSource dataSource) {
        super(dataSource, QUERY_ID);
    }
}
