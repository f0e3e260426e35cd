/*
 * Stand-in for the network server of the PointBase embedded SQL database (com.pointbase.net), which
 * no registry serves. It starts Apache Derby's network server, through which the stand-in's driver
 * opens jdbc:pointbase:server://localhost:PORT/... URLs.
 */
package com.pointbase.net;

import org.apache.derby.drda.NetworkServerControl;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;

public class netServer
{
    /** PointBase's default server port. */
    private static final int DEFAULT_PORT = 9092;

    private static final long START_TIMEOUT_MILLIS = 30000;

    /**
     * Starts a server. Arguments: /port:N (else 9092) and /noconsole (no server messages on
     * standard output). The server keeps running after this returns.
     *
     * @throws RuntimeException if the server cannot start; for a port in use its message names
     *             java.net.BindException
     */
    public static void main(String[] args)
    {
        int port = DEFAULT_PORT;
        boolean console = true;
        for (String arg : args)
        {
            if (arg.toLowerCase().startsWith("/port:"))
            {
                port = Integer.parseInt(arg.substring("/port:".length()).trim());
            }
            else if (arg.equalsIgnoreCase("/noconsole"))
            {
                console = false;
            }
        }
        new netServer().startServer(port, console);
    }

    /**
     * Starts a server on localhost at the port and returns once it takes connections.
     *
     * @param console whether server messages go to standard output
     * @throws RuntimeException if the server cannot start; for a port in use its message names
     *             java.net.BindException
     */
    public void startServer(int port, boolean console)
    {
        try
        {
            InetAddress localhost = InetAddress.getByName("localhost");
            // Derby reports a port in use only in its log, so the port is tried here first.
            new ServerSocket(port, 1, localhost).close();
            NetworkServerControl server = new NetworkServerControl(localhost, port);
            server.start(console ? new PrintWriter(System.out, true) : null);
            long deadline = System.currentTimeMillis() + START_TIMEOUT_MILLIS;
            while (true)
            {
                try
                {
                    server.ping();
                    return;
                }
                catch (Exception notYet)
                {
                    if (System.currentTimeMillis() > deadline)
                    {
                        throw notYet;
                    }
                    Thread.sleep(100);
                }
            }
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new RuntimeException("Could not start server due to " + e, e);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Could not start server due to " + e, e);
        }
    }
}
