package com.galtetix.ts.rest.resource.v1.secret;

import com.galtetix.ts.rest.RestServerException;
import com.galtetix.ts.rest.resource.v1.AbstractSecretRestRequestHandler;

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

/**
 * Handles secrets REST method gets for the types of secrets. Returns a list when no
 * secret is named, otherwise a single document.
 */
public class SecretsGetRestRequestHandler extends AbstractSecretRestRequestHandler {

  /**
   * {@inheritDoc}
   */
  @Override
  public void handle(String requestMapping, String suffixPath, StringTokenizer resourcePath, HttpRequest request, HttpResponse response, HttpContext context) throws RestServerException, UnsupportedOperationException, IOException, HttpException {

    // Nothing specific to test for this method other than if it is a "GET".
    // In this handler only GET is accepted.
    validateMethod("GET", request, response);

    // Make sure there are no more path elements
    assertNoMorePathElements(resourcePath);

    // Declared as Object so Gson renders a JSON array for the collection and a JSON object for a
    // single secret.
    Object result = null;
    
    // Without a suffix path the whole collection is requested. A suffix path names one secret.
    if(suffixPath==null) {
      // Return an empty list of secrets
      result = new SecretGetDocument[0];
      
    } else {
      // A certain secret was requested - return an empty document
      result = new SecretGetDocument();
    }
    
    // Convert the secrets to JSON.
    String json = gson.toJson(result);

    // Build the entity to send and set the string to be immediately rendered to the stream.
    HttpEntity entity = new ByteArrayEntity(json.getBytes(StandardCharsets.US_ASCII));
    // The body is US-ASCII encoded, so any character in the JSON outside ASCII is replaced during
    // the encoding.
    response.setEntity(entity);
    response.setStatusCode(HttpStatus.SC_OK);
  }

}
