package com.galtetix.ts.rest.resource.v1.secret;

import com.galtetix.ts.rest.RestServerException;
import com.galtetix.ts.rest.resource.v1.AbstractSecretRestRequestHandler;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

/**
 * Handles secrets REST method posts for the types of secrets.
 * 
 * PUT requests are accepted as well.
 */
public class SecretsPostRestRequestHandler extends AbstractSecretRestRequestHandler {

  /**
   * {@inheritDoc}
   */
  @Override
  public void handle(String requestMapping, String suffixPath, StringTokenizer resourcePath, HttpRequest request, HttpResponse response, HttpContext context) throws RestServerException, UnsupportedOperationException, IOException, HttpException {

    // Check if this is a POST or a PUT
    if ("POST".equalsIgnoreCase(requestMapping) || "PUT".equalsIgnoreCase(requestMapping)) {
      // Yes we support it
    } else {
      // The method is checked through requestMapping, in any case. Any other mapping is treated as
      // a routing error and answered with 500, not 405.
      String message = "Request method routed in error: {0}";
      message = MessageFormat.format(message, requestMapping);
      throw new RestServerException(HttpStatus.SC_INTERNAL_SERVER_ERROR, message);
    }
    
    // Make sure there are no more path elements
    assertNoMorePathElements(resourcePath);

    String entityJson = getEntityJson(request);
    
    // A body that is not valid JSON for SecretPutDocument fails in Gson before validate runs.
    SecretPutDocument secret = gson.fromJson(entityJson, SecretPutDocument.class);
    secret.validate();

    response.setStatusCode(HttpStatus.SC_OK);
  }
}
