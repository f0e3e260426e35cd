/*
 * Adds two Kafka headers to every record, carrying the key and value Avro schemas as UTF-8 JSON
 * text from Schema.toString(). Both header keys are fixed in the constructor as the prefix plus
 * KeyRecordSchema and ValueRecordSchema, so prefix "X_" gives "X_KeyRecordSchema" and
 * "X_ValueRecordSchema".
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.internals.RecordHeader;

public class HeadersBuilderSchema extends HeadersBuilder {
    static final String KEY_RECORD_SCHEMA = "KeyRecordSchema";
    static final String VALUE_RECORD_SCHEMA = "ValueRecordSchema";
    
	private final String headerKeyForKeyRecordSchema;
	private final String headerKeyForValueRecordSchema;
	
	public HeadersBuilderSchema(String iBMHeaderPrefix) {
		super(iBMHeaderPrefix);
		
        this.headerKeyForKeyRecordSchema = iBMHeaderPrefix + KEY_RECORD_SCHEMA;
        this.headerKeyForValueRecordSchema = iBMHeaderPrefix + VALUE_RECORD_SCHEMA;
	}

	@Override
	public void addHeaders(
			KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator, List<Header> headers,
			KafkaKcopOperationInIF kafkaKcopOperationIn, Schema keySchema, Schema valueSchema) {
		byte[] headerValue = null;

		// A null schema still adds its header, with a null value.
		if (keySchema != null)
			headerValue = keySchema.toString().getBytes(StandardCharsets.UTF_8);

		headers.add(new RecordHeader(headerKeyForKeyRecordSchema, headerValue));

		// The reset keeps a null value schema from reusing the key schema's bytes.
		headerValue = null;

		if (valueSchema != null)
			headerValue = valueSchema.toString().getBytes(StandardCharsets.UTF_8);

		headers.add(new RecordHeader(headerKeyForValueRecordSchema, headerValue));
	}
}
