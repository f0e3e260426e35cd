/*
 * Routes each HTTP request to a registered RestRequestHandler, keyed by the request method and the
 * first path segment, which is treated as the protocol version. The constructor registers one
 * handler under five methods, and duplicate keys abort construction. handle() answers 400 when the
 * version is missing or the method/version pair is unknown. Otherwise it forwards the rest of the
 * path tokens to the handler. Exceptions from the handler are traced and turned into the response
 * status and reason phrase instead of propagating.
 */
package com.galtetix.ts.rest;

import com.galtetix.ts.rest.resource.v1.ProtocolV1RestRequestHandler;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * This class works as part of the Web Server 
 * this class is responsible for *root* of the URI path to divide between different protocols.
 */
public class HttpRequestMapper implements HttpRequestHandler {
	/**
	 * Lookup table from method-plus-version keys to the handler serving that version.
	 */
	private HashMap<MapperId, RestRequestHandler> m_contextRoot = new HashMap<>();
	
	public HttpRequestMapper() {
		
		RestRequestHandler protocolV1HttpRequestHandler = new ProtocolV1RestRequestHandler();
		
		String collectionName = protocolV1HttpRequestHandler.getCollectionName();
		addMapping("POST", collectionName, protocolV1HttpRequestHandler);
		addMapping("PUT", collectionName, protocolV1HttpRequestHandler);
		addMapping("GET", collectionName, protocolV1HttpRequestHandler);
		addMapping("DELETE", collectionName, protocolV1HttpRequestHandler);
		addMapping("PATCH", collectionName, protocolV1HttpRequestHandler);
		
	}
	
	/**
	 * Throws IllegalStateException if the key is already present, but the earlier handler has
	 * already been overwritten by put.
	 */
	private void addMapping(String method, String collectionName, RestRequestHandler handler) {
		//  Verify not already registered 
		MapperId mapperId = new MapperId(method, collectionName);
		RestRequestHandler existing = m_contextRoot.put(mapperId, handler);
		if (existing != null) {
			throw new IllegalStateException(mapperId.toString());
		}
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		
		// Upper-cased with a fixed locale so that keys match regardless of the default locale, for
		// example "get" becomes "GET".
		String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);

		String uriString = request.getRequestLine().getUri();
		URI uri = URI.create(uriString); 

		String path = uri.getPath();
		
		//
		// Get the string of the protocol version
		//
		StringTokenizer tokenizer = new StringTokenizer(path, "/");
		String protocolVersion = null;
		// A path of "/" or an empty path yields no token, so protocolVersion stays null and the
		// request gets 400.
		if (tokenizer.hasMoreElements()) {
			protocolVersion = tokenizer.nextToken().toLowerCase();
		}
		if ((protocolVersion == null) || protocolVersion.equals("")) {
    		response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
    		response.setReasonPhrase("Protocol version required");
			return;
		}
		
		// Get the RestRequestMapper for this specific protocol version
		//
		MapperId mapperId = new MapperId(method, protocolVersion);
		// For example, GET /v1/x looks up the key GET_v1, using the lower-cased version string.
		RestRequestHandler protocolHandler = m_contextRoot.get(mapperId);
		
		if (protocolHandler == null) {
			response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
			String message = "Unsupported API method ''{0}'' and protocol version ''{1}''";
			message = MessageFormat.format(message, method, protocolVersion);
			response.setReasonPhrase(message);
			return;
		}
		
		try {
			// The tokenizer has already consumed the version segment, so the handler sees only the
			// remaining segments, such as "x" in /v1/x.
			protocolHandler.handle(method, protocolVersion, tokenizer, request, response, context);
		} catch (RestServerException e) {
			Trace.traceAlways(e);
			// RestServerException supplies its own HTTP status, while every other caught exception
			// maps to 500.
			setResponseTo(response, e.getStatus(), e);
		} catch (HttpException e) {
			Trace.traceAlways(e);
			setResponseTo(response, HttpStatus.SC_INTERNAL_SERVER_ERROR, e);
		} catch (IOException e) {
			Trace.traceAlways(e);
			setResponseTo(response, HttpStatus.SC_INTERNAL_SERVER_ERROR, e);
		} catch (RuntimeException e) {
			Trace.traceAlways(e);
			setResponseTo(response, HttpStatus.SC_INTERNAL_SERVER_ERROR, e);
		}
	}

	/**
	 * The exception message becomes the reason phrase, which may be null when the exception has no
	 * message.
	 */
	private void setResponseTo(HttpResponse response, int status, Exception e) {
		response.setStatusCode(status);
		response.setReasonPhrase(e.getMessage());
	}
}
