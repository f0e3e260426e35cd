/*
 * Handles GET on replications. After the method and path checks, it serializes either a list or a
 * single document with the inherited gson instance and returns it as the body with status 200.
 */
package com.galtetix.ts.rest.resource.v1.replication;

import com.galtetix.ts.rest.RestServerException;
import com.galtetix.ts.rest.resource.v1.AbstractReplicationRestRequestHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;

public class ReplicationGetRestRequestHandler extends AbstractReplicationRestRequestHandler {

	@Override
	public void handle(String method, String entityName, StringTokenizer urlPath, HttpRequest request, HttpResponse response, HttpContext context) throws RestServerException, UnsupportedOperationException, IOException, HttpException {

		this.validateMethod("GET", request, response);
		this.assertNoMorePathElements(urlPath);

		Object result = null;
		// Without an entity name the caller asked for the collection, so an empty array is sent
		// and serializes as []; with a name, a fresh document is sent.
		if (entityName == null) {
			result = new ReplicationGetDocument[0];
		} else {
			result = new ReplicationGetDocument();
		}

		String json = gson.toJson(result);
		// US_ASCII encoding replaces any non-ASCII character with '?' in the body.
		HttpEntity entity = new ByteArrayEntity(json.getBytes(StandardCharsets.US_ASCII));
		response.setEntity(entity);

		response.setStatusCode(HttpStatus.SC_OK);
	}

}
