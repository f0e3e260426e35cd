/*
 * Drains per-topic queues of Kafka operations, encodes the insert and delete records of each batch
 * into one Avro-JSON message in a reusable byte buffer, sends it synchronously through the REST
 * proxy and finishes transactions whose trackers report every record acknowledged. execute takes
 * topic queues from the node's input queue and hands each batch to processBatch, which builds the
 * message, calls processResponse to pair reply offsets with trackers, then commitTopic to complete
 * pending commits. The buffer's size is charged to the engine's global memory counter in the
 * constructor, grown by enlargeMessageBuffer on overflow and released in execute's finally block.
 * Pending commit operations live in a map that persists across batches until their tracker has
 * nothing outstanding.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.kafka.KafkaRestProxy;
import com.galtetix.ts.kafka.RestProxy;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.source.replication.kafka.AvroJsonFormatter;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaOperationBatch;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.source.replication.kafka.ParallelBufferedQueue;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The statistic fields are volatile so readers on other threads see this job thread's latest
 * values.
 */
public class KafkaTargetHTTPWriterJob extends AbstractPipelineJob implements TsPropertyChangeListener,
        KafkaTargetWriterStatsProvider {
    private final ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
    private KafkaTargetHTTPWriterNode node;
    private KafkaRestProxy kafkaProxy;
    private KafkaTargetPublisherProxy publisherProxy;
    /**
     * Backing array of messageBuffer; both are replaced together when the buffer grows, and the
     * array's length is always the amount currently charged to the memory manager.
     */
    private byte[] messageArray;
    private ByteBuffer messageBuffer;
    /**
     * On overflow the buffer doubles, for example 1,000,000 bytes to 2,000,000, before the maximum
     * cap is applied.
     */
    private static final int HTTP_MESSAGE_BUFFER_INCREASE_FACTOR = 2;
    /**
     * When the memory manager refuses a size, the request shrinks to 90%, for example 2,000,000 to
     * 1,800,000.
     */
    private static final double HTTP_MESSAGE_BUFFER_DECREASE_FACTOR = 0.9;
    private int id;
    /**
     * Keyed by tracker, so a later commit for the same tracker replaces the earlier entry; entries
     * leave only through commitTopic once their tracker has no records outstanding.
     */
    private HashMap<KafkaProducerStateTracker, KafkaTargetCommitOperation> commitOperations = new HashMap<KafkaProducerStateTracker, KafkaTargetCommitOperation>();
    /**
     * Read once at construction; when true, trackers are not counted, nothing is sent and
     * processResponse receives a null response.
     */
    private boolean bypassTargetApplyOperation = TsProperties.isBypassApplyOperation();
    @TsStatistic
    public volatile long updateBookmarkElapsedTime = 0;
    @TsStatistic
    public volatile long numOfWaits = 0;
    private long lastApplyTimestamp = 0;
    /**
     * Set by a STOP operation; it ends the execute loop only when each writer owns one topic.
     */
    private boolean foundStopMessage = false;

    @TsStatistic
    public volatile long totalSendElapsed = 0;
    @TsStatistic
    public volatile long totalSendCpu_ns = 0;
    @TsStatistic
    public volatile long bytesCount = 0;

    @TsStatistic
    public volatile long numberOfCommittedInserts = 0;
    @TsStatistic
    public volatile long numberOfCommittedDeletes = 0;

    public KafkaTargetHTTPWriterJob(KafkaTargetHTTPWriterNode node, KafkaTargetPublisherProxy publisherProxy,
                                    int id) {
        // The job name combines subscription, node name and id; a missing REST proxy is rejected
        // right after.
        super(node.getSubscriptionName() + " " + node.getNodeName() + "_HTTP_" + id);
        this.node = node;
        this.publisherProxy = publisherProxy;
        kafkaProxy = publisherProxy.getKafkaRestProxy();
        this.id = id;
        if (kafkaProxy == null)
            throw new NecessityException("REST service must be configured " + this.id);

        // allocate the initial buffer (default size capped at the maximum), shrinking it until
        // the engine's global memory can hold it
        MemoryManager memoryManager = MemoryManager.getMemoryManager();
        int maxSize = TsProperties.getMaxNumOfBytesPerThreadToRest();
        int defaultSize = TsProperties.getDefaultNumOfBytesPerThreadToRest();
        // Starts from the smaller of the default and maximum sizes.
        int newSize = (defaultSize < maxSize) ? defaultSize : maxSize;
        boolean success = false;
        // Retries with 90% of the previous size, rounded, until the memory manager accepts the
        // charge; for example 4,000,000 refused becomes 3,600,000.
        do {
            success = memoryManager.incNumInMemoryGlobalBytes(newSize);
            if (!success) {
                newSize = (int) Math.round(((double) newSize) * HTTP_MESSAGE_BUFFER_DECREASE_FACTOR);
            }
        } while (!success);
        messageArray = new byte[newSize];
        messageBuffer = ByteBuffer.wrap(messageArray);
    }

    @Override
    public PipelineNode<?, ?> getPipelineNode() {
        return node;
    }

    @Override
    public void execute() {
        KafkaWriterQueue topicQueue = null;
        try {
            // The byte counter covers only the current run of execute.
            bytesCount = 0;
            ParallelBufferedQueue batchingParallelQueue = (ParallelBufferedQueue) node.getInputQueue();
            StopRequestState stopRequestState = getStopRequestState();
            // With at least as many writers as topics, each writer keeps the first queue it
            // obtains for the whole run; otherwise it takes a new queue for every batch and
            // releases it afterwards.
            boolean isOneWriterPerTopic = (publisherProxy.getNumberOfWriterNodes() >=
                    publisherProxy.getNumberOfTopics());
            // Runs until an immediate or abort stop; in one-queue-per-writer mode also until a
            // STOP operation is seen; on a normal stop it keeps going until the publisher's
            // round-robin list is empty.
            while (!stopRequestState.isImmediateOrAbortStopRequested() &&
                    (!foundStopMessage || !isOneWriterPerTopic)
                    && (publisherProxy.getRoundRobinList().size() != 0 || !stopRequestState.isNormalStopRequested())
                    ) {

                if (!isOneWriterPerTopic || (topicQueue == null)) {
                    topicQueue = batchingParallelQueue.getTopicQueue();
                }

                // No topic queue is available, so the job counts a wait and calls sleepingForGet
                // with 50 ms before looping; an interrupt just leads to another attempt.
                if (topicQueue == null) {
                    // Wait as there are no more topics left to process at the moment.
                    try {
                        numOfWaits++;
                        batchingParallelQueue.sleepingForGet(50L);
                    } catch (InterruptedException e) {
                        // retry on the next loop iteration
                    }
                } else {
                    KafkaOperationBatch batch = null;
                    try {
                        batch = (KafkaOperationBatch) topicQueue.getBatch();
                        processBatch(topicQueue, batch);
                    } finally {
                        // In shared mode the queue is released even when processBatch throws, and
                        // nulled so the outer finally does not release it a second time.
                        if (!isOneWriterPerTopic) {
                            publisherProxy.releaseTopicQueue(topicQueue);
                            topicQueue = null;
                        }
                    }
                }
            }
        } catch (KafkaRestApiException e) {
            // A REST failure is logged as a Kafka conversation error before the pipeline abort.
            Trace.traceAlways(e);
            EventLogger.logTargetEvent(EventType.KafkaConversationError, null,
                    e.getLocalizableMessage(), node.getSubscriptionName(), e, this.getClass());
            // could not recover so abort is necessary to avoid spinning
            node.getPipelineComponent().getStopRequestState().getPipelineStopRequestState().
                    requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            return;
        } catch (UnsupportedEncodingException e) {
            Trace.traceAlways(e);
            EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                    new String[]{node.getSubscriptionName()}, null, node.getSubscriptionName(),
                    this.getClass());
            // could not recover so abort is necessary to avoid spinning
            node.getPipelineComponent().getStopRequestState().getPipelineStopRequestState().
                    requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            return;
        } catch (CdcException e) {
            EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                    new String[]{node.getSubscriptionName()}, e.getLocalizableMessage(),
                    node.getSubscriptionName(), this.getClass());
            // could not recover so abort is necessary to avoid spinning
            node.getPipelineComponent().getStopRequestState().getPipelineStopRequestState().
                    requestAbortStop( StopRequestReason.NON_RECOVERABLE_ERROR);
            return;
        } finally {
            // free up the memory. This is OK even if the entire buffer hasn't been used.
            MemoryManager memoryManager = MemoryManager.getMemoryManager();
            // Releasing the array length matches what was charged, because enlargeMessageBuffer
            // always moves the charge to the newest array.
            memoryManager.decNumInMemoryGlobalBytes(messageArray.length);

            // Only a queue still held here is released, which is the kept queue in
            // one-queue-per-writer mode.
            if (topicQueue != null) publisherProxy.releaseTopicQueue(topicQueue);
        }
    }


    /**
     * Builds at most one message per batch from its insert and delete operations, handling commit,
     * progress and stop markers along the way; every buffer write uses mark, then reset and
     * enlarge on BufferOverflowException, so a partial write is discarded before the retry.
     */
    private void processBatch(KafkaWriterQueue topicQueue, KafkaOperationBatch batch)
            throws KafkaRestApiException, UnsupportedEncodingException {
        boolean processDMLBatch = false;
        boolean processFirstRecord = false;
        String topicName = topicQueue.getName();
        KafkaProducerStateTracker kafkaProducerStateTracker = null;
        KafkaProducerStateTracker previousKafkaProducerStateTracker = null;

        // This is a list of the trackers per batch.
        ArrayList<KafkaProducerStateTracker> kafkaProducerStateTrackersPerBatch =
                new ArrayList<KafkaProducerStateTracker>();
        // Sequence ids are kept in send order so processResponse can pair the n-th reply offset
        // with the n-th record.
        ArrayList<Integer> operationSequenceIds = new ArrayList<Integer>();
        // Fill in the avrojsonbatch here
        for (KafkaOperation entry : batch) {

            if ((entry.getOpType() == KafkaOperation.Operation.INSERT) ||
                (entry.getOpType() == KafkaOperation.Operation.DELETE)) {
                KafkaTargetDMLRESTOperation theOperation = (KafkaTargetDMLRESTOperation) entry;
                operationSequenceIds.add(theOperation.getIntraTransactionOperationSequenceId());
                if (!bypassTargetApplyOperation) {
                    kafkaProducerStateTracker = theOperation.getKafkaProducerStateTracker();
                    kafkaProducerStateTracker.incNumberOfUncommittedRecordsSentToKafka();
                    // A tracker is appended only when it differs from the previous record's, so
                    // the list holds runs of consecutive records, for example trackers A, A, B
                    // give the list [A, B].
                    if (kafkaProducerStateTracker != previousKafkaProducerStateTracker) {
                        previousKafkaProducerStateTracker = kafkaProducerStateTracker;
                        kafkaProducerStateTrackersPerBatch.add(kafkaProducerStateTracker);
                    }
                }
                // The batch header is written once, from the first insert or delete record's
                // operation type and schema ids; later records add only their record data.
                if (!processDMLBatch) {
                    boolean success = false;
                    do {
                        try {
                            // The mark is set again before every attempt because a freshly
                            // enlarged buffer carries no mark.
                            messageBuffer.mark();
                            AvroJsonFormatter.startBatchMessage(messageBuffer, entry.getOpType(),
                                    theOperation.getKeySchemaId(), theOperation.getValueSchemaId());
                            processDMLBatch = true;
                            processFirstRecord = true;
                            success = true;
                        } catch (BufferOverflowException be) {
                            messageBuffer.reset();
                            enlargeMessageBuffer();
                        }
                    } while (!success);
                }
                // The first-record flag is true for exactly one addBatchMessage call per message;
                // both branches otherwise do the same write.
                if (processFirstRecord) {
                    boolean success = false;
                    do {
                        try {
                            messageBuffer.mark();
                            AvroJsonFormatter.addBatchMessage(messageBuffer,
                                    theOperation.getRecord(), processFirstRecord);
                            processFirstRecord = false;
                            success = true;
                        } catch (BufferOverflowException be) {
                            messageBuffer.reset();
                            enlargeMessageBuffer();
                        }
                    } while (!success);
                } else {
                    boolean success = false;
                    do {
                        try {
                            messageBuffer.mark();
                            AvroJsonFormatter.addBatchMessage(messageBuffer,
                                    theOperation.getRecord(), processFirstRecord);
                            success = true;
                        } catch (BufferOverflowException be) {
                            messageBuffer.reset();
                            enlargeMessageBuffer();
                        }
                    } while (!success);
                }
            } else if (entry.getOpType() == KafkaOperation.Operation.OPCOMMIT) {
                // Stores the commit under this topic's tracker for the transaction, to be
                // completed later by commitTopic.
                KafkaTargetCommitOperation kafkaCommitOp = (KafkaTargetCommitOperation) entry;
                commitOperations.put(kafkaCommitOp.getTransactionInfo().
                        getKafkaProducerStateTracker(topicName), kafkaCommitOp);
            } else if (entry.getOpType() == KafkaOperation.Operation.PROGRESS) {
                // A progress marker gives pending commits a chance to complete even when no data
                // arrives.
                if (commitOperations.size() != 0) {
                    commitTopic(topicName);
                }
            } else if (entry.getOpType() == KafkaOperation.Operation.STOP) {
                // Requests a normal stop of this component and deregisters the queue so no more
                // batches are routed to it.
                getStopRequestState().requestComponentStop(StopRequestSeverity.NORMAL, StopRequestReason.COMPLETE);
                publisherProxy.deregisterKafkaTopicQueue(topicQueue);
                foundStopMessage = true;
            } else {
                // Any other operation type is fatal to the batch.
                throw new NecessityException("Unknown opType for KafkaOperation.");
            }
        }

        // The buffer position after the closing write is the message length, since the buffer is
        // cleared after every send and starts at position zero.
        if (processDMLBatch) {
            boolean success = false;
            do {
                try {
                    messageBuffer.mark();
                    AvroJsonFormatter.endBatchMessage(messageBuffer);
                    success = true;
                } catch (BufferOverflowException be) {
                    messageBuffer.reset();
                    enlargeMessageBuffer();
                }
            } while (!success);
            bytesCount += messageBuffer.position();
            // Wall-clock and thread CPU time around the send are accumulated even when the send is
            // bypassed.
            long start = System.currentTimeMillis();
            long start_cpu = threadMXBean.getCurrentThreadCpuTime();
            KafkaRestProxy.TopicResponse response = null;
            if (!bypassTargetApplyOperation) {
                response = kafkaProxy.putAvroMessageSync(topicName, messageBuffer,
                        RestProxy.MessageContentType.AVRO_JSON);
            }
            totalSendElapsed += (System.currentTimeMillis() - start);
            totalSendCpu_ns += threadMXBean.getCurrentThreadCpuTime() - start_cpu;
            // Trackers must be decremented by the response before commitTopic checks whether they
            // are fully committed.
            processResponse(response, kafkaProducerStateTrackersPerBatch, operationSequenceIds);
            // only need to update last apply on final commit of a batch
            lastApplyTimestamp = Clock.currentTimeMillis();
            commitTopic(topicName);
            processDMLBatch = false;
            // Now reset messageBuffer
            messageBuffer.clear();
        } else {
            // if commit operations were submitted and no response, if all records committed then do
            // the commit
            if (commitOperations.size() != 0) {
                // Batches without records still complete any commits whose trackers have nothing
                // outstanding.
                commitTopic(topicQueue.getName());
            }
        }
    }

    /**
     * Completes each pending commit whose tracker reports all records committed and drops it
     * through the iterator, which avoids ConcurrentModificationException; commits not yet ready
     * stay in the map for a later call.
     */
    private void commitTopic(String topicName) {

        Iterator<Map.Entry<KafkaProducerStateTracker, KafkaTargetCommitOperation>> iterator = commitOperations.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<KafkaProducerStateTracker, KafkaTargetCommitOperation> entry = iterator.next();
            KafkaProducerStateTracker kafkaProducerStateTracker = entry.getKey();
            KafkaTargetCommitOperation commitOp = entry.getValue();
            if (kafkaProducerStateTracker.allRecordsCommittedToKafka()) {
                TransactionInfo txInfo = commitOp.getTransactionInfo();
                txInfo.commitTopic();
                iterator.remove();
            }
        }
    }

    @Override
    public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue,
                                Object newValue) throws TsPropertyChangeVetoedException {

    }

    @Override
    public void cleanup() {
        // Removes this job as a property change listener before the base cleanup.
        TsProperties.removeChangeListener(this);
        super.cleanup();
    }

    /**
     * Iterates through all the responses and checks for error. Updates the KafkaProducerStateTracker
     * for records successfully committed. Moves on to the next KafkaProducerStateTracker of the batch
     * once all records associated with the current tracker have been committed.
     *
     * @throws KafkaRestApiException
     * @throws NecessityException
     */
    private void processResponse(KafkaRestProxy.TopicResponse topicResponse,
                                 ArrayList<KafkaProducerStateTracker> kafkaProducerStateTrackersPerBatch,
                                 ArrayList<Integer> operationSequenceIds) throws KafkaRestApiException {

        // A null topicResponse is returned when bypassTargetApplyOperation is true
        if (null == topicResponse) return; // nothing to process
        // No trackers were recorded, which happens when the batch had no counted records.
        if (kafkaProducerStateTrackersPerBatch.size() == 0) return; // nothing to process
        int trackerIndex = 0;
        // Replies are matched to trackers in list order, starting with the first, whose commit
        // time is stamped as it becomes current.
        KafkaProducerStateTracker kafkaProducerStateTracker = kafkaProducerStateTrackersPerBatch.get(trackerIndex);
        kafkaProducerStateTracker.setKafkaCommitTimestamp();
        int numberOfTrackers = kafkaProducerStateTrackersPerBatch.size();

        // Walk through all the responses

        boolean isLastTrackerCommittedAllRows = false;
        // One offset entry is expected per record sent; any mismatch is traced and then thrown as
        // a NecessityException.
        if (topicResponse.offsets.length != operationSequenceIds.size()) {
            Trace.traceAlways(
                    "Response for some operations sent to Kafka is missing! Number of ops in the response = " +
                    topicResponse.offsets.length + " Number of ops = " + operationSequenceIds.size());
            throw new NecessityException(
                    "Response for some operations sent to Kafka is missing! Number of ops in the response = " +
                    topicResponse.offsets.length + " Number of ops = " + operationSequenceIds.size());
        }
        Iterator<Integer> opSeqIdIterator = operationSequenceIds.iterator();
        for (KafkaRestProxy.TopicMessageResponse r : topicResponse.offsets) {

            // For error code 50003, this indicates that automatic topic creation is not enabled
            // and the user did not create the topic prior to beginning replication.
            // Provide a meaningful error message.
            if (r.error_code == 50003) {
                Object[] params = new Object[]{r.error_code, r.error, "Possible cause: topic auto creation in Kafka is " +
                        "disabled. Check for auto.create.topics.enable in the config file for Kafka broker. " +
                        "Default location: etc/kafka/server.properties under confluent directory."};
                throw new KafkaRestApiException(ResourceKey.KafkaRestReponseError2, params);
            } else if (r.error_code != 0) {
                Object[] params = new Object[]{r.error_code, r.error};
                throw new KafkaRestApiException(ResourceKey.KafkaRestReponseError, params);
            }

            // Get the current tracker
            if (isLastTrackerCommittedAllRows) {
                Trace.traceAlways("Should never get to this line. Missing tracker for the operation " + r.toString());
                continue;
            }
            // Each successful reply decrements the current tracker; once that tracker reports all
            // records committed the walk moves on, for example with list [A, B] where A holds 2
            // records and B 1, replies 1 and 2 finish A, and reply 3 finishes B and sets the flag.
            kafkaProducerStateTracker.decNumberOfUncommittedRecordsSentToKafka();

            // Passes the reply and the matching record's sequence id to the tracker to update its
            // offset range.
            kafkaProducerStateTracker.setHighLowOffsets(r, opSeqIdIterator.next());
            if (kafkaProducerStateTracker.allRecordsCommittedToKafka()) {
                trackerIndex++;
                // Get the next tracker, if there is one
                if (trackerIndex < numberOfTrackers) {
                    kafkaProducerStateTracker = kafkaProducerStateTrackersPerBatch.get(trackerIndex);
                    kafkaProducerStateTracker.setKafkaCommitTimestamp();
                } else isLastTrackerCommittedAllRows = true;
            } // check for all records committed to Kafka for the tracker
        }
        // These end-of-walk checks only trace inconsistencies; they do not throw.
        if (numberOfTrackers < trackerIndex) {
            Trace.traceAlways("Something is wrong. After the loop all trackers must be walked through. " +
                    "numberOfTrackers = " + numberOfTrackers + " trackerIndex = " + trackerIndex);
        }
        if (!kafkaProducerStateTracker.allRecordsCommittedToKafka()) {
            Trace.traceAlways("Not all operations committed! " +
                    kafkaProducerStateTracker.getNumberOfUncommittedRecordsSentToKafka());
        }
    }

    /**
     * Grows the buffer by doubling, capped at the configured maximum, keeping the written bytes
     * and position; for example 3,000,000 doubles to 6,000,000 and is capped to a 4,000,000
     * maximum.
     */
    private void enlargeMessageBuffer()
            throws KafkaRestApiException {
        int oldSize = messageArray.length;
        int newSize = oldSize * HTTP_MESSAGE_BUFFER_INCREASE_FACTOR;

        // If we are already at maximum size but still ran into the overflow exception,
        // the buffer can't be enlarged any further, so turn it into a NRW.
        int maxSize = TsProperties.getMaxNumOfBytesPerThreadToRest();
        // Already at the maximum, no growth is possible, so the batch fails with a REST exception.
        if (messageArray.length == maxSize) {
            Object[] params = new Object[]{maxSize};
            throw new KafkaRestApiException(ResourceKey.KafkaRestMaxBufferSizeError, params);
        }

        // enforce maximum
        if (newSize > maxSize) {
            newSize = maxSize;
        }

        // check if engine's global memory has enough space for the new buffer. if not, reduce
        // the new buffer size until it available or send a NRW
        MemoryManager memoryManager = MemoryManager.getMemoryManager();
        boolean success = false;
        do {
            // Shrinks the request by 10% on refusal and fails once it would drop below the current
            // size, because such a buffer could not hold the data already written.
            success = memoryManager.incNumInMemoryGlobalBytes(newSize);
            if (!success) {
                newSize = (int) Math.round(((double) newSize) * HTTP_MESSAGE_BUFFER_DECREASE_FACTOR);
                // If decrease makes the new size smaller than the old size, then there was not
                // enough memory in the system. Throw NRW - there's no way to recover from this error.
                if (newSize < oldSize) {
                    throw new KafkaRestApiException(ResourceKey.KafkaRestBufferSizeError);
                }
            }
        } while (!success);

        // rewind keeps the limit, so the whole old array is copied; the new array is never smaller
        // than the old one, and the old position is then restored.
        int oldPosition = messageBuffer.position();
        byte[] newMessageArray = new byte[newSize];
        ByteBuffer tempMessageBuffer = ByteBuffer.wrap(newMessageArray);
        messageBuffer.rewind();
        tempMessageBuffer.put(messageBuffer);
        tempMessageBuffer.position(oldPosition);
        messageArray = newMessageArray;
        messageBuffer = tempMessageBuffer;
        // The old size is released only after the new charge succeeded, so both buffers are
        // counted while the copy is made.
        memoryManager.decNumInMemoryGlobalBytes(oldSize);
    }

    @Override
    public long getNumberOfCommittedInserts() {
        return numberOfCommittedInserts;
    }

    @Override
    public long getNumberOfCommittedDeletes() {
        return numberOfCommittedDeletes;
    }

    @Override
    public long getNumberOfBytesSentToKafka() {
        // Bytes encoded during the current run of execute, counted even when sending is bypassed.
        return bytesCount;
    }

    @Override
    public long getLastApplyTimestamp() {
        return lastApplyTimestamp;
    }
}
