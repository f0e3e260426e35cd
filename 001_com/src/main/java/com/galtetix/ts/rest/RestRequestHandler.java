package com.galtetix.ts.rest;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/**
 * This class works as part of the Web Server
 */
public interface RestRequestHandler {

    /**
     * Serve the method handled by this instance
	 * @throws IOException 
     */
    public void handle(String method, String resourcePath, StringTokenizer urlPath, HttpRequest request, HttpResponse response, HttpContext context) throws RestServerException, UnsupportedOperationException, IOException, HttpException;

    /**
     * This name is half of the routing key. At the root it must be lower case, because the version
     * token is lowercased before lookup.
     */
    public String getCollectionName();
}
