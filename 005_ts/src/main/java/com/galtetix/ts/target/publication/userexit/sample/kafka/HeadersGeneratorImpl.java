/*
 * Runs a fixed list of HeadersBuilder objects in order, each appending its headers to one shared
 * list that is created fresh for every operation. The factory supplies the builders and their
 * order.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.util.ArrayList;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.kafka.common.header.Header;

public class HeadersGeneratorImpl implements HeadersGenerator {
	private final List<HeadersBuilder> headersBuilderList;

	public HeadersGeneratorImpl(List<HeadersBuilder> headersBuilderList) {
		// An empty list is rejected, because the factory uses a different generator when no
		// headers are configured.
		if (headersBuilderList.isEmpty())
			throw new AssertionError("A builder list cannot be empty.");

		this.headersBuilderList = headersBuilderList;
	}

	@Override
	public List<Header> createHeaderList(KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator,
			KafkaKcopOperationInIF kafkaKcopOperationIn, Schema keySchema, Schema valueSchema) {
	    // A new list on each call keeps the headers of one record from carrying into the next.
	    List<Header> ret = new ArrayList<>();
		
		for (HeadersBuilder headersBuilder : headersBuilderList) {
			headersBuilder.addHeaders(kafkaKcopReplicationCoordinator, ret, kafkaKcopOperationIn, keySchema, valueSchema);
		}

		return ret;
	}

    public List<HeadersBuilder> getHeadersBuilderList() {
        return headersBuilderList;
    }
}
