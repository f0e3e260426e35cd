/*
 * Posts messages to Kafka REST topic endpoints and reads topic metadata, building each request URL
 * from the base REST URL given at construction. The send methods build an HttpPost with JSON
 * Accept and Content-Type headers, run it through the inherited execute, and throw through
 * checkHttpStatusCode on any status other than 200. The JSON send then only closes the reply
 * stream, while the Avro send and the topic queries decode the body with a shared Gson instance
 * into the nested holder classes. HTTP and JSON decoding failures come out as
 * KafkaRestApiException.
 */
package com.galtetix.ts.kafka;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.ByteBuffer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Simple implementation of a REST proxy used to interact with the Kafka producer.
 * This class implements http client side REST support for posting messages to Kafka.
 */
public class KafkaRestProxy extends RestProxy
{
    /**
     * Gson target for a single topic lookup; Gson maps the reply by field name here, so the
     * snake_case fields must match the reply's JSON keys.
     */
    public static class Topic
    {
        public String name;
        public int num_partitions;

        @Override
        public String toString() {
            // Builds a fresh Gson on each call and renders the public fields as JSON text.
            return new Gson().toJson(this);
        }
    }

    /**
     * Gson target for one entry of the offsets array in a produce reply; the field names must
     * match that entry's JSON keys.
     */
    public static class TopicMessageResponse
    {
        public int partition;
        public long offset;
        public int error_code;
        public String error;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * The whole produce reply that putAvroMessageSync decodes; offsets gets one
     * TopicMessageResponse per element of the reply's offsets array.
     */
    public static class TopicResponse
    {
        public TopicMessageResponse[] offsets;
        public int key_schema_id;
        public int value_schema_id;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }


    /**
     * All endpoints derive from the REST URL: for a base B, topicsUrl is B/topics and consumersUrl
     * is B/consumers/, and a topic t is addressed as B/topics/t.
     */
    public final String baseKafkaUrl; 
    public final String topicsUrl; 
    public final String consumersUrl;
    /**
     * Stored as given; the request methods here do not prepend it, so the topic names they receive
     * must already be complete.
     */
    public final String topicPrefix;

    /**
     * One instance reused for all response decoding in this proxy.
     */
    private final Gson gson = new Gson();


	public KafkaRestProxy(URL kafkaRestUrl, String topicPrefix) {
		super(kafkaRestUrl);
        // The slash is appended here, so a REST URL that already ends in a slash yields paths with
        // a double slash.
        this.baseKafkaUrl = kafkaRestUrl.toString() + '/';
        this.topicsUrl = baseKafkaUrl + "topics";
        this.consumersUrl = baseKafkaUrl + "consumers/";
        this.topicPrefix = topicPrefix;
    }

    public void close() {
    	return;
	}

    /**
     * Sends the whole backing array no matter the buffer's position or limit, so the buffer must
     * be array-backed and sized exactly to the message; array() throws for read-only buffers and
     * for buffers that have no accessible array.
     */
    public void putJsonMessageSync(String topicName, ByteBuffer message) throws KafkaRestApiException
    {
        byte[] msgBytes = message.array();
        putJsonMessageSync(topicName, msgBytes);
    }

    /**
     * Posts the bytes to topicsUrl/topicName and returns normally only on HTTP 200; the reply body
     * is not parsed.
     */
    public void putJsonMessageSync(String topicName, byte[] msgBytes) throws KafkaRestApiException
    {
        final String requestUrl = topicsUrl + '/' + topicName;
        HttpPost request = new HttpPost(requestUrl);
        request.addHeader(RestProxy.ACCEPT_JSON);
        request.addHeader(RestProxy.CONTENTTYPE_JSON);
        HttpEntity entity = new ByteArrayEntity(msgBytes);
        request.setEntity(entity);

        HttpResponse response = null;
        try {
            response = execute(request);
        } catch (IOException exc) {
            Object[] params = new Object[] {requestUrl };
            LocalizableString msg = new LocalizableString(ResourceKey.KafkaRestApiFailure, params);
            throw new KafkaRestApiException(msg);
        }

        // A non-200 reply is drained and turned into an exception here, so the close below runs
        // only after a successful post.
        checkHttpStatusCode(requestUrl, response);

        try {
            // The body is never read, so closing its content stream is what hands the connection
            // back to the client for reuse.
            response.getEntity().getContent().close();
        } catch (IOException exc) {
            // we tried to close it and now we can't!!
            Object[] params = new Object[] {requestUrl };
            LocalizableString msg = new LocalizableString(ResourceKey.KafkaRestApiFailure, params);
            throw new KafkaRestApiException(msg);
        }
        return;
    }


    /**
     * position() is used as the byte count, so the message must start at array index 0 and the
     * buffer must not have been flipped: after 120 bytes are written, position is 120 and array
     * bytes 0 to 119 are sent.
     */
    public final TopicResponse putAvroMessageSync(String topicName, ByteBuffer message) throws KafkaRestApiException
    {
        byte[] msgBytes = message.array();
        return putAvroMessageSync(topicName, msgBytes, message.position());
    }


    /**
     * Sends the first msgBytesLength bytes as Avro-JSON and returns the decoded TopicResponse.
     */
    public TopicResponse putAvroMessageSync(String topicName, byte[] msgBytes, int msgBytesLength) throws KafkaRestApiException
    {
        final String requestUrl = topicsUrl + '/' + topicName;
        HttpPost request = new HttpPost(requestUrl);
        request.addHeader(RestProxy.ACCEPT_JSON);
        request.addHeader(RestProxy.CONTENTTYPE_AVROJSON);
        String payload = null;
        try {
            payload = new String(msgBytes, 0, msgBytesLength, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // should use default or throw exception
        }

        // Only the first msgBytesLength bytes become the body, so the array may be larger than the
        // message.
        HttpEntity entity = new ByteArrayEntity(msgBytes, 0, msgBytesLength);
        request.setEntity(entity);

        HttpResponse response = null;
        try {
            response = execute(request);
        } catch (IOException exc) {
            Object[] params = new Object[] {requestUrl };
            LocalizableString msg = new LocalizableString(ResourceKey.KafkaRestApiFailure, params);
            throw new KafkaRestApiException(msg, exc);
        }

        checkHttpStatusCode(requestUrl, response);

        // The whole body is buffered before decoding, and the finally block then closes the
        // content stream whether decoding succeeded or not.
        Reader jsonReader = getHttpResponseJsonEntityReader(response);
        try {
            return gson.fromJson(jsonReader, TopicResponse.class);
        } catch (Exception e) {
            throw new KafkaRestApiException(e);
        } finally {
            try {
                // An exception thrown from this finally replaces both the decoded result and any
                // exception raised by the try block.
                response.getEntity().getContent().close();
            } catch (Exception e) {
                throw new KafkaRestApiException(e);
            }
        }
    }

    /**
     * sendSynchronousHttpGetRequest has already thrown for every non-200 status, so the only
     * failure handled here is JSON decoding.
     */
    public Topic getTopic(String name) throws KafkaRestApiException {

        final String requestUrl = topicsUrl + '/' + name;
        HttpResponse response = sendSynchronousHttpGetRequest(requestUrl);

        Reader jsonReader = getHttpResponseJsonEntityReader(response);

        try {
            return gson.fromJson(jsonReader, Topic.class);
        } catch (Exception e) {
            throw new KafkaRestApiException(e);
        }
    }


    /**
     * The topics endpoint must answer with a JSON array of strings; any other shape fails Gson
     * decoding and is rethrown.
     */
    public String[] getTopicNames() throws KafkaRestApiException {

        final String requestUrl = topicsUrl;
        HttpResponse response = sendSynchronousHttpGetRequest(requestUrl);

        Reader jsonReader = getHttpResponseJsonEntityReader(response);

        try {
            return gson.fromJson(jsonReader, String[].class);
        } catch (Exception e) {
            throw new KafkaRestApiException(e);
        }
    }


    static class Consumer {
        final String statefullHostUrl;

        public Consumer (String statefullHostUrl) {
            this.statefullHostUrl = statefullHostUrl;
        }
    }


    public void getKafkaHeadOfLog(String topicName)
    {
        HttpPost request = new HttpPost(consumersUrl);

    }
}
