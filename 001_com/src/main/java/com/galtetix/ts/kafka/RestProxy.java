/*
 * Base for HTTP clients of a Kafka-style REST service, built around one shared Apache HttpClient.
 * Requests made through execute or sendSynchronousHttpGetRequest put their HttpClientContext in a
 * shared map while the call is in flight. This lets shutdown(), from another thread, find and
 * force-close the connections those calls are blocked on. Helper methods read or check the status
 * line and buffer JSON bodies. close() releases the client and sets it to null, and the next
 * request creates a new one under the map's lock.
 */
package com.galtetix.ts.kafka;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.http.message.BasicHeader;

/**
 * Base class for rest proxy APIs
 */
public class RestProxy {

    public static final int CANONICAL_REST_TOPICS_SERVICE_ID = 1;
    public static final int CANONICAL_ZOOKEEPER_JAVA_API_SERVICE_ID = 4;
    public static final int CANONICAL_SCHEMA_SERVICE_ID = 2;

    /**
     * Specifies how Kafka message keys and values are encoded when sent via the
     * REST API
     */
    public static enum MessageContentType {
        AVRO_JSON, JSON_WITH_BASE64_BINARY,
    }
    
    /**
     * Sent on GET requests from sendSynchronousHttpGetRequest; it lists the Kafka REST v1 JSON
     * types as well as plain JSON.
     */
    protected static final BasicHeader ACCEPT_JSON =
            new BasicHeader("Accept", "application/vnd.kafka.v1+json, application/vnd.kafka+json, application/json");
    
    protected static final BasicHeader ACCEPT_AVRO_JSON =
            new BasicHeader("Accept", "application/vnd.kafka.avro.v1+json");
    
    protected static final BasicHeader ACCEPT_BINARY_JSON =
            new BasicHeader("Accept", "application/vnd.kafka.binary.v1+json");
    
    protected static final BasicHeader CONTENTTYPE_AVROJSON =
            new BasicHeader("Content-Type", "application/vnd.kafka.avro.v1+json");
    
    protected static final BasicHeader CONTENTTYPE_BINARYJSON =
            new BasicHeader("Content-Type", "application/vnd.kafka.binary.v1+json");

    protected final URL restUrl;

    // Contexts of requests in progress, so that shutdown() can abort their connections
    private HashMap<HttpUriRequest, HttpClientContext> clientContexts = new HashMap<>();

    /**
     * Null after close(); execute and sendSynchronousHttpGetRequest create it again under the
     * clientContexts lock before use.
     */
    private CloseableHttpClient httpClient;

    public RestProxy(URL restUrl) {
        this.restUrl = restUrl;
        httpClient = HttpClients.createDefault();
    }

    /**
     * Return a reader for the HTTP response JSON.
     *
     * @param response <code>HttpResponse</code> object returned from issuing
     *                 <code>HTTP GET</code> request to
     *                 the REST API server
     *
     * @return <code>Reader</code> object created from the HTTP response
     */
    protected Reader getHttpResponseJsonEntityReader(HttpResponse response) throws KafkaRestApiException {
        // Buffers the whole body in memory and decodes it as UTF-8. Writing the entity out reads
        // its content, so a streamed entity can be read this way only once. The response itself is
        // not closed here.
        final HttpEntity entity = response.getEntity();
        // Read the response entity into a byte array stream
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        Reader jsonReader = null;
        try {
            entity.writeTo(bos);
            final String entityString = bos.toString("UTF-8");
            jsonReader = new StringReader(entityString);
            return jsonReader;
        } catch (IOException e) {
            throw new KafkaRestApiException(e);
        }
    }

    /**
     * Returns the raw response without checking its status, so the caller must check it and close
     * or consume it.
     */
    protected HttpResponse execute(HttpUriRequest request) throws IOException {
        // A fresh context for each request, so that shutdown() can get at the connection bound to
        // this call alone.
        HttpClientContext clientContext = HttpClientContext.create();
        synchronized (clientContexts) {
            clientContexts.put(request, clientContext);
            if (httpClient == null) {
                httpClient = HttpClients.createDefault();
            }
        }
        // Runs outside the lock so that shutdown() can take the lock and abort this request while
        // it is blocked.
        CloseableHttpResponse result = httpClient.execute(request, clientContext);
        synchronized (clientContexts) {
            clientContexts.remove(request);
        }
        return result;
    }

    /**
     * Send synchronous HTTP GET request
     *
     * @param requestUrl GET request URL string
     *
     * @return <code>HttpResponse</code> object returned as result of the
     *         GET request
     */
    protected HttpResponse sendSynchronousHttpGetRequest(String requestUrl) throws KafkaRestApiException {

        // The request object is also the map key, so each call registers and removes its own
        // entry.
        HttpUriRequest request = new HttpGet(requestUrl);
        request.addHeader(ACCEPT_JSON);

        // Issue GET request and get response
        final CloseableHttpResponse response;
        try {
            HttpClientContext clientContext = HttpClientContext.create();
            synchronized (clientContexts) {
                clientContexts.put(request, clientContext);
                if (httpClient == null) {
                    httpClient = HttpClients.createDefault();
                }
            }
            // Same pattern as execute: register under the lock, run unlocked so shutdown() can
            // interrupt it, then deregister.
            response = httpClient.execute(request, clientContext);
            synchronized (clientContexts) {
                clientContexts.remove(request);
            }
        } catch (ClientProtocolException e) {
            Object[] params = { requestUrl };
            LocalizableString message =
                new LocalizableString(ResourceKey.KafkaRestApiFailure, params);
            throw new KafkaRestApiException(message, e);
        } catch (IOException e) {
            Object[] params = { requestUrl };
            LocalizableString message =
                new LocalizableString(ResourceKey.KafkaRestApiFailure, params);
            throw new KafkaRestApiException(message, e);
        }

        // Check HTTP status code before returning response
        final StatusLine statusLine = response.getStatusLine();
        final int statusCode = statusLine.getStatusCode();
        // Only 200 is accepted; a 201 or 204 response is also turned into a KafkaRestApiException.
        if (statusCode != 200) {
            try {
                // The response is closed here because the caller never receives it on this path,
                // so nothing else would release its connection.
                response.close();
            } catch (IOException e) {
                Trace.traceAlways(e);
            }
            Object[] params = { requestUrl, statusCode, statusLine.getReasonPhrase() };
            LocalizableString message =
                    new LocalizableString(ResourceKey.KafkaRestApiStatusError,
                            params);
            throw new KafkaRestApiException(message);
        }

        // On success the caller owns the open response and must close it.
        return response;
    }

    /**
     * Checks the HTTP request status code and throws a <code>KafkaRestApiException</code>
     * exception if the status code is not expected
     *
     * @param requestUrl Request URL string
     * @param response Response object
     *
     * @throws KafkaRestApiException Thrown when the status code is not 200 OK
     */
    protected void checkHttpStatusCode(String requestUrl, HttpResponse response) throws KafkaRestApiException {
        assert response != null;
        final StatusLine statusLine = response.getStatusLine();
        final int statusCode = statusLine.getStatusCode();
        if (statusCode != 200) {
            // Consumes the error body so the connection can be reused. Unlike
            // sendSynchronousHttpGetRequest, the response is left open for the caller.
            EntityUtils.consumeQuietly(response.getEntity());
            Object[] params = { requestUrl, statusCode, statusLine.getReasonPhrase() };
            LocalizableString message =
                    new LocalizableString(ResourceKey.KafkaRestApiStatusError,
                            params);
            throw new KafkaRestApiException(message);
        }
    }

    /**
     * Returns the code without judging it, for callers that accept more than 200.
     */
    protected int returnHttpStatusCode(HttpResponse response) {
        assert response != null;
        final StatusLine statusLine = response.getStatusLine();
        return statusLine.getStatusCode();
    }

    protected String returnHttpErrorMessage(HttpResponse response) {
        assert response != null;
        final StatusLine statusLine = response.getStatusLine();
        return statusLine.getReasonPhrase();
    }

    /**
     * Shuts down the connections of all requests still in progress.
     */
    public void shutdown() {
        // Holding the lock stops execute from adding or removing entries while this loop runs.
        synchronized (clientContexts) {
            for (HttpClientContext clientContext : clientContexts.values()) {
                if (clientContext != null) {
                    // "http.connection" is the attribute key under which HttpCore stores the
                    // connection bound to a request context.
                    Object connection = clientContext.getAttribute("http.connection");
                    if (connection instanceof HttpClientConnection) {
                        try {
                            ((HttpClientConnection)connection).shutdown();
                        } catch (IOException e) { }
                    }
                }
            }
            // Clears every entry; an aborted call that later tries to remove its request finds
            // nothing, and that has no effect.
            clientContexts.clear();
        }
    }

    public void close() {
        try {
            // Sets the client to null after closing it so the next request creates a new client
            // instead of using a closed one.
            if (httpClient != null) {
                httpClient.close();
                httpClient = null;
            }
        } catch (IOException e) {
            Trace.traceAlways(e);
        }
    }
}
