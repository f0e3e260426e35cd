package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaOperation.Operation;
import com.galtetix.ts.source.replication.kafka.KafkaOperationBatch;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.source.replication.kafka.ParallelBufferedQueue;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.kafka.KafkaJavaApiUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.kafka.clients.producer.Callback;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;

@TsStatisticProvider("KafkaTargetHTTPWriterJob")
public class KafkaTargetBinaryWriterJob extends AbstractPipelineJob implements TsPropertyChangeListener, KafkaTargetWriterStatsProvider
{
	// @formatter:off
	@TsStatistic  public volatile long totalSendElapsed = 0;        // The time elapsed during sending records (includes waiting and committing)
	@TsStatistic  public volatile long totalSendCpu_ns = 0;         // The CPU (ns) used thread time when sending records
	@TsStatistic  public volatile long bytesCount;                  // Number of bytes sent to Kafka
	@TsStatistic  public volatile long numberOfCommitsCount =  0;                    // The number of commit operations received
	@TsStatistic  public volatile long numberOfCommitTopicCallsCount =  0;          // The number of times we waited till the producer sent a set of records to kafka
	@TsStatistic  public volatile long numberOfProgressCount =  0;                  // The number of progress operations received
	@TsStatistic  public volatile long numberOfCommitsOnlyCount =  0; // The number of times a batch read from an input queue has no records other than commit and progress records
	@TsStatistic  public volatile long numberOfCommittedInserts = 0;     // The number of insert operations successfully received at the target kafka broker
	@TsStatistic  public volatile long numberOfCommittedDeletes = 0;     // The number of delete operations successfully received at the target kafka broker
	@TsStatistic  public volatile long numOfWaits = 0;
	@TsStatistic  private long lastApplyTimestamp = 0;
	// @formatter:on

	private final ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
	private KafkaTargetBinaryWriterNode node;
	private KafkaTargetPublisherProxy publisherProxy;
	private int id;
	private ArrayList<KafkaTargetCommitOperation> commitOperations = new ArrayList<>(100);
	/**
	 * Read once per job; when set, records are never sent, but bytes and commits are still
	 * tracked.
	 */
	private boolean		bypassTargetApplyOperation	= TsProperties.isBypassApplyOperation();

	private KafkaTargetBinaryProducer kafkaProducer;
	private boolean foundStopMessage = false;
	// If one writer per topic, we never acquire/release the topic queue, although the queues might wait sometimes on the UPDATE topic.
	// Otherwise, a TopicQueue has to be acquired per batch, with the get() from queue waiting for more ops when caught up.
	// There is also a mode where one writer can wait forever on a topic queue, used in refresh only
	private boolean		isOneWriterPerTopic = false;

	public KafkaTargetBinaryWriterJob(final KafkaTargetBinaryWriterNode node, final KafkaTargetPublisherProxy publisherProxy, final int id)
	{
		super(node.getSubscriptionName() + " " + node.getNodeName() + "_BinaryWriter_" + id);
		this.node = node;
		this.publisherProxy = publisherProxy;
		this.id = id;
		kafkaProducer = null;
	}

	@Override
	public PipelineNode<?, ?> getPipelineNode()
	{
		return node;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void execute()
	{
		KafkaWriterQueue topicQueue = null;
		try
		{	
			// Each writer builds its own producer, and the writer id in the client name keeps
			// producers from different writers of one subscription apart.
			kafkaProducer = KafkaJavaApiUtils.createKafkaTargetBinaryProducer(getClass().getName() + "_" + id, publisherProxy.getBootstrappedBrokers());
			bytesCount = 0;
			
			ParallelBufferedQueue batchingParallelQueue = (ParallelBufferedQueue) node.getInputQueue();
			StopRequestState stopRequestState = getStopRequestState();
			// One writer per topic when writers are at least as many as topics. For example, 4
			// writers and 3 topics gives true, so each writer keeps its queue; 2 writers and 3
			// topics gives false, so queues are acquired and released per batch.
			isOneWriterPerTopic = publisherProxy.getNumberOfWriterNodes() >= publisherProxy.getNumberOfTopics();
			boolean isRefresh = publisherProxy.getSubscriptionController().isRefreshing();
			
			// If there is no stop message (we've been replicating until now normally) stop when state is all registered and there are no messages
			while (!(stopRequestState.isImmediateOrAbortStopRequested()) && !(foundStopMessage && isOneWriterPerTopic))
			{
				// If stop is requested we have to release this topic so other writers will consume it
				if (stopRequestState.isNormalStopRequested())
				{
					// Go straight to finish. Coming from commandAfterTransfer, KafkaReceiverNode is done already but we might still have data in the topic queue so just check alls
					if (publisherProxy.getRoundRobinList().size() == 0)
						return;
					else if (!isOneWriterPerTopic && isRefresh && topicQueue != null)
					{
						// During refresh in shared mode the held queue is handed back on a normal
						// stop so other writers can drain it. Clearing the reference makes the
						// next pass select a fresh queue.
						publisherProxy.releaseTopicQueue(topicQueue);
						// If the stop reason is COMPLETE and not RETRY, the batchingParallel queue will not allow more acquisitions on this topic
						topicQueue = null;
					}
				}

				// Go through the list of acquired or registered topics to get the next Queue to process unless may writers or refresh (which is 1:1)
				if ((isOneWriterPerTopic || isRefresh) && topicQueue != null)
				{
				}
				else
				{
					// Owners (one writer per topic, or refresh) keep the current queue across
					// passes; everyone else asks for a new queue on every pass, which may return
					// null.
					topicQueue = batchingParallelQueue.getTopicQueue();
					if (topicQueue != null)
					{
						if (Trace.isOn()) 
							Trace.trace("Selecting new logical topic queue to read from: " + topicQueue.getName());
					}
				}

				if (topicQueue == null)
				{
					try
					{
						// No queue is ready: count the wait and block briefly, then go back to the
						// top so the stop state is checked again.
						numOfWaits++;
						// If any topicQueue becomes active, the batchingParallelQueue will notify of events and getTopicQueue call will be successful
						// If the state also changes, THIS notify method is called so we end up with topicQueue to process or null and checking the STOP REASON
						batchingParallelQueue.sleepingForGet(50);
						continue;
					}
					catch (InterruptedException e)
					{
						// An interrupt only cuts the wait short; the loop re-reads the stop state
						// rather than ending here.
						continue;
					}
				}

				// Process Batch in a Try/Finally to ensure releaseTopicQueue will be invoked
				KafkaOperationBatch batch = null;
				try
				{
					// The finally still releases a shared queue if reading or processing throws,
					// so other writers can take the topic; the exception then reaches the outer
					// catches.
					batch = (KafkaOperationBatch) topicQueue.getBatch();
					processBatch(topicQueue, batch);
				}	
				finally
				{
					// We release/unlock the topicQueue if multiple writers are on the queue.  Release will place the topicQueue back into the front list for processing if it
					// has more messages
					if (!isOneWriterPerTopic && !isRefresh)
					{
						// Owners never release here; their queue is released only by the outer
						// finally when the job ends.
						publisherProxy.releaseTopicQueue(topicQueue);
						topicQueue = null;
					}
				}
			} // End of While Loop
		}
		catch(KafkaProducerException e)
		{
			// Any send failure, including one recorded by an async callback, aborts the whole
			// pipeline, not just this writer.
			Trace.traceAlways(e);
			EventLogger.logTargetEvent(EventType.KafkaConversationError, null, e.getLocalizableMessage(), node.getSubscriptionName(),   e, getClass());
			node.getPipelineComponent().getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		}
		catch(UnsupportedEncodingException e)
		{
			Trace.traceAlways(e);
			EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[]{node.getSubscriptionName()}, null, node.getSubscriptionName(), getClass());
			node.getPipelineComponent().getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		} 
		catch (CdcException e)
		{
			EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[]{node.getSubscriptionName()}, e.getLocalizableMessage(), node.getSubscriptionName(), getClass());
			node.getPipelineComponent().getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		}
		finally
		{
			// Runs on every exit path, so the producer is closed and any queue still held is
			// released after errors as well.
			if(kafkaProducer != null)
				kafkaProducer.close();
			if (topicQueue != null)
				publisherProxy.releaseTopicQueue(topicQueue);
		}
		
	}
	
	/**
	 * Sends every INSERT and DELETE, holds commits until their records are acknowledged, and
	 * handles STOP. Afterwards it flushes in shared mode, checks for send failures and tries to
	 * complete pending commits.
	 */
	private void processBatch(final KafkaWriterQueue topicQueue, KafkaOperationBatch batch) throws UnsupportedEncodingException, KafkaProducerException
	{
		boolean processFirstRecord = false;
		String topicName = topicQueue.getName();
		// Keeps only the tracker of the last async send in the batch, so the check after the loop
		// looks at that one tracker. It stays null in sync mode and when apply is bypassed.
		KafkaProducerStateTracker kafkaProducerStateTracker = null;
		for (KafkaOperation entry : batch )
		{
			if (entry.getOpType() == Operation.INSERT || entry.getOpType() == Operation.DELETE)
		    {
				KafkaTargetDMLBinaryOperation theOperation = (KafkaTargetDMLBinaryOperation)entry;
				ProducerRecord<byte[], byte[]> record = theOperation.getRecord();
				//if bypassTargetApplyOperation is true, we do not invoke the kafkaProducer.
				if(!bypassTargetApplyOperation)
				{
					// The timing covers only the send call; in async mode that is the hand-off to
					// the producer, not the broker acknowledgement.
					long startTime = System.currentTimeMillis();
					long startCpu = threadMXBean.getCurrentThreadCpuTime();
				    if (kafkaProducer.isSync())
				    {
						try
						{
							// Sync mode blocks until the broker answers, and any failure becomes a
							// KafkaProducerException.
							kafkaProducer.send(record).get();
							lastApplyTimestamp = Clock.currentTimeMillis();
						}
						catch (InterruptedException e)
						{
							Trace.traceAlways(e);
							throw new KafkaProducerException(e);
						}
						catch (ExecutionException e)
						{
							Trace.traceAlways(e);
							throw new KafkaProducerException(e);
						}
					}
				    else
				    {
				    	kafkaProducerStateTracker = theOperation.getKafkaProducerStateTracker();
				    	// The callback constructor counts the record as uncommitted before send is
				    	// invoked, so a tracker cannot look complete before its callback exists.
				    	kafkaProducer.send(record, new KafkaProducerCallback(kafkaProducerStateTracker,entry.getOpType(), ((KafkaTargetDMLBinaryOperation) entry).getIntraTransactionOperationSequenceId()));
				    	lastApplyTimestamp =Clock.currentTimeMillis();
				    }
				   	// Adjust the counters with the time and CPU used to send this batch to Kafka
					totalSendElapsed += System.currentTimeMillis() - startTime;
					totalSendCpu_ns += threadMXBean.getCurrentThreadCpuTime() - startCpu;
				}
			    // Bytes are counted even when apply is bypassed, and a null key or value counts as
			    // 0. For example, a 10-byte key and a 200-byte value add 210.
			    bytesCount += (record.key() != null ? record.key().length : 0)+(record.value() != null ? record.value().length : 0);
				processFirstRecord = true;
		    }
			else if (entry.getOpType() == Operation.OPCOMMIT)
			{
				//commitOperation need to be sent only to the broker where we have sent the kafkaProducerStateTracker, until then
				//we need to keep track of this CSN.
				KafkaTargetCommitOperation kafkaCommitOp = (KafkaTargetCommitOperation) entry;
				// Commits stay pending across batches until every state tracker for this logical
				// queue reports all records acknowledged.
				commitOperations.add(kafkaCommitOp);
				numberOfCommitsCount++;
			}
			else if (entry.getOpType() ==  Operation.PROGRESS)
			{
				numberOfProgressCount++;
			}
			else if (entry.getOpType() ==  Operation.START)
			{
				// Only Targets write out these operations to Kafka
			}
			// If we see stop, we're holding on to the queue until the other writers finish to the end
			else if (entry.getOpType() ==  Operation.STOP)
			{
				// STOP requests a normal stop and deregisters the queue, then forces a blocking
				// commit of pending commits before marking the stop as found.
				getStopRequestState().requestComponentStop(StopRequestSeverity.NORMAL, StopRequestReason.COMPLETE);
				publisherProxy.deregisterKafkaTopicQueue(topicQueue);
				// Need to make sure all open ops are committed!
				if (commitOperations.size() != 0)
				{
					commitTopic(true, topicName);
				}
				foundStopMessage = true;
			}
			else 
			{
				throw new NecessityException("Unknown opType for KafkaOperation.");
			}
		}
		
		// An exception in waiting means we'll check for an exception in commitTopic() and if no exception, 
		// the first KafkaProducerStateTracker, all tracked opeations are updated.
		// Batches with producer records are checked for exceptions in the commitTopic() call.
		// Stop assures messages are flushed and committed to the broker
		if (!isOneWriterPerTopic && !publisherProxy.getSubscriptionController().isRefreshing())
		{
			// We're going to hold on to the KafkaTopicQueue during waiting so make sure all operations are sent to the producer
			// by flushing out any internal batching that producer did.
			kafkaProducer.flush();
		}
		if (processFirstRecord)
		{
			checkForKafkaProducerException(kafkaProducerStateTracker);
			// If we have had commit operations, let's also make sure we got all records committed and then delete the commitOperation.
			if (commitOperations.size() != 0)
			{
				// During refresh, commitTopic flushes and loops until every pending commit is
				// done; otherwise it makes a single pass and leaves unfinished commits for later
				// batches.
				commitTopic(publisherProxy.getSubscriptionController().isRefreshing(), topicName);
			}
		}
		// Only commit if the topic queue has something to commit, not all STOP TopicQueues
		else if (commitOperations.size() != 0)
		{
			// The batch held only commit or progress operations, with no records sent.
			numberOfCommitsOnlyCount++;
			commitTopic(publisherProxy.getSubscriptionController().isRefreshing(), topicName);
		}
	}
	
	/**
	 * After records are sent to Kafka, one or more commits will be in the pending commits list.
	 * When the records for those commits are confirmed to be sent to Kafka, they can be committed.
	 * @param waitTillAllOperationsCommittedToKafka
	 * @param topicName
	 * @throws KafkaProducerException
	 */
	private void commitTopic(boolean waitTillAllOperationsCommittedToKafka, String topicName) throws KafkaProducerException
	{
		// The flush time is added to totalSendElapsed, so that statistic includes waiting for
		// acknowledgements.
		if (waitTillAllOperationsCommittedToKafka)
		{
			long startTime = System.currentTimeMillis();
			kafkaProducer.flush();
			totalSendElapsed += System.currentTimeMillis() - startTime;
		}			
		// With waiting on, this repeats until the pending list is empty and depends on callbacks
		// from the producer's I/O thread to finish trackers. Each pass rethrows any failure a
		// callback recorded.
		do
		{
			for (Iterator<KafkaTargetCommitOperation> iterator = commitOperations.iterator(); iterator.hasNext();)
			{
				KafkaTargetCommitOperation commitOp = iterator.next();
				TransactionInfo txInfo = commitOp.getTransactionInfo();
				if (txInfo == null )
				{
					throw new NecessityException("Commit Operation read from: "+ topicName + " has a null txInfo.");
				} 
				else 
				{
					// The transaction keeps one tracker list per logical queue. A tracker is
					// dropped once its records are acknowledged, and the commit operation is
					// dropped once that list is empty.
					List<KafkaProducerStateTracker> listOfStateTrackers = txInfo.getStateTrackersForOperationsOnLogicalQueue(topicName);
					if(listOfStateTrackers == null)
					{
						throw new NecessityException("There is no list of state trackers for logical topic: "+ topicName);
					}
					if(Trace.isOn())
					{
						Trace.trace("CSN: " +txInfo.getCsn() + " for logical topic name: "+ topicName +" has: "+listOfStateTrackers.size()+" State trackers");
					}
					for (Iterator<KafkaProducerStateTracker> stateTrackerForLogicalQueueIterator = listOfStateTrackers.iterator(); stateTrackerForLogicalQueueIterator.hasNext();)
					{
						KafkaProducerStateTracker curStateTracker = stateTrackerForLogicalQueueIterator.next();
						// Checked before completion so a failed record, which is never counted
						// down, surfaces as an exception instead of leaving the tracker pending.
						curStateTracker.checkForKafkaProducerException();
						if (curStateTracker.allRecordsCommittedToKafka())
						{
							txInfo.commitTopic();
							if (Trace.isOn())
							{
								Trace.trace("Removing a  statetracker : " + curStateTracker.getTopicName()+" For this current csn "+
										commitOp.getTransactionInfo().getCsn()+" associated with logical queue: "+topicName+" the current state tracker list size is: "+ listOfStateTrackers.size());
							}
							stateTrackerForLogicalQueueIterator.remove();

							if (listOfStateTrackers.isEmpty())
							{
								if (Trace.isOn())
									Trace.trace("Removing the commit operation for : " + commitOp.getTransactionInfo().getCsn());									
								iterator.remove();
							}
						}
					}
				}
			}
		} while (waitTillAllOperationsCommittedToKafka && commitOperations.size() != 0);

		// Increment counter if commit operations are still pending after this call
		if (commitOperations.size() != 0)
			numberOfCommitTopicCallsCount++;
	}

	/**
	 * A property has changed. Property changes are ignored by this job.
	 *
	 * @param propertyDef
	 *            The definition of the changed property
	 * @param subscription
	 *            The subscription the property belongs to
	 * @param table
	 *            The table the property belongs to
	 * @param oldValue
	 *            The value prior to this update
	 * @param newValue
	 *            The new value
	 */
	@Override

	public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException	{

		// TODO: Need a refresh property
	}

	@Override
	public void cleanup()
	{
		// Remove listener
		TsProperties.removeChangeListener(this);

		super.cleanup();
	}

	/**
	 * Kafka runs this on the producer's I/O thread, not the writer thread.
	 */
	private final class KafkaProducerCallback implements Callback
	{
		private final KafkaProducerStateTracker  kafkaProducerStateTracker;
		private Operation opType;
		private final int operationSeqId;
		
		public KafkaProducerCallback(KafkaProducerStateTracker kafkaStateTracker, Operation opType, int operationSeqId)
		{
			this.kafkaProducerStateTracker = kafkaStateTracker;
			this.kafkaProducerStateTracker.incNumberOfUncommittedRecordsSentToKafka();
			this.opType = opType;
			this.operationSeqId = operationSeqId;
		}
		
		public void onCompletion(RecordMetadata metadata, Exception exception)
		{
			if(exception != null)
			{
				// Only the first failure per tracker is traced, but each later one is still
				// stored.
				if(this.kafkaProducerStateTracker.getException() == null)
				{
					Trace.traceAlways(exception);
				}
				this.kafkaProducerStateTracker.setException(exception);
			}
			else
			{
				// Offsets are recorded before the count is decremented, and the count is
				// decremented only on success, so allRecordsCommittedToKafka can become true only
				// after every record is acknowledged.
				this.kafkaProducerStateTracker.setHighLowOffsets(metadata, operationSeqId);
				this.kafkaProducerStateTracker.decNumberOfUncommittedRecordsSentToKafka();
				if(this.opType == Operation.INSERT)
				{
					numberOfCommittedInserts++;
				}
				else if(this.opType == Operation.DELETE)
				{
					numberOfCommittedDeletes++;
				}
			}
			
		}
		
	}
	
	private void checkForKafkaProducerException(KafkaProducerStateTracker kafkaProducerStateTracker) throws KafkaProducerException
	{
		// Null when the batch sent nothing asynchronously, so there is nothing to check.
		if(kafkaProducerStateTracker != null)
		{
			kafkaProducerStateTracker.checkForKafkaProducerException();
		}
	}
	
	/************************************************************************************************************************************************************************************
	* Begin section of all public methods that are implementation of KafkaTargetWriterStatsProvider interface
	*************************************************************************************************************************************************************************************/
	
	@Override
	public long getNumberOfCommittedInserts()
	{
		return numberOfCommittedInserts;
	}

	@Override
	public long getNumberOfCommittedDeletes()
	{
		return numberOfCommittedDeletes;
	}
	
	@Override
	public long getNumberOfBytesSentToKafka()
	{
		return bytesCount;
	}

	@Override
	public long getLastApplyTimestamp()
	{
	return this.lastApplyTimestamp; 
	}

/************************************************************************************************************************************************************************************
* End section of all public methods that are implementation of KafkaTargetWriterStatsProvider interface
*************************************************************************************************************************************************************************************/
}
