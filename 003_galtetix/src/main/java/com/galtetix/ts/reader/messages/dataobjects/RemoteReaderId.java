/*
 * Immutable host and port pair used as a lookup key for remote readers. equals and hashCode both
 * use exactly these two fields, so equal ids always hash alike in hash-based sets and maps.
 */
package com.galtetix.ts.reader.messages.dataobjects;

/**
 * Identifies a remote reader by the host and port it listens on. Ids with the same host and port
 * are equal, so an id built from the configuration finds the reader registered under it.
 */
public class RemoteReaderId
{
    private final String host;
    private final int port;

    public RemoteReaderId(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null host adds 0, which matches equals, where two null hosts count as equal. Example:
        // host "h" (hash 104) and port 7 give 31 * (31 + 104) + 7 = 4192.
        result = prime * result + ((host == null) ? 0 : host.hashCode());
        result = prime * result + port;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison rather than instanceof, so an instance of a subclass never equals
        // a plain RemoteReaderId.
        if (getClass() != obj.getClass())
            return false;
        RemoteReaderId other = (RemoteReaderId) obj;
        if (host == null)
        {
            if (other.host != null)
                return false;
        }
        else if (!host.equals(other.host))
            return false;
        if (port != other.port)
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        // Gives host:port, and "null:port" when the host is null.
        return host + ":" + port;
    }
}
