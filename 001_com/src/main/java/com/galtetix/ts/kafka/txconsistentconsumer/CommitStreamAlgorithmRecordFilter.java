/*
 * Filter over commit-stream consumer records that accepts a record only when its commit record
 * metadata is present and its type maps to MIRROR or REFRESH.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.target.apply.kafka.CommitRecordMetadataRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitRecordType;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecord;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public class CommitStreamAlgorithmRecordFilter extends Filter<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>>{

	@Override
	public boolean accept(ConsumerRecord<Long, KafkaTargetCommitStreamRecord> t) {
		
		CommitRecordMetadataRecord commitRecordMetadata = t.value().getCommitRecordMetadataUnion(); 
		
		// A record without metadata is rejected before any type lookup happens.
		if (commitRecordMetadata == null) {
			return false;
		}
		
		// The raw metadata type is mapped to the enum before the comparison; every type other than
		// the two listed below is rejected.
		KafkaTargetCommitRecordType commitRecordType = KafkaTargetCommitRecordType.getEnumValue(commitRecordMetadata.getType());
		
		if (!(commitRecordType == KafkaTargetCommitRecordType.MIRROR || commitRecordType == KafkaTargetCommitRecordType.REFRESH)) {
			return false;
		}
		
		return true;                                          
	}
}
