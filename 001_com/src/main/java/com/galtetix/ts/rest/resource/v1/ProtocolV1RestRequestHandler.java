/*
 * Dispatches v1 requests to the secret and replication handlers. The constructor registers one
 * handler per HTTP method for each collection. handle takes the first remaining path token as the
 * collection name and the optional second as the entity name. It then looks up the handler for
 * that method and collection, and passes it the tokenizer with whatever tokens are left. An empty
 * path gives 400 and an unknown method/collection pair gives 404.
 */
package com.galtetix.ts.rest.resource.v1;

import com.galtetix.ts.rest.AbstractRestRequestHandler;
import com.galtetix.ts.rest.MapperId;
import com.galtetix.ts.rest.RestRequestHandler;
import com.galtetix.ts.rest.RestServerException;
import com.galtetix.ts.rest.resource.v1.replication.ReplicationDeleteRestRequestHandler;
import com.galtetix.ts.rest.resource.v1.replication.ReplicationGetRestRequestHandler;
import com.galtetix.ts.rest.resource.v1.replication.ReplicationPostRestRequestHandler;
import com.galtetix.ts.rest.resource.v1.replication.ReplicationPutRestRequestHandler;
import com.galtetix.ts.rest.resource.v1.secret.SecretsDeleteRestRequestHandler;
import com.galtetix.ts.rest.resource.v1.secret.SecretsGetRestRequestHandler;
import com.galtetix.ts.rest.resource.v1.secret.SecretsPostRestRequestHandler;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

public class ProtocolV1RestRequestHandler extends AbstractRestRequestHandler {

	public ProtocolV1RestRequestHandler() {
		// PUT on secrets is registered to the same handler class as POST, so both methods run the
		// same secret-creation logic.
		super.registerNestedCollectionHandler("POST", new SecretsPostRestRequestHandler());
		super.registerNestedCollectionHandler("PUT", new SecretsPostRestRequestHandler());
		super.registerNestedCollectionHandler("GET", new SecretsGetRestRequestHandler());
		super.registerNestedCollectionHandler("DELETE", new SecretsDeleteRestRequestHandler());

		super.registerNestedCollectionHandler("POST", new ReplicationPostRestRequestHandler());
		super.registerNestedCollectionHandler("PUT", new ReplicationPutRestRequestHandler());
		super.registerNestedCollectionHandler("GET", new ReplicationGetRestRequestHandler());
		super.registerNestedCollectionHandler("DELETE", new ReplicationDeleteRestRequestHandler());
	}

	@Override
	public void handle(String method, String entityName, StringTokenizer urlPath, HttpRequest request, HttpResponse response, HttpContext context) throws RestServerException, UnsupportedOperationException, IOException, HttpException {
		if (!urlPath.hasMoreElements()) {
			// In MessageFormat a single quote escapes, so the doubled quotes print one literal
			// quote around the URI.
			String message = "No data requested: ''{0}''";
			message = MessageFormat.format(message, request.getRequestLine().getUri());
			throw new RestServerException(HttpStatus.SC_BAD_REQUEST, message);
		}
		String collectionName = urlPath.nextToken();
		// The incoming entity name is discarded; with remaining tokens "replications" and "r1",
		// collectionName is "replications" and entityName "r1", while a path with only
		// "replications" leaves entityName null.
		entityName = null;
		if (urlPath.hasMoreElements()) {
			entityName = urlPath.nextToken();
		}

		MapperId mapperId = new MapperId(method, collectionName);
		// The lookup key pairs the HTTP method with the collection token, so GET and DELETE on one
		// collection reach different handlers.
		RestRequestHandler collectionHandler = this.getNestedCollectionHandler(mapperId);
		if (collectionHandler == null) {
			String message = "Resource does not exist: ''{0}''";
			message = MessageFormat.format(message, collectionName);
			throw new RestServerException(HttpStatus.SC_NOT_FOUND, message);
		}

		// Any tokens after the entity name stay in urlPath for the nested handler to check.
		collectionHandler.handle(method, entityName, urlPath, request, response, context);
	}

	@Override
	public String getCollectionName() {
		return "v1";
	}
}
