/*
 * Adds one Kafka header holding the source system ID reported by the replication coordinator,
 * encoded as UTF-8. The key is built once in the constructor as the prefix plus SourceId, and a
 * null ID still adds the header, with a null value.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.internals.RecordHeader;

public class HeadersBuilderSourceId extends HeadersBuilder {
    static final String KEY_IDENTIFIER = "SourceId";

    private final String headerKey;

    public HeadersBuilderSourceId(String iBMHeaderPrefix) {
        super(iBMHeaderPrefix);

        this.headerKey = iBMHeaderPrefix + KEY_IDENTIFIER;
    }

    @Override
    public void addHeaders(KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator, List<Header> headers,
            KafkaKcopOperationInIF kafkaKcopOperationIn, Schema keySchema, Schema valueSchema) {

        byte[] headerValue = null;

        // The ID is read from the coordinator on every call rather than kept in this object.
        String sourceId = kafkaKcopReplicationCoordinator.getSourceSystemID();
        
        if (sourceId != null)
            headerValue = sourceId.getBytes(StandardCharsets.UTF_8);

        headers.add(new RecordHeader(headerKey, headerValue));
    }

}
