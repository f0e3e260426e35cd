package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.kafka.KafkaRestProxy;

import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.clients.producer.RecordMetadata;

/**
 * Concrete version of KafkaProducerStateTracker used to track offsets in refresh mode.
 *
 */
public class KafkaProducerRefreshStateTracker extends KafkaProducerStateTracker
{
	/**
	 * Tracks offsets and read counts only. operationSeqId is never recorded.
	 */
	public KafkaProducerRefreshStateTracker(String topicName)
	{
		super(topicName);
	}
	/**
	 * Recomputes and stores the offsets associated with the topic and partition
	 * returned in the RecordMetadata as well as the read counts.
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
			// therefore an offset gap is detected; indicate that the next operation belongs to a new
			// range of offsets where there are no offset gaps.
			
			if (metadata.offset() == (offset.getOffsetHigh() + 1))
			{
				topicReadInfo.set(lastElemIndex, topicReadInfo.get(lastElemIndex) + 1);
			}
			else
			{
				// Go back to the beginning of where the last offset gap started.
				topicReadInfo.add((int)(offset.getOffsetHigh() - metadata.offset() + 1));
				// With high at 12, offset 15 appends 12-15+1 = -2 and then 1.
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
			offsets.add(offset);
		}
	}
	/**
	 * Recomputes and stores the offsets associated with the topic and partition
	 * returned in the Kafka REST Proxy Response as well as the read counts.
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
			// High is always replaced, even by a lower offset. Low is never adjusted after the
			// partition is first seen.
			offset.setOffsetHigh((long)response.offset);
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
			offsets.add(offset);
		}
		
	}
}
