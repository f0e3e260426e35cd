package com.galtetix.ts.kafka;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.util.TSUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

/**
 * Interface to Schema Registry REST API.
 */
public class SchemaRestProxy extends RestProxy {
    //
    // Schema Registry specific HTTP headers
    //
    private static final BasicHeader ACCEPT_SCHEMAJSON =
        new BasicHeader("Accept", "application/vnd.schemaregistry.v1+json, application/vnd.schemaregistry+json, application/json");
    private static final BasicHeader CONTENTTYPE_SCHEMAJSON =
        new BasicHeader("Content-Type", "application/vnd.schemaregistry.v1+json");

    private EncodingConverter utf8EncodingConverter =
        CharsetRegistry.getUtf8CharsetCharacteristics().getEncodingConverter();

    public final String baseSchemaUrl;
    private final Gson gson = new Gson();

    /**
     * @param schemaUrl URL of the Schema Registry REST API server
     */
    public SchemaRestProxy(URL schemaUrl) {
        super(schemaUrl);
        this.baseSchemaUrl =
                schemaUrl.toString() + "/";
    }

    /**
     * <p>
     * POJO class to contain the id of the schema being registered from the
     * HTTP response JSON. This must match the name and type of the corresponding
     * "id" member of the JSON provided by the Schema Registry REST API.
     *
     * </p><p>
     * The "id" member of this class is accessed and set by Gson.
     * </p>
     */
    private static class SchemaId {
        @SuppressWarnings("unused")
        public long id;
    }

    /**
     * Register a new schema version under the specified subject.
     *
     * @param subjectName Name of subject
     * @param schema JSON string for schema
     *
     * @return id of the new schema
     *
     * @throws KafkaRestApiException Thrown when the request fails or the status code is not 200 OK
     */
    public long registerSchema(String subjectName, String schema) throws KafkaRestApiException {
        // The schema string is sent verbatim as the UTF-8 request body.
        final byte[] schemaBytes = utf8EncodingConverter.convertToBytes(schema);

        // subjectName is inserted as-is, without URL encoding.
        final String requestUrl = baseSchemaUrl + "subjects/" + subjectName + "/versions";

        final HttpPost request = new HttpPost(requestUrl);
        request.addHeader(ACCEPT_SCHEMAJSON);
        request.addHeader(CONTENTTYPE_SCHEMAJSON);

        HttpEntity entity = new ByteArrayEntity(schemaBytes);
        request.setEntity(entity);

        HttpResponse httpResponse = null;
        final long schemaId;
        try {
            httpResponse = execute(request);
            // The status is checked before the body is parsed, so an error page from the registry
            // gives a KafkaRestApiException rather than a parse failure.
            try {
                checkHttpStatusCode(requestUrl, httpResponse);
            } catch (KafkaRestApiException e) {
                throw new KafkaRestApiException( new LocalizableString(ResourceKey.SchemaRestProxy_ErrorWhileRegisteringSchema,
                                                                       new String[] { schema },
                                                                       e.getLocalizableMessage()),
                                                 e);
            }
            final Reader reader = new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8");
            try {
                // Gson fills only "id" and ignores other members. A missing "id" leaves the
                // default 0.
                SchemaId parsedSchema = gson.fromJson(reader, SchemaId.class);
                schemaId = parsedSchema.id;
            } finally {
                reader.close();
            }
        } catch (IOException exc) {
            Object[] params = { requestUrl };
            LocalizableString msg = new LocalizableString(ResourceKey.SchemaRestProxy_ErrorWhileRegisteringSchema,
                                                          new String[] { schema },
                                                          new LocalizableString(ResourceKey.KafkaRestApiFailure,
                                                                                params,
                                                                                TSUtils.getLocalizableExceptionMessage(exc)));
            throw new KafkaRestApiException(msg, exc);
        }

        return schemaId;
    }
}
