/*
 * Handles PUT on replications. It performs only the method and path checks and answers 200.
 */
package com.galtetix.ts.rest.resource.v1.replication;

import com.galtetix.ts.rest.RestServerException;
import com.galtetix.ts.rest.resource.v1.AbstractReplicationRestRequestHandler;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

public class ReplicationPutRestRequestHandler extends AbstractReplicationRestRequestHandler {

	@Override
	public void handle(String method, String entityName, StringTokenizer urlPath, HttpRequest request, HttpResponse response, HttpContext context) throws RestServerException, UnsupportedOperationException, IOException, HttpException {

		this.validateMethod("PUT", request, response);
		this.assertNoMorePathElements(urlPath);

		// The request body is never read here, so any payload is accepted once both checks pass.
		response.setStatusCode(HttpStatus.SC_OK);
	}

}
