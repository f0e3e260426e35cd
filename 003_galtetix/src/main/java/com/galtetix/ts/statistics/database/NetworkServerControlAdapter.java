/*
 * Thin wrapper that binds Derby's NetworkServerControl to one address and port at construction.
 * Its start, shutdown and ping calls forward directly and let Derby's exceptions propagate
 * unchanged.
 */
package com.galtetix.ts.statistics.database;

import java.io.PrintWriter;
import java.net.InetAddress;

import org.apache.derby.drda.NetworkServerControl;

/*
 *    Wrapper around the Derby network server control
 */
public class NetworkServerControlAdapter {

    private NetworkServerControl serverObject = null;

    //    Constructor
    public NetworkServerControlAdapter(InetAddress inetAddress,int server_port) throws Exception  {
        // Only creates the control object; the server does not listen until start is called.
        serverObject  = new NetworkServerControl(inetAddress, server_port);
    }

    public void start(PrintWriter consoleWriter) throws Exception {
         serverObject.start(consoleWriter);
    }

    public void shutdown() throws Exception {
         serverObject.shutdown();
    }

    public void ping() throws Exception {
         serverObject.ping();
    }
};
