/*
 * Adds one Kafka header holding the library from the operation's journal header, encoded as UTF-8,
 * under a key built once as the prefix plus TableSchema. A null library still adds the header,
 * with a null value.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.internals.RecordHeader;

public class HeadersBuilderTableSchema extends HeadersBuilder {
    static final String KEY_IDENTIFIER = "TableSchema";
    
    private final String headerKey;

    public HeadersBuilderTableSchema(String iBMHeaderPrefix) {
        super(iBMHeaderPrefix);
        
        this.headerKey = iBMHeaderPrefix + KEY_IDENTIFIER;
    }

    @Override
    public void addHeaders(KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator, List<Header> headers,
            KafkaKcopOperationInIF kafkaKcopOperationIn, Schema keySchema, Schema valueSchema) {
        byte[] headerValue = null;

        // This header carries the library, while HeadersBuilderTableName sends the object name
        // under its own key.
        String tableName = kafkaKcopOperationIn.getUserExitJournalHeader().getLibrary();
        
        if (tableName != null)
            headerValue = tableName.getBytes(StandardCharsets.UTF_8);

        headers.add(new RecordHeader(headerKey, headerValue));
    }

}
