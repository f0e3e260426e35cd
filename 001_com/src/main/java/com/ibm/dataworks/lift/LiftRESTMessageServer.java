/*
 * Starts the embedded HTTP server for the Lift REST API, sending every request through a
 * LiftHttpRequestHandlerMapper.
 */
package com.ibm.dataworks.lift;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;

import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;

/**
 * This class encapsulates the initial configuration of the REST web server that supports Lift URLs.
 */
public class LiftRESTMessageServer {

    /**
     * Creates and starts an {@link HttpServer} listening on the given port, with all Lift requests mapped by a
     * {@link LiftHttpRequestHandlerMapper}.
     * 
     * @param port port to listen on
     * @throws EnvironmentUserException if an error occurs starting the server on the port
     */
    public static void startListening(long port) throws EnvironmentUserException {
        try {
            // The long port is cast to int for the listener.
            HttpServer server =
                    ServerBootstrap.bootstrap().setListenerPort((int) port).setServerInfo(TSUtils.getInstance())
                            .setHandlerMapper(new LiftHttpRequestHandlerMapper()).create();

            server.start();
            // This line is traced only after start returns without an exception.
            Trace.traceAlways("HTTP REST web server listening at port: " + port);
        } catch (IOException e) {
            // An IOException from creating or starting the server is rethrown as an
            // EnvironmentUserException with the FailedToStartHttpServer resource key.
            throw new EnvironmentUserException(ResourceKey.FailedToStartHttpServer, e);
        }
    }

}
