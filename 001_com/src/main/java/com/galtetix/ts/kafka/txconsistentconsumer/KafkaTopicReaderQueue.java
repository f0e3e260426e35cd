/*
 * Buffered, memory-estimating queue of topic records for one topic partition, which keeps the
 * topic name, the partition id and the offset reading started from. It also tracks whether a data
 * reader job is assigned, through the assign and deAssign calls, and holds the last offset not yet
 * sent. Once that offset is set to anything other than -1, getTopicStartOffset returns it instead
 * of the original start. The reported start therefore moves forward to the unsent record.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;

import java.util.List;

public class KafkaTopicReaderQueue<K, V> extends MemoryEstimatableBufferedQueue<TopicRecord<K, V>>
		implements KafkaTopicReaderQueueIf<TopicRecord<K, V>> {

	private final int topicPartitionId;

	private final String topicName;

	private final long topicStartOffset;

	/**
	 * False at construction and after deAssignDataReaderJob, and true after assignDataReaderJob.
	 */
	private boolean isDataReaderJobAssigned;

	// Initially this value will be -1.
	private long topicLastNotSentOffset;

	public KafkaTopicReaderQueue(Queue<List<TopicRecord<K, V>>> queue, final int topicPartitionId,
			final String topicName, final long topicStartOffset) {
		super(queue);

		this.topicPartitionId = topicPartitionId;
		this.topicName = topicName;
		this.topicStartOffset = topicStartOffset;

		this.topicLastNotSentOffset = -1;
		this.isDataReaderJobAssigned = false;
	}

	@Override
	public int getTopicPartitionId() {
		return this.topicPartitionId;
	}

	@Override
	public String getTopicName() {
		return this.topicName;
	}

	@Override
	public long getTopicStartOffset() {

		// Here -1 marks the offset as unset. With a start offset of 100 and the marker at -1, this
		// returns 100; after setTopicLastNotSentOffset(250) it returns 250, and setting -1 again
		// restores 100.
		if (this.topicLastNotSentOffset != -1) {
			return this.topicLastNotSentOffset;
		} else {
			return topicStartOffset;
		}
	}

	/**
	 * @return whether a data reader job is assigned
	 */
	public boolean isDataReaderJobAssigned() {
		return isDataReaderJobAssigned;
	}

	public void assignDataReaderJob() {
		this.isDataReaderJobAssigned = true;
	}

	public void deAssignDataReaderJob() {
		this.isDataReaderJobAssigned = false;
	}

	/**
	 * @return the topicLastNotSentOffset
	 */
	public long getTopicLastNotSentOffset() {
		return topicLastNotSentOffset;
	}

	/**
	 * @param topicLastNotSentOffset
	 *            the topicLastNotSentOffset to set
	 */
	public void setTopicLastNotSentOffset(long topicLastNotSentOffset) {
		this.topicLastNotSentOffset = topicLastNotSentOffset;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("KafkaTopicReaderQueue [topicPartitionId=");
		builder.append(topicPartitionId);
		builder.append(", topicName=");
		builder.append(topicName);
		builder.append(", topicStartOffset=");
		builder.append(topicStartOffset);
		builder.append(", isDataReaderJobAssigned=");
		builder.append(isDataReaderJobAssigned);
		builder.append(", topicLastNotSentOffset=");
		builder.append(topicLastNotSentOffset);
		builder.append("]");
		return builder.toString();
	}
}
