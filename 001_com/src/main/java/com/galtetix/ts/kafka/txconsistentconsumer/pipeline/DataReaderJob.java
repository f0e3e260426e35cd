/*
 * Reads one Kafka topic partition at a time, starting at the start offset held by its
 * KafkaTopicReaderQueue, wraps each record as a DML TopicRecord and puts it into that queue. The
 * node may hand it another queue through assignNewQueue. execute picks up that pending queue,
 * stores on the old queue the first offset not written to it, switches queues and re-seeks the
 * reader to the new queue's topic, partition and start offset. The statistic fields are changed
 * only from execute and the methods it calls, and are volatile so other threads read current
 * values. Failures, or the loop ending without a real stop, request an abort stop.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.pipeline;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.kafka.txconsistentconsumer.KafkaTopicReaderQueue;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicConsumerException;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicReader;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecord;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordType;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.trace.Trace;

import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;

public class DataReaderJob<K, V> extends AbstractPipelineJob {

	/**
	 * Wait limit for each put attempt; after each failed attempt the job checks for a pending
	 * queue, so this bounds how long a reassignment waits behind a full queue.
	 */
	private static final long QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT = TsProperties.getQueueBlockingCallBeforeFlushingTimeout();

	private final DataReaderNode<K, V> node;	
	private KafkaTopicReaderQueue<K, V> queue;
	private TopicReader<K, V> topicReader;
	/**
	 * Pending queue set by assignNewQueue; non-null means execute still has to switch to it, and
	 * reAssignJobToNewQueue clears it after the switch.
	 */
	private KafkaTopicReaderQueue<K, V> newQueue;

	@TsStatistic
	public volatile long numberOfEmptyPolls = 0;

	@TsStatistic
	public volatile long numberOfRecordsConsumedFromKafka = 0;
	
	@TsStatistic
	public volatile long numberOfBytesConsumedFromKafka = 0;
	
	/**
	 * Records that were read from Kafka but will not be written to the queue because of reassign to new queue of this reader
	 * */
	@TsStatistic
	public volatile long numberOfDiscardedRecords = 0;
	@TsStatistic
	public volatile long numberOfReassignsToNewQueue = 0;
	@TsStatistic
	public volatile long totalTimeToReassignQueue = 0;

	@TsStatistic
	public volatile long totalTimeToReadFromKafka = 0;

	protected DataReaderJob(DataReaderNode<K, V> node, KafkaTopicReaderQueue<K, V> queue) {
		super("Data Reader Job: " + queue.getTopicName() + " " + queue.getTopicPartitionId());
		this.node = node;
		this.queue = queue;
		// Marks the first queue as served; assignNewQueue does the same for every later queue and
		// unmarks the one it replaces.
		this.queue.assignDataReaderJob();
		newQueue = null;
	}

	@Override
	public void execute() {
		try {			
			Properties consumerProperties = ((TopicReaderComponent) node.getPipelineComponent()).getDataConsumerProperties(); 
			topicReader = new TopicReader<>(consumerProperties);
			assignTopicReaderPartitionAndSeek();
			
			TopicRecord<K, V> lastTopicRecordSeen = null;

			while (!getStopRequestState().isRealStopRequested()) {				

				// Read time is added only for polls that returned records; empty polls are counted
				// instead, so totalTimeToReadFromKafka excludes polls that returned nothing.
				long startTime = Clock.currentTimeMillis();
				ConsumerRecords<K, V> kafkaTopicRecords = topicReader.read();
				int numberOfRecords = kafkaTopicRecords.count();
				
				if (numberOfRecords == 0) {
					numberOfEmptyPolls++;
				} else {
					totalTimeToReadFromKafka += (Clock.currentTimeMillis() - startTime);
				}

				boolean discardReadData = false;
				int numberOfRecordsProcessed = 0;
				for (ConsumerRecord<K, V> kafkaTopicRecord : kafkaTopicRecords) {
					// Kept across polls so that, after the batch, the resume offset can be derived
					// from the last record handled.
					lastTopicRecordSeen = new TopicRecord<>(kafkaTopicRecord, TopicRecordType.DML);						
					
					// If a put keeps timing out and a new queue is pending, the job switches at
					// once, giving the old queue this record's offset as its resume point.
					while (!discardReadData && !queue.putEntry(lastTopicRecordSeen, QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT) && !getStopRequestState().isRealStopRequested()) {
						if (isNewQueueAssign()) {
							reAssignJobToNewQueue(lastTopicRecordSeen.getConsumerRecord().offset());						
							discardReadData = true;
						}
					}

					// Discarding counts the current record and the rest of the batch: for a
					// 10-record batch at offsets 100 to 109 where the put of 103 fails, 3 were
					// processed and 7 are discarded, and the old queue resumes at 103.
					if (discardReadData || getStopRequestState().isRealStopRequested()) {
						numberOfDiscardedRecords += (numberOfRecords - numberOfRecordsProcessed);
						break;
					}
					numberOfRecordsProcessed++;
					
					numberOfRecordsConsumedFromKafka++;
					numberOfBytesConsumedFromKafka += (lastTopicRecordSeen.getConsumerRecord().serializedKeySize() + lastTopicRecordSeen.getConsumerRecord().serializedValueSize());
				}

				queue.flushWritingArray(false);

				// A switch requested while the whole batch was written is applied here.
				if (isNewQueueAssign()) {
					// If the last record came from the current queue's topic and partition,
					// reading resumes after it: last offset 57 gives 58.
					if (lastTopicRecordSeen != null && isLastTopicRecordSeenBelongsToCurrentQueue(lastTopicRecordSeen)) {
						reAssignJobToNewQueue(lastTopicRecordSeen.getConsumerRecord().offset() + 1); 
					} else {								
						// Otherwise no record of this queue was seen, so its own last-not-sent
						// offset is written back unchanged.
						reAssignJobToNewQueue(queue.getTopicLastNotSentOffset());
					}
				}
				
			}
		} catch (Throwable e) {
			Trace.traceAlways(e);
			// Internal error
			getStopRequestState().getPipelineStopRequestState().setException(e);
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		} finally {
			if (!getStopRequestState().isRealStopRequested()) {
				getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			}

		}		
	}

	@Override
	public void cleanup() {
		if (topicReader != null) {
			topicReader.close();
		}
	}

	@Override
	public PipelineNode<?, ?> getPipelineNode() {
		return node;
	}

	/**
	 * Only records the handover; the old queue is unmarked at once, but the reader keeps writing
	 * to it until execute performs the switch.
	 */
	public void assignNewQueue(KafkaTopicReaderQueue<K, V> newQueue) {
		this.queue.deAssignDataReaderJob();
		this.newQueue = newQueue;
		this.newQueue.assignDataReaderJob();
	}

	private void assignTopicReaderPartitionAndSeek() throws TopicConsumerException {
		topicReader.assignPartition(queue.getTopicName(), queue.getTopicPartitionId());
		topicReader.seek(queue.getTopicStartOffset());		
	}

	private boolean isNewQueueAssign() {		
		return (newQueue != null);			
	}

	/**
	 * The old queue's resume offset is stored before the reader is re-pointed at the new queue's
	 * partition and start offset; newQueue is cleared only after the seek.
	 */
	private void reAssignJobToNewQueue(long firstNotInQueueRecordOffset) throws TopicConsumerException {
		long startTime = Clock.currentTimeMillis();
		
		queue.setTopicLastNotSentOffset(firstNotInQueueRecordOffset);
		queue = newQueue;		
		assignTopicReaderPartitionAndSeek();
		newQueue = null;
		
		totalTimeToReassignQueue += (Clock.currentTimeMillis() - startTime);
		numberOfReassignsToNewQueue++;
	}

	private boolean isLastTopicRecordSeenBelongsToCurrentQueue(TopicRecord<K, V> lastTopicRecordSeen) {		
		ConsumerRecord<K, V> lastConsumerRecordSeen = lastTopicRecordSeen.getConsumerRecord();
		// Matches on topic name and partition id, since the last record may come from a queue that
		// was already replaced.
		return lastConsumerRecordSeen.topic().equals(queue.getTopicName()) && (lastConsumerRecordSeen.partition() == queue.getTopicPartitionId());
	}

	public long getNumberOfRecordsConsumedFromKafka() {
		return numberOfRecordsConsumedFromKafka;
	}

	public long getTotalTimeToReassignQueue() {
		return totalTimeToReassignQueue;
	}

	public long getTotalTimeToReadeFromKafka() {
		return totalTimeToReadFromKafka;
	}
}
