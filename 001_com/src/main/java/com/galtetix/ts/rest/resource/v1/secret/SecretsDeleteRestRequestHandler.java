package com.galtetix.ts.rest.resource.v1.secret;

import com.galtetix.ts.rest.RestServerException;
import com.galtetix.ts.rest.resource.v1.AbstractSecretRestRequestHandler;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

/**
 * Handles secrets REST method deletes for the types of secrets.
 */
public class SecretsDeleteRestRequestHandler extends AbstractSecretRestRequestHandler {

  /**
   * {@inheritDoc}
   */
  @Override
  public void handle(String requestMapping, String suffixPath, StringTokenizer resourcePath, HttpRequest request, HttpResponse response, HttpContext context) throws RestServerException, UnsupportedOperationException, IOException, HttpException {

    // In this handler only DELETE is accepted.
    validateMethod("DELETE", request, response);

    // Make sure there are no more path elements
    assertNoMorePathElements(resourcePath);

    // Also get the secret from the query - which may or may not be present.
    if (suffixPath != null) {
      // Suffix path was specified
      doDeleteSecret(suffixPath);
    } else {
      // Did we got query parameters?
      final URI requestUri = getRequestUri(request);
      // Query parameters are read from the request URI only when no suffix path names a secret.
      final Map<String, String> queryParameters = getQueryParameters(requestUri);

      for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
        // See what secrets has to be deleted
        final String label = parameter.getKey();
        final String value = parameter.getValue();
      }

    }

    // The status is OK whether the secret came from the suffix path or from the query parameters.
    response.setStatusCode(HttpStatus.SC_OK);
  }

  private void doDeleteSecret(String suffixPath) {
  }
}
