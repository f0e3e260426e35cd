/*
 * Dispatches every request under /lift/activities/ to a Lift handler. handle splits the request
 * path into an activity name and a sub-object and turns the upper-cased method and the sub-object
 * into a lookup key. It then calls the handler registered for that key, turning a
 * LiftHttpException, HttpException, IOException or RuntimeException from the handler into a status
 * code and reason phrase. mapperId builds the keys for both registration and lookup, so the two
 * always agree; a key with no handler gets 404.
 */
package com.ibm.dataworks.lift;

import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Maps HTTP REST functions by method name and sub-object in request URI to method handlers for each {@link HttpRequest}
 * passed to {@link #handle(HttpRequest, HttpResponse, HttpContext) handle}.
 */
public class LiftHttpRequestMapper implements HttpRequestHandler {

    /** Cataloged handlers for each mapped method and URI sub-object */
    private HashMap<String, AbstractLiftHttpRequestHandler> m_methodMap = new HashMap<String, AbstractLiftHttpRequestHandler>();

    /**
     * Handles an HTTP Request by invoking the handler for the specified method, or returning status 404 if no method
     * handler is configured. The following exceptions are handled as follows:
     * 
     * {@link LiftHttpException} - if thrown by the method handler, then the status is set to the
     * {@link LiftHttpException#getStatus() exception status} and the reason phrase is set to the {@link
     * LiftHttpException#getMessage() exception message}.
     * 
     * {@link HttpException}, {@link IOException} and {@link RuntimeException} - if thrown by the method handler, then
     * the status is set to 500 and the reason phrase is set to the exception message.
     * 
     * @param request the HTTP request made by the client
     * @param response the HTTP response that will be sent back to the client
     * @param context the context for the HTTP connection
     * 
     * @throws HttpException for non-recoverable errors.
     * @throws IOException for recoverable errors.
     */
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException,
            IOException {
        // Upper-casing with a fixed locale lets "get" match the upper-case keys registered by
        // LiftHttpRequestHandlerMapper.
        String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
        // Get the URI string
        String uriString = request.getRequestLine().getUri();

        // and convert it to a URI so we can get activityName and objectPath from it
        URI uri = URI.create(uriString);
        // These calls sit outside the try block, so a path that does not start with
        // /lift/activities/ throws its IOException out of handle instead of becoming a status
        // here. An unparsable URI string already makes URI.create throw IllegalArgumentException
        // before this point.
        String activityId = LiftHttpRequestMapper.getActivityName(uri);
        String object = LiftHttpRequestMapper.getObjectPath(uri);

        // Example: GET /lift/activities/a/opdata gives the key GET, and PUT
        // /lift/activities/a/active gives PUT_active.
        String mapperId = mapperId(method, object);

        // If there is no such action, then 404 not found
        if (m_methodMap.containsKey(mapperId)) {
            try {
                // Call the handler configured for the method
                m_methodMap.get(mapperId).handle(activityId, object, request, response, context);
            } catch (LiftHttpException lre) {
                // Only the status and reason phrase are overwritten, so anything else the handler
                // set before throwing, such as an entity, is kept.
                Trace.traceAlways(lre);

                // Handler method threw an exception, so set the response code and message accordingly
                setResponseTo(response, lre.getStatus(), lre);
            } catch (HttpException httpe) {
                Trace.traceAlways(httpe);
                // All non-Lift failures are reported as 500 with the exception's message.
                setResponseTo(response, 500, httpe);
            } catch (IOException ioe) {
                Trace.traceAlways(ioe);
                setResponseTo(response, 500, ioe);
            } catch (RuntimeException rte) {
                Trace.traceAlways(rte);
                setResponseTo(response, 500, rte);
            }
        } else {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            // The reason names the activity and, when present, the sub-object, e.g. "Object a/foo
            // does not support PUT".
            if (object == null || "".equals(object)) {
                response.setReasonPhrase("Object " + activityId + " does not support " + method);
            } else {
                response.setReasonPhrase("Object " + activityId + "/" + object + " does not support " + method);
            }
        }
    }

    private void setResponseTo(HttpResponse response, int status, Exception e) {
        response.setStatusCode(status);
        response.setReasonPhrase(e.getMessage());
    }

    public void addMapping(String method, String objectPath, AbstractLiftHttpRequestHandler handler) {
        // A second mapping with the same key replaces the first. Because GET ignores the
        // sub-object, addMapping("GET", "x", h) replaces the plain GET handler.
        m_methodMap.put(mapperId(method, objectPath), handler);
    }

    private String mapperId(String method, String objectPath) {
        // A null or empty sub-object gives just the method. GET also gives just the method
        // whatever the sub-object, so one GET handler serves the activity and all its sub-objects.
        // Any other method gives method_subobject.
        if (objectPath == null || objectPath.equals("")) {
            return method;
        }
        if (method.equals("GET")) {
            return method;
        } else {
            return method + "_" + objectPath;
        }
    }

    public void removeMapping(String method, String objectPath) {
        // The same key rule as addMapping applies, so removing GET with any sub-object removes the
        // single GET handler.
        m_methodMap.remove(mapperId(method, objectPath));
    }

    public void clearMappings() {
        m_methodMap.clear();
    }

    public HashMap<String, AbstractLiftHttpRequestHandler> getmethodMap() {
        // Returns the live map, so changes made through it affect dispatch.
        return m_methodMap;
    }

    public void setmethodMap(HashMap<String, AbstractLiftHttpRequestHandler> m_methodMap) {
        // Replaces the map instance that handle, addMapping and removeMapping use from then on.
        this.m_methodMap = m_methodMap;
    }

    /**
     * Gets the name of an activity from a URI. To be valid, the URI path must start with "/lift/activities/"
     * 
     * @param uri uri with activity name in path
     * @return activity name from URI
     * @throws IOException if path does not start with "/lift/activities/"
     */
    static String getActivityName(URI uri) throws IOException {
        // URI path must now start with "/lift/activities/" and then activity id
        String fullPath = uri.getPath();
        // Only a lower-cased copy is tested against the prefix, so /LIFT/Activities/x is accepted.
        if (!fullPath.toLowerCase().startsWith(LiftHttpRequestHandlerMapper.URL_ACTIVITIES)) {
            throw new IOException("Request path " + fullPath + " does not match "
                    + LiftHttpRequestHandlerMapper.URL_ACTIVITIES);
        }

        // Activity id follows the base URL and is lower cased
        String activityName = fullPath.substring(LiftHttpRequestHandlerMapper.URL_ACTIVITIES.length()).toLowerCase();

        // Only the first segment after the prefix is the activity name. A slash at position 0,
        // meaning an empty name, is not cut. Example: /lift/activities/MyAct/opdata gives myact.
        int indexOf = activityName.indexOf('/');
        if (indexOf > 0) {
            activityName = activityName.substring(0, indexOf);
        }
        return activityName;
    }

    /**
     * Gets the sub-object from an {@code /activities/<subscription>/<object>} URI path and returns just the name of the
     * sub-object or the empty string if no sub-object was requested. For example given a URI path of
     * {@code /lift/activities/activity/contents}, the method will return the string {@code "contents"}.
     * 
     * @param uri request uri including activity subscription name and sub-object
     * 
     * @return empty string or the sub-object name
     * @throws IOException if path name does not start with {@code /lift/activities/}
     */
    static String getObjectPath(URI uri) throws IOException {
        // Request contained activities/activityname/sublog, and it was valid so far
        String fullPath = uri.getPath();
        String activityName = getActivityName(uri);
        // The activity name's length is used to skip past it in the path that was not lower-cased.
        String objectPath =
                fullPath.substring(LiftHttpRequestHandlerMapper.URL_ACTIVITIES.length() + activityName.length());
        // Trim leading and trailing '/' from the object path
        int startIndex = 0;
        // At most one leading and one trailing slash are removed. Example:
        // /lift/activities/act/opdata/ leaves /opdata/, which gives opdata; a remainder of "", "/"
        // or "//" gives the empty string.
        if (objectPath.length() > startIndex && objectPath.charAt(startIndex) == '/') {
            startIndex += 1;
        }
        int endIndex = objectPath.length();
        if (endIndex > 0 && objectPath.charAt(endIndex - 1) == '/') {
            endIndex -= 1;
        }
        return startIndex < endIndex ? objectPath.substring(startIndex, endIndex) : "";

    }

}
