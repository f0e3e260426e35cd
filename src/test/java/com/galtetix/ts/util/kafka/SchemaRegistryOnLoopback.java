/*
 * Every request goes through one synchronized handler that chooses the action by method and path.
 * The only state is a list of schema texts, in which a schema's id is its position plus one. Ids
 * are shared across all subjects and last until close.
 */
package com.galtetix.ts.util.kafka;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The two calls of a schema registry's REST interface that the Avro serializers make, in this
 * process on a free loopback port: register a schema under a subject (POST
 * /subjects/{subject}/versions, answered with its id) and fetch a schema by id (GET
 * /schemas/ids/{id}). Equal schemas get one id.
 */
public class SchemaRegistryOnLoopback implements AutoCloseable {

    private final HttpServer server;
    /**
     * Schemas are compared as exact strings, so the same schema formatted differently gets a new
     * id.
     */
    private final List<String> schemas = new ArrayList<String>();

    public SchemaRegistryOnLoopback() throws IOException {
        // Port 0 picks a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context receives every path, so unknown paths reach handle and get a 404.
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * synchronized keeps the check-then-add on the list and the id lookups from interleaving
     * across requests.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        int status = 200;
        // The subject in the path is not used, so the same schema under two subjects gets one id.
        if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/subjects/") && path.endsWith("/versions")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body must be a JSON object with a string "schema"; otherwise the handler throws
            // before any response is sent.
            String schema = JsonParser.parseString(body).getAsJsonObject().get("schema").getAsString();
            if (!schemas.contains(schema)) {
                schemas.add(schema);
            }
            // The first schema gets id 1, and registering it again returns 1 again.
            answer.addProperty("id", schemas.indexOf(schema) + 1);
        } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/schemas/ids/")) {
            // A non-numeric id makes parseInt throw NumberFormatException.
            int id = Integer.parseInt(path.substring("/schemas/ids/".length()));
            // Ids below 1 or above the number of schemas get a 404.
            if (id >= 1 && id <= schemas.size()) {
                answer.addProperty("schema", schemas.get(id - 1));
            } else {
                status = 404;
                answer.addProperty("message", "Schema not found");
            }
        } else {
            status = 404;
            answer.addProperty("message", "Not found");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.schemaregistry.v1+json");
        // The length is fixed from the byte count; closing the body stream ends the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
