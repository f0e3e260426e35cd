/*
 * Fixes query id 26; MonitorAgentListener sets wantEncryption to 1 and switches to TLS only when
 * the reply's useEncryption is 1.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Asks the access server whether the connection goes on encrypted.
 */
public class Query_Negotiate_Encryption extends AbstractQuery {

    public static final int QUERY_ID = 26;

    public Query_Negotiate_Encryption(DataSource dataSource) {
        super(dataSource, QUERY_ID);
    }
}
