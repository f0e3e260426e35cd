/*
 * Checks that HttpRequestMapper answers POST and PUT on /v1/replications with status 200. Each
 * request is passed with a new response object, and the status code the mapper set on it is then
 * read back.
 */
package com.galtetix.ts.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpResponse;
import org.junit.jupiter.api.Test;

/**
 * Requests of the REST interface as its web server hands them to the request mapper.
 */
class HttpRequestMapperTest {

    /**
     * The response starts at status 0, so a 200 can only come from the mapper. No context is
     * passed.
     */
    private static int statusOf(HttpRequest request) throws Exception {
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 0, null);
        new HttpRequestMapper().handle(request, response, null);
        return response.getStatusLine().getStatusCode();
    }

    @Test
    void replicationPostIsAccepted() throws Exception {
        BasicHttpEntityEnclosingRequest post = new BasicHttpEntityEnclosingRequest("POST", "/v1/replications");
        post.setEntity(new StringEntity("{\"api_version\":\"v1\",\"kind\":\"secret\",\"metadata\":{\"name\":\"SUB1\"}}",
                StandardCharsets.UTF_8));
        assertEquals(200, statusOf(post));
    }

    @Test
    void replicationPutIsAccepted() throws Exception {
        // The PUT is sent with no body at all and is still accepted.
        assertEquals(200, statusOf(new BasicHttpEntityEnclosingRequest("PUT", "/v1/replications")));
    }
}
