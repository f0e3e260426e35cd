/*
 * Registers a schema with a schema registry over REST. The schema text is sent as UTF-8 bytes in a
 * POST to the subject's versions path, and the numeric id in the JSON reply is returned. Sending
 * and status checking go through the inherited execute and checkHttpStatusCode. A bad status and
 * any I/O failure both surface as KafkaRestApiException, and its message carries the schema text.
 */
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

public class SchemaRestProxy extends RestProxy {
	private static final BasicHeader ACCEPT_SCHEMAJSON = new BasicHeader("Accept", "application/vnd.schemaregistry.v1+json, application/vnd.schemaregistry+json, application/json");
	private static final BasicHeader CONTENTTYPE_SCHEMAJSON = new BasicHeader("Content-Type", "application/vnd.schemaregistry.v1+json");

	private EncodingConverter utf8EncodingConverter = CharsetRegistry.getUtf8CharsetCharacteristics().getEncodingConverter();

	final String baseSchemaUrl;

	private final Gson gson = new Gson();

	public SchemaRestProxy(final URL schemaUrl) {
		super(schemaUrl);
		baseSchemaUrl = schemaUrl.toString() + "/";
	}
	/**
	 * Gson fills only the id field from the reply and ignores other JSON members; a reply without
	 * an id member leaves it at 0.
	 */
	private static class SchemaId {
		public long id;
	}

	/**
	 * The schema string is sent as the request body exactly as given, and subjectName is placed
	 * into the path as is, with no URL encoding.
	 */
	public long registerSchema(final String subjectName, String schema) throws KafkaRestApiException {
		byte[] schemaBytes = utf8EncodingConverter.convertToBytes(schema);

		String requestUrl = baseSchemaUrl + "subjects/"+ subjectName + "/versions";
		HttpPost request = new HttpPost(requestUrl);
		request.addHeader(ACCEPT_SCHEMAJSON);
		request.addHeader(CONTENTTYPE_SCHEMAJSON);
		HttpEntity entity = new ByteArrayEntity(schemaBytes);
		request.setEntity(entity);

		HttpResponse httpResponse = null;
		long schemaId;
		try {
			// The status is checked before the body is parsed, so an error reply gives a
			// KafkaRestApiException rather than a parse failure.
			httpResponse = execute(request);
			try {
				checkHttpStatusCode(requestUrl, httpResponse);
			} catch (KafkaRestApiException e) {
				throw new KafkaRestApiException(new LocalizableString(ResourceKey.SchemaRestProxy_ErrorWhileRegisteringSchema, new String[]{schema}, TSUtils.getLocalizableExceptionMessage(e)), e);
			}
			// Closing this reader in the finally block also closes the response content stream,
			// even when parsing throws.
			Reader reader = new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8");
			try {
				SchemaId parsedSchema = gson.fromJson(reader, SchemaId.class);
				schemaId = parsedSchema.id;
			} finally {
				reader.close();
			}
		} catch (IOException exc) {
			// I/O failures from sending, from reading the body or from closing the reader are
			// wrapped with the request URL as well as the schema text.
			Object[] params = {requestUrl};
			LocalizableString msg = new LocalizableString(ResourceKey.SchemaRestProxy_ErrorWhileRegisteringSchema, new String[]{schema},
					new LocalizableString(ResourceKey.KafkaRestApiFailure, params, TSUtils.getLocalizableExceptionMessage(exc)));
			throw new KafkaRestApiException(msg, exc);
		}
		return schemaId;
	}

}
