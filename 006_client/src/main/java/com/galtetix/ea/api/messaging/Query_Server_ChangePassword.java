/*
 * Fixes query id 23 for the password change; EaMessageDescription names it Server_ChangePassword
 * in traces through this constant.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Changes an access server user's password.
 */
public class Query_Server_ChangePassword extends AbstractQuery {

    public static final int QUERY_ID = 23;

    public Query_Server_ChangePassword(DataSource dataSource) {
        super(dataSource, QUERY_ID);
    }
}
