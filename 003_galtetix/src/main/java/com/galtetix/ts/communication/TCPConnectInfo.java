package com.galtetix.ts.communication;

/** 
 *  Immutable holder of a TCP host and port.
 */

public class TCPConnectInfo {

    /**
     * These fields are set only by the constructor, since the class has no setters.
     */
    private String host;
    private int port;

    public TCPConnectInfo(String hostIn, int portIn) {
        host = hostIn;
        port = portIn;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

}
