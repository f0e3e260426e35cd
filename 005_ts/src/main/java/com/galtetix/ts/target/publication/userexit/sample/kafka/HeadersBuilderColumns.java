/*
 * Adds one Kafka header for each column configured for the operation's topic, taking each value
 * from the operation's Avro record. A map from topic name to column list, built by the factory,
 * picks the columns. Binary columns are copied as raw bytes and all other columns as the UTF-8
 * text of their value.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.internals.RecordHeader;

public class HeadersBuilderColumns extends HeadersBuilder {
	private final Map<String, List<HeaderColumn>> headerColumnsMap;

	public HeadersBuilderColumns(String iBMHeaderPrefix,  Map<String, List<HeaderColumn>> headerColumnMap) {
		super(iBMHeaderPrefix);

		// The factory only builds this class for a non-empty map, so an empty one here is a
		// programming error.
		if (headerColumnMap.isEmpty())
			throw new AssertionError("A header column list cannot be empty.");
		
		headerColumnsMap = headerColumnMap;
	}

	@Override
	public void addHeaders(KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator,
			List<Header> headers, KafkaKcopOperationInIF kafkaKcopOperationIn,
			Schema keySchema, Schema valueSchema) {
		// The after-image is used when present and the before-image otherwise, so an operation
		// that carries only a before-image still yields column values.
		GenericRecord recordWithAllColumns = kafkaKcopOperationIn.getKafkaAvroValueGenericRecord() != null
		        ? kafkaKcopOperationIn.getKafkaAvroValueGenericRecord()
			    : kafkaKcopOperationIn.getKafkaAvroBeforeValueGenericRecord();

		List<HeaderColumn> headerColumns = headerColumnsMap.get(kafkaKcopOperationIn.getKafkaTopicName());
		
		// A topic with no configured list gets no headers from this builder.
		if (headerColumns != null) {
			for (HeaderColumn headerColumn : headerColumns) {
				byte[] headerValue = null;

				String columnName = headerColumn.getName();
				Object columnValue = recordWithAllColumns.get(columnName);

				if (columnValue != null) {
					// The binary flag is worked out from the record schema the first time the
					// column has a value, and later calls skip this step while isBinary() reports
					// a value.
					if (headerColumn.isBinary() == null) {
					    headerColumn.setBinary(recordWithAllColumns.getSchema());
					}

					if (headerColumn.isBinary()) {
					    // A binary column's value is expected as a ByteBuffer, and the bytes from
					    // its position to its limit are copied into the header value.
					    ByteBuffer byteBuffer = (ByteBuffer) columnValue;
					    headerValue = new byte[byteBuffer.remaining()];
					    byteBuffer.get(headerValue);
					} else {
					    headerValue = columnValue.toString().getBytes(StandardCharsets.UTF_8);
					}
				}

				// A header is added even when the column value is null, with a null value, so each
				// configured column appears once on every record; prefix "X_" and column PK give
				// key "X_PK".
				headers.add(new RecordHeader(this.iBMHeaderPrefix + columnName, headerValue));
			}
		}
	}

    public Map<String, List<HeaderColumn>> getHeaderColumnsMap() {
        return headerColumnsMap;
    }
}
