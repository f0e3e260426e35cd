/*
 * Starts a JDK HttpServer on a free loopback port that records the last request body and answers
 * every request with one fixed status and body. It drives KafkaRestProxy and SchemaRestProxy
 * against that server. The tests check that a message post sends only the written part of a partly
 * filled buffer, that an offset above the int range comes back whole, and that an HTML error page
 * from the registry ends in KafkaRestApiException. Each test stops the server in finally, even
 * when an assertion fails.
 */
package com.galtetix.ts.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * The Kafka REST and schema registry calls the Kafka writers make, against a server on a free
 * loopback port that answers every request with a fixed status and body.
 */
class RestProxyTest {

    private static HttpServer serve(int status, String body, AtomicReference<String> posted) throws Exception {
        // Port 0 lets the system pick a free port; url reads the real port back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The whole request body is read before replying, so the test compares exactly what
            // was posted.
            posted.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Passing the body length up front sends the response with a fixed Content-Length.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static URL url(HttpServer server) throws Exception {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    void aMessagePostsOnlyTheBytesWrittenToItsBuffer() throws Exception {
        AtomicReference<String> posted = new AtomicReference<>();
        HttpServer server = serve(200, "{\"offsets\":[{\"partition\":0,\"offset\":7}]}", posted);
        try {
            // as the HTTP writer fills its reused message buffer
            ByteBuffer buffer = ByteBuffer.allocate(64);
            // This leaves the buffer at position 14 of a capacity of 64. The assertion shows that
            // only those 14 bytes reach the server, not the 50 unused ones.
            buffer.put("{\"records\":[]}".getBytes(StandardCharsets.UTF_8));
            new KafkaRestProxy(url(server), "").putAvroMessageSync("t", buffer, RestProxy.MessageContentType.AVRO_JSON);
            assertEquals("{\"records\":[]}", posted.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void aPostAnsweredWithAnOffsetBeyondTheIntRangeReturnsThatOffset() throws Exception {
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the offset must be kept as a long
        // to come back unchanged.
        HttpServer server = serve(200, "{\"offsets\":[{\"partition\":0,\"offset\":3000000000}]}", new AtomicReference<>());
        try {
            ByteBuffer buffer = ByteBuffer.allocate(64);
            buffer.put("{\"records\":[]}".getBytes(StandardCharsets.UTF_8));
            KafkaRestProxy.TopicResponse response =
                    new KafkaRestProxy(url(server), "").putAvroMessageSync("t", buffer, RestProxy.MessageContentType.AVRO_JSON);
            assertEquals(3000000000L, response.offsets[0].offset);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void aRegistryErrorPageGivesAKafkaRestApiException() throws Exception {
        HttpServer server = serve(503, "<html>Service Unavailable</html>", new AtomicReference<>());
        try {
            assertThrows(KafkaRestApiException.class,
                    () -> new SchemaRestProxy(url(server)).registerSchema("t-value", "{\"schema\":\"\\\"long\\\"\"}"));
        } finally {
            server.stop(0);
        }
    }
}
