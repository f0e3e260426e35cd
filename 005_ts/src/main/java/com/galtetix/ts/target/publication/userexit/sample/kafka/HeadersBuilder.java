package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.util.List;

import org.apache.avro.Schema;
import org.apache.kafka.common.header.Header;

/**
 * Base class for headers builders. Keeps the "IBM" prefix for column names in the headers
 */
public abstract class HeadersBuilder {

    /**
     * Current "IBM" header prefix
     */
    protected final String iBMHeaderPrefix;

    /**
     * Initializes a new instance of HeadersBuilder class
     *
     * @param iBMHeaderPrefix "IBM" prefix to be applied to column names
     */
    public HeadersBuilder(String iBMHeaderPrefix) {
        // Stored as given; subclasses apply it to column names when they build headers.
        this.iBMHeaderPrefix = iBMHeaderPrefix;
    }

    /**
     * Adds headers to the list of headers
     *
     * @param kafkaKcopCoordinator KCOP coordinator instance
     * @param headers list of headers
     * @param operationIn operation event object
     * @param keySchema key schema object
     * @param valueSchema value schema object
     */
    public abstract void addHeaders(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator, List<Header> headers,
            KafkaKcopOperationInIF operationIn, Schema keySchema, Schema valueSchema);

    /**
     * Gets the prefix for the columns
     *
     * @return prefix
     */
    public String getiBMHeaderPrefix() {
        return iBMHeaderPrefix;
    }
}
