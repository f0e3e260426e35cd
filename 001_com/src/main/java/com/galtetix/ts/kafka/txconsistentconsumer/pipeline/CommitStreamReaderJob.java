/*
 * Reads commit-stream records from partition 0 of the topic named by the start bookmark, beginning
 * at the bookmark's offset, and passes each record unchanged into the node's output queue. execute
 * creates the reader, then polls until a real stop is requested, retrying each put until the queue
 * accepts it or a stop arrives. Any throwable is recorded on the pipeline stop state and turned
 * into an abort stop. The finally block also requests an abort whenever the loop ends without a
 * real stop, so the job never ends without a stop being requested.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.pipeline;

import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicConsumerException;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicReader;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.TxConsistentConsumerBookmark;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecord;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;

public class CommitStreamReaderJob extends AbstractPipelineJob {

	private final CommitStreamReaderNode node;
	/**
	 * Created in execute rather than the constructor, so it stays null if execute fails before
	 * creating it; cleanup checks for that.
	 */
	private TopicReader<Long, KafkaTargetCommitStreamRecord> commitStreamTopicReader;
	
	public CommitStreamReaderJob(CommitStreamReaderNode node) {
		super("Commit Stream Reader Job");
		this.node = node;
	}

	
	
	@Override
	public void execute() {
		try {			
			createAndInitCommitStreamConsumer();
			long blockingCallTimeout = TsProperties.getBlockingCallTimeoutInMillis();
			CdcQueue<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>> outputQueue = node.getOutputQueue();			
			while (!getStopRequestState().isRealStopRequested()) {				
				ConsumerRecords<Long, KafkaTargetCommitStreamRecord> topicRecords = commitStreamTopicReader.read();
				for (ConsumerRecord<Long, KafkaTargetCommitStreamRecord> topicRecord : topicRecords) {
					// Empty-body retry: putEntry returns false when the timeout passes without the
					// entry being accepted, so the record is retried until accepted or a real stop
					// is requested, and none is dropped while running.
					while (!outputQueue.putEntry(topicRecord, blockingCallTimeout) && (!getStopRequestState().isRealStopRequested())) {						
					}
					// Leaves the batch early on a stop; the outer while condition then ends the
					// job.
					if (getStopRequestState().isRealStopRequested()) {
						break;
					}
				}
				// Runs once per poll, including polls that returned no records.
				outputQueue.flushWritingArray(false);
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

	private void createAndInitCommitStreamConsumer() throws TopicConsumerException {
		// The component must be a TopicReaderComponent; a failed cast is caught below and becomes
		// an abort stop.
		Properties consumerProperties = ((TopicReaderComponent) node.getPipelineComponent()).getCommitStreamConsumerProperties();
		commitStreamTopicReader = new TopicReader<>(consumerProperties);
		TxConsistentConsumerBookmark startBookmark = ((TopicReaderComponent) node.getPipelineComponent()).getStartBookMark();
		// The partition is fixed at 0; the seek then positions the reader inside that partition.
		commitStreamTopicReader.assignPartition(startBookmark.getCommitStreamTopicName(), 0);
		commitStreamTopicReader.seek(startBookmark.getCommitStreamTopicOffset());		
	}
	
	@Override
	public void cleanup() {
		if (commitStreamTopicReader != null) {
			commitStreamTopicReader.close();
		}
	}

	@Override
	public PipelineNode<?, ?> getPipelineNode() {
		return node;
	}

}
