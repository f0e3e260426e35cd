/*
 * Builds the list of Kafka headers for one replicated operation from the coordinator, the
 * operation and its key and value schemas.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.util.List;

import org.apache.avro.Schema;
import org.apache.kafka.common.header.Header;

public interface HeadersGenerator {
	/**
	 * Callers must handle null, which the factory's generator returns when nothing is configured.
	 */
	List<Header> createHeaderList(KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator,
			KafkaKcopOperationInIF kafkaKcopOperationIn, Schema keySchema,
			Schema valueSchema);
}
