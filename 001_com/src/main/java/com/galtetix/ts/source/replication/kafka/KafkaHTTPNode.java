/*
 * Writes batches of Kafka operations to a REST proxy and records, per table and journal, how far
 * replication has got. The node's single job repeatedly takes a topic queue from the input queue,
 * turns the DML entries of its batch into one Avro JSON request built in a shared byte buffer, and
 * sends it synchronously. It then stores the returned offsets as table bookmarks. Progress, start
 * and stop entries go to the bookmark table or the subscriber proxy. The buffer starts at the
 * default size, capped by the maximum, and can grow up to that maximum. Its size is charged to the
 * global MemoryManager and released when the job ends.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.kafka.KafkaRestProxy;
import com.galtetix.ts.kafka.RestProxy;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.source.subscription.recovery.SubscriptionStatus;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KafkaHTTPNode extends AbstractPipelineNode<KafkaOperation,Object> implements HTTPSupervisedNode {

    /**
     * Runs on its own pipeline thread and uses the node's messageBuffer, kafkaProxy and
     * kafkaSubscriberProxy without locking, so the node should have only one such job.
     */
    public class KafkaHTTPWriterJob extends AbstractPipelineJob implements TsPropertyChangeListener {
        /**
         * Measured in milliseconds around putAvroMessageSync only; formatting and bookmark writes
         * are excluded.
         */
        @SuppressWarnings("UnusedDeclaration")
        @TsStatistic
        public volatile long totalSendElapsed = 0;  // Elapsed time spent sending messages to the REST proxy

        /**
         * Thread CPU time in nanoseconds spent inside putAvroMessageSync, taken from ThreadMXBean
         * before and after each send.
         */
        @TsStatistic
        public volatile long totalSendCpu_ns = 0;

        /**
         * Reset to zero when execute starts; grows by the size of each request body sent.
         */
        @TsStatistic
        public volatile long bytesCount;


        private final ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
        private final MetadataModel metadataModel;
        /**
         * Set from the property at construction and changed later by propertyChanged; when false,
         * progress entries do not write bookmark rows.
         */
        private boolean updateOnProgress;

        public KafkaHTTPWriterJob() {
            // The job name combines subscription name, node name, the literal _HTTP_ and the node
            // id, so jobs from different nodes can be told apart.
            super(KafkaHTTPNode.this.getSubscriptionName()+" "+KafkaHTTPNode.this.getNodeName()+"_HTTP_"+KafkaHTTPNode.this.id);
            metadataModel = new MetadataModel();
            updateOnProgress = TsProperties.getWriterUpdateTableBookmarkOnProgress();

        }

        @Override
        public PipelineNode<?, ?> getPipelineNode() {
            return KafkaHTTPNode.this;
        }


        @Override
        public void execute() {

            try{

                bytesCount = 0;
                // The input queue must be a ParallelBufferedQueue; it hands out one topic queue at
                // a time.
                ParallelBufferedQueue batchingParallelQueue = (ParallelBufferedQueue) KafkaHTTPNode.this.getInputQueue();

                StopRequestState stopRequestState = getStopRequestState();

                // Stops at once on an immediate or abort stop. A normal stop ends the loop only
                // once the round-robin list of topic queues is empty, so queued topics are drained
                // first.
                while (!stopRequestState.isImmediateOrAbortStopRequested() &&
                        !(kafkaSubscriberProxy.getRoundRobinList().size() == 0 && stopRequestState.isNormalStopRequested())) {

                    KafkaWriterQueue topicQueue = batchingParallelQueue.getTopicQueue();
                    // No topic queue is ready: wait 1 ms and poll again. An interrupt is ignored,
                    // and the loop condition checks the stop state again.
                    if (topicQueue == null) {
                        try {
                            Thread.sleep(1);
                            continue;
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }
                    KafkaOperationBatch batch =null;
                    try {
                        batch = (KafkaOperationBatch) topicQueue.getBatch();
                        processBatch(topicQueue, batch);

                    } finally {
                        // Runs even if processBatch throws, so the topic queue is always handed
                        // back to the subscriber proxy.
                        kafkaSubscriberProxy.releaseTopicQueue(topicQueue);
                    }
                }
            } catch (  KafkaRestApiException e){
                // A REST failure is logged as a Kafka conversation event and aborts the whole
                // pipeline as non-recoverable.
                Trace.traceAlways(e);
                EventLogger.logSourceEvent(EventType.KafkaConversationError, null, e.getLocalizableMessage(), KafkaHTTPNode.this.getSubscriptionName(), e, getClass());
                KafkaHTTPNode.this.getPipelineComponent().getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            } catch ( UnsupportedEncodingException e){
                // An encoding failure also aborts the pipeline, but no event is logged.
                KafkaHTTPNode.this.getPipelineComponent().getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            } finally {
                // Cleanup runs on every exit, including normal stop. The memory returned is
                // messageArray's current length, which matches the amount charged, because
                // enlargeMessageBuffer swaps the charge each time it grows the buffer.
                kafkaProxy.close();
                metadataModel.close();
                MemoryManager memoryManager = MemoryManager.getMemoryManager();
                memoryManager.decNumInMemoryGlobalBytes(messageArray.length);
            }

        }

        /**
         * Builds at most one request per batch, using the op type, schema ids and topic of the
         * first DML entry. Non-DML entries are handled in place as they are met. The request is
         * sent only after every entry has been walked.
         */
        private void processBatch(KafkaWriterQueue topicQueue,KafkaOperationBatch batch) throws  KafkaRestApiException, UnsupportedEncodingException {
            boolean processDMLBatch = false;
            boolean processFirstRecord = false;
            String topicName=null;
            for (KafkaOperation entry : batch) {
                if ((entry.getOpType() == KafkaOperation.Operation.INSERT) ||
                        (entry.getOpType() == KafkaOperation.Operation.DELETE)) {
                    KafkaDMLOperation theOperation = (KafkaDMLOperation) entry;
                    // On the first insert or delete, the batch header is written with that entry's
                    // op type and key/value schema ids.
                    if (!processDMLBatch) {
                        while (true) {
                            try {
                                // The mark-reset-retry pattern: mark the position, write, and on
                                // overflow reset to the mark so the half-written part is dropped.
                                // Then double the buffer and try again until the write fits or
                                // enlargeMessageBuffer throws.
                                messageBuffer.mark();
                                AvroJsonFormatter.startBatchMessage(messageBuffer,
                                        entry.getOpType(),
                                        theOperation.keySchemaId,
                                        theOperation.valueSchemaId);
                                break;
                            } catch (BufferOverflowException be) {
                                messageBuffer.reset();
                                enlargeMessageBuffer();
                            }
                        }
                        // Every record in the request goes to this topic, taken from the first DML
                        // entry.
                        topicName = theOperation.topicName;
                        processDMLBatch = true;
                        processFirstRecord = true;
                    }
                    // The first record is written with the first-record flag set. The flag is
                    // cleared only after a successful write, so a retry after overflow still
                    // writes it as first.
                    if (processFirstRecord){
                        while (true) {
                            try {
                                messageBuffer.mark();
                                AvroJsonFormatter.addBatchMessage(messageBuffer,
                                        theOperation.getRecord(),
                                        processFirstRecord);
                                processFirstRecord = false;
                                break;
                            } catch (BufferOverflowException be) {
                                messageBuffer.reset();
                                enlargeMessageBuffer();
                            }
                        }
                        // Skips the general append below, so the first record is not written
                        // twice.
                        continue;
                    }
                    // Later records are appended with the flag false.
                    while (true) {
                        try {
                            messageBuffer.mark();
                            AvroJsonFormatter.addBatchMessage(messageBuffer,
                                    theOperation.getRecord(),
                                    processFirstRecord);
                            break;
                        } catch (BufferOverflowException be) {
                            messageBuffer.reset();
                            enlargeMessageBuffer();
                        }
                    }

                }else if (entry.getOpType() == KafkaOperation.Operation.PROGRESS) {
                    // A progress entry may write the table bookmark, then has the subscriber proxy
                    // update bookmarks for the whole batch.
                    updateTopicBookmarkForProgress((KafkaProgressOperation) entry,topicQueue.getTableId());
                    kafkaSubscriberProxy.updateBookmarksForBatch(batch);
                } else if (entry.getOpType() == KafkaOperation.Operation.START) {
                    // A start entry is passed to the subscriber proxy with its journal id.
                    kafkaSubscriberProxy.processStartOperation(batch, entry.getJournalId());
                } else if (entry.getOpType() == KafkaOperation.Operation.STOP) {
                    // A stop entry removes this topic queue from the subscriber proxy. Later
                    // entries of the same batch are still processed.
                    kafkaSubscriberProxy.deregisterKafkaTopicQueue(topicQueue);
                } else {
                    // Any other op type is a programming error and ends the job with an unchecked
                    // exception.
                    throw new NecessityException("Unknown opType for KafkaOperation.");
                }
            }
            // Only a batch that contained DML is closed and sent; a batch of control entries sends
            // nothing.
            if (processDMLBatch){
                while (true) {
                    try {
                        messageBuffer.mark();
                        AvroJsonFormatter.endBatchMessage(messageBuffer);
                        break;
                    } catch (BufferOverflowException be) {
                        messageBuffer.reset();
                        enlargeMessageBuffer();
                    }
                }
                // The buffer was cleared after the last send, so its position equals the request
                // size in bytes.
                bytesCount+= messageBuffer.position();
                long startTime = System.currentTimeMillis();
                long startCpu = threadMXBean.getCurrentThreadCpuTime();
                // Blocks until the proxy answers. The per-record offsets in the response feed the
                // checks and bookmark writes below.
                KafkaRestProxy.TopicResponse response = kafkaProxy.putAvroMessageSync(topicName, messageBuffer, RestProxy.MessageContentType.AVRO_JSON);
                totalSendElapsed += System.currentTimeMillis() - startTime;
                totalSendCpu_ns += threadMXBean.getCurrentThreadCpuTime() - startCpu;
                // Any record with a nonzero error code throws before a bookmark is written, so
                // failed data is never recorded as delivered.
                checkForResponseError(response);
                // Bookmarks are stored before the subscriber proxy's batch bookmarks are updated.
                updateTopicBookmarkForOperations(topicQueue.getTableId(),batch,response);
                kafkaSubscriberProxy.updateBookmarksForBatch(batch);
                processDMLBatch = false;
                // Clearing resets position and limit, so the next batch starts at the buffer's
                // beginning.
                messageBuffer.clear();
                return;
            }
        }

        /**
         * Turns the REST response into one bookmark row per journal seen in the batch. Each row
         * gets that journal's batch bookmark and the Kafka offset and partition of its record. All
         * rows and the recovery status change are committed together.
         */
        private void updateTopicBookmarkForOperations(int tableId,KafkaOperationBatch batch,KafkaRestProxy.TopicResponse response) throws KafkaRestApiException {
            SrcSubscriptionBookmarksModel srcSubscriptionBookmarksModel = metadataModel.getSrcSubscriptionBookmarksModel();

            // An empty offset array means nothing can be recorded and is treated as a failure.
            if (response.offsets == null || response.offsets.length < 1) {
                throw new KafkaRestApiException(new LocalizableString(ResourceKey.KafkaRestResponseFailureNoOffset));
            } else if (response.offsets[0].error_code != 0 && response.offsets[0].error != null) {
                throw new KafkaRestApiException(new LocalizableString(ResourceKey.KafkaRestResponseFailureError, response.offsets[0].error));
            }


            SrcSubscriptionBookmarks row = new SrcSubscriptionBookmarks();
            row.setSubscriptionId(kafkaSubscriberProxy.getTgtID());
            row.setBookmarkType(JournalBookmark.JournalBookmarkType.MIRROR.getBookmarkTypeValue());
            row.setDescribedTableId(tableId);
            int numJournals = ScrapedJournals.getScrapedJournals().getNumJournals();
            // Journal ids are assumed to run from 0 to one below the scraped journal count.
            // Journals with no bookmark in this batch are skipped.
            for (int jrnId = 0; jrnId<numJournals; jrnId++){
                JournalBookmark batchJournalBookmark = batch.getBatchBookmarkForJournal(jrnId);
                if (batchJournalBookmark != null){
                    int journalBookmarkObject = batch.getOperationOffsetForJournal(jrnId);
                    // The batch gives, per journal, an index into response.offsets. For example,
                    // if journal 2's entry maps to index 5, the row for journal 2 takes
                    // offsets[5].offset and offsets[5].partition.
                    long offset = response.offsets[journalBookmarkObject].offset;
                    int partition = response.offsets[journalBookmarkObject].partition;

                    row.setJournalId(jrnId);
                    row.setJournalBookmark(batchJournalBookmark.getBytes());
                    row.setKafkaOffset(offset);
                    row.setKafkaPartition(partition);
                    // Update first, and insert only when no row matched, so the same row object
                    // serves as an upsert. Only the journal-specific fields change between
                    // iterations.
                    int count = srcSubscriptionBookmarksModel.update(row);
                    if (count == 0){
                        //its new
                        srcSubscriptionBookmarksModel.insert(row);
                    }
                }
            }
            // The recovery status change and all bookmark rows are committed together in one
            // metadata transaction.
            SubscriptionStatus recoveryStatus =  kafkaSubscriberProxy.getRecoveryStatus();
            recoveryStatus.delSetBookMark(metadataModel);
            metadataModel.commit();

        }

        /**
         * Stores the journal bookmark of a progress operation as the table's recovery bookmark,
         * if updating on progress is enabled.
         */
        private void updateTopicBookmarkForProgress(KafkaProgressOperation theOperation,int tableId) throws KafkaRestApiException {
            if (updateOnProgress){
                SubscriptionStatus recoveryStatus =  kafkaSubscriberProxy.getRecoveryStatus();
                SrcSubscriptionBookmarksModel srcSubscriptionBookmarksModel = metadataModel.getSrcSubscriptionBookmarksModel();

                int bookmarkType = JournalBookmark.JournalBookmarkType.MIRROR.getBookmarkTypeValue();
                int journalId = theOperation.getJournalId();
                int subscriptionId = kafkaSubscriberProxy.getTgtID();
                // The row is keyed by subscription, table, bookmark type and journal. When it is
                // missing, a new row is built with those key fields and inserted rather than
                // updated.
                SrcSubscriptionBookmarks row = srcSubscriptionBookmarksModel.queryByKey(
                        subscriptionId,
                        tableId,
                        bookmarkType,
                        journalId);
                boolean update = true;
                if (row == null){
                    update = false;
                    row = new SrcSubscriptionBookmarks();
                    row.setJournalId(journalId);
                    row.setSubscriptionId(subscriptionId);
                    row.setDescribedTableId(tableId);
                    row.setBookmarkType(bookmarkType);
                }
                row.setJournalBookmark(theOperation.getBookmark().getBytes());
                if (update){
                    srcSubscriptionBookmarksModel.update(row);
                } else {
                    srcSubscriptionBookmarksModel.insert(row);
                }
                recoveryStatus.delSetBookMark(metadataModel);
                metadataModel.commit();

            }
        }

        @Override
        public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName dbTableName, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException {
            // Only the progress-bookmark property is handled. The new value is cast to boolean, so
            // a non-boolean value would throw ClassCastException.
            if (propertyDef == TsProperties.WRITER_UPDATE_TABLE_BOOKMARK_ON_PROGRESS){
                updateOnProgress = (boolean) newValue;
            }
        }

        @Override
        public void cleanup() {
            // The listener is removed before the base cleanup runs.
            TsProperties.removeChangeListener(this);
            super.cleanup();
        }
    }


    /**
     * Unique per node; appears in the job name.
     */
    private final int id;
    private final KafkaSubscriberProxy kafkaSubscriberProxy;
    private final KafkaRestProxy kafkaProxy;
    private byte[] messageArray;
    /**
     * Always wraps messageArray. enlargeMessageBuffer replaces both together, so the buffer never
     * points at a stale array.
     */
    private ByteBuffer messageBuffer;
    /**
     * Growth doubles the buffer. When the memory manager refuses, the requested size drops to 90%
     * and is retried.
     */
    private static final int HTTP_MESSAGE_BUFFER_INCREASE_FACTOR = 2;
    private static final double HTTP_MESSAGE_BUFFER_DECREASE_FACTOR = 0.9;

    public KafkaHTTPNode(KafkaWriterComponent component, String nodeName,KafkaSubscriberProxy subscriberProxy, int id) {
        super(component,nodeName);
        this.kafkaSubscriberProxy=subscriberProxy;
        this.id = id;
        MemoryManager memoryManager = MemoryManager.getMemoryManager();
        int maxSize = TsProperties.getMaxNumOfBytesPerThreadToRest();
        int defaultSize =TsProperties.getDefaultNumOfBytesPerThreadToRest();
        // The initial size is the smaller of the default and maximum properties.
        int newSize = defaultSize < maxSize ? defaultSize : maxSize;
        boolean success = false;
        // Retries until the memory manager grants the bytes, shrinking each time. For example,
        // 1,000,000 refused becomes 900,000, then 810,000, and so on.
        do {
            success = memoryManager.incNumInMemoryGlobalBytes(newSize);
            if (!success){
                newSize = (int) Math.round(newSize * HTTP_MESSAGE_BUFFER_DECREASE_FACTOR);
            }
        } while (!success);
        messageArray = new byte[newSize];
        messageBuffer = ByteBuffer.wrap(messageArray);
        // Only the first configured REST service is used. An empty list or a null first entry is
        // rejected.
        List<KafkaRestProxy> kafkaServices = subscriberProxy.getKafkaServices();
        KafkaRestProxy aProxy = null;
        if (kafkaServices.size() > 0){
            aProxy = kafkaServices.get(0);
        }
        if (aProxy == null){
            throw new NecessityException("REST service must be configured");
        }
        this.kafkaProxy = aProxy;
    }

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.SOURCE;
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        // Exactly one writer job is created per node.
        PipelineJob job =  new KafkaHTTPWriterJob();
        List<PipelineJob> result = new ArrayList<PipelineJob>(1);
        result.add(job);
        return result;
    }

    @Override
    protected CdcQueue<Object> delegateCreateOutputQueue() {
        // This node is a sink: its results go to Kafka and the bookmark table, not to a next
        // pipeline node.
        return null;
    }


    /**
     * Throws on the first offset entry whose error code is nonzero, passing that code and its
     * error text to the exception.
     */
    private void checkForResponseError(KafkaRestProxy.TopicResponse topicResponse) throws KafkaRestApiException {
        KafkaRestProxy.TopicMessageResponse[] offsets = topicResponse.offsets;
        for (KafkaRestProxy.TopicMessageResponse response : offsets) {
            if (response.error_code != 0) {
                Object[] params = new Object[]{response.error_code, response.error};
                throw new KafkaRestApiException(ResourceKey.KafkaRestReponseError, params);
            }
        }
    }

    /**
     * Doubles the buffer, capped at the maximum property, and keeps the bytes already written and
     * the current position. It throws when the buffer is already at the maximum, or when memory
     * pressure would push the new size below the old one.
     */
    private void enlargeMessageBuffer() throws KafkaRestApiException {
        int oldSize = messageArray.length;
        int newSize = oldSize * HTTP_MESSAGE_BUFFER_INCREASE_FACTOR;
        int maxSize = TsProperties.getMaxNumOfBytesPerThreadToRest();
        // A request that still overflows at the maximum size cannot be sent.
        if (messageArray.length == maxSize) {
            //We are already at max
            Object[] params = new Object[]{maxSize};
            throw new KafkaRestApiException(ResourceKey.KafkaRestMaxBufferSizeError, params);
        }
        if (newSize > maxSize) {
            newSize = maxSize;
        }
        MemoryManager memoryManager = MemoryManager.getMemoryManager();
        boolean success = false;
        // For example, old 1,000,000 and max 4,000,000 ask for 2,000,000. If refused, it tries
        // 1,800,000, then 1,620,000, and so on, and throws once the size would fall below
        // 1,000,000.
        do {
            success = memoryManager.incNumInMemoryGlobalBytes(newSize);
            if (!success){
                newSize = (int) Math.round(newSize * HTTP_MESSAGE_BUFFER_DECREASE_FACTOR);
                if (newSize < oldSize){
                    throw new KafkaRestApiException(ResourceKey.KafkaRestBufferSizeError);
                }
            }
        } while (!success);
        // The rewind puts the position at zero, and the limit still equals the old capacity. So
        // put copies the whole old array, and the saved position is restored afterwards.
        int oldPosition = messageBuffer.position();
        byte [] newMessageArray = new byte [newSize];
        ByteBuffer tempMessageBuffer = ByteBuffer.wrap(newMessageArray);
        messageBuffer.rewind();
        tempMessageBuffer.put(messageBuffer);
        tempMessageBuffer.position(oldPosition);
        messageArray = newMessageArray;
        messageBuffer = tempMessageBuffer;
        // The old size is released only after the new size was granted, so usage briefly counts
        // both buffers.
        memoryManager.decNumInMemoryGlobalBytes(oldSize);
    }

    @Override
    public void shutdownHttpConnection() {
        // Shuts the REST connection down from outside the job thread. The job itself calls close
        // on the proxy when it exits.
        kafkaProxy.shutdown();

    }
}
