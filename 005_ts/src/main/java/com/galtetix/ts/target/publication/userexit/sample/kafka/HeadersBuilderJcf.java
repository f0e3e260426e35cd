/*
 * Adds one Kafka header for each journal control field named in the configuration, in list order,
 * carrying that field's value from the operation's journal header as UTF-8 text. The key is the
 * header prefix plus the field's alternate column name when the JCFBuilder's map holds one, and
 * otherwise the field's own column name.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.internals.RecordHeader;

public class HeadersBuilderJcf extends HeadersBuilder {
	private final JCFBuilder jCFBuilder = new JCFBuilder();
	private final List<JournalControlField> headerJournalControlFields;
	
	public HeadersBuilderJcf(String iBMHeaderPrefix, List<JournalControlField> headerJournalControlFields) {
		super(iBMHeaderPrefix);
		
		// The factory only builds this class for a non-empty list, so an empty one here is a
		// programming error.
		if (headerJournalControlFields.isEmpty())
			throw new AssertionError("A journal control list cannot be empty.");
				
		this.headerJournalControlFields = headerJournalControlFields;
	}

	@Override
	public void addHeaders(KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator, List<Header> headers,
			KafkaKcopOperationInIF kafkaKcopOperationIn, Schema keySchema, Schema valueSchema) {
	    // Map of the JCFs to their Alternate Column Names
	    HashMap<JournalControlField, String> altNameMap = jCFBuilder.getAltNameMap();
	    
		for (JournalControlField headerJournalControlField : headerJournalControlFields) {
			String journalControlFieldValue = jCFBuilder.getJournalControlFieldValue(kafkaKcopOperationIn.getUserExitJournalHeader(), headerJournalControlField);
			byte[] headerValue = null;

			// A missing field value still produces a header, with a null value.
			if (journalControlFieldValue != null) {
				headerValue = journalControlFieldValue.getBytes(StandardCharsets.UTF_8);
			}

			// Return the Alternate Column Name (if configured) or the default name
			String jcfAltName = altNameMap.get(headerJournalControlField);
			String headerKey = jcfAltName != null ? jcfAltName : headerJournalControlField.columnName();  
			
			// Add the values to the Headers collection
			headers.add(new RecordHeader(this.iBMHeaderPrefix + headerKey, headerValue));
		}
	}
}
