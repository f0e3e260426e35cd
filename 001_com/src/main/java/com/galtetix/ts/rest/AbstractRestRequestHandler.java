package com.galtetix.ts.rest;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.Status;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

/**
 * Base class for all request handlers inside the Web server
 */
public abstract class AbstractRestRequestHandler implements RestRequestHandler {
	/**
	 * Nested handlers keyed by HTTP method plus collection name.
	 */
	private HashMap<MapperId, RestRequestHandler> m_context = new HashMap<>();
	protected Gson gson = new GsonBuilder().create();

	/**
	 * Return the target URI of the request
	 * @param request 
	 * @return
	 */
	protected URI getRequestUri(HttpRequest request) {
		String uriString = request.getRequestLine().getUri();
		// URI.create throws IllegalArgumentException when the request target is not a valid URI.
		return URI.create(uriString);
	}

	/**
	 * Register chained handler for URLs of type: /<piece1>/<nested-object>
	 * @param method
	 * @param handler
	 */
	protected void registerNestedCollectionHandler(String method, RestRequestHandler handler) {
		//  Verify not already registered 
		MapperId mapperId = new MapperId(method, handler.getCollectionName());
		// A duplicate method and collection pair throws, but put has already replaced the earlier
		// handler by then.
		RestRequestHandler existing = m_context.put(mapperId, handler);
		if (existing != null) {
			throw new IllegalArgumentException(mapperId.toString());
		}
	}

	/**
	 * Make sure all of the data that was posted is in the request
	 * @param request
	 * @return
	 * @throws UnsupportedOperationException
	 * @throws IOException
	 */
	protected String getEntityJson(HttpRequest request) throws UnsupportedOperationException, IOException {
		// Throws ClassCastException if the request does not carry an entity.
		HttpEntityEnclosingRequest put = (HttpEntityEnclosingRequest) request;
		HttpEntity requestEntity = put.getEntity();
		
		InputStream istr = requestEntity.getContent();
		long contentLength = requestEntity.getContentLength();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte []buffer = new byte[8192];
		// The body may arrive in several chunks
		long read = 0;
		// A negative length means the length is unknown, so read until end of stream; otherwise
		// stop after exactly contentLength bytes.
		while (contentLength < 0 || read < contentLength) {
			// For example, a length of 10000 reads at most 8192 bytes, then at most 1808. The cast
			// is within range because the value never exceeds 8192.
			int max = contentLength < 0 ? buffer.length : (int) Math.min(buffer.length, contentLength - read);
			int count = istr.read(buffer, 0, max);
			if (count < 0) {
				break;
			}
			content.write(buffer, 0, count);
			read += count;
		}
		
		// The stream ended before the declared length arrived.
		if (contentLength >= 0 && read != contentLength) {
			throw new NecessityException("Read " + read + " but expected to read " + contentLength);
		}
		
		// Decoded as UTF-8, the standard encoding for JSON.
		return new String(content.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Returns false while the named status is starting, active or ending. Returns true for any
	 * other state, or when no status exists.
	 */
	protected boolean checkReplicationIdle(String subName) {
		
		PubSubStatusCollection collection = PubSubStatusCollection.getInstance();
		Status subStatus = collection.getPubStatus(subName);
		
		if (subStatus != null) {
			ReplicationState state = subStatus.getState();
			if (state == ReplicationState.STATE_STARTING || state == ReplicationState.STATE_ACTIVE || state == ReplicationState.STATE_ENDING) {
				return false;
			}
		}
		
		return true;
	}
	
   /**
    * Parses the query parameters added to the URL if present
    *
    * @param uri request URI
    * @return The query parameters from a GET request as a Map
    */
    public Map<String, String> getQueryParameters(URI uri) {
        Map<String, String> parms = new HashMap<>();
        String queryString = uri.getQuery();
        if (queryString != null) {
            // Parameters are separated by commas, not '&', and each is split at its first '='. For
            // example, "a=1,b,c=x=y" gives a=1, b=true, c=x=y. Empty names are dropped, and a
            // repeated name keeps its last value.
            StringTokenizer tokenizer = new StringTokenizer(queryString, ",");
            while (tokenizer.hasMoreTokens()) {
                String query = tokenizer.nextToken();
                String queryValue = "true";
                int index = query.indexOf('=');
                if (index != -1) {
                    queryValue = query.substring(index + 1);
                    query = query.substring(0, index);
                }
                if (!"".equals(query)) {
                    parms.put(query, queryValue);
                }
            }
        }
        return parms;
    }

    protected void validateMethod(String method, HttpRequest request, HttpResponse response) throws RestServerException {
		if (!method.equals(request.getRequestLine().getMethod())) {
			// Reported as 500 because a method mismatch means the request was routed to the wrong
			// handler.
			throw new RestServerException(500, "Request method routed in error: " + request.getRequestLine().getMethod());
		}
    }
	/**
	 * Access a chained handler for URLs of type: /<piece1>/<nested-object>
	 * @param mapperId
	 * @return
	 */
	public final RestRequestHandler getNestedCollectionHandler(MapperId mapperId) {
		return m_context.get(mapperId);
	}
	
	/**
	 * The element in the url that indicated this handler
	 */
	@Override
	public abstract String getCollectionName();


    /**
     * Helper method to validate there are no additional path elements
     * @param urlPath
     * @throws RestServerException
     */
    public void assertNoMorePathElements(StringTokenizer urlPath) throws RestServerException {
    	// For example, leftover tokens "x" and "y" give "No such resource: x/y/" with status 404.
    	if (urlPath.hasMoreElements()) {
        	
        	String message;
			message = "No such resource: {0}";
        	StringBuilder builder = new StringBuilder();
        	while (urlPath.hasMoreElements()){
        		builder.append(urlPath.nextToken()).append('/');
        	}
    		message = MessageFormat.format(message, builder.toString());
        	throw new RestServerException(404, message);
        }
    }

}
