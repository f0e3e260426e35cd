/*
 * Adds one Kafka header holding the object name from the operation's journal header, encoded as
 * UTF-8, under a key built once as the prefix plus TableName. A null object name still adds the
 * header, with a null value, so every record carries the key.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.internals.RecordHeader;

public class HeadersBuilderTableName extends HeadersBuilder {
    static final String KEY_IDENTIFIER = "TableName";

    private final String headerKey;

    public HeadersBuilderTableName(String iBMHeaderPrefix) {
        super(iBMHeaderPrefix);

        this.headerKey = iBMHeaderPrefix + KEY_IDENTIFIER;
    }

    @Override
    public void addHeaders(KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator, List<Header> headers,
            KafkaKcopOperationInIF kafkaKcopOperationIn, Schema keySchema, Schema valueSchema) {

        byte[] headerValue = null;

        String tableName = kafkaKcopOperationIn.getUserExitJournalHeader().getObjectName();
        
        // With prefix "X_" and object name ORDERS, the header is X_TableName with value ORDERS.
        if (tableName != null)
            headerValue = tableName.getBytes(StandardCharsets.UTF_8);

        headers.add(new RecordHeader(headerKey, headerValue));
    }
}
