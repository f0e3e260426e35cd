package com.galtetix.ts.rest;

import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * This class works as part of the Web Server
 */
public class HttpRequestHandlerMapper extends UriHttpRequestHandlerMapper {

    public HttpRequestHandlerMapper() {
    	
    	HttpRequestMapper requestMapper = new HttpRequestMapper();

        //
        // The first element of the URI is the protocol version:
        //
        // /protocol/second/third
        //
        String protocolVersion = "/*";
        
    	register(protocolVersion, requestMapper);

    }
  
}
