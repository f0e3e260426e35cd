/*
 * A plain serializable host and port holder, filled through its setters; until they are called,
 * the host stays null and the port stays zero.
 */
package com.galtetix.ts.reader.messages.dataobjects;

import java.io.Serializable;

/**
 * Host and port on which a peer (the engine, for a remote reader) can be reached. It travels
 * inside serialized custom messages.
 */
public class AgentContactInfo implements Serializable
{
    /**
     * A fixed id means an incompatible field change must raise this value, or old serialized
     * copies may deserialize wrongly.
     */
    private static final long serialVersionUID = 1L;

    private String host;
    private int port;

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    @Override
    public String toString()
    {
        return "AgentContactInfo [host=" + host + ", port=" + port + "]";
    }
}
