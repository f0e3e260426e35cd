package com.galtetix.ts.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Class implementing a set of Kafka REST API.
 */
public class KafkaRestProxy extends RestProxy
{
	/**
     * Representation of topic used in HTTP responses.
     */
    public static class Topic
    {
        /**
         * Gson fills these fields from JSON keys of the same name, so renaming a field stops it
         * from being read.
         */
        public String name;
        public int num_partitions;

        @Override
        public String toString() {
            // A new Gson is built on each call, and the object is rendered as its JSON form.
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }
    
   /**
    * Status code and content of a GET response.
    */
   public static class GenericHttpResponse
   {
	   /**
	    * Stays 0 unless the HTTP status was in the caller's acceptable set; otherwise holds that
	    * status.
	    */
	   public int error_code;
	   /**
	    * Holds the parsed body for status 200, the error message for other acceptable statuses,
	    * and null otherwise.
	    */
	   public Object contentObj;
   }
	
      
    /**
     * Representation of messages.
     */
    public static class TopicMessageResponse
    {
       /**
        * Kafka partition number.
        */
        public int partition;

       /**
        * numeric offset (kafka topic).
        */
        public long offset;

       /**
        * 0 indiates no error.
        */
        public int error_code;

       /**
       * Error message. Will not be present if error_code is 0.
       */
       public String error;

       @Override
       public String toString() {
           Gson gson = new Gson();
           return gson.toJson(this);
       }
    }

    /**
     * Representation of messages.
    */
    public static class TopicResponse
    {
	  /**
       * The offset is an array of TopicMessageResponse objects.
       */
       public TopicMessageResponse[] offsets;

      /**
       * If 'key' was present in the publish request, this ID will be present and
       * indicate the schema ID to use when decoding the key. Omitted if the topic key
       * does not use Avro.
       */
       public int key_schema_id;

     /**
     * If 'value' was present in the publish request, this ID will be present and
     * indicate the schema ID to use when decoding the value. Omitted if the topic
      * value does not use Avro.
     */
      public int value_schema_id;

      @Override
      public String toString() {
          Gson gson = new Gson();
          return gson.toJson(this);
      }
   }
   
   /**
    * Representation of a CommitStream_Topic record as returned by REST API.
    */
   public static class CommitStreamTopicRecord
   {
	   /**
	    * Record key.
	    */
       public String key;

       /**
       * Record value.
       */
       public String value;

	   @SuppressWarnings("unused")
	   public int partition;

	   @SuppressWarnings("unused")
	   public long offset;

       @Override
       public String toString() {
          Gson gson = new Gson();
          return gson.toJson(this);
       }

       public String getKey() {
    	   return key;
       }
       
       public String getValue() {
    	   return value;
       }
    }
    
    /**
     * Gson exclusion strategy skipping fields of the given type that have the given name.
     */
    private static class SpecificClassExclusionStrategy implements ExclusionStrategy {
        /**
         * Compared with equals, so only fields declared exactly as this class match; a field
         * declared as a subtype is not skipped.
         */
        private final Class<?> theClass;
        private final String excludedFieldName;

        public SpecificClassExclusionStrategy(Class<?> theClass, String excludedFieldName) {
            this.theClass = theClass;
            this.excludedFieldName = excludedFieldName;
        }

        /**
         * Whole classes are never skipped; only individual fields are filtered.
         */
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        public boolean shouldSkipField(FieldAttributes f) {
            return (theClass.equals(f.getDeclaredClass()) && f.getName().equals(excludedFieldName));
        }
    }

     private final Gson gson = new Gson();

   /**
    * Constructor.
    *
    * @param apiBaseUrl Base URL of the Kafka REST API.
    * @param topicPrefix Topic prefix.
    */
   public KafkaRestProxy(URL apiBaseUrl, String topicPrefix) {
       super(apiBaseUrl);
       // A '/' is appended to the base, giving <base>/topics and <base>/consumers/. A base that
       // already ends in '/' yields a double slash.
       this.baseKafkaUrl = apiBaseUrl.toString() + "/";
       this.topicsUrl = baseKafkaUrl + "topics";
       this.consumersUrl = baseKafkaUrl + "consumers/";
       this.topicPrefix = topicPrefix;
   }

   /**
    * This is a base URL for all Kafka REST calls.
    */
   public final String baseKafkaUrl;
   public final String topicsUrl;
   public final String consumersUrl;

   public final String topicPrefix;


    /**
    * Consumer instance bound to a stateful host.
    *
    * @param statefullHostUrl Value of the base_uri field of the response.
    */
    static class Consumer {
   	final String statefullHostUrl;
   	
   	public Consumer(String statefullHostUrl) {
    this.statefullHostUrl = statefullHostUrl;
   }
}
  
  public void getKafkaHeadOfLog(String topicName) { 
  
      HttpPost request = new HttpPost(consumersUrl );
   }

  /**
    * Makes a GET request for commit stream topic records and returns the status code together with
    * the parsed records or the error message.
   */
   public GenericHttpResponse getCommitStreamTopicResponseAvroJsonMessageSync (String requestUrl, HashSet<Integer> acceptableStatusCodes) throws KafkaRestApiException
   {
   	// With status 200, contentObj holds a CommitStreamTopicRecord[].
   	return getAvroJsonMessageSync(requestUrl, acceptableStatusCodes, CommitStreamTopicRecord[].class);
   }

   /**
    * Makes a GET request and returns the status code together with the response parsed as
    * topicResponseClass (for status 200) or the error message (for other acceptable status codes).
   */
   public GenericHttpResponse getAvroJsonMessageSync (String requestUrl, HashSet<Integer> acceptableStatusCodes, Class<?> topicResponseClass) throws KafkaRestApiException
   {
   	// error_code stays 0 until an acceptable status is seen, and the 200 check further down relies
   	// on that.
   	GenericHttpResponse genericHttpResponse  = new GenericHttpResponse();
   	
   	
        HttpGet request = new HttpGet(requestUrl);
        request.addHeader(ACCEPT_BINARY_JSON);
        
        HttpResponse response = null;
        
        try {
            // Transport failures are wrapped with the request URL as the message parameter.
            response = execute(request);
        }
        catch (IOException exc) {
                        Object[] params = {requestUrl};
            throw new KafkaRestApiException(new LocalizableString(ResourceKey.KafkaRestApiFailure,
                        params),exc);
        }

          final Integer statusCodeInt = returnHttpStatusCode(response);

        if (Trace.isOn()) {
            Trace.trace("the statusCode is: " +statusCodeInt+ " for request: " +requestUrl);
        }

        // Check for acceptable status codes
        if (acceptableStatusCodes.contains(statusCodeInt))
        {
        	// Status codes outside the acceptable set never reach this assignment.
        	genericHttpResponse.error_code = statusCodeInt;

        	// For acceptable codes other than 200 the error message is returned as content
        	if (genericHttpResponse.error_code != 200) {
        		// For an acceptable status other than 200, the body is taken as the error message.
        		// The stream is then closed, and a failure to close is rethrown as
        		// KafkaRestApiException.
        		genericHttpResponse.contentObj = returnHttpErrorMessage(response);
        		if (Trace.isOn()) Trace.trace("The HttpErrorMessage for the acceptable error was this : "+genericHttpResponse.contentObj);
    				try {
    					response.getEntity().getContent().close();
    				}catch (Exception e) {
    					throw new KafkaRestApiException(e);
    				}
            return (genericHttpResponse);
        	} // if (genericHttpResponse.error_code != 200) 
        }
        else
        {
        	// If this returns without throwing, error_code is still 0, so the body is not parsed
        	// and the result carries 0 and null content.
        	checkHttpStatusCode (requestUrl, response);
        }
        
        Reader jsonReader = getHttpResponseJsonEntityReader(response);
        
        if (genericHttpResponse.error_code == 200) {
	        try {
		        	 // Skips fields declared exactly as Map and named KafkaTargetTopicsOffsetMap
		        	 // while reading the response.
		        	 ExclusionStrategy excludeOffsetMap = new SpecificClassExclusionStrategy(Map.class, "KafkaTargetTopicsOffsetMap");

		        	 // Built on each call with the CharSequence adapter, so CharSequence fields of
		        	 // the response class can be filled; the shared gson field has no such
		        	 // adapter.
		        	 Gson gsonInstance4 = new GsonBuilder()
		        			 .registerTypeAdapter(CharSequence.class, new CharSequenceInterfaceAdapter())
		        			 .addDeserializationExclusionStrategy(excludeOffsetMap)
		        			 .create();
		        	 
		        	 // A parse failure of any kind becomes KafkaRestApiException.
		        	 Object rec = gsonInstance4.fromJson(jsonReader, topicResponseClass);
			        	 
			        	 genericHttpResponse.contentObj = rec;
	        } catch (Exception e) {
	            throw new KafkaRestApiException(e);
        	}
	        finally {
	             try {
	            	 // Runs after success and failure alike. An exception thrown here replaces any
	            	 // exception from parsing.
	            	 response.getEntity().getContent().close();
	            	 } catch (Exception e) {
	            	 throw new KafkaRestApiException(e);
	             	}
	        }
        }
       return genericHttpResponse;
   }

   /*
    * ---------------------
    * Put methods (input).
    * ---------------------
    */

   /**
    * Put a single message on a topic, specifying just the message to put.
    *
    * @param topicName Name of the topic.
    * @param message Value message.
    * @param messageContentType Specifies whether the value message is serialized according with Avro binary encoding rules or
    * Avro JSON encoding rules.
    * @return The parsed response.
    * @throws KafkaRestApiException
    */
   public final TopicResponse putAvroMessageSync(String topicName, ByteBuffer message, MessageContentType messageContentType)
           throws KafkaRestApiException
   {
       String requestUrl = topicsUrl + '/' + topicName;
       // array() needs an accessible backing array, so direct or read-only buffers throw.
       // position() is taken as the message length, and arrayOffset is not applied.
       return putAvroMessageSync(requestUrl, message.array(), message.position(), messageContentType);
   }

   /**
    * Put a single message on a topic, specifying the partition and the message to put.
    *
    * @param topicName Name of the topic.
    * @param partition Number of the partition.
    * @param message Value message.
    * @param messageContentType Specifies whether the value message is serialized according with Avro binary encoding rules or
    * Avro JSON encoding rules.
    * @return The parsed response.
    * @throws KafkaRestApiException
    */
   public final TopicResponse putAvroMessageToPartitionSync(String topicName, ByteBuffer message, int partition, MessageContentType messageContentType)
           throws KafkaRestApiException
   {
       // The partition number is appended to the topic URL as /partitions/<n>.
       String requestUrl = topicsUrl + '/' + topicName + "/partitions/" + partition;
       return putAvroMessageSync(requestUrl, message.array(), message.position(), messageContentType);
   }

   private TopicResponse putAvroMessageSync(String requestUrl, byte[] msgBytes, int msgBytesLength, MessageContentType messageContentType) throws KafkaRestApiException
   {

       HttpPost request = new HttpPost(requestUrl);
       request.addHeader(ACCEPT_JSON);
       // Any other content type, including null, throws NecessityException before anything is
       // sent.
       if (messageContentType == MessageContentType.AVRO_JSON) {
           request.addHeader(CONTENTTYPE_AVROJSON);
       }
       else if (messageContentType == MessageContentType.JSON_WITH_BASE64_BINARY) {
           request.addHeader(CONTENTTYPE_BINARYJSON);
       }
       else {
           throw new NecessityException("Invalid content type " + messageContentType);
       }

       String payload = null;
       try {
           // UTF-8 is always supported by the platform, so the catch below is not reached in
           // practice.
           payload = new String(msgBytes, 0, msgBytesLength, "UTF-8");
       } catch (UnsupportedEncodingException exc) {
           // do nothing as the payload is only informational
       }

       HttpEntity entity = new ByteArrayEntity(msgBytes, 0, msgBytesLength);
       request.setEntity(entity);

       HttpResponse response = null;
       TopicResponse topicFetchResult = null;

       try {
           response = execute(request);
       }
       catch (IOException exc) {
           Object[] params = {requestUrl};
           throw new KafkaRestApiException(new LocalizableString(ResourceKey.KafkaRestApiFailure,
                           params),exc);
       }

       // The status is checked before the body is read as a TopicResponse.
       checkHttpStatusCode(requestUrl, response);

       Reader jsonReader = getHttpResponseJsonEntityReader(response);

       try {
           topicFetchResult = gson.fromJson(jsonReader, TopicResponse.class);
       }
       catch (Exception e) {
           throw new KafkaRestApiException(e);
       }
       finally {
           try {
               // The stream is closed whether parsing succeeded or not, and a close failure
               // overrides a parse exception.
               response.getEntity().getContent().close();
           } catch (Exception e) {
               throw new KafkaRestApiException(e);
           }
       }
       return topicFetchResult;
   }

   /*
    * ---------------------
    * Get methods (info).
    * ---------------------
    */

   /**
    * Get topic:
    * -- name
    * -- number of partitions.
    *
    * @param name Topic name (without adding the prefix).
    * @return Topic object.
    * @throws KafkaRestApiException
    */
   public Topic getTopic(String name) throws KafkaRestApiException {
       // topicPrefix is not added here; name goes into the URL as given.
       String requestUrl = topicsUrl + '/' + name;
       HttpResponse response = sendSynchronousHttpGetRequest(requestUrl);

       Reader jsonReader = getHttpResponseJsonEntityReader(response);
       try {
           return gson.fromJson(jsonReader, Topic.class);
       } catch (Exception e) {
           throw new KafkaRestApiException(e);
       }
   }

   /**
    * Get topic names only.
    */
   public String[] getTopicNames() throws KafkaRestApiException {
       String requestUrl = topicsUrl;
       HttpResponse response = sendSynchronousHttpGetRequest(requestUrl);

       Reader jsonReader = getHttpResponseJsonEntityReader(response);
       try {
           // The response body must be a JSON array of strings; anything else becomes
           // KafkaRestApiException.
           return gson.fromJson(jsonReader, String[].class);
       } catch (Exception e) {
           throw new KafkaRestApiException(e);
       }
   }
}
