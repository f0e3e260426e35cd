package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.kafka.KafkaRestProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.kafka.clients.producer.RecordMetadata;

/**
 * Concrete version of KafkaProducerStateTracker used to track offsets in mirror mode.
 *
 */
public class KafkaProducerMirrorStateTracker extends KafkaProducerStateTracker
{
	/**
	 * State starts empty. The first record from each partition creates that partition's entry.
	 */
	public KafkaProducerMirrorStateTracker(String topicName)
	{
		super(topicName);
	}
	
	/**
	 * Recomputes and stores the offsets associated with the topic and partition
	 * returned in the RecordMetadata as well as the read and operation sequence
	 * counts, and operation sequence Ids.
	 * 
	 * @param metadata for an operation record, offsets, etc.
	 * @param operationSeqId the sequence number for a particular operation
	 */
	@Override
	public void setHighLowOffsets(RecordMetadata metadata,int operationSeqId)
	{
		// Null means no record has been seen yet from this partition.
		Integer index = getPartitionIndex().get(metadata.partition());
		List <KafkaTargetTopicOffsetRecord> offsets = getTopicOffsets();
		if(offsets.size() != 0 && index != null)
		{
			KafkaTargetTopicOffsetRecord offset = offsets.get(index);
			List <Integer> topicReadInfo = offset.getKafkaTargetTopicReadInfo();
			// Never negative, because each read-info list is created holding one count.
			int lastElemIndex = topicReadInfo.size() - 1;
			
			// If the offset follows sequentially, increase the number of operations written without
			// an offset gap; else the offset is not consecutive with the last offset written and
			// therefore an offset gap is detected; indicate that the next operation belongs to a new range
			// of offsets where there are no offset gaps.
			
			if (metadata.offset() == (offset.getOffsetHigh() + 1))
			{
				// Example: offsets 10, 11 and 12 in turn give read info [3].
				topicReadInfo.set(lastElemIndex, topicReadInfo.get(lastElemIndex) + 1);
			}
			else
			{
				// Go back to the beginning of where the last offset gap started.
				topicReadInfo.add((int)(offset.getOffsetHigh() - metadata.offset() + 1));
				// With high at 12, a record at offset 15 appends 12-15+1 = -2 and then 1, giving
				// [3, -2, 1].
				topicReadInfo.add(1);
			}
			
			// Example: low 10 and high 12, then offset 8 arrives. Low becomes 8 and high becomes
			// 8.
			if(metadata.offset() < offset.getOffsetLow())
			{
				offset.setOffsetHigh(metadata.offset());
				offset.setOffsetLow(metadata.offset());
			}
			else
			{
				offset.setOffsetHigh(metadata.offset());
			}
			// Now do the operationSeqId recording.
			setOperationSeqId(operationSeqId, offset);
		}
		else
		{
			// The stored index equals the current size, so it points at the record appended below.
			getPartitionIndex().put(metadata.partition(),offsets.size());
			KafkaTargetTopicOffsetRecord offset = new KafkaTargetTopicOffsetRecord();
			offset.setPartitionId(metadata.partition());
			offset.setOffsetLow(metadata.offset());
			offset.setOffsetHigh(metadata.offset());
			offset.setKafkaTargetTopicReadInfo(new ArrayList<Integer>());
			offset.getKafkaTargetTopicReadInfo().add(1);
			
			KafkaTargetTopicOperationSequenceRecord sequenceRecord = new KafkaTargetTopicOperationSequenceRecord();
			// Each partition starts with one non-range sequence record that holds only the first
			// id.
			sequenceRecord.setRange(false);
			sequenceRecord.setOperationSequenceIds(new ArrayList<Integer>(Arrays.asList(operationSeqId)));
			offset.setKafkaTargetTopicOperationSequenceRecords(new ArrayList<KafkaTargetTopicOperationSequenceRecord>(Arrays.asList(sequenceRecord)));
			offsets.add(offset);
		}
	}
	
	/**
	 * Recomputes and stores the offsets associated with the topic and partition
	 * returned in the Kafka REST Proxy Response as well as the read and operation sequence
	 * counts, and operation sequence Ids.
	 * 
	 * @param response the REST Proxy response for an operation record
	 * @param operationSeqId the sequence number for a particular operation
	 */

	@Override
	public void setHighLowOffsets(KafkaRestProxy.TopicMessageResponse response,int operationSeqId)
	{
		Integer index = getPartitionIndex().get(response.partition);
		List <KafkaTargetTopicOffsetRecord> offsets = getTopicOffsets();
		if(offsets.size() != 0 && index != null)
		{
			KafkaTargetTopicOffsetRecord offset = offsets.get(index);
			List <Integer> topicReadInfo = offset.getKafkaTargetTopicReadInfo();
			int lastElemIndex = topicReadInfo.size() - 1;
			
			// If the offset follows sequentially, increase the number of operations written without
			// an offset gap; else the offset is not consecutive with the last offset written and
			// therefore an offset gap is detected; indicate that the next operation belongs to a new range
			// of offsets where there are no offset gaps.
			
			if (response.offset == (offset.getOffsetHigh() + 1))
			{
				topicReadInfo.set(lastElemIndex, topicReadInfo.get(lastElemIndex) + 1);
			}
			else
			{
				// Go back to the beginning of where the last offset gap started.
				topicReadInfo.add((int)(offset.getOffsetHigh() - response.offset + 1));
				topicReadInfo.add(1);
			}
			// High is always replaced, even by a lower offset. Low is set only when the partition
			// is first seen.
			offset.setOffsetHigh((long)response.offset);
			// Now do the operationSeqId recording.
			setOperationSeqId(operationSeqId, offset);
		}
		else
		{
			getPartitionIndex().put(response.partition,offsets.size());
			KafkaTargetTopicOffsetRecord offset = new KafkaTargetTopicOffsetRecord();
			offset.setPartitionId(response.partition);
			offset.setOffsetLow((long)response.offset);
			offset.setOffsetHigh((long)response.offset);
			offset.setKafkaTargetTopicReadInfo(new ArrayList<Integer>());
			offset.getKafkaTargetTopicReadInfo().add(1);
			
			KafkaTargetTopicOperationSequenceRecord sequenceRecord = new KafkaTargetTopicOperationSequenceRecord();
			sequenceRecord.setRange(false);
			sequenceRecord.setOperationSequenceIds(new ArrayList<Integer>(Arrays.asList(operationSeqId)));
			offset.setKafkaTargetTopicOperationSequenceRecords(new ArrayList<KafkaTargetTopicOperationSequenceRecord>(Arrays.asList(sequenceRecord)));
			offsets.add(offset);
		}
		
	}
	/**
	 * If the operations are ranged, updates the last operation sequence Id with the new
	 * one associated with a particular record.
	 * 
	 * Otherwise records the Id either in the last sequence record or in a new one.
	 * 
	 * @param operationSeqId the sequence number for a particular operation
	 * @param offset object containing the last operation sequence Id's for a particular partition
	 */
	private void setOperationSeqId(int operationSeqId,KafkaTargetTopicOffsetRecord offset)
	{
		List<KafkaTargetTopicOperationSequenceRecord> operationSequenceRecords = offset.getKafkaTargetTopicOperationSequenceRecords();
		// Never empty, because every offset record is created with one sequence record that holds
		// one id.
		KafkaTargetTopicOperationSequenceRecord operationSequenceRecord = operationSequenceRecords.get(operationSequenceRecords.size() - 1);
		List<Integer> operationSequenceIds = operationSequenceRecord.getOperationSequenceIds();
		int operationSeqIdsSize = operationSequenceIds.size();
		int lastSequenceId = operationSequenceIds.get(operationSeqIdsSize - 1);
		
		// If the current Id directly follows the last one, extend or start a range.
		// Otherwise record it as a separate Id.
		if(lastSequenceId == operationSeqId - 1)
		{
			// If we are not already ranging, and there is more than one
			// element in the operationSequenceIds, remove the last element and create a new record to store a range
			// composed of the last element and the new one.  If there is only one element, add the next operation sequence Id.
			
			if(!operationSequenceRecord.getRange())
			{	
				if(operationSeqIdsSize == 1)
				{
					operationSequenceIds.add(operationSeqId);
					operationSequenceRecord.setRange(true);
				}
				else
				{
					// Example: non-range [3,5] followed by 6 becomes [3] plus a new range [5,6].
					operationSequenceIds.remove(operationSeqIdsSize - 1);
					KafkaTargetTopicOperationSequenceRecord sequenceRecord = new KafkaTargetTopicOperationSequenceRecord();
					sequenceRecord.setRange(true);
					sequenceRecord.setOperationSequenceIds(new ArrayList<Integer>(Arrays.asList(lastSequenceId,operationSeqId)));
					operationSequenceRecords.add(sequenceRecord);
				}
			}
			else
			{
				// If we are already in range, just update the last sequence Id with the current one.
				operationSequenceIds.set(operationSeqIdsSize - 1, operationSeqId);
			}
		}
		else
		{
			// If the last record is a range, create a new operation sequence record (one that does not range)
			// holding the Id; otherwise add the Id to the last record.
			if(operationSequenceRecord.getRange())
			{
				KafkaTargetTopicOperationSequenceRecord sequenceRecord = new KafkaTargetTopicOperationSequenceRecord();
				sequenceRecord.setRange(false);
				sequenceRecord.setOperationSequenceIds(new ArrayList<Integer>(Arrays.asList(operationSeqId)));
				operationSequenceRecords.add(sequenceRecord);
			}
			else
			{
				operationSequenceIds.add(operationSeqId);
			}
		}
	}

}
