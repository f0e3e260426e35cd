package com.ibm.dataworks.lift;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/**
 * The Lift REST web server implements each Lift request with method handlers. All handlers implement the
 * {@link LiftHttpRequestHandler} interface. {@link LiftHttpRequestMapper} handles {@link LiftHttpException} exceptions
 * thrown by a handler by setting the response status and message accordingly; other exceptions are reported with a 500
 * status and the exception message.
 */
public interface LiftHttpRequestHandler {

    /**
     * Implement this method to handle a Lift REST request.
     * 
     * @param activityId activity name in request
     * @param objectPath sub-object in request URI requested
     * @param request request for activity
     * @param response response with status code, any content, and optional failure reason phrase
     * @param context context for request
     * 
     * @throws LiftHttpException HTTP method handler implementations must throw {@code LiftHttpException} when
     *         appropriate
     * @throws UnsupportedOperationException HTTP client implementations must throw
     *         {@code UnsupportedOperationException} when appropriate
     * @throws IOException for other failures
     * @throws HttpException for non-recoverable errors
     */
    void handle(String activityId, String objectPath, HttpRequest request, HttpResponse response, HttpContext context)
            throws LiftHttpException, UnsupportedOperationException, IOException, HttpException;

}
