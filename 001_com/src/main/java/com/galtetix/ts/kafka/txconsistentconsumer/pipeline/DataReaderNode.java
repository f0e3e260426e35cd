/*
 * Pipeline node whose reader jobs are created on demand rather than at start:
 * delegateCreatePipelineJobs returns none. The fan-in output queue gets this node as its status
 * listener and hands it KafkaTopicReaderQueue instances through assignDataQueue. Until the
 * configured limit of reader jobs is reached, each queue gets a new DataReaderJob. After that,
 * queues are handed to the existing jobs in round-robin order, and each job drops its current
 * queue for the new one. A CdcException during assignment requests an abort stop of the component.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.pipeline;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.kafka.txconsistentconsumer.FanInQueueStatusListener;
import com.galtetix.ts.kafka.txconsistentconsumer.KafkaTopicReaderQueue;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecord;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerFanInAlgorithmProvider;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerFanInQueue;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public class DataReaderNode<K, V> extends AbstractPipelineNode<ConsumerRecord<K, V>, TopicRecord<K,V>> implements FanInQueueStatusListener<K,V> {

	private int numberOfDataReaderJobsLimit = TsProperties.getMaxNumberOfReaderJobs();
	/**
	 * Index into getPipelineJobs() for the next reuse, wrapping to 0 at the limit; with a limit of
	 * 3 the jobs are reused in the order 0, 1, 2, 0.
	 */
	private int lastAssignedDataReaderJobIndex = 0;

	@TsStatistic
	public volatile long numberOfReassignsJobToNewQueue = 0;
	@TsStatistic
	public volatile long totalTimeToCreateNewReaderJob = 0;

	public DataReaderNode(PipelineComponent<?,?> component) {
		super(component,"Data Reader Node");
	}

	@Override
	public DebugCategories getDebugCategory() {
		return getPipelineComponent().getDebugCategory();
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException{
		return new ArrayList<>();
	}

	@Override
	protected CdcQueue<TopicRecord<K, V>> delegateCreateOutputQueue() {
		TxConsistentConsumerFanInQueue<K, V> txConsistentConsumerFanInQueue = new TxConsistentConsumerFanInQueue<>("TxConsistentConsumerFanInQueue",
				new HashMap<>(), getStopRequestState(), TsProperties.getTargetCdcQueueSize(),((TopicReaderComponent) getPipelineComponent()).getStartBookMark());
		// Registering this node makes the fan-in queue call assignDataQueue.
		txConsistentConsumerFanInQueue.registerStatusListener(this);
		return txConsistentConsumerFanInQueue;
	}

	@Override
	public void assignDataQueue(KafkaTopicReaderQueue<K, V> queue) {
		try {
			assignQueueToDataReaderJob(queue);
		} catch (CdcException e) {
			// Only CdcException is handled here; other exceptions reach the caller.
			Trace.traceAlways(e);
			getStopRequestState().requestComponentStop(StopRequestSeverity.ABORT, StopRequestReason.NON_RECOVERABLE_ERROR);
		}
	}

	private void assignQueueToDataReaderJob(KafkaTopicReaderQueue<K, V> queue) throws CdcException
	{		
		// Once the job count reaches the limit, queues go to existing jobs: with a limit of 4, the
		// fifth queue goes to job 0 and the sixth to job 1.
		if (getPipelineJobs().length >= numberOfDataReaderJobsLimit) {
			DataReaderJob<K, V> dataReaderJob = (DataReaderJob<K, V>)getPipelineJobs()[lastAssignedDataReaderJobIndex];
			dataReaderJob.assignNewQueue(queue);
			lastAssignedDataReaderJobIndex++;
			if (lastAssignedDataReaderJobIndex == numberOfDataReaderJobsLimit) {
				lastAssignedDataReaderJobIndex = 0;
			}
			numberOfReassignsJobToNewQueue++;
		} else {
			// Creation time covers constructing the job and starting it through the component.
			long startTime = Clock.currentTimeMillis(); 
			DataReaderJob<K, V> dataReaderJob = new DataReaderJob<>(this, queue);
			getPipelineComponent().startNewJob(dataReaderJob);
			totalTimeToCreateNewReaderJob += (Clock.currentTimeMillis() - startTime);
		}
	}

	/**
	 * The cast holds because delegateCreateOutputQueue always builds a
	 * TxConsistentConsumerFanInQueue.
	 */
	public void registerFanInAlgorithmProvider(TxConsistentConsumerFanInAlgorithmProvider fanInAlgorithmProvider) {
		((TxConsistentConsumerFanInQueue<K,V>)getOutputQueue()).registerFanInAlgorithmProvider(fanInAlgorithmProvider);
	}

	@TsStatistic
	public long getTotalNumberOfRecordsConsumedFromKafka() {
		long totalNumberOfRecordsConsumedFromKafka = 0;
		PipelineJob[] pipelineJobs = getPipelineJobs();
		for (PipelineJob pipelineJob : pipelineJobs) {
			totalNumberOfRecordsConsumedFromKafka += ((DataReaderJob<K,V>)pipelineJob).getNumberOfRecordsConsumedFromKafka();
		}
		return totalNumberOfRecordsConsumedFromKafka;
	}
	
}
