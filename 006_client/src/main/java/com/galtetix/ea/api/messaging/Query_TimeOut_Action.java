/*
 * Sends a timeout decision whose query id is the chosen action. When told to keep waiting, it
 * routes the late reply to the waiting query, so that query still gets its result.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataSource;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * What to do about a query that timed out; the action is the query id: 7000 keeps waiting for the
 * reply of the waiting query, 7001 gives it up and logs out, 7002 disconnects the hanging agent.
 */
public class Query_TimeOut_Action extends AbstractQuery {

    /**
     * Null unless setWaitingQuery is called; once set, receiveResult parses replies in that
     * query's format instead of this one's.
     */
    private AbstractQuery waitingQuery;

    public Query_TimeOut_Action(DataSource dataSource, int action) {
        super(dataSource, action);
    }

    public Query_TimeOut_Action(DataSource dataSource, int action, int hangingAgentId) {
        super(dataSource, action);
        // Stored as a named value so it is written with the query like any other value.
        setInt("hangingAgentId", hangingAgentId);
    }

    public void setWaitingQuery(AbstractQuery waitingQuery) {
        this.waitingQuery = waitingQuery;
    }

    public Query getWaitingQuery() {
        return waitingQuery;
    }

    public int getHangingAgentId() {
        // Returns 0 when the two-argument constructor was used and no id was set.
        return getInt("hangingAgentId", 0);
    }

    /**
     * The reply to a query kept waiting is the reply of that query, so it is read and kept as the
     * result of the waiting query too.
     */
    public Result receiveResult(DataInputStream dis, int length) throws IOException {
        if (waitingQuery == null) {
            return super.receiveResult(dis, length);
        }
        Result result = waitingQuery.receiveResult(dis, length);
        waitingQuery.setResult(result);
        return result;
    }
}
