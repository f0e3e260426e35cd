/*
 * Handles DELETE on replications. It runs the method and path checks first, then takes a single
 * entity from the path or, without one, reads the query parameters. It answers 200 when no check
 * throws.
 */
package com.galtetix.ts.rest.resource.v1.replication;

import com.galtetix.ts.rest.RestServerException;
import com.galtetix.ts.rest.resource.v1.AbstractReplicationRestRequestHandler;

import java.io.IOException;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

public class ReplicationDeleteRestRequestHandler extends AbstractReplicationRestRequestHandler {

	@Override
	public void handle(String method, String entityName, StringTokenizer urlPath, HttpRequest request, HttpResponse response, HttpContext context) throws RestServerException, UnsupportedOperationException, IOException, HttpException {

		this.validateMethod("DELETE", request, response);
		this.assertNoMorePathElements(urlPath);

		// An entity name came from the path segment after "replications", so only that one
		// replication is targeted.
		if (entityName != null) {
			this.doDeleteReplication(entityName);
		} else {
			Map<String, String> queryParameters = this.getQueryParameters(this.getRequestUri(request));
			for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
				String label = parameter.getKey();
				String value = parameter.getValue();
			}

			// TODO handle query parameters
		}

		// Reached only when neither check above threw, so both branches end with 200.
		response.setStatusCode(HttpStatus.SC_OK);
	}

	private void doDeleteReplication(@SuppressWarnings("unused") String entityName) {
	}

}
