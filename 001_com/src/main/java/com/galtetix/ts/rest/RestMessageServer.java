package com.galtetix.ts.rest;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;

import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;

/**
 * Class to start the http server.
 *
 */
public class RestMessageServer {

	/**
	 * Get the server to listen to requests from clients
	 * @param listeningPort port to listen at
	 * @throws EnvironmentUserException if the server could not be started
	 */
	public static void startListening(long listeningPort) throws EnvironmentUserException {
		
		try {
			// The port is narrowed to int by a cast, so values outside the int range wrap. An
			// IOException from start, such as a failure to bind, becomes EnvironmentUserException.
			HttpServer server = ServerBootstrap.bootstrap()
											   .setListenerPort((int) listeningPort)
											   .setServerInfo(TSUtils.getInstance())
											   .setHandlerMapper(new HttpRequestHandlerMapper())
											   .create();
			
			// Start server
			server.start();
			// Logged only after start has returned without an exception.
			Trace.traceAlways("HTTP REST web server listening at port: " + listeningPort);
		} catch (IOException e){
			throw new EnvironmentUserException(ResourceKey.FailedToStartHttpServer, e);
		}
	}
	
}
