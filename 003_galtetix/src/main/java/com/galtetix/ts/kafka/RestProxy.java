/*
 * Wraps one Apache HttpClient, created at construction, for the Kafka REST proxy classes.
 * Subclasses send requests through execute or sendSynchronousHttpGetRequest, check replies with
 * checkHttpStatusCode, and read bodies with getHttpResponseJsonEntityReader. The clientContext
 * field holds the context of the request in flight, so that shutdown can abort that request's
 * connection; it is cleared after a request returns normally. Status failures become
 * KafkaRestApiException, with the request URL, status code and reason phrase as message
 * parameters.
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

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
 * Simple implementation of a REST proxy used to interact with different Kafka REST services.
 * This class implements http client side REST support for talking to those services
 */
public class RestProxy
{
    public static final int CANONICAL_TOPICS_SERVICE_ID = 1;
    public static final int CANONICAL_SCHEMA_SERVICE_ID = 2;

    /**
     * Lists the versioned Kafka JSON media type first, followed by the generic Kafka type and
     * plain JSON as fallbacks.
     */
    protected static final BasicHeader ACCEPT_JSON = new BasicHeader("Accept", "application/vnd.kafka.v1+json, application/vnd.kafka+json, application/json");
    protected static final BasicHeader CONTENTTYPE_AVROJSON = new BasicHeader("Content-Type", "application/vnd.kafka.avro.v1+json");
    protected static final BasicHeader CONTENTTYPE_JSON = new BasicHeader("Content-Type", "application/vnd.kafka.avro.v1+json");

    protected final URL restUrl;
    /**
     * Set just before each request and reset to null when it returns normally; shutdown reads it
     * to find the live connection.
     */
    private HttpClientContext clientContext;
    private final CloseableHttpClient httpClient;

    public RestProxy(URL restUrl) {
        this.restUrl = restUrl;
        this.httpClient = HttpClients.createDefault();
    }

    /**
     * Copies the whole body into a UTF-8 string and returns a StringReader over it, so parsing no
     * longer depends on the network stream; the response must carry an entity.
     */
    protected Reader getHttpResponseJsonEntityReader(HttpResponse response) throws KafkaRestApiException {
        HttpEntity entity = response.getEntity();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Reader jsonReader = null;
        try {
            entity.writeTo(bos);
            String entityString = bos.toString("UTF-8");
            jsonReader = new StringReader(entityString);
            return jsonReader;
        } catch (IOException e) {
            throw new KafkaRestApiException(e);
        }
    }

    /**
     * Sends a http request. The client context is kept while the request runs
     * so that shutdown() can close the underlying connection.
     */
    protected HttpResponse execute(HttpUriRequest request) throws IOException
    {
        // Each request gets a fresh context, so the HTTP_CONNECTION attribute that shutdown reads
        // belongs to the current request.
        this.clientContext = HttpClientContext.create();
        CloseableHttpResponse result = this.httpClient.execute(request, this.clientContext);
        // This line is skipped when execute throws, so the context then stays set until the next
        // request replaces it.
        this.clientContext = null;

        return result;
    }


    /**
     * Returns the response only for status 200; for any other status it closes the response first,
     * then throws with the URL, code and reason.
     */
    protected HttpResponse sendSynchronousHttpGetRequest(String requestUrl)  throws KafkaRestApiException
    {
        HttpUriRequest request = new HttpGet(requestUrl);
        request.addHeader(RestProxy.ACCEPT_JSON);
        CloseableHttpResponse response;
        try {
            this.clientContext = HttpClientContext.create();
            response = this.httpClient.execute(request, this.clientContext);
            this.clientContext = null;
        } catch (ClientProtocolException e) {
            Object[] params = new Object[] {requestUrl };
            LocalizableString message = new LocalizableString(ResourceKey.KafkaRestApiFailure, params);
            throw new KafkaRestApiException(message, e);
        } catch (IOException e) {
            Object[] params = new Object[] {requestUrl };
            LocalizableString message = new LocalizableString(ResourceKey.KafkaRestApiFailure, params);
            throw new KafkaRestApiException(message, e);
        }

        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        if (statusCode != HttpStatus.SC_OK) {
            try {
                response.close();
            } catch (IOException e) {
                // A failure to close is only traced, so the status error below is still thrown.
                Trace.traceAlways(e);
            }
            Object [] params = new Object [] { requestUrl, Integer.valueOf(statusCode), statusLine.getReasonPhrase()};
            LocalizableString message = new LocalizableString(ResourceKey.KafkaRestApiStatusError, params);
            throw new KafkaRestApiException(message);
        }

        return response;
    }


    /**
     * Unlike the GET helper, this leaves a 200 response open for the caller to read and close; for
     * other statuses it drains the entity, which frees the connection, and throws. The assert runs
     * only when assertions are enabled.
     */
    protected void checkHttpStatusCode(String requestUrl, HttpResponse response) throws KafkaRestApiException {
        assert response != null;
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        if (statusCode != HttpStatus.SC_OK) {
            EntityUtils.consumeQuietly(response.getEntity());
            Object [] params = new Object [] { requestUrl, Integer.valueOf(statusCode), statusLine.getReasonPhrase()};
            LocalizableString message = new LocalizableString(ResourceKey.KafkaRestApiStatusError, params);
            throw new KafkaRestApiException(message);
        }
    }


    /**
     * Shuts down the connection of the request whose context is stored, if any; it does nothing
     * when no context is stored, and the HttpClient itself stays open.
     */
    public void shutdown()
    {
        HttpClientContext clientContext2 = this.clientContext;
        if (clientContext2 != null) {
            Object connection = clientContext2.getAttribute(HttpClientContext.HTTP_CONNECTION);
            if (connection instanceof HttpClientConnection ) {
                try {
                    ((HttpClientConnection) connection).shutdown();
                } catch (IOException e) {
                    ; // Don't care about this exception
                }
            }
        }
    }
}
