/*
 * Handles POST on replications: it checks method and path, parses the request body into a
 * ReplicationPutDocument with gson, validates it, and answers 200.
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

public class ReplicationPostRestRequestHandler extends AbstractReplicationRestRequestHandler {

	@Override
	public void handle(String method, String entityName, StringTokenizer urlPath, HttpRequest request, HttpResponse response, HttpContext context) throws RestServerException, UnsupportedOperationException, IOException, HttpException {

		this.validateMethod("POST", request, response);
		this.assertNoMorePathElements(urlPath);

		String entityJson = this.getEntityJson(request);
		ReplicationPutDocument replication = gson.fromJson(entityJson, ReplicationPutDocument.class);
		// Throws on a missing or wrong api_version, kind or metadata.name, so the 200 below is set
		// only for a document that passed these checks.
		replication.validate();

		response.setStatusCode(HttpStatus.SC_OK);
	}

}
