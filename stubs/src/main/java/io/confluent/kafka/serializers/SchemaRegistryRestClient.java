/*
 * Stand-in for the schema-registry Avro serializers of io.confluent.kafka.serializers, which no
 * registry serves. It writes and reads the same wire form (a zero byte, the 4-byte schema id, then
 * the Avro binary datum) and gets the schema ids from the schema registry at the configured
 * schema.registry.url through the registry's REST interface.
 */
package io.confluent.kafka.serializers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.avro.Schema;
import org.apache.kafka.common.errors.SerializationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the schema registry: registers or looks up a schema under a subject, and fetches a
 * schema by its id. Answers are cached, so each schema costs one request.
 */
class SchemaRegistryRestClient
{
    static final String SCHEMA_REGISTRY_URL_CONFIG = "schema.registry.url";

    private static final String CONTENT_TYPE = "application/vnd.schemaregistry.v1+json";

    private final String[] baseUrls;
    /**
     * This cache has no bound, whereas Confluent's client caps the schemas cached per subject
     * (max.schemas.per.subject) and throws once a subject goes past it.
     */
    private final Map<String, Map<Schema, Integer>> idsBySubject = new HashMap<>();
    private final Map<Integer, Schema> schemasById = new HashMap<>();

    SchemaRegistryRestClient(Map<String, ?> configs)
    {
        Object urls = configs.get(SCHEMA_REGISTRY_URL_CONFIG);
        if (urls == null)
        {
            // Confluent's serializers report a missing registry URL with Kafka's ConfigException,
            // but this stub throws IllegalArgumentException instead.
            throw new IllegalArgumentException("Missing required configuration \"" + SCHEMA_REGISTRY_URL_CONFIG + "\"");
        }
        String text = urls.toString().replace("[", "").replace("]", "");
        baseUrls = text.split("\\s*,\\s*");
        for (int i = 0; i < baseUrls.length; i++)
        {
            if (baseUrls[i].endsWith("/"))
            {
                baseUrls[i] = baseUrls[i].substring(0, baseUrls[i].length() - 1);
            }
        }
    }

    /**
     * Returns the id of the schema under the subject: registers it when register is true, else
     * looks up an already registered one.
     */
    synchronized int getId(String subject, Schema schema, boolean register)
    {
        Map<Schema, Integer> ids = idsBySubject.computeIfAbsent(subject, s -> new HashMap<>());
        Integer id = ids.get(schema);
        if (id == null)
        {
            JsonObject body = new JsonObject();
            body.addProperty("schema", schema.toString());
            String path = "/subjects/" + encode(subject) + (register ? "/versions" : "");
            JsonObject answer = request("POST", path, body.toString(),
                    (register ? "Error registering Avro schema: " : "Error retrieving Avro schema: ") + schema);
            id = answer.get("id").getAsInt();
            ids.put(schema, id);
            schemasById.put(id, schema);
        }
        return id;
    }

    /** Returns the schema registered under the id. */
    synchronized Schema getSchema(int id)
    {
        Schema schema = schemasById.get(id);
        if (schema == null)
        {
            JsonObject answer = request("GET", "/schemas/ids/" + id, null, "Error retrieving Avro schema for id " + id);
            schema = new Schema.Parser().parse(answer.get("schema").getAsString());
            schemasById.put(id, schema);
        }
        return schema;
    }

    private JsonObject request(String method, String path, String body, String failure)
    {
        IOException lastFailure = null;
        for (String baseUrl : baseUrls)
        {
            HttpURLConnection connection = null;
            try
            {
                connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                connection.setRequestMethod(method);
                connection.setRequestProperty("Accept", CONTENT_TYPE);
                if (body != null)
                {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", CONTENT_TYPE);
                    try (OutputStream out = connection.getOutputStream())
                    {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                if (status / 100 != 2)
                {
                    // The registry answered, but refused: that is final, whatever other URLs say.
                    throw new SerializationException(failure + "; the schema registry at " + baseUrl + " answered " + status + ": "
                            + read(connection.getErrorStream()));
                }
                return JsonParser.parseString(read(connection.getInputStream())).getAsJsonObject();
            }
            catch (IOException e)
            {
                lastFailure = e;
            }
            finally
            {
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
        }
        throw new SerializationException(failure + "; no schema registry could be reached at " + String.join(", ", baseUrls),
                lastFailure);
    }

    private static String read(InputStream in) throws IOException
    {
        if (in == null)
        {
            return "";
        }
        try (InputStream stream = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String subject)
    {
        try
        {
            return URLEncoder.encode(subject, "UTF-8");
        }
        catch (IOException e)
        {
            throw new AssertionError(e);
        }
    }
}
