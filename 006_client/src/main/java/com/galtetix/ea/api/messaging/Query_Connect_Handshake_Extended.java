/*
 * Holds the login query, with its fixed id of 20, together with the id of the reply frame, which
 * the caller records after reading the reply.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;

/**
 * Logs in to the access server. The query id of the reply tells the server's message version.
 */
public class Query_Connect_Handshake_Extended extends AbstractQuery {

    public static final int QUERY_ID = 20;

    public Query_Connect_Handshake_Extended(DataSource dataSource) {
        super(dataSource, QUERY_ID);
    }

    /**
     * The reply id of a server of this version: the negated query id, as for every reply.
     */
    public static final int CURRENT_RESPONSE_ID = -QUERY_ID;

    /**
     * Zero until setResponseId runs; a value equal to CURRENT_RESPONSE_ID, which is -20, means the
     * server replied as this version does.
     */
    private int responseId;

    /**
     * Sets the query id that the reply frame carried.
     */
    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    public int getResponseId() {
        return responseId;
    }
}
