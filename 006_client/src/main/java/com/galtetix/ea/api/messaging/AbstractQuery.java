/*
 * Base query that carries its routing data beside the named values inherited from DefaultContext.
 * Each subclass constructor fixes the query id, the agent id is set before sending, and the result
 * is stored once a reply is read. sendQuery and setQuery write and read the same DefaultContext
 * form, and receiveResult reads a DefaultResult unless a subclass overrides it.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.DataSource;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The base of every query. A query is its id, the id of the agent it is addressed to, and the
 * named values its sender sets. MessageIO frames the body that sendQuery writes behind three ints
 * (source or agent id, query id, body length), and hands the body of the reply to receiveResult.
 * <p>
 * The body of a query is its named values in the DefaultContext form; the body of a reply is a
 * result in the DefaultResult form. A query with its own layout overrides sendQuery and
 * receiveResult(DataInputStream).
 */
public abstract class AbstractQuery extends DefaultContext implements Query {

    private final DataSource dataSource;
    private final int queryID;
    /**
     * 0 until setAgentID is called; it is kept beside the named values and is not written into the
     * body.
     */
    private int agentID;
    /**
     * Null until setResult stores the reply.
     */
    private Result result;

    protected AbstractQuery(DataSource dataSource, int queryID) {
        this.dataSource = dataSource;
        this.queryID = queryID;
    }

    public int getQueryID() {
        return queryID;
    }

    public int getAgentID() {
        return agentID;
    }

    public void setAgentID(int agentID) {
        this.agentID = agentID;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * @return <code>true</code> when the peer answers this query; MessageIO reads no reply for a
     *         query that returns <code>false</code>.
     */
    public boolean expectResult() {
        return true;
    }

    /**
     * Sets a yes/no value, sent as a byte 1 or 0; the capability setters of the queries use it.
     */
    protected void setFlag(String name, boolean value) {
        // Stored as a named byte, so isFlag reads it back: only 1 is true, and a name never set
        // reads as the default 0, false.
        setByte(name, value ? (byte) 1 : (byte) 0);
    }

    protected boolean isFlag(String name) {
        return getByte(name, (byte) 0) == 1;
    }

    public void sendQuery(DataOutputStream dos) throws IOException, DataNotFoundException {
        writeContext(dos);
    }

    /**
     * Reads the values of a query sent in the form sendQuery writes, as when a notification
     * carries the query that changed the model.
     */
    public void setQuery(DataInputStream dis) throws IOException {
        readContext(dis);
    }

    /**
     * Reads the reply of the given length. The stream may run on past the reply, so the reply must
     * describe its own end; the length is only the size announced in the frame.
     */
    public Result receiveResult(DataInputStream dis, int length) throws IOException {
        // The length is ignored and the reply is read by its own structure, so a subclass whose
        // reply does not describe its own end must override this form.
        return receiveResult(dis);
    }

    public Result receiveResult(DataInputStream dis) throws IOException {
        return DefaultResult.readResult(dis);
    }
}
